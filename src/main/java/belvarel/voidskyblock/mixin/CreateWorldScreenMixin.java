package belvarel.voidskyblock.mixin;

import java.util.Optional;

import belvarel.voidskyblock.config.VoidConfig;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forces the world type to "Void Skyblock" when creating a new world.
 */
@Mixin(CreateWorldScreen.class)
public abstract class CreateWorldScreenMixin {

    @Shadow
    public abstract WorldCreationUiState getUiState();

    /**
     * Runs at the end of init, so the UI state already exists and the void preset replaces
     * whatever type init selected.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void voidskyblock$forceWorldType(CallbackInfo ci) {
        // Only apply if config option is enabled
        VoidConfig config = VoidConfig.get();
        // A missing config counts as disabled.
        if (config == null || !config.forceVoidSkyblockWorldType) {
            return;
        }

        // Any exception, including lookupOrThrow finding no preset registry, is swallowed and
        // leaves the screen's own world type selected.
        try {
            WorldCreationUiState uiState = getUiState();

            // Create void preset key
            ResourceKey<WorldPreset> voidPresetKey = ResourceKey.create(
                    Registries.WORLD_PRESET,
                    ResourceLocation.fromNamespaceAndPath("sbc_voidskyblock", "void_skyblock")
            );

            // Get the world preset registry
            HolderLookup.RegistryLookup<WorldPreset> presetLookup = uiState.getSettings()
                    .worldgenLoadContext()
                    .lookupOrThrow(Registries.WORLD_PRESET);

            // Get the void preset holder
            Optional<Holder.Reference<WorldPreset>> voidPreset = presetLookup.get(voidPresetKey);

            // If no preset is registered under sbc_voidskyblock:void_skyblock, the default world
            // type stays.
            if (voidPreset.isPresent()) {
                // Set the world type to void preset
                uiState.setWorldType(new WorldCreationUiState.WorldTypeEntry(voidPreset.get()));
            }
        } catch (Exception e) {
            // Silently fail - if void preset is not available, use default
        }
    }
}

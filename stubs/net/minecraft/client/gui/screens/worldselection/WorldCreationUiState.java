// Stand-in for Minecraft's net.minecraft.client.gui.screens.worldselection.WorldCreationUiState: the choices on the create-world screen.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public class WorldCreationUiState {
    private final WorldCreationContext settings;
    private WorldTypeEntry worldType = new WorldTypeEntry(null);

    public WorldCreationUiState(WorldCreationContext settings) {
        this.settings = settings;
    }

    public WorldCreationContext getSettings() {
        return settings;
    }

    public void setWorldType(WorldTypeEntry worldType) {
        // Only stores the entry; Minecraft also rebuilds settings.
        this.worldType = worldType;
    }

    public record WorldTypeEntry(Holder<WorldPreset> preset) {
    }
}

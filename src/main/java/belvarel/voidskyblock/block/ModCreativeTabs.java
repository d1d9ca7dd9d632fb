/*
 * Registers one creative tab under the mod namespace that lists the portal frame item and the
 * structure wand, with the frame block as its icon; register must be given the mod event bus for
 * the tab to exist.
 */
package belvarel.voidskyblock.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "sbc_voidskyblock");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> VOID_TAB =
            TABS.register("void_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.voidskyblock"))
                    .icon(() -> new ItemStack(ModBlocks.SKYBLOCK_PORTAL_FRAME.get()))
                    .displayItems((params, output) -> {
                        // Entries show in the tab in this order; the portal block is left out
                        // because it has no item.
                        output.accept(ModBlocks.SKYBLOCK_PORTAL_FRAME_ITEM.get());
                        output.accept(ModBlocks.STRUCTURE_WAND.get());
                    })
                    .build());

    public static void register(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }
}

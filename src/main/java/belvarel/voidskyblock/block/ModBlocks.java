/*
 * Declares the mod's deferred block and item entries under the sbc_voidskyblock namespace: a
 * portal frame block with its item, a portal block with no item, and a single-stack structure
 * wand. Nothing is registered until register attaches both registers to the mod event bus. The
 * public holders are what other code, such as the creative tab and the frame block, resolves with
 * get().
 */
package belvarel.voidskyblock.block;

import belvarel.voidskyblock.item.StructureWandItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers all mod blocks and their BlockItems.
 */
public class ModBlocks {

    /**
     * Block entries, including the portal block that the frame places when lit; it has no matching
     * item here.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("sbc_voidskyblock");

    /**
     * Holds both block items and standalone items such as the wand.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("sbc_voidskyblock");

    // The portal frame block
    public static final DeferredBlock<SkyblockPortalFrameBlock> SKYBLOCK_PORTAL_FRAME =
            BLOCKS.register("skyblock_portal_frame", () -> new SkyblockPortalFrameBlock(
                    BlockBehaviour.Properties.of()
                            .strength(50f, 1200f) // Obsidian hardness
                            .sound(SoundType.STONE)
                            .lightLevel(state -> 7)
                            .requiresCorrectToolForDrops()));

    /**
     * Shares the frame's id. The get() call sits inside the supplier, so the block is looked up
     * only when the item is built during registration, not when this class loads.
     */
    public static final DeferredItem<BlockItem> SKYBLOCK_PORTAL_FRAME_ITEM =
            ITEMS.register("skyblock_portal_frame", () -> new BlockItem(
                    SKYBLOCK_PORTAL_FRAME.get(), new Item.Properties()));

    // The portal block that fills the interior of a lit frame
    public static final DeferredBlock<SkyblockPortalBlock> SKYBLOCK_PORTAL =
            BLOCKS.register("skyblock_portal", () -> new SkyblockPortalBlock(
                    BlockBehaviour.Properties.of()
                            .strength(-1f, 3600000f)
                            .sound(SoundType.GLASS)
                            .lightLevel(state -> 11)
                            .noLootTable()
                            .noCollission()
                            .noOcclusion()));

    // Admin Structure Wand
    public static final DeferredItem<StructureWandItem> STRUCTURE_WAND =
            ITEMS.register("structure_wand", () -> new StructureWandItem(
                    new Item.Properties().stacksTo(1)));

    /**
     * Must be called with the mod event bus; if it is skipped, none of the holders above are
     * filled and their get() calls fail.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
    }
}

package belvarel.voidskyblock;

import belvarel.voidskyblock.block.ModBlocks;
import belvarel.voidskyblock.block.ModCreativeTabs;
import belvarel.voidskyblock.world.VoidChunkGenerator;

import net.neoforged.bus.api.IEventBus;

/**
 * Owns the registration of every game object in this mod:
 * chunk generators, blocks/items, creative tabs.
 *
 * Add new registries here instead of to VoidSkyblock.java.
 */
public class ModRegistries {

    /**
     * Called from the mod constructor, so these registrations are added to the mod bus before its
     * events fire.
     */
    public static void init(IEventBus modBus) {
        VoidChunkGenerator.register(modBus);
        ModBlocks.register(modBus);
        ModCreativeTabs.register(modBus);
    }
}

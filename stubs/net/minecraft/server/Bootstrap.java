// Stand-in for Minecraft's Bootstrap: fills the vanilla registries before any mod loads.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;

public class Bootstrap {
    public static void bootStrap() {
        Blocks.AIR.defaultBlockState();
        Items.AIR.getMaxStackSize();
        Biomes.bootstrap();
    }
}

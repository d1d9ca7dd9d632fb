/*
 * Starts the mod with only a config folder under the old name, holding a config with oversized
 * values and one island file. It checks that these are carried to the current folder and
 * normalized. It also checks that a reload with every config gone writes the defaults, and that
 * empty or malformed config text loads the defaults. Two further tests check the creative tab
 * contents and that the lobby generator leaves chunks empty with the void biome.
 */
package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.block.ModBlocks;
import belvarel.voidskyblock.block.ModCreativeTabs;
import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.world.VoidChunkGenerator;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;

class StartupTest {
    static Path config;
    static Path legacy;

    @BeforeAll
    static void boot() throws Exception {
        // The legacy folder is filled before start so it is there on the first load; config is
        // only the path the test checks later.
        legacy = freshGameDir("startup").resolve("config/voidskyblock");
        Files.createDirectories(legacy.resolve("islands"));
        Files.writeString(legacy.resolve("config.json"),
                "{\"islandSpacing\": 1000, \"islandBorderRadius\": 900, \"twerking\": {\"horizontalRadius\": 20}}");
        // The file's content is irrelevant; only its arrival in the new islands folder is checked.
        Files.writeString(legacy.resolve("islands/x.nbt"), "x");
        config = gameDir.resolve("config/sbc_voidskyblock");
        start();
    }

    @Test
    void legacyConfigIsMigratedAndNormalizedThenReloadWritesDefaults() throws Exception {
        assertTrue(Files.exists(config.resolve("config.json")));
        assertTrue(Files.exists(config.resolve("islands/x.nbt")));
        assertTrue(Files.readString(config.resolve("islands/README.txt")).contains("lobby_spawn.schem"));
        // 1000 snaps to 63 chunks; the radius must stay below half of it
        assertEquals(1008, VoidConfig.get().islandSpacing);
        // 1008 blocks is 63 chunks of 16, and half of that is 504, so the radius of 900 is lowered
        // to 503.
        assertEquals(503, VoidConfig.get().islandBorderRadius);
        // The horizontal twerking radius of 20 is cut to 8.
        assertEquals(8, VoidConfig.get().twerking.horizontalRadius);

        ServerPlayer op = joinOp("Op");
        Files.delete(config.resolve("config.json"));
        // Files go before their folders, and the empty path, which is the legacy folder itself,
        // goes last. Reload then has no old config to carry over.
        for (String f : new String[] {"islands/x.nbt", "islands", "config.json", ""}) Files.delete(legacy.resolve(f));
        run(op, "sb admin reload");
        assertTrue(told(op, "config reloaded"));
        // Finding starter_island in the rewritten file shows that the defaults, templates
        // included, were written.
        assertTrue(Files.readString(config.resolve("config.json")).contains("starter_island"));
        assertEquals(2560, VoidConfig.get().islandSpacing);
        assertNotNull(VoidConfig.get().getTemplate("starter_island"));

        // An empty or malformed file loads the defaults
        for (String text : new String[] {"", "{\"islandSpacing\": "}) {
            Files.writeString(config.resolve("config.json"), text);
            // loadOrCreate is called directly for each bad text, and the text labels any failure.
            VoidConfig.loadOrCreate();
            assertEquals(2560, VoidConfig.get().islandSpacing, text);
        }
    }

    @Test
    void creativeTabListsPortalFrameAndWand() {
        CreativeModeTab tab = ModCreativeTabs.VOID_TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        var items = tab.getDisplayItems().stream().map(s -> s.getItem()).toList();
        assertTrue(items.contains(ModBlocks.SKYBLOCK_PORTAL_FRAME_ITEM.get()));
        assertTrue(items.contains(ModBlocks.STRUCTURE_WAND.get()));
    }

    @Test
    void voidGeneratorLeavesChunksEmpty() {
        assertInstanceOf(VoidChunkGenerator.class, lobby().getGenerator());
        // Chunk (100, -100) is far from the origin, so its emptiness comes from the generator
        // alone.
        LevelChunk chunk = lobby().getChunk(100, -100);
        for (int s = 0; s < ChunkAccess.SECTIONS; s++) assertFalse(chunk.hasSection(s));
        // getNoiseBiome returns a holder, and the cast to Holder.Reference gives access to its
        // key.
        assertEquals(Biomes.THE_VOID, ((Holder.Reference<?>) chunk.getNoiseBiome(0, 0, 0)).key());
    }
}

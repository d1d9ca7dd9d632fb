/*
 * Checks where players land, and which game mode they have, when they join, rejoin and respawn.
 * The server starts once with a block placed on the lobby spawn so the safe-landing check has
 * something to land on. A player without an island goes to the lobby in adventure mode and is
 * welcomed only on the first join. A player with an island returns to it in survival, and ops and
 * creative players keep their mode.
 */
package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.world.VoidDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

class JoinTest {
    @BeforeAll
    static void boot() {
        freshGameDir("join");
        start();
        // a block on the lobby spawn (0, 64, -8): the player must land on it, not in it
        lobby().setBlock(new BlockPos(0, 64, -8), Blocks.STONE.defaultBlockState(), 3);
    }

    @Test
    void newPlayerLandsSafelyInTheLobbyWelcomedOnce() {
        ServerPlayer newbie = join("Newbie");
        // Feet at x 0, z -8, with air at the feet and head and a solid block below, means the
        // player was put on top of the stone, not inside it.
        BlockPos feet = at(newbie);
        assertEquals(VoidDimensions.VOID_LOBBY, newbie.level().dimension());
        assertEquals(0, feet.getX());
        assertEquals(-8, feet.getZ());
        assertTrue(lobby().getBlockState(feet).isAir());
        assertTrue(lobby().getBlockState(feet.above()).isAir());
        assertFalse(lobby().getBlockState(feet.below()).isAir());
        assertEquals(GameType.ADVENTURE, newbie.gameMode.getGameModeForPlayer());
        assertTrue(told(newbie, "Welcome to Void Skyblock"));

        // Leaving from the overworld and joining again still lands in the lobby because this
        // player has no island, and the welcome is not sent again.
        newbie.teleportTo(server.overworld(), 0.5, 30, 0.5, 0, 0);
        server.getPlayerList().remove(newbie);
        ServerPlayer again = join("Newbie");
        assertEquals(VoidDimensions.VOID_LOBBY, again.level().dimension());
        assertFalse(told(again, "Welcome"));
    }

    @Test
    void opsAndCreativePlayersKeepTheirGameMode() {
        ServerPlayer boss = joinOp("Boss");
        assertEquals(VoidDimensions.VOID_LOBBY, boss.level().dimension());
        // An op joining into the lobby stays in survival instead of being switched to adventure.
        assertEquals(GameType.SURVIVAL, boss.gameMode.getGameModeForPlayer());

        ServerPlayer maker = join("Maker");
        maker.setGameMode(GameType.CREATIVE);
        maker.teleportTo(server.overworld(), 0.5, 30, 0.5, 0, 0);
        // The creative player keeps creative mode even after a respawn into the lobby.
        server.getPlayerList().respawn(maker, false);
        assertEquals(VoidDimensions.VOID_LOBBY, maker.level().dimension());
        assertEquals(GameType.CREATIVE, maker.gameMode.getGameModeForPlayer());
    }

    @Test
    void withAnIslandJoinAndRespawnKeepYouOnItInSurvival() {
        ServerPlayer isla = join("Isla");
        Island island = walkThroughPortal(isla);
        server.getPlayerList().remove(isla);
        isla = join("Isla");
        assertEquals(Level.OVERWORLD, isla.level().dimension());
        assertEquals(island.getCenterZ() + 0.5, isla.getZ(), 0.01);

        // The mode follows the dimension on each teleport: adventure in the lobby, survival in the
        // overworld.
        isla.teleportTo(lobby(), 0.5, 64, 0.5, 0, 0);
        assertEquals(GameType.ADVENTURE, isla.gameMode.getGameModeForPlayer());
        isla.teleportTo(server.overworld(), 100.5, 30, 100.5, 0, 0);
        assertEquals(GameType.SURVIVAL, isla.gameMode.getGameModeForPlayer());

        // Respawning takes the island owner to the middle of the island's centre block, standing
        // on its grass.
        ServerPlayer back = server.getPlayerList().respawn(isla, false);
        assertEquals(Level.OVERWORLD, back.level().dimension());
        assertEquals(island.getCenterX() + 0.5, back.getX(), 0.01);
        assertEquals(island.getCenterZ() + 0.5, back.getZ(), 0.01);
        assertTrue(server.overworld().getBlockState(at(back).below()).is(Blocks.GRASS_BLOCK));
    }

    @Test
    void withoutAnIslandRespawnGoesToTheLobby() {
        ServerPlayer lost = join("Lost");
        lost.teleportTo(server.overworld(), 50.5, 30, 50.5, 0, 0);
        assertEquals(GameType.SURVIVAL, lost.gameMode.getGameModeForPlayer());
        // A player without an island respawns in the lobby and is switched back to adventure.
        ServerPlayer back = server.getPlayerList().respawn(lost, false);
        assertEquals(VoidDimensions.VOID_LOBBY, back.level().dimension());
        assertEquals(GameType.ADVENTURE, back.gameMode.getGameModeForPlayer());

        // leaving the End: the mod leaves the respawn to vanilla
        server.getPlayerList().respawn(back, true);
        assertEquals(Level.OVERWORLD, back.level().dimension());
    }
}

/*
 * Checks island protection on a shared server where Owner's island is made once in boot. Other
 * players cannot break, place or use blocks on someone else's island or outside every island,
 * while trusted players and ops can build. In the lobby, only adventure mode stops a player from
 * breaking blocks. Locked islands and bans push a visitor back to where they stood before, and the
 * border wall is drawn only near an edge.
 */
package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.island.Island;

import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class ProtectionTest {
    static ServerPlayer owner;
    /**
     * Created in boot and used by every test as the island others try to touch.
     */
    static Island home;
    // between the first two islands, more than the border radius 500 from both
    static final BlockPos OUTSIDE = new BlockPos(1300, 50, -1300);

    @BeforeAll
    static void boot() {
        freshGameDir("protection");
        start();
        owner = join("Owner");
        home = walkThroughPortal(owner);
    }

    /**
     * Puts stone dx blocks east of the home center at y 50 and returns that spot, so each call
     * gives a standing block to break.
     */
    static BlockPos onHome(int dx) {
        BlockPos pos = new BlockPos(home.getCenterX() + dx, 50, home.getCenterZ());
        server.overworld().setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        return pos;
    }

    /**
     * Right-clicks the top face of pos with an empty hand; the result shows whether protection
     * cancelled the interaction.
     */
    static InteractionResult use(ServerPlayer p, BlockPos pos) {
        return p.gameMode.useItemOn(p, p.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false));
    }

    @Test
    void breakPlaceAndUseWorkOnlyOnOnesOwnIsland() {
        ServerPlayer eve = join("Eve");
        Island own = walkThroughPortal(eve);
        // Eve owns an island of her own, so the refusals here come from the target island and not
        // from her having none.
        BlockPos theirs = onHome(10);
        assertFalse(eve.gameMode.destroyBlock(theirs));
        assertFalse(eve.gameMode.placeBlock(theirs.above(), Blocks.DIRT.defaultBlockState()));
        assertEquals(InteractionResult.FAIL, use(eve, theirs));
        // These state checks confirm that the refused calls also left the world unchanged.
        assertTrue(server.overworld().getBlockState(theirs).is(Blocks.STONE));
        assertTrue(server.overworld().getBlockState(theirs.above()).isAir());
        assertTrue(told(eve, "[action bar] You cannot break blocks on this island!"));
        assertTrue(told(eve, "[action bar] You cannot place blocks on this island!"));
        assertTrue(told(eve, "[action bar] You cannot interact with blocks on this island!"));

        // OUTSIDE belongs to no island, which brings up the separate outside messages.
        server.overworld().setBlock(OUTSIDE, Blocks.STONE.defaultBlockState(), 3);
        assertFalse(eve.gameMode.destroyBlock(OUTSIDE));
        assertFalse(eve.gameMode.placeBlock(OUTSIDE.above(), Blocks.DIRT.defaultBlockState()));
        assertTrue(told(eve, "[action bar] You cannot break blocks outside your island!"));
        assertTrue(told(eve, "[action bar] You cannot place blocks outside your island!"));

        BlockPos mine = new BlockPos(own.getCenterX() + 10, 50, own.getCenterZ());
        assertTrue(eve.gameMode.placeBlock(mine, Blocks.DIRT.defaultBlockState()));
        assertNotEquals(InteractionResult.FAIL, use(eve, mine));
        assertTrue(eve.gameMode.destroyBlock(mine));
        assertTrue(server.overworld().getBlockState(mine).isAir());
    }

    @Test
    void trustedPlayersAndOpsBuildAndTheLobbyIsNotProtected() {
        ServerPlayer tom = join("Tom");
        BlockPos inLobby = new BlockPos(30, 70, 30);
        lobby().setBlock(inLobby, Blocks.STONE.defaultBlockState(), 3);
        // Players join the lobby in adventure mode, which stops breaking on its own terms.
        // Switching to survival shows that the lobby adds no protection of its own.
        assertEquals(GameType.ADVENTURE, tom.gameMode.getGameModeForPlayer());
        assertFalse(tom.gameMode.destroyBlock(inLobby));
        tom.setGameMode(GameType.SURVIVAL);
        assertTrue(tom.gameMode.destroyBlock(inLobby));

        // Tom stands outside every island, so only trust decides whether he can break blocks on
        // Owner's island. onHome resets the stone each time.
        tom.teleportTo(server.overworld(), 1300.5, 100, -1299.5, 0, 0);
        assertFalse(tom.gameMode.destroyBlock(onHome(12)));
        run(owner, "sb trust Tom");
        assertTrue(tom.gameMode.destroyBlock(onHome(12)));

        // An op needs no trust and may even place blocks outside every island.
        ServerPlayer admin = joinOp("Admin");
        admin.teleportTo(server.overworld(), 1300.5, 100, -1299.5, 0, 0);
        assertTrue(admin.gameMode.destroyBlock(onHome(14)));
        assertTrue(admin.gameMode.placeBlock(OUTSIDE.above(10), Blocks.DIRT.defaultBlockState()));
    }

    @Test
    void lockedAndBannedIslandsPushVisitorsBack() {
        ServerPlayer vic = join("Vic");
        // The first tick is spent outside the island, and the pushbacks below return Vic to
        // exactly this block.
        vic.teleportTo(server.overworld(), 1300.5, 100, -1299.5, 0, 0);
        tick(1);
        // He is moved straight to the center, then one tick passes so the check can react.
        vic.teleportTo(home.getCenterX() + 0.5, 100, home.getCenterZ() + 0.5);
        tick(1);
        assertEquals(new BlockPos(1300, 100, -1300), at(vic));
        assertTrue(told(vic, "This island is locked!"));

        run(owner, "sb unlock");
        vic.teleportTo(home.getCenterX() + 0.5, 100, home.getCenterZ() + 0.5);
        tick(1);
        // Once the island is unlocked, he stays at the center.
        assertEquals(home.getCenterX(), at(vic).getX());

        // He goes back outside for one tick, so the pushback after the ban again returns him here.
        vic.teleportTo(1300.5, 100, -1299.5);
        tick(1);
        // The ban applies even though the island is now unlocked.
        run(owner, "sb ban Vic");
        vic.teleportTo(home.getCenterX() + 0.5, 100, home.getCenterZ() + 0.5);
        tick(1);
        assertEquals(new BlockPos(1300, 100, -1300), at(vic));
        assertTrue(told(vic, "You are banned from this island!"));
    }

    @Test
    void theBorderWallIsDrawnOnlyNearAnEdge() {
        owner.teleportTo(server.overworld(), home.getCenterX() + 0.5, 100, home.getCenterZ() + 0.5, 0, 0);
        tick(1);
        // At the center, the nearest edge is 500 blocks away, so no wall vertices are drawn this
        // frame.
        assertEquals(0, Tesselator.getInstance().frameVertexCount());
        // 480 blocks from the center is 20 inside the 500 radius, close enough for the wall to be
        // drawn.
        owner.teleportTo(home.getCenterX() + 480.5, 100, home.getCenterZ() + 0.5);
        tick(1);
        assertTrue(Tesselator.getInstance().frameVertexCount() > 0);
        // In the lobby no island border applies, so nothing is drawn.
        owner.teleportTo(lobby(), 0.5, 64, -7.5, 0, 0);
        tick(1);
        assertEquals(0, Tesselator.getInstance().frameVertexCount());
    }
}

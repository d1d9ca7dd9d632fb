/*
 * Covers the player-facing /sb commands, plus spawn and setworldspawn, on one server started for
 * the whole class. Each test makes its own players and builds islands through the portal helper
 * and invite/accept pairs. It then asserts on the replies, on island and team state, and on where
 * players end up. The server, config and island list are shared across tests, so the two tests
 * that change config values set them back themselves.
 */
package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.command.SkyblockCommands;
import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.data.IslandDataManager;
import belvarel.voidskyblock.data.TeamDataManager;
import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.protection.BorderVisibilityManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

class CommandsTest {
    @BeforeAll
    static void boot() {
        freshGameDir("commands");
        start();
    }

    /**
     * Passes when the player is in the overworld within two blocks of the island centre on X and
     * Z. Height is not checked.
     */
    static void assertOn(Island island, ServerPlayer p) {
        assertSame(server.overworld(), p.level());
        assertEquals(island.getCenterX(), p.getX(), 2.0);
        assertEquals(island.getCenterZ(), p.getZ(), 2.0);
    }

    /**
     * Each member gets one invite and accepts it. Accepting also moves that member onto the
     * island, as the invite test's assertOn shows.
     */
    static Island teamOf(ServerPlayer owner, ServerPlayer... members) {
        Island island = walkThroughPortal(owner);
        for (ServerPlayer m : members) {
            run(owner, "sb invite " + m.getGameProfile().getName());
            run(m, "sb accept " + owner.getGameProfile().getName());
        }
        return island;
    }

    @Test
    void lockUnlockAndVisit() {
        ServerPlayer vera = join("Vera"), vic = join("Vic"), nia = join("Nia");
        run(nia, "sb lock");
        assertTrue(told(nia, "You don't have an island!"));
        run(nia, "sb unlock");
        // Lock and unlock both give the same no-island reply, so the count reaches 2.
        assertEquals(2, nia.getMessages().stream().filter(m -> m.contains("have an island")).count());

        Island island = walkThroughPortal(vera);
        // A new island starts locked, so this visit is refused until the owner unlocks it.
        run(vic, "sb visit Vera");
        assertTrue(told(vic, "That island is locked."));
        run(vera, "sb unlock");
        assertFalse(island.isLocked());
        assertTrue(told(vera, "Your island is now unlocked."));
        run(vic, "sb visit Vera");
        assertTrue(told(vic, "Visiting Vera's island!"));
        assertOn(island, vic);
        run(vera, "sb lock");
        assertTrue(island.isLocked());
        assertTrue(told(vera, "Your island is now locked."));

        // Nia exists but has no island, while Nobody never joined, so each case gets a different
        // refusal.
        run(vic, "sb visit Nia");
        assertTrue(told(vic, "That player doesn't have an island."));
        run(vic, "sb visit Nobody");
        assertTrue(told(vic, "Player not found."));
    }

    @Test
    void trustLetsAVisitorIntoALockedIsland() {
        ServerPlayer tess = join("Tess"), tom = join("Tom");
        Island island = walkThroughPortal(tess);
        run(tess, "sb trusted");
        assertTrue(told(tess, "No trusted players."));
        run(tess, "sb trust Tess");
        assertTrue(told(tess, "You can't trust yourself!"));
        run(tess, "sb trust Tom");
        assertTrue(told(tom, "You are now trusted on Tess's island!"));
        run(tess, "sb trust Tom");
        assertTrue(told(tess, "Tom is already trusted!"));
        run(tess, "sb trusted");
        assertTrue(told(tess, "- Tom"));
        // Trust alone lets Tom in, even though Tess never unlocked the island.
        run(tom, "sb visit Tess");
        assertOn(island, tom);

        run(tess, "sb untrust Tom");
        assertTrue(told(tom, "You are no longer trusted on Tess's island."));
        run(tess, "sb untrust Tom");
        assertTrue(told(tess, "Tom is not trusted!"));
        run(tess, "sb trust Ghost");
        assertTrue(told(tess, "Player not found."));
        // Tom is first sent back to the lobby with /spawn. Otherwise he would still be standing on
        // the island and the final level check would prove nothing.
        run(tom, "spawn");
        run(tom, "sb visit Tess");
        assertTrue(told(tom, "That island is locked."));
        assertSame(lobby(), tom.level());
    }

    @Test
    void banSendsAVisitorOffTheIsland() {
        ServerPlayer bea = join("Bea"), bo = join("Bo"), ben = join("Ben");
        Island island = teamOf(bea, bo);
        // Banning yourself, a team member, or banning as a non-owner is refused in each case
        // before any ban is recorded.
        run(bea, "sb ban Bea");
        assertTrue(told(bea, "You can't ban yourself!"));
        run(bea, "sb ban Bo");
        assertTrue(told(bea, "You can't ban a team member!"));
        run(bo, "sb ban Ben");
        assertTrue(told(bo, "Only the island owner can ban players."));

        // Unlocking first lets Ben be on the island when he is banned, so the ban's move to the
        // lobby can be checked.
        run(bea, "sb unlock");
        run(ben, "sb visit Bea");
        assertOn(island, ben);
        run(bea, "sb ban Ben");
        assertTrue(island.isBanned(ben.getUUID()));
        assertSame(lobby(), ben.level());
        assertTrue(told(ben, "You have been banned from Bea's island."));
        run(ben, "sb visit Bea");
        assertTrue(told(ben, "You are banned from that island."));

        // The island is still unlocked, so once the ban is lifted Ben gets back in. A second unban
        // reports that he is not banned.
        run(bea, "sb unban Ben");
        assertTrue(told(bea, "Ben has been unbanned from your island."));
        run(bea, "sb unban Ben");
        assertTrue(told(bea, "Ben is not banned!"));
        run(ben, "sb visit Bea");
        assertOn(island, ben);
    }

    @Test
    void inviteAcceptLeaveAndTeam() {
        ServerPlayer olga = join("Olga"), mia = join("Mia"), sam = join("Sam"), zed = join("Zed");
        // Inviting fails without a team, and accepting fails without a pending invite from that
        // player.
        run(zed, "sb invite Mia");
        assertTrue(told(zed, "You don't have a team!"));
        run(mia, "sb accept Olga");
        assertTrue(told(mia, "You don't have an invite from that player."));

        Island island = walkThroughPortal(olga);
        run(olga, "sb invite Olga");
        assertTrue(told(olga, "You can't invite yourself!"));
        run(olga, "sb invite Mia");
        assertTrue(told(mia, "Olga has invited you to their island! Use /sb accept Olga to join."));
        run(mia, "sb accept Olga");
        assertTrue(told(mia, "You joined Olga's team!"));
        assertTrue(told(olga, "Mia has joined your team!"));
        assertOn(island, mia);
        run(mia, "sb invite Sam");
        assertTrue(told(mia, "Only the team owner can invite players."));
        run(mia, "sb lock");
        assertTrue(told(mia, "Only the island owner can lock the island."));

        run(olga, "sb team");
        // The 4 is maxTeamSize at its starting value.
        assertTrue(told(olga, "Members: 2/4"));
        assertTrue(told(olga, "- Olga [Owner] (online)"));
        assertTrue(told(olga, "- Mia (online)"));

        // Sam is invited while the limit is still 4. His later accept therefore tests a size check
        // made when the invite is accepted, not only when it is sent.
        run(olga, "sb invite Sam");
        // The limit is lowered on the shared config and restored in finally, so a failed assertion
        // cannot leave the rest of the class with a team size of 2.
        VoidConfig.get().maxTeamSize = 2;
        try {
            run(olga, "sb invite Zed");
            assertTrue(told(olga, "Your team is full!"));
            run(sam, "sb accept Olga");
            assertTrue(told(sam, "That team is now full!"));
        } finally {
            VoidConfig.get().maxTeamSize = 4;
        }

        // The owner cannot leave. A member who leaves goes to the lobby and loses the team, while
        // the island record stays.
        run(olga, "sb leave");
        assertTrue(told(olga, "You are the owner! Use /sb delete to delete the island instead."));
        run(mia, "sb leave");
        assertTrue(told(mia, "You left the team."));
        assertSame(lobby(), mia.level());
        assertNull(TeamDataManager.getTeamByPlayer(mia.getUUID()));
        assertNotNull(IslandDataManager.getIsland(island.getIslandId()));
    }

    @Test
    void kickAndKickMember() {
        ServerPlayer kay = join("Kay"), kim = join("Kim"), kit = join("Kit"), kev = join("Kev");
        teamOf(kay, kim, kit);
        run(kim, "sb kick Kit");
        assertTrue(told(kim, "Only the team owner can kick players."));
        run(kay, "sb kick Kay");
        assertTrue(told(kay, "You can't kick yourself!"));
        run(kay, "sb kick Kev");
        assertTrue(told(kay, "That player is not on your team."));
        run(kay, "sb kick Kim");
        assertTrue(told(kay, "Kicked Kim from your team."));
        assertTrue(told(kim, "You have been kicked from the team."));
        assertSame(lobby(), kim.level());
        assertNull(TeamDataManager.getTeamByPlayer(kim.getUUID()));

        // kickmember takes a UUID string. Text that does not parse gives Invalid team member. A
        // well-formed UUID that belongs to no member gives the not-on-team reply, the second one
        // after the earlier Kev attempt.
        run(kay, "sb kickmember not-a-uuid");
        assertTrue(told(kay, "Invalid team member."));
        // Kit is still a member but not the owner, so the owner check refuses even a kick aimed at
        // the owner.
        run(kit, "sb kickmember " + kay.getUUID());
        assertTrue(told(kit, "Only the team owner can kick players."));
        run(kay, "sb kickmember " + UUID.randomUUID());
        assertEquals(2, kay.getMessages().stream().filter(m -> m.contains("not on your team")).count());
        run(kay, "sb kickmember " + kit.getUUID());
        assertTrue(told(kay, "Kicked Kit from your team."));
        assertTrue(told(kit, "You have been kicked from the team."));
        assertSame(lobby(), kit.level());
        assertNull(TeamDataManager.getTeamByPlayer(kit.getUUID()));
    }

    @Test
    @SuppressWarnings("unchecked")
    void deleteNeedsAConfirmationThatExpires() throws Exception {
        ServerPlayer dora = join("Dora"), dan = join("Dan");
        // Before any /sb delete, confirm has nothing to act on.
        run(dora, "sb delete confirm");
        assertTrue(told(dora, "No pending delete request. Use /sb delete first."));
        Island island = teamOf(dora, dan);
        // Dan was moved onto the island when he accepted, so the block under him is island grass.
        // It is used later to see that the blocks were cleared.
        BlockPos grass = at(dan).below();
        assertTrue(server.overworld().getBlockState(grass).is(Blocks.GRASS_BLOCK));
        run(dan, "sb delete");
        assertTrue(told(dan, "Only the island owner can delete the island."));

        run(dora, "sb delete");
        assertTrue(told(dora, "This will permanently delete your island!"));
        assertTrue(told(dora, "[CLICK TO CONFIRM]"));
        // Reaches into the private pendingDeletes map and backdates Dora's entry to one
        // millisecond in the past. The following confirm treats it as expired without the test
        // waiting, which shows the stored value is a deadline. The island survives that refused
        // confirm.
        Field field = SkyblockCommands.class.getDeclaredField("pendingDeletes");
        field.setAccessible(true);
        ((Map<UUID, Long>) field.get(null)).put(dora.getUUID(), System.currentTimeMillis() - 1);
        run(dora, "sb delete confirm");
        assertEquals(2, dora.getMessages().stream().filter(m -> m.contains("No pending delete")).count());
        assertNotNull(IslandDataManager.getIsland(island.getIslandId()));

        // Dex's island is made after Dora's, so a newer island exists when Dora's slot is freed.
        walkThroughPortal(join("Dex"));
        run(dora, "sb delete");
        run(dora, "sb delete confirm");
        assertTrue(told(dora, "Your island has been deleted."));
        assertTrue(told(dan, "The island has been deleted."));
        assertNull(IslandDataManager.getIsland(island.getIslandId()));
        assertNull(TeamDataManager.getTeamByPlayer(dora.getUUID()));
        assertNull(TeamDataManager.getTeamByPlayer(dan.getUUID()));
        // Deleting removes the island's blocks and sends both the owner and the member to the
        // lobby.
        assertTrue(server.overworld().getBlockState(grass).isAir());
        assertSame(lobby(), dora.level());
        assertSame(lobby(), dan.level());
        // the next island takes the freed spiral slot, not Dex's newer one
        Island next = walkThroughPortal(join("Eli"));
        assertEquals(island.getCenterX(), next.getCenterX());
        assertEquals(island.getCenterZ(), next.getCenterZ());
    }

    @Test
    void deletingClearsNoFurtherThanTheBorderWhenTheSpacingIsSmall() {
        ServerPlayer noa = join("Noa");
        // 128 is already a multiple of 16 and at least 100, so it is kept. The border radius is
        // then clamped to at most 128 / 2 - 1 = 63.
        run(joinOp("SpacingOp"), "sb admin setspacing 128");
        Island island = walkThroughPortal(noa);
        // The stone sits 100 blocks east of the centre, outside the 63-block border, so it must
        // survive the delete.
        BlockPos neighbour = new BlockPos(island.getCenterX() + 100, 4, island.getCenterZ());
        server.overworld().setBlock(neighbour, Blocks.STONE.defaultBlockState(), 3);
        run(noa, "sb delete");
        run(noa, "sb delete confirm");
        assertTrue(server.overworld().getBlockState(neighbour).is(Blocks.STONE));
        // Direct field writes put back the spacing and radius that the other tests in this class
        // assume.
        VoidConfig.get().islandSpacing = 2560;
        VoidConfig.get().islandBorderRadius = 500;
    }

    @Test
    void toggleBorder() {
        ServerPlayer tia = join("Tia");
        // The setting is per player, starts disabled and flips on each call.
        run(tia, "sb toggleborder");
        assertTrue(BorderVisibilityManager.hasBorderEnabled(tia.getUUID()));
        assertTrue(told(tia, "Border visualization enabled."));
        run(tia, "sb toggleborder");
        assertFalse(BorderVisibilityManager.hasBorderEnabled(tia.getUUID()));
        assertTrue(told(tia, "Border visualization disabled."));
    }

    @Test
    void spawnAndSetWorldSpawn() {
        ServerPlayer gus = join("Gus"), opal = joinOp("Opal");
        // Gus is moved away first so /spawn has to bring him back. He lands at 0.5, -7.5, the
        // middle of the lobby spawn block (0, -8).
        gus.teleportTo(server.overworld(), 40, 100, 40, 0, 0);
        run(gus, "spawn");
        assertTrue(told(gus, "Teleported to lobby."));
        assertSame(lobby(), gus.level());
        assertEquals(0.5, gus.getX());
        assertEquals(-7.5, gus.getZ());

        // Gus is not an op, so the command is not available to him.
        run(gus, "setworldspawn");
        assertTrue(told(gus, "Unknown command"));
        opal.teleportTo(server.overworld(), 40, 100, 40, 0, 0);
        run(opal, "setworldspawn");
        assertTrue(told(opal, "You must be standing in the lobby dimension"));
        assertEquals(0, VoidConfig.get().lobby.spawnX);

        // 3.5 and 5.5 floor to 3 and 5, and a yaw of 90 reads as west, as the reply shows.
        opal.teleportTo(lobby(), 3.5, 64, 5.5, 90, 0);
        run(opal, "setworldspawn");
        assertTrue(told(opal, "Lobby spawn set to 3, 64, 5 facing west."));
        VoidConfig.LobbySettings spawn = VoidConfig.get().lobby;
        assertEquals(3, spawn.spawnX);
        assertEquals(64, spawn.spawnY);
        assertEquals(5, spawn.spawnZ);
        assertEquals("west", spawn.facing);
    }
}

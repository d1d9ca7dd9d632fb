/*
 * Checks the FTB Teams, FTB Chunks, FTB Ranks, FTB Essentials and ExtraQuests hooks on a server
 * started with those mods loaded. Making an island is expected to create a party tied to the
 * island, claim the chunks around its centre, set an Essentials home and set a quest key. The
 * tests also cover renaming, joining through the party command, kicks, home slots, deletion and
 * state after a restart. The small helpers read each mod's data for a player, which keeps the
 * asserts short.
 */
package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.OptionalInt;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.data.IslandDataManager;
import belvarel.voidskyblock.integration.FTBChunksIntegration;
import belvarel.voidskyblock.island.Island;

import dev.extraquests.ExtraQuests;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbessentials.FTBEssentials;
import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;
import dev.ftb.mods.ftbteams.data.TeamImpl;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

class FtbTest {
    /**
     * Quest key names read through ExtraQuests. WELCOME is set on join, and READY once the player
     * has an island.
     */
    static final String WELCOME = "reclaimed_skies_welcome_ready", READY = "reclaimed_skies_island_ready";

    @BeforeAll
    static void boot() {
        freshGameDir("ftb");
        start("ftbteams", "ftbchunks", "ftbranks", "extraquests", "ftbessentials");
    }

    static Team team(ServerPlayer p) {
        return FTBTeamsAPI.api().getManager().getTeamForPlayer(p).orElseThrow();
    }

    static Set<ClaimedChunk> claims(ServerPlayer p) {
        return FTBChunksAPI.api().getManager().getOrCreateData(p).getClaimedChunks();
    }

    static OptionalInt key(ServerPlayer p, String key) {
        return ExtraQuests.getValue(p.getUUID(), key);
    }

    /** Walks p through the portal and waits for the claim, scheduled 20 ticks after the island is made. */
    static Island island(ServerPlayer p) {
        Island island = walkThroughPortal(p);
        tick(5);
        return island;
    }

    @Test
    void walkingThroughGivesANamedPartyClaimsAndAHome() {
        ServerPlayer ana = join("Ana");
        Island island = island(ana);
        TeamImpl party = (TeamImpl) team(ana);
        assertEquals(TeamImpl.Type.PARTY, party.getType());
        assertEquals(island.getTeamId(), party.getId());
        assertEquals(island.getIslandName(), party.getProperty(TeamProperties.DISPLAY_NAME));

        Set<ClaimedChunk> expected = new HashSet<>();
        // The expected set is the 3x3 block of chunks around the centre's chunk. Shifting right by
        // 4 turns a block coordinate into a chunk coordinate, so a centre X of 2560 gives chunk
        // 160 and claims from 159 to 161.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                expected.add(new ClaimedChunk("minecraft:overworld", (island.getCenterX() >> 4) + dx, (island.getCenterZ() >> 4) + dz));
        assertEquals(expected, claims(ana));
        // The home named home is the player's block position in the overworld, where the portal
        // put them.
        assertEquals(new FTBEssentials.Home(Level.OVERWORLD, at(ana)), FTBEssentials.getHome(ana.getUUID(), "home").orElseThrow());

        // Unclaiming around the island reaches the overworld from the lobby too
        ana.teleportTo(lobby(), 0.5, 64, 0.5, 0, 0);
        // A radius of 1 covers the same 3x3 area, so every claim is removed.
        FTBChunksIntegration.unclaimIslandChunks(ana, island.getCenterX(), island.getCenterZ(), 1);
        assertTrue(claims(ana).isEmpty());
    }

    @Test
    void questKeysOnJoinOnIslandAndOnRejoin() {
        ServerPlayer bea = join("Bea");
        assertEquals(OptionalInt.of(1), key(bea, WELCOME));
        assertTrue(key(bea, READY).isEmpty());
        island(bea);
        assertEquals(OptionalInt.of(1), key(bea, READY));

        // The console sets READY back to 0 before the player leaves, so the rejoin can be seen
        // restoring it.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(),
                "extraquests key_value add Bea " + READY + " 0 true");
        server.getPlayerList().remove(bea);
        bea = join("Bea");
        // The key is still 0 after 19 ticks and is 1 after 21, so the rejoin sets it again after a
        // delay of about 20 ticks rather than at once.
        tick(19);
        assertEquals(OptionalInt.of(0), key(bea, READY));
        tick(2);
        assertEquals(OptionalInt.of(1), key(bea, READY));
    }

    @Test
    void renamingThePartyRenamesTheIsland() {
        ServerPlayer cal = join("Cal");
        Island island = island(cal);
        run(cal, "ftbteams party settings display_name New Name");
        assertEquals("New Name", island.getIslandName());
    }

    @Test
    void aMemberSharesTheIslandUntilTheOwnerKicksThem() {
        ServerPlayer eve = join("Eve"), fay = join("Fay"), gil = join("Gil");
        Island island = island(eve);
        // Joining the party through the FTB command alone is enough to share the owner's island
        // and get the READY key.
        run(fay, "ftbteams party join Eve");
        assertSame(island, ModEvents.getPlayerIsland(fay));
        assertEquals(OptionalInt.of(1), key(fay, READY));

        run(fay, "sb kick Eve");
        assertTrue(told(fay, "Only the team owner can kick players."));
        run(eve, "sb kick Eve");
        assertTrue(told(eve, "You can't kick yourself"));
        run(eve, "sb kick Gil");
        assertTrue(told(eve, "That player is not on your team."));

        // Fay is placed on the island first so that the kick's move to the lobby can be seen.
        fay.teleportTo(server.overworld(), island.getCenterX(), 5, island.getCenterZ(), 0, 0);
        run(eve, "sb kick Fay");
        assertFalse(team(eve).getMembers().contains(fay.getUUID()));
        assertNull(ModEvents.getPlayerIsland(fay));
        assertEquals(lobby(), fay.level());
        assertTrue(told(eve, "Kicked Fay from your team."));
        assertTrue(told(fay, "You have been kicked from the team."));
    }

    @Test
    void addhomeRaisesTheHomeLimitAndTellsBoth() {
        ServerPlayer gus = joinOp("Gus"), hal = join("Hal");
        run(gus, "sb admin addhome Hal 2");
        // The permission goes from 2 to 4, which matches the numbers in both replies.
        assertEquals(OptionalInt.of(4), FTBRanksAPI.getPermissionValue(hal, "ftbessentials.home.max").asInteger());
        assertTrue(told(gus, "Added 2 home slots to Hal. (2 -> 4)"));
        assertTrue(told(hal, "You gained 2 extra home slots! You now have 4 homes."));
    }

    @Test
    void islandPartyClaimsAndNamesSurviveARestart() {
        ServerPlayer jon = join("Jon"), kip = join("Kip");
        Island island = island(jon);
        run(kip, "ftbteams party join Jon");
        // Only Jon rejoins after the restart, so kickmember by UUID has to work on Kip while he is
        // offline. The island, the party id and all 9 claims are still present after the restart.
        restart();
        jon = join("Jon");
        assertEquals(island.getIslandId(), ModEvents.getPlayerIsland(jon).getIslandId());
        assertEquals(island.getTeamId(), team(jon).getId());
        assertEquals(9, claims(jon).size());
        run(jon, "sb kickmember " + kip.getUUID());
        assertTrue(told(jon, "Kicked Kip from your team."));
        assertFalse(team(jon).getMembers().contains(kip.getUUID()));
    }

    @Test
    void deleteConfirmUnclaimsAndRemovesTheIsland() {
        ServerPlayer ivy = join("Ivy");
        // Confirming without a prior delete is refused.
        run(ivy, "sb delete confirm");
        assertTrue(told(ivy, "No pending delete request."));

        Island island = island(ivy);
        assertEquals(9, claims(ivy).size());
        run(ivy, "sb delete");
        run(ivy, "sb delete confirm");
        // Confirming drops all 9 claims as well as the island record.
        assertTrue(claims(ivy).isEmpty());
        assertNull(IslandDataManager.getIsland(island.getIslandId()));
        assertNull(ModEvents.getPlayerIsland(ivy));
        assertEquals(lobby(), ivy.level());
        assertTrue(told(ivy, "Your island has been deleted."));
    }
}

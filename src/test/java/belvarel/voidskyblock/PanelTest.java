/*
 * Drives the island and admin screens through commands and button presses on the local client
 * screen, with Steve as an op shared by both tests. The island test goes from no island to an
 * island with a second member. It then checks lock toggling, the border display, kicking a member,
 * and the delete button, which asks for confirmation in chat instead of deleting. The admin test
 * checks the listed settings, the wand and reload buttons, and that a player without op level gets
 * an unknown-command reply.
 */
package belvarel.voidskyblock;

import static belvarel.voidskyblock.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvarel.voidskyblock.block.ModBlocks;
import belvarel.voidskyblock.data.IslandDataManager;
import belvarel.voidskyblock.data.TeamDataManager;
import belvarel.voidskyblock.island.Island;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

class PanelTest {
    /**
     * He is made an op in boot so that the admin panel also opens for him.
     */
    static ServerPlayer steve;

    @BeforeAll
    static void boot() {
        freshGameDir("panel");
        start();
        steve = joinOp("Steve");
    }

    @Test
    void islandPanelAndItsButtons() {
        run(steve, "sb");
        // Passing screen() as the message prints the shown text when the check fails.
        assertTrue(screen().contains("No Island Yet"), screen());
        Island island = walkThroughPortal(steve);
        ServerPlayer bob = join("Bob");
        run(steve, "sb invite Bob");
        run(bob, "sb accept Steve");

        run(steve, "sb");
        assertTrue(screen().contains("text: " + island.getIslandName()), screen());
        assertTrue(screen().contains("buttons: [Island lock] [Steve] [Bob] [Border] [Delete] [Close]"), screen());
        // The new island starts locked, so the first click unlocks it and the second locks it
        // again.
        assertTrue(island.isLocked());
        click("Island lock");
        assertFalse(island.isLocked());
        click("Island lock");
        assertTrue(island.isLocked());
        click("Border");
        assertTrue(told(steve, "Border visualization enabled"));

        // Pressing a member's button kicks that member and closes the screen.
        click("Bob");
        assertNull(Minecraft.getInstance().screen);
        assertNull(TeamDataManager.getTeamByPlayer(bob.getUUID()));
        assertTrue(told(bob, "You have been kicked from the team."));

        run(steve, "sb");
        click("Delete");
        assertNull(Minecraft.getInstance().screen);
        assertTrue(told(steve, "This will permanently delete your island!"));
        assertTrue(told(steve, "[CLICK TO CONFIRM]"));
        // The island is still registered because deletion waits for the confirmation click.
        assertNotNull(IslandDataManager.getIsland(island.getIslandId()));
    }

    @Test
    void adminPanelAndItsButtons() {
        run(steve, "sb admin");
        String admin = screen();
        // The count is read when the check runs, so it matches however many islands were made
        // earlier in this game folder.
        assertTrue(admin.contains("Islands: | " + IslandDataManager.getIslandCount() + " |"), admin);
        assertTrue(admin.contains("Spacing: | 2560 blocks"), admin);
        assertTrue(admin.contains("Border Radius: | 500 blocks"), admin);

        click("Structure Wand");
        assertTrue(steve.getInventory().items.stream().anyMatch(s -> s.is(ModBlocks.STRUCTURE_WAND.get())));
        run(steve, "sb admin");
        click("Reload Config");
        assertTrue(told(steve, "config reloaded"));
        assertNull(Minecraft.getInstance().screen);

        ServerPlayer carl = join("Carl");
        run(carl, "sb admin");
        // Carl joined without op level, so the admin subcommand is unknown to him; his messages
        // are printed if the check fails.
        assertTrue(told(carl, "Unknown"), carl.getMessages().toString());
    }
}

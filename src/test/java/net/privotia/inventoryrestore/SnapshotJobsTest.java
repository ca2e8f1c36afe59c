/*
 * Tests the snapshot commands and the automatic join, quit, death and scheduled snapshots through
 * StandIn's console. saveSteve gives Steve items in every kind of slot plus food, experience, an
 * effect and a location, saves by hand, and returns the snapshot id that id pulls out of the
 * detail view. Tests then restore, export or open that snapshot by id, or press numbered chat
 * buttons with click, and check what players hold and where they are.
 */
package net.privotia.inventoryrestore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The snapshot jobs of online players, through the stand-in server's console.
 */
class SnapshotJobsTest {

    /**
     * In the detail view the id follows the copy button's label, as in "Snapshot [1]" then the
     * 36-character id.
     */
    private static final Pattern SNAPSHOT_ID = Pattern.compile("Snapshot \\[1\\]([0-9a-f-]{36})");

    @TempDir
    Path folder;

    /**
     * Steve, an operator, with items in main, armor, offhand and ender chest slots, saved by hand;
     * returns the saved snapshot's id.
     */
    private static String saveSteve(StandIn server) {
        // Alex joins as well, so restore --target has a second online player.
        server.run("join Steve", "join Alex", "op Steve", "item Steve 0 diamond 5", "item Steve 39 diamond_helmet",
            "item Steve 40 shield", "ender Steve 2 ender_pearl 16", "set Steve food 7", "set Steve xp 100",
            "effect Steve speed 60 1", "tp Steve 10 70 -5", "Steve: ir save Steve");
        // Filtering to manual keeps the join snapshot out, so button 2 opens the one just saved.
        return id(server.run("Steve: ir list Steve 1 --cause manual", "click Steve 2"));
    }

    private static String id(String details) {
        Matcher matcher = SNAPSHOT_ID.matcher(details);
        // Fails with the whole detail text when no id is found.
        assertTrue(matcher.find(), details);
        return matcher.group(1);
    }

    @Test
    void saveListAndDetails() throws Exception {
        try (StandIn server = StandIn.start(folder)) {
            assertTrue(server.run("join Steve", "op Steve", "Steve: ir save Steve").contains("[Steve] Snapshot saved."));
            String list = server.run("Steve: ir list Steve 1");
            // Joining records a snapshot, so the list holds a Join entry next to the Manual one.
            assertTrue(list.contains("Snapshots of [1] Steve (page 1)") && list.contains("- Manual") && list.contains("- Join"), list);
            assertTrue(list.indexOf("- Manual") < list.indexOf("- Join"), "newest first by default");
            String details = server.run("click Steve 2");
            assertTrue(details.contains("Cause: Manual") && details.contains("Restore [4]Open [5]Export"), details);
            // Button 1 of the detail view copies the snapshot id.
            assertTrue(server.run("click Steve 1").contains("Steve copied " + id(details)));
            // A name that never joined and an unknown UUID both give an empty page, the UUID one
            // headed by the UUID itself.
            String unseen = server.run("Steve: ir list Nobody 1", "ir list 00000000-0000-0000-0000-00000000000a 1");
            assertTrue(unseen.contains("[Steve] No snapshots on this page.") && unseen.contains("[console] No snapshots on this page.")
                && unseen.contains("Snapshots of [1] 00000000-0000-0000-0000-00000000000a (page 1)"), unseen);
        }
    }

    @Test
    void restoreInPlaceOntoATargetAndWithoutTeleport() throws Exception {
        try (StandIn server = StandIn.start(folder)) {
            String id = saveSteve(server);
            // --target puts Steve's snapshot onto Alex, and --no-teleport leaves Alex where Alex
            // stands.
            assertTrue(server.run("Steve: ir restore " + id + " --target Alex --no-teleport").contains("[Steve] Snapshot restored."));
            String alex = server.run("show Alex");
            assertTrue(alex.contains("0: DIAMOND x5") && alex.contains("39: DIAMOND_HELMET") && alex.contains("2: ENDER_PEARL x16"), alex);
            // Alex is still at the spawn point 0.5 64 0.5, not at Steve's saved 10 70 -5.
            assertTrue(alex.contains("food 7, level 7, total xp 100") && alex.contains("location world 0.5 64.0 0.5"), alex);
            // Without flags the console restore puts everything back on Steve, including the
            // effect and the saved location.
            server.run("die Steve", "tp Steve 0 0 0", "ir restore " + id);
            String steve = server.run("show Steve");
            assertTrue(steve.contains("40: SHIELD x1") && steve.contains("minecraft:speed") && steve.contains("location world 10.0 70.0 -5.0"), steve);
        }
    }

    @Test
    void exportGivesChestsOfTheSnapshotItems() throws Exception {
        try (StandIn server = StandIn.start(folder)) {
            String id = saveSteve(server);
            // The death empties Steve, so the chest lands in slot 0; the ender pearls are left
            // out.
            server.run("die Steve", "Steve: ir export " + id + " --skip-enderchest");
            assertTrue(server.run("show Steve").contains("0: CHEST x1 [DIAMOND x5, DIAMOND_HELMET x1, SHIELD x1]"));
            // From the console the export fails because it needs a player to give the chests to.
            assertTrue(server.run("ir export " + id).contains("Must be of type PlayerSource"));
        }
    }

    @Test
    void openLocksPlaceholdersAndSwitchesViews() throws Exception {
        try (StandIn server = StandIn.start(folder)) {
            String opened = server.run("Steve: ir open " + saveSteve(server));
            // In the open view the helmet from slot 39 shows at 37, and the empty boots slot holds
            // a white glass pane labelled 'Boots'.
            assertTrue(opened.contains("opened 'Inventory Snapshot'") && opened.contains("37: DIAMOND_HELMET") && opened.contains("40: WHITE_STAINED_GLASS_PANE x1 'Boots'"), opened);
            // Clicks on a placeholder are cancelled, clicks on a real item are not.
            assertTrue(server.run("slot Steve 40").contains("cancelled"));
            assertTrue(server.run("slot Steve 0").contains("not cancelled"));
            // Slot 44 switches to the ender chest view and slot 35 switches back.
            String ender = server.run("slot Steve 44");
            assertTrue(ender.contains("opened 'Enderchest Snapshot'") && ender.contains("2: ENDER_PEARL x16"), ender);
            assertTrue(server.run("slot Steve 35").contains("opened 'Inventory Snapshot'"));
        }
    }

    @Test
    void joinQuitDeathAndScheduledSnapshots() throws Exception {
        // 0.2 seconds leaves the sleep 1 below time to run the scheduled recording.
        StandIn.configure(folder, "scheduled-recording-interval=PT0.2S");
        try (StandIn server = StandIn.start(folder)) {
            // Each of Alex's events records one snapshot with its own cause.
            server.run("join Steve", "op Steve", "join Alex", "die Alex", "quit Alex", "sleep 1");
            String list = server.run("Steve: ir list Alex 1");
            assertTrue(list.contains("- Quit") && list.contains("- Death") && list.contains("- Join"), list);
            // Steve stays online through the sleep, so a Schedule snapshot is recorded for Steve.
            assertTrue(server.run("Steve: ir list Steve 1 --cause schedule").contains("- Schedule"));
        }
    }

    @Test
    void runCommandButtonsRunTheirCommand() throws Exception {
        StandIn.configure(folder, "button-mode=RUN_COMMAND");
        try (StandIn server = StandIn.start(folder)) {
            // In RUN_COMMAND mode a click runs the button's command; ASCENDING lists oldest first.
            server.run("join Steve", "op Steve", "Steve: ir list Steve 1 --cause join --sort ASCENDING");
            assertTrue(server.run("click Steve 2").contains("Cause: Join"));
            server.run("Steve: ir list Steve 1 --cause join --sort ASCENDING");
            // Button 3 of the list runs the previous page command, for page 0, which fails the
            // number check.
            assertTrue(server.run("click Steve 3").contains("'0' is not a valid number"), "the previous page of page 1 is page 0");
        }
    }

    @Test
    void playerArgumentsCompleteToOnlinePlayers() throws Exception {
        try (StandIn server = StandIn.start(folder)) {
            server.run("join Steve", "op Steve");
            String completions = server.run("tab Steve: ir list ");
            // Completions hold the online name and the UUID Server.offlineUniqueId gives for it.
            assertTrue(completions.contains("Completions: Steve, " + org.bukkit.Server.offlineUniqueId("Steve")), completions);
        }
    }

    @Test
    void errorsReachTheSender() throws Exception {
        try (StandIn server = StandIn.start(folder)) {
            server.run("join Steve", "op Steve", "join Alex");
            // Alex is not an operator, so the command is refused.
            assertTrue(server.run("Alex: ir list Steve 1").contains("[Alex] I'm sorry, but you do not have permission"));
            assertTrue(server.run("Steve: ir list Steve 0").contains("'0' is not a valid number"));
            assertTrue(server.run("Steve: ir list ANameOfSeventeenCh 1").contains("No player found for input 'ANameOfSeventeenCh'"));
            assertTrue(server.run("Steve: ir details not-an-id").contains("Invalid UUID string"));
            String unknown = server.run("Steve: ir open 00000000-0000-0000-0000-000000000000");
            // An unknown id gives an error and opens no view.
            assertTrue(unknown.contains("Snapshot not found") && !unknown.contains("opened"), unknown);
            // The debug reply is not shown to Alex, who is not an operator.
            assertFalse(server.run("Alex: ir debug").contains("chirp"));
        }
    }
}

package net.privotia.inventoryrestore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.ItemContainerContents;
import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.recording.NBTSnapshotRecorder;
import net.privotia.inventoryrestore.restore.NBTSnapshotRestorer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Offline players through the saved player data file, with NBTAPI present.
 */
class OfflinePlayersTest {

    @TempDir
    Path folder;

    @Test
    void savesAnOfflinePlayerFromTheDataFile() throws Exception {
        try (StandIn server = StandIn.start(folder)) {
            // Alex's items are set while online, but Alex quits before the save, so ir save has to
            // read them from the data file. The list is filtered to manual so button 2 opens the
            // snapshot just saved.
            server.run("join Steve", "op Steve", "join Alex", "item Alex 0 diamond 5", "item Alex 38 iron_chestplate",
                "ender Alex 3 emerald 9", "quit Alex", "Steve: ir save Alex", "Steve: ir list Alex 1 --cause manual", "click Steve 2");
            // Button 4 of the detail view opens the inventory view of the snapshot.
            String view = server.run("click Steve 4");
            assertTrue(view.contains("0: DIAMOND x5") && view.contains("38: IRON_CHESTPLATE x1"), view);
            // Clicking slot 44 of the open view switches to the ender chest view, where the
            // emerald from ender slot 3 shows.
            assertTrue(server.run("slot Steve 44").contains("3: EMERALD x9"));
            // Nobody never joined and has no data file, so the save fails with a message, and the
            // debug reply that follows shows the server still answers commands.
            String nobody = server.run("Steve: ir save Nobody", "Steve: ir debug");
            assertTrue(nobody.contains("*chirp*") && nobody.contains("Failed to record and save a snapshot"), "no data file, no snapshot, logged, the server goes on");
        }
    }

    @Test
    void restoresOntoAnOfflinePlayerAndFromTheDataFileOntoAnOnlineOne() throws Exception {
        try (StandIn server = StandIn.start(folder)) {
            server.run("join Steve", "op Steve", "join Alex", "item Alex 0 diamond 5", "item Alex 36 iron_boots", "item Alex 40 shield",
                "ender Alex 26 emerald 9", "set Alex food 9", "set Alex xp 50", "tp Alex 100 80 100", "Steve: ir save Alex",
                "Steve: ir list Alex 1 --cause manual", "click Steve 2");
            // The changes after the save are made while online; Alex then quits, button 3 restores
            // while Alex is offline, and rejoining loads the restored data file.
            server.run("item Alex 0 dirt", "set Alex food 3", "tp Alex 1 1 1", "quit Alex", "click Steve 3", "join Alex");
            String alex = server.run("show Alex");
            assertTrue(alex.contains("0: DIAMOND x5") && alex.contains("36: IRON_BOOTS") && alex.contains("40: SHIELD") && alex.contains("26: EMERALD x9"), alex);
            // Food, experience and location all come back from the snapshot; the level is not set
            // by any line and is worked out from the total experience.
            assertTrue(alex.contains("food 9, level 4, total xp 50") && alex.contains("location world 100.0 80.0 100.0"), alex);

            // This time the snapshot is taken while Alex is offline, from the data file, and Alex
            // is online and changed when the restore is pressed.
            server.run("quit Alex", "Steve: ir save Alex", "Steve: ir list Alex 1 --cause manual", "click Steve 2", "join Alex", "item Alex 0 dirt", "tp Alex 5 5 5");
            server.run("click Steve 3");
            String restored = server.run("show Alex");
            // Slot 0 is restored but Alex stays at 5 5 5, so this restore does not move the
            // player.
            assertTrue(restored.contains("0: DIAMOND x5") && restored.contains("location world 5.0 5.0 5.0"), restored);
        }
    }

    @Test
    void armorAndOffhandMapToEquipmentBothWays() throws Exception {
        // Built without StandIn so the restorer and recorder can be called directly on one player.
        Server server = new Server(folder, net.kyori.adventure.key.Key.key("papermc", "paper"));
        org.bukkit.Bukkit.setServer(server);
        org.bukkit.entity.Player player = new org.bukkit.entity.Player(UUID.randomUUID(), "Steve", null);
        player.teleportAsync(new org.bukkit.Location(server.getWorlds().getFirst(), 0, 64, 0, 0, 0));
        ItemStack chest = new ItemStack(Material.CHEST);
        // A chest with contents in the offhand makes the written data file hold a nested container
        // before the restore overwrites it.
        chest.setData(DataComponentTypes.CONTAINER, ItemContainerContents.containerContents(List.of(new ItemStack(Material.DIRT))));
        player.getInventory().setItem(40, chest);
        // Writes the player's data file, which the restorer and recorder below work on.
        standin.PlayerData.write(server, player);

        // 41 slots: 0 to 35 main inventory, 36 to 40 filled below from the armor array, so slot 36
        // gets armor[0] IRON_BOOTS and slot 40 gets armor[4] SHIELD.
        ItemStack[] items = new ItemStack[41];
        items[5] = new ItemStack(Material.BREAD, 3);
        String[] armor = {"IRON_BOOTS", "IRON_LEGGINGS", "IRON_CHESTPLATE", "IRON_HELMET", "SHIELD"};
        for (int slot = 36; slot <= 40; slot++) items[slot] = new ItemStack(Material.valueOf(armor[slot - 36]));
        ItemStack[] enderChest = new ItemStack[27];
        enderChest[26] = new ItemStack(Material.EMERALD, 2);
        Snapshot snapshot = Snapshot.create(player.getUniqueId(), Snapshot.Cause.MANUAL, items, enderChest, 20, 3, 15, 30, List.of(), null);
        new NBTSnapshotRestorer().restoreSnapshot(player.getUniqueId(), snapshot, true);

        Snapshot read = new NBTSnapshotRecorder().recordSnapshot(player.getUniqueId(), Snapshot.Cause.MANUAL);
        // Slots are compared as strings, with empty ones as "null"; copyOf keeps only the first 41
        // recorded slots.
        assertArrayEquals(Arrays.stream(items).map(String::valueOf).toArray(), Arrays.copyOf(Arrays.stream(read.items()).map(String::valueOf).toArray(), 41));
        assertEquals(String.valueOf(enderChest[26]), String.valueOf(read.enderChest()[26]));
        // 15 and 30 are the third and fourth numbers passed to Snapshot.create and must survive
        // the round trip.
        assertEquals(15, read.foodLevel());
        assertEquals(30, read.experience());
    }
}

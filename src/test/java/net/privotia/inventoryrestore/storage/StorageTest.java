/*
 * Runs one scenario against every StorageType. It writes a config file for the type, builds the
 * storage through the type's factory and stores twelve snapshots for one player plus one for
 * another player. It then checks the newest snapshot's contents, paging from both ends, the DEATH
 * filter and lookup of an unknown id. Every type except in-memory is then closed and opened again
 * from the same folder, to show the data survives. A Bukkit server rooted in the temporary folder
 * and an in-memory MongoDB server are started once for all runs, and the Mongo server is shut down
 * after them.
 */
package net.privotia.inventoryrestore.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.privotia.inventoryrestore.config.PluginConfiguration;
import net.privotia.inventoryrestore.config.StorageType;
import net.privotia.inventoryrestore.lifecycle.Lifecycled;
import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.service.SortOrder;
import net.kyori.adventure.key.Key;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each storage type as the plugin creates it from configuration, with the paging, cause filter and
 * sort order rules they share. Snapshots lie a second apart, as Nitrite keeps whole seconds.
 */
class StorageTest {

    /**
     * Static so that the BeforeAll method can use it; all types share it, each under a subfolder
     * named after the type.
     */
    @TempDir
    static Path folder;
    private static MongoServer mongoServer;
    private static String mongoConnectionString;

    @BeforeAll
    static void startServers() {
        // Bukkit's static server must be set before any code calls Bukkit.getWorld, as the
        // snapshot locations below do.
        Bukkit.setServer(new Server(folder, Key.key("papermc", "paper")));
        mongoServer = new MongoServer(new MemoryBackend());
        // bind returns the address actually bound, and its port goes into the connection string.
        InetSocketAddress address = mongoServer.bind();
        mongoConnectionString = "mongodb://127.0.0.1:" + address.getPort() + "/";
    }

    @AfterAll
    static void stopServers() {
        mongoServer.shutdown();
    }

    /**
     * Builds a storage the way the plugin does: config.conf holds only a connection string and is
     * loaded through ConfigurationManager. An anonymous JavaPlugin is initialised on the type's
     * folder, and the StorageType creates the storage, which is loaded when it has a lifecycle.
     */
    private static Storage open(StorageType type) throws Exception {
        // The same folder is used on every open of a type, which is what lets the reopen below
        // find the earlier data.
        Path dataFolder = folder.resolve(type.name());
        java.nio.file.Files.createDirectories(dataFolder);
        // SQL gets an H2 file database inside the type's folder and MongoDB gets the in-memory
        // server; every other type gets an empty string.
        java.nio.file.Files.writeString(dataFolder.resolve("config.conf"), "connection-string=\"" + switch (type) {
            case SQL -> "jdbc:h2:" + dataFolder.resolve("snapshots");
            case MONGODB -> mongoConnectionString;
            default -> "";
        } + "\"\n");
        PluginConfiguration configuration = new net.privotia.inventoryrestore.config.ConfigurationManager()
            .load(PluginConfiguration.class, dataFolder.resolve("config.conf"), new PluginConfiguration());
        JavaPlugin plugin = new JavaPlugin() {
        };
        plugin.init("InventoryRestore", dataFolder.toFile());
        Storage storage = type.create(configuration, plugin);
        // Only Lifecycled storages are loaded, and close unloads only those; the others are used
        // as created.
        if (storage instanceof Lifecycled lifecycled) lifecycled.load();
        return storage;
    }

    private static void close(Storage storage) {
        if (storage instanceof Lifecycled lifecycled) lifecycled.unload();
    }

    @ParameterizedTest
    @EnumSource(StorageType.class)
    void storesPagesFiltersAndSorts(StorageType type) throws Exception {
        Storage storage = open(type);
        UUID player = UUID.randomUUID();
        List<UUID> ids = new ArrayList<>();
        Instant start = Instant.parse("2026-01-01T00:00:00Z");
        // Twelve snapshots lie one second apart. i % 3 == 0 makes i = 0, 3, 6 and 9 DEATH and the
        // rest JOIN, and only i = 0 has no location.
        for (int i = 0; i < 12; i++) {
            ItemStack[] items = new ItemStack[41];
            // Slot 0 holds i + 1 diamonds, so each snapshot can be told apart by its amount; slot
            // 39 checks that a later slot is kept too.
            items[0] = new ItemStack(Material.DIAMOND, i + 1);
            items[39] = new ItemStack(Material.IRON_HELMET);
            Snapshot snapshot = new Snapshot(UUID.randomUUID(), start.plusSeconds(i), player, i % 3 == 0 ? Snapshot.Cause.DEATH : Snapshot.Cause.JOIN,
                items, new ItemStack[27], 20, 1, 20, 7, List.of(), i == 0 ? null : new Location(Bukkit.getWorld("world"), i, 64, -i, 90, 0));
            storage.storeSnapshot(snapshot);
            ids.add(snapshot.snapshotId());
        }
        // A DEATH snapshot for another random player, which must not show up in any of the queries
        // for player.
        storage.storeSnapshot(Snapshot.create(UUID.randomUUID(), Snapshot.Cause.DEATH, new ItemStack[41], new ItemStack[27], 20, 0, 20, 0, List.of(), null));

        // The two numbers are offset then limit: offset 0 and limit 10, newest first, puts i = 11
        // at the front.
        Snapshot newest = storage.getRecentSnapshotsOfPlayer(player, 0, 10, SortOrder.DESCENDING).getFirst();
        assertEquals(ids.get(11), newest.snapshotId());
        // i = 11 has 12 diamonds and location x 11.0, so item amounts, types and location all
        // survive storage.
        assertEquals(12, newest.items()[0].getAmount());
        assertEquals(Material.IRON_HELMET, newest.items()[39].getType());
        assertEquals(11.0, newest.location().getX());

        // Skipping 10 of 12 leaves two: newest first that is 1 then 0, oldest first 10 then 11.
        assertEquals(List.of(ids.get(1), ids.get(0)), storage.getRecentSnapshotsOfPlayer(player, 10, 10, SortOrder.DESCENDING).stream().map(Snapshot::snapshotId).toList());
        assertEquals(List.of(ids.get(10), ids.get(11)), storage.getRecentSnapshotsOfPlayer(player, 10, 10, SortOrder.ASCENDING).stream().map(Snapshot::snapshotId).toList());
        // The player's deaths are 0, 3, 6 and 9; newest first with limit 3 gives 9, 6, 3, and the
        // other player's death is not among them.
        assertEquals(List.of(ids.get(9), ids.get(6), ids.get(3)), storage.getRecentSnapshotsOfPlayer(player, 0, 3, SortOrder.DESCENDING, Snapshot.Cause.DEATH).stream().map(Snapshot::snapshotId).toList());
        // Oldest first with limit 1 gives i = 0, the one snapshot stored without a location.
        assertEquals(ids.get(0), storage.getRecentSnapshotsOfPlayer(player, 0, 1, SortOrder.ASCENDING, Snapshot.Cause.DEATH).getFirst().snapshotId());
        // An unknown id gives an empty Optional, not an exception.
        assertTrue(storage.getSnapshotById(UUID.randomUUID()).isEmpty());
        close(storage);

        // The in-memory type is not reopened; the others must return the first snapshot from the
        // same folder with its location still null.
        if (type == StorageType.IN_MEMORY) return;
        Storage reopened = open(type);
        Snapshot withoutLocation = reopened.getSnapshotById(ids.getFirst()).orElseThrow();
        assertEquals(null, withoutLocation.location(), "kept across a restart, without a location");
        close(reopened);
    }
}

package net.privotia.inventoryrestore;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.privotia.inventoryrestore.config.PluginConfiguration;
import net.privotia.inventoryrestore.lifecycle.PluginBinder;
import net.privotia.inventoryrestore.service.FoliaService;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Folia-branded server; this class runs in a JVM of its own, as the brand is read once.
 */
class FoliaServiceTest {

    @TempDir
    Path folder;

    @Test
    void foliaBrandBindsFoliaServiceAndRepliesReachTheirSenders() throws Exception {
        try (StandIn server = StandIn.start(folder, true, true)) {
            // An anonymous subclass, initialised by hand with a name and folder, so PluginBinder
            // can be called on it directly.
            JavaPlugin plugin = new JavaPlugin() {
            };
            plugin.init("InventoryRestore", folder.toFile());
            assertInstanceOf(FoliaService.class, new PluginBinder().bind(plugin, new PluginConfiguration()).service());

            server.run("join Steve", "op Steve", "item Steve 0 diamond", "Steve: ir save Steve");
            // The list ran from the console, so its reply is tagged [console].
            assertTrue(server.run("ir list Steve 1").contains("[console] - Manual"));
            assertTrue(server.run("ir save Nobody").contains("Failed to record and save a snapshot"));
            // Button 2 of a list page opens the details of the first listed snapshot.
            String details = server.run("Steve: ir list Steve 1 --cause manual", "click Steve 2");
            assertTrue(details.contains("[Steve] Cause: Manual"), details);
            // After the death, button 3 of the detail view restores the snapshot, so the diamond
            // is back in slot 0.
            server.run("die Steve", "click Steve 3");
            assertTrue(server.run("show Steve").contains("0: DIAMOND x1"));
        }
    }
}

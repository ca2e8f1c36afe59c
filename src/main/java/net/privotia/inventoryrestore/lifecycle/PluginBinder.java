/*
 * Builds every plugin component from the loaded configuration and bundles them into a
 * PluginBindings record. Storage comes from the configured storage type. The recorder and restorer
 * combine online and NBT-based variants when the NBTAPI plugin is enabled, and are online-only
 * otherwise. The service is the Folia or Paper variant, depending on the server brand. The same
 * recorder, restorer, exporter, viewer, storage and format instances go into both the service and
 * the returned bindings, so both share state.
 */
package net.privotia.inventoryrestore.lifecycle;

import io.papermc.paper.ServerBuildInfo;

import net.privotia.inventoryrestore.config.PluginConfiguration;
import net.privotia.inventoryrestore.export.SnapshotExporter;
import net.privotia.inventoryrestore.export.StandardContainerSnapshotExporter;
import net.privotia.inventoryrestore.format.Format;
import net.privotia.inventoryrestore.format.MessageLoader;
import net.privotia.inventoryrestore.recording.HybridRecorder;
import net.privotia.inventoryrestore.recording.NBTSnapshotRecorder;
import net.privotia.inventoryrestore.recording.OnlineSnapshotRecorder;
import net.privotia.inventoryrestore.recording.SnapshotRecorder;
import net.privotia.inventoryrestore.restore.HybridRestorer;
import net.privotia.inventoryrestore.restore.NBTSnapshotRestorer;
import net.privotia.inventoryrestore.restore.OnlineSnapshotRestorer;
import net.privotia.inventoryrestore.restore.SnapshotRestorer;
import net.privotia.inventoryrestore.service.FoliaService;
import net.privotia.inventoryrestore.service.PaperService;
import net.privotia.inventoryrestore.service.Service;
import net.privotia.inventoryrestore.storage.Storage;
import net.privotia.inventoryrestore.viewer.InventorySnapshotViewer;
import net.privotia.inventoryrestore.viewer.SnapshotViewer;
import net.kyori.adventure.key.Key;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.plugin.Plugin;

/// Responsible for instantiating all plugin components.
public class PluginBinder {

    /**
     * Evaluated once at class initialisation; true when the server build reports compatibility
     * with the Folia brand key, which makes createService pick FoliaService.
     */
    private static final boolean FOLIA = ServerBuildInfo.buildInfo().isBrandCompatible(Key.key("papermc:folia"));

    public PluginBindings bind(Plugin owningPlugin, PluginConfiguration pluginConfiguration) {
        var storage = pluginConfiguration.storageType().create(pluginConfiguration, owningPlugin);
        var snapshotRecorder = createSnapshotRecorder();
        var snapshotRestorer = createSnapshotRestorer();
        var snapshotViewer = new InventorySnapshotViewer(owningPlugin);
        // Exports snapshots into a chest container with 27 slots, the size of a single chest.
        var snapshotExporter = new StandardContainerSnapshotExporter(Material.CHEST, 27);
        var messageLoader = new MessageLoader(owningPlugin, pluginConfiguration.locales());
        var format = new Format(pluginConfiguration);
        // Created last because it depends on the components above; the message loader is not
        // handed to it.
        var service = createService(owningPlugin, format, snapshotRecorder, snapshotRestorer, snapshotExporter, snapshotViewer, storage);

        return new PluginBindings(storage, snapshotRecorder, snapshotRestorer, snapshotViewer, snapshotExporter, messageLoader, format, service);
    }

    private SnapshotRecorder createSnapshotRecorder() {
        // NBTAPI is checked only at bind time, so it must already be enabled then for the hybrid
        // recorder to be chosen.
        if (Bukkit.getPluginManager().isPluginEnabled("NBTAPI")) return new HybridRecorder(
            new OnlineSnapshotRecorder(),
            new NBTSnapshotRecorder()
        );

        return new OnlineSnapshotRecorder();
    }

    private SnapshotRestorer createSnapshotRestorer() {
        // Uses the same NBTAPI check as the recorder, so recorder and restorer are always both
        // hybrid or both online-only.
        if (Bukkit.getPluginManager().isPluginEnabled("NBTAPI")) return new HybridRestorer(
            new OnlineSnapshotRestorer(),
            new NBTSnapshotRestorer()
        );

        return new OnlineSnapshotRestorer();
    }

    private Service createService(Plugin owningPlugin, Format format, SnapshotRecorder snapshotRecorder, SnapshotRestorer snapshotRestorer, SnapshotExporter snapshotExporter, SnapshotViewer snapshotViewer, Storage storage) {
        if (FOLIA) return new FoliaService(
            owningPlugin,
            format,
            snapshotRecorder,
            snapshotRestorer,
            snapshotExporter,
            snapshotViewer,
            storage
        );
        return new PaperService(
            owningPlugin,
            format,
            snapshotRecorder,
            snapshotRestorer,
            snapshotExporter,
            snapshotViewer,
            storage
        );
    }
}

package net.privotia.inventoryrestore.lifecycle;

import net.privotia.inventoryrestore.export.SnapshotExporter;
import net.privotia.inventoryrestore.format.Format;
import net.privotia.inventoryrestore.format.MessageLoader;
import net.privotia.inventoryrestore.recording.SnapshotRecorder;
import net.privotia.inventoryrestore.restore.SnapshotRestorer;
import net.privotia.inventoryrestore.service.Service;
import net.privotia.inventoryrestore.storage.Storage;
import net.privotia.inventoryrestore.viewer.SnapshotViewer;

/// Contains all possible bindings
public record PluginBindings(
    Storage storage,
    SnapshotRecorder snapshotRecorder,
    SnapshotRestorer snapshotRestorer,
    SnapshotViewer snapshotViewer,
    SnapshotExporter snapshotExporter,
    MessageLoader messageLoader,
    Format format,
    Service service
) {
}

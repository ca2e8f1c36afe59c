/*
 * Stores snapshots in an embedded Nitrite database file, snapshots.db, inside the plugin's data
 * folder. load opens or creates the file and must come before the other calls; unload closes it.
 * Snapshots go through the repository described by the decorator, keyed by snapshotId, and the
 * registered converter turns them into documents. Player queries filter in the database but then
 * load every match, sorting and paging in memory, so each page costs as much as reading the
 * player's whole matching history.
 */
package net.privotia.inventoryrestore.storage.nitrite;

import static org.dizitart.no2.filters.FluentFilter.where;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.privotia.inventoryrestore.lifecycle.Lifecycled;
import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.service.SortOrder;
import net.privotia.inventoryrestore.storage.Storage;

import org.bukkit.plugin.Plugin;
import org.dizitart.no2.Nitrite;
import org.dizitart.no2.mvstore.MVStoreModule;

public class NitriteStorage implements Storage, Lifecycled {

    private final Plugin owningPlugin;
    /**
     * One decorator instance is reused for every repository lookup.
     */
    private final SnapshotDecorator snapshotDecorator = new SnapshotDecorator();
    private Nitrite nitrite;

    public NitriteStorage(Plugin owningPlugin) {
        this.owningPlugin = owningPlugin;
    }

    @Override
    public void storeSnapshot(Snapshot snapshot) {
        nitrite.getRepository(snapshotDecorator).insert(snapshot);
    }

    @Override
    public Optional<Snapshot> getSnapshotById(UUID snapshotId) {
        // A null result from the repository becomes an empty Optional.
        return Optional.ofNullable(nitrite.getRepository(snapshotDecorator).getById(snapshotId));
    }

    @Override
    public List<Snapshot> getRecentSnapshotsOfPlayer(UUID playerUniqueId, int offset, int limit, SortOrder sortOrder) {
        // Example: with 30 matches, offset 20 and limit 20, all 30 are read and sorted, and the
        // last 10 in that order are returned.
        return nitrite.getRepository(snapshotDecorator)
                .find(where("playerUniqueId").eq(playerUniqueId))
                .toList()
                .stream()
                .sorted(SortOrder.snapshotComparator(sortOrder))
                .skip(offset)
                .limit(limit)
                .toList();
    }

    @Override
    public List<Snapshot> getRecentSnapshotsOfPlayer(UUID playerUniqueId, int offset, int limit, SortOrder sortOrder, Snapshot.Cause cause) {
        // Same in-memory sorting and paging, with cause added to the database filter. The cause is
        // stored by name, so it is compared by name.
        return nitrite.getRepository(snapshotDecorator)
                .find(where("playerUniqueId").eq(playerUniqueId).and(where("cause").eq(cause.name())))
                .toList()
                .stream()
                .sorted(SortOrder.snapshotComparator(sortOrder))
                .skip(offset)
                .limit(limit)
                .toList();
    }

    @Override
    public void load() {
        // With autoCommit on, each write is committed without an explicit commit call. The
        // converter is registered here so the repository can map Snapshot to and from documents.
        nitrite = Nitrite.builder()
                .loadModule(
                        MVStoreModule.withConfig()
                                .filePath(new File(owningPlugin.getDataFolder(), "snapshots.db"))
                                .autoCommit(true)
                                .build()
                )
                .registerEntityConverter(new SnapshotConverter())
                .disableRepositoryTypeValidation()
                .openOrCreate();
    }

    @Override
    public void unload() {
        nitrite.close();
    }

}

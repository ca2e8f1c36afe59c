/*
 * Defines what every snapshot store offers: append a snapshot, fetch one by id, and page through
 * one player's snapshots in a chosen order, optionally only those with a given cause.
 */
package net.privotia.inventoryrestore.storage;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.service.SortOrder;

public interface Storage {
    void storeSnapshot(Snapshot snapshot);

    Optional<Snapshot> getSnapshotById(UUID snapshotId);

    List<Snapshot> getRecentSnapshotsOfPlayer(UUID playerUniqueId, int offset, int limit, SortOrder sortOrder);

    List<Snapshot> getRecentSnapshotsOfPlayer(UUID playerUniqueId, int offset, int limit, SortOrder sortOrder, Snapshot.Cause cause);
}

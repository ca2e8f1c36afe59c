/*
 * Keeps snapshots in a plain list that lives only as long as this object, and answers each lookup
 * by scanning that list. Storing appends without checking ids, so a repeated id is kept twice and
 * the id lookup returns the earliest one added. Player queries filter first, then sort with the
 * shared comparator, then skip and limit, so paging always follows the chosen order.
 */
package net.privotia.inventoryrestore.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.service.SortOrder;

public class InMemoryStorage implements Storage {
    private final List<Snapshot> snapshots = new ArrayList<>();

    @Override
    public void storeSnapshot(Snapshot snapshot) {
        snapshots.add(snapshot);
    }

    @Override
    public Optional<Snapshot> getSnapshotById(UUID snapshotId) {
        return snapshots.stream()
                .filter(snapshot -> snapshot.snapshotId().equals(snapshotId))
                .findFirst();
    }

    @Override
    public List<Snapshot> getRecentSnapshotsOfPlayer(UUID playerUniqueId, int offset, int limit, SortOrder sortOrder) {
        // Example: offset 10 and limit 5 return the 11th to 15th matching snapshots in sorted
        // order, or fewer if the player has fewer.
        return snapshots.stream()
                .filter(snapshot -> snapshot.playerUniqueId().equals(playerUniqueId))
                .sorted(SortOrder.snapshotComparator(sortOrder))
                .skip(offset)
                .limit(limit)
                .toList();
    }

    @Override
    public List<Snapshot> getRecentSnapshotsOfPlayer(UUID playerUniqueId, int offset, int limit, SortOrder sortOrder, Snapshot.Cause cause) {
        return snapshots.stream()
                .filter(snapshot -> snapshot.playerUniqueId().equals(playerUniqueId) && snapshot.cause().equals(cause))
                .sorted(SortOrder.snapshotComparator(sortOrder))
                .skip(offset)
                .limit(limit)
                .toList();
    }

}

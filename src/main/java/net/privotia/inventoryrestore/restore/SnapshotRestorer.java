/*
 * Applies a snapshot to one player and also moves them when teleport is set.
 */
package net.privotia.inventoryrestore.restore;

import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;

public interface SnapshotRestorer {
	
	void restoreSnapshot(UUID playerUniqueId, Snapshot snapshot, boolean teleport);
	
}

/*
 * Produces a snapshot of one player's state, tagged with the given cause.
 */
package net.privotia.inventoryrestore.recording;

import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;

public interface SnapshotRecorder {
	
	Snapshot recordSnapshot(UUID playerUniqueId, Snapshot.Cause cause);
	
}

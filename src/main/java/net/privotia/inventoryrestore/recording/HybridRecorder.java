/*
 * Sends each snapshot request to one of two recorders, depending on whether the player is
 * currently online, so callers need not check this themselves.
 */
package net.privotia.inventoryrestore.recording;

import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class HybridRecorder implements SnapshotRecorder {
	
	private final SnapshotRecorder onlineRecorder;
	private final SnapshotRecorder offlineRecorder;
	
	public HybridRecorder(SnapshotRecorder onlineRecorder, SnapshotRecorder offlineRecorder) {
		this.onlineRecorder = onlineRecorder;
		this.offlineRecorder = offlineRecorder;
	}
	
	@Override
	public Snapshot recordSnapshot(UUID playerUniqueId, Snapshot.Cause cause) {
		Player player = Bukkit.getPlayer(playerUniqueId);
		// A null from getPlayer, or a player who is not online, goes to offlineRecorder.
		if (player != null && player.isOnline()) {
			return onlineRecorder.recordSnapshot(playerUniqueId, cause);
		} else {
			return offlineRecorder.recordSnapshot(playerUniqueId, cause);
		}
	}
	
}

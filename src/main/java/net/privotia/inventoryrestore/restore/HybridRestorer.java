/*
 * Sends each restore to the online restorer when the player is loaded and online, and to the
 * offline restorer otherwise, passing the teleport flag through unchanged.
 */
package net.privotia.inventoryrestore.restore;

import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class HybridRestorer implements SnapshotRestorer {
	
	private final SnapshotRestorer onlineRestorer;
	private final SnapshotRestorer offlineRestorer;
	
	public HybridRestorer(SnapshotRestorer onlineRestorer, SnapshotRestorer offlineRestorer) {
		this.onlineRestorer = onlineRestorer;
		this.offlineRestorer = offlineRestorer;
	}
	
	@Override
	public void restoreSnapshot(UUID playerUniqueId, Snapshot snapshot, boolean teleport) {
		Player player = Bukkit.getPlayer(playerUniqueId);
		// A null from getPlayer, for a player not on this server, selects offlineRestorer.
		if (player != null && player.isOnline()) {
			onlineRestorer.restoreSnapshot(playerUniqueId, snapshot, teleport);
		} else {
			offlineRestorer.restoreSnapshot(playerUniqueId, snapshot, teleport);
		}
	}
}

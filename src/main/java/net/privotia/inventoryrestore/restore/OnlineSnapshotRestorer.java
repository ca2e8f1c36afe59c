package net.privotia.inventoryrestore.restore;

import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Applies a snapshot to a loaded, online player and throws otherwise.
 */
public class OnlineSnapshotRestorer implements SnapshotRestorer {
	
	@Override
	public void restoreSnapshot(UUID playerUniqueId, Snapshot snapshot, boolean teleport) {
		Player player = Bukkit.getPlayer(playerUniqueId);
		if (player != null && player.isOnline()) {
			player.getInventory().setContents(snapshot.items());
			player.getEnderChest().setContents(snapshot.enderChest());
			// A death snapshot records a health of 0, and applying that would kill the player again.
			if (snapshot.health() > 0) {
				player.setHealth(snapshot.health());
			}
			player.setFoodLevel(snapshot.foodLevel());
			player.setExperienceLevelAndProgress(snapshot.experience());
			// Effects are added to whatever effects the player already has.
			snapshot.activePotionEffects().forEach(player::addPotionEffect);
			// Resends the inventory to the client after the contents change.
			player.updateInventory();
			// Snapshots recorded from saved data have no location to teleport to.
			if (teleport && snapshot.location() != null) {
				player.teleportAsync(snapshot.location());
			}
		} else {
			throw new IllegalArgumentException("Player is not online");
		}
	}
	
}

/*
 * Captures the live state of an online player directly from the Bukkit Player object, including
 * potion effects and the current location, and wraps it with Snapshot.create. An unknown or
 * offline player raises IllegalArgumentException.
 */
package net.privotia.inventoryrestore.recording;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class OnlineSnapshotRecorder implements SnapshotRecorder {
	
	@Override
	public Snapshot recordSnapshot(UUID playerUniqueId, Snapshot.Cause cause) {
		Player player = Bukkit.getPlayer(playerUniqueId);
		if (player != null && player.isOnline()) {
			ItemStack[] items = player.getInventory().getContents();
			ItemStack[] enderChest = player.getEnderChest().getContents();
			// getHealth returns a double and the cast truncates it, so 19.5 becomes 19.
			int health = (int) player.getHealth();
			int level = player.getLevel();
			int foodLevel = player.getFoodLevel();
			int experience = player.calculateTotalExperiencePoints();
			// The effects are copied into a new ArrayList, so the snapshot holds its own list.
			List<PotionEffect> activePotionEffects = new ArrayList<>(player.getActivePotionEffects());
			Location location = player.getLocation();
			
			return Snapshot.create(playerUniqueId, cause, items, enderChest, health, level, foodLevel, experience, activePotionEffects, location);
		} else {
			throw new IllegalArgumentException("Player is not online");
		}
	}
	
}

/*
 * Opens a read-only style display of a snapshot's inventory or enderchest for a player.
 */
package net.privotia.inventoryrestore.viewer;

import net.privotia.inventoryrestore.model.Snapshot;

import org.bukkit.entity.Player;

public interface SnapshotViewer {

    void openInventory(Player player, Snapshot snapshot);

    void openEnderchest(Player player, Snapshot snapshot);

}

/*
 * Turns a snapshot into item stacks, optionally leaving out its inventory or ender chest contents.
 */
package net.privotia.inventoryrestore.export;

import java.util.List;

import net.privotia.inventoryrestore.model.Snapshot;

import org.bukkit.inventory.ItemStack;

public interface SnapshotExporter {

    List<ItemStack> exportSnapshot(final Snapshot snapshot, final boolean skipInventory, final boolean skipEnderchest);

}

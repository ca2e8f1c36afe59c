/*
 * Ties a created Bukkit inventory to the snapshot it shows and to the set of slots whose clicks
 * must be cancelled. Because the inventory is created with this object as its holder, views can
 * recognise their own inventories through getHolder.
 */
package net.privotia.inventoryrestore.viewer.holder;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import net.privotia.inventoryrestore.model.Snapshot;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

public abstract class SnapshotViewHolder implements InventoryHolder {

    private final Inventory inventory;
    private final Snapshot snapshot;
    /**
     * A slot locked twice is simply stored twice. isLocked does a linear search, which is fine for
     * the few slots of one row.
     */
    private final IntList lockedSlots;

    public SnapshotViewHolder(Snapshot snapshot, int size, Component title) {
        this.inventory = Bukkit.createInventory(this, size, title);
        this.snapshot = snapshot;
        this.lockedSlots = new IntArrayList();
    }

    @NotNull
    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public Snapshot getSnapshot() {
        return snapshot;
    }

    public void lockSlot(int slot) {
        this.lockedSlots.add(slot);
    }

    public boolean isLocked(int slot) {
        return lockedSlots.contains(slot);
    }

}

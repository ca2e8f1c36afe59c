/*
 * Uses 45 slots: 36 main inventory slots, plus a row of 9 for armour, offhand and controls.
 */
package net.privotia.inventoryrestore.viewer.holder;

import net.privotia.inventoryrestore.model.Snapshot;
import net.kyori.adventure.text.Component;

public class InventoryViewHolder extends SnapshotViewHolder {

    public InventoryViewHolder(Snapshot snapshot) {
        super(snapshot, 45, Component.text("Inventory Snapshot"));
    }

}

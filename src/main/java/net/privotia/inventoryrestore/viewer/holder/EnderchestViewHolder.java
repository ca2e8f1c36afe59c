/*
 * Uses 36 slots: 27 enderchest slots in rows 0 to 2, plus a bottom row of 9 control slots.
 */
package net.privotia.inventoryrestore.viewer.holder;

import net.privotia.inventoryrestore.model.Snapshot;
import net.kyori.adventure.text.Component;

public class EnderchestViewHolder extends SnapshotViewHolder {

    public EnderchestViewHolder(Snapshot snapshot) {
        super(snapshot, 36, Component.text("Enderchest Snapshot"));
    }

}

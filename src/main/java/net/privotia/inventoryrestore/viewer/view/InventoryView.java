/*
 * Shows a snapshot's player inventory. The 36 main slots are copied straight across, and armour
 * and offhand go into the bottom row. In that row, 36, 41 and 43 hold gray panes, 37 to 40 hold
 * helmet to boots, 42 holds the offhand, and 44 holds an enderchest button that switches to the
 * enderchest view. fill copies the items, and SnapshotView.open then adds the fixed panes and the
 * button.
 */
package net.privotia.inventoryrestore.viewer.view;

import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.viewer.InventorySnapshotViewer;
import net.privotia.inventoryrestore.viewer.holder.InventoryViewHolder;
import net.privotia.inventoryrestore.viewer.holder.SnapshotViewHolder;
import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryView extends SnapshotView<InventoryViewHolder> implements Listener {

    // Maps a slot of the snapshot's items to a slot of the view
    private enum ExtraSlot {

        /**
         * The source order 39 to 36 is reversed in the targets 37 to 40, so the row reads helmet,
         * chestplate, leggings, boots from left to right.
         */
        HELMET(39, 37, "Helmet"),
        CHESTPLATE(38, 38, "Chestplate"),
        LEGGINGS(37, 39, "Leggings"),
        BOOTS(36, 40, "Boots"),
        OFFHAND(40, 42, "Offhand"),
        ;

        private final int sourceSlot;
        private final int targetSlot;
        /**
         * This name is shown on the white pane when the snapshot has nothing in that slot.
         */
        private final String slotName;

        ExtraSlot(int sourceSlot, int targetSlot, String slotName) {
            this.sourceSlot = sourceSlot;
            this.targetSlot = targetSlot;
            this.slotName = slotName;
        }

    }

    /**
     * These are the row slots that no ExtraSlot uses.
     */
    private static final int[] PLACEHOLDER_SLOTS = new int[] { 36, 41, 43 };
    private static final int SWITCH_BUTTON_SLOT = 44;

    public InventoryView(InventorySnapshotViewer viewer) {
        super(viewer, PLACEHOLDER_SLOTS, SWITCH_BUTTON_SLOT);
    }

    @EventHandler
    private void onInventoryClick(InventoryClickEvent event) {
        handleInventoryClick(event);
    }

    @Override
    public InventoryViewHolder createHolder(Snapshot snapshot) {
        return new InventoryViewHolder(snapshot);
    }

    @Override
    InventoryViewHolder getHolder(Inventory inventory) {
        // Returns null for other inventories, including enderchest views, so clicks there are
        // ignored by this view.
        if(inventory.getHolder() instanceof InventoryViewHolder inventoryViewHolder) {
            return inventoryViewHolder;
        }

        return null;
    }

    @Override
    void fill(InventoryViewHolder inventoryViewHolder) {
        Snapshot snapshot = inventoryViewHolder.getSnapshot();
        // Assumes items() holds at least 41 entries. Slots 0 to 35 copy one to one, and the extra
        // slots read 36 to 40.
        for (int i = 0; i < 36; i++) {
            ItemStack item = snapshot.items()[i];
            if(item != null && !item.isEmpty()) {
                inventoryViewHolder.getInventory().setItem(i, item);
            }
        }

        for (ExtraSlot extraSlot : ExtraSlot.values()) {
            placeExtraSlot(inventoryViewHolder, extraSlot);
        }
    }

    @Override
    ItemStack createSwitchViewButton() {
        ItemStack itemStack = new ItemStack(Material.ENDER_CHEST);

        itemStack.editMeta(itemMeta -> itemMeta.itemName(Component.text("Switch to Enderchest")));

        return itemStack;
    }

    @Override
    void openNextView(InventorySnapshotViewer viewer, Player player, Snapshot snapshot) {
        viewer.openEnderchest(player, snapshot);
    }

    /**
     * An empty or missing item gets a named white pane in its target slot, and that slot is
     * locked. A real item is placed without locking, so clicks on it are not cancelled. For
     * example, with no offhand item, slot 42 shows a pane named Offhand and is locked.
     */
    private void placeExtraSlot(SnapshotViewHolder snapshotViewHolder, ExtraSlot extraSlot) {
        ItemStack slotItem = snapshotViewHolder.getSnapshot().items()[extraSlot.sourceSlot];

        if(slotItem == null || slotItem.isEmpty()) {
            snapshotViewHolder.getInventory().setItem(extraSlot.targetSlot, createExtraSlotPlaceholder(extraSlot.slotName));
            snapshotViewHolder.lockSlot(extraSlot.targetSlot);
            return;
        }

        snapshotViewHolder.getInventory().setItem(extraSlot.targetSlot, slotItem);
    }

}

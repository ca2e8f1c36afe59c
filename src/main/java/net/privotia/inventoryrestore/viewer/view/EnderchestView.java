/*
 * Shows a snapshot's 27 enderchest slots, with a locked bottom row of gray panes and a chest
 * button in slot 35. Clicking the button switches to the inventory view.
 */
package net.privotia.inventoryrestore.viewer.view;

import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.viewer.InventorySnapshotViewer;
import net.privotia.inventoryrestore.viewer.holder.EnderchestViewHolder;
import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class EnderchestView extends SnapshotView<EnderchestViewHolder> implements Listener {

    /**
     * Together with slot 35 this fills the whole bottom row, slots 27 to 35.
     */
    private static final int[] PLACEHOLDER_SLOTS = new int[] { 27, 28, 29, 30, 31, 32, 33, 34 };
    private static final int SWITCH_BUTTON_SLOT = 35;

    public EnderchestView(InventorySnapshotViewer viewer) {
        super(viewer, PLACEHOLDER_SLOTS, SWITCH_BUTTON_SLOT);
    }

    /**
     * Bukkit finds this private handler reflectively once the view is registered as a listener.
     * Every click on any inventory arrives here, and handleInventoryClick filters the ones that
     * belong to this view.
     */
    @EventHandler
    private void onInventoryClick(InventoryClickEvent event) {
        handleInventoryClick(event);
    }

    @Override
    public EnderchestViewHolder createHolder(Snapshot snapshot) {
        return new EnderchestViewHolder(snapshot);
    }

    @Override
    EnderchestViewHolder getHolder(Inventory inventory) {
        // Returns null for any other inventory, including inventory views, so the shared click
        // logic ignores them.
        if(inventory.getHolder() instanceof EnderchestViewHolder enderchestViewHolder) {
            return enderchestViewHolder;
        }

        return null;
    }

    @Override
    void fill(EnderchestViewHolder enderchestViewHolder) {
        Snapshot snapshot = enderchestViewHolder.getSnapshot();
        // This needs the snapshot's enderChest array to hold at least 27 entries, or the loop
        // throws. Null or empty entries leave their slot blank.
        for (int i = 0; i < 27; i++) {
            ItemStack item = snapshot.enderChest()[i];
            if(item != null && !item.isEmpty()) {
                enderchestViewHolder.getInventory().setItem(i, item);
            }
        }
    }

    @Override
    ItemStack createSwitchViewButton() {
        ItemStack itemStack = new ItemStack(Material.CHEST);

        itemStack.editMeta(itemMeta -> itemMeta.itemName(Component.text("Switch to Inventory")));

        return itemStack;
    }

    @Override
    void openNextView(InventorySnapshotViewer viewer, Player player, Snapshot snapshot) {
        viewer.openInventory(player, snapshot);
    }

}

/*
 * Provides the shared flow for both snapshot views. Subclasses supply the holder, the inventory
 * size, the item fill, the switch button and the view to switch to. open builds the holder, lets
 * the subclass fill it, puts locked gray panes and the switch button on top, and shows it.
 * handleInventoryClick cancels clicks on locked slots and, for the switch slot, schedules opening
 * the other view.
 */
package net.privotia.inventoryrestore.viewer.view;

import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.viewer.InventorySnapshotViewer;
import net.privotia.inventoryrestore.viewer.holder.SnapshotViewHolder;
import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public abstract class SnapshotView<H extends SnapshotViewHolder> {

    private final InventorySnapshotViewer viewer;
    private final int[] placeholderSlots;
    private final int switchViewSlot;

    protected SnapshotView(InventorySnapshotViewer viewer, int[] placeholderSlots, int switchViewSlot) {
        this.viewer = viewer;
        this.placeholderSlots = placeholderSlots;
        this.switchViewSlot = switchViewSlot;
    }

    public void open(Player player, Snapshot snapshot) {
        H holder = createHolder(snapshot);

        fill(holder);

        // The panes are placed after fill, so they overwrite anything fill put in these slots.
        // Locking them makes clicks there cancelled.
        for (int placeholderSlot : placeholderSlots) {
            holder.getInventory().setItem(placeholderSlot, createPlaceholder());
            holder.lockSlot(placeholderSlot);
        }

        holder.getInventory().setItem(switchViewSlot, createSwitchViewButton());
        holder.lockSlot(switchViewSlot);

        player.openInventory(holder.getInventory());
    }

    final void handleInventoryClick(InventoryClickEvent event) {
        // Clicks outside any inventory window carry no clicked inventory.
        if(event.getClickedInventory() == null) {
            return;
        }

        // Both views receive every click, so each one acts only on inventories whose holder is its
        // own type.
        H holder = getHolder(event.getClickedInventory());
        if(holder == null) {
            return;
        }

        // getSlot is the index inside the clicked inventory. Because the holder check passed, it
        // refers to this view's slots and not to the player's own inventory.
        if(holder.isLocked(event.getSlot())) {
            event.setCancelled(true);
        }

        // The switch slot is always locked by open, so this click is also cancelled before the
        // view changes.
        if(event.getSlot() == switchViewSlot && event.getWhoClicked() instanceof Player player) {
            // No inventory may be opened inside a click event, so the next view opens a tick later.
            player.getScheduler().run(viewer.owningPlugin(), task -> openNextView(viewer, player, holder.getSnapshot()), null);
        }
    }

    ItemStack createPlaceholder() {
        ItemStack itemStack = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);

        // Hiding the tooltip keeps filler panes from showing a name on hover.
        itemStack.editMeta(itemMeta -> itemMeta.setHideTooltip(true));

        return itemStack;
    }

    ItemStack createExtraSlotPlaceholder(String slotName) {
        ItemStack itemStack = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);

        itemStack.editMeta(itemMeta -> itemMeta.itemName(Component.text(slotName)));

        return itemStack;
    }

    abstract H createHolder(Snapshot snapshot);

    abstract H getHolder(Inventory inventory);

    abstract void fill(H holder);

    abstract ItemStack createSwitchViewButton();

    abstract void openNextView(InventorySnapshotViewer viewer, Player player, Snapshot snapshot);

}

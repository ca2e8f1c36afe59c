// Stand-in for the Paper API's InventoryClickEvent: a click on one slot of an inventory view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event {
    private final HumanEntity whoClicked;
    private final Inventory clickedInventory;
    private final int slot;
    private boolean cancelled;

    /**
     * The clicked inventory is passed in directly; Paper derives it from the view and raw slot.
     */
    public InventoryClickEvent(HumanEntity whoClicked, Inventory clickedInventory, int slot) {
        this.whoClicked = whoClicked;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public int getSlot() {
        return slot;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}

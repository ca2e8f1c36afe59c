/*
 * Joins the inventory view and the enderchest view behind one viewer. Each view gets this object
 * so it can open the other view and reach the owning plugin for scheduling. Clicks are only
 * handled after load registers both views as event listeners, and unload removes them again.
 */
package net.privotia.inventoryrestore.viewer;

import net.privotia.inventoryrestore.lifecycle.Lifecycled;
import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.viewer.view.EnderchestView;
import net.privotia.inventoryrestore.viewer.view.InventoryView;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;

public class InventorySnapshotViewer implements SnapshotViewer, Lifecycled {

    private final Plugin owningPlugin;
    private final InventoryView inventoryView;
    private final EnderchestView enderchestView;

    public InventorySnapshotViewer(Plugin owningPlugin) {
        this.owningPlugin = owningPlugin;
        // Passing this before the constructor finishes is fine here, because the views only store
        // the reference.
        this.inventoryView = new InventoryView(this);
        this.enderchestView = new EnderchestView(this);
    }

    @Override
    public void openInventory(Player player, Snapshot snapshot) {
        inventoryView.open(player, snapshot);
    }

    @Override
    public void openEnderchest(Player player, Snapshot snapshot) {
        enderchestView.open(player, snapshot);
    }

    /**
     * The views use this to schedule the delayed view switch on the player's scheduler.
     */
    public Plugin owningPlugin() {
        return owningPlugin;
    }

    @Override
    public void load() {
        Bukkit.getPluginManager().registerEvents(inventoryView, owningPlugin);
        Bukkit.getPluginManager().registerEvents(enderchestView, owningPlugin);
    }

    @Override
    public void unload() {
        // Unregistering stops click handling, so locked slots in views that are still open are no
        // longer protected.
        HandlerList.unregisterAll(inventoryView);
        HandlerList.unregisterAll(enderchestView);
    }

}

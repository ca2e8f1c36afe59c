// Stand-in for the Paper API's static server facade: hands every call to the stand-in Server.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /**
     * Replaces any server set before; Bukkit throws UnsupportedOperationException when a server is
     * already set.
     */
    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static AsyncScheduler getAsyncScheduler() {
        return server.getAsyncScheduler();
    }

    public static RegionScheduler getRegionScheduler() {
        return server.getRegionScheduler();
    }

    public static GlobalRegionScheduler getGlobalRegionScheduler() {
        return server.getGlobalRegionScheduler();
    }

    public static boolean isPrimaryThread() {
        return server.isPrimaryThread();
    }

    public static boolean isGlobalTickThread() {
        return server.isPrimaryThread();
    }

    /**
     * The entity is ignored here, and ownership means only being on the primary thread. Paper does
     * the same, but Folia checks the region that owns the entity.
     */
    public static boolean isOwnedByCurrentRegion(Entity entity) {
        return server.isPrimaryThread();
    }

    public static boolean isOwnedByCurrentRegion(Location location) {
        return server.isPrimaryThread();
    }

    public static Player getPlayer(UUID uniqueId) {
        return server.getPlayer(uniqueId);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uniqueId) {
        return server.getOfflinePlayer(uniqueId);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }
}

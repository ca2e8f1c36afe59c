/*
 * Records and saves a snapshot through the service whenever a player joins, quits or dies, tagging
 * each snapshot with the matching cause so they can be told apart later.
 */
package net.privotia.inventoryrestore.listener;

import javax.inject.Inject;

import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.service.Service;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    private final Service service;

    /**
     * Marked for injection, but PluginLifecycler also builds it directly with the bound service.
     */
    @Inject
    public PlayerListener(Service service) {
        this.service = service;
    }

    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent event) {
        service.recordAndSave(event.getPlayer().getUniqueId(), Snapshot.Cause.JOIN);
    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        service.recordAndSave(event.getPlayer().getUniqueId(), Snapshot.Cause.QUIT);
    }

    @EventHandler
    private void onPlayerDeath(PlayerDeathEvent event) {
        service.recordAndSave(event.getPlayer().getUniqueId(), Snapshot.Cause.DEATH);
    }
}

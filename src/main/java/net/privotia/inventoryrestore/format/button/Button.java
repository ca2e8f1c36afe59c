/*
 * Action a player triggers; it reports its own type and runs itself against the service.
 */
package net.privotia.inventoryrestore.format.button;

import net.privotia.inventoryrestore.service.Service;

import org.bukkit.entity.Player;

public interface Button<B extends Button<B>> {
    ButtonType<B> type();
    void execute(Player player, Service service);
}

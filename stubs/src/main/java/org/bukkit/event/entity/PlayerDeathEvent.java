// Stand-in for the Paper API's PlayerDeathEvent, fired before the dead player's items drop.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerDeathEvent extends PlayerEvent {
    public PlayerDeathEvent(Player player) {
        super(player);
    }
}

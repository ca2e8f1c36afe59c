// Stand-in for Paper's PlayerGameConnection: the connection of a player in the game.
package io.papermc.paper.connection;

import org.bukkit.entity.Player;

public record PlayerGameConnection(Player getPlayer) implements PlayerCommonConnection {
}

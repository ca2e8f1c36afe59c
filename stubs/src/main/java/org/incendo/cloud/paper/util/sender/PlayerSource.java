// Stand-in for cloud-paper's PlayerSource: a command source that is a player.
package org.incendo.cloud.paper.util.sender;

import org.bukkit.entity.Player;

public record PlayerSource(Player source) implements Source {
}

// Stand-in for cloud-paper's Source: the command sender behind a cloud command source.
package org.incendo.cloud.paper.util.sender;

import org.bukkit.command.CommandSender;

public interface Source {
    CommandSender source();
}

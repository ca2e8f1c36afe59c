// Stand-in for the Paper API's command block sender; the stand-in server has no command blocks.
package org.bukkit.command;

import org.bukkit.block.Block;

public interface BlockCommandSender extends CommandSender {
    Block getBlock();
}

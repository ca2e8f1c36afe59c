// Stand-in for cloud-paper's PaperSimpleSenderMapper: players become PlayerSource, any other sender a plain Source.
package org.incendo.cloud.paper.util.sender;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.incendo.cloud.SenderMapper;

public final class PaperSimpleSenderMapper {
    private PaperSimpleSenderMapper() {
    }

    private record ConsoleSource(CommandSender source) implements Source {
    }

    public static SenderMapper<CommandSender, Source> simpleSenderMapper() {
        return SenderMapper.create(
            sender -> sender instanceof Player player ? new PlayerSource(player) : new ConsoleSource(sender),
            Source::source);
    }
}

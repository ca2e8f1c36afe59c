// Stand-in for cloud-paper's PaperCommandManager on the real cloud-core: registers the manager's
// root commands with the stand-in server, stores the Bukkit sender for parsers, registers
// cloud-bukkit's default captions and asks the sender for permissions.
package org.incendo.cloud.paper;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.incendo.cloud.CommandManager;
import org.incendo.cloud.SenderMapper;
import org.incendo.cloud.bukkit.BukkitCommandContextKeys;
import org.incendo.cloud.bukkit.BukkitDefaultCaptionsProvider;
import org.incendo.cloud.execution.ExecutionCoordinator;
import org.incendo.cloud.internal.CommandRegistrationHandler;
import org.incendo.cloud.suggestion.Suggestion;

import standin.CommandHandler;

public class PaperCommandManager<C> extends CommandManager<C> implements CommandHandler {
    private final SenderMapper<CommandSender, C> senderMapper;

    private PaperCommandManager(ExecutionCoordinator<C> executionCoordinator, SenderMapper<CommandSender, C> senderMapper) {
        super(executionCoordinator, CommandRegistrationHandler.nullCommandRegistrationHandler());
        this.senderMapper = senderMapper;
        registerCommandPreProcessor(context -> context.commandContext()
            .store(BukkitCommandContextKeys.BUKKIT_COMMAND_SENDER, senderMapper.reverse(context.commandContext().sender())));
        captionRegistry().registerProvider(new BukkitDefaultCaptionsProvider<>());
    }

    public static <C> Builder<C> builder(SenderMapper<CommandSender, C> senderMapper) {
        return new Builder<>(senderMapper);
    }

    @Override
    public boolean hasPermission(C sender, String permission) {
        return permission.isEmpty() || senderMapper.reverse(sender).hasPermission(permission);
    }

    @Override
    public boolean handles(String label) {
        return commandTree().rootNodes().stream().anyMatch(node -> node.component().aliases().contains(label) || node.component().name().equals(label));
    }

    @Override
    public CompletableFuture<?> execute(CommandSender sender, String input) {
        return commandExecutor().executeCommand(senderMapper.map(sender), input);
    }

    @Override
    public List<String> complete(CommandSender sender, String input) {
        return suggestionFactory().suggestImmediately(senderMapper.map(sender), input).list().stream().map(Suggestion::suggestion).toList();
    }

    public static final class Builder<C> {
        private final SenderMapper<CommandSender, C> senderMapper;
        private ExecutionCoordinator<C> executionCoordinator = ExecutionCoordinator.simpleCoordinator();

        private Builder(SenderMapper<CommandSender, C> senderMapper) {
            this.senderMapper = senderMapper;
        }

        public Builder<C> executionCoordinator(ExecutionCoordinator<C> executionCoordinator) {
            this.executionCoordinator = executionCoordinator;
            return this;
        }

        /**
         * The plugin argument is ignored, and the manager is handed to the server at once rather
         * than on Paper's command registration lifecycle event.
         */
        public PaperCommandManager<C> buildOnEnable(Plugin plugin) {
            PaperCommandManager<C> manager = new PaperCommandManager<>(executionCoordinator, senderMapper);
            Bukkit.getServer().registerCommandHandler(manager);
            return manager;
        }
    }
}

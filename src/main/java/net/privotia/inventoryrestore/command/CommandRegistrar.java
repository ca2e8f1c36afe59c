/*
 * Builds the Paper command manager for the owning plugin and registers the command tree. First
 * come the default exception handlers, then the snapshot argument parser, then the commands
 * produced by Commands, which share the same lifecycle holder. The manager is built with
 * buildOnEnable in the constructor, and registerCommands then fills it.
 */
package net.privotia.inventoryrestore.command;

import net.privotia.inventoryrestore.lifecycle.PluginLifecycler;
import net.privotia.inventoryrestore.model.Snapshot;

import org.bukkit.plugin.Plugin;
import org.incendo.cloud.execution.ExecutionCoordinator;
import org.incendo.cloud.minecraft.extras.MinecraftExceptionHandler;
import org.incendo.cloud.paper.PaperCommandManager;
import org.incendo.cloud.paper.util.sender.PaperSimpleSenderMapper;
import org.incendo.cloud.paper.util.sender.Source;
import org.incendo.cloud.parser.ParserDescriptor;

public class CommandRegistrar {

    private final PaperCommandManager<Source> commandManager ;
    private final PluginLifecycler pluginLifecycler;

    public CommandRegistrar(Plugin owningPlugin, PluginLifecycler pluginLifecycler) {
        // Create the Paper command manager
        this.commandManager = PaperCommandManager.builder(
                PaperSimpleSenderMapper.simpleSenderMapper()
        ).executionCoordinator(ExecutionCoordinator.asyncCoordinator()).buildOnEnable(owningPlugin);

        this.pluginLifecycler = pluginLifecycler;
    }

    public void registerCommands() {
        // Register the default exception handlers
        MinecraftExceptionHandler
                .<Source>create(sender -> sender.source())
                .defaultHandlers()
                .registerTo(commandManager);

        var snapshotParserDescriptor = ParserDescriptor.parserDescriptor(
                new SnapshotParser(pluginLifecycler),
                Snapshot.class
        );
        // Registering the descriptor lets Snapshot arguments be resolved by type. Commands also
        // receives this same descriptor so it can refer to it directly.
        commandManager.parserRegistry().registerParser(snapshotParserDescriptor);

        var commands = new Commands(
                pluginLifecycler,
                snapshotParserDescriptor
        );
        commandManager.command(commands);
    }
}

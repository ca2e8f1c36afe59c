/*
 * Defines the command tree under the root literal inventoryrestore, with aliases invrestore and
 * ir, and returns eight subcommands to the command manager. Each subcommand checks its own
 * permission node, parses its arguments with Cloud parsers, and hands the work to the service
 * reached through the lifecycle holder's bindings. Every handler looks up those bindings at the
 * moment it runs. Snapshot arguments use the descriptor passed in from the registrar, which
 * resolves a UUID through storage. Only export and open are restricted to player senders; the
 * other six accept any Source.
 */
package net.privotia.inventoryrestore.command;

import java.util.List;
import java.util.UUID;

import net.privotia.inventoryrestore.lifecycle.PluginLifecycler;
import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.service.SortOrder;
import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.incendo.cloud.Command;
import org.incendo.cloud.CommandFactory;
import org.incendo.cloud.CommandManager;
import org.incendo.cloud.paper.util.sender.PlayerSource;
import org.incendo.cloud.paper.util.sender.Source;
import org.incendo.cloud.parser.ParserDescriptor;
import org.incendo.cloud.parser.flag.CommandFlag;
import org.incendo.cloud.parser.standard.EnumParser;
import org.incendo.cloud.parser.standard.IntegerParser;

public class Commands implements CommandFactory<Source> {

    private final PluginLifecycler pluginLifecycler;
    /**
     * Shared by details, restore, export and open, so all four parse snapshot IDs the same way.
     */
    private final ParserDescriptor<Source, Snapshot> snapshotParser;

    public Commands(final PluginLifecycler pluginLifecycler, final ParserDescriptor<Source, Snapshot> snapshotParserDescriptor) {
        this.pluginLifecycler = pluginLifecycler;
        this.snapshotParser = snapshotParserDescriptor;
    }

    @Override
    public @NonNull List<@NonNull Command<? extends Source>> createCommands(
            @NonNull CommandManager<Source> commandManager
    ) {
        // The same root builder is passed to every method. Cloud builders return a new builder
        // from each call, so each subcommand's literal, permission and arguments stay separate
        // from the others.
        final var rootCommand = commandManager
                .commandBuilder("inventoryrestore", "invrestore", "ir");
        return List.of(
                reload(rootCommand),
                list(rootCommand),
                save(rootCommand),
                details(rootCommand),
                restore(rootCommand),
                export(rootCommand),
                open(rootCommand),
                debug(rootCommand)
        );
    }

    // ==================== reload ==================== //
    private @NonNull Command<Source> reload(Command.Builder<Source> rootCommand) {
        return rootCommand
                .literal("reload")
                .permission("inventoryrestore.reload")
                .handler(ctx -> {
                    // Unload runs before load. Handlers call bindings() each time they run rather
                    // than keeping the result, so later commands use whatever the lifecycler holds
                    // after this reload.
                    pluginLifecycler.unload();
                    pluginLifecycler.load();
                    ctx.sender().source().sendMessage(Component.translatable("ir.reloaded"));
                })
                .build();
    }

    // ==================== list ==================== //
    private @NonNull Command<Source> list(Command.Builder<Source> rootCommand) {
        return rootCommand
                .literal("list")
                .permission("inventoryrestore.list")
                .required("target", BetterOfflinePlayerParser.offlinePlayerParser())
                .required("page", IntegerParser.integerParser(1))
                .flag(
                        CommandFlag.builder("cause")
                                .withComponent(EnumParser.enumParser(Snapshot.Cause.class))
                                .build()
                )
                .flag(
                        CommandFlag.builder("sort")
                                .withComponent(EnumParser.enumParser(SortOrder.class))
                                .build()
                )
                .handler(ctx -> {
                    final OfflinePlayer target = ctx.get("target");
                    final int page = ctx.get("page");
                    // Without --cause this is null, and it is passed to the service unchanged.
                    final Snapshot.Cause cause = ctx.flags().get("cause");
                    // If --sort is omitted, the order defaults to DESCENDING.
                    final SortOrder sortOrder = ctx.flags().getValue("sort", SortOrder.DESCENDING);

                    pluginLifecycler.bindings().service().showSnapshotList(
                            ctx.sender().source(),
                            target.getUniqueId(),
                            cause,
                            sortOrder,
                            page
                    );
                })
                .build();
    }

    // ==================== save ==================== //
    private @NonNull Command<Source> save(Command.Builder<Source> rootCommand) {
        return rootCommand
                .literal("save")
                .permission("inventoryrestore.save")
                .required("target", BetterOfflinePlayerParser.offlinePlayerParser())
                .handler(ctx -> {
                    final OfflinePlayer target = ctx.get("target");
                    // Records a snapshot with cause MANUAL. The confirmation below is sent only if
                    // this call returns without throwing.
                    pluginLifecycler.bindings().service().recordAndSave(target.getUniqueId(), Snapshot.Cause.MANUAL);
                    ctx.sender().source().sendMessage(Component.translatable("ir.saved"));
                })
                .build();
    }

    // ==================== details ==================== //
    private @NonNull Command<Source> details(Command.Builder<Source> rootCommand) {
        return rootCommand
                .literal("details")
                .permission("inventoryrestore.details")
                .required("snapshot", snapshotParser)
                .handler(ctx -> {
                    final Snapshot snapshot = ctx.get("snapshot");
                    pluginLifecycler.bindings().service().showSnapshotDetails(ctx.sender().source(), snapshot);
                })
                .build();
    }

    // ==================== restore ==================== //
    private @NonNull Command<Source> restore(Command.Builder<Source> rootCommand) {
        return rootCommand
                .literal("restore")
                .permission("inventoryrestore.restore")
                .required("snapshot", snapshotParser)
                .flag(CommandFlag.builder("target")
                        .withComponent(BetterOfflinePlayerParser.offlinePlayerParser())
                        .build()
                )
                .flag(CommandFlag.builder("no-teleport")
                        .build()
                )
                .handler(ctx -> {
                    final Snapshot snapshot = ctx.get("snapshot");
                    // With --target the snapshot goes to that player; otherwise it goes to the
                    // player it was taken from. For example, restoring A's snapshot with --target
                    // B passes B's UUID.
                    final UUID targetUUID = ctx.flags()
                            .<OfflinePlayer>getValue("target")
                            .map(OfflinePlayer::getUniqueId)
                            .orElse(snapshot.playerUniqueId());
                    // Teleporting is on by default, and the value-less --no-teleport flag turns it
                    // off.
                    final boolean teleport = !ctx.flags().hasFlag("no-teleport");

                    pluginLifecycler.bindings().service().restoreSnapshot(
                            ctx.sender().source(),
                            snapshot,
                            targetUUID,
                            teleport
                    );
                    ctx.sender().source().sendMessage(Component.translatable("ir.restored"));
                })
                .build();
    }

    // ==================== export ==================== //
    private @NonNull Command<PlayerSource> export(Command.Builder<Source> rootCommand) {
        return rootCommand
                .literal("export")
                .senderType(PlayerSource.class)
                .permission("inventoryrestore.export")
                .required("snapshot", snapshotParser)
                .flag(CommandFlag.builder("skip-inventory")
                        .build()
                )
                .flag(CommandFlag.builder("skip-enderchest")
                        .build()
                )
                .handler(ctx -> {
                    final Snapshot snapshot = ctx.get("snapshot");
                    // Both skip flags take no value; when neither is given, both booleans are
                    // false.
                    final boolean skipInventory = ctx.flags().hasFlag("skip-inventory");
                    final boolean skipEnderchest = ctx.flags().hasFlag("skip-enderchest");

                    pluginLifecycler.bindings().service().exportSnapshot(
                            ctx.sender().source(),
                            snapshot,
                            skipInventory,
                            skipEnderchest
                    );
                    ctx.sender().source().sendMessage(Component.translatable("ir.exported"));
                })
                .build();
    }

    // ==================== open ==================== //
    private @NonNull Command<PlayerSource> open(Command.Builder<Source> rootCommand) {
        return rootCommand
                .literal("open")
                .senderType(PlayerSource.class)
                .permission("inventoryrestore.open")
                .required("snapshot", snapshotParser)
                .handler(ctx -> {
                    final Snapshot snapshot = ctx.get("snapshot");
                    // The sender is a PlayerSource here, which senderType above guarantees.
                    pluginLifecycler.bindings().service().openSnapshot(ctx.sender().source(), snapshot);
                })
                .build();
    }

    // ==================== debug ==================== //
    private @NonNull Command<Source> debug(Command.Builder<Source> rootCommand) {
        return rootCommand
                .literal("debug")
                .permission("inventoryrestore.debug")
                .handler(ctx -> {
                    // Replies with a fixed plain string and touches no plugin state.
                    ctx.sender().source().sendMessage("*chirp* *chirp*");
                })
                .build();
    }
}

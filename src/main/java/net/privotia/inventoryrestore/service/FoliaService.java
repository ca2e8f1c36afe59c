/*
 * Runs snapshot actions under Folia's region-threaded scheduling. Most public methods check a
 * permission on the calling thread. They then hand storage queries to the async scheduler, and
 * hand work that touches a player, entity or command sender to the thread that owns that target.
 * Id-based overloads load the snapshot through withSnapshot and then call the overload taking a
 * Snapshot, which checks its permission again. The private executors wrap Folia's entity, region,
 * global and async schedulers, and every one but async runs the command inline when the current
 * thread already owns the target. Failures in each CompletableFuture chain are logged through
 * logFailure and are not returned to the caller.
 */
package net.privotia.inventoryrestore.service;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

import net.privotia.inventoryrestore.export.SnapshotExporter;
import net.privotia.inventoryrestore.format.Format;
import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.model.Snapshot.Cause;
import net.privotia.inventoryrestore.recording.SnapshotRecorder;
import net.privotia.inventoryrestore.restore.SnapshotRestorer;
import net.privotia.inventoryrestore.storage.Storage;
import net.privotia.inventoryrestore.viewer.SnapshotViewer;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FoliaService implements Service {

    private static final Logger log = LoggerFactory.getLogger(FoliaService.class);

    /**
     * Passed as the owner to every scheduler call made here.
     */
    private final Plugin owningPlugin;
    private final Format format;
    private final SnapshotRecorder snapshotRecorder;
    private final SnapshotRestorer snapshotRestorer;
    private final SnapshotExporter snapshotExporter;
    private final SnapshotViewer snapshotViewer;
    private final Storage storage;


    public FoliaService(
            Plugin owningPlugin,
            Format format,
            SnapshotRecorder snapshotRecorder,
            SnapshotRestorer snapshotRestorer,
            SnapshotExporter snapshotExporter,
            SnapshotViewer snapshotViewer,
            Storage storage
    ) {
        this.owningPlugin = owningPlugin;
        this.format = format;
        this.snapshotRecorder = snapshotRecorder;
        this.snapshotRestorer = snapshotRestorer;
        this.snapshotExporter = snapshotExporter;
        this.snapshotViewer = snapshotViewer;
        this.storage = storage;
    }

    @Override
    public void recordAndSave(final UUID playerUniqueId, final Cause cause) {
        // playerUniqueId(...) is evaluated when this method is called. Recording therefore runs on
        // the player's region thread if they are online at that moment, or on an async task if
        // they are not. Storing always follows on a fresh async task, so the caller never waits
        // for storage.
        CompletableFuture.supplyAsync(() -> snapshotRecorder.recordSnapshot(playerUniqueId, cause), playerUniqueId(playerUniqueId))
                .thenAcceptAsync(storage::storeSnapshot, async())
                .exceptionally(logFailure("record and save a snapshot"));
    }

    @Override
    public void showSnapshotList(final CommandSender sender, final UUID playerUniqueId, final @Nullable Cause causeFilter, final SortOrder sortOrder, final int page) {
        // The check runs on the calling thread before anything is scheduled, so a denied sender is
        // answered at once and no query starts.
        if (!sender.hasPermission("inventoryrestore.list")) {
            sender.sendMessage(Component.translatable("ir.no_permission"));
            return;
        }
        // Pages are 1-based with 10 entries each, so page 3 gives offset 20.
        final int limit = 10;
        // page is not bounded here: page 0 gives offset -10, which is passed to storage unchanged.
        final int offset = (page - 1) * limit;
        // The query runs on the async scheduler, and the formatted list is sent on the sender's
        // own thread. sender(sender) is evaluated while the chain is built, so an unhandled sender
        // type throws straight to this method's caller.
        CompletableFuture.supplyAsync(() -> {
            // A null filter selects the storage overload without a cause, so snapshots of every
            // cause are listed.
            if (causeFilter != null) {
                return storage.getRecentSnapshotsOfPlayer(playerUniqueId, offset, limit, sortOrder, causeFilter);
            }
            return storage.getRecentSnapshotsOfPlayer(playerUniqueId, offset, limit, sortOrder);
        }, async()).thenAcceptAsync(snapshots -> {
            sender.sendMessage(format.formatList(snapshots, page, playerUniqueId, causeFilter, sortOrder));
        }, sender(sender)).exceptionally(logFailure("list snapshots"));
    }

    @Override
    public void showSnapshotDetails(final CommandSender sender, final Snapshot snapshot) {
        if (!sender.hasPermission("inventoryrestore.details")) {
            sender.sendMessage(Component.translatable("ir.no_permission"));
            return;
        }
        // Formatting and sending run on the thread that owns the sender, inline if the caller is
        // already there.
        sender(sender).execute(() -> sender.sendMessage(format.formatDetails(snapshot)));
    }

    @Override
    public void showSnapshotDetails(final CommandSender sender, final UUID snapshotId) {
        // This check repeats the one in the Snapshot overload so that a denied sender is answered
        // before any storage lookup starts.
        if (!sender.hasPermission("inventoryrestore.details")) {
            sender.sendMessage(Component.translatable("ir.no_permission"));
            return;
        }
        withSnapshot(sender, snapshotId, snapshot -> showSnapshotDetails(sender, snapshot));
    }

    @Override
    public void restoreSnapshot(final CommandSender sender, final Snapshot snapshot, final UUID targetUniqueId, final boolean teleport) {
        if (!sender.hasPermission("inventoryrestore.restore")) {
            sender.sendMessage(Component.translatable("ir.no_permission"));
            return;
        }
        // The work goes to the target's region thread if the target is online when this runs,
        // otherwise to an async task. The sender's thread is not involved, and the restorer
        // receives only the target's id.
        playerUniqueId(targetUniqueId).execute(() -> snapshotRestorer.restoreSnapshot(targetUniqueId, snapshot, teleport));
    }

    @Override
    public void restoreSnapshot(final CommandSender sender, final UUID snapshotId, final UUID targetUniqueId, final boolean teleport) {
        if (!sender.hasPermission("inventoryrestore.restore")) {
            sender.sendMessage(Component.translatable("ir.no_permission"));
            return;
        }
        withSnapshot(sender, snapshotId, snapshot -> restoreSnapshot(sender, snapshot, targetUniqueId, teleport));
    }

    @Override
    public void restoreSnapshot(final CommandSender sender, final Snapshot snapshot, final boolean teleport) {
        // Restores to the player the snapshot was taken from. The permission check happens in the
        // delegate.
        restoreSnapshot(sender, snapshot, snapshot.playerUniqueId(), teleport);
    }

    @Override
    public void restoreSnapshot(final CommandSender sender, final UUID snapshotId, final boolean teleport) {
        // There is no early check here: the lookup always runs, and the permission is checked in
        // the four-argument Snapshot overload after loading.
        withSnapshot(sender, snapshotId, snapshot -> restoreSnapshot(sender, snapshot, teleport));
    }

    @Override
    public void openSnapshot(final Player sender, final Snapshot snapshot) {
        if (!sender.hasPermission("inventoryrestore.open")) {
            sender.sendMessage(Component.translatable("ir.no_permission"));
            return;
        }
        // The viewer is opened on the thread that owns the requesting player.
        entity(sender).execute(() -> snapshotViewer.openInventory(sender, snapshot));
    }

    @Override
    public void openSnapshot(final Player sender, final UUID snapshotId) {
        if (!sender.hasPermission("inventoryrestore.open")) {
            sender.sendMessage(Component.translatable("ir.no_permission"));
            return;
        }
        withSnapshot(sender, snapshotId, snapshot -> openSnapshot(sender, snapshot));
    }

    @SuppressWarnings("UnstableApiUsage")
    @Override
    public void exportSnapshot(final Player sender, final Snapshot snapshot, final boolean skipInventory, final boolean skipEnderchest) {
        if (!sender.hasPermission("inventoryrestore.export")) {
            sender.sendMessage(Component.translatable("ir.no_permission"));
            return;
        }
        // The exporter's result is given to the player on the player's own thread, with both skip
        // flags passed through unchanged.
        entity(sender).execute(() -> sender.give(snapshotExporter.exportSnapshot(snapshot, skipInventory, skipEnderchest), true));
    }

    @Override
    public void exportSnapshot(final Player sender, final UUID snapshotId, final boolean skipInventory, final boolean skipEnderchest) {
        if (!sender.hasPermission("inventoryrestore.export")) {
            sender.sendMessage(Component.translatable("ir.no_permission"));
            return;
        }
        withSnapshot(sender, snapshotId, snapshot -> exportSnapshot(sender, snapshot, skipInventory, skipEnderchest));
    }

    /**
     * Shared by every id-based overload. An empty lookup result sends ir.snapshot_not_found to the
     * sender instead of calling the consumer. A failing lookup is only logged, so the sender gets
     * no message.
     */
    private void withSnapshot(final CommandSender sender, final UUID snapshotId, final Consumer<Snapshot> snapshotConsumer) {
        // The lookup runs on the async scheduler. The callback runs on the sender's owning thread;
        // each consumer passed here then moves its work to the right thread itself.
        CompletableFuture.supplyAsync(() -> storage.getSnapshotById(snapshotId), async())
                .thenAcceptAsync(
                        optionalSnapshot -> optionalSnapshot
                                .ifPresentOrElse(snapshotConsumer, () -> sender.sendMessage(Component.translatable("ir.snapshot_not_found"))),
                        sender(sender)
                ).exceptionally(logFailure("look up a snapshot"));
    }

    /**
     * Builds the handler for exceptionally. It logs the action name with the throwable, which is
     * usually a CompletionException wrapping the stage's own exception. It then returns null, so
     * the final future completes normally and nothing is rethrown.
     */
    private static Function<Throwable, Void> logFailure(final String action) {
        return throwable -> {
            log.error("Failed to {}", action, throwable);
            return null;
        };
    }


    /**
     * If the current region owns the entity, the command runs inline. Otherwise it goes to the
     * entity's own scheduler, which follows the entity across regions. With a null retired
     * callback, nothing runs in its place if the entity is removed before the task starts.
     */
    private Executor entity(final Entity entity) {
        return command -> {
            if (Bukkit.isOwnedByCurrentRegion(entity)) {
                command.run();
            } else {
                entity.getScheduler().run(owningPlugin, task -> command.run(), null);
            }
        };
    }


    /**
     * Same pattern for a fixed location; it is used for command blocks, whose block stays in one
     * region.
     */
    private Executor location(final Location location) {
        return command -> {
            if (Bukkit.isOwnedByCurrentRegion(location)) {
                command.run();
            } else {
                Bukkit.getRegionScheduler().run(owningPlugin, location, task -> command.run());
            }
        };
    }


    /**
     * Used for the console: work runs on the global region tick thread, inline if the caller is
     * already on it.
     */
    private Executor global() {
        return command -> {
            if (Bukkit.isGlobalTickThread()) {
                command.run();
            } else {
                Bukkit.getGlobalRegionScheduler().run(owningPlugin, task -> command.run());
            }
        };
    }


    /**
     * Unlike the other executors, this one always submits a new task through runNow, even when
     * called from an async thread.
     */
    private Executor async() {
        return command -> Bukkit.getAsyncScheduler().runNow(owningPlugin, task -> command.run());
    }


    /**
     * Maps a sender to the executor that owns it: entities (including players) by entity, command
     * blocks by block location, and the console by the global region. Any other sender type throws
     * IllegalArgumentException as soon as the executor is requested.
     */
    private Executor sender(final CommandSender sender) {
        return switch (sender){
            case final Entity entitySender-> entity(entitySender);
            case final BlockCommandSender blockSender -> location(blockSender.getBlock().getLocation());
            case final ConsoleCommandSender consoleSender -> global();
            default -> throw new IllegalArgumentException("Unsupported command sender type: " + sender.getClass().getName());
        };
    }


    private Executor playerUniqueId(final UUID playerUniqueId) {
        // Null in case the player is offline
        final Player targetPlayer = Bukkit.getPlayer(playerUniqueId);
        // isOnline is checked as well as non-null. The choice is fixed when the executor is built
        // and is not revisited when it runs.
        if (targetPlayer != null && targetPlayer.isOnline()) {
            return entity(targetPlayer);
        }
        return async();
    }

}

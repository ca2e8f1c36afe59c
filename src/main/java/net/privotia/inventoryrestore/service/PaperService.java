/*
 * Runs snapshot actions under Paper's single-main-thread model. Permission-checked methods hand
 * storage queries to an async Bukkit task. Recording, messages, restores, viewers and item grants
 * go back to the main thread through sync(). Id-based overloads load the snapshot through
 * withSnapshot and then call the Snapshot overload, which checks its permission again. sync() runs
 * inline on the primary thread and otherwise queues a task. async() always starts a new task, and
 * chain failures are logged through logFailure.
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
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaperService implements Service {

    private static final Logger log = LoggerFactory.getLogger(PaperService.class);

    /**
     * Passed as the owner to every scheduled task.
     */
    private final Plugin owningPlugin;
    private final Format format;
    private final SnapshotRecorder snapshotRecorder;
    private final SnapshotRestorer snapshotRestorer;
    private final SnapshotExporter snapshotExporter;
    private final SnapshotViewer snapshotViewer;
    private final Storage storage;


    public PaperService(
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
        // Recording runs on the main thread (inline if called there), then storing runs on a new
        // async task. The caller therefore never waits for storage I/O.
        CompletableFuture.supplyAsync(() -> snapshotRecorder.recordSnapshot(playerUniqueId, cause), sync())
                .thenAcceptAsync(storage::storeSnapshot, async())
                .exceptionally(logFailure("record and save a snapshot"));
    }

    @Override
    public void showSnapshotList(final CommandSender sender, final UUID playerUniqueId, final @Nullable Cause causeFilter, final SortOrder sortOrder, final int page) {
        // Checked on the calling thread before any task is created, so a denied sender is answered
        // at once.
        if (!sender.hasPermission("inventoryrestore.list")) {
            sender.sendMessage(Component.translatable("ir.no_permission"));
            return;
        }
        // Pages are 1-based with 10 entries each, so page 3 gives offset 20.
        final int limit = 10;
        // page is not bounded here: page 0 gives offset -10, which goes to storage unchanged.
        final int offset = (page - 1) * limit;
        // The query runs off the main thread. The result is formatted and sent back on the main
        // thread.
        CompletableFuture.supplyAsync(() -> {
            // A null filter selects the storage overload without a cause, listing snapshots of
            // every cause.
            if (causeFilter != null) {
                return storage.getRecentSnapshotsOfPlayer(playerUniqueId, offset, limit, sortOrder, causeFilter);
            }
            return storage.getRecentSnapshotsOfPlayer(playerUniqueId, offset, limit, sortOrder);
        }, async()).thenAcceptAsync(snapshots -> {
            sender.sendMessage(format.formatList(snapshots, page, playerUniqueId, causeFilter, sortOrder));
        }, sync()).exceptionally(logFailure("list snapshots"));
    }

    @Override
    public void showSnapshotDetails(final CommandSender sender, final Snapshot snapshot) {
        if (!sender.hasPermission("inventoryrestore.details")) {
            sender.sendMessage(Component.translatable("ir.no_permission"));
            return;
        }
        // Sent on the main thread, inline when the caller is already there.
        sync().execute(() -> sender.sendMessage(format.formatDetails(snapshot)));
    }

    @Override
    public void showSnapshotDetails(final CommandSender sender, final UUID snapshotId) {
        // Checked before the lookup so a denied sender costs no storage query.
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
        // The restore always runs on the main thread, whether or not the target is online. The
        // restorer receives only the target's id.
        sync().execute(() -> snapshotRestorer.restoreSnapshot(targetUniqueId, snapshot, teleport));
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
        // The target is the player the snapshot belongs to. The permission is checked in the
        // delegate.
        restoreSnapshot(sender, snapshot, snapshot.playerUniqueId(), teleport);
    }

    @Override
    public void restoreSnapshot(final CommandSender sender, final UUID snapshotId, final boolean teleport) {
        // There is no early check: the lookup always runs, and the permission is checked in the
        // Snapshot overload after loading.
        withSnapshot(sender, snapshotId, snapshot -> restoreSnapshot(sender, snapshot, teleport));
    }

    @Override
    public void openSnapshot(final Player sender, final Snapshot snapshot) {
        if (!sender.hasPermission("inventoryrestore.open")) {
            sender.sendMessage(Component.translatable("ir.no_permission"));
            return;
        }
        // Inventory views are opened on the main thread.
        sync().execute(() -> snapshotViewer.openInventory(sender, snapshot));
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
        // The exporter's result is given to the player on the main thread, with both skip flags
        // passed through unchanged.
        sync().execute(() -> sender.give(snapshotExporter.exportSnapshot(snapshot, skipInventory, skipEnderchest), true));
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
     * Shared by every id-based overload. An empty result sends ir.snapshot_not_found instead of
     * calling the consumer. A failing lookup is only logged, so the sender gets no message.
     */
    private void withSnapshot(final CommandSender sender, final UUID snapshotId, final Consumer<Snapshot> snapshotConsumer) {
        // The lookup runs on an async task. The callback runs back on the main thread, where the
        // consumers' own sync() calls then run inline.
        CompletableFuture.supplyAsync(() -> storage.getSnapshotById(snapshotId), async())
                .thenAcceptAsync(
                        optionalSnapshot -> optionalSnapshot
                                .ifPresentOrElse(snapshotConsumer, () -> sender.sendMessage(Component.translatable("ir.snapshot_not_found"))),
                        sync()
                ).exceptionally(logFailure("look up a snapshot"));
    }

    /**
     * Logs the action name with the throwable, usually a CompletionException wrapping the stage's
     * own exception. Returning null lets the future complete normally, so nothing is rethrown.
     */
    private static Function<Throwable, Void> logFailure(final String action) {
        return throwable -> {
            log.error("Failed to {}", action, throwable);
            return null;
        };
    }


    /**
     * On the primary thread the command runs inline. Otherwise runTask queues it for a later
     * main-thread tick, so it runs after the caller returns.
     */
    private Executor sync() {
        return command -> {
            if (Bukkit.isPrimaryThread()) {
                command.run();
            } else {
                Bukkit.getScheduler().runTask(owningPlugin, command);
            }
        };
    }

    /**
     * Always submits a new async task, even when the caller is already off the main thread.
     */
    private Executor async() {
        return command -> Bukkit.getScheduler().runTaskAsynchronously(owningPlugin, command);
    }

}

/*
 * Declares the snapshot operations, most of them in two forms: one taking a loaded Snapshot and
 * one taking its id. Under @NullMarked every parameter is non-null unless marked @Nullable. Every
 * method returns void, so callers get no result or completion signal.
 */
package net.privotia.inventoryrestore.service;

import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.model.Snapshot.Cause;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
public interface Service {

    void recordAndSave(UUID playerUniqueId, Cause cause);

    /**
     * In both implementations, a null causeFilter lists every cause, and page is 1-based with ten
     * entries per page.
     */
    void showSnapshotList(CommandSender sender, UUID playerUniqueId, @Nullable Cause causeFilter, SortOrder sortOrder, int page);

    void showSnapshotDetails(CommandSender sender, Snapshot snapshot);

    void showSnapshotDetails(CommandSender sender, UUID snapshotId);

    void restoreSnapshot(CommandSender sender, Snapshot snapshot, UUID targetUniqueId, boolean teleport);

    void restoreSnapshot(CommandSender sender, UUID snapshotId, UUID targetUniqueId, boolean teleport);

    /**
     * The overloads without targetUniqueId restore to the player the snapshot belongs to.
     */
    void restoreSnapshot(CommandSender sender, Snapshot snapshot, boolean teleport);

    void restoreSnapshot(CommandSender sender, UUID snapshotId, boolean teleport);

    void openSnapshot(Player sender, Snapshot snapshot);

    void openSnapshot(Player sender, UUID snapshotId);

    void exportSnapshot(Player sender, Snapshot snapshot, boolean skipInventory, boolean skipEnderchest);

    void exportSnapshot(Player sender, UUID snapshotId, boolean skipInventory, boolean skipEnderchest);

}

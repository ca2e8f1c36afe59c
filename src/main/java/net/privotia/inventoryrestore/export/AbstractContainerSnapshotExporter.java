/*
 * Packs a snapshot's stored items into container items. Null and empty slots are dropped, and the
 * remaining items are cut into groups of at most containerSize. Subclasses decide which container
 * item wraps each group.
 */
package net.privotia.inventoryrestore.export;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Gatherers;

import net.privotia.inventoryrestore.model.Snapshot;

import org.apache.commons.lang3.ArrayUtils;
import org.bukkit.inventory.ItemStack;

abstract class AbstractContainerSnapshotExporter implements SnapshotExporter {

    /**
     * Must be at least 1, since Gatherers.windowFixed rejects smaller sizes.
     */
    private final int containerSize;

    AbstractContainerSnapshotExporter(final int containerSize) {
        this.containerSize = containerSize;
    }

    @Override
    public List<ItemStack> exportSnapshot(final Snapshot snapshot, final boolean skipInventory, final boolean skipEnderchest) {
        // With both parts skipped, no array is read at all.
        if (skipInventory && skipEnderchest) {
            return Collections.emptyList();
        }
        if (skipInventory) {
            return export(snapshot, Snapshot::enderChest);
        }
        if (skipEnderchest) {
            return export(snapshot, Snapshot::items);
        }
        // Inventory items come first and ender chest items follow, so one container may hold both.
        return export(snapshot, this::combinedGatherer);
    }

    private List<ItemStack> export(final Snapshot snapshot, final Function<Snapshot, ItemStack[]> itemStackGatherer) {
        // Empty slots are removed before grouping, so containers are filled densely and only the
        // last may be partial. For example, 30 non-empty stacks with size 27 give two containers,
        // holding 27 and 3. No stacks give an empty list.
        return Arrays.stream(itemStackGatherer.apply(snapshot))
            .filter(Objects::nonNull)
            .filter(itemStack -> !itemStack.isEmpty())
            .gather(Gatherers.windowFixed(containerSize))
            .map(this::createContainer)
            .toList();
    }

    private ItemStack[] combinedGatherer(final Snapshot snapshot) {
        return ArrayUtils.addAll(snapshot.items(), snapshot.enderChest());
    }

    abstract ItemStack createContainer(final List<ItemStack> itemStacks);

}

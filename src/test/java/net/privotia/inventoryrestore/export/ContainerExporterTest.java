/*
 * Checks that StandardContainerSnapshotExporter packs a snapshot's non-empty stacks into chests of
 * 27, inventory first and ender chest after, and that its two flags leave out one part each.
 * snapshot fills the first inventory slots with diamonds and the first ender slots with pearls,
 * and sizes reads how many stacks each exported container holds.
 */
package net.privotia.inventoryrestore.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.papermc.paper.datacomponent.DataComponentTypes;

import java.util.List;
import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ContainerExporterTest {

    /**
     * Chests with 27 slots each.
     */
    private final SnapshotExporter exporter = new StandardContainerSnapshotExporter(Material.CHEST, 27);

    private static Snapshot snapshot(int inventoryStacks, int enderStacks) {
        ItemStack[] items = new ItemStack[41];
        for (int slot = 0; slot < inventoryStacks; slot++) items[slot] = new ItemStack(Material.DIAMOND, slot + 1);
        // Empty stacks are not exported.
        items[40] = new ItemStack(Material.AIR);
        ItemStack[] enderChest = new ItemStack[27];
        for (int slot = 0; slot < enderStacks; slot++) enderChest[slot] = new ItemStack(Material.ENDER_PEARL);
        return Snapshot.create(UUID.randomUUID(), Snapshot.Cause.MANUAL, items, enderChest, 20, 0, 20, 0, List.of(), null);
    }

    private static List<Integer> sizes(List<ItemStack> containers) {
        return containers.stream().map(container -> container.getData(DataComponentTypes.CONTAINER).contents().size()).toList();
    }

    @Test
    void packsStacksDenselyIntoContainersOfTwentySeven() {
        List<ItemStack> containers = exporter.exportSnapshot(snapshot(25, 5), false, false);
        // 25 diamond stacks and 5 pearls make 30 stacks: the first chest takes 27 and the second
        // the other 3.
        assertEquals(List.of(27, 3), sizes(containers));
        assertTrue(containers.stream().allMatch(container -> container.getType() == Material.CHEST));
        // Index 25 is the first pearl, straight after the 25 diamond stacks.
        assertEquals(Material.ENDER_PEARL, containers.getFirst().getData(DataComponentTypes.CONTAINER).contents().get(25).getType(),
            "the ender chest follows the inventory");
    }

    @Test
    void skipFlagsLeaveOutTheirPart() {
        // The first flag leaves out the inventory and the second the ender chest; with both set,
        // or nothing to export, no container is made.
        assertEquals(List.of(5), sizes(exporter.exportSnapshot(snapshot(25, 5), true, false)));
        assertEquals(List.of(25), sizes(exporter.exportSnapshot(snapshot(25, 5), false, true)));
        assertEquals(List.of(), exporter.exportSnapshot(snapshot(25, 5), true, true));
        assertEquals(List.of(), exporter.exportSnapshot(snapshot(0, 0), false, false));
    }
}

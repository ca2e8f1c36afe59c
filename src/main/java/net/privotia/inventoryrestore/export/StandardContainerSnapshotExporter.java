/*
 * Wraps each group of exported stacks in a new item of one fixed material and stores the group in
 * that item's container data component.
 */
package net.privotia.inventoryrestore.export;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.ItemContainerContents;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class StandardContainerSnapshotExporter extends AbstractContainerSnapshotExporter {

    private final Material material;

    public StandardContainerSnapshotExporter(final Material material, final int containerSize) {
        super(containerSize);
        this.material = material;
    }

    @Override
    ItemStack createContainer(final List<ItemStack> itemStacks) {
        // A new stack of amount one is made per group, so N groups give N separate container
        // items.
        final ItemStack itemStack = new ItemStack(material);
        itemStack.setData(DataComponentTypes.CONTAINER, ItemContainerContents.containerContents(itemStacks));
        return itemStack;
    }
}

// Stand-in for the Paper API's Inventory: a fixed number of slots with an optional holder and title.
package org.bukkit.inventory;

import java.util.Arrays;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class Inventory {
    private final InventoryHolder holder;
    private final Component title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    /**
     * Slots past the given array are emptied; entries past the inventory's size are ignored.
     */
    public void setContents(ItemStack[] contents) {
        Arrays.fill(items, null);
        System.arraycopy(contents, 0, items, 0, Math.min(contents.length, items.length));
    }

    public int firstEmpty(int limit) {
        for (int slot = 0; slot < Math.min(limit, items.length); slot++) {
            if (items[slot] == null || items[slot].isEmpty()) return slot;
        }
        return -1;
    }

    /**
     * The title and each non-empty slot, as the console prints an opened inventory.
     */
    public String describe() {
        StringBuilder builder = new StringBuilder("'" + PlainTextComponentSerializer.plainText().serialize(title) + "'");
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null && !items[slot].isEmpty()) builder.append("\n  ").append(slot).append(": ").append(items[slot]);
        }
        return builder.toString();
    }
}

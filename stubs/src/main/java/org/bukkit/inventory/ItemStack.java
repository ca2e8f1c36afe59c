// Stand-in for the Paper API's ItemStack. Its bytes are uncompressed NBT (adventure-nbt): an item is
// {id, count} plus, for a container, components."minecraft:container" = [{slot, item}].
package org.bukkit.inventory;

import io.papermc.paper.datacomponent.DataComponentType;
import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.ItemContainerContents;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.BinaryTagTypes;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private static final String CONTAINER = "minecraft:container";

    private final Material type;
    private final int amount;
    private final ItemMeta meta = new ItemMeta();
    private ItemContainerContents container;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isEmpty() {
        return type.isAir() || amount <= 0;
    }

    public boolean editMeta(Consumer<ItemMeta> consumer) {
        consumer.accept(meta);
        return true;
    }

    /**
     * Every component type but CONTAINER gives null here, and setData ignores them, unlike Paper,
     * which keeps each data component.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData(DataComponentType.Valued<T> type) {
        return type == DataComponentTypes.CONTAINER ? (T) container : null;
    }

    public <T> void setData(DataComponentType.Valued<T> type, T value) {
        if (type == DataComponentTypes.CONTAINER) container = (ItemContainerContents) value;
    }

    public CompoundBinaryTag toNbt() {
        CompoundBinaryTag.Builder builder = CompoundBinaryTag.builder()
            .putString("id", "minecraft:" + type.name().toLowerCase(Locale.ROOT))
            .putInt("count", amount);
        if (container != null) {
            ListBinaryTag.Builder<CompoundBinaryTag> slots = ListBinaryTag.builder(BinaryTagTypes.COMPOUND);
            List<ItemStack> contents = container.contents();
            for (int slot = 0; slot < contents.size(); slot++) {
                slots.add(CompoundBinaryTag.builder().putInt("slot", slot).put("item", contents.get(slot).toNbt()).build());
            }
            builder.put("components", CompoundBinaryTag.builder().put(CONTAINER, slots.build()).build());
        }
        return builder.build();
    }

    public static ItemStack fromNbt(CompoundBinaryTag tag) {
        String id = tag.getString("id");
        ItemStack item = new ItemStack(Material.valueOf(id.substring(id.indexOf(':') + 1).toUpperCase(Locale.ROOT)), tag.getInt("count", 1));
        ListBinaryTag slots = tag.getCompound("components").getList(CONTAINER);
        if (slots.size() > 0) {
            List<ItemStack> contents = new ArrayList<>();
            for (int index = 0; index < slots.size(); index++) {
                contents.add(fromNbt(slots.getCompound(index).getCompound("item")));
            }
            item.container = ItemContainerContents.containerContents(contents);
        }
        return item;
    }

    /**
     * The bytes carry no data version and nothing is upgraded on read, unlike Paper's item format.
     */
    public byte[] serializeAsBytes() {
        return write(toNbt());
    }

    public static ItemStack deserializeBytes(byte[] bytes) {
        return fromNbt(read(bytes));
    }

    /**
     * Empty slots are left out of the list; "size" keeps the array's length.
     */
    public static byte[] serializeItemsAsBytes(ItemStack[] items) {
        ListBinaryTag.Builder<CompoundBinaryTag> list = ListBinaryTag.builder(BinaryTagTypes.COMPOUND);
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null && !items[slot].isEmpty()) list.add(items[slot].toNbt().putInt("Slot", slot));
        }
        return write(CompoundBinaryTag.builder().putInt("size", items.length).put("items", list.build()).build());
    }

    public static ItemStack[] deserializeItemsFromBytes(byte[] bytes) {
        CompoundBinaryTag tag = read(bytes);
        ItemStack[] items = new ItemStack[tag.getInt("size")];
        for (var entry : tag.getList("items")) {
            CompoundBinaryTag item = (CompoundBinaryTag) entry;
            items[item.getInt("Slot")] = fromNbt(item);
        }
        return items;
    }

    private static byte[] write(CompoundBinaryTag tag) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BinaryTagIO.writer().write(tag, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static CompoundBinaryTag read(byte[] bytes) {
        try {
            return BinaryTagIO.unlimitedReader().read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() {
        String text = type + " x" + amount;
        if (meta.itemName() != null) text += " '" + PlainTextComponentSerializer.plainText().serialize(meta.itemName()) + "'";
        if (meta.isHideTooltip()) text += " (no tooltip)";
        if (container != null) text += " " + container.contents();
        return text;
    }
}

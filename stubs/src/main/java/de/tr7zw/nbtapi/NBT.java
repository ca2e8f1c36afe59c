// Stand-in for NBT-API's NBT entry point: gzip NBT files and items in the stand-in's item NBT form.
package de.tr7zw.nbtapi;

import de.tr7zw.nbtapi.iface.ReadWriteNBT;
import de.tr7zw.nbtapi.iface.ReadableNBT;

import java.io.File;
import java.io.IOException;

import net.kyori.adventure.nbt.BinaryTagIO;

import org.bukkit.inventory.ItemStack;

public final class NBT {
    private NBT() {
    }

    public static ReadWriteNBT readFile(File file) throws IOException {
        return NBTCompound.of(BinaryTagIO.unlimitedReader().read(file.toPath(), BinaryTagIO.Compression.GZIP));
    }

    public static void writeFile(File file, ReadWriteNBT nbt) throws IOException {
        BinaryTagIO.writer().write(((NBTCompound) nbt).toTag(), file.toPath(), BinaryTagIO.Compression.GZIP);
    }

    public static ItemStack itemStackFromNBT(ReadableNBT nbt) {
        return ItemStack.fromNbt(((NBTCompound) nbt).toTag());
    }

    public static ReadWriteNBT itemStackToNBT(ItemStack item) {
        return NBTCompound.of(item.toNbt());
    }
}

// Stand-in for NBT-API's lists: a changeable NBT list over adventure-nbt, of compounds (CompoundList)
// or of doubles or floats (ValueList); the element type follows the entries.
package de.tr7zw.nbtapi;

import de.tr7zw.nbtapi.iface.ReadWriteNBT;
import de.tr7zw.nbtapi.iface.ReadWriteNBTCompoundList;
import de.tr7zw.nbtapi.iface.ReadWriteNBTList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagTypes;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

public abstract class NBTList {
    final List<Object> elements = new ArrayList<>();

    static NBTList of(ListBinaryTag tag) {
        NBTList list = tag.elementType() == BinaryTagTypes.COMPOUND ? new CompoundList() : new ValueList();
        for (BinaryTag element : tag) {
            if (element instanceof DoubleBinaryTag number) list.elements.add(number.value());
            else if (element instanceof FloatBinaryTag number) list.elements.add(number.value());
            else list.elements.add(NBTCompound.wrap(element));
        }
        return list;
    }

    ListBinaryTag toTag() {
        ListBinaryTag.Builder<BinaryTag> builder = ListBinaryTag.builder();
        for (Object element : elements) {
            if (element instanceof Double number) builder.add(DoubleBinaryTag.doubleBinaryTag(number));
            else if (element instanceof Float number) builder.add(FloatBinaryTag.floatBinaryTag(number));
            else builder.add(NBTCompound.unwrap(element));
        }
        return builder.build();
    }

    public int size() {
        return elements.size();
    }

    public void clear() {
        elements.clear();
    }

    static final class CompoundList extends NBTList implements ReadWriteNBTCompoundList {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Iterator<ReadWriteNBT> iterator() {
            return (Iterator) elements.iterator();
        }

        @Override
        public ReadWriteNBT addCompound() {
            NBTCompound compound = new NBTCompound();
            elements.add(compound);
            return compound;
        }
    }

    static final class ValueList extends NBTList implements ReadWriteNBTList<Object> {
        @Override
        public Iterator<Object> iterator() {
            return elements.iterator();
        }

        @Override
        public boolean add(Object value) {
            return elements.add(value);
        }
    }
}

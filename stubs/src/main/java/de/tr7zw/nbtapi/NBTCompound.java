// Stand-in for NBT-API's compound: a changeable NBT compound over adventure-nbt tags. Values are
// tags, nested NBTCompounds or NBTLists.
package de.tr7zw.nbtapi;

import de.tr7zw.nbtapi.iface.ReadWriteNBT;
import de.tr7zw.nbtapi.iface.ReadWriteNBTCompoundList;
import de.tr7zw.nbtapi.iface.ReadWriteNBTList;
import de.tr7zw.nbtapi.iface.ReadableNBT;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public class NBTCompound implements ReadWriteNBT {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static NBTCompound of(CompoundBinaryTag tag) {
        NBTCompound compound = new NBTCompound();
        tag.forEach(entry -> compound.values.put(entry.getKey(), wrap(entry.getValue())));
        return compound;
    }

    static Object wrap(BinaryTag tag) {
        if (tag instanceof CompoundBinaryTag compound) return of(compound);
        if (tag instanceof ListBinaryTag list) return NBTList.of(list);
        return tag;
    }

    static BinaryTag unwrap(Object value) {
        if (value instanceof NBTCompound compound) return compound.toTag();
        if (value instanceof NBTList list) return list.toTag();
        return (BinaryTag) value;
    }

    public CompoundBinaryTag toTag() {
        CompoundBinaryTag.Builder builder = CompoundBinaryTag.builder();
        values.forEach((key, value) -> builder.put(key, unwrap(value)));
        return builder.build();
    }

    @Override
    public boolean hasTag(String key) {
        return values.containsKey(key);
    }

    @Override
    public boolean hasTag(String key, NBTType type) {
        return values.containsKey(key) && unwrap(values.get(key)).type().id() == type.ordinal();
    }

    @Override
    public Byte getByte(String key) {
        return values.get(key) instanceof NumberBinaryTag number ? number.byteValue() : 0;
    }

    @Override
    public Float getFloat(String key) {
        return values.get(key) instanceof NumberBinaryTag number ? number.floatValue() : 0f;
    }

    @Override
    public NBTCompound getCompound(String key) {
        return values.get(key) instanceof NBTCompound compound ? compound : null;
    }

    @Override
    public NBTCompound getOrCreateCompound(String key) {
        return (NBTCompound) values.computeIfAbsent(key, absent -> new NBTCompound());
    }

    @Override
    public ReadWriteNBTCompoundList getCompoundList(String key) {
        if (values.get(key) instanceof NBTList.CompoundList list) return list;
        NBTList.CompoundList list = new NBTList.CompoundList();
        values.put(key, list);
        return list;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ReadWriteNBTList<Double> getDoubleList(String key) {
        return (ReadWriteNBTList) valueList(key);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ReadWriteNBTList<Float> getFloatList(String key) {
        return (ReadWriteNBTList) valueList(key);
    }

    private NBTList.ValueList valueList(String key) {
        if (values.get(key) instanceof NBTList.ValueList list) return list;
        NBTList.ValueList list = new NBTList.ValueList();
        values.put(key, list);
        return list;
    }

    @Override
    public void setByte(String key, Byte value) {
        values.put(key, ByteBinaryTag.byteBinaryTag(value));
    }

    @Override
    public void setFloat(String key, Float value) {
        values.put(key, FloatBinaryTag.floatBinaryTag(value));
    }

    @Override
    public void setString(String key, String value) {
        values.put(key, StringBinaryTag.stringBinaryTag(value));
    }

    @Override
    public void removeKey(String key) {
        values.remove(key);
    }

    /**
     * Compounds present on both sides are merged key by key; every other value of other replaces
     * this one's.
     */
    @Override
    public void mergeCompound(ReadableNBT other) {
        ((NBTCompound) other).values.forEach((key, value) -> {
            if (value instanceof NBTCompound compound && values.get(key) instanceof NBTCompound own) {
                own.mergeCompound(compound);
            } else {
                values.put(key, wrap(unwrap(value)));
            }
        });
    }
}

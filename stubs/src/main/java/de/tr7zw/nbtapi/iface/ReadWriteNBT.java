// Stand-in for NBT-API's ReadWriteNBT: reading and changing an NBT compound.
package de.tr7zw.nbtapi.iface;

public interface ReadWriteNBT extends ReadableNBT {

    @Override
    ReadWriteNBT getCompound(String key);

    ReadWriteNBT getOrCreateCompound(String key);

    ReadWriteNBTList<Double> getDoubleList(String key);

    ReadWriteNBTList<Float> getFloatList(String key);

    void setByte(String key, Byte value);

    void setFloat(String key, Float value);

    void setString(String key, String value);

    void removeKey(String key);

    void mergeCompound(ReadableNBT other);
}

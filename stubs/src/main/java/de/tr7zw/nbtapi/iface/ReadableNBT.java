// Stand-in for NBT-API's ReadableNBT: reading an NBT compound.
package de.tr7zw.nbtapi.iface;

import de.tr7zw.nbtapi.NBTType;

public interface ReadableNBT {

    boolean hasTag(String key);

    boolean hasTag(String key, NBTType type);

    Byte getByte(String key);

    Float getFloat(String key);

    ReadableNBT getCompound(String key);

    ReadWriteNBTCompoundList getCompoundList(String key);
}

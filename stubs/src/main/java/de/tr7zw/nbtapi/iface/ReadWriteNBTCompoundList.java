// Stand-in for NBT-API's ReadWriteNBTCompoundList: an NBT list of compounds that can be changed.
package de.tr7zw.nbtapi.iface;

public interface ReadWriteNBTCompoundList extends ReadableNBTList<ReadWriteNBT> {

    ReadWriteNBT addCompound();

    void clear();
}

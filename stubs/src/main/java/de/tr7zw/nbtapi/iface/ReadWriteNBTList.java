// Stand-in for NBT-API's ReadWriteNBTList: an NBT list of numbers that can be changed.
package de.tr7zw.nbtapi.iface;

public interface ReadWriteNBTList<T> extends ReadableNBTList<T> {

    boolean add(T value);

    void clear();
}

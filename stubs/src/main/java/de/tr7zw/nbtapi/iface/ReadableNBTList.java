// Stand-in for NBT-API's ReadableNBTList: the entries of an NBT list.
package de.tr7zw.nbtapi.iface;

public interface ReadableNBTList<T> extends Iterable<T> {
    int size();
}

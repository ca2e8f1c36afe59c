// Stand-in for NBT-API's NBTType: the NBT tag kinds, numbered as in the format.
package de.tr7zw.nbtapi;

public enum NBTType {
    NBTTagEnd, NBTTagByte, NBTTagShort, NBTTagInt, NBTTagLong, NBTTagFloat, NBTTagDouble, NBTTagByteArray, NBTTagString,
    NBTTagList, NBTTagCompound, NBTTagIntArray, NBTTagLongArray
}

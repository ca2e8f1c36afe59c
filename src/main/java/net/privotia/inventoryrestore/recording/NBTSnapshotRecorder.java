/*
 * Builds a snapshot from a player's saved data file using NBT-API. The file is looked up in the
 * playerdata folder of the first loaded world and parsed once, and each read helper takes one
 * field from the same parsed tree. Potion effects and location are not read, so the snapshot gets
 * an empty list and a null location.
 */
package net.privotia.inventoryrestore.recording;

import de.tr7zw.nbtapi.NBT;
import de.tr7zw.nbtapi.NBTType;
import de.tr7zw.nbtapi.iface.ReadWriteNBT;
import de.tr7zw.nbtapi.iface.ReadableNBT;
import de.tr7zw.nbtapi.iface.ReadableNBTList;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class NBTSnapshotRecorder implements SnapshotRecorder {
	
	@Override
	public Snapshot recordSnapshot(UUID playerUniqueId, Snapshot.Cause cause) {
		File playerdataFile = getPlayerdataFile(playerUniqueId);
		// A missing file raises IllegalArgumentException, and a failed read is rethrown as
		// IllegalStateException.
		if (!playerdataFile.exists()) {
			throw new IllegalArgumentException("Player data file does not exist");
		}
		
		try {
			ReadableNBT readableNBT = NBT.readFile(playerdataFile);
			ItemStack[] items = readInventory(readableNBT);
			ItemStack[] enderChest = readEnderchest(readableNBT);
			int health = readHealth(readableNBT);
			int foodLevel = readFoodLevel(readableNBT);
			int level = readLevel(readableNBT);
			int experience = readExperience(readableNBT);
			return Snapshot.create(playerUniqueId, cause, items, enderChest, health, level, foodLevel, experience, List.of(), null);
		} catch (IOException e) {
			throw new IllegalStateException("Failed to read player data file", e);
		}
	}
	
	private File getPlayerdataFile(UUID uuid) {
		// The first entry of Bukkit.getWorlds is treated as the world that holds playerdata;
		// getFirst throws if no world is loaded.
		World firstWorld = Bukkit.getWorlds().getFirst();
		File playerdataDirectory = new File(firstWorld.getWorldFolder(), "playerdata");
		return new File(playerdataDirectory, uuid + ".dat");
	}
	
	private ItemStack[] readInventory(ReadableNBT readableNBT) {
		// Sized 36 + 9 = 45 so that the equipment indices 36 to 40, filled by readEquipment, fit
		// in the same array.
		ItemStack[] items = readItems(readableNBT, "Inventory", 36 + 9);
		readEquipment(readableNBT, items);
		return items;
	}
	
	private ItemStack[] readEnderchest(ReadableNBT readableNBT) {
		return readItems(readableNBT, "EnderItems", 27);
	}
	
	private int readHealth(ReadableNBT readableNBT) {
		// These values are stored as floats, and intValue truncates them, so a saved health of
		// 19.5 becomes 19.
		return readableNBT.getFloat("Health").intValue();
	}
	
	private int readFoodLevel(ReadableNBT readableNBT) {
		return readableNBT.getFloat("foodLevel").intValue();
	}
	
	private int readLevel(ReadableNBT readableNBT) {
		return readableNBT.getFloat("XpLevel").intValue();
	}
	
	private int readExperience(ReadableNBT readableNBT) {
		return readableNBT.getFloat("XpTotal").intValue();
	}
	
	private ItemStack[] readItems(ReadableNBT readableNBT, String path, int size) {
		ItemStack[] items = new ItemStack[size];
		
		// When the list tag is absent, the array is returned with every entry null, meaning every
		// slot is empty.
		if (!readableNBT.hasTag(path, NBTType.NBTTagList)) {
			return items;
		}
		
		ReadableNBTList<ReadWriteNBT> compoundList = readableNBT.getCompoundList(path);
		for (ReadableNBT compound : compoundList) {
			// Each entry carries its own Slot byte, so items land at their saved index and
			// unlisted slots stay null.
			int slot = compound.getByte("Slot").intValue();
			items[slot] = NBT.itemStackFromNBT(compound);
		}
		
		return items;
	}
	
	// Armor and offhand indices follow the order of the player inventory contents
	private void readEquipment(ReadableNBT readableNBT, ItemStack[] itemStacks) {
		readEquipmentSlot(readableNBT, "head", itemStacks, 39);
		readEquipmentSlot(readableNBT, "chest", itemStacks, 38);
		readEquipmentSlot(readableNBT, "legs", itemStacks, 37);
		readEquipmentSlot(readableNBT, "feet", itemStacks, 36);
		readEquipmentSlot(readableNBT, "offhand", itemStacks, 40);
	}
	
	private void readEquipmentSlot(ReadableNBT readableNBT, String slotName, ItemStack[] itemStacks, int slotIndex) {
		// The equipment compound is looked up again for each slot; if it or the slot name is
		// missing, that array index keeps its value.
		ReadableNBT equipment = readableNBT.getCompound("equipment");
		if (equipment == null) {
			return;
		}
		
		ReadableNBT item = equipment.getCompound(slotName);
		if (item == null) {
			return;
		}
		
		itemStacks[slotIndex] = NBT.itemStackFromNBT(item);
	}
	
}

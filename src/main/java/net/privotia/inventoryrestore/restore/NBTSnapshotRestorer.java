/*
 * Writes a snapshot into a player's saved data file using NBT-API. The file is read, and its
 * inventory, ender chest, stat and equipment entries are replaced in the parsed tree. Position,
 * rotation and dimension are set only when teleport is requested and a location exists, and the
 * whole tree is then written back in one step.
 */
package net.privotia.inventoryrestore.restore;

import de.tr7zw.nbtapi.NBT;
import de.tr7zw.nbtapi.iface.ReadWriteNBT;
import de.tr7zw.nbtapi.iface.ReadWriteNBTCompoundList;

import java.io.File;
import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class NBTSnapshotRestorer implements SnapshotRestorer {
	
	@Override
	public void restoreSnapshot(UUID playerUniqueId, Snapshot snapshot, boolean teleport) {
		File playerdataFile = getPlayerdataFile(playerUniqueId);
		// Only an existing file is edited; a missing file raises IllegalArgumentException and no
		// data is created.
		if (!playerdataFile.exists()) {
			throw new IllegalArgumentException("Player data file does not exist");
		}
		
		try {
			ReadWriteNBT nbt = NBT.readFile(playerdataFile);
			writeInventory(nbt, snapshot.items());
			writeEnderchest(nbt, snapshot.enderChest());
			// A death snapshot records a health of 0, which would have the player join dead.
			if (snapshot.health() > 0) {
				nbt.setFloat("Health", (float) snapshot.health());
			}
			nbt.setFloat("foodLevel", (float) snapshot.foodLevel());
			nbt.setFloat("XpLevel", (float) snapshot.level());
			nbt.setFloat("XpTotal", (float) snapshot.experience());
			// Runs after writeInventory on the same items array, so indices 36 to 40 also fill the
			// equipment compound.
			writeEquipment(nbt, snapshot.items());
			
			if (teleport && snapshot.location() != null) {
				// Each list is cleared before values are added, leaving exactly three coordinates
				// (x, y, z) and two angles (yaw, pitch).
				nbt.getDoubleList("Pos").clear();
				nbt.getDoubleList("Pos").add(snapshot.location().getX());
				nbt.getDoubleList("Pos").add(snapshot.location().getY());
				nbt.getDoubleList("Pos").add(snapshot.location().getZ());
				
				nbt.getFloatList("Rotation").clear();
				nbt.getFloatList("Rotation").add(snapshot.location().getYaw());
				nbt.getFloatList("Rotation").add(snapshot.location().getPitch());
				
				// The world's namespaced key string, for example minecraft:overworld, names the
				// dimension.
				nbt.setString("Dimension", snapshot.location().getWorld().getKey().toString());
			}
			
			// Nothing reaches the file until every change has been made; any exception, checked or
			// unchecked, is wrapped in a RuntimeException.
			NBT.writeFile(playerdataFile, nbt);
		} catch (Exception e) {
			throw new RuntimeException("Failed to restore snapshot to NBT", e);
		}
	}
	
	private File getPlayerdataFile(UUID uuid) {
		World firstWorld = Bukkit.getWorlds().getFirst();
		File playerdataDirectory = new File(firstWorld.getWorldFolder(), "playerdata");
		return new File(playerdataDirectory, uuid + ".dat");
	}
	
	private void writeInventory(ReadWriteNBT nbt, ItemStack[] items) {
		writeItems(nbt, "Inventory", items);
	}
	
	private void writeEnderchest(ReadWriteNBT nbt, ItemStack[] items) {
		writeItems(nbt, "EnderItems", items);
	}
	
	private void writeItems(ReadWriteNBT nbt, String path, ItemStack[] items) {
		// The list is cleared and rebuilt, so slots that are null or air in the snapshot end up
		// empty in the file.
		ReadWriteNBTCompoundList compoundList = nbt.getCompoundList(path);
		compoundList.clear();
		for (int i = 0; i < items.length; i++) {
			ItemStack item = items[i];
			if (item == null || item.getType().isAir()) {
				continue;
			}
			
			ReadWriteNBT compound = compoundList.addCompound();
			// The array index becomes the Slot byte, the inverse of how NBTSnapshotRecorder places
			// items.
			compound.setByte("Slot", (byte) i);
			compound.mergeCompound(NBT.itemStackToNBT(item));
		}
	}
	
	// Armor and offhand indices follow the order of the player inventory contents
	private void writeEquipment(ReadWriteNBT nbt, ItemStack[] items) {
		writeEquipmentSlot(nbt, "head", items, 39);
		writeEquipmentSlot(nbt, "chest", items, 38);
		writeEquipmentSlot(nbt, "legs", items, 37);
		writeEquipmentSlot(nbt, "feet", items, 36);
		writeEquipmentSlot(nbt, "offhand", items, 40);
	}
	
	private void writeEquipmentSlot(ReadWriteNBT nbt, String slotName, ItemStack[] items, int slotIndex) {
		// A shorter array, for example one with 27 entries, has no index 39, so that slot is left
		// untouched.
		if (items.length <= slotIndex) {
			return;
		}
		
		ItemStack item = items[slotIndex];
		if (item == null || item.getType().isAir()) {
			// An empty slot removes its key only when an equipment compound already exists, so no
			// compound is created just to stay empty.
			if (nbt.hasTag("equipment")) {
				nbt.getCompound("equipment").removeKey(slotName);
			}
		} else {
			ReadWriteNBT equipment = nbt.getOrCreateCompound("equipment");
			// The old item is removed first, so none of its keys outlive it.
			equipment.removeKey(slotName);
			ReadWriteNBT itemCompound = equipment.getOrCreateCompound(slotName);
			itemCompound.mergeCompound(NBT.itemStackToNBT(item));
		}
	}
	
}

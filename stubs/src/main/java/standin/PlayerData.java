// The stand-in server's player data file, world/playerdata/<uuid>.dat: gzip NBT in the game's layout
// (Inventory slots 0-35, equipment, EnderItems, Health, foodLevel, XpLevel, XpTotal, Pos, Rotation, Dimension).
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.BinaryTagTypes;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class PlayerData {
    /**
     * Equipment names and their slots in the player inventory.
     */
    private static final Map<String, Integer> EQUIPMENT = Map.of("feet", 36, "legs", 37, "chest", 38, "head", 39, "offhand", 40);

    private PlayerData() {
    }

    public static void read(Server server, Player player) {
        File file = server.playerDataFile(player.getUniqueId());
        if (!file.exists()) return;
        try {
            CompoundBinaryTag tag = BinaryTagIO.unlimitedReader().read(file.toPath(), BinaryTagIO.Compression.GZIP);
            readItems(tag.getList("Inventory"), player.getInventory(), 36);
            CompoundBinaryTag equipment = tag.getCompound("equipment");
            EQUIPMENT.forEach((name, slot) -> {
                if (equipment.get(name) instanceof CompoundBinaryTag item) player.getInventory().setItem(slot, ItemStack.fromNbt(item));
            });
            readItems(tag.getList("EnderItems"), player.getEnderChest(), 27);
            player.setHealth(tag.getFloat("Health", 20));
            player.setFoodLevel(tag.getInt("foodLevel", 20));
            // XpLevel is written below but not read here, so level and progress are rebuilt from
            // XpTotal alone, whereas the game reads them from their own fields.
            player.setExperienceLevelAndProgress(tag.getInt("XpTotal"));
            ListBinaryTag pos = tag.getList("Pos");
            ListBinaryTag rotation = tag.getList("Rotation");
            if (pos.size() == 3) {
                // Dimension is written but never read, so the player is always placed in the
                // server's first world, unlike the game, which uses the stored dimension.
                player.teleportAsync(new Location(server.getWorlds().getFirst(), pos.getDouble(0), pos.getDouble(1), pos.getDouble(2),
                    rotation.getFloat(0), rotation.getFloat(1)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void readItems(ListBinaryTag list, Inventory inventory, int size) {
        for (BinaryTag entry : list) {
            CompoundBinaryTag item = (CompoundBinaryTag) entry;
            int slot = item.getByte("Slot");
            if (slot >= 0 && slot < size) inventory.setItem(slot, ItemStack.fromNbt(item));
        }
    }

    public static void write(Server server, Player player) {
        CompoundBinaryTag.Builder equipment = CompoundBinaryTag.builder();
        EQUIPMENT.forEach((name, slot) -> {
            ItemStack item = player.getInventory().getItem(slot);
            if (item != null && !item.isEmpty()) equipment.put(name, item.toNbt());
        });
        Location location = player.getLocation();
        // Active potion effects are not written, so unlike the game's file this one does not keep
        // them.
        CompoundBinaryTag tag = CompoundBinaryTag.builder()
            .put("Inventory", writeItems(player.getInventory(), 36))
            .put("equipment", equipment.build())
            .put("EnderItems", writeItems(player.getEnderChest(), 27))
            .putFloat("Health", (float) player.getHealth())
            .putInt("foodLevel", player.getFoodLevel())
            .putInt("XpLevel", player.getLevel())
            .putInt("XpTotal", player.calculateTotalExperiencePoints())
            .put("Pos", ListBinaryTag.listBinaryTag(BinaryTagTypes.DOUBLE, java.util.List.of(DoubleBinaryTag.doubleBinaryTag(location.getX()),
                DoubleBinaryTag.doubleBinaryTag(location.getY()), DoubleBinaryTag.doubleBinaryTag(location.getZ()))))
            .put("Rotation", ListBinaryTag.listBinaryTag(BinaryTagTypes.FLOAT, java.util.List.of(FloatBinaryTag.floatBinaryTag(location.getYaw()),
                FloatBinaryTag.floatBinaryTag(location.getPitch()))))
            .putString("Dimension", location.getWorld().getKey().asString())
            .build();
        try {
            BinaryTagIO.writer().write(tag, server.playerDataFile(player.getUniqueId()).toPath(), BinaryTagIO.Compression.GZIP);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ListBinaryTag writeItems(Inventory inventory, int size) {
        ListBinaryTag.Builder<CompoundBinaryTag> list = ListBinaryTag.builder(BinaryTagTypes.COMPOUND);
        for (int slot = 0; slot < size; slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && !item.isEmpty()) list.add(item.toNbt().putByte("Slot", (byte) slot));
        }
        return list.build();
    }
}

/*
 * Maps snapshots to and from flat Nitrite documents. Item arrays are stored as Bukkit-serialized
 * bytes, the time as epoch seconds and the cause by enum name. The location is split into separate
 * keys for the world name and each coordinate. Reading reverses each step, except that potion
 * effects are not written and come back as an empty list, and the time loses anything below a
 * second.
 */
package net.privotia.inventoryrestore.storage.nitrite;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.dizitart.no2.collection.Document;
import org.dizitart.no2.common.mapper.EntityConverter;
import org.dizitart.no2.common.mapper.NitriteMapper;

class SnapshotConverter implements EntityConverter<Snapshot> {

    @Override
    public Class<Snapshot> getEntityType() {
        return Snapshot.class;
    }

    @Override
    public Document toDocument(Snapshot entity, NitriteMapper nitriteMapper) {
        byte[] itemsAsBytes = ItemStack.serializeItemsAsBytes(entity.items());
        byte[] enderChestAsBytes = ItemStack.serializeItemsAsBytes(entity.enderChest());

        // Example: an instant 1000.7 seconds after the epoch is stored as 1000 and read back as
        // exactly 1000 seconds.
        Document document = Document.createDocument()
                .put("snapshotId", entity.snapshotId())
                .put("createdAt", entity.createdAt().getEpochSecond())
                .put("playerUniqueId", entity.playerUniqueId())
                .put("cause", entity.cause().name())
                .put("items", itemsAsBytes)
                .put("enderChest", enderChestAsBytes)
                .put("health", entity.health())
                .put("foodLevel", entity.foodLevel())
                .put("level", entity.level())
                .put("experience", entity.experience());
        // Snapshots recorded from saved data have no location, and then no location keys.
        if (entity.location() != null) {
            // Only the world's name is saved, so a location stored here must have a world set.
            document.put("location.world", entity.location().getWorld().getName())
                    .put("location.x", entity.location().getX())
                    .put("location.y", entity.location().getY())
                    .put("location.z", entity.location().getZ())
                    .put("location.yaw", entity.location().getYaw())
                    .put("location.pitch", entity.location().getPitch());
        }
        return document;
    }

    @Override
    public Snapshot fromDocument(Document document, NitriteMapper nitriteMapper) {
        UUID snapshotId = document.get("snapshotId", UUID.class);
        UUID playerUniqueId = document.get("playerUniqueId", UUID.class);
        // A document without createdAt throws when the value is unboxed.
        Instant createdAt = Instant.ofEpochSecond(document.get("createdAt", Long.class));
        // valueOf throws if the stored name no longer matches a Cause constant.
        Snapshot.Cause cause = Snapshot.Cause.valueOf(document.get("cause", String.class));

        byte[] itemsAsBytes = document.get("items", byte[].class);
        byte[] enderChestAsBytes = document.get("enderChest", byte[].class);

        ItemStack[] items = ItemStack.deserializeItemsFromBytes(itemsAsBytes);
        ItemStack[] enderChest = ItemStack.deserializeItemsFromBytes(enderChestAsBytes);

        // Each of these four unboxings throws if its key is missing.
        int health = document.get("health", Integer.class);
        int foodLevel = document.get("foodLevel", Integer.class);
        int level = document.get("level", Integer.class);
        int experience = document.get("experience", Integer.class);

        // With no world name, no location was saved, and the snapshot is rebuilt with a null
        // location.
        String worldName = document.get("location.world", String.class);
        Location location = null;
        if (worldName != null) {
            // getWorld returns null when no world with that name is loaded, so the rebuilt
            // location can hold a null world.
            World world = Bukkit.getWorld(worldName);
            double x = document.get("location.x", Double.class);
            double y = document.get("location.y", Double.class);
            double z = document.get("location.z", Double.class);
            float yaw = document.get("location.yaw", Float.class);
            float pitch = document.get("location.pitch", Float.class);
            location = new Location(world, x, y, z, yaw, pitch);
        }

        return new Snapshot(
                snapshotId,
                createdAt,
                playerUniqueId,
                cause,
                items,
                enderChest,
                health,
                level,
                foodLevel,
                experience,
                List.of(),
                location
        );
    }
}

/*
 * Stores snapshots in a MongoDB collection named snapshots, using the driver's default codecs plus
 * custom codecs for Bukkit types. load must run before any other method, because it creates the
 * client and the collection; unload closes the client. Player queries filter on the player id, and
 * optionally the cause, then order by createdAt and page with skip and limit. The server sorts
 * before it skips and limits, whatever order the builder calls are made in.
 */
package net.privotia.inventoryrestore.storage.mongodb;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Sorts.ascending;
import static com.mongodb.client.model.Sorts.descending;

import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.privotia.inventoryrestore.lifecycle.Lifecycled;
import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.service.SortOrder;
import net.privotia.inventoryrestore.storage.Storage;

import org.bson.UuidRepresentation;
import org.bson.codecs.configuration.CodecRegistries;
import org.bson.codecs.configuration.CodecRegistry;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;

public class MongoDbStorage implements Storage, Lifecycled {
    private final String connectionString;
    private final String databaseName;
    /**
     * Both this and the collection stay null until load runs.
     */
    private MongoClient mongoClient;
    private MongoCollection<Snapshot> collection;

    public MongoDbStorage(String connectionString, String databaseName) {
        this.connectionString = connectionString;
        this.databaseName = databaseName;
    }

    @Override
    public void storeSnapshot(Snapshot snapshot) {
        collection.insertOne(snapshot);
    }

    @Override
    public Optional<Snapshot> getSnapshotById(UUID snapshotId) {
        // first() returns null when no document has this _id, and that becomes an empty Optional.
        return Optional.ofNullable(collection.find(eq("_id", snapshotId), Snapshot.class).first());
    }

    @Override
    public List<Snapshot> getRecentSnapshotsOfPlayer(UUID playerUniqueId, int offset, int limit, SortOrder sortOrder) {
        // Example: offset 20, limit 10, descending returns the 21st to 30th newest snapshots of
        // the player.
        return collection.find(eq("playerUniqueId", playerUniqueId))
                .skip(offset)
                .limit(limit)
                .sort(sortOrder == SortOrder.ASCENDING ? ascending("createdAt") : descending("createdAt"))
                .into(new ArrayList<>());
    }

    @Override
    public List<Snapshot> getRecentSnapshotsOfPlayer(UUID playerUniqueId, int offset, int limit, SortOrder sortOrder, Snapshot.Cause cause) {
        return collection.find(and(eq("playerUniqueId", playerUniqueId), eq("cause", cause)))
                .skip(offset)
                .limit(limit)
                .sort(sortOrder == SortOrder.ASCENDING ? ascending("createdAt") : descending("createdAt"))
                .into(new ArrayList<>());
    }

    @Override
    public void load() {
        // A lookup takes the first registry that has a codec for the class, so the defaults win
        // over the custom codecs for any class that both cover.
        CodecRegistry registry = CodecRegistries.fromRegistries(
                MongoClientSettings.getDefaultCodecRegistry(),
                CodecRegistries.fromCodecs(
                        new MapConverterCodec<>(PotionEffect.class, PotionEffect::serialize, PotionEffect::new),
                        new MapConverterCodec<>(Location.class, Location::serialize, Location::deserialize),
                        new ItemStackCodec(),
                        new ItemStackArrayCodec()
                )
        );

        MongoClientSettings settings = MongoClientSettings.builder()
                .applyConnectionString(new ConnectionString(connectionString))
                .uuidRepresentation(UuidRepresentation.STANDARD)
                .codecRegistry(registry)
                .build();
        mongoClient = MongoClients.create(settings);
        // The collection is typed to Snapshot, so the registry must be able to encode and decode
        // Snapshot itself.
        collection = mongoClient.getDatabase(databaseName).getCollection("snapshots", Snapshot.class);
    }

    @Override
    public void unload() {
        // Throws if load never ran, because the client is still null.
        mongoClient.close();
    }
}

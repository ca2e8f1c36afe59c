/*
 * Maps each configured storage kind to a factory that builds its Storage from the plugin
 * configuration and the plugin. Each call to create runs the factory again and returns a new
 * instance.
 */
package net.privotia.inventoryrestore.config;

import java.util.function.BiFunction;

import net.privotia.inventoryrestore.storage.InMemoryStorage;
import net.privotia.inventoryrestore.storage.Storage;
import net.privotia.inventoryrestore.storage.mongodb.MongoDbStorage;
import net.privotia.inventoryrestore.storage.nitrite.NitriteStorage;
import net.privotia.inventoryrestore.storage.sql.SQLStorage;

import org.bukkit.plugin.Plugin;

public enum StorageType {

    /**
     * Ignores both the configuration and the plugin.
     */
    IN_MEMORY((configuration, plugin) -> new InMemoryStorage()),
    /**
     * Needs only the plugin, not the configuration.
     */
    NITRITE((configuration, plugin) -> new NitriteStorage(plugin)),
    /**
     * Takes the connection string and database name; SQL below takes only the connection string.
     */
    MONGODB((pluginConfiguration, plugin) -> new MongoDbStorage(pluginConfiguration.connectionString(), pluginConfiguration.databaseName())),
    SQL((pluginConfiguration, plugin) -> new SQLStorage(pluginConfiguration.connectionString()));

    private final BiFunction<PluginConfiguration, Plugin, Storage> storageFactory;

    StorageType(final BiFunction<PluginConfiguration, Plugin, Storage> storageFactory) {
        this.storageFactory = storageFactory;
    }

    public Storage create(final PluginConfiguration pluginConfiguration, final Plugin plugin) {
        return storageFactory.apply(pluginConfiguration, plugin);
    }

}

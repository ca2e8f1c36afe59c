/*
 * Holds the plugin settings that are mapped from the configuration file. Each field's initial
 * value is the default used when the file leaves that key out. The fields are not final, so the
 * object mapper can assign them.
 */
package net.privotia.inventoryrestore.config;

import java.time.Duration;
import java.util.Locale;
import java.util.Set;

import org.spongepowered.configurate.objectmapping.ConfigSerializable;

@ConfigSerializable
public class PluginConfiguration {

    private StorageType storageType = StorageType.IN_MEMORY;
    /**
     * One connection string is passed to both the MONGODB and SQL storage types, so it has to
     * match whichever one storageType selects.
     */
    private String connectionString = "mongodb://localhost:27017/";
    private String databaseName = "inventoryrestore";
    private Set<Locale> locales = Set.of(Locale.US);
    private Duration scheduledRecordingInterval = Duration.ofMinutes(5);
    private ButtonMode buttonMode = ButtonMode.PAYLOAD;
    /**
     * Read only by the RUN_COMMAND and SUGGEST_COMMAND button modes.
     */
    private String buttonCommandRoot = "inventoryrestore";

    public StorageType storageType() {
        return storageType;
    }

    public String connectionString() {
        return connectionString;
    }

    public String databaseName() {
        return databaseName;
    }

    public Set<Locale> locales() {
        return locales;
    }

    public Duration scheduledRecordingInterval() {
        return scheduledRecordingInterval;
    }

    public ButtonMode buttonMode() {
        return buttonMode;
    }

    public String buttonCommandRoot() {
        return buttonCommandRoot;
    }

}

/*
 * Loads a configuration class from a HOCON file and then writes it back, so the file on disk ends
 * up holding every field, including defaults it lacked. Missing parent directories are created
 * first. Read or write failures are logged and give null instead of an exception.
 */
package net.privotia.inventoryrestore.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.configurate.ConfigurateException;
import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.hocon.HoconConfigurationLoader;
import org.spongepowered.configurate.loader.ConfigurationLoader;

public class ConfigurationManager {

    private static final Logger log = LoggerFactory.getLogger(ConfigurationManager.class);

    /**
     * shouldCopyDefaults writes the default of any absent key into the node. With
     * implicitInitialization off, an empty node maps to null instead of a fresh object, which is
     * what load checks for. Locale and Duration need the registered serializers to be read from
     * plain strings.
     */
    private ConfigurationLoader<?> configurationLoader(final Path path) {
        return HoconConfigurationLoader.builder()
            .prettyPrinting(true)
            .defaultOptions(configurationOptions -> configurationOptions
                .shouldCopyDefaults(true)
                .implicitInitialization(false)
                .serializers(builder -> builder
                    .register(Locale.class, new LocaleSerializer())
                    .register(Duration.class, new DurationSerializer()))
            ).path(path)
            .build();
    }

    public <T> T load(final Class<T> clazz, final Path path, final T defaultConfig) {
        // Only the parent directories are made here; the file itself is created when the loader
        // saves.
        if (!Files.exists(path)) {
            try {
                Files.createDirectories(path.getParent());
            } catch (IOException e) {
                // A failure is only logged, and loading still goes ahead.
                log.error("Failed to create directory for configuration file: {}", path, e);
            }
        }
        final ConfigurationLoader<?> configurationLoader = configurationLoader(path);
        try {
            final ConfigurationNode rootNode = configurationLoader.load();
            // A null result, as for a new empty file, selects defaultConfig.
            T config = rootNode.get(clazz);
            if (config == null) {
                config = defaultConfig;
            }
            // Even a config read from the file is written back, so keys it lacked are filled in
            // and the layout is pretty printed.
            rootNode.set(clazz, config);
            configurationLoader.save(rootNode);
            return config;
        } catch (ConfigurateException e) {
            log.error("Failed to load or save configuration file: {}", path, e);
        }
        // Reached only after a ConfigurateException, so callers must check for null.
        return null;
    }
}

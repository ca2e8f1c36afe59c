// Stand-in for the Paper API's Plugin: a named plugin with a data folder; its namespace is its name in lower case.
package org.bukkit.plugin;

import java.io.File;
import java.nio.file.Path;
import java.util.Locale;

import net.kyori.adventure.key.Namespaced;

public interface Plugin extends Namespaced {

    String getName();

    File getDataFolder();

    default Path getDataPath() {
        return getDataFolder().toPath();
    }

    @Override
    default String namespace() {
        return getName().toLowerCase(Locale.ROOT);
    }
}

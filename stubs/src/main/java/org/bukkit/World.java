// Stand-in for the Paper API's World: a name, a dimension key and a folder on disk.
package org.bukkit;

import java.io.File;

import net.kyori.adventure.key.Key;

public final class World {
    private final String name;
    private final Key key;
    private final File worldFolder;

    public World(String name, Key key, File worldFolder) {
        this.name = name;
        this.key = key;
        this.worldFolder = worldFolder;
    }

    public String getName() {
        return name;
    }

    public Key getKey() {
        return key;
    }

    public File getWorldFolder() {
        return worldFolder;
    }
}

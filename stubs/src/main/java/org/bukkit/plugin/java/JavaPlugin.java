// Stand-in for the Paper API's JavaPlugin: the server creates the plugin's main class, names it, then enables it.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;

    public final void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}

/*
 * Bukkit plugin entry point: on enable it creates the lifecycle holder, registers all commands
 * against it, then loads it. On disable it unloads that same holder instance.
 */
package net.privotia.inventoryrestore;

import net.privotia.inventoryrestore.command.CommandRegistrar;
import net.privotia.inventoryrestore.lifecycle.PluginLifecycler;

import org.bukkit.plugin.java.JavaPlugin;

public final class InventoryrestorePlugin extends JavaPlugin {
    private PluginLifecycler pluginLifecycler;

    @Override
    public void onEnable() {
        pluginLifecycler = new PluginLifecycler(this);
        CommandRegistrar commandRegistrar = new CommandRegistrar(this, pluginLifecycler);
        commandRegistrar.registerCommands();
        pluginLifecycler.load();
    }

    @Override
    public void onDisable() {
        pluginLifecycler.unload();
    }
}

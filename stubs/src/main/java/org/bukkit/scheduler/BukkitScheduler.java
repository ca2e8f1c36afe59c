// Stand-in for the Paper API's BukkitScheduler: tasks on the main thread or off it.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    public void runTask(Plugin plugin, Runnable task) {
        Bukkit.getServer().runOnMain(task);
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        Bukkit.getServer().runAsync(task);
    }
}

// Stand-in for Folia's RegionScheduler: work on the thread that owns a location (the stand-in's one tick thread).
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class RegionScheduler {

    public ScheduledTask run(Plugin plugin, Location location, Consumer<ScheduledTask> task) {
        ScheduledTask[] handle = new ScheduledTask[1];
        handle[0] = Bukkit.getServer().runOnMain(() -> task.accept(handle[0]));
        return handle[0];
    }
}

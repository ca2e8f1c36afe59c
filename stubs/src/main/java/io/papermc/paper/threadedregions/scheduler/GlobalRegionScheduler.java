// Stand-in for Folia's GlobalRegionScheduler: work on the global tick thread (the stand-in's main thread).
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class GlobalRegionScheduler {

    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task) {
        ScheduledTask[] handle = new ScheduledTask[1];
        handle[0] = Bukkit.getServer().runOnMain(() -> task.accept(handle[0]));
        return handle[0];
    }
}

// Stand-in for Paper's AsyncScheduler: work off the server's main (tick) thread.
package io.papermc.paper.threadedregions.scheduler;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class AsyncScheduler {

    /**
     * The plugin is neither used nor checked here; Paper refuses a task from a plugin that is not
     * enabled.
     */
    public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        ScheduledTask[] handle = new ScheduledTask[1];
        handle[0] = Bukkit.getServer().runAsync(() -> task.accept(handle[0]));
        return handle[0];
    }

    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelay, long period, TimeUnit unit) {
        ScheduledTask[] handle = new ScheduledTask[1];
        handle[0] = Bukkit.getServer().repeat(() -> task.accept(handle[0]), initialDelay, period, unit);
        return handle[0];
    }
}

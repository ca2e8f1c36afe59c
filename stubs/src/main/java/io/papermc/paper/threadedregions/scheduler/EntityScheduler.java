// Stand-in for Folia's EntityScheduler: work on the thread that owns an entity; once the entity is
// gone (the player left), the retired callback runs instead, or nothing when there is none.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class EntityScheduler {
    private final Player player;

    public EntityScheduler(Player player) {
        this.player = player;
    }

    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        if (!player.isOnline()) return null;
        ScheduledTask[] handle = new ScheduledTask[1];
        handle[0] = Bukkit.getServer().runOnMain(() -> {
            if (player.isOnline()) {
                task.accept(handle[0]);
            } else if (retired != null) {
                retired.run();
            }
        });
        return handle[0];
    }
}

/*
 * Takes a periodic snapshot of each online player whose last scheduled recording is older than the
 * configured interval. On every run it checks each online player with shouldRecord, asks the
 * service to record and save a SCHEDULE snapshot, and then stamps the time in lastRecorded. The
 * same map also seeds new players.
 */
package net.privotia.inventoryrestore.task;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.WeakHashMap;

import net.privotia.inventoryrestore.config.PluginConfiguration;
import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.service.Service;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ScheduledRecordingTask implements Runnable {

    private final PluginConfiguration pluginConfiguration;
    private final Service service;
    /**
     * Weak keys let an entry drop once its Player object is otherwise unreachable, so the map does
     * not hold players on its own.
     */
    private final Map<Player, Instant> lastRecorded;

    public ScheduledRecordingTask(PluginConfiguration pluginConfiguration, Service service) {
        this.pluginConfiguration = pluginConfiguration;
        this.service = service;
        this.lastRecorded = new WeakHashMap<>();
    }

    @Override
    public void run() {
        Bukkit
            .getOnlinePlayers()
            .forEach(player -> {
                if (shouldRecord(player)) {
                    service.recordAndSave(player.getUniqueId(), Snapshot.Cause.SCHEDULE);
                    // The stamp is taken after recordAndSave returns, so the next interval counts
                    // from the end of the save.
                    lastRecorded.put(player, Instant.now());
                }
            });
    }

    /**
     * This is not a pure check, because the first call for a player stores the current time. That
     * call therefore returns false, since roughly zero time has passed. The comparison is strict:
     * with a 5 minute interval, exactly 5 minutes elapsed gives false, and the first run after
     * that gives true.
     */
    public boolean shouldRecord(Player player) {
        // Players seen for the first time start their interval now
        Instant lastRecorded = this
            .lastRecorded
            .computeIfAbsent(player, newPlayer -> Instant.now());

        return Duration
            .between(lastRecorded, Instant.now())
            .compareTo(pluginConfiguration.scheduledRecordingInterval()) > 0;
    }

}

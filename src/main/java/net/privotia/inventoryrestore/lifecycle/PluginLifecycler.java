/*
 * Drives the plugin's load and unload cycle. load reads config.conf from the data folder with
 * built-in defaults, builds the bindings and calls load on each binding that implements
 * Lifecycled. It then registers the player and click listeners and a recording task that repeats
 * every 50 ms. unload cancels the tasks, unregisters the listeners and then calls unload on the
 * Lifecycled bindings, so it relies on load having set the bindings first.
 */
package net.privotia.inventoryrestore.lifecycle;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.privotia.inventoryrestore.config.ConfigurationManager;
import net.privotia.inventoryrestore.config.PluginConfiguration;
import net.privotia.inventoryrestore.listener.ClickListener;
import net.privotia.inventoryrestore.listener.PlayerListener;
import net.privotia.inventoryrestore.task.ScheduledRecordingTask;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/// Responsible for handling plugin loading/unloading.
///
/// It handles both registering and unregistering listeners and tasks as well as loading configuration files and instantiating
/// all internal plugin bindings.
public class PluginLifecycler {

    private final Plugin owningPlugin;
    private final ConfigurationManager configurationManager;
    private final PluginBinder pluginBinder;
    /**
     * Kept so that unload can cancel and unregister exactly what load registered.
     */
    private final List<Listener> listeners;
    private final List<ScheduledTask> tasks;
    private PluginBindings bindings;

    public PluginLifecycler(Plugin owningPlugin) {
        this.owningPlugin = owningPlugin;
        this.configurationManager = new ConfigurationManager();
        this.pluginBinder = new PluginBinder();
        this.listeners = new ArrayList<>();
        this.tasks = new ArrayList<>();
    }

    public void load() {
        var pluginConfiguration = loadPluginConfiguration();
        this.bindings = pluginBinder.bind(owningPlugin, pluginConfiguration);

        // Components are loaded before any listener or task is registered, so events and ticks
        // only start once they are ready; their order among themselves is unspecified, because
        // Set.of has no iteration order.
        bindingObjects().forEach(object -> runIfLifecycle(object, Lifecycled::load));

        registerListener(new PlayerListener(bindings.service()));
        registerListener(new ClickListener(bindings.service()));
        registerTask(new ScheduledRecordingTask(pluginConfiguration, bindings.service()));
    }

    public void unload() {
        tasks.forEach(ScheduledTask::cancel);
        listeners.forEach(HandlerList::unregisterAll);

        // Runs only after the tasks are cancelled and the listeners unregistered, so no new events
        // or ticks are dispatched to components while they unload.
        bindingObjects().forEach(object -> runIfLifecycle(object, Lifecycled::unload));
    }

    public PluginBindings bindings() {
        return bindings;
    }

    private void registerListener(Listener listener) {
        listeners.add(listener);
        Bukkit.getPluginManager().registerEvents(listener, owningPlugin);
    }

    private void registerTask(Runnable runnable) {
        // Scheduled on the async scheduler with no initial delay, repeating every 50 ms, which is
        // one tick at 20 ticks per second, and runs off the main thread.
        var scheduledTask = Bukkit.getServer().getAsyncScheduler().runAtFixedRate(owningPlugin, task -> runnable.run(), 0, 50, TimeUnit.MILLISECONDS);
        tasks.add(scheduledTask);
    }

    private PluginConfiguration loadPluginConfiguration() {
        return configurationManager.load(PluginConfiguration.class, owningPlugin.getDataPath().resolve("config.conf"), new PluginConfiguration());
    }

    private void runIfLifecycle(Object object, Consumer<Lifecycled> lifecycledConsumer) {
        // Bindings that do not implement Lifecycled are skipped.
        if (object instanceof Lifecycled lifecycled) lifecycledConsumer.accept(lifecycled);
    }

    /**
     * Set.of throws on duplicate or null elements, so each binding here must be a distinct
     * non-null object; format is not listed and so is never loaded or unloaded.
     */
    private Set<Object> bindingObjects() {
        return Set.of(
            bindings.storage(),
            bindings.snapshotRecorder(),
            bindings.snapshotRestorer(),
            bindings.snapshotViewer(),
            bindings.snapshotExporter(),
            bindings.service(),
            bindings.messageLoader()
        );
    }
}

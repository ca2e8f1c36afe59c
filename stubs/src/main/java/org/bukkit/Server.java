// Stand-in for the Paper/Folia server: players, the world, plugins, events, commands and the
// schedulers. The thread that created it is the main (tick) thread; its tasks run when that thread
// asks for them (runUntilIdle).
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.kyori.adventure.key.Key;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.Chat;
import standin.CommandHandler;
import standin.PlayerData;

public class Server {
    private final Path folder;
    private final Key brand;
    private final Thread mainThread = Thread.currentThread();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final AsyncScheduler asyncScheduler = new AsyncScheduler();
    private final RegionScheduler regionScheduler = new RegionScheduler();
    private final GlobalRegionScheduler globalRegionScheduler = new GlobalRegionScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final BlockingQueue<Runnable> mainQueue = new LinkedBlockingQueue<>();
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool(Thread.ofPlatform().daemon().name("async-", 0).factory());
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(Thread.ofPlatform().daemon().name("timer").factory());
    private final AtomicInteger pending = new AtomicInteger();
    private final Map<UUID, Player> onlinePlayers = new LinkedHashMap<>();
    private final Map<UUID, String> knownNames = new LinkedHashMap<>();
    private final List<CommandHandler> commandHandlers = new ArrayList<>();
    private final World world;

    /**
     * Only one world exists here, while a default Paper server also loads a nether and an end
     * world.
     */
    public Server(Path folder, Key brand) {
        this.folder = folder;
        this.brand = brand;
        this.world = new World("world", Key.key("overworld"), folder.resolve("world").toFile());
        try {
            Files.createDirectories(folder.resolve("world/playerdata"));
            Path userCache = folder.resolve("usercache.txt");
            if (Files.exists(userCache)) {
                for (String line : Files.readAllLines(userCache)) {
                    String[] parts = line.split(" ");
                    knownNames.put(UUID.fromString(parts[0]), parts[1]);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Key brand() {
        return brand;
    }

    public Path folder() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public AsyncScheduler getAsyncScheduler() {
        return asyncScheduler;
    }

    public RegionScheduler getRegionScheduler() {
        return regionScheduler;
    }

    public GlobalRegionScheduler getGlobalRegionScheduler() {
        return globalRegionScheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public synchronized Player getPlayer(UUID uniqueId) {
        return onlinePlayers.get(uniqueId);
    }

    public synchronized Player getPlayerExact(String name) {
        return onlinePlayers.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public synchronized Collection<Player> getOnlinePlayers() {
        return List.copyOf(onlinePlayers.values());
    }

    public synchronized OfflinePlayer getOfflinePlayer(UUID uniqueId) {
        return new OfflinePlayer(uniqueId, knownNames.get(uniqueId));
    }

    /**
     * A known name resolves to its player; any other name to its offline-mode id.
     */
    public synchronized OfflinePlayer getOfflinePlayer(String name) {
        for (Map.Entry<UUID, String> entry : knownNames.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(name)) return new OfflinePlayer(entry.getKey(), entry.getValue());
        }
        return new OfflinePlayer(offlineUniqueId(name), name);
    }

    public static UUID offlineUniqueId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Player join(String name) {
        UUID uniqueId = getOfflinePlayer(name).getUniqueId();
        Player player = new Player(uniqueId, name, new Location(world, 0.5, 64, 0.5, 0, 0));
        PlayerData.read(this, player);
        synchronized (this) {
            onlinePlayers.put(uniqueId, player);
            if (!name.equals(knownNames.put(uniqueId, name))) saveUserCache();
        }
        Chat.log(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        PlayerData.write(this, player);
        player.setOnline(false);
        synchronized (this) {
            onlinePlayers.remove(player.getUniqueId());
        }
        Chat.log(player.getName() + " left the game");
    }

    /**
     * The death event comes first; then the inventory drops and the player respawns with full
     * health and food, no experience and no effects.
     */
    public void die(Player player) {
        pluginManager.callEvent(new PlayerDeathEvent(player));
        long dropped = Arrays.stream(player.getInventory().getContents()).filter(item -> item != null && !item.isEmpty()).count();
        player.getInventory().setContents(new ItemStack[0]);
        player.setExperienceLevelAndProgress(0);
        player.setHealth(20);
        player.setFoodLevel(20);
        player.clearPotionEffects();
        Chat.log(player.getName() + " died and dropped " + dropped + " stacks");
    }

    private void saveUserCache() {
        List<String> lines = knownNames.entrySet().stream().map(entry -> entry.getKey() + " " + entry.getValue()).toList();
        try {
            Files.write(folder.resolve("usercache.txt"), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void registerCommandHandler(CommandHandler handler) {
        commandHandlers.add(handler);
    }

    private CommandHandler commandHandler(String input) {
        String label = input.split(" ", 2)[0].toLowerCase();
        return commandHandlers.stream().filter(handler -> handler.handles(label)).findFirst().orElse(null);
    }

    /**
     * Unlike Paper, which returns whether a command was found, this returns nothing and answers an
     * unknown label itself.
     */
    public void dispatchCommand(CommandSender sender, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        CommandHandler handler = commandHandler(input);
        if (handler == null) {
            sender.sendMessage("Unknown command: " + input.split(" ", 2)[0]);
            return;
        }
        pending.incrementAndGet();
        CompletableFuture<?> future;
        try {
            future = handler.execute(sender, input);
        } catch (RuntimeException e) {
            pending.decrementAndGet();
            throw e;
        }
        future.whenComplete((result, failure) -> pending.decrementAndGet());
    }

    public List<String> complete(CommandSender sender, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        CommandHandler handler = commandHandler(input);
        return handler == null ? List.of() : handler.complete(sender, input);
    }

    public ScheduledTask runOnMain(Runnable task) {
        mainQueue.add(task);
        return () -> mainQueue.remove(task);
    }

    public ScheduledTask runAsync(Runnable task) {
        pending.incrementAndGet();
        var future = asyncExecutor.submit(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                pending.decrementAndGet();
            }
        });
        return () -> future.cancel(false);
    }

    /**
     * A repeating task does not count as pending work.
     */
    public ScheduledTask repeat(Runnable task, long initialDelay, long period, TimeUnit unit) {
        var future = timer.scheduleAtFixedRate(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }, initialDelay, period, unit);
        return () -> future.cancel(false);
    }

    /**
     * Runs main-thread tasks until no command, task or common-pool stage is left, so a console
     * line's work is done before the next line.
     */
    public void runUntilIdle() {
        int idleRounds = 0;
        while (idleRounds < 3) {
            boolean ran = runMainTasks();
            boolean idle = !ran && pending.get() == 0 && ForkJoinPool.commonPool().isQuiescent();
            idleRounds = idle ? idleRounds + 1 : 0;
            if (pollMainTask(2)) idleRounds = 0;
        }
    }

    /**
     * Keeps the main thread running its tasks for the given time.
     */
    public void sleep(long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            pollMainTask(Math.max(1, Math.min(20, deadline - System.currentTimeMillis())));
        }
        runUntilIdle();
    }

    private boolean runMainTasks() {
        boolean ran = false;
        Runnable task;
        while ((task = mainQueue.poll()) != null) {
            runSafely(task);
            ran = true;
        }
        return ran;
    }

    private boolean pollMainTask(long millis) {
        try {
            Runnable task = mainQueue.poll(millis, TimeUnit.MILLISECONDS);
            if (task != null) runSafely(task);
            return task != null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void shutdown() {
        timer.shutdownNow();
        asyncExecutor.shutdown();
    }

    public File playerDataFile(UUID uniqueId) {
        return folder.resolve("world/playerdata/" + uniqueId + ".dat").toFile();
    }
}

// The stand-in server's start and console. It loads each plugin from its plugin.yml on the class
// path, enables it, then runs console lines from standard input, each to completion, and disables
// the plugins at "stop" or at the end of input. Options: --folia, --no-nbtapi, --dir <folder>.
package standin;

import io.papermc.paper.event.player.PlayerCustomClickEvent;
import io.papermc.paper.connection.PlayerGameConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.event.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class StandInServer {
    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public StandInServer(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Path folder = Path.of("run");
        boolean folia = false;
        boolean nbtApi = true;
        for (int index = 0; index < args.length; index++) {
            switch (args[index]) {
                case "--folia" -> folia = true;
                case "--no-nbtapi" -> nbtApi = false;
                case "--dir" -> folder = Path.of(args[++index]);
                default -> throw new IllegalArgumentException("Unknown option " + args[index]);
            }
        }
        StandInServer standIn = start(folder, folia, nbtApi);
        standIn.run(System.in);
        System.exit(0);
    }

    public static StandInServer start(Path folder, boolean folia, boolean nbtApi) throws IOException {
        Server server = new Server(folder, Key.key("papermc", folia ? "folia" : "paper"));
        Bukkit.setServer(server);
        Chat.log("Starting stand-in server, brand " + server.brand().asString() + (nbtApi ? ", NBTAPI enabled" : ""));
        if (nbtApi) server.getPluginManager().enable("NBTAPI");
        StandInServer standIn = new StandInServer(server);
        // Plugins are found through the thread's class loader, as a plugin class loader would hold them.
        for (URL descriptor : Collections.list(Thread.currentThread().getContextClassLoader().getResources("plugin.yml"))) {
            // Plugins are enabled in the order the class loader lists their plugin.yml files;
            // depend, softdepend and load order are not read, unlike Paper.
            standIn.enable(descriptor);
        }
        server.runUntilIdle();
        return standIn;
    }

    private void enable(URL descriptor) throws IOException {
        Map<String, String> keys = new HashMap<>();
        try (InputStream in = descriptor.openStream()) {
            // Only unindented "key: value" lines are kept, with no YAML quoting or lists, so a
            // line such as name: "Shop" gives a name that keeps its quotes.
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && !line.startsWith(" ")) keys.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        String name = keys.get("name");
        try {
            JavaPlugin plugin = (JavaPlugin) Class.forName(keys.get("main"), true, Thread.currentThread().getContextClassLoader()).getConstructor().newInstance();
            Path dataFolder = server.folder().resolve("plugins").resolve(name);
            Files.createDirectories(dataFolder);
            plugin.init(name, dataFolder.toFile());
            Chat.log("Enabling " + name + " v" + keys.get("version"));
            // onLoad is never called, and the plugin counts as enabled only after onEnable
            // returns, unlike Paper, which marks it enabled first; an exception from onEnable is
            // not caught here and ends start.
            plugin.onEnable();
            server.getPluginManager().enable(name);
            plugins.add(plugin);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load plugin " + name, e);
        }
    }

    public void run(InputStream input) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank() && !line.startsWith("#")) runLine(line);
        }
        stop();
    }

    /**
     * Runs one console line and everything it sets off.
     */
    public void runLine(String line) {
        Chat.log("> " + line);
        try {
            execute(line.stripLeading());
        } catch (RuntimeException e) {
            Chat.log("Error: " + e);
        }
        server.runUntilIdle();
    }

    public void stop() {
        for (Player player : server.getOnlinePlayers()) PlayerData.write(server, player);
        // Plugins are disabled in the order they were enabled, unlike Paper, which disables them
        // in reverse order.
        for (JavaPlugin plugin : plugins) {
            Chat.log("Disabling " + plugin.getName());
            plugin.onDisable();
        }
        server.runUntilIdle();
        server.shutdown();
        Chat.log("Stopped");
    }

    private void execute(String line) {
        String[] words = line.split(" +");
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            server.dispatchCommand(player(line.substring(0, colon)), line.substring(colon + 2));
            return;
        }
        switch (words[0]) {
            case "join" -> server.join(words[1]);
            case "quit" -> server.quit(player(words[1]));
            case "die" -> server.die(player(words[1]));
            case "op" -> player(words[1]).setOp(true);
            case "locale" -> player(words[1]).setLocale(Locale.forLanguageTag(words[2]));
            case "item" -> player(words[1]).getInventory().setItem(Integer.parseInt(words[2]), item(words));
            case "ender" -> player(words[1]).getEnderChest().setItem(Integer.parseInt(words[2]), item(words));
            case "set" -> set(player(words[1]), words[2], words[3]);
            case "effect" -> player(words[1]).addPotionEffect(new PotionEffect(PotionEffectType.byName(words[2]),
                Integer.parseInt(words[3]) * 20, words.length > 4 ? Integer.parseInt(words[4]) : 0));
            case "tp" -> player(words[1]).teleportAsync(new Location(server.getWorlds().getFirst(),
                Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0));
            case "show" -> show(player(words[1]));
            case "tab" -> tab(line.substring(4));
            case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
            case "slot" -> slot(player(words[1]), Integer.parseInt(words[2]));
            case "sleep" -> server.sleep((long) (Double.parseDouble(words[1]) * 1000));
            default -> server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static ItemStack item(String[] words) {
        return new ItemStack(Material.valueOf(words[3].toUpperCase(Locale.ROOT)), words.length > 4 ? Integer.parseInt(words[4]) : 1);
    }

    private static void set(Player player, String what, String value) {
        switch (what) {
            case "health" -> player.setHealth(Double.parseDouble(value));
            case "food" -> player.setFoodLevel(Integer.parseInt(value));
            case "xp" -> player.setExperienceLevelAndProgress(Integer.parseInt(value));
            default -> throw new IllegalArgumentException("Unknown value " + what);
        }
    }

    private static void show(Player player) {
        String name = player.getName();
        Chat.log(name + " inventory " + player.getInventory().describe());
        Chat.log(name + " ender chest " + player.getEnderChest().describe());
        Chat.log(name + " health " + player.getHealth() + ", food " + player.getFoodLevel() + ", level " + player.getLevel()
            + ", total xp " + player.calculateTotalExperiencePoints());
        Chat.log(name + " effects " + player.getActivePotionEffects());
        Chat.log(name + " location " + player.getLocation());
    }

    private void tab(String rest) {
        int colon = rest.indexOf(": ");
        boolean byPlayer = colon > 0 && !rest.substring(0, colon).contains(" ");
        var sender = byPlayer ? player(rest.substring(0, colon)) : server.getConsoleSender();
        List<String> completions = server.complete(sender, byPlayer ? rest.substring(colon + 2) : rest);
        Chat.log("Completions: " + String.join(", ", completions));
    }

    private void click(Player player, int number) {
        List<ClickEvent> clickEvents = player.lastClickEvents();
        if (number < 1 || number > clickEvents.size()) throw new IllegalArgumentException("No clickable part " + number);
        ClickEvent clickEvent = clickEvents.get(number - 1);
        switch (clickEvent.payload()) {
            case ClickEvent.Payload.Custom custom -> server.getPluginManager().callEvent(
                new PlayerCustomClickEvent(custom.key(), custom.nbt(), new PlayerGameConnection(player)));
            case ClickEvent.Payload.Text text when clickEvent.action() == ClickEvent.Action.RUN_COMMAND ->
                server.dispatchCommand(player, text.value());
            case ClickEvent.Payload.Text text when clickEvent.action() == ClickEvent.Action.SUGGEST_COMMAND ->
                Chat.log(player.getName() + "'s chat box: " + text.value());
            case ClickEvent.Payload.Text text when clickEvent.action() == ClickEvent.Action.COPY_TO_CLIPBOARD ->
                Chat.log(player.getName() + " copied " + text.value());
            default -> Chat.log(player.getName() + " clicked " + clickEvent);
        }
    }

    private void slot(Player player, int slot) {
        Inventory open = player.getOpenInventory();
        if (open == null) throw new IllegalArgumentException(player.getName() + " has no inventory open");
        InventoryClickEvent event = new InventoryClickEvent(player, open, slot);
        server.getPluginManager().callEvent(event);
        Chat.log(player.getName() + " clicked slot " + slot + (event.isCancelled() ? ": cancelled" : ": not cancelled")
            + (player.getOpenInventory() != open ? ", another inventory opened" : ""));
    }
}

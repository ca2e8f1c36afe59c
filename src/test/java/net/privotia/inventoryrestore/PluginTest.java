/*
 * Tests enabling, reload, debug, the configuration file and message lookup, mostly through
 * StandIn's console. messageInDataFolderWinsOverBundledOne starts a second JVM that enters through
 * main, with the plugin's classes only on a separate class loader. The last test loads
 * PluginConfiguration through ConfigurationManager without any server.
 */
package net.privotia.inventoryrestore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import net.privotia.inventoryrestore.config.ButtonMode;
import net.privotia.inventoryrestore.config.ConfigurationManager;
import net.privotia.inventoryrestore.config.PluginConfiguration;
import net.privotia.inventoryrestore.config.StorageType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Enabling, configuration, reload, debug and messages.
 */
class PluginTest {

    @TempDir
    Path folder;

    @Test
    void enableWritesEveryKeyAndHonoursAChangedFile() throws Exception {
        Path config = folder.resolve("plugins/InventoryRestore/config.conf");
        try (StandIn server = StandIn.start(folder)) {
            String written = Files.readString(config);
            // None of these keys was set before the start, so each one is written by enabling the
            // plugin.
            for (String key : new String[] {"storage-type", "connection-string", "database-name", "locales",
                "scheduled-recording-interval", "button-mode", "button-command-root"}) {
                assertTrue(written.contains(key + "="), key);
            }
            // The edited file is only read again by ir reload, which runs before the list whose
            // button is clicked.
            Files.writeString(config, written.replace("button-mode=PAYLOAD", "button-mode=SUGGEST_COMMAND")
                .replace("button-command-root=inventoryrestore", "button-command-root=ir"));
            server.run("join Steve", "op Steve", "ir reload", "Steve: ir list Steve 1");
            String clicked = server.run("click Steve 3");
            // In SUGGEST_COMMAND mode a click puts the command into the chat box instead of
            // running it, and its root is the configured ir rather than inventoryrestore.
            assertTrue(clicked.contains("Steve's chat box: /ir list "), clicked);
        }
    }

    @Test
    void reloadAndDebugReply() throws Exception {
        try (StandIn server = StandIn.start(folder)) {
            // Debug ran as Steve and reload from the console, so each reply carries its sender's
            // tag.
            String printed = server.run("join Steve", "op Steve", "Steve: ir debug", "ir reload");
            assertTrue(printed.contains("[Steve] *chirp* *chirp*"));
            assertTrue(printed.contains("[console] InventoryRestore reloaded."));
            // After the reload a save and list still work, which shows the commands use the
            // objects bound by the reload.
            assertTrue(server.run("Steve: ir save Steve", "Steve: ir list Steve 1").contains("Manual"), "commands use the new bindings");
        }
    }

    /**
     * Runs in a JVM of its own whose system class path lacks the plugin, as on a server, where the
     * plugin's classes come from a plugin class loader.
     */
    @Test
    void messageInDataFolderWinsOverBundledOne() throws Exception {
        Path messages = folder.resolve("plugins/InventoryRestore/messages/messages_en_US.properties");
        Files.createDirectories(messages.getParent());
        Files.writeString(messages, "ir.reloaded=<gold>Reloaded from the data folder\n");
        Path pluginClasses = Path.of("target/classes").toAbsolutePath();
        // Drops target/classes from the child's class path so the plugin can only be loaded
        // through the URLClassLoader main builds.
        String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
            .filter(entry -> !Path.of(entry).toAbsolutePath().equals(pluginClasses))
            .collect(Collectors.joining(File.pathSeparator));
        // Runs this class's main in the child with the server folder and the plugin class
        // directory as its two arguments; its error output is merged into its standard output.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath,
            PluginTest.class.getName(), folder.toString(), pluginClasses.toString()).redirectErrorStream(true).start();
        // These lines are the child's console input; closing the stream ends it.
        try (var input = process.getOutputStream()) {
            input.write("ir reload\nstop\n".getBytes(StandardCharsets.UTF_8));
        }
        // Reads until the child exits, so the assertion message holds everything the child
        // printed.
        String printed = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The reply text comes from the file in the data folder, not from the bundled messages.
        assertTrue(printed.contains("[console] Reloaded from the data folder"), printed);
    }

    @Test
    void messagesFollowTheClientLanguage() throws Exception {
        StandIn.configure(folder, "locales=[en-US, de-DE]");
        Files.createDirectories(folder.resolve("plugins/InventoryRestore/messages"));
        // Only ir.saved gets a German text.
        Files.writeString(folder.resolve("plugins/InventoryRestore/messages/messages_de_DE.properties"), "ir.saved=<green>Schnappschuss gespeichert.\n");
        try (StandIn server = StandIn.start(folder)) {
            // Alex's client locale is de-DE, so Alex's reply uses the German file while Steve's
            // stays English.
            String printed = server.run("join Steve", "op Steve", "join Alex", "op Alex", "locale Alex de-DE", "Alex: ir save Alex", "Steve: ir save Steve");
            assertTrue(printed.contains("[Alex] Schnappschuss gespeichert.") && printed.contains("[Steve] Snapshot saved."), printed);
        }
    }

    /**
     * The other JVM of messageInDataFolderWinsOverBundledOne: the server folder, then the plugin's
     * classes.
     */
    public static void main(String[] args) throws Exception {
        // The plugin's classes are reachable only through this loader, set as the thread's context
        // class loader before the server starts.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {Path.of(args[1]).toUri().toURL()}));
        // Folia off, NBTAPI on; console lines are read from standard input.
        StandInServer.start(Path.of(args[0]), false, true).run(System.in);
        // Ends the child JVM even if other threads are still running.
        System.exit(0);
    }

    @Test
    void durationAndLocaleValuesAreReadAndWrittenBack() throws Exception {
        Path file = folder.resolve("config.conf");
        // button-mode is left out to check its default.
        Files.writeString(file, "locales=[de-DE, en-US]\nscheduled-recording-interval=PT30S\nstorage-type=NITRITE\n");
        PluginConfiguration configuration = new ConfigurationManager().load(PluginConfiguration.class, file, new PluginConfiguration());
        assertEquals(Duration.ofSeconds(30), configuration.scheduledRecordingInterval());
        // Locales load as a set, so their order in the file does not matter; de-DE reads as
        // Locale.GERMANY.
        assertEquals(Set.of(Locale.GERMANY, Locale.US), configuration.locales());
        assertEquals(StorageType.NITRITE, configuration.storageType());
        assertEquals(ButtonMode.PAYLOAD, configuration.buttonMode(), "missing keys take their defaults");
        // Loading writes the file back, keeping the ISO-8601 duration and the locale tag form.
        String written = Files.readString(file);
        assertTrue(written.contains("scheduled-recording-interval=PT30S") && written.contains("de-DE"), written);

        // "five minutes" is not an ISO-8601 duration, so Duration.parse fails and the load returns
        // null.
        Files.writeString(file, "scheduled-recording-interval=\"five minutes\"\n");
        assertNull(new ConfigurationManager().load(PluginConfiguration.class, file, new PluginConfiguration()), "a malformed duration fails the load");
    }
}

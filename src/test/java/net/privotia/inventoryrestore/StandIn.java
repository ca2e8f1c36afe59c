/*
 * Starts a StandInServer with the plugin in a folder while System.out and System.err both write
 * into one in-memory buffer. run feeds console lines and returns only the output added since the
 * previous run; close stops the server and puts back the original streams. Opened in
 * try-with-resources, the streams are put back even when a test fails.
 */
package net.privotia.inventoryrestore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import standin.StandInServer;

/**
 * Runs the stand-in server with the plugin in a folder and collects what it prints and logs.
 */
final class StandIn implements AutoCloseable {

    private final PrintStream originalOut = System.out;
    private final PrintStream originalErr = System.err;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final StandInServer server;
    /**
     * Length of the buffered text already handed out by run.
     */
    private int read;

    private StandIn(Path folder, boolean folia, boolean nbtApi) throws IOException {
        // Redirected before the start so output from starting up is captured too.
        System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
        // Errors go into the same buffer, so logs and prints keep their order.
        System.setErr(System.out);
        server = StandInServer.start(folder, folia, nbtApi);
    }

    static StandIn start(Path folder) throws IOException {
        return new StandIn(folder, false, true);
    }

    static StandIn start(Path folder, boolean folia, boolean nbtApi) throws IOException {
        return new StandIn(folder, folia, nbtApi);
    }

    /**
     * Writes config.conf before the start, as a server owner would.
     */
    static void configure(Path folder, String... lines) throws IOException {
        Path dataFolder = folder.resolve("plugins/InventoryRestore");
        Files.createDirectories(dataFolder);
        Files.write(dataFolder.resolve("config.conf"), List.of(lines));
    }

    /**
     * Runs the console lines and returns what they printed.
     */
    String run(String... lines) {
        for (String line : lines) {
            server.runLine(line);
        }
        String all = output.toString(StandardCharsets.UTF_8);
        // Only the new text is returned: if the first run leaves 100 characters, read becomes 100
        // and the next run starts at character 100.
        String printed = all.substring(read);
        read = all.length();
        return printed;
    }

    @Override
    public void close() {
        // The server stops before the streams are put back, so its shutdown output still goes into
        // the buffer.
        server.stop();
        System.setOut(originalOut);
        System.setErr(originalErr);
    }
}

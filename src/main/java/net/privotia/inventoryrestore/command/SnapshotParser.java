package net.privotia.inventoryrestore.command;

import java.util.Optional;
import java.util.UUID;

import net.privotia.inventoryrestore.lifecycle.PluginLifecycler;
import net.privotia.inventoryrestore.model.Snapshot;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.incendo.cloud.context.CommandContext;
import org.incendo.cloud.context.CommandInput;
import org.incendo.cloud.paper.util.sender.Source;
import org.incendo.cloud.parser.ArgumentParseResult;
import org.incendo.cloud.parser.ArgumentParser;

/**
 * An argument parser for parsing snapshot UUIDs into Snapshot objects.
 */
public class SnapshotParser implements ArgumentParser<Source, Snapshot> {
    private final PluginLifecycler pluginLifecycler;

    public SnapshotParser(PluginLifecycler pluginLifecycler) {
        this.pluginLifecycler = pluginLifecycler;
    }

    /**
     * Parses the input string into a Snapshot object.
     * If the input string is not a valid UUID, a failure result is returned.
     * If the UUID is not found in storage, a failure result is returned.
     */
    @Override
    public @NonNull ArgumentParseResult<Snapshot> parse(
            @NonNull CommandContext<Source> commandContext,
            @NonNull CommandInput commandInput
    ) {
        // Exactly one token is read, and it must be a snapshot UUID. Names and list positions are
        // not accepted.
        String input = commandInput.readString();

        final UUID uuid;
        try {
            uuid = UUID.fromString(input);
        } catch (IllegalArgumentException e) {
            // The exception thrown by UUID.fromString itself becomes the failure cause.
            return ArgumentParseResult.failure(e);
        }

        // The storage lookup happens during parsing, once per parse. An unknown id fails here, so
        // handlers always receive a non-null Snapshot.
        Optional<Snapshot> optionalSnapshot = pluginLifecycler.bindings().storage().getSnapshotById(uuid);

        return optionalSnapshot
                .map(ArgumentParseResult::success)
                .orElseGet(() -> ArgumentParseResult.failure(new IllegalArgumentException("Snapshot not found")));
    }
}

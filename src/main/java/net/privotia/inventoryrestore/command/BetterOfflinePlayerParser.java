/*
 * Cloud argument parser that turns one word of command input into an OfflinePlayer, trying it
 * first as a UUID and otherwise as a player name, and suggests the names and UUIDs of online
 * players the sender can see. A failed lookup in either branch, or a name longer than 16
 * characters, becomes a parse failure that carries the offline-player caption with the raw input.
 * The two static factories wrap a fresh parser in a descriptor or a component builder, for use in
 * command trees.
 */
package net.privotia.inventoryrestore.command;

import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.incendo.cloud.bukkit.BukkitCaptionKeys;
import org.incendo.cloud.bukkit.BukkitCommandContextKeys;
import org.incendo.cloud.bukkit.parser.OfflinePlayerParser;
import org.incendo.cloud.caption.CaptionVariable;
import org.incendo.cloud.component.CommandComponent;
import org.incendo.cloud.context.CommandContext;
import org.incendo.cloud.context.CommandInput;
import org.incendo.cloud.exception.parsing.ParserException;
import org.incendo.cloud.parser.ArgumentParseResult;
import org.incendo.cloud.parser.ArgumentParser;
import org.incendo.cloud.parser.ParserDescriptor;
import org.incendo.cloud.suggestion.BlockingSuggestionProvider;

public final class BetterOfflinePlayerParser<C> implements ArgumentParser<C, OfflinePlayer>, BlockingSuggestionProvider.Strings<C> {

    /**
     * Create a new {@link BetterOfflinePlayerParser} parser descriptor.
     *
     * @param <C> command sender type
     * @return new instance
     */
    public static <C> @NonNull ParserDescriptor<C, OfflinePlayer> offlinePlayerParser() {
        // Each call creates a new parser, but the parser has no fields, so every instance behaves
        // the same.
        return ParserDescriptor.of(new BetterOfflinePlayerParser<C>(), OfflinePlayer.class);
    }

    /**
     * Create a new {@link BetterOfflinePlayerParser} command component builder.
     *
     * @param <C> command sender type
     * @return new instance
     */
    public static <C> CommandComponent.@NonNull Builder<C, OfflinePlayer> offlinePlayerComponent() {
        return CommandComponent.<C, OfflinePlayer>builder().parser(offlinePlayerParser());
    }

    @Override
    public @NonNull ArgumentParseResult<@NonNull OfflinePlayer> parse(
            final @NonNull CommandContext<@NonNull C> commandContext,
            final @NonNull CommandInput commandInput
    ) {
        // Consumes a single whitespace-delimited token, so a value containing spaces can never
        // reach either lookup.
        final String input = commandInput.readString();
        OfflinePlayer player;
        try {
            // A malformed string makes UUID.fromString throw IllegalArgumentException, which sends
            // control to the name branch below; for example "Steve" fails here and is then looked
            // up by name.
            final UUID uuid = UUID.fromString(input);
            try {
                player = Bukkit.getOfflinePlayer(uuid);
            } catch (final Exception ignored) {
                // Any exception from the server lookup is turned into a parse failure instead of
                // escaping to the command executor.
                return ArgumentParseResult.failure(new BetterOfflinePlayerParseException(
                        input,
                        commandContext
                ));
            }
        } catch (final IllegalArgumentException ignored) {
            // input is not a valid UUID, treat it as a player name (at most 16 characters)
            if (input.length() > 16) {
                // A 17-character token, for example, fails here without the server lookup ever
                // being called.
                return ArgumentParseResult.failure(new BetterOfflinePlayerParseException(input, commandContext));
            }
            try {
                player = Bukkit.getOfflinePlayer(input);
            } catch (final Exception ignored2) {
                return ArgumentParseResult.failure(new BetterOfflinePlayerParseException(
                        input,
                        commandContext
                ));
            }
        }

        // No check is made that the returned player has ever joined; whatever the server lookup
        // hands back counts as success.
        return ArgumentParseResult.success(player);
    }

    @Override
    public @NonNull Iterable<@NonNull String> stringSuggestions(final @NonNull CommandContext<C> commandContext, final @NonNull CommandInput input) {
        // The Bukkit sender is read from the context so that visibility can be checked when the
        // sender is a player.
        final CommandSender sender = commandContext.get(BukkitCommandContextKeys.BUKKIT_COMMAND_SENDER);

        // Console and other non-player senders get every online player, while player senders get
        // only those they can see. Each player adds two entries, name then UUID string, so three
        // visible players yield six suggestions.
        return Bukkit.getOnlinePlayers()
                .stream()
                .filter(it -> !(sender instanceof Player player) || player.canSee(it))
                .flatMap(it -> Stream.of(
                        it.getName(),
                        it.getUniqueId().toString()
                ))
                .collect(Collectors.toList());
    }

    /**
     * Represents failure to parse an {@link OfflinePlayer} input string.
     */
    public static final class BetterOfflinePlayerParseException extends ParserException {

        /**
         * Holds the raw token so that callers of input() can report exactly what failed.
         */
        private final String input;

        /**
         * Construct a new offline player parse exception.
         *
         * @param input          input
         * @param context        context
         */
        public BetterOfflinePlayerParseException(
                final @NonNull String input,
                final @NonNull CommandContext<?> context
        ) {
            // Names OfflinePlayerParser as the failing parser and uses the standard offline-player
            // failure caption, binding the token to the "input" caption variable.
            super(
                    OfflinePlayerParser.class,
                    context,
                    BukkitCaptionKeys.ARGUMENT_PARSE_FAILURE_OFFLINEPLAYER,
                    CaptionVariable.of("input", input)
            );
            this.input = input;
        }

        /**
         * Returns the input that caused the error.
         *
         * @return input
         */
        public @NonNull String input() {
            return this.input;
        }
    }
}

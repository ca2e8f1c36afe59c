/*
 * Builds the chat components for a page of snapshots and for the details of one snapshot. The text
 * comes from translation keys filled with named arguments, which the message templates place. Each
 * clickable button is a Button object that the configured ButtonMode turns into a click event. A
 * button whose event cannot be built is logged and shown as red "Error" text, so the rest of the
 * message still renders. Timestamps appear both as a date and as time elapsed since the snapshot
 * was taken.
 */
package net.privotia.inventoryrestore.format;

import com.google.common.collect.Lists;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.UUID;

import net.privotia.inventoryrestore.config.PluginConfiguration;
import net.privotia.inventoryrestore.format.button.DetailsButton;
import net.privotia.inventoryrestore.format.button.ExportButton;
import net.privotia.inventoryrestore.format.button.ListButton;
import net.privotia.inventoryrestore.format.button.OpenButton;
import net.privotia.inventoryrestore.format.button.RestoreButton;
import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.service.SortOrder;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.JoinConfiguration;
import net.kyori.adventure.text.TranslatableComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.tag.resolver.Formatter;
import net.kyori.adventure.text.minimessage.translation.Argument;
import net.kyori.adventure.text.object.ObjectContents;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.bukkit.Bukkit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Format {

    private static final Logger log = LoggerFactory.getLogger(Format.class);

    /**
     * Read on every button build, so the button mode and command root that apply are those of the
     * configuration given here.
     */
    private final PluginConfiguration pluginConfiguration;

    public Format(final PluginConfiguration pluginConfiguration) {
        this.pluginConfiguration = pluginConfiguration;
    }

    /**
     * Both page buttons are built on every call, with no bound check on pageNumber here. For
     * example, page 3 gives a previous button for page 2 and a next button for page 4.
     */
    public Component formatList(final List<Snapshot> snapshotPage,
                                final int pageNumber,
                                final UUID playerUniqueId,
                                final Snapshot.Cause cause,
                                final SortOrder sortOrder) {
        // Header, body and footer are joined by newlines. An empty page shows "ir.list.empty";
        // otherwise each snapshot becomes one line. Lists.transform gives a lazy view that is
        // evaluated as join walks it.
        return Component.empty()
            .append(Component.translatable("ir.list.header",
                Argument.component("player", formatPlayer(playerUniqueId)),
                Argument.numeric("page", pageNumber)))
            .appendNewline()
            .append(snapshotPage.isEmpty()
                ? Component.translatable("ir.list.empty")
                : Component.join(JoinConfiguration.newlines(), Lists.transform(snapshotPage, this::formatEntry)))
            .appendNewline()
            .append(Component.translatable("ir.list.footer",
                Argument.component("button_previous", formatPreviousPageButton(playerUniqueId, cause, sortOrder, pageNumber - 1)),
                Argument.component("button_next", formatNextPageButton(playerUniqueId, cause, sortOrder, pageNumber + 1))));
    }

    /**
     * Builds one list line: the cause, the timestamp and a button carrying the snapshot id to open
     * its details.
     */
    private Component formatEntry(final Snapshot snapshot) {
        return Component.translatable("ir.list.entry")
            .arguments(
                Argument.component("cause", formatCause(snapshot.cause())),
                Argument.component("timestamp", formatTimestamp(snapshot.createdAt())),
                Argument.component("button_details", formatDetailsButton(snapshot.snapshotId())));
    }

    /**
     * Fills the "ir.details" template. The restore, open and export buttons all carry this
     * snapshot's id.
     */
    public Component formatDetails(final Snapshot snapshot) {
        return Component.translatable("ir.details")
            .arguments(
                Argument.component("id", formatId(snapshot)),
                Argument.component("player", formatPlayer(snapshot.playerUniqueId())),
                Argument.component("cause", formatCause(snapshot.cause())),
                Argument.component("timestamp", formatTimestamp(snapshot.createdAt())),
                Argument.component("button_restore", formatRestoreButton(snapshot.snapshotId())),
                Argument.component("button_open", formatOpenButton(snapshot.snapshotId())),
                Argument.component("button_export", formatExportButton(snapshot.snapshotId())));
    }

    /**
     * Shows the id as text, and clicking copies that same string.
     */
    private Component formatId(final Snapshot snapshot) {
        return Component.text(snapshot.snapshotId().toString())
            .clickEvent(ClickEvent.copyToClipboard(snapshot.snapshotId().toString()));
    }

    /**
     * Elapsed time is measured from createdAt to the moment of formatting, so it stays fixed in
     * the built message. The date uses the server's default zone.
     */
    private Component formatTimestamp(final Instant createdAt) {
        final ZonedDateTime zonedDateTime = createdAt.atZone(ZoneId.systemDefault());
        final Duration duration = Duration.between(createdAt, Instant.now());
        // Gives zero-padded days, hours, minutes and seconds; 1 day 2 h 3 min 4 s gives
        // "01:02:03:04".
        final String formattedDuration = DurationFormatUtils.formatDuration(duration.toMillis(), "dd:HH:mm:ss", true);
        return Component.translatable("ir.timestamp",
            Argument.tagResolver(Formatter.date("date", zonedDateTime)),
            Argument.string("duration", formattedDuration));
    }

    private Component formatCause(final Snapshot.Cause cause) {
        // A switch expression over the enum with no default, so a new Cause constant stops
        // compilation until a case is added here.
        return switch (cause) {
            case JOIN -> Component.translatable("ir.cause.join");
            case QUIT -> Component.translatable("ir.cause.quit");
            case DEATH -> Component.translatable("ir.cause.death");
            case SCHEDULE -> Component.translatable("ir.cause.schedule");
            case MANUAL -> Component.translatable("ir.cause.manual");
        };
    }

    private Component formatPlayer(final UUID playerUniqueId) {
        // The name comes from the server's offline-player lookup; the id stands in for a player
        // the server has never seen. Clicking copies the UUID, not the name.
        final String name = Bukkit.getOfflinePlayer(playerUniqueId).getName();
        return Component.text()
            .append(Component.object(name == null ? ObjectContents.playerHead(playerUniqueId) : ObjectContents.playerHead(name)))
            .appendSpace()
            .append(Component.text(name == null ? playerUniqueId.toString() : name, NamedTextColor.WHITE))
            .clickEvent(ClickEvent.copyToClipboard(playerUniqueId.toString()))
            .build();
    }

    /**
     * The click event comes from the configured mode, which may throw; with PAYLOAD, for example,
     * writing the payload can fail.
     */
    private Component formatDetailsButton(final UUID snapshotId) {
        try {
            return Component.text("Details", NamedTextColor.GRAY, TextDecoration.UNDERLINED)
                .hoverEvent(HoverEvent.showText(Component.text("Click to view details")))
                .clickEvent(pluginConfiguration.buttonMode().create(new DetailsButton(snapshotId), pluginConfiguration));
        } catch (Exception e) {
            // The fallback has no click or hover event, so the entry stays readable but does
            // nothing.
            log.error("Failed to create details button for snapshot {}", snapshotId, e);
            return Component.text("Error", NamedTextColor.RED);
        }
    }

    /**
     * Same pattern as the details button, with a RestoreButton whose other two arguments are fixed
     * at null and false.
     */
    private Component formatRestoreButton(final UUID snapshotId) {
        try {
            return Component.text("Restore", NamedTextColor.GRAY, TextDecoration.UNDERLINED)
                .hoverEvent(HoverEvent.showText(Component.text("Click to restore")))
                .clickEvent(pluginConfiguration.buttonMode().create(new RestoreButton(snapshotId, null, false), pluginConfiguration));
        } catch (Exception e) {
            log.error("Failed to create restore button for snapshot {}", snapshotId, e);
            return Component.text("Error", NamedTextColor.RED);
        }
    }

    /**
     * Same pattern, with both flags of the ExportButton set to false.
     */
    private Component formatExportButton(final UUID snapshotId) {
        try {
            return Component.text("Export", NamedTextColor.GRAY, TextDecoration.UNDERLINED)
                .hoverEvent(HoverEvent.showText(Component.text("Click to export")))
                .clickEvent(pluginConfiguration.buttonMode().create(new ExportButton(snapshotId, false, false), pluginConfiguration));
        } catch (Exception e) {
            log.error("Failed to create export button for snapshot {}", snapshotId, e);
            return Component.text("Error", NamedTextColor.RED);
        }
    }

    /**
     * Same pattern, with an OpenButton.
     */
    private Component formatOpenButton(final UUID snapshotId) {
        try {
            return Component.text("Open", NamedTextColor.GRAY, TextDecoration.UNDERLINED)
                .hoverEvent(HoverEvent.showText(Component.text("Click to open")))
                .clickEvent(pluginConfiguration.buttonMode().create(new OpenButton(snapshotId), pluginConfiguration));
        } catch (Exception e) {
            log.error("Failed to create open button for snapshot {}", snapshotId, e);
            return Component.text("Error", NamedTextColor.RED);
        }
    }

    /**
     * The previous and next buttons differ only in their label key. The caller passes the page
     * number already moved by one.
     */
    private Component formatPreviousPageButton(final UUID playerUniqueId, final Snapshot.Cause cause,
                                               final SortOrder sortOrder, final int pageNumber) {
        return formatPageButton(Component.translatable("ir.previous_page"), playerUniqueId, cause, sortOrder, pageNumber);
    }

    private Component formatNextPageButton(final UUID playerUniqueId, final Snapshot.Cause cause,
                                           final SortOrder sortOrder, final int pageNumber) {
        return formatPageButton(Component.translatable("ir.next_page"), playerUniqueId, cause, sortOrder, pageNumber);
    }

    /**
     * The click event is set on the translatable label itself, so the label text comes from the
     * ir.previous_page or ir.next_page message. The ListButton keeps the player, cause and sort
     * order, so the next request asks for the same filtered list. On failure the label is
     * replaced, not kept.
     */
    private Component formatPageButton(final TranslatableComponent component, final UUID playerUniqueId,
                                       final Snapshot.Cause cause, final SortOrder sortOrder, final int pageNumber) {
        try {
            return component.clickEvent(pluginConfiguration.buttonMode().create(
                new ListButton(playerUniqueId, cause, pageNumber, sortOrder), pluginConfiguration));
        } catch (Exception e) {
            log.error("Failed to create page button for player {} with cause {} and page number {}",
                playerUniqueId, cause, pageNumber, e);
            return Component.text("Error", NamedTextColor.RED);
        }
    }

}

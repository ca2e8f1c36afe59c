/*
 * Button that opens one page of a player's snapshot list, filtered by an optional cause and
 * ordered by a sort order. The four values round-trip through a compound tag and can also be
 * written as a list subcommand. After a permission check, execute forwards them to the service. It
 * passes sort before page, which is the reverse of the constructor's order.
 */
package net.privotia.inventoryrestore.format.button;

import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.service.Service;
import net.privotia.inventoryrestore.service.SortOrder;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import org.bukkit.entity.Player;
import org.jspecify.annotations.Nullable;

public final class ListButton implements Button<ListButton> {
    private static final String SUBCOMMAND_NAME = "list";
    static final ButtonEncoder<ListButton, String> COMMAND_ENCODER = new CommandEncoder();
    static final ButtonEncoder<ListButton, BinaryTag> PAYLOAD_ENCODER = new PayloadEncoder();
    static final ButtonDecoder<ListButton, BinaryTag> PAYLOAD_DECODER = new PayloadDecoder();



    private final UUID playerUniqueId;
    /**
     * Null means no cause filter; both encoders then leave the cause out entirely.
     */
    private final Snapshot.@Nullable Cause causeFilter;
    /**
     * The page is stored and sent as given, with no range check here.
     */
    private final int page;
    private final SortOrder sortOrder;

    public ListButton(UUID playerUniqueId, Snapshot.@Nullable Cause causeFilter, int page, SortOrder sortOrder) {
        this.playerUniqueId = playerUniqueId;
        this.causeFilter = causeFilter;
        this.page = page;
        this.sortOrder = sortOrder;
    }

    @Override
    public ButtonType<ListButton> type() {
        return ButtonType.LIST;
    }

    @Override
    public void execute(Player player, Service service) {
        // Without the permission the click does nothing and gives no feedback.
        if (!player.hasPermission("inventoryrestore.list")) {
            return;
        }
        service.showSnapshotList(player, this.playerUniqueId, this.causeFilter, this.sortOrder, this.page);
    }

    private static final class CommandEncoder implements ButtonEncoder<ListButton, String> {
        @Override
        public String encode(ListButton button) {
            StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(SUBCOMMAND_NAME);
            commandBuilder.append(" ");
            commandBuilder.append(button.playerUniqueId);
            commandBuilder.append(" ");
            commandBuilder.append(button.page);
            commandBuilder.append(" ");
            commandBuilder.append("--sort");
            commandBuilder.append(" ");
            commandBuilder.append(button.sortOrder.name());
            if (button.causeFilter != null) {
                commandBuilder.append(" ");
                commandBuilder.append("--cause");
                commandBuilder.append(" ");
                commandBuilder.append(button.causeFilter.name().toLowerCase());
            }
            return commandBuilder.toString();
        }
    }

    private static final class PayloadEncoder implements ButtonEncoder<ListButton, BinaryTag> {
        @Override
        public BinaryTag encode(ListButton button) {
            // Sort order is stored by its exact name so SortOrder.valueOf can read it back.
            CompoundBinaryTag.Builder builder = CompoundBinaryTag.builder()
                    .putString("playerUniqueId", button.playerUniqueId.toString())
                    .putInt("page", button.page)
                    .putString("sortOrder", button.sortOrder.name());
            if (button.causeFilter != null) {
                // The key is written only when a filter exists, and the decoder tests for it with
                // contains.
                builder.putString("causeFilter", button.causeFilter.name().toLowerCase());
            }
            return builder.build();
        }
    }

    private static final class PayloadDecoder implements ButtonDecoder<ListButton, BinaryTag> {
        @Override
        public ListButton decode(BinaryTag input) {
            CompoundBinaryTag compoundBinaryTag = (CompoundBinaryTag) input;
            UUID playerUniqueId = UUID.fromString(compoundBinaryTag.getString("playerUniqueId"));
            // getInt falls back to 0 if the key is absent.
            int page = compoundBinaryTag.getInt("page");
            // An unknown sort name makes valueOf throw IllegalArgumentException, which aborts the
            // decode.
            SortOrder sortOrder = SortOrder.valueOf(compoundBinaryTag.getString("sortOrder"));
            Snapshot.Cause causeFilter = null;
            if (compoundBinaryTag.contains("causeFilter")) {
                // The cause was lowercased on encode, so it is uppercased before valueOf; this
                // works only while Cause constant names are upper case.
                causeFilter = Snapshot.Cause.valueOf(compoundBinaryTag.getString("causeFilter").toUpperCase());
            }
            return new ListButton(playerUniqueId, causeFilter, page, sortOrder);
        }
    }
}

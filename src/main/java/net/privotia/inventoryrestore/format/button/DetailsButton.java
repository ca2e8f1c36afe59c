/*
 * Button that shows a snapshot's details and carries only the snapshot id, written as the command
 * "details <id>" or as a bare string tag.
 */
package net.privotia.inventoryrestore.format.button;

import java.util.UUID;

import net.privotia.inventoryrestore.service.Service;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

import org.bukkit.entity.Player;

public final class DetailsButton implements Button<DetailsButton> {
    private static final String SUBCOMMAND_NAME = "details";
    static final ButtonEncoder<DetailsButton, String> COMMAND_ENCODER = (button) -> SUBCOMMAND_NAME + " " + button.snapshotId.toString();
    static final ButtonEncoder<DetailsButton, BinaryTag> PAYLOAD_ENCODER = (button) -> StringBinaryTag.stringBinaryTag(button.snapshotId.toString());
    /**
     * Expects a StringBinaryTag holding the id; another tag type throws ClassCastException and a
     * malformed id throws IllegalArgumentException.
     */
    static final ButtonDecoder<DetailsButton, BinaryTag> PAYLOAD_DECODER = (input) -> new DetailsButton(UUID.fromString(((StringBinaryTag) input).value()));

    private final UUID snapshotId;

    public DetailsButton(UUID snapshotId) {
        this.snapshotId = snapshotId;
    }

    @Override
    public ButtonType<DetailsButton> type() {
        return ButtonType.DETAILS;
    }

    @Override
    public void execute(Player player, Service service) {
        // Without the permission the click is ignored silently, with no message.
        if (!player.hasPermission("inventoryrestore.details")) {
            return;
        }
        service.showSnapshotDetails(player, this.snapshotId);
    }
}

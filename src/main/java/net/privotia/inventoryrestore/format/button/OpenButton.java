/*
 * Button that asks the service to open a snapshot by id; the id is its whole state, written as
 * "open <id>" or as a bare string tag.
 */
package net.privotia.inventoryrestore.format.button;

import java.util.UUID;

import net.privotia.inventoryrestore.service.Service;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

import org.bukkit.entity.Player;

public final class OpenButton implements Button<OpenButton> {
    private static final String SUBCOMMAND_NAME = "open";
    static final ButtonEncoder<OpenButton, String> COMMAND_ENCODER = (button) -> SUBCOMMAND_NAME + " " + button.snapshotId.toString();
    /**
     * Same payload shape as the details button, so only the type key tells the two apart.
     */
    static final ButtonEncoder<OpenButton, BinaryTag> PAYLOAD_ENCODER = (button) -> StringBinaryTag.stringBinaryTag(button.snapshotId.toString());
    /**
     * Casts straight to StringBinaryTag; a compound or other tag throws ClassCastException, and a
     * bad id throws IllegalArgumentException.
     */
    static final ButtonDecoder<OpenButton, BinaryTag> PAYLOAD_DECODER = (input) -> new OpenButton(UUID.fromString(((StringBinaryTag) input).value()));

    private final UUID snapshotId;

    public OpenButton(UUID snapshotId) {
        this.snapshotId = snapshotId;
    }

    @Override
    public ButtonType<OpenButton> type() {
        return ButtonType.OPEN;
    }

    @Override
    public void execute(Player player, Service service) {
        // A missing permission ends the click silently.
        if (!player.hasPermission("inventoryrestore.open")) {
            return;
        }
        service.openSnapshot(player, this.snapshotId);
    }
}

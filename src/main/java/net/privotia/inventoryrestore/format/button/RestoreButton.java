/*
 * Button that restores a snapshot, with or without an explicit target player, and optionally
 * without teleporting. Its id, nullable target and skip flag round-trip through a compound tag and
 * can also be written as a restore subcommand. execute picks one of two service overloads
 * depending on whether a target is set.
 */
package net.privotia.inventoryrestore.format.button;

import java.util.UUID;

import net.privotia.inventoryrestore.service.Service;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import org.bukkit.entity.Player;
import org.jspecify.annotations.Nullable;

public final class RestoreButton implements Button<RestoreButton> {
    private static final String SUBCOMMAND_NAME = "restore";

    static final ButtonEncoder<RestoreButton, String> COMMAND_ENCODER = new CommandEncoder();
    static final ButtonEncoder<RestoreButton, BinaryTag> PAYLOAD_ENCODER = new PayloadEncoder();
    static final ButtonDecoder<RestoreButton, BinaryTag> PAYLOAD_DECODER = new PayloadDecoder();

    private final UUID snapshotId;
    /**
     * Null means no explicit target; the overload without a target then runs and no target is
     * encoded.
     */
    private final @Nullable UUID targetPlayerUniqueId;
    /**
     * True means skip the teleport; execute passes the inverse to the service, so false here
     * passes true.
     */
    private final boolean skipTeleport;

    public RestoreButton(UUID snapshotId, @Nullable UUID targetPlayerUniqueId, boolean skipTeleport) {
        this.snapshotId = snapshotId;
        this.targetPlayerUniqueId = targetPlayerUniqueId;
        this.skipTeleport = skipTeleport;
    }

    @Override
    public ButtonType<RestoreButton> type() {
        return ButtonType.RESTORE;
    }

    @Override
    public void execute(Player player, Service service) {
        if (!player.hasPermission("inventoryrestore.restore")) {
            return;
        }
        if (this.targetPlayerUniqueId != null) {
            service.restoreSnapshot(player, this.snapshotId, this.targetPlayerUniqueId, !this.skipTeleport);
        } else {
            service.restoreSnapshot(player, this.snapshotId, !this.skipTeleport);
        }
    }

    private static final class CommandEncoder implements ButtonEncoder<RestoreButton, String> {
        @Override
        public String encode(RestoreButton button) {
            // Produces "restore <id>", then the target option and the no-teleport flag when
            // present; for example, a target with skipTeleport false gives "restore <id> --target
            // <uuid>".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(SUBCOMMAND_NAME);
            stringBuilder.append(" ");
            stringBuilder.append(button.snapshotId);
            if (button.targetPlayerUniqueId != null) {
                stringBuilder.append(" ");
                stringBuilder.append("--target");
                stringBuilder.append(" ");
                stringBuilder.append(button.targetPlayerUniqueId);
            }
            if (button.skipTeleport) {
                stringBuilder.append(" ");
                stringBuilder.append("--no-teleport");
            }
            return stringBuilder.toString();
        }
    }

    private static final class PayloadEncoder implements ButtonEncoder<RestoreButton, BinaryTag> {
        @Override
        public BinaryTag encode(RestoreButton button) {
            // skipTeleport is always written, while the target key is written only when set.
            CompoundBinaryTag.Builder builder = CompoundBinaryTag.builder()
                    .putString("snapshotId", button.snapshotId.toString())
                    .putBoolean("skipTeleport", button.skipTeleport);
            if (button.targetPlayerUniqueId != null) {
                builder.putString("targetPlayerUniqueId", button.targetPlayerUniqueId.toString());
            }
            return builder.build();
        }
    }

    private static final class PayloadDecoder implements ButtonDecoder<RestoreButton, BinaryTag> {
        @Override
        public RestoreButton decode(BinaryTag input) {
            // Non-compound input throws ClassCastException; a malformed id makes UUID.fromString
            // throw.
            CompoundBinaryTag compoundBinaryTag = (CompoundBinaryTag) input;
            UUID snapshotId = UUID.fromString(compoundBinaryTag.getString("snapshotId"));
            UUID targetPlayerUniqueId = null;
            // Presence of the key decides between null and a target, mirroring the encoder.
            if (compoundBinaryTag.contains("targetPlayerUniqueId")) {
                targetPlayerUniqueId = UUID.fromString(compoundBinaryTag.getString("targetPlayerUniqueId"));
            }
            // An absent flag reads as false, meaning the teleport is not skipped.
            boolean skipTeleport = compoundBinaryTag.getBoolean("skipTeleport");
            return new RestoreButton(snapshotId, targetPlayerUniqueId, skipTeleport);
        }
    }
}

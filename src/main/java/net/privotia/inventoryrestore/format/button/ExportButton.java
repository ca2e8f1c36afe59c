/*
 * Button that exports a snapshot, optionally skipping the inventory or the ender chest part. It
 * carries the snapshot id and two skip flags, which round-trip through a compound tag and can also
 * be written as an export subcommand. After a permission check, execute passes them unchanged to
 * the service.
 */
package net.privotia.inventoryrestore.format.button;

import java.util.UUID;

import net.privotia.inventoryrestore.service.Service;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import org.bukkit.entity.Player;

public final class ExportButton implements Button<ExportButton> {
    private static final String SUBCOMMAND_NAME = "export";
    static final ButtonEncoder<ExportButton, String> COMMAND_ENCODER = new CommandEncoder();
    static final ButtonEncoder<ExportButton, BinaryTag> PAYLOAD_ENCODER = new PayloadEncoder();
    static final ButtonDecoder<ExportButton, BinaryTag> PAYLOAD_DECODER = new PayloadDecoder();


    private final UUID snapshotId;
    /**
     * Both flags false is the plain case, which needs no option in the command.
     */
    private final boolean skipInventory;
    private final boolean skipEnderchest;

    public ExportButton(UUID snapshotId, boolean skipInventory, boolean skipEnderchest) {
        this.snapshotId = snapshotId;
        this.skipInventory = skipInventory;
        this.skipEnderchest = skipEnderchest;
    }

    @Override
    public ButtonType<ExportButton> type() {
        return ButtonType.EXPORT;
    }

    @Override
    public void execute(Player player, Service service) {
        // Callers without the permission get no feedback, and the service is not reached.
        if (!player.hasPermission("inventoryrestore.export")) {
            return;
        }
        service.exportSnapshot(player, this.snapshotId, this.skipInventory, this.skipEnderchest);
    }

    /**
     * Builds "export <id>" plus one option per set flag, inventory first; for example, only
     * skipEnderchest set gives "export <id> --skip-enderchest".
     */
    private static final class CommandEncoder implements ButtonEncoder<ExportButton, String> {

        @Override
        public String encode(ExportButton button) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(SUBCOMMAND_NAME);
            stringBuilder.append(" ");
            stringBuilder.append(button.snapshotId.toString());
            if (button.skipInventory) {
                stringBuilder.append(" ");
                stringBuilder.append("--skip-inventory");
            }
            if (button.skipEnderchest) {
                stringBuilder.append(" ");
                stringBuilder.append("--skip-enderchest");
            }
            return stringBuilder.toString();
        }
    }

    private static final class PayloadEncoder implements ButtonEncoder<ExportButton, BinaryTag> {
        @Override
        public BinaryTag encode(ExportButton button) {
            // Both flags are always written, even when false, so the compound always holds three
            // keys.
            return CompoundBinaryTag.builder()
                    .putString("snapshotId", button.snapshotId.toString())
                    .putBoolean("skipInventory", button.skipInventory)
                    .putBoolean("skipEnderchest", button.skipEnderchest)
                    .build();
        }
    }

    private static final class PayloadDecoder implements ButtonDecoder<ExportButton, BinaryTag> {
        @Override
        public ExportButton decode(BinaryTag input) throws Exception {
            // Input must be a compound tag or this throws ClassCastException; a malformed
            // snapshotId makes UUID.fromString throw IllegalArgumentException.
            CompoundBinaryTag compoundBinaryTag = (CompoundBinaryTag) input;
            UUID snapshotId = UUID.fromString(compoundBinaryTag.getString("snapshotId"));
            // getBoolean falls back to false for an absent key, so a tag without the flags decodes
            // as no skipping.
            boolean skipInventory = compoundBinaryTag.getBoolean("skipInventory");
            boolean skipEnderchest = compoundBinaryTag.getBoolean("skipEnderchest");
            return new ExportButton(snapshotId, skipInventory, skipEnderchest);
        }
    }
}

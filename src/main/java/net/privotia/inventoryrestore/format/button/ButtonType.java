/*
 * Registry of the five button kinds, each tied to a namespaced key and to the codecs its button
 * class supplies. A stored payload becomes a button again by finding its kind with byIdentifier
 * and then calling decodePayload. The reverse path goes through encodePayload or encodeCommand.
 * These take a wildcard button and pass it to the typed encoder unchecked, so callers must give
 * each kind only buttons of that kind.
 */
package net.privotia.inventoryrestore.format.button;

import java.util.Set;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.nbt.BinaryTag;

public final class ButtonType<B extends Button<B>> {
    public static final ButtonType<ListButton> LIST = new ButtonType<>(
            Key.key("inventoryrestore", "list"),
            ListButton.COMMAND_ENCODER,
            ListButton.PAYLOAD_ENCODER,
            ListButton.PAYLOAD_DECODER
    );
    public static final ButtonType<DetailsButton> DETAILS = new ButtonType<>(
            Key.key("inventoryrestore", "details"),
            DetailsButton.COMMAND_ENCODER,
            DetailsButton.PAYLOAD_ENCODER,
            DetailsButton.PAYLOAD_DECODER
    );
    public static final ButtonType<OpenButton> OPEN = new ButtonType<>(
            Key.key("inventoryrestore", "open"),
            OpenButton.COMMAND_ENCODER,
            OpenButton.PAYLOAD_ENCODER,
            OpenButton.PAYLOAD_DECODER
    );
    public static final ButtonType<ExportButton> EXPORT = new ButtonType<>(
            Key.key("inventoryrestore", "export"),
            ExportButton.COMMAND_ENCODER,
            ExportButton.PAYLOAD_ENCODER,
            ExportButton.PAYLOAD_DECODER
    );
    public static final ButtonType<RestoreButton> RESTORE = new ButtonType<>(
            Key.key("inventoryrestore", "restore"),
            RestoreButton.COMMAND_ENCODER,
            RestoreButton.PAYLOAD_ENCODER,
            RestoreButton.PAYLOAD_DECODER
    );
    /**
     * Lookup set for byIdentifier; a new kind must be added here or it cannot be found by its key.
     */
    public static final Set<ButtonType<?>> VALUES = Set.of(
            LIST,
            DETAILS,
            OPEN,
            EXPORT,
            RESTORE
    );


    private final Key identifier;
    private final ButtonEncoder<B, String> commandEncoder;
    private final ButtonEncoder<B, BinaryTag> payloadEncoder;
    private final ButtonDecoder<B, BinaryTag> payloadDecoder;

    /**
     * Package-private, so only the constants in this package define kinds.
     */
    ButtonType(
            Key identifier,
            ButtonEncoder<B, String> commandEncoder,
            ButtonEncoder<B, BinaryTag> payloadEncoder,
            ButtonDecoder<B, BinaryTag> payloadDecoder
    ) {
        this.identifier = identifier;
        this.commandEncoder = commandEncoder;
        this.payloadEncoder = payloadEncoder;
        this.payloadDecoder = payloadDecoder;
    }

    public Key identifier() {
        return this.identifier;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Button<?> decodePayload(BinaryTag input) throws Exception {
        return this.payloadDecoder.decode(input);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public BinaryTag encodePayload(Button<?> button) {
        // The raw cast bridges Button<?> to the typed encoder; a button of another kind fails with
        // ClassCastException inside the encoder.
        return (BinaryTag) ((ButtonEncoder) this.payloadEncoder).encode(button);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public String encodeCommand(Button<?> button) {
        return (String) ((ButtonEncoder) this.commandEncoder).encode(button);
    }

    /**
     * Linear scan over VALUES that returns null rather than throwing when no kind has the key, so
     * callers must check the result.
     */
    public static ButtonType<?> byIdentifier(Key identifier) {
        for (ButtonType<?> buttonType : VALUES) {
            if (buttonType.identifier.equals(identifier)) {
                return buttonType;
            }
        }
        return null;
    }
}

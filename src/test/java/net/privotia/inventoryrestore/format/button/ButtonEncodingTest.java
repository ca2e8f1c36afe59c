/*
 * Checks how buttons are encoded: each button type turns a button into an NBT payload and into
 * command text, can be looked up again by its key, and decodes a payload back into a button. One
 * test round-trips a button of every kind, and another pins the exact command text. A third runs a
 * restore button against a Service proxy that records its calls. The last checks that lookups and
 * decoding refuse input they do not know.
 */
package net.privotia.inventoryrestore.format.button;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.service.Service;
import net.privotia.inventoryrestore.service.SortOrder;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ButtonEncodingTest {

    /**
     * Fixed ids keep the expected command strings exact; OTHER is only ever used as the restore
     * target.
     */
    private static final UUID ID = UUID.fromString("11111111-2222-3333-4444-555555555555");
    private static final UUID OTHER = UUID.fromString("66666666-7777-8888-9999-000000000000");

    @Test
    void payloadsRoundTripWithAndWithoutOptions() throws Exception {
        // Every kind appears, and list and restore buttons appear both with their options unset
        // (null cause or target, false flag) and set, so both shapes of encoding are covered.
        List<Button<?>> buttons = List.of(
            new ListButton(ID, null, 2, SortOrder.ASCENDING),
            new ListButton(ID, Snapshot.Cause.DEATH, 3, SortOrder.DESCENDING),
            new RestoreButton(ID, null, false),
            new RestoreButton(ID, OTHER, true),
            new ExportButton(ID, true, false),
            new DetailsButton(ID),
            new OpenButton(ID));
        for (Button<?> button : buttons) {
            BinaryTag payload = button.type().encodePayload(button);
            Button<?> decoded = ButtonType.byIdentifier(button.type().identifier()).decodePayload(payload);
            // Equality is checked through the command text and a second payload encoding, not on
            // the button objects themselves.
            assertEquals(button.type().encodeCommand(button), decoded.type().encodeCommand(decoded));
            assertEquals(payload, decoded.type().encodePayload(decoded));
        }
    }

    @Test
    void commandsCarryOnlyTheOptionsThatAreSet() {
        // Sort is written in both list commands, with or without a cause; a cause follows it in
        // lower case, and the page number stands as given.
        assertEquals("list " + ID + " 2 --sort ASCENDING", ButtonType.LIST.encodeCommand(new ListButton(ID, null, 2, SortOrder.ASCENDING)));
        assertEquals("list " + ID + " 1 --sort DESCENDING --cause death",
            ButtonType.LIST.encodeCommand(new ListButton(ID, Snapshot.Cause.DEATH, 1, SortOrder.DESCENDING)));
        assertEquals("restore " + ID, ButtonType.RESTORE.encodeCommand(new RestoreButton(ID, null, false)));
        assertEquals("restore " + ID + " --target " + OTHER + " --no-teleport", ButtonType.RESTORE.encodeCommand(new RestoreButton(ID, OTHER, true)));
        // Both export flags set give both skip options, inventory first, then enderchest.
        assertEquals("export " + ID + " --skip-inventory --skip-enderchest", ButtonType.EXPORT.encodeCommand(new ExportButton(ID, true, true)));
    }

    @Test
    void restoreButtonsRestoreOntoTheirTarget() {
        Player player = new Player(ID, "Steve", null);
        player.setOp(true);
        List<Object> call = new ArrayList<>();
        // The handler records the arguments of whichever Service method is called, so the
        // assertion below sees exactly what the button passed.
        Service service = (Service) Proxy.newProxyInstance(Service.class.getClassLoader(), new Class<?>[] {Service.class},
            (proxy, method, arguments) -> call.addAll(List.of(arguments)));
        new RestoreButton(ID, OTHER, true).execute(player, service);
        // The button built with true (printed as --no-teleport) reaches Service with false after
        // the target, so the two use opposite senses for that flag.
        assertEquals(List.of(player, ID, OTHER, false), call);
    }

    @Test
    void unknownIdentifiersAndWrongPayloadsAreRefused() {
        // A key that no type uses gives null rather than an exception.
        assertNull(ButtonType.byIdentifier(Key.key("inventoryrestore", "unknown")));
        // A payload of the wrong tag kind makes decodePayload throw ClassCastException, both for a
        // one-field button and for one with several fields.
        assertThrows(ClassCastException.class, () -> ButtonType.DETAILS.decodePayload(IntBinaryTag.intBinaryTag(1)));
        assertThrows(ClassCastException.class, () -> ButtonType.LIST.decodePayload(IntBinaryTag.intBinaryTag(1)));
    }
}

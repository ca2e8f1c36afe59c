/*
 * Checks ComponentCentering. center pads a component on both sides with copies of a frame
 * component until it fills the chat width, and returns it unchanged when it cannot pad. width
 * measures rendered text in pixels per glyph and counts bold as wider.
 */
package net.privotia.inventoryrestore.format.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.Style;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.junit.jupiter.api.Test;

class ComponentCenteringTest {

    @Test
    void padsBothSidesEquallyWithinTheChatWidth() {
        Component inner = Component.text("Snapshots");
        String centred = PlainTextComponentSerializer.plainText().serialize(ComponentCentering.center(inner, Component.text("-")));
        int left = centred.indexOf('S');
        // The text to the left of the word must be as long as the text to its right, so the
        // padding is equal on both sides.
        assertEquals(left, centred.length() - left - "Snapshots".length());
        // "Snapshots" is 50 px wide and "-" 6 px, so (320 - 50) / 2 / 6 = 22 dashes a side.
        assertEquals(22, left);
    }

    @Test
    void boldTextIsWiderAndTooWideContentIsLeftAlone() {
        // For "ab", bold adds 2 pixels, one for each character.
        assertEquals(ComponentCentering.width(Component.text("ab"), Style.empty()) + 2,
            ComponentCentering.width(Component.text("ab").decorate(TextDecoration.BOLD), Style.empty()));
        Component wide = Component.text("W".repeat(60));
        // Sixty W characters do not fit the line, so center hands back the same instance without
        // padding.
        assertSame(wide, ComponentCentering.center(wide, Component.text("-")));
        Component narrow = Component.text("x");
        assertSame(narrow, ComponentCentering.center(narrow, Component.empty()), "a frame with no width cannot pad");
        // Width depends on the glyphs, not on their count: narrow i and l together measure less
        // than two W.
        assertTrue(ComponentCentering.width(Component.text("il"), Style.empty()) < ComponentCentering.width(Component.text("WW"), Style.empty()));
    }
}

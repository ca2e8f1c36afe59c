package net.privotia.inventoryrestore.format.tag;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.TextComponent.Builder;
import net.kyori.adventure.text.format.Style;
import net.kyori.adventure.text.format.TextDecoration;

/**
 * Centres content in the chat box by padding it on both sides with repeats of a frame. Widths are
 * measured in pixels with the glyph widths of the game's default font.
 */
public final class ComponentCentering {

    /**
     * Width of the chat box at default settings, in pixels.
     */
    static final int CHAT_WIDTH = 320;

    private ComponentCentering() {
    }

    /**
     * Content as wide as the chat box or wider, or a frame with no width, comes back unpadded.
     */
    public static Component center(final Component inner, final Component frame) {
        final int frameWidth = width(frame, Style.empty());
        final int padding = (CHAT_WIDTH - width(inner, Style.empty())) / 2;
        if (frameWidth <= 0 || padding < frameWidth) {
            return inner;
        }
        final Builder side = Component.text();
        for (int i = 0; i < padding / frameWidth; i++) {
            side.append(frame);
        }
        final TextComponent sideComponent = side.build();
        return Component.text().append(sideComponent).append(inner).append(sideComponent).build();
    }

    static int width(final Component component, final Style parentStyle) {
        final Style style = parentStyle.merge(component.style());
        int width = 0;
        if (component instanceof TextComponent textComponent) {
            final boolean bold = style.decoration(TextDecoration.BOLD) == TextDecoration.State.TRUE;
            for (final char character : textComponent.content().toCharArray()) {
                // Each glyph is followed by one pixel of spacing; bold adds one more.
                width += glyphWidth(character) + 1 + (bold ? 1 : 0);
            }
        }
        for (final Component child : component.children()) {
            width += width(child, style);
        }
        return width;
    }

    private static int glyphWidth(final char character) {
        return switch (character) {
            case 'i', '!', ',', '.', ':', ';', '|', '\'' -> 1;
            case 'l', '`' -> 2;
            case 'I', 't', '[', ']', ' ' -> 3;
            case 'f', 'k', '<', '>', '(', ')', '{', '}', '"', '*' -> 4;
            case '@', '~' -> 6;
            default -> 5;
        };
    }
}

/*
 * Provides a MiniMessage "center" tag whose first argument is deserialized as the frame component,
 * and which centers the tag's content within that frame through ComponentCentering.center.
 */
package net.privotia.inventoryrestore.format.tag;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.tag.Modifying;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.jetbrains.annotations.NotNull;

public class CenterTag implements Modifying {

    public static TagResolver RESOLVER = TagResolver.resolver("center", (aq, ctx) -> {
        // Fails with the given message when the tag has no argument; the argument itself is parsed
        // as MiniMessage in the current context.
        return new CenterTag(ctx.deserialize(aq.popOr("Center tag requires frame component").value()));
    });

    private final Component frame;

    private CenterTag(final Component frame) {
        this.frame = frame;
    }

    @Override
    public Component apply(@NotNull Component current, int depth) {
        // Only the root call at depth 0 centers anything; each deeper call yields an empty
        // component, so nested parts are not centered separately.
        if (depth > 0) return Component.empty();

        return ComponentCentering.center(current, frame);
    }
}

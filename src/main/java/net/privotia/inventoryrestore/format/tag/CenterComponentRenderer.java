/*
 * Renders a virtual component by centering the wrapped content within the frame component each
 * time it is applied. The layout work is done by ComponentCentering.center, and the render context
 * is ignored, so the result depends only on the two constructor arguments.
 */
package net.privotia.inventoryrestore.format.tag;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.ComponentLike;
import net.kyori.adventure.text.VirtualComponentRenderer;

import org.jetbrains.annotations.UnknownNullability;
import org.jspecify.annotations.NonNull;

public class CenterComponentRenderer implements VirtualComponentRenderer<Void> {

    private final ComponentLike inner;
    private final Component frame;

    public CenterComponentRenderer(ComponentLike inner, Component frame) {
        this.inner = inner;
        this.frame = frame;
    }

    @Override
    public @UnknownNullability ComponentLike apply(@NonNull Void context) {
        // The inner content is converted to a Component on every call, so changes visible through
        // the ComponentLike show up on the next render.
        return ComponentCentering.center(inner.asComponent(), frame);
    }
}

// Stand-in for the Paper API's DataComponentTypes: the container contents of an item.
package io.papermc.paper.datacomponent;

import io.papermc.paper.datacomponent.item.ItemContainerContents;

public final class DataComponentTypes {
    public static final DataComponentType.Valued<ItemContainerContents> CONTAINER = new DataComponentType.Valued<>() {
    };

    private DataComponentTypes() {
    }
}

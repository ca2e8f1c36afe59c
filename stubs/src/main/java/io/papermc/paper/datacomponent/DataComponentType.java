// Stand-in for the Paper API's DataComponentType: a key naming one kind of item data.
package io.papermc.paper.datacomponent;

public interface DataComponentType {

    interface Valued<T> extends DataComponentType {
    }
}

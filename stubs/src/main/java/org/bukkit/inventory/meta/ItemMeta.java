// Stand-in for the Paper API's ItemMeta: the display name and tooltip flag of an item.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

public class ItemMeta {
    private Component itemName;
    private boolean hideTooltip;

    public Component itemName() {
        return itemName;
    }

    public void itemName(Component itemName) {
        this.itemName = itemName;
    }

    public boolean isHideTooltip() {
        return hideTooltip;
    }

    public void setHideTooltip(boolean hideTooltip) {
        this.hideTooltip = hideTooltip;
    }
}

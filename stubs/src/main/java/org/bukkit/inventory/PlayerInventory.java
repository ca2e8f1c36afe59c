// Stand-in for the Paper API's PlayerInventory: 0-35 main, 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 offhand.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(null, 41, Component.text("Inventory"));
    }
}

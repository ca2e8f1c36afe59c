// Stand-in for the Paper API's HumanEntity, the one who clicks an inventory.
package org.bukkit.entity;

public interface HumanEntity extends Entity {
}

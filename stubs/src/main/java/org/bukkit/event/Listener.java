// Stand-in for the Paper API's Listener marker interface.
package org.bukkit.event;

public interface Listener {
}

// Stand-in for the Paper API's Block: only its location is asked for.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {
    Location getLocation();
}

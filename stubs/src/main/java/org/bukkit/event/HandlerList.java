// Stand-in for the Paper API's HandlerList: removes a listener's handlers from the stand-in server.
package org.bukkit.event;

import org.bukkit.Bukkit;

public final class HandlerList {
    private HandlerList() {
    }

    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().unregisterEvents(listener);
    }
}

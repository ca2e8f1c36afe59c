// Stand-in for the Paper API's OfflinePlayer: a unique id and the last known name (null if never seen).
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {
    private final UUID uniqueId;
    private final String name;

    public OfflinePlayer(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }
}

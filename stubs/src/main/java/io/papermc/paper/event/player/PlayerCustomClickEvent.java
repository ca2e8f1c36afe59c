// Stand-in for Paper's PlayerCustomClickEvent: a click on a custom click event, with its key and payload.
package io.papermc.paper.event.player;

import io.papermc.paper.connection.PlayerCommonConnection;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.nbt.api.BinaryTagHolder;

import org.bukkit.event.Event;

public class PlayerCustomClickEvent extends Event {
    private final Key identifier;
    private final BinaryTagHolder tag;
    private final PlayerCommonConnection commonConnection;

    public PlayerCustomClickEvent(Key identifier, BinaryTagHolder tag, PlayerCommonConnection commonConnection) {
        this.identifier = identifier;
        this.tag = tag;
        this.commonConnection = commonConnection;
    }

    public Key getIdentifier() {
        return identifier;
    }

    public BinaryTagHolder getTag() {
        return tag;
    }

    public PlayerCommonConnection getCommonConnection() {
        return commonConnection;
    }
}

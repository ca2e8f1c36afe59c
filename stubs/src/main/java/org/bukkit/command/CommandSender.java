// Stand-in for the Paper API's CommandSender: an audience with a name and permissions.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

public interface CommandSender extends Audience {

    String getName();

    boolean hasPermission(String permission);

    default void sendMessage(String message) {
        sendMessage(Component.text(message));
    }
}

// Stand-in for the Paper API's console sender: holds every permission and prints what it is sent.
package org.bukkit.command;

import java.util.Locale;

import net.kyori.adventure.text.Component;

import standin.Chat;

public class ConsoleCommandSender implements CommandSender {

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendMessage(Component message) {
        Chat.print("console", Locale.US, message);
    }
}

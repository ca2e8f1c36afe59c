/*
 * Handles custom click events: the click identifier selects a ButtonType, and the tag payload is
 * parsed from SNBT and decoded into a Button. That button is then executed for the clicking player
 * against the shared service.
 */
package net.privotia.inventoryrestore.listener;

import io.papermc.paper.connection.PlayerGameConnection;
import io.papermc.paper.event.player.PlayerCustomClickEvent;

import net.privotia.inventoryrestore.format.button.Button;
import net.privotia.inventoryrestore.format.button.ButtonType;
import net.privotia.inventoryrestore.service.Service;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClickListener implements Listener {

    private final Service service;

    public ClickListener(Service service) {
        this.service = service;
    }

    @EventHandler
    private void onPlayerClick(PlayerCustomClickEvent event) {
        var buttonType = ButtonType.byIdentifier(event.getIdentifier());
        // Identifiers that match no known button type are ignored, leaving those clicks to other
        // handlers.
        if (buttonType == null) return;

        // Clicks from connections that are not in-game have no player and are ignored.
        if (event.getCommonConnection() instanceof PlayerGameConnection playerGameConnection) {
            Player player = playerGameConnection.getPlayer();
            try {
                BinaryTag tag = TagStringIO.tagStringIO().asTag(event.getTag().string());
                Button<?> button = buttonType.decodePayload(tag);
                button.execute(player, service);
            } catch (Exception e) {
                // Any parse, decode or execution failure is rethrown unchecked, so it surfaces
                // through the event system rather than being silently dropped.
                throw new RuntimeException(e);
            }
        }
    }
}

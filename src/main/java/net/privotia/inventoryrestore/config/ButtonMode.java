/*
 * Turns a button into the click event attached to chat text, in one of three ways set by the
 * configured mode. Both command modes put the button's command encoding after the configured root,
 * and PAYLOAD sends the button's payload in a custom click event.
 */
package net.privotia.inventoryrestore.config;

import net.privotia.inventoryrestore.format.button.Button;
import net.kyori.adventure.nbt.TagStringIO;
import net.kyori.adventure.nbt.api.BinaryTagHolder;
import net.kyori.adventure.text.event.ClickEvent;

public enum ButtonMode {

    /**
     * With root "inventoryrestore" the command text is "inventoryrestore " plus the encoding, with
     * no leading slash.
     */
    RUN_COMMAND((button, pluginConfiguration) ->
        ClickEvent.runCommand(pluginConfiguration.buttonCommandRoot() + " " + button.type().encodeCommand(button))),
    SUGGEST_COMMAND((button, pluginConfiguration) ->
        ClickEvent.suggestCommand("/" + pluginConfiguration.buttonCommandRoot() + " " + button.type().encodeCommand(button))),
    /**
     * The payload is written as SNBT text by TagStringIO under the button type's identifier, and
     * the command root is not used.
     */
    PAYLOAD((button, configuration) ->
        ClickEvent.custom(button.type().identifier(),
            BinaryTagHolder.binaryTagHolder(
                TagStringIO.tagStringIO().asString(button.type().encodePayload(button)))));

    private final ClickEventFactory clickEventFactory;

    ButtonMode(final ClickEventFactory clickEventFactory) {
        this.clickEventFactory = clickEventFactory;
    }

    public ClickEvent create(final Button<?> button, final PluginConfiguration pluginConfiguration) throws Exception {
        return clickEventFactory.create(button, pluginConfiguration);
    }

    /**
     * Declares throws Exception so the lambdas may throw checked exceptions, such as the
     * IOException from TagStringIO.
     */
    @FunctionalInterface
    interface ClickEventFactory {
        ClickEvent create(final Button<?> button, final PluginConfiguration pluginConfiguration) throws Exception;
    }

}

/*
 * Registers the plugin's MiniMessage translations with Adventure's global translator for each
 * configured locale, and removes them again on unload. Each locale's messages come from a
 * properties bundle found first in the plugin's data folder, then in the plugin jar. A locale
 * whose bundle fails to read with an IOException is logged and skipped, and the others are still
 * registered. load must run before unload, since unload removes the store that the latest load
 * created.
 */
package net.privotia.inventoryrestore.format;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import net.privotia.inventoryrestore.format.tag.CenterTag;
import net.privotia.inventoryrestore.lifecycle.Lifecycled;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.translation.MiniMessageTranslationStore;
import net.kyori.adventure.translation.GlobalTranslator;

import org.bukkit.plugin.Plugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageLoader implements Lifecycled {

    private static final Logger log = LoggerFactory.getLogger(MessageLoader.class);

    private final Plugin owningPlugin;
    private final Set<Locale> availableLocales;

    /**
     * Set by load and read by unload. Each load replaces it, so each load must be paired with an
     * unload to leave no earlier store in the global translator.
     */
    private MiniMessageTranslationStore translator;

    public MessageLoader(final Plugin owningPlugin, final Set<Locale> availableLocales) {
        this.owningPlugin = owningPlugin;
        this.availableLocales = availableLocales;
    }

    @Override
    public void load() {
        // The store's key uses the plugin's namespace with the value "messages". The store parses
        // its strings with the MiniMessage instance built below.
        translator = MiniMessageTranslationStore.create(Key.key(owningPlugin, "messages"), miniMessage());
        // Lookups for a locale with no registered messages fall back to US English.
        translator.defaultLocale(Locale.US);
        for (Locale availableLocale : availableLocales) {
            try {
                registerLocale(translator, availableLocale);
            } catch (IOException exception) {
                log.error("Failed to load locale {}", availableLocale, exception);
            }
        }
        // Added only after every locale has been tried, so the store goes live fully populated.
        GlobalTranslator.translator().addSource(translator);
    }

    @Override
    public void unload() {
        GlobalTranslator.translator().removeSource(translator);
    }

    private void registerLocale(final MiniMessageTranslationStore translationStore, final Locale locale) throws IOException {
        // For locale en_US, this looks for messages/messages_en_US.properties, then the usual
        // ResourceBundle fallbacks. The bundle is read whole, so its class loader is closed after.
        try (URLClassLoader classLoader = messageClassLoader(owningPlugin)) {
            final ResourceBundle bundle = ResourceBundle.getBundle("messages.messages", locale, classLoader);
            translationStore.registerAll(locale, bundle, false);
        }
    }

    // Searches the plugin's data folder before the plugin jar, so bundled messages can be overridden.
    private URLClassLoader messageClassLoader(final Plugin plugin) throws MalformedURLException {
        return new URLClassLoader(new URL[] {
            plugin.getDataFolder().toURI().toURL(),
            plugin.getClass().getProtectionDomain().getCodeSource().getLocation()});
    }

    /**
     * Keeps MiniMessage's standard tags and adds CenterTag's resolver, so message files can use
     * that tag alongside them.
     */
    private MiniMessage miniMessage() {
        return MiniMessage.builder().editTags(builder -> builder.resolver(CenterTag.RESOLVER)).build();
    }

}

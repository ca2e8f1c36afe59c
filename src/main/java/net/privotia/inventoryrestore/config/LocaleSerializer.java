/*
 * Maps a Locale to and from a language tag string in configuration files.
 */
package net.privotia.inventoryrestore.config;

import java.lang.reflect.Type;
import java.util.Locale;

import org.jspecify.annotations.Nullable;
import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.serialize.SerializationException;
import org.spongepowered.configurate.serialize.TypeSerializer;

public class LocaleSerializer implements TypeSerializer<Locale> {

    @Override
    public Locale deserialize(final Type type, final ConfigurationNode node) {
        // A missing value yields the JVM's default locale; otherwise the tag is parsed, e.g.
        // "en-US" gives Locale.US.
        final String string = node.getString();
        if (string == null) {
            return Locale.getDefault();
        } else {
            return Locale.forLanguageTag(string);
        }
    }

    @Override
    public void serialize(final Type type, @Nullable Locale obj, final ConfigurationNode node) throws SerializationException {
        // A null locale clears the node; otherwise Locale.US is written as "en-US".
        if (obj == null) {
            node.set(null);
        } else {
            node.set(obj.toLanguageTag());
        }
    }
}

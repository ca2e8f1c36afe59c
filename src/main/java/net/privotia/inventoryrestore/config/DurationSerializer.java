package net.privotia.inventoryrestore.config;

import java.lang.reflect.Type;
import java.time.Duration;

import org.jspecify.annotations.Nullable;
import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.serialize.SerializationException;
import org.spongepowered.configurate.serialize.TypeSerializer;

public class DurationSerializer implements TypeSerializer<Duration> {

    /**
     * A missing value yields null, so the field keeps its default.
     */
    @Override
    public @Nullable Duration deserialize(final Type type, final ConfigurationNode node) throws SerializationException {
        final String string = node.getString();
        if (string == null) {
            return null;
        }
        try {
            // An ISO-8601 duration such as "PT5M".
            return Duration.parse(string);
        } catch (final RuntimeException e) {
            throw new SerializationException(node, type, e);
        }
    }

    @Override
    public void serialize(final Type type, @Nullable Duration obj, final ConfigurationNode node) throws SerializationException {
        if (obj == null) {
            node.set(null);
        } else {
            // Written in ISO-8601 form such as "PT5M", which Duration.parse reads back.
            node.set(obj.toString());
        }
    }
}

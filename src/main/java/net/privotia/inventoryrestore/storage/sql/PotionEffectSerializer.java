/*
 * Writes a PotionEffect as the JSON form of its Bukkit serialize map, and leaves it to Jackson's
 * map handling to emit each entry.
 */
package net.privotia.inventoryrestore.storage.sql;

import org.bukkit.potion.PotionEffect;

import tools.jackson.core.JacksonException;
import tools.jackson.core.JsonGenerator;
import tools.jackson.databind.SerializationContext;
import tools.jackson.databind.ser.std.StdSerializer;

public final class PotionEffectSerializer extends StdSerializer<PotionEffect> {

  public PotionEffectSerializer() {
    super(PotionEffect.class);
  }

  @Override
  public void serialize(final PotionEffect value, final JsonGenerator gen, final SerializationContext ctxt) throws JacksonException {
    // The context picks the serializers for the map and for each of its values, so nested types
    // use whatever Jackson has registered for them.
    ctxt.writeValue(gen, value.serialize());
  }
}

/*
 * Turns a JSON value into a PotionEffect by first reading it as a plain map, then handing that map
 * to PotionEffect's map constructor, which reads the keys PotionEffectSerializer wrote.
 */
package net.privotia.inventoryrestore.storage.sql;

import java.util.Map;

import org.bukkit.potion.PotionEffect;

import tools.jackson.core.JacksonException;
import tools.jackson.core.JsonParser;
import tools.jackson.databind.DeserializationContext;
import tools.jackson.databind.deser.std.StdDeserializer;

/**
 * Reads the Bukkit serialization map that PotionEffectSerializer writes. The two classes must stay
 * paired.
 */
public final class PotionEffectDeserializer extends StdDeserializer<PotionEffect> {

  public PotionEffectDeserializer() {
    super(PotionEffect.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public PotionEffect deserialize(final JsonParser parser, final DeserializationContext ctxt) throws JacksonException {
    // Reading with the raw Map class yields an untyped Map, so the cast is needed to match the
    // constructor's Map<String, Object> parameter.
    return new PotionEffect((Map<String, Object>) ctxt.readValue(parser, Map.class));
  }
}

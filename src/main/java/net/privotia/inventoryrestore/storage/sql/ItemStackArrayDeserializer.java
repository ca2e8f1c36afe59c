/*
 * Rebuilds an ItemStack array from one JSON binary value by passing its bytes to Bukkit's item
 * deserializer, which reverses what ItemStackArraySerializer writes.
 */
package net.privotia.inventoryrestore.storage.sql;

import org.bukkit.inventory.ItemStack;

import tools.jackson.core.JacksonException;
import tools.jackson.core.JsonParser;
import tools.jackson.databind.DeserializationContext;
import tools.jackson.databind.deser.std.StdDeserializer;

public class ItemStackArrayDeserializer extends StdDeserializer<ItemStack[]> {

  public ItemStackArrayDeserializer() {
    super(ItemStack[].class);
  }

  @Override
  public ItemStack[] deserialize(JsonParser parser, DeserializationContext ctxt) throws JacksonException {
    // getBinaryValue returns the token's raw bytes; in text JSON this means Base64-decoding a
    // string value.
    return ItemStack.deserializeItemsFromBytes(parser.getBinaryValue());
  }
}

/*
 * Writes a whole ItemStack array as a single JSON binary value that holds Bukkit's serialized item
 * bytes, which ItemStackArrayDeserializer reads back.
 */
package net.privotia.inventoryrestore.storage.sql;

import org.bukkit.inventory.ItemStack;

import tools.jackson.core.JacksonException;
import tools.jackson.core.JsonGenerator;
import tools.jackson.databind.SerializationContext;
import tools.jackson.databind.ser.std.StdSerializer;

public final class ItemStackArraySerializer extends StdSerializer<ItemStack[]> {

  public ItemStackArraySerializer() {
    super(ItemStack[].class);
  }

  @Override
  public void serialize(final ItemStack[] value, final JsonGenerator gen, final SerializationContext ctxt) throws JacksonException {
    // In text JSON, writeBinary emits the bytes as one Base64 string rather than as a JSON array
    // of items.
    gen.writeBinary(ItemStack.serializeItemsAsBytes(value));
  }
}

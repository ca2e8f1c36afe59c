/*
 * Lets the MongoDB driver store an ItemStack array as one BSON binary value, using Bukkit's byte
 * serialization when writing and its reverse when reading.
 */
package net.privotia.inventoryrestore.storage.mongodb;

import org.bson.BsonBinary;
import org.bson.BsonReader;
import org.bson.BsonWriter;
import org.bson.codecs.Codec;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.EncoderContext;
import org.bukkit.inventory.ItemStack;

public class ItemStackArrayCodec implements Codec<ItemStack[]> {
    @Override
    public ItemStack[] decode(BsonReader reader, DecoderContext decoderContext) {
        // The current value must be binary; the reader throws for any other BSON type.
        return ItemStack.deserializeItemsFromBytes(reader.readBinaryData().getData());
    }

    @Override
    public void encode(BsonWriter writer, ItemStack[] value, EncoderContext encoderContext) {
        writer.writeBinaryData(new BsonBinary(ItemStack.serializeItemsAsBytes(value)));
    }

    @Override
    public Class<ItemStack[]> getEncoderClass() {
        return ItemStack[].class;
    }
}

/*
 * Turns any type that can be converted to and rebuilt from a string-keyed map into a MongoDB
 * codec. Encoding converts the value to a map, wraps it in a Document and writes it with the
 * driver's Document codec. Decoding reads a Document and passes it, as a map, to the rebuild
 * function.
 */
package net.privotia.inventoryrestore.storage.mongodb;

import com.mongodb.Function;
import com.mongodb.MongoClientSettings;

import java.util.Map;

import org.bson.BsonReader;
import org.bson.BsonWriter;
import org.bson.Document;
import org.bson.codecs.Codec;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.EncoderContext;

public class MapConverterCodec<T> implements Codec<T> {

    private final Class<T> clazz;
    private final Function<T, Map<String, Object>> toMapFunction;
    private final Function<Map<String, Object>, T> fromMapFunction;
    private final Codec<Document> documentCodec;

    public MapConverterCodec(Class<T> clazz, Function<T, Map<String, Object>> toMapFunction, Function<Map<String, Object>, T> fromMapFunction) {
        this.clazz = clazz;
        this.toMapFunction = toMapFunction;
        this.fromMapFunction = fromMapFunction;
        // Taken from the default registry, not from the registry this codec is placed in, so
        // values nested in the map can only use the driver's built-in codecs.
        this.documentCodec = MongoClientSettings.getDefaultCodecRegistry().get(Document.class);
    }

    @Override
    public T decode(BsonReader reader, DecoderContext decoderContext) {
        return fromMapFunction.apply(documentCodec.decode(reader, decoderContext));
    }

    @Override
    public void encode(BsonWriter writer, T value, EncoderContext encoderContext) {
        documentCodec.encode(writer, new Document(toMapFunction.apply(value)), encoderContext);
    }

    @Override
    public Class<T> getEncoderClass() {
        return clazz;
    }
}

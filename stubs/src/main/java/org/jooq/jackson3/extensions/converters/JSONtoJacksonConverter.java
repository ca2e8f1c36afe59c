// Stand-in for jooq-jackson3-extensions' JSONtoJacksonConverter: a JSON column read and written as a
// Java type through Jackson 3.
package org.jooq.jackson3.extensions.converters;

import org.jooq.JSON;
import org.jooq.impl.AbstractConverter;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

public class JSONtoJacksonConverter<U> extends AbstractConverter<JSON, U> {
    private final ObjectMapper mapper = JsonMapper.builder().build();

    public JSONtoJacksonConverter(Class<U> toType) {
        super(JSON.class, toType);
    }

    @Override
    public U from(JSON databaseObject) {
        return databaseObject == null ? null : mapper.readValue(databaseObject.data(), toType());
    }

    @Override
    public JSON to(U userObject) {
        return userObject == null ? null : JSON.json(mapper.writeValueAsString(userObject));
    }
}

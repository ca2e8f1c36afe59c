/*
 * Rebuilds a Location from the key-value map produced by Location.serialize, as a Jackson
 * deserialization converter.
 */
package net.privotia.inventoryrestore.storage.sql;

import java.util.Map;

import org.bukkit.Location;

import tools.jackson.databind.util.StdConverter;

public final class LocationDeserializingConverter extends StdConverter<Map<String, Object>, Location> {

  @Override
  public Location convert(final Map<String, Object> value) {
    return Location.deserialize(value);
  }
}

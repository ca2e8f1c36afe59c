/*
 * Turns a Location into Bukkit's key-value map so that Jackson writes it as an ordinary JSON
 * object.
 */
package net.privotia.inventoryrestore.storage.sql;

import java.util.Map;

import org.bukkit.Location;

import tools.jackson.databind.util.StdConverter;

public final class LocationSerializingConverter extends StdConverter<Location, Map<String, Object>> {

  @Override
  public Map<String, Object> convert(final Location value) {
    return value.serialize();
  }
}

/*
 * Maps the snapshots table's BIGINT created_at column to Instant as milliseconds since the epoch,
 * and passes null through unchanged in both directions.
 */
package net.privotia.inventoryrestore.storage.sql;

import java.time.Instant;

import org.jetbrains.annotations.NotNull;
import org.jooq.Converter;

public final class InstantConverter implements Converter<Long, Instant> {

  @Override
  public Instant from(final Long databaseObject) {
    return databaseObject == null ? null : Instant.ofEpochMilli(databaseObject);
  }

  @Override
  public Long to(final Instant userObject) {
    // toEpochMilli drops anything finer than a millisecond, so an Instant at 1.0000015 seconds is
    // stored as 1000 and reads back as exactly 1 second.
    return userObject == null ? null : userObject.toEpochMilli();
  }

  @Override
  public @NotNull Class<Long> fromType() {
    return Long.class;
  }

  @Override
  public @NotNull Class<Instant> toType() {
    return Instant.class;
  }
}

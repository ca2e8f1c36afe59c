/*
 * Stores and queries inventory snapshots in a SQL database through jOOQ. load must run first: it
 * derives the dialect from the connection string, uses SQLConfigurer to build a data source and a
 * DSLContext from them, and then applies Flyway migrations. Every storage method goes through the
 * DSLContext, which is null before load, so early calls only log an error and return empty. unload
 * closes the data source only when it is Closeable. Query and insert failures are logged and
 * turned into empty results instead of being thrown.
 */
package net.privotia.inventoryrestore.storage.sql;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.sql.DataSource;

import net.privotia.inventoryrestore.lifecycle.Lifecycled;
import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.service.SortOrder;
import net.privotia.inventoryrestore.storage.Storage;
import net.privotia.inventoryrestore.storage.sql.jooq.Tables;

import org.flywaydb.core.Flyway;
import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SQLStorage implements Storage, Lifecycled {

  private static final Logger log = LoggerFactory.getLogger(SQLStorage.class);

  /**
   * Kept only so load can derive the other three fields from it; dialect, dataSource and
   * dslContext stay null until load runs.
   */
  private final String connectionString;
  /**
   * Besides configuring jOOQ, this selects the dialect-specific migration folder in migrate.
   */
  private SQLDialect dialect;
  private DataSource dataSource;
  private DSLContext dslContext;

  public SQLStorage(final String connectionString) {
    this.connectionString = connectionString;
  }

  @Override
  public void load() {
    final SQLConfigurer sqlConfigurer = new SQLConfigurer();
    this.dialect = sqlConfigurer.dialect(this.connectionString);
    this.dataSource = sqlConfigurer.dataSource(this.connectionString, this.dialect);
    this.dslContext = sqlConfigurer.dslContext(this.dataSource, this.dialect);
    // Migration runs after the data source exists and before any query can use the schema, so the
    // snapshots table is in place once load returns.
    this.migrate();
  }

  @Override
  public void unload() {
    // instanceof also skips a null data source, so calling unload before load does nothing.
    if (this.dataSource instanceof final Closeable closeable) {
      try {
        closeable.close();
      } catch (IOException e) {
        log.error("Failed to close SQL data source", e);
      }
    }
  }

  private void migrate() {
    // Scripts come from the shared folder plus one named after the lower-case dialect, for example
    // sql-migrations/h2 for H2. The separate history table name keeps these versions apart from
    // other Flyway users of the same database. Baselining at version 0 lets a database that
    // already has tables but no history table still receive every migration numbered above 0.
    Flyway.configure(this.getClass().getClassLoader())
        .dataSource(this.dataSource)
        .locations("classpath:sql-migrations/common", "classpath:sql-migrations/" + this.dialect.getNameLC())
        .table("inventoryrestore_schema_history")
        .baselineOnMigrate(true)
        .baselineVersion("0")
        .load()
        .migrate();
  }

  @Override
  public void storeSnapshot(final Snapshot snapshot) {
    try {
      // The full snapshot goes into the JSON data column, and id, time, player and cause are
      // copied into their own columns so queries can filter and sort without reading the JSON. A
      // failed insert, such as a duplicate id against the primary key, is only logged, and the
      // void return gives callers no sign of it.
      this.dslContext
          .insertInto(Tables.SNAPSHOTS)
          .set(Tables.SNAPSHOTS.ID, snapshot.snapshotId())
          .set(Tables.SNAPSHOTS.CREATED_AT, snapshot.createdAt())
          .set(Tables.SNAPSHOTS.PLAYER, snapshot.playerUniqueId())
          .set(Tables.SNAPSHOTS.CAUSE, snapshot.cause())
          .set(Tables.SNAPSHOTS.DATA, snapshot)
          .execute();
    } catch (Exception e) {
      log.error("Failed to store snapshot", e);
    }
  }

  @Override
  public Optional<Snapshot> getSnapshotById(final UUID snapshotId) {
    try {
      // The result is empty both when no row has this id and when the query throws.
      return this.dslContext
          .select(Tables.SNAPSHOTS.DATA)
          .from(Tables.SNAPSHOTS)
          .where(Tables.SNAPSHOTS.ID.eq(snapshotId))
          .fetchOptional(Tables.SNAPSHOTS.DATA);
    } catch (Exception e) {
      log.error("Failed to get snapshot by id", e);
      return Optional.empty();
    }
  }

  @Override
  public List<Snapshot> getRecentSnapshotsOfPlayer(
      final UUID playerUniqueId, final int offset, final int limit, final SortOrder sortOrder
  ) {
    try {
      // Ordered by sortOrder. For example, DESCENDING with offset 20 and limit 10 returns the 21st
      // to 30th newest snapshots. On failure the list is empty.
      return this.dslContext
          .select(Tables.SNAPSHOTS.DATA)
          .from(Tables.SNAPSHOTS)
          .where(Tables.SNAPSHOTS.PLAYER.eq(playerUniqueId))
          .orderBy(sortOrder == SortOrder.ASCENDING ? Tables.SNAPSHOTS.CREATED_AT.asc() : Tables.SNAPSHOTS.CREATED_AT.desc())
          .limit(limit)
          .offset(offset)
          .fetch(Tables.SNAPSHOTS.DATA);
    } catch (Exception e) {
      log.error("Failed to get snapshots by player", e);
      return List.of();
    }
  }

  @Override
  public List<Snapshot> getRecentSnapshotsOfPlayer(
      final UUID playerUniqueId, final int offset, final int limit, final SortOrder sortOrder, final Snapshot.Cause cause
  ) {
    try {
      // Works like the overload above but also requires the stored cause to equal the given one,
      // so paging counts only matching rows.
      return this.dslContext
          .select(Tables.SNAPSHOTS.DATA)
          .from(Tables.SNAPSHOTS)
          .where(Tables.SNAPSHOTS.PLAYER.eq(playerUniqueId))
          .and(Tables.SNAPSHOTS.CAUSE.eq(cause))
          .orderBy(sortOrder == SortOrder.ASCENDING ? Tables.SNAPSHOTS.CREATED_AT.asc() : Tables.SNAPSHOTS.CREATED_AT.desc())
          .limit(limit)
          .offset(offset)
          .fetch(Tables.SNAPSHOTS.DATA);
    } catch (Exception e) {
      log.error("Failed to get snapshots by player", e);
      return List.of();
    }
  }
}

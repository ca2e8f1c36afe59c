/*
 * Describes the snapshots table to jOOQ as one shared instance plus derived copies. Each
 * TableField pairs a column's SQL type with a converter, so queries read and write Instant,
 * Snapshot.Cause and Snapshot values directly instead of raw BIGINT, text and JSON. Aliasing,
 * renaming and filtering each build a new Snapshots through the private constructors and leave
 * SNAPSHOTS itself unchanged.
 */
package net.privotia.inventoryrestore.storage.sql.jooq.tables;

import java.time.Instant;
import java.util.Collection;
import java.util.UUID;

import net.privotia.inventoryrestore.model.Snapshot;
import net.privotia.inventoryrestore.storage.sql.InstantConverter;
import net.privotia.inventoryrestore.storage.sql.jooq.Keys;
import net.privotia.inventoryrestore.storage.sql.jooq.Public;
import net.privotia.inventoryrestore.storage.sql.jooq.tables.records.SnapshotsRecord;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.Name;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
import org.jooq.SQL;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableLike;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.AutoConverter;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;
import org.jooq.jackson3.extensions.converters.JSONtoJacksonConverter;

public class Snapshots extends TableImpl<SnapshotsRecord> {

  private static final long serialVersionUID = 1L;

  /**
   * The unaliased instance that SQLStorage queries through Tables.SNAPSHOTS; the public alias
   * constructors wrap it as their aliased source.
   */
  public static final Snapshots SNAPSHOTS = new Snapshots();

  @Override
  public Class<SnapshotsRecord> getRecordType() {
    return SnapshotsRecord.class;
  }

  public final TableField<SnapshotsRecord, UUID> ID = this.createField(
      DSL.name("id"),
      SQLDataType.UUID.nullable(false),
      this,
      ""
  );

  /**
   * Holds epoch milliseconds that InstantConverter translates, so a stored 1500 reads back as 1.5
   * seconds after the epoch.
   */
  public final TableField<SnapshotsRecord, Instant> CREATED_AT = this.createField(
      DSL.name("created_at"),
      SQLDataType.BIGINT.nullable(false),
      this,
      "",
      new InstantConverter()
  );

  public final TableField<SnapshotsRecord, UUID> PLAYER = this.createField(
      DSL.name("player"),
      SQLDataType.UUID.nullable(false),
      this,
      ""
  );

  /**
   * jOOQ's AutoConverter translates between the stored VARCHAR text and Snapshot.Cause in both
   * directions, which lets SQLStorage compare CAUSE with a Cause value.
   */
  public final TableField<SnapshotsRecord, Snapshot.Cause> CAUSE = this.createField(
      DSL.name("cause"),
      SQLDataType.VARCHAR(255).nullable(false),
      this,
      "",
      new AutoConverter<>(String.class, Snapshot.Cause.class)
  );

  /**
   * Jackson maps the entire Snapshot to and from this JSON column, so a snapshot that Jackson
   * cannot write makes the insert in storeSnapshot fail.
   */
  public final TableField<SnapshotsRecord, Snapshot> DATA = this.createField(
      DSL.name("data"),
      SQLDataType.JSON.nullable(false),
      this,
      "",
      new JSONtoJacksonConverter<>(Snapshot.class)
  );

  private Snapshots(Name alias, Table<SnapshotsRecord> aliased) {
    this(alias, aliased, null, null);
  }

  /**
   * Every other constructor ends here. A non-null aliased table marks this instance as an alias,
   * and where is the filter carried by tables built through the where methods.
   */
  private Snapshots(Name alias, Table<SnapshotsRecord> aliased, Field<?>[] parameters, Condition where) {
    super(
        alias,
        null,
        aliased,
        parameters,
        DSL.comment(""),
        TableOptions.table(),
        where
    );
  }

  public Snapshots(String alias) {
    this(
        DSL.name(alias),
        SNAPSHOTS
    );
  }

  public Snapshots(Name alias) {
    this(
        alias,
        SNAPSHOTS
    );
  }

  /**
   * Builds the base table named snapshots, with no aliased source, parameters or filter.
   */
  public Snapshots() {
    this(
        DSL.name("snapshots"),
        null
    );
  }

  @Override
  public Schema getSchema() {
    // An alias reports no schema, so SQL refers to it by its alias name alone.
    return this.aliased() ? null : Public.PUBLIC;
  }

  @Override
  public UniqueKey<SnapshotsRecord> getPrimaryKey() {
    return Keys.CONSTRAINT_E;
  }

  /**
   * Each as variant wraps this table under the new name and keeps it as the aliased source, so
   * columns resolve against the alias.
   */
  @Override
  public Snapshots as(String alias) {
    return new Snapshots(
        DSL.name(alias),
        this
    );
  }

  @Override
  public Snapshots as(Name alias) {
    return new Snapshots(
        alias,
        this
    );
  }

  @Override
  public Snapshots as(Table<?> alias) {
    return new Snapshots(
        alias.getQualifiedName(),
        this
    );
  }

  /**
   * Renaming passes null as the aliased source, so the result is a plain table under the new name
   * that still reports the PUBLIC schema.
   */
  @Override
  public Snapshots rename(String name) {
    return new Snapshots(
        DSL.name(name),
        null
    );
  }

  @Override
  public Snapshots rename(Name name) {
    return new Snapshots(
        name,
        null
    );
  }

  @Override
  public Snapshots rename(Table<?> name) {
    return new Snapshots(
        name.getQualifiedName(),
        null
    );
  }

  @Override
  public Snapshots where(Condition condition) {
    // Keeps the current name and, for an alias, the aliased source, then attaches the condition
    // bound to this table through Internal.condition.
    return new Snapshots(
        this.getQualifiedName(),
        this.aliased() ? this : null,
        null,
        Internal.condition(this, condition)
    );
  }

  /**
   * The remaining where overloads turn their input into one Condition and delegate to
   * where(Condition); DSL.and joins a collection or array of conditions with AND.
   */
  @Override
  public Snapshots where(Collection<? extends Condition> conditions) {
    return this.where(DSL.and(conditions));
  }

  @Override
  public Snapshots where(Condition... conditions) {
    return this.where(DSL.and(conditions));
  }

  @Override
  public Snapshots where(Field<Boolean> condition) {
    return this.where(DSL.condition(condition));
  }

  @Override
  @PlainSQL
  public Snapshots where(SQL condition) {
    return this.where(DSL.condition(condition));
  }

  @Override
  @PlainSQL
  public Snapshots where(String condition) {
    return this.where(DSL.condition(condition));
  }

  @Override
  @PlainSQL
  public Snapshots where(String condition, Object... binds) {
    return this.where(DSL.condition(condition, binds));
  }

  @Override
  @PlainSQL
  public Snapshots where(String condition, QueryPart... parts) {
    return this.where(DSL.condition(condition, parts));
  }

  /**
   * Keeps only rows for which the given subquery returns at least one row; whereNotExists below
   * keeps the opposite set.
   */
  @Override
  public Snapshots whereExists(TableLike<?> select) {
    return this.where(DSL.exists(select));
  }

  @Override
  public Snapshots whereNotExists(TableLike<?> select) {
    return this.where(DSL.notExists(select));
  }
}

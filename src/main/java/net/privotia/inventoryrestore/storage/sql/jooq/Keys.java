/*
 * Declares the snapshots table's primary key on its id column under the constraint name
 * CONSTRAINT_E, which Snapshots.getPrimaryKey returns.
 */
package net.privotia.inventoryrestore.storage.sql.jooq;

import net.privotia.inventoryrestore.storage.sql.jooq.tables.Snapshots;
import net.privotia.inventoryrestore.storage.sql.jooq.tables.records.SnapshotsRecord;

import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

public class Keys {

  public static final UniqueKey<SnapshotsRecord> CONSTRAINT_E = Internal.createUniqueKey(
      Snapshots.SNAPSHOTS,
      DSL.name("CONSTRAINT_E"),
      new TableField[]{Snapshots.SNAPSHOTS.ID},
      true
  );
}

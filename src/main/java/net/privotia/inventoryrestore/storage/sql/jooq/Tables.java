/*
 * Static shortcut to the snapshots table, referenced by SQLStorage as Tables.SNAPSHOTS.
 */
package net.privotia.inventoryrestore.storage.sql.jooq;

import net.privotia.inventoryrestore.storage.sql.jooq.tables.Snapshots;

public class Tables {

  public static final Snapshots SNAPSHOTS = Snapshots.SNAPSHOTS;
}

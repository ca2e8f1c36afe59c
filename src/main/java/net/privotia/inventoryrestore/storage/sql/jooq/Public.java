/*
 * Describes the PUBLIC schema as a singleton that lists only the snapshots table and belongs to
 * the default catalog. Snapshots reports this schema whenever it is not aliased, so jOOQ can
 * qualify the table name with it.
 */
package net.privotia.inventoryrestore.storage.sql.jooq;

import java.util.Arrays;
import java.util.List;

import net.privotia.inventoryrestore.storage.sql.jooq.tables.Snapshots;

import org.jooq.Catalog;
import org.jooq.Table;
import org.jooq.impl.DSL;
import org.jooq.impl.SchemaImpl;

public class Public extends SchemaImpl {

  private static final long serialVersionUID = 1L;

  public static final Public PUBLIC = new Public();

  public final Snapshots SNAPSHOTS = Snapshots.SNAPSHOTS;

  private Public() {
    super(
        DSL.name("PUBLIC"),
        null,
        DSL.comment("")
    );
  }

  @Override
  public Catalog getCatalog() {
    return DefaultCatalog.DEFAULT_CATALOG;
  }

  @Override
  public final List<Table<?>> getTables() {
    return Arrays.asList(
        Snapshots.SNAPSHOTS
    );
  }
}

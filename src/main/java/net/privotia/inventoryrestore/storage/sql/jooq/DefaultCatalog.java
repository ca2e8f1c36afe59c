package net.privotia.inventoryrestore.storage.sql.jooq;

import java.util.Arrays;
import java.util.List;

import org.jooq.Schema;
import org.jooq.impl.CatalogImpl;

/**
 * The unnamed default catalog. getSchemas must list every schema for the jOOQ metadata to include
 * it.
 */
public class DefaultCatalog extends CatalogImpl {

  private static final long serialVersionUID = 1L;

  public static final DefaultCatalog DEFAULT_CATALOG = new DefaultCatalog();

  public final Public PUBLIC = Public.PUBLIC;

  /**
   * Private, so DEFAULT_CATALOG is the only instance.
   */
  private DefaultCatalog() {
    super("");
  }

  @Override
  public final List<Schema> getSchemas() {
    return Arrays.asList(
        Public.PUBLIC
    );
  }
}

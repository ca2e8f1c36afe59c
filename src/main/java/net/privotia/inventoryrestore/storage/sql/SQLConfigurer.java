package net.privotia.inventoryrestore.storage.sql;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.conf.RenderQuotedNames;
import org.jooq.conf.Settings;
import org.jooq.impl.DSL;
import org.jooq.tools.jdbc.JDBCUtils;

/**
 * Builds the SQL pieces SQLStorage needs from a JDBC URL.
 */
public final class SQLConfigurer {

  /**
   * The dialect the JDBC URL names, such as H2 for "jdbc:h2:...".
   */
  public SQLDialect dialect(final String connectionString) {
    return JDBCUtils.dialect(connectionString);
  }

  /**
   * A pooled data source; it is Closeable, so SQLStorage.unload releases its connections.
   */
  public DataSource dataSource(final String connectionString, final SQLDialect dialect) {
    final HikariConfig config = new HikariConfig();
    config.setJdbcUrl(connectionString);
    config.setPoolName("inventoryrestore-" + dialect.getNameLC());
    return new HikariDataSource(config);
  }

  /**
   * The mapped table lives in whatever schema the connection uses, and its names are rendered
   * unquoted so each database folds them the way the migration created them.
   */
  public DSLContext dslContext(final DataSource dataSource, final SQLDialect dialect) {
    return DSL.using(dataSource, dialect, new Settings()
        .withRenderSchema(false)
        .withRenderQuotedNames(RenderQuotedNames.NEVER));
  }
}

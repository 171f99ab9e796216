// Stand-in for the org.zuzuk helper library (not served by any registry): an ORMLite open helper
// that creates each of its tables when missing; written from this project's calls.
package org.zuzuk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public abstract class BaseOrmLiteHelper extends OrmLiteSqliteOpenHelper
{
  public BaseOrmLiteHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion)
  {
    super(context, databaseName, factory, databaseVersion);
  }

  protected abstract Class[] getTables();

  public <T, ID> RuntimeExceptionDao<T, ID> getDbTable(Class<T> clazz)
  {
    return getRuntimeExceptionDao(clazz);
  }

  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
  {
    createTables(connectionSource);
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
  {
    createTables(connectionSource);
  }

  private void createTables(ConnectionSource connectionSource)
  {
    try {
      for (Class table : getTables()) {
        TableUtils.createTableIfNotExists(connectionSource, table);
      }
    }
    catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }
}

package com.garsazo.platform.sqlite;

import android.database.sqlite.SQLiteStatement;

/**
 * SqliteStatement over an Android SQLiteStatement.
 */
public class StatementWrapper implements SqliteStatement
{
  private final SQLiteStatement statement;

  public StatementWrapper(SQLiteStatement statement)
  {
    this.statement = statement;
  }

  @Override
  public void bind(int index, int value)
  {
    statement.bindLong(index, value);
  }

  @Override
  public void bind(int index, long value)
  {
    statement.bindLong(index, value);
  }

  @Override
  public void bind(int index, Integer value)
  {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, value);
    }
  }

  @Override
  public void bind(int index, String value)
  {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void bind(int index, byte[] value)
  {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindBlob(index, value);
    }
  }

  @Override
  public void bindNull(int index)
  {
    statement.bindNull(index);
  }

  @Override
  public void clearBindings()
  {
    statement.clearBindings();
  }

  @Override
  public void execute()
  {
    statement.execute();
  }

  @Override
  public long executeInsert()
  {
    return statement.executeInsert();
  }

  @Override
  public void close()
  {
    statement.close();
  }
}

package com.garsazo.platform.sqlite;

import android.database.Cursor;

/**
 * QueryResult over an Android Cursor, positioned on its first row.
 */
public class CursorWrapper implements QueryResult
{
  private final Cursor cursor;

  public CursorWrapper(Cursor cursor)
  {
    this.cursor = cursor;
    cursor.moveToFirst();
  }

  @Override
  public boolean moveToFirst()
  {
    return cursor.moveToFirst();
  }

  @Override
  public boolean hasRow()
  {
    return !cursor.isBeforeFirst() && !cursor.isAfterLast() && cursor.getCount() > 0;
  }

  @Override
  public boolean moveToNext()
  {
    return cursor.moveToNext();
  }

  @Override
  public int getInt(int column)
  {
    return cursor.getInt(column);
  }

  @Override
  public long getLong(int column)
  {
    return cursor.getLong(column);
  }

  @Override
  public String getString(int column)
  {
    return cursor.getString(column);
  }

  @Override
  public void close()
  {
    cursor.close();
  }
}

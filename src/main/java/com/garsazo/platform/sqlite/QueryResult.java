package com.garsazo.platform.sqlite;

/**
 * The rows of a query, read column by column (0-based) at the current row.
 */
public interface QueryResult
{
  boolean moveToFirst();

  /** True while the current row exists. */
  boolean hasRow();

  boolean moveToNext();

  int getInt(int column);

  long getLong(int column);

  String getString(int column);

  void close();
}

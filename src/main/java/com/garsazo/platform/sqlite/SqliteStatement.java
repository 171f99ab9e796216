package com.garsazo.platform.sqlite;

/**
 * A compiled SQL statement; bind indexes are 1-based and a null value binds NULL.
 */
public interface SqliteStatement
{
  void bind(int index, int value);

  void bind(int index, long value);

  void bind(int index, Integer value);

  void bind(int index, String value);

  void bind(int index, byte[] value);

  void bindNull(int index);

  void clearBindings();

  void execute();

  long executeInsert();

  void close();
}

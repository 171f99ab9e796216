package com.garsazo.platform.sqlite;

/**
 * A SQLite database of the platform: queries, compiled statements, open and close.
 */
public interface SqliteDatabase
{
  QueryResult query(String query, String[] args);

  SqliteStatement compile(String statement);

  boolean isOpen();

  boolean open(boolean readOnly);

  boolean close();

  void setAutoCommit(boolean autoCommit);
}

package com.garsazo.platform.sqlite;

/**
 * Creates and upgrades the tables a part of the agent keeps in a database.
 */
public interface DatabaseListener
{
  void onCreate(SqliteDatabase db);

  void onUpgrade(SqliteDatabase db, int oldVersion, int newVersion);
}

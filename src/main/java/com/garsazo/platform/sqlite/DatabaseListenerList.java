package com.garsazo.platform.sqlite;

import java.util.Vector;

/**
 * Several DatabaseListeners of one database, called in the order they were added.
 */
public class DatabaseListenerList implements DatabaseListener
{
  private final Vector<DatabaseListener> listeners = new Vector<DatabaseListener>();

  public void add(DatabaseListener listener)
  {
    listeners.addElement(listener);
  }

  @Override
  public void onCreate(SqliteDatabase db)
  {
    for (DatabaseListener l : listeners) {
      l.onCreate(db);
    }
  }

  @Override
  public void onUpgrade(SqliteDatabase db, int oldVersion, int newVersion)
  {
    for (DatabaseListener l : listeners) {
      l.onUpgrade(db, oldVersion, newVersion);
    }
  }
}

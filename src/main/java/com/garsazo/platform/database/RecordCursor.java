package com.garsazo.platform.database;

import java.util.List;

/**
 * Walks the keys of a RecordStore in the order queried.
 */
public class RecordCursor
{
  private final List<Integer> keys;
  private int position = 0;

  RecordCursor(List<Integer> keys)
  {
    this.keys = keys;
  }

  public int getCount()
  {
    return keys.size();
  }

  /** True while the cursor is on a record. */
  public boolean hasNext()
  {
    return position < keys.size();
  }

  public int getKey()
  {
    return keys.get(position);
  }

  public void next()
  {
    position++;
  }

  public void close()
  {
  }
}

package com.garsazo.platform.database;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Numbered byte records kept in one file: opened (loaded) once, changed in memory, written back
 * by commit. Keys grow from 1.
 */
public class RecordStore
{
  private final File file;
  private TreeMap<Integer, byte[]> records = null;
  private int nextKey = 1;

  public RecordStore(File file)
  {
    this.file = file;
  }

  public synchronized boolean open(boolean readOnly)
  {
    if (records != null) {
      return true;
    }
    records = new TreeMap<Integer, byte[]>();
    if (file.exists()) {
      DataInputStream in = null;
      try {
        in = new DataInputStream(new FileInputStream(file));
        nextKey = in.readInt();
        while (true) {
          int key;
          try {
            key = in.readInt();
          } catch (EOFException end) {
            break;
          }
          byte[] data = new byte[in.readInt()];
          in.readFully(data);
          records.put(key, data);
        }
      } catch (IOException e) {
        records.clear();
        return false;
      } finally {
        close(in);
      }
    }
    return true;
  }

  /** The keys, in ascending order or, with descending, the reverse. */
  public synchronized RecordCursor query(boolean sorted, boolean descending)
  {
    List<Integer> keys = new ArrayList<Integer>(records.keySet());
    if (descending) {
      Collections.reverse(keys);
    }
    return new RecordCursor(keys);
  }

  public synchronized boolean read(int key, RecordCodec record)
  {
    byte[] data = records.get(key);
    if (data == null) {
      return false;
    }
    try {
      record.readFrom(new DataInputStream(new ByteArrayInputStream(data)));
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /** The new record's key, or -1 if it could not be written. */
  public synchronized int insert(RecordCodec record)
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      record.writeTo(new DataOutputStream(bytes));
    } catch (IOException e) {
      return -1;
    }
    int key = nextKey++;
    records.put(key, bytes.toByteArray());
    return key;
  }

  public synchronized boolean remove(int key)
  {
    return records.remove(key) != null;
  }

  public synchronized void clear()
  {
    if (records != null) {
      records.clear();
    }
    file.delete();
  }

  /** Writes the records back to the file. */
  public synchronized void commit()
  {
    if (records == null) {
      return;
    }
    DataOutputStream out = null;
    try {
      out = new DataOutputStream(new FileOutputStream(file));
      out.writeInt(nextKey);
      for (Map.Entry<Integer, byte[]> e : records.entrySet()) {
        out.writeInt(e.getKey());
        out.writeInt(e.getValue().length);
        out.write(e.getValue());
      }
    } catch (IOException e) {
      file.delete();
    } finally {
      close(out);
    }
  }

  private static void close(java.io.Closeable c)
  {
    if (c != null) {
      try {
        c.close();
      } catch (IOException e) {
      }
    }
  }
}

/*
 * Keeps a byte ring buffer in a file: four header ints (read offset, write offset, size, capacity)
 * come first, with data after them, and append and reset rewrite that header. append and readAll
 * both wrap to the data start at capacity, and since capacity begins at 0, append stores nothing
 * before setCapacity.
 */
package com.garsazo.common.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file-backed circular byte buffer with a 16-byte header. Once the capacity is reached,
 * the oldest data is overwritten.
 */
public class CircularFile {
  private int readOffset = 0;
  private int writeOffset = 0;
  private int size = 0;
  private int capacity = 0;
  private RandomAccessFile file = null;

  /**
   * A new or too-short file fails loadHeader, which zeroes every field, so a zero header is
   * written in its place.
   */
  public CircularFile(String filename) throws IOException {
    file = new RandomAccessFile(filename, "rw");
    if (!loadHeader()) {
      saveHeader();
    }
  }

  private synchronized void saveHeader() throws IOException {
    if (file != null) {
      file.seek(0);
      file.writeInt(readOffset);
      file.writeInt(writeOffset);
      file.writeInt(size);
      file.writeInt(capacity);
    }
  }

  private synchronized boolean loadHeader() {
    boolean loaded = false;
    try {
      if (file != null) {
        file.seek(0);
        readOffset = file.readInt();
        writeOffset = file.readInt();
        size = file.readInt();
        capacity = file.readInt();
      }
      loaded = true;
    } catch (IOException ioe) {
      readOffset = 0;
      writeOffset = 0;
      size = 0;
      capacity = 0;
      loaded = false;
    }
    return loaded;
  }

  public synchronized void reset() throws IOException {
    size = 0;
    readOffset = 0;
    writeOffset = 0;
    saveHeader();
  }

  /**
   * Copies out the current bytes, resets, then re-appends them under the new capacity; shrinking
   * keeps only the newest bytes, e.g. 10 stored bytes with capacity 4 keep the last 4.
   */
  public synchronized void setCapacity(int newCapacity) throws IOException {
    if (newCapacity != capacity) {
      byte[] content = readAll();
      reset();
      capacity = newCapacity;
      append(content);
    }
  }

  public synchronized void append(byte[] data) throws IOException {
    if ((data != null) && (data.length != 0) && (capacity != 0) && (file != null)) {
      file.seek(16 /*header*/ + writeOffset);
      int dataOffset = 0;
      int remainingDataLength = data.length;
      while (remainingDataLength > 0) {
        //go to start of file before hitting capacity, that's the invariant.
        if (writeOffset == capacity) {
          file.seek(16L);
          writeOffset = 0;
        }
        // Writes only up to the end of the data area per pass; e.g. capacity 8, writeOffset 6 and
        // 5 bytes write 2 here, then wrap and write 3.
        int writeLength = Math.min(capacity - writeOffset, remainingDataLength);
        // write data
        file.write(data, dataOffset, writeLength);
        //adjust counters
        writeOffset += writeLength;
        size += writeLength;
        remainingDataLength -= writeLength;
        dataOffset += writeLength;
      }
      // if we wrote past our read pointer, fast forward it
      int readCapacity = capacity;
      // size counts every byte written, so exceeding capacity means old bytes were overwritten and
      // the oldest survivor now sits at writeOffset.
      if (size > readCapacity) {
        readOffset = writeOffset;
        size = capacity;
      }

      saveHeader();
    }
  }

  public synchronized byte[] readAll() throws IOException {
    byte[] data = null;
    if (file == null) {
      data = null;
    } else {
      // Reads size bytes from readOffset, wrapping at capacity like append; size 0 gives an empty
      // array.
      int numBytesToRead = size;
      data = new byte[numBytesToRead];
      int dataOffset = 0;
      int fileOffset = readOffset;
      file.seek(16L /*header*/ + readOffset);
      while (numBytesToRead > 0) {
        if (fileOffset == capacity) {
          file.seek(16L /*header*/); // start of file
          fileOffset = 0;
        }
        int numBytesRead =
            file.read(data, dataOffset, Math.min(numBytesToRead, capacity - fileOffset));
        if (numBytesRead == -1) {
          throw new IOException("Unexpected end of file reached");
        }
        dataOffset += numBytesRead;
        numBytesToRead -= numBytesRead;
        fileOffset += numBytesRead;
      }
    }
    return data;
  }
}

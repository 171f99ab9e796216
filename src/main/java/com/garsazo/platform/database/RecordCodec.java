package com.garsazo.platform.database;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A record that reads and writes its own bytes in a RecordStore.
 */
public interface RecordCodec
{
  void readFrom(DataInputStream din) throws IOException;

  void writeTo(DataOutputStream dout) throws IOException;
}

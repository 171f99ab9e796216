package com.garsazo.platform.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The files of the platform: the app's files and cache directories.
 */
public interface FileStore
{
  InputStream openInput(String path) throws FileNotFoundException;

  String getFilesDir();

  void writeStream(String path, InputStream is) throws IOException;

  String getCacheDir();

  void deleteFile(String path);
}

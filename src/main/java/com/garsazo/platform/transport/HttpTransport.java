package com.garsazo.platform.transport;

import java.io.InputStream;

/**
 * HTTP to the server: a POST or GET giving the response body, or null when it failed.
 */
public interface HttpTransport
{
  InputStream post(String serverUrl, InputStream outStream, boolean compressStream, int attempts);

  InputStream get(String serverUrl, boolean compressStream, int attempts);

  int getResponseCode();

  int getContentLength();

  void disconnect();
}

/*
 * Sends HTTP POST or GET requests with a fixed number of attempts and returns the response body
 * stream on a 200 status, or null otherwise. Each attempt opens a new connection with 30-second
 * connect and read timeouts. A failed attempt waits 3 seconds before the next one. The last
 * connection and status code are kept in fields, so getContentLength, getResponseCode and
 * disconnect describe the most recent request. The caller should read the returned stream before
 * calling disconnect.
 */
package com.garsazo.platform.transport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.garsazo.platform.debug.DebugLog;

public class HttpClient implements HttpTransport {
	
	/**
	 * Left open after a successful request so that the returned stream can still be read;
	 * disconnect releases it later.
	 */
	private HttpURLConnection connection = null;
	/**
	 * Stays -1 until a response arrives; after all retries fail it holds the last non-200 status
	 * that was received.
	 */
	private int responseCode = -1;

	
	@Override
	public int getContentLength() {
		// Also -1 when the server sent no usable length header.
		int contentLength = -1;
		if (connection != null) {
			contentLength = connection.getContentLength();
		}
		return contentLength;
	}
	
	
	@Override
	public InputStream post(String serverUrl, InputStream outStream, boolean compressStream, int attempts) {
		DebugLog.info("HTTPClient.post: posting to " + serverUrl);
		InputStream inStream = null;
		URL url = null;
		try {
			url = new URL(serverUrl);
		}
		catch (MalformedURLException e) {
			DebugLog.error("HTTPClient.post: invalid url - " + e.getMessage());
			// A malformed URL returns null without making any attempt.
			return inStream;
		}
		
		int attempt = 0;
		// With attempts of 0 or less no request is made. With 3 attempts that all fail, each
		// attempt is followed by a 3-second pause, including the last.
		while (attempt < attempts) {
			DebugLog.info("HTTPClient.post() try " + (attempt + 1) + " of " + attempts);
			
			try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-type", "application/octet-stream");
                connection.setRequestProperty("Connection", "close");
                connection.connect();
                
                // send the data
                OutputStream outputStream = connection.getOutputStream();
				int ch = -1;
				while ((ch = outStream.read()) != -1) outputStream.write(ch);
				outputStream.flush();
				outputStream.close();
                
                // Blocks until the response headers arrive or the read timeout expires.
                responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					try {
						// The connection is not closed on success because the caller reads from
						// this stream. If getting the stream throws, the loop still ends,
						// returning null with a response code of 200.
						inStream = connection.getInputStream();
					} 
					catch (Exception e) {
						DebugLog.error("Failed to get response from server - " + e.getMessage());
					}
					break;
				}
				else {
					DebugLog.warn("HTTPClient.post: response code - " + responseCode);
				}
				
				// disconnect and pause before retry
				connection.disconnect();
				try {
					Thread.sleep(3 * 1000);
				}
				catch (InterruptedException e) {}
			} 
			catch (Exception e) {
				// Timeouts and I/O failures are caught here and count as one used attempt.
				DebugLog.error("HTTPClient.post: Failed post msg via http - " + e.getMessage());
				try {
					Thread.sleep(3 * 1000);
				}
				catch (InterruptedException e2) {}
			}
			
			attempt++;
		}
		
		return inStream;
	}
	
	
	@Override
	public InputStream get(String serverUrl, boolean compressStream, int attempts) {
		DebugLog.info("HTTPClient.get: getting " + serverUrl);
		InputStream inStream = null;
		URL url = null;
		try {
			url = new URL(serverUrl);
		}
		catch (MalformedURLException e) {
			DebugLog.error("HTTPClient.get: invalid url - " + e.getMessage());
			return inStream;
		}
		
		int attempt = 0;
		while (attempt < attempts) {
			DebugLog.info("HTTPClient.get() try " + (attempt + 1) + " of " + attempts);
			
			try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
                connection.setRequestMethod("GET");
                // No request body is sent; otherwise the retry and return handling match post.
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.connect();
                
                responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					try {
						inStream = connection.getInputStream();
					} 
					catch (Exception e) {
						DebugLog.error("Failed to get response from server - " + e.getMessage());
					}
					break;
				}
				else {
					DebugLog.warn("HTTPClient.get: response code - " + responseCode);
				}
				
				// disconnect and pause before retry
				connection.disconnect();
				try {
					Thread.sleep(3 * 1000);
				}
				catch (InterruptedException e) {}
			} 
			catch (Exception e) {
				DebugLog.error("HTTPClient.get: Failed get msg via http - " + e.getMessage());
				try {
					Thread.sleep(3 * 1000);
				}
				catch (InterruptedException e2) {}
			}
			
			attempt++;
		}
		
		return inStream;
	}
	
	
	@Override
	public int getResponseCode() {
		return responseCode;
	}
	
	
	@Override
	public void disconnect() {
		if (connection != null) {
			try {
				connection.disconnect();
			}
			catch (Exception ignored) {}
			connection = null;
		}
	}	

}

package com.calbeto.pdk.smil.service.impl.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.concurrent.CancellationException;

/**
 * Downloads a release document over HTTP. A request that is cancelled before or while it reads
 * ends with a CancellationException.
 */
public class Downloader {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    public interface CanCancel {
        void cancel();

        boolean isCanceled();
    }

    public String get(URI uri, CanCancel canCancel) throws IOException {
        checkCanceled(canCancel);
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        try {
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + responseCode + " for " + uri);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                checkCanceled(canCancel);
                out.write(buffer, 0, n);
            }
            checkCanceled(canCancel);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void checkCanceled(CanCancel canCancel) {
        if (canCancel.isCanceled()) {
            throw new CancellationException("download cancelled");
        }
    }
}

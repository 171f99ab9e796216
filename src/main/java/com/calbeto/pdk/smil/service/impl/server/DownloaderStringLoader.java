package com.calbeto.pdk.smil.service.impl.server;

import com.calbeto.pdk.util.ILoader;
import com.calbeto.pdk.util.ILoaderCallback;

import java.io.IOException;
import java.net.URI;

/**
 * Loads a text document (e.g. an m3u8 manifest) with the Downloader, on the calling thread.
 */
public class DownloaderStringLoader implements ILoader<String> {
    private final Downloader downloader = new Downloader();

    @Override
    public void load(String url, ILoaderCallback<String> callback) {
        String text;
        try {
            text = downloader.get(URI.create(url), new Downloader.CanCancel() {
                @Override
                public void cancel() {
                }

                @Override
                public boolean isCanceled() {
                    return false;
                }
            });
        } catch (IOException | RuntimeException e) {
            callback.onFailure(new Error(e.getMessage(), e));
            return;
        }
        callback.onSuccess(text);
    }
}

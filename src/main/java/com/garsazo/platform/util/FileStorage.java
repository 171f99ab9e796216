package com.garsazo.platform.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.garsazo.platform.debug.DebugLog;

public class FileStorage implements FileStore {

    @Override
    public InputStream openInput(String path) throws FileNotFoundException {
        InputStream is = null;
        File file = new File(path);
        if (file.exists()) {
            is = new FileInputStream(file);
        }
        return is;
    }

    @Override
    public String getFilesDir() {
        return AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    @Override
    public void writeStream(String path, InputStream is) throws IOException {
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(path));
        if (is != null) {
            int ch;
            while ((ch = is.read()) != -1) {
                out.write(ch);
            }
        }
        out.close();
    }

    @Override
    public String getCacheDir() {
        return AppContext.getContext().getCacheDir().getAbsolutePath() + File.separator;
    }

    @Override
    public void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            DebugLog.error("Exception deleting file '" + path + "' - " + e.getMessage());
        }
    }
}

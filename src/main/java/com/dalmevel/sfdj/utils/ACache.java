/*
 * Keeps each string as UTF-8 bytes in its own file under files/ACache. Nothing is held in memory,
 * and get makes a new instance per call. All instances use the same folder, so a put is seen by
 * the next getAsString from any of them.
 */
package com.dalmevel.sfdj.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * String cache kept as one file per key under the app's files dir (ASimpleCache style), so that clearing the cache keeps it.
 */
public class ACache {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getFilesDir(), "ACache"));
    }

    public void put(String key, String value) {
        // A null value deletes the key instead of writing.
        if (value == null) {
            remove(key);
            return;
        }
        OutputStream out = null;
        try {
            cacheDir.mkdirs();
            // Opening the stream truncates the file, so a put replaces the whole old value.
            out = new FileOutputStream(newFile(key));
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            // A failed write is only printed; the caller gets no signal.
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length. read may return fewer bytes, hence the
            // loop, and an early end of stream returns only what was read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public boolean remove(String key) {
        return newFile(key).delete();
    }

    private File newFile(String key) {
        // Key "a" has hashCode 97 and becomes file "97"; keys with equal hashCode use the same
        // file.
        return new File(cacheDir, key.hashCode() + "");
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

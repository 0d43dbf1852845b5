/*
 * getCacheSize sums the bytes of a file tree with getFolderSize and formats the total with
 * getFormatSize. The clean methods empty the internal cache folder and, only while external
 * storage is mounted, the external one.
 */
package com.dalmevel.sfdj.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears the app's cache folders.
 */
public class FileCacheUtils {

    /**
     * The size of the folder (or file) and all it holds, e.g. "0.0Byte", "12.5KB", "1.2MB".
     */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        // A null or absent path counts as zero bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a folder it cannot list, which then adds nothing.
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * Deletes what the folder holds, keeping the folder itself.
     */
    private static void deleteFilesByDirectory(File directory) {
        File[] files = directory == null ? null : directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Subfolders are emptied first, since File.delete cannot remove a folder that
                    // still has entries.
                    deleteFilesByDirectory(f);
                }
                f.delete();
            }
        }
    }

    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            // Below 1024 bytes the raw double is shown, so 500 bytes reads "500.0Byte".
            return size + "Byte";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            // 1536000 bytes is 1500 KB, which falls through to here as 1.46484375 MB, rounded half
            // up to "1.5MB".
            return new BigDecimal(mb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}

/*
 * Static file helpers for external storage and for simple whole-file reads and writes. writeBytes
 * and readFileText print failures instead of throwing them, so callers see a skipped write or a
 * null result.
 */
package com.bridetra.alone.ssp.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
    public static File getOrCreateDir(String folderPath) {
        File dir = new File(folderPath);
        // mkdirs also creates missing parents; its result is not checked, so the returned File may
        // still not exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static long getSdCardFreeSpace() {
        StatFs statfs = new StatFs(getSdCardPath());
        long freeBlocks = statfs.getFreeBlocksLong();
        long blockSize = statfs.getBlockSizeLong();
        // Free bytes are block size times free blocks, for example 4096 x 1000 = 4,096,000.
        return blockSize * freeBlocks;
    }

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void writeBytes(String fileName, byte[] content, boolean append) {
        File file = new File(fileName);

        // With append true the bytes go to the end of the file, with false they replace its
        // contents; try-with-resources closes the stream.
        try (FileOutputStream fso = new FileOutputStream(file, append)) {
            fso.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readFileText(String filepath) {
        // Stays null when the file cannot be opened or read.
        String result = null;
        try {
            File file = new File(filepath);
            try (InputStream is = new FileInputStream(file)) {
                result = readStream(is);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    private static String readStream(InputStream is) throws IOException {
        // Reads as many bytes as available() reports in a single read call, then decodes them as
        // UTF-8.
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();
        return EncodingUtils.getString(buffer, "UTF-8");
    }

    public static void ensureDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            // mkdir creates only the last level, so the parent must already exist, unlike in
            // getOrCreateDir.
            file.mkdir();
        }
    }
}

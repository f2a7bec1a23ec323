package com.zenratra.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File and directory helpers.
 */
public class FileUtils {

    /** Name of the SDK resource directory under the cache dir. */
    public static String getSpecialPath() {
        return "zenratra_res";
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Extracts zipFile into destDir. The files go to a temp dir next to destDir that is renamed
     * at the end, so destDir only appears once the whole zip is extracted.
     */
    public static void unzipFiles(File zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        File temp = new File(dest.getParentFile(), dest.getName() + ".tmp");
        delete(temp);
        byte[] buffer = new byte[8192];
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(temp, entry.getName());
                if (!out.getCanonicalPath().startsWith(temp.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry " + entry.getName() + " is outside " + temp);
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, n);
                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            in.close();
        }
        temp.mkdirs();
        delete(dest);
        if (!temp.renameTo(dest)) {
            throw new IOException("rename " + temp + " to " + dest + " failed");
        }
        LogUtils.d("unzip " + zipFile + " -> " + dest);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

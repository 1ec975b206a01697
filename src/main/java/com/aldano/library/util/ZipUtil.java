/*
 * Extracts zip archives from app assets or from a file into a directory by streaming every entry
 * through one shared unzip routine. Both public methods open the source stream and close it in a
 * finally block. unzip creates the output directory, checks each entry's resolved path against it,
 * then writes regular entries using an 8 KB buffer.
 */
package com.aldano.library.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <p>解压 zip</p>
 */
public class ZipUtil {

    /**
     * 解压 assets 中的 zip
     *
     * @param assetName  assets 下的文件名
     * @param outputPath 输出目录
     * @param isReWrite  已存在的文件是否覆盖
     */
    public static void unZip(Context context, String assetName, String outputPath, boolean isReWrite) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            unzip(in, outputPath, isReWrite);
        } finally {
            in.close();
        }
    }

    /**
     * 解压 zip 文件到目录，覆盖已存在的文件
     */
    public static void unzipFiles(File zipFile, String outputPath) throws IOException {
        InputStream in = new FileInputStream(zipFile);
        try {
            unzip(in, outputPath, true);
        } finally {
            in.close();
        }
    }

    private static void unzip(InputStream in, String outputPath, boolean isReWrite) throws IOException {
        File outDir = new File(outputPath);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        // Canonical paths resolve .. segments and links, and appending the separator stops a
        // sibling such as out2 from passing as inside out. An entry that resolves outside the
        // target stops extraction with an IOException.
        String canonicalOut = outDir.getCanonicalPath();
        ZipInputStream zis = new ZipInputStream(in);
        ZipEntry entry;
        byte[] buffer = new byte[8192];
        while ((entry = zis.getNextEntry()) != null) {
            File file = new File(outDir, entry.getName());
            if (!file.getCanonicalPath().startsWith(canonicalOut + File.separator)
                    && !file.getCanonicalPath().equals(canonicalOut)) {
                throw new IOException("zip entry outside target dir: " + entry.getName());
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Existing files are kept when isReWrite is false; directory entries are still created
            // above.
            if (file.exists() && !isReWrite) {
                continue;
            }
            // Parents are created because an archive may list a file without a preceding directory
            // entry.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                int len;
                // read returns -1 at the end of the current entry, not of the archive, so this
                // loop copies exactly one entry.
                while ((len = zis.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        }
        zis.close();
    }
}

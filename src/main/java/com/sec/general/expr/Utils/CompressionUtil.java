/*
 * Extracts a zip archive into a destination folder, one entry at a time through a single shared
 * buffer. Folder entries only create folders, and file entries first create their parent folders.
 * Each output stream is closed after its entry, and the zip stream after the loop, through
 * NetworkUtil.close in finally blocks, so this also happens when a read or write throws.
 */
package com.sec.general.expr.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the content pack.
 */
public class CompressionUtil {

    /**
     * Writes every entry of the zip under destDir, folders too.
     */
    public void unzip(File zipFile, File destDir) throws IOException {
        // One 8 KB buffer is reused for every entry, so each read copies at most 8192 bytes.
        byte[] buffer = new byte[8192];
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            // getNextEntry moves the stream to the start of the next entry's data, and read then
            // returns -1 at that entry's end, so the inner loop stops per entry.
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip may list a file without, or before, its folder entry, e.g.
                // "sub/video8.mp4" needs "sub" to exist before it can be opened for writing.
                file.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(file);
                try {
                    int len;
                    while ((len = zis.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    NetworkUtil.close(os);
                }
            }
        } finally {
            NetworkUtil.close(zis);
        }
    }
}

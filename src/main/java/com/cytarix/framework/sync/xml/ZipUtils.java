/*
 * Creates and unpacks zip archives for the sync files. compress and compressFiles write entries
 * through the recursive add, which walks folders and names each entry by its relative path.
 * decompress extracts into the zip's own folder and returns the first file. Every stream is closed
 * in a finally block, even on failure.
 */
package com.cytarix.framework.sync.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /** Packs the file into "&lt;same name&gt;.zip" beside it (x.xml gives x.zip). */
    public static void compress(File file) throws IOException {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the last extension is dropped: a.b.xml gives a.b.zip, and a name with no dot, such
        // as data, gives data.zip. An existing zip of that name is overwritten.
        File zip = new File(file.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            // The entry keeps the full name, so x.zip holds x.xml.
            add(out, file, file.getName());
        } finally {
            out.close();
        }
    }

    /**
     * Unpacks the zip into its own folder.
     *
     * @return the first file it held (the sync XML)
     */
    public static File decompress(File zip) throws IOException {
        File first = null;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                File file = new File(zip.getParentFile(), new File(entry.getName()).getName());
                OutputStream out = new FileOutputStream(file);
                try {
                    // Reading stops at the end of the current entry, not at the end of the
                    // archive.
                    copy(in, out);
                } finally {
                    out.close();
                }
                // The first file is first in archive order, not by name.
                if (first == null) {
                    first = file;
                }
            }
        } finally {
            in.close();
        }
        // A zip with no file entries, whether empty or holding only folders, raises an error
        // instead of returning null.
        if (first == null) {
            throw new IOException("empty zip: " + zip.getName());
        }
        return first;
    }

    /** Packs files and folders (with their contents) into zip, each under its own name. */
    public static void compressFiles(List<File> files, File zip) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            for (File file : files) {
                add(out, file, file.getName());
            }
        } finally {
            out.close();
        }
    }

    /**
     * A folder adds no entry of its own, so an empty folder leaves nothing in the archive. Child
     * names are joined with "/": folder f with child g.txt gives f/g.txt.
     */
    private static void add(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        InputStream in = new FileInputStream(file);
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Copies until read returns -1; a zero-byte read just loops again.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}

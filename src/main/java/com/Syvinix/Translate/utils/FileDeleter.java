/*
 * Wraps one folder on external storage, computed once from the package name. It offers whole-file
 * text writes and reads in UTF-8, plus a recursive delete of any given file or folder.
 */
package com.Syvinix.Translate.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads, writes and deletes the app's files in <external storage>/Android/data/<package>/, the
 * folder where CashboxDetailsFragment looks for the cached currency rates.
 */
public class FileDeleter {
    private final File folder;

    public FileDeleter(Context context) {
        folder = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName());
    }

    public void writeFile(String name, String data) throws IOException {
        // Creates the folder on first write; an existing file of that name is overwritten.
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        try {
            out.write(data.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Returns the text of the file, or null when it can't be read.
     */
    public String readContents(String name) {
        File file = new File(folder, name);
        // The buffer is sized from the file length; a missing file has length 0, then opening it
        // fails and null is returned.
        byte[] data = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                // read may return fewer bytes than asked for, so this loops until the buffer is
                // full or the stream ends.
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
            } finally {
                in.close();
            }
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes a file or a whole folder tree.
     */
    public void delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion; children go first
        // because a folder must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

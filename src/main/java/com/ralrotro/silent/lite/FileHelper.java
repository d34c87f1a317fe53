/*
 * Instance wrappers around java.io.File's constructor, exists() and length(), which returns 0 for
 * a missing file.
 */
package com.ralrotro.silent.lite;

import java.io.File;

class FileHelper {

    public boolean fileExists(File file) {
        return file.exists();
    }

    public File newFile(String path) {
        return new File(path);
    }

    public long fileLength(File file) {
        return file.length();
    }
}

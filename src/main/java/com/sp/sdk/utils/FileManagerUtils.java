/*
 * Reads and writes whole UTF-8 text files; BASE_FILE_PATH, the spsdk folder on external storage,
 * is computed once when the class loads.
 */
package com.sp.sdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileManagerUtils {
    public static final String BASE_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/spsdk";

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure gives the empty string, the same result as an empty file.
            return "";
        }
    }

    public static void writeFile(String path, String content) {
        File file = new File(path);
        // Creates any missing parent folders; the write replaces existing content, and a failure
        // is only printed.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

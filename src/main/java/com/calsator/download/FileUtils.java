/*
 * Helpers for writing, reading and deleting report files. saveReport wraps a report JSON with its
 * log path and a running flag and writes it under the data directory. readReportInfo parses a JSON
 * file into ResponseData, and appendReportLog adds one timestamped line to the log file. Write
 * errors are printed instead of being passed to callers.
 */
package com.calsator.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileUtils {
    /**
     * Empty or null text writes nothing, not even an empty file. Parent directories are created
     * first, and the bytes use the platform default charset.
     */
    private static void writeText(File file, String text, boolean append) throws IOException {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        file.getParentFile().mkdirs();
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file, append);
            os.write(text.getBytes());
            os.flush();
        } finally {
            IoUtils.closeQuietly(os);
        }
    }
    public static boolean deleteFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Returns false when the path is empty, the file is absent, or the delete fails.
        return file.exists() && file.delete();
    }
    public static boolean deleteFile(File file) {
        return file.exists() && file.delete();
    }
    /**
     * Deletes a file directly and a directory depth-first, children before the directory. Returns
     * true only if every delete succeeded, and also returns true for a path that is neither a file
     * nor a directory.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isFile()) {
            return deleteFile(file);
        }
        boolean success = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles can return null, which the loop treats as no children.
            for (int i = 0; children != null && i < children.length; i++) {
                if (children[i].isFile()) {
                    success &= deleteFile(children[i]);
                } else {
                    success &= deleteRecursively(children[i]);
                }
            }
            // If a child delete failed, the directory is not empty and this delete fails too, but
            // every sibling is still attempted.
            success &= deleteFile(file);
        }
        return success;
    }
    private static String readFileText(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined without their line breaks.
                stringBuilder.append(line);
            }
        } finally {
            IoUtils.closeQuietly(br);
        }
        return stringBuilder.toString();
    }
    /**
     * Returns null when the text can't be read or isn't a JSON object, including for an empty
     * path. Missing keys give empty strings, a null json and false.
     */
    public static ResponseData readReportInfo(String path) {
        try {
            String jsonString = readFileText(path);
            JSONObject jsonObj = new JSONObject(jsonString);
            ResponseData responseData = new ResponseData();
            responseData.message = jsonObj.optString(StringDecoder.decode(""));
            responseData.json = jsonObj.optJSONObject(StringDecoder.decode(""));
            responseData.key = jsonObj.optString(StringDecoder.decode(""));
            responseData.success = jsonObj.optBoolean(StringDecoder.decode(""), false);
            return responseData;
        } catch (Throwable e) {
            return null;
        }
    }
    public static String saveReport(File dataFile, String urlPath,
                                   String localLogPath, JSONObject json, boolean running) {
        return writeReportFile(dataFile, urlPath, localLogPath, json, running);
    }
    private static String writeReportFile(File dataFile, String urlPath,
                                         String localLogPath, JSONObject json, boolean running) {
        // The result of mkdirs isn't checked; if it fails, the write below throws an IOException,
        // which is printed.
        if (!dataFile.exists()) {
            dataFile.mkdirs();
        }
        File file = new File(dataFile, urlPath);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), localLogPath);
            jsonObject.put(StringDecoder.decode(""), json);
            jsonObject.put(StringDecoder.decode(""), "");
            jsonObject.put(StringDecoder.decode(""), running);
            writeText(file, jsonObject.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the write failed, so it doesn't show whether the file
        // exists.
        return file.getAbsolutePath();
    }
    /**
     * Each line holds the current time in ms, the event and the urlPath, separated by spaces, with
     * fallback text for null values. Appending keeps earlier entries.
     */
    public static void appendReportLog(Context context, String event, String urlPath) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis()).append(" ")
                    .append(event == null ? StringDecoder.decode("") : event).append(" ")
                    .append(urlPath == null ? StringDecoder.decode("") : urlPath).append("\n");
            writeText(StoragePaths.getLogFile(context), sb.toString(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads only the first line. When the marker occurs after position 0, it drops everything up
     * to two characters past the marker, then splits on single spaces. Returns null on any
     * failure, including an empty file, where readLine returns null.
     */
    public static String[] readFirstLineTokens(String filePath) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)), 1000);
            String line = reader.readLine();
            int idx = line.indexOf(StringDecoder.decode(""));
            if (idx > 0) {
                line = line.substring(idx + 2);
            }
            return line.split(" ");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return null;
    }
}

package com.calsator.download;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns exceptions and thread stacks into the text and JSON of crash reports.
 */
public final class CrashEventSender {

    public static String format(StackTraceElement[] stack) {
        StringBuilder sb = new StringBuilder();
        if (stack != null) {
            for (StackTraceElement element : stack) {
                sb.append("\tat ").append(element).append('\n');
            }
        }
        return sb.toString();
    }

    /** The stacks of all threads but the named one (null: all), as text. */
    public static String format(String skipThreadName) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (skipThreadName != null && skipThreadName.equals(thread.getName())) {
                continue;
            }
            sb.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
            sb.append(format(entry.getValue())).append('\n');
        }
        return sb.toString();
    }

    public static String getStackTrace(Throwable ex) {
        if (ex == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Whether the exception, or one of its causes, is an OutOfMemoryError. */
    public static boolean isOutOfMemory(Throwable ex) {
        for (Throwable t = ex; t != null; t = t.getCause()) {
            if (t instanceof OutOfMemoryError) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    /** The stacks of all threads but the named one, as JSON. */
    public static JSONArray getThreadStacks(String skipThreadName) {
        JSONArray array = new JSONArray();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (skipThreadName != null && skipThreadName.equals(thread.getName())) {
                continue;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("thread_name", thread.getName());
                json.put("thread_stack", format(entry.getValue()));
            } catch (JSONException e) {
                DebugLogger.logDebugExtended();
            }
            array.put(json);
        }
        return array;
    }
}

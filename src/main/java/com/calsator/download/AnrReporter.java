/*
 * Builds and stores a report when the app's process is found in an error state. reportAnr gathers
 * looper records and stats, the main thread's stack and the system's process error state, and
 * gives up unless that state belongs to this process. It prefers a stack parsed from the trace
 * file by readAnrLog and falls back to the live stack. It then wraps the stack with collected
 * data, saves the result to disk and tries to send it, deleting the file afterwards. The last
 * reported capture time is kept in SharedPreferences so that traces within 20 seconds of it are
 * skipped.
 */
package com.calsator.download;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.tea.crash.c;
import com.bytedance.tea.crash.upload.b;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnrReporter {
    /**
     * Two trace captures closer than this count as one ANR. The check uses the absolute
     * difference: last 100000 and capture 115000 differ by 15000, which is under 20000, so the
     * trace is skipped.
     */
    private static final long MIN_REPORT_INTERVAL_MS = 20000L;
    private final Context appContext;
    private final SharedPreferences prefs;
    /**
     * Capture time of the last reported ANR, restored from prefs at construction; 0 means none yet
     * and turns the interval check off.
     */
    private volatile long lastAnrTime;
    public AnrCheckTask checkTask;
    public LogFileObserver logObserver;
    public volatile boolean reporting = false;
    static volatile boolean enabled = true;
    public AnrReporter(Context context) {
        // Only an Application context is accepted; null or any other Context throws.
        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        this.appContext = context;
        this.prefs = this.appContext.getSharedPreferences(StringDecoder.decode(""), 0);
        this.lastAnrTime = this.prefs.getLong(StringDecoder.decode(""), 0L);
        LooperMonitor.init();
    }
    /**
     * Returns false only when no error state for this pid is found, so AnrCheckTask keeps polling.
     * Every later outcome returns true, including no usable stack or a failure while building the
     * report.
     */
    final boolean reportAnr(int code, String anrPath, int maxWaitMs) {
        JSONArray cpuJson = LooperMonitor.getRecordsJson();
        long now = SystemClock.uptimeMillis();
        JSONObject statsJson = LooperMonitor.getStatsJson();
        JSONArray criticalRecordsJson = LooperMonitor.getRecentRecords(now);
        JSONObject stackJson = null;
        try {
            StackTraceElement[] mainThreadStacks = Looper.getMainLooper().getThread().getStackTrace();
            stackJson = new JSONObject();
            stackJson.put(StringDecoder.decode(""), 1);
            stackJson.put(StringDecoder.decode(""), CrashEventSender.format(mainThreadStacks));
        } catch (JSONException e) {
            e.printStackTrace();
            stackJson = null;
        }
        ActivityManager.ProcessErrorStateInfo errorState = DeviceStateChecker.getProcessErrorState(this.appContext, maxWaitMs);
        String errorJson = null;
        // The pid comparison discards an error state that belongs to another process.
        if (errorState != null && android.os.Process.myPid() == errorState.pid) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode("")).append(errorState.condition).append("\n");
            sb.append(StringDecoder.decode("")).append(errorState.processName).append("\n");
            sb.append(StringDecoder.decode("")).append(errorState.pid).append("\n");
            sb.append(StringDecoder.decode("")).append(errorState.uid).append("\n");
            sb.append(StringDecoder.decode("")).append(errorState.tag).append("\n");
            sb.append(StringDecoder.decode("")).append(errorState.shortMsg).append("\n");
            sb.append(StringDecoder.decode("")).append(errorState.longMsg).append("\n");
            sb.append(StringDecoder.decode(""));
            errorJson = sb.toString();
        }
        // Without an error state for this process no ANR is confirmed; done stays unset and the
        // check runs again.
        if (TextUtils.isEmpty(errorJson)) return false;
        JSONObject jsonObject = null;
        if (code == 200) {
            jsonObject = this.readAnrLog(anrPath, android.os.Process.myPid(), this.appContext.getPackageName());
        }
        // Falls back to the live main-thread stack when readAnrLog returned null, for example for
        // another app's trace, a duplicate within the interval, or no matching thread.
        if (jsonObject == null || jsonObject.length() <= 0) {
            jsonObject = stackJson;
        }
        // Returning true here stops further polling even though nothing was sent.
        if (jsonObject == null || jsonObject.length() <= 0) return true;
        try {
            jsonObject.put(StringDecoder.decode(""), android.os.Process.myPid());
            jsonObject.put(StringDecoder.decode(""), this.appContext.getPackageName());
            jsonObject.put(StringDecoder.decode(""), 0);
            CrashReport logDataMap = new CrashReport(new JSONObject());
            logDataMap.put(StringDecoder.decode(""), jsonObject.toString());
            logDataMap.put(StringDecoder.decode(""), 1);
            logDataMap.put(StringDecoder.decode(""), System.currentTimeMillis());
            logDataMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
            logDataMap.put(StringDecoder.decode(""), cpuJson);
            logDataMap.put(StringDecoder.decode(""), statsJson);
            logDataMap.put(StringDecoder.decode(""), criticalRecordsJson);
            logDataMap.put(StringDecoder.decode(""), System.currentTimeMillis());
            logDataMap.put(StringDecoder.decode(""), System.currentTimeMillis());
            logDataMap.put(StringDecoder.decode(""), errorJson);
            logDataMap.put(StringDecoder.decode(""), CrashEventSender.format((String) null));
            // The assembled map goes through DataCollectorManager before it is serialized.
            CrashReport collected = DataCollectorManager.getInstance().collect(c.ށ, logDataMap);
            FileUtils.appendReportLog(this.appContext, c.ށ.j, null);
            CrashReportSender reporter = CrashReportSender.getInstance();
            JSONObject json = collected.toJson();
            if (json != null && json.length() > 0) {
                try {
                    SdkContext.getInstance().ensureInitialized();
                    String sessionId = b.ހ();
                    String reportId = String.valueOf(System.nanoTime());
                    File reportDir = StoragePaths.getDataFile(reporter.context);
                    // The report is written to disk before it is sent. The returned path lets the
                    // file be deleted once the result of the send call passes its check.
                    String filePath = FileUtils.saveReport(reportDir,
                            String.format(StringDecoder.decode(""),
                                    reportId),
                            sessionId, json, b.ؠ());
                    json.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    if (b.ؠ(sessionId, json.toString()).֏()) {
                        FileUtils.deleteFilePath(filePath);
                    }
                } catch (Throwable ignored) {}
            }
            consumeSdkLogger();
        } catch (Throwable e) {
            // Any failure after the error state was confirmed is only logged, and the method still
            // returns true.
            DebugLogger.logDebugExtended();
        }
        return true;
    }
    private static void consumeSdkLogger() {
        for (Object pending : SdkContext.getLogger().callbacks) {
            c current = c.ށ;
        }
    }
    /**
     * Scans the file forward once: first a pid line, then a package line, then thread headers
     * until the target thread's stack is found. The package line must therefore come after the pid
     * line. Returns null for an empty path, an unreadable file, another pid or package, a capture
     * within MIN_REPORT_INTERVAL_MS of the last one, no matching thread, or any parse error.
     */
    private JSONObject readAnrLog(String logPath, int targetPid, String packageName) {
        if (TextUtils.isEmpty(logPath)) return null;

        File logFile = new File(logPath);
        if (!logFile.exists() || !logFile.canRead()) return null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(logFile));

            Pattern pattern_pid = Pattern.compile(StringDecoder.decode(""));
            Pattern pattern_end = Pattern.compile(StringDecoder.decode(""));
            Pattern pattern_package = Pattern.compile(StringDecoder.decode(""));
            Pattern pattern_thread = Pattern.compile(StringDecoder.decode(""));

            SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(""), Locale.US);
            JSONObject stackJson = null;

            Object[] matches = matchLine(reader, pattern_pid);
            if (matches == null) return null;//pid
            // The pid is the third token of the split pid line. The capture time is the fifth and
            // sixth tokens joined by a space, parsed with the date format.
            long pid = Long.parseLong(matches[1].toString().split(StringDecoder.decode(""))[2]);
            long capture = format.parse(matches[1].toString().split(StringDecoder.decode(""))[4] + " " + matches[1].toString().split(StringDecoder.decode(""))[5]).getTime();

            matches = matchLine(reader, pattern_package);
            if (matches == null) return null;//package name
            String nPackage = matches[1].toString().split(StringDecoder.decode(""))[2];

            if (pid != targetPid || !nPackage.equalsIgnoreCase(packageName)) return null;//not this app's ANR
            if (this.lastAnrTime != 0 && Math.abs(this.lastAnrTime - capture) < MIN_REPORT_INTERVAL_MS) return null;//already reported within the interval

            // The capture time is saved before any stack is found, so a file later rejected for
            // having no matching thread still blocks reports within the interval.
            this.lastAnrTime = capture;
            SharedPreferences prefs = this.prefs;
            if (prefs != null) {
                prefs.edit().putLong(StringDecoder.decode(""), this.lastAnrTime).apply();
            }
            stackJson = new JSONObject();
            stackJson.put(StringDecoder.decode(""), capture);
            boolean hasStack = false;
            while (true) {
                // The loop ends at the end pattern or at end of file; only thread header lines
                // keep it going.
                matches = matchLine(reader, pattern_end, pattern_thread);
                if (matches == null) break;
                if (matches[0] != pattern_thread) break;
                String name = "";
                Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(matches[1].toString());
                if (matcher.find()) {
                    // The name is the first match with its first and last characters removed.
                    name = matcher.group().substring(1, matcher.group().length() - 1);
                }
                long headerValue = -1;
                matcher = Pattern.compile(StringDecoder.decode("")).matcher(matches[1].toString());
                if (matcher.find()) {
                    String temp = matcher.group();
                    // headerValue is the number after the first separator in the match. A failed
                    // parse throws and ends the whole read with null.
                    headerValue = Integer.parseInt(temp.substring(temp.indexOf(StringDecoder.decode("")) + 1));
                }
                // Reading the block moves the reader past this thread's stack, so the next
                // matchLine starts after it.
                String stack = readBlock(reader);//read the stack trace
                // A thread is kept only if the number was parsed, the name is non-empty and equals
                // the target ignoring case, and the stack is non-empty.
                if (headerValue != -1 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(stack) && name.equalsIgnoreCase(StringDecoder.decode(""))) {
                    stackJson.put(StringDecoder.decode(""), stack);
                    hasStack = true;
                    break;
                }
            }
            if (!hasStack) return null;//no valid stack trace
            stackJson.put(StringDecoder.decode(""), 1);
            return stackJson;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return null;
    }
    /**
     * Reads lines until one fully matches a pattern, trying the patterns in the order given, and
     * returns that pattern and the line. Skipped lines are consumed. Returns null when no patterns
     * are given, at end of file, or on a read error.
     */
    private static Object[] matchLine(BufferedReader br_anr, Pattern... pattern) {
        if (pattern.length <= 0) return null;
        String log = "";
        try {
            while ((log = br_anr.readLine()) != null) {
                for (Pattern p : pattern) {
                    if (p.matcher(log).matches()) {
                        return new Object[]{p, log};
                    }
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }
    /**
     * Collects lines up to the first blank or whitespace-only line, which is consumed and dropped,
     * and ends each kept line with a newline. The result is empty if the first line is blank.
     */
    private static String readBlock(BufferedReader br_anr) throws IOException {
        StringBuilder sb = new StringBuilder();
        String log = "";
        while ((log = br_anr.readLine()) != null) {
            if (log.trim().length() <= 0) break;
            sb.append(log).append("\n");
        }
        return sb.toString();
    }
}

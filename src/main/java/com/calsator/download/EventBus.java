/*
 * Evaluates a download's JSON rules and, for the first rule that fits the device ROM and succeeds,
 * starts an activity: an installer, a settings page or an unknown-sources prompt. Each attempt's
 * numeric result code is recorded in an ExtraFieldWriter. dispatchRules walks the rule array and
 * calls parseRule to check installed-app version lists and whether target packages resolve;
 * helpers then write a marker file and start the activity. openSettingsWithCheck sends the user to
 * an install-permission screen and registers a PendingCheck, which polls the permission through
 * ForegroundMonitor callbacks and a main-looper handler. When the check passes, the app returns to
 * the foreground or a deadline fires, the source intent is relaunched. Shared static state is the
 * single pendingCheck, the per-variant app info cache and the optional result listener.
 */
package com.calsator.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventBus {
    /**
     * Runs one permission check on the shared executor and reports only through the handler: what
     * 2 when the checker passes, or what 1 delayed by timeoutMillis to start another round. The
     * Boolean result is always FALSE.
     */
    static final class CheckTask implements Callable<Boolean> {
        private final Context context;
        private final PermissionChecker checker;
        private final Handler handler;
        private final long timeoutMillis;

        @Override
        public final Boolean call() {
            return runCheck();
        }

        public CheckTask(Handler handler, Context context, PermissionChecker checker, long timeoutMillis) {
            this.context = context;
            this.checker = checker;
            this.handler = handler;
            this.timeoutMillis = timeoutMillis;
        }

        /**
         * A zero, negative or over-10000 ms interval sends no message, so polling stops silently;
         * any thrown error also ends polling. A null context counts as not passed, so it keeps
         * polling.
         */
        private Boolean runCheck() {
            try {
                if (checker != null && timeoutMillis > 0 && timeoutMillis <= 10000) {
                    Context ctx = this.context;
                    boolean passed = ctx != null ? this.checker.check(ctx) : false;
                    Message msg = Message.obtain();
                    // Finish when the permission is granted, otherwise poll again later
                    if (passed) {
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 1;
                        handler.sendMessageDelayed(msg, timeoutMillis);
                    }
                    return Boolean.FALSE;
                }
                return Boolean.FALSE;
            } catch (Throwable t) {
                return Boolean.FALSE;
            }
        }
    }

    /**
     * Main-thread message sink for the polling loop. what 1 submits a fresh CheckTask; what 2
     * clears queued messages, cancels the running task and starts the stored intent at most once.
     * Example: timeoutMs 1000 and the check fails, so what 1 arrives after 1 s, a new task runs,
     * and this repeats until a what 2 comes.
     */
    static final class DelayedCheckHandler implements MessageHandler.MessageListener {
        private final Context context;
        private final Intent intent;
        private final PermissionChecker checker;
        final Handler handler;
        private final long timeoutMs;
        private Future<Boolean> pendingTask;
        /**
         * Set after the intent launch attempt; PendingCheck reads it to avoid posting another what
         * 2.
         */
        boolean finished = false;

        public DelayedCheckHandler(Context context, Intent intent, PermissionChecker checker, long timeoutMs) {
            this.context = context;
            this.intent = intent;
            this.checker = checker;
            // Bound to the main looper, so onMessage always runs on the main thread, where
            // finished and pendingTask are read and written.
            this.handler = new MessageHandler(Looper.getMainLooper(), this);
            this.timeoutMs = timeoutMs;
        }

        @Override
        public final void onMessage(Message msg) {
            if (msg == null) return;
            if (msg.what == 1) {
                // Same range check as CheckTask, so an out-of-range interval never starts polling.
                if (timeoutMs > 0 && timeoutMs <= 10000) {
                    pendingTask = AppContext.getExecutor().submit(new CheckTask(handler, context, checker, timeoutMs));
                }
                return;
            }
            if (msg.what == 2) {
                // Dropping both codes stops the poll loop and any pending deadline once the launch
                // path is taken.
                handler.removeMessages(2);
                handler.removeMessages(1);
                if (pendingTask != null) pendingTask.cancel(true);
                if (!finished) {
                    // checked=true swallows launch failures; finished is set even when the start
                    // fails, so it is not retried.
                    startActivitySafely(context, intent, true);
                    finished = true;
                }
            }
        }
    }

    /**
     * Bridges app foreground and background events to the delayed handler. The poll interval comes
     * from the config, defaulting to 1000 ms.
     */
    static final class PendingCheck implements ForegroundMonitor.Listener {
        private final DelayedCheckHandler delayedHandler;
        private final int timeoutMs;
        private JSONObject config;

        public PendingCheck(Context context, Intent intent, JSONObject config, PermissionChecker checker) {
            this.config = config;
            this.timeoutMs = config.optInt(StringDecoder.decode(""), 1000);
            this.delayedHandler = new DelayedCheckHandler(context, intent, checker, timeoutMs);
        }

        @Override
        public final void onForeground() {
            if (!delayedHandler.finished) {
                Message msg = Message.obtain();
                msg.what = 2;
                delayedHandler.handler.sendMessage(msg);
            }
            ForegroundMonitor.getInstance().removeListener(this);
            pendingCheck = null;
        }

        @Override
        public final void onBackground() {
            // On API 29+ going to the background does nothing. Below that, a what 1 starts polling
            // at once, and a configured delay of 1 to 59 seconds (default 10) queues a what 2
            // deadline. For example, 10 launches after 10000 ms even without the permission.
            // Outside that range there is no deadline, only polling.
            if (Build.VERSION.SDK_INT >= 29) return;
            int checkDelaySec = config.optInt(StringDecoder.decode(""), 10);
            Message msg1 = Message.obtain();
            msg1.what = 1;
            delayedHandler.handler.sendMessage(msg1);
            if (checkDelaySec > 0 && checkDelaySec < 60) {
                Message msg2 = Message.obtain();
                msg2.what = 2;
                delayedHandler.handler.sendMessageDelayed(msg2, checkDelaySec * 1000);
            }
        }
    }

    /**
     * At most one outstanding check; startPendingCheck replaces it and onForeground clears it.
     */
    private static PendingCheck pendingCheck;
    /**
     * Keyed by variant name; null lookups are stored too, so a missing app is not looked up again.
     */
    private static final HashMap<String, AppInfoLoader.AppInfo> ruleCache = new HashMap<>();
    /**
     * Receives every evaluated rule's result whether applied or not; null disables reporting.
     */
    private static ResultListener resultListener;

    /**
     * Walks the download's rules in order, skipping null or ROM-mismatched entries, and returns
     * true at the first rule that was applied. Three rule types are handled: an unknown-source
     * prompt, a package list tried one by one, and a single action built by DownloadTaskFactory. A
     * rule with an empty type is neither run nor reported. Returns false when the array is absent
     * or nothing applied.
     */
    public static boolean dispatchRules(Context context, DownloadRecord info, Intent intent,
                                           boolean allowRetry) {
        // Settings are looked up per download id.
        SettingsStore settingsStore = SettingsStore.get(info.getId());
        JSONArray rules = settingsStore.getJSONArray(StringDecoder.decode(""));
        if (rules == null) return false;
        int count = rules.length();
        for (int idx = 0; idx < count; idx++) {
            JSONObject rule = rules.optJSONObject(idx);
            if (rule == null || !matchesRom(rule)) continue;
            ExtraFieldWriter result = null;
            boolean applied = false;
            if (rule != null && info != null) {
                result = new ExtraFieldWriter();
                String ruleType = rule.optString(StringDecoder.decode(""));
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode("") + ruleType);
                if (!TextUtils.isEmpty(ruleType)) {
                    result.type = ruleType;
                    if (ruleType.equals(StringDecoder.decode(""))) {
                        // The prompt type runs only on API 26+ or RomTypeA, and only when the rule
                        // flag equals 1 or allowRetry is set.
                        if (Build.VERSION.SDK_INT >= 26 || RomUtils.isRomTypeA()) {
                            int interceptFlag = rule.optInt(StringDecoder.decode(""), 0);
                            boolean shouldIntercept = interceptFlag == 1;
                            if (shouldIntercept || allowRetry) {
                                applied = tryOpenUnknownSourceActivity(context, intent, rule, result);
                            }
                        }
                    } else if (ruleType.equals(StringDecoder.decode(""))) {
                        // A nonzero pre-check code means the version lists or package resolution
                        // failed. That writer replaces result, so its code and message are what
                        // gets reported.
                        ExtraFieldWriter parsed = parseRule(rule);
                        if (parsed.resultCode != 0) {
                            String msg = StringDecoder.decode("");
                            DebugLog.log(StringDecoder.decode(""), msg + parsed.resultCode);
                            result = parsed;
                        } else if (!info.isCompletedWithFile()) {
                            String msg = StringDecoder.decode("");
                            DebugLog.log(StringDecoder.decode(""), msg);
                            result.resultCode = info.getResultCode();
                        } else {
                            String msg = StringDecoder.decode("");
                            DebugLog.log(StringDecoder.decode(""), msg);
                            applied = tryResolveActivities(context, info, rule, result);
                        }
                    } else if (ruleType.equals(StringDecoder.decode(""))) {
                        ExtraFieldWriter parsed = parseRule(rule);
                        if (parsed.resultCode != 0) {
                            result = parsed;
                        } else if (!info.isCompletedWithFile()) {
                            result.resultCode = info.getResultCode();
                        } else if (context != null && rule != null) {
                            String baseDir = info.savePath;
                            // An empty save path leaves result untouched and applied false.
                            if (!TextUtils.isEmpty(baseDir)) {
                                result.url = StringDecoder.decode("");
                                ResolvableAction action =
                                        DownloadTaskFactory.create(context, StringDecoder.decode(""), rule, info);
                                if (action != null && action.isResolvable()) {
                                    Intent targetIntent = action.getIntent();
                                    if (targetIntent != null) {
                                        // Codes are 6 when the marker file can't be created, 1
                                        // when the launch fails, 3 when the action is
                                        // unresolvable, and 0 on success. A null intent leaves the
                                        // code unchanged.
                                        if (!ensureMarkerFile(new File(baseDir), info)) {
                                            result.resultCode = 6;
                                        } else if (startActivitySafely(context, targetIntent, true)) {
                                            result.resultCode = 0;
                                            applied = true;
                                        } else {
                                            result.resultCode = 1;
                                        }
                                    }
                                } else {
                                    result.resultCode = 3;
                                }
                            }
                        }
                    }
                    // The result is serialized into the temp extras under a fixed key only when
                    // applied.
                    if (applied) {
                        Bundle extras = info.getTempExtras();
                        String resultKey = StringDecoder.decode("");
                        JSONObject resultJson = new JSONObject();
                        result.writeTo(resultJson);
                        extras.putString(resultKey, resultJson.toString());
                    }
                    if (resultListener != null) {
                        resultListener.onReport(info, result);
                    }
                }
            }
            if (applied) {
                return true;
            }
        }
        return false;
    }

    /**
     * A rule without a ROM requirement matches any device. Otherwise the device ROM id must
     * appear, case-insensitively, as a substring of the required value; for example, required
     * "alpha,beta" with actual "beta" matches. An unknown device ROM id fails every rule that
     * names one.
     */
    private static boolean matchesRom(JSONObject rule) {
        if (rule == null) return true;
        String requiredRom = rule.optString(StringDecoder.decode(""));
        if (TextUtils.isEmpty(requiredRom)) return true;
        String actual = RomUtils.getRomId();
        if (TextUtils.isEmpty(actual)) return false;
        return !requiredRom.toLowerCase().contains(actual.toLowerCase()) ? false : true;
    }

    /**
     * Splits the package list and tries each package in order, stopping at the first intent that
     * starts. Each failure appends a digit to the code and a note to errors. For example, from an
     * unset code, pkg1 with no intent gives 3, then pkg2 whose launch throws gives 31. On success
     * url becomes the matched package and the code resets to 0; otherwise message receives the
     * collected errors.
     */
    private static boolean tryResolveActivities(Context context, DownloadRecord info,
                                                JSONObject rule, ExtraFieldWriter writer) {
        if (context == null || rule == null) return false;
        String packages = rule.optString(StringDecoder.decode(""));
        writer.downloadUrl = packages;
        DebugLog.log(StringDecoder.decode(""), StringDecoder.decode("") + packages);
        if (TextUtils.isEmpty(packages)) return false;
        String[] pkgList = packages.split(StringDecoder.decode(""));
        String baseDir = info.savePath;
        if (TextUtils.isEmpty(baseDir)) return false;
        File markerDir = new File(baseDir);
        StringBuilder errors = new StringBuilder();
        String matched = null;
        boolean found = false;
        for (String pkg : pkgList) {
            ResolvableAction action = DownloadTaskFactory.create(context, pkg, rule, info);
            if (action != null) {
                Intent targetIntent = action.getIntent();
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode("") + pkg);
                if (targetIntent != null) {
                    if (!ensureMarkerFile(markerDir, info)) {
                        addResultCode(writer, 6);
                        errors.append(pkg).append(StringDecoder.decode(""));
                    } else {
                        try {
                            DebugLog.log(StringDecoder.decode(""), StringDecoder.decode("") + pkg);
                            // With checked=false a failed launch throws instead of returning
                            // false, so the catch below records it as digit 1.
                            found = startActivitySafely(context, targetIntent, false);
                            if (found) {
                                matched = pkg;
                                break;
                            }
                        } catch (Throwable t) {
                            String tag = StringDecoder.decode("");
                            StringDecoder.decode("");
                            DebugLog.debugMessage(tag);
                            errors.append(pkg).append(StringDecoder.decode("")).append(describe(t));
                            addResultCode(writer, 1);
                        }
                    }
                } else {
                    addResultCode(writer, 3);
                    errors.append(pkg).append(StringDecoder.decode(""));
                }
            }
            // A separator follows every package that did not break the loop, including those with
            // no action.
            errors.append("  ");
        }
        if (!found) {
            writer.message = errors.toString();
        } else {
            writer.url = matched;
            writer.resultCode = 0;
        }
        return found;
    }

    /**
     * Pre-flight check that returns a code without launching anything. It returns 5 when the
     * metadata object or its preset string is missing. It returns 4 when the flag read from
     * SettingsStore.empty() is off and these settings don't allow all; if they do, the key is
     * marked overridden. It then checks ROM-matching rules of two types with parseRule.
     */
    public static int evaluate(SettingsStore settings) {
        JSONObject metadata = settings.getJSONObject(StringDecoder.decode(""));
        if (metadata != null) {
            String preset = metadata.optString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(preset)) {
                if (!SettingsStore.empty()
                        .getBoolean(StringDecoder.decode(""), false)) {
                    boolean allowAll = settings.getBoolean(StringDecoder.decode(""), false);
                    if (!allowAll) {
                        return 4;
                    }
                    String key = StringDecoder.decode("");
                    SettingsStore.markOverridden(key);
                }
            } else {
                return 5;
            }
        } else {
            return 5;
        }
        JSONArray rules = settings.getJSONArray(StringDecoder.decode(""));
        int code = -1;
        // Returns 0 at the first passing rule, else the code of the last such rule checked, or -1
        // when none was checked.
        if (rules == null) return -1;
        int total = rules.length();
        for (int i = 0; i < total; i++) {
            JSONObject rule = rules.optJSONObject(i);
            if (rule == null) continue;
            if (!matchesRom(rule)) continue;
            String ruleType = rule.optString(StringDecoder.decode(""));
            String typeA = StringDecoder.decode("");
            String typeB = StringDecoder.decode("");
            if (typeA.equals(ruleType) || typeB.equals(ruleType)) {
                ExtraFieldWriter writer = parseRule(rule);
                code = writer.resultCode;
                if (writer.resultCode == 0) {
                    return 0;
                }
            }
        }
        return code;
    }

    /**
     * Two-stage check with no side effects beyond the info cache. First, the installed-app list:
     * each item needs a version spec plus a whitelist or blocklist, else the rule fails. Second,
     * target packages must be supported by DownloadTaskFactory. An absent or empty installed list
     * passes the first stage.
     */
    private static ExtraFieldWriter parseRule(JSONObject rule) {
        ExtraFieldWriter writer = new ExtraFieldWriter();
        if (rule == null) return writer;
        writer.type = rule.optString(StringDecoder.decode(""));
        JSONArray installed = rule.optJSONArray(StringDecoder.decode(""));
        boolean whitelistMatch = true;
        try {
            if (installed != null) {
                int count = installed.length();
                if (count != 0) {
                    // For a nonempty list the flag starts false and becomes true only when an
                    // installed variant passes; an item with no installed variant leaves the
                    // previous value.
                    whitelistMatch = false;
                    for (int i = 0; i < count; i++) {
                        JSONObject item = installed.optJSONObject(i);
                        if (item == null) continue;
                        String versionSpec = item.optString(StringDecoder.decode(""));
                        JSONArray versionWhitelist = item.optJSONArray(StringDecoder.decode(""));
                        JSONArray versionBlocklist = item.optJSONArray(StringDecoder.decode(""));
                        if (TextUtils.isEmpty(versionSpec) || versionWhitelist == null && versionBlocklist == null) {
                            whitelistMatch = false;
                            break;
                        }
                        String[] variants = versionSpec.split(StringDecoder.decode(""));
                        boolean rejected = false;
                        if (variants != null) {
                            // Every installed variant must pass the version lists
                            for (String variant : variants) {
                                AppInfoLoader.AppInfo info = getCachedInfo(variant);
                                if (info != null) {
                                    String versionName = info.versionName;
                                    // The version key is versionCode, a fixed separator, then
                                    // versionName. A nonempty whitelist takes precedence and must
                                    // contain the key; otherwise the blocklist must be nonempty
                                    // and must not contain it.
                                    String versionKey = info.versionCode + StringDecoder.decode("") + versionName;
                                    boolean matched;
                                    if (versionWhitelist != null && versionWhitelist.length() > 0) {
                                        matched = containsIgnoreCase(versionWhitelist, versionKey);
                                    } else {
                                        matched = versionBlocklist != null && versionBlocklist.length() > 0
                                                && !containsIgnoreCase(versionBlocklist, versionKey);
                                    }
                                    whitelistMatch = matched;
                                    if (!whitelistMatch) {
                                        rejected = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (rejected) {
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any error while reading the lists yields digit 4 plus the described exception.
            writer.message = StringDecoder.decode("") + describe(t);
            addResultCode(writer, 4);
            return writer;
        }
        if (!whitelistMatch) {
            // A version-list failure yields digit 2 and skips package resolution.
            addResultCode(writer, 2);
            return writer;
        }
        String launchScheme = StringDecoder.decode("");
        // This type checks one fixed path instead of the rule's package list.
        if (launchScheme.equals(writer.type)) {
            String path = StringDecoder.decode("");
            writer.downloadUrl = path;
            if (DownloadTaskFactory.isSupported(AppContext.getContext(), path, rule)) {
                writer.resultCode = 0;
            } else {
                addResultCode(writer, 3);
            }
            return writer;
        }
        String packages = rule.optString(StringDecoder.decode(""));
        writer.downloadUrl = packages;
        // An empty package list returns with the code as it was, neither 0 nor a failure digit.
        if (TextUtils.isEmpty(packages)) return writer;
        String[] pkgs = packages.split(StringDecoder.decode(""));
        for (String pkg : pkgs) {
            if (DownloadTaskFactory.isSupported(AppContext.getContext(), pkg, rule)) {
                writer.resultCode = 0;
                return writer;
            }
            // Each unsupported package before the first supported one appends 3; three unsupported
            // packages from an unset code give 333.
            addResultCode(writer, 3);
        }
        return writer;
    }

    // Appends a failure digit to the result code
    private static void addResultCode(ExtraFieldWriter writer, int part) {
        // -1 means unset, so the first digit replaces it: -1 then 3 gives 3, then 1 gives 31. Each
        // further digit multiplies by 10, so more than about ten digits overflows int.
        if (writer.resultCode != -1) {
            writer.resultCode = (writer.resultCode * 10) + part;
        } else {
            writer.resultCode = part;
        }
    }

    private static AppInfoLoader.AppInfo getCachedInfo(String key) {
        // containsKey instead of a null check keeps cached null results from triggering a second
        // lookup.
        if (!ruleCache.containsKey(key)) {
            AppInfoLoader.AppInfo info = AppInfoLoader.getAppInfo(key);
            ruleCache.put(key, info);
            return info != null ? info : null;
        }
        AppInfoLoader.AppInfo cached = ruleCache.get(key);
        return cached != null ? cached : null;
    }

    /**
     * Returns info for the first installed variant in the split spec, skipping empty entries.
     * Returns null for an empty spec, when nothing is installed, or on any error.
     */
    public static AppInfoLoader.AppInfo findNetworkInfo(String versionSpec) {
        if (TextUtils.isEmpty(versionSpec)) return null;
        try {
            String[] variants = versionSpec.split(StringDecoder.decode(""));
            if (variants != null) {
                for (String variant : variants) {
                    if (TextUtils.isEmpty(variant)) continue;
                    AppInfoLoader.AppInfo info = getCachedInfo(variant);
                    if (info != null) return info;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Compares each entry, trimmed, to the target ignoring case; a null array or target gives
     * false.
     */
    private static boolean containsIgnoreCase(JSONArray values, String target) {
        if (values == null || target == null) return false;
        int count = values.length();
        for (int i = 0; i < count; i++) {
            String current = values.optString(i);
            if (target.equalsIgnoreCase(current.trim())) return true;
        }
        return false;
    }

    /**
     * The marker name comes from the download's metadata; when absent nothing is created and true
     * is returned. A newly created marker is scheduled for deletion at VM exit, and an existing
     * one also returns true. Only an IOException yields false.
     */
    private static boolean ensureMarkerFile(File baseDir, DownloadRecord info) {
        String dir = baseDir.getPath();
        SettingsStore downloadSettings = SettingsStore.get(info.getId());
        JSONObject metadata = downloadSettings.getJSONObject(StringDecoder.decode(""));
        String markerName = null;
        if (metadata != null) {
            markerName = metadata.optString(StringDecoder.decode(""));
        }
        if (TextUtils.isEmpty(markerName) || TextUtils.isEmpty(markerName)) {
            markerName = null;
        }
        File marker = (markerName != null && !TextUtils.isEmpty(markerName))
                ? new File(dir + File.separator + markerName)
                : null;
        try {
            if (marker != null && marker.createNewFile()) {
                marker.deleteOnExit();
            }
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Shows the install-permission prompt activity at most maxPrompts times, counted in
     * SharedPreferences; a max of 0 or below disables it. It runs only when the install permission
     * is missing. The counter is raised before the launch, so failed launches count too. Example:
     * max 2 with 2 recorded attempts returns false.
     */
    public static boolean tryOpenUnknownSourceActivity(Context context, Intent source,
                                                       JSONObject options, ExtraFieldWriter writer) {
        if (context == null || options == null) return false;
        int maxPrompts = options.optInt(StringDecoder.decode(""), 0);
        if (maxPrompts <= 0) return false;
        SharedPreferences prefs = context.getSharedPreferences(
                StringDecoder.decode(""), Context.MODE_PRIVATE);
        String attemptsKey = StringDecoder.decode("");
        int attempts = prefs.getInt(attemptsKey, 0);
        if (attempts >= maxPrompts) return false;
        if (!canInstallPackages(context)) {
            prefs.edit().putInt(attemptsKey, attempts + 1).apply();
            Intent checkIntent = new Intent(context, JumpUnknownSourceActivity.class);
            // FLAG_ACTIVITY_NEW_TASK, needed when the context is not an Activity.
            checkIntent.addFlags(268435456);
            // The original intent and the serialized options travel to the prompt activity so it
            // can continue the install.
            checkIntent.putExtra(StringDecoder.decode(""), source);
            checkIntent.putExtra(StringDecoder.decode(""), options.toString());
            try {
                startActivitySafely(context, checkIntent, false);
                writer.resultCode = 0;
                return true;
            } catch (Throwable t) {
                writer.resultCode = 1;
                writer.message = StringDecoder.decode("") + describe(t);
                return false;
            }
        }
        return false;
    }

    /**
     * Two paths: RomTypeA below API 26 reads the secure setting, while API 26+ with target 26+
     * uses canRequestPackageInstalls. Each returns false if installs are already allowed or no
     * settings screen resolves. Otherwise it registers the pending check before opening settings,
     * so the return to the foreground is caught. Other devices and any error return false.
     */
    public static boolean openSettingsWithCheck(Context context, Intent source, JSONObject config) {
        try {
            if (RomUtils.isRomTypeA() && Build.VERSION.SDK_INT < 26) {
                if (!isInstallNonMarketAllowed(context)) {
                    FlaggedIntentProvider locator = new FlaggedIntentProvider(context);
                    if (locator.isResolvable()) {
                        startPendingCheck(context, source, config,
                                (PermissionChecker) (ctx) -> isInstallNonMarketAllowed(ctx));
                        return startActivitySafely(context, locator.createIntent(), true);
                    }
                    return false;
                }
                return false;
            }
            if (Build.VERSION.SDK_INT >= 26 && context.getApplicationInfo().targetSdkVersion >= 26) {
                if (!canRequestInstalls(context)) {
                    AppDetailsSettingsIntent locator2 = new AppDetailsSettingsIntent(context);
                    if (locator2.isResolvable()) {
                        startPendingCheck(context, source, config,
                                (PermissionChecker) (ctx) -> canRequestInstalls(ctx));
                        return startActivitySafely(context, locator2.createIntent(), true);
                    }
                    return false;
                }
                return false;
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Treats a null context, an error, API below 26 or a target below 26 as allowed, except that
     * RomTypeA below 26 defers to the secure setting.
     */
    public static boolean canInstallPackages(Context context) {
        if (context == null) return true;
        try {
            if (RomUtils.isRomTypeA() && Build.VERSION.SDK_INT < 26) {
                return isInstallNonMarketAllowed(context);
            }
            return Build.VERSION.SDK_INT < 26 || context.getApplicationInfo().targetSdkVersion < 26 || canRequestInstalls(context);
        } catch (Throwable t) {
            return true;
        }
    }

    private static boolean isInstallNonMarketAllowed(Context context) {
        if (context == null) return true;
        try {
            // A default of 1 makes an absent setting count as allowed.
            return Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(""), 1) > 0;
        } catch (Throwable t) {
            return true;
        }
    }

    private static boolean canRequestInstalls(Context context) {
        if (context == null) return true;
        try {
            return context.getPackageManager().canRequestPackageInstalls();
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Unregisters any previous check first, so only one listener is registered at a time.
     */
    private static void startPendingCheck(Context context, Intent source, JSONObject config, PermissionChecker checker) {
        if (pendingCheck != null) {
            ForegroundMonitor.getInstance().removeListener(pendingCheck);
            pendingCheck = null;
        }
        pendingCheck = new PendingCheck(context, source, config, checker);
        ForegroundMonitor.getInstance().addListener(pendingCheck);
    }

    /**
     * checked=true swallows launch errors and returns false; checked=false lets them reach the
     * caller and otherwise returns true. Both add a boolean extra to the caller's intent before
     * starting it.
     */
    public static boolean startActivitySafely(Context context, Intent intent, boolean checked) {
        if (context == null || intent == null) return false;
        if (checked) {
            try {
                intent.putExtra(StringDecoder.decode(""), true);
                context.startActivity(intent);
                return true;
            } catch (Throwable t) {
                return false;
            }
        }
        intent.putExtra(StringDecoder.decode(""), true);
        context.startActivity(intent);
        return true;
    }

    private static String describe(Throwable throwable) {
        String message = throwable.toString();
        // Messages over 800 chars are cut to their first 500; a 600-char message is kept whole.
        return message.length() > 800 ? message.substring(0, 500) : message;
    }

    public static void setResultListener(ResultListener listener) {
        // Replaces any previous listener; null turns reporting off.
        resultListener = listener;
    }

    public interface ResultListener {
        void onReport(DownloadRecord info, ExtraFieldWriter writer);
    }

    /**
     * Implemented by the lambdas in openSettingsWithCheck and polled by CheckTask.
     */
    interface PermissionChecker {
        boolean check(Context ctx);
    }
}

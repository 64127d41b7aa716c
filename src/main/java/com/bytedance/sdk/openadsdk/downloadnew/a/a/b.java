/*
 * Turns download engine events into SDK reports along two paths. Each non-null event given to a or
 * b goes to the TTDownloadEventLogger from AdSdkManager, as a v3 event from a and a plain one from
 * b, unless no logger is set or the logger filters it out. Only b also posts a nested Runnable to
 * the backup executor. That task parses a model holder from the event's params and lets
 * DownloadManager.dispatchEvent claim the event. Otherwise it maps the event's category to one of
 * the static calls on com.bytedance.sdk.openadsdk.c.d. The task's constructor and run catch their
 * own exceptions.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a.a;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTDownloadEventLogger;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.PrivacyInfo;
import com.bytedance.sdk.openadsdk.core.model.SlotInfo;
import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.downloadnew.manager.DownloadManager;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.ah;
import com.bytedance.sdk.openadsdk.utils.t;
import com.calsator.download.DownloadEvent;
import com.calsator.download.Marker2;
import com.calsator.download.StatsReporter;
import com.calsator.download.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class b implements StatsReporter {

    /**
     * Only a weak reference is kept, so the reporter does not keep the Context alive.
     */
    private final WeakReference<Context> a_4;

    public b(Context context) {
        a_4 = new WeakReference<>(context);
    }

    // An event of the engine (see DownloadEventReporter2) goes the way of b(event).
    @Override
    public void report(String category, String event, Map<String, Object> fields, Marker2 extraFields) {
        // A null map becomes an empty JSONObject, so the event is always built with a non-null
        // params object; every engine report takes the non-v3 path, including the background task.
        b(new DownloadEvent(category, event, fields == null ? new JSONObject() : new JSONObject(fields)));
    }

    /**
     * Sends the event to the logger's v3 path only; unlike b, it schedules no background report
     * task.
     */
    public void a(DownloadEvent event) {
        // t.b receives two decoded strings, the second joined with the event's toString, which
        // string concatenation turns into "null" for a null event.
        t.b(StringDecoder.decode(""), StringDecoder.decode("") + event);
        a(event, true);
    }

    /**
     * The logger is called synchronously on the caller's thread before the report task is posted.
     */
    public void b(DownloadEvent event) {
        t.b(StringDecoder.decode(""), StringDecoder.decode("") + event);
        a(event, false);
        d(event);
    }

    // Posts a task that reports the event.
    private void d(DownloadEvent event) {
        // A null event posts no task; a(event, false) has already ignored it too.
        if (event == null) return;
        // Inside b, the simple name a means the nested Runnable class below, which shadows the
        // package's class a. So a.a(event) parses the event right here on the caller's thread,
        // before the task is handed to postBackup.
        ExecutorManager.getInstance().postBackup(a.a(event), 5);
    }

    // Parses the JSON string nested in the event's params.
    private static JSONObject e(DownloadEvent event) {
        // Returns null when the event or its params are null, when the decoded key is missing or
        // empty (optString then gives ""), or when the string is not valid JSON, whose stack trace
        // is printed.
        if (event != null && event.params != null) {
            String json = event.params.optString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(json)) {
                try {
                    return new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * v3 chooses onV3Event over onEvent; the logger is fetched from AdSdkManager on every call, so
     * a logger set or cleared later applies to the next event.
     */
    private void a(DownloadEvent event, boolean v3) {
        TTDownloadEventLogger logger = AdSdkManager.getInstance().m();
        if (logger == null || event == null) return;
        // Filtering applies only when the logger asks for it and f finds the marker in the event's
        // text; such events reach neither logger method.
        if (logger.shouldFilterOpenSdkLog() && f(event)) {
            return;
        }
        if (v3) {
            logger.onV3Event(event);
        } else {
            logger.onEvent(event);
        }
    }

    /**
     * Matches against the event's whole toString, so the marker may appear anywhere in that text;
     * a null event or empty text never matches.
     */
    private boolean f(DownloadEvent event) {
        if (event == null) return false;
        String text = event.toString();
        return !TextUtils.isEmpty(text) && text.contains(StringDecoder.decode(""));
    }

    /**
     * Built on the reporting thread by a(event) and run by the backup executor; all three fields
     * are set only in the constructor and only read afterwards.
     */
    static class a implements Runnable {

        /**
         * The event being reported; may be null, in which case run does nothing.
         */
        private final DownloadEvent a_4;
        /**
         * Holder parsed from the nested JSON; stays null when the event, its params or the JSON
         * string are missing, or parsing throws.
         */
        private com.bytedance.sdk.openadsdk.downloadnew.a.b.a b_3;
        /**
         * Ad model taken from the holder's a field; every category report needs it, so when it is
         * null run sends nothing beyond the dispatchEvent call.
         */
        private AdModel c;

        public static a a(DownloadEvent event) {
            return new a(event);
        }

        private a(DownloadEvent event) {
            this.a_4 = event;
            if (this.a_4 == null || this.a_4.params == null) {
                return;
            }
            // The params hold a JSON string, not an object: it is parsed, one inner object is
            // taken under a second decoded key, and that object goes to the holder's factory.
            String json = this.a_4.params.optString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(json)) {
                try {
                    b_3 = com.bytedance.sdk.openadsdk.downloadnew.a.b.a.a(new JSONObject(json).optJSONObject(StringDecoder.decode("")));
                    // The event's category is written into the holder before the model is read
                    // from it.
                    b_3.b(this.a_4.category);
                    if (b_3 != null) {
                        c = b_3.a;
                    }
                } catch (Exception ignore) {
                }
            }
        }

        /**
         * Each report reads its Context from o.a() at call time, not from the outer reporter's
         * weak reference.
         */
        private Context a() {
            return o.a();
        }

        @Override
        public void run() {
            try {
                if (a_4 == null) return;
                final String name = a_4.name;
                // The title prefers the holder's b text and falls back to the event name; for
                // example, an empty b with name "x" gives title "x".
                final String title = b_3 != null && !TextUtils.isEmpty(b_3.b)? b_3.b : name;

                // One map travels through the whole run: dispatchEvent gets it first, and the
                // chosen report call below gets the same instance, so any entries dispatchEvent
                // puts there are reported too.
                Map<String, Object> extras = new HashMap<>();
                boolean handle = DownloadManager.dispatchEvent(title, a_4.category, c, extras);
                // When dispatchEvent returns true, the event counts as handled and none of the
                // default reports below are sent.
                if (handle) {
                    return;
                }
                // Default reporting needs the holder, the model and a non-empty name and category;
                // if any is missing the event is dropped without a report.
                if (b_3 != null && c != null && !TextUtils.isEmpty(a_4.name) && !TextUtils.isEmpty(a_4.category)) {
                    // Unlike title, eventTag has no fallback to the event name, so it may be empty
                    // or null here.
                    final String eventTag = b_3.b;
                    // Only the twenty names listed in a(String) go on to category matching.
                    if (a(a_4.name)) {
                        String category = a_4.category;
                        // The category is matched by its hash code first, then by value.
                        int action;
                        // Two different strings can share a hash code, so each case confirms with
                        // equals; a mismatch, or any category not listed, gives action -1, which
                        // the second switch ignores.
                        switch (category.hashCode()) {
                            case -1297985154:
                                action = category.equals(StringDecoder.decode("")) ? 7 : -1;
                                break;
                            case -1196657775:
                                action = category.equals(StringDecoder.decode("")) ? 6 : -1;
                                break;
                            case -1109399931:
                                action = category.equals(StringDecoder.decode("")) ? 26 : -1;
                                break;
                            case -1023652792:
                                action = category.equals(StringDecoder.decode("")) ? 28 : -1;
                                break;
                            case -910764296:
                                action = category.equals(StringDecoder.decode("")) ? 20 : -1;
                                break;
                            case -777040223:
                                action = category.equals(StringDecoder.decode("")) ? 14 : -1;
                                break;
                            case -541464848:
                                action = category.equals(StringDecoder.decode("")) ? 18 : -1;
                                break;
                            case -484083594:
                                action = category.equals(StringDecoder.decode("")) ? 12 : -1;
                                break;
                            case -457223548:
                                action = category.equals(StringDecoder.decode("")) ? 22 : -1;
                                break;
                            case -169094873:
                                action = category.equals(StringDecoder.decode("")) ? 15 : -1;
                                break;
                            case -132258229:
                                action = category.equals(StringDecoder.decode("")) ? 2 : -1;
                                break;
                            case -5666332:
                                action = category.equals(StringDecoder.decode("")) ? 11 : -1;
                                break;
                            case 156934100:
                                action = category.equals(StringDecoder.decode("")) ? 10 : -1;
                                break;
                            case 164468778:
                                action = category.equals(StringDecoder.decode("")) ? 9 : -1;
                                break;
                            case 317063772:
                                action = category.equals(StringDecoder.decode("")) ? 16 : -1;
                                break;
                            case 387396845:
                                action = category.equals(StringDecoder.decode("")) ? 19 : -1;
                                break;
                            case 790060919:
                                action = category.equals(StringDecoder.decode("")) ? 3 : -1;
                                break;
                            case 863509447:
                                action = category.equals(StringDecoder.decode("")) ? 21 : -1;
                                break;
                            case 889396303:
                                action = category.equals(StringDecoder.decode("")) ? 24 : -1;
                                break;
                            case 1020901937:
                                action = category.equals(StringDecoder.decode("")) ? 23 : -1;
                                break;
                            case 1050948908:
                                action = category.equals(StringDecoder.decode("")) ? 8 : -1;
                                break;
                            case 1213416641:
                                action = category.equals(StringDecoder.decode("")) ? 25 : -1;
                                break;
                            case 1373499319:
                                action = category.equals(StringDecoder.decode("")) ? 13 : -1;
                                break;
                            case 1682049151:
                                action = category.equals(StringDecoder.decode("")) ? 5 : -1;
                                break;
                            case 1685366507:
                                action = category.equals(StringDecoder.decode("")) ? 4 : -1;
                                break;
                            case 1831646103:
                                action = category.equals(StringDecoder.decode("")) ? 17 : -1;
                                break;
                            case 1845922136:
                                action = category.equals(StringDecoder.decode("")) ? 27 : -1;
                                break;
                            case 1884763758:
                                action = category.equals(StringDecoder.decode("")) ? 1 : -1;
                                break;
                            case 1885165645:
                                action = category.equals(StringDecoder.decode("")) ? 0 : -1;
                                break;
                            default:
                                action = -1;
                                break;
                        }
                        // Actions 5 and 6, 7 and 8, 11 and 12, 14 and 15, and 18 and 19 each fall
                        // through to one shared call; except for 14 and 15, the category passed
                        // along still tells them apart.
                        switch (action) {
                            // Actions 0 to 2 pass a fixed decoded string with the extras instead
                            // of eventTag or the category.
                            case 0:
                                com.bytedance.sdk.openadsdk.c.d.c(a(), c, StringDecoder.decode(""), extras);
                                break;
                            case 1:
                                com.bytedance.sdk.openadsdk.c.d.c(a(), c, StringDecoder.decode(""), extras);
                                break;
                            case 2:
                                com.bytedance.sdk.openadsdk.c.d.c(a(), c, StringDecoder.decode(""), extras);
                                break;

                            case 3:
                                // Action 3 passes only the context and model; eventTag, the
                                // category and the extras are not sent.
                                com.bytedance.sdk.openadsdk.c.d.a(a(), c);
                                break;
                            case 4:
                                // Action 4 differs from 5 and 6 only in that the extras first go
                                // through ah.a.
                                com.bytedance.sdk.openadsdk.c.d.a(a(), c, eventTag, a_4.category, ah.a(extras));
                                break;
                            case 5:
                            case 6:
                                com.bytedance.sdk.openadsdk.c.d.a(a(), c, eventTag, a_4.category, extras);
                                break;

                            case 7:
                            case 8:
                                com.bytedance.sdk.openadsdk.c.d.b(a(), c, eventTag, a_4.category, extras);
                                break;

                            case 9:
                                com.bytedance.sdk.openadsdk.c.d.c(a(), c, eventTag, a_4.category, extras);
                                break;

                            // has_manual and value keep their defaults, -1 and a decoded string,
                            // unless e(a_4) finds the nested JSON; a key absent from that JSON
                            // also yields those same defaults, since optInt and optString fall
                            // back to them.
                            case 10: {
                                String value = StringDecoder.decode("");
                                int has_manual = -1;
                                JSONObject result = b.e(a_4);
                                if (result != null) {
                                    has_manual = result.optInt(StringDecoder.decode(""), -1);
                                    value = result.optString(StringDecoder.decode(""), StringDecoder.decode(""));
                                }
                                com.bytedance.sdk.openadsdk.c.d.a(a(), c, eventTag, a_4.category, has_manual, value, extras);
                                break;
                            }

                            case 11:
                            case 12:
                                com.bytedance.sdk.openadsdk.c.d.d(a(), c, eventTag, a_4.category, extras);
                                break;

                            case 13: {
                                // buttonType defaults to -1 and linkType to 0; a linkType of 2 is
                                // stored as 0, so 1 stays 1 while 0 and 2 are both reported as 0.
                                int buttonType = -1;
                                int linkType = 0;
                                JSONObject jsonObject = b.e(a_4);
                                if (jsonObject != null) {
                                    buttonType = jsonObject.optInt(StringDecoder.decode(""), -1);
                                    linkType = jsonObject.optInt(StringDecoder.decode(""), 0);
                                    if (linkType == 2) {
                                        linkType = 0;
                                    }
                                }
                                // linkType goes into the shared extras before both calls, so the
                                // optional q call below reports it as well.
                                extras.put(StringDecoder.decode(""), linkType);
                                com.bytedance.sdk.openadsdk.c.d.a(a(), c, eventTag, a_4.category, buttonType, extras);
                                // The second report is sent only when b() returned true; see b for
                                // its conditions.
                                if (b()) {
                                    com.bytedance.sdk.openadsdk.c.d.q(a(), c, eventTag, StringDecoder.decode(""), extras);
                                }
                                break;
                            }
                            case 14:
                            case 15: {
                                // Actions 14 and 15 send the label from AdUtils.getEventLabel for
                                // the model rather than the event's category.
                                String label = AdUtils.getEventLabel(c);
                                com.bytedance.sdk.openadsdk.c.d.q(a(), c, eventTag, label, extras);
                                break;
                            }
                            case 16:
                                com.bytedance.sdk.openadsdk.c.d.p(a(), c, eventTag, a_4.category, extras);
                                break;
                            case 17:
                                com.bytedance.sdk.openadsdk.c.d.e(a(), c, eventTag, a_4.category, extras);
                                break;
                            case 18:
                            case 19:
                                com.bytedance.sdk.openadsdk.c.d.f(a(), c, eventTag, a_4.category, extras);
                                break;
                            case 20:
                                com.bytedance.sdk.openadsdk.c.d.g(a(), c, eventTag, a_4.category, extras);
                                break;
                            case 21:
                                com.bytedance.sdk.openadsdk.c.d.i(a(), c, eventTag, a_4.category, extras);
                                break;
                            case 22:
                                // Actions 22 to 28 call the same four-argument method, each with
                                // its own decoded string in place of the category, and send no
                                // extras.
                                com.bytedance.sdk.openadsdk.c.d.b(a(), c, eventTag, StringDecoder.decode(""));
                                break;
                            case 23:
                                com.bytedance.sdk.openadsdk.c.d.b(a(), c, eventTag, StringDecoder.decode(""));
                                break;
                            case 24:
                                com.bytedance.sdk.openadsdk.c.d.b(a(), c, eventTag, StringDecoder.decode(""));
                                break;
                            case 25:
                                com.bytedance.sdk.openadsdk.c.d.b(a(), c, eventTag,
                                        StringDecoder.decode(""));
                                break;
                            case 26:
                                com.bytedance.sdk.openadsdk.c.d.b(a(), c, eventTag, StringDecoder.decode(""));
                                break;
                            case 27:
                                com.bytedance.sdk.openadsdk.c.d.b(a(), c, eventTag,
                                        StringDecoder.decode(""));
                                break;
                            case 28:
                                com.bytedance.sdk.openadsdk.c.d.b(a(), c, eventTag, StringDecoder.decode(""));
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Throwable e) {
                // Any Throwable from matching or reporting is caught here so it never leaves run;
                // it is handed to t.a with two decoded strings.
                t.a(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }

        // Returns true when ah.a was called with the ad's value.
        private boolean b() {
            // Each check returns false as soon as it fails: a null context, a null model or one
            // without auto download, an interaction type other than 4, or a non-empty policy URL;
            // any Throwable also gives false.
            try {
                final Context context = a();
                if (context == null) {
                    return false;
                }
                if (c == null || !c.isAutoDownload()) {
                    return false;
                }
                int deeplinkType = c.getInteractionType();
                if (deeplinkType != 4) {
                    return false;
                }
                PrivacyInfo info = c.getPrivacyInfo();
                if (info != null && !TextUtils.isEmpty(info.getPolicyUrl())) {
                    return false;
                }
                // Only a non-empty icon URL from the app info lets ah.a run; a null app info or
                // empty URL returns false.
                SlotInfo slotInfo = c.getAppInfo();
                if (slotInfo != null && !TextUtils.isEmpty(slotInfo.getIconUrl())) {
                    String iconUrl = slotInfo.getIconUrl();
                    ah.a(context, iconUrl);
                    return true;
                }
                return false;
            } catch (Throwable e) {
                return false;
            }
        }

        /**
         * Returns false for an empty target; otherwise true when a_4.name, the same value run
         * passes as target, equals any of twenty decoded names.
         */
        private boolean a(String target) {
            if (TextUtils.isEmpty(target)) return false;
            boolean match = StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name)
                    || StringDecoder.decode("").equals(a_4.name);
            return match;
        }
    }
}

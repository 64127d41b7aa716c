/*
 * Holds one ActivityTracker2 and one AppInfo per context and passes them to ReportDataCollector
 * objects chosen by type. Each collector is made on first use and cached. getInstance only returns
 * what has been assigned to the public static field, and throws until then.
 */
package com.calsator.download;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.tea.crash.c;

import java.util.HashMap;
import java.util.Map;

public final class DataCollectorManager {
    @SuppressLint("StaticFieldLeak")
    public static volatile DataCollectorManager instance;
    private ActivityTracker2 activityTracker;
    private AppInfo configStore;
    private Context context;
    /**
     * Cache of collectors by type; only values from the three switch cases are ever stored.
     */
    private Map<c, ReportDataCollector> collectors = new HashMap<>();

    public static DataCollectorManager getInstance() {
        if (instance == null) {
            // The constructor never assigns instance, so calls before outside code sets it end
            // here.
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else {
            return instance;
        }
    }

    // Collectors are created lazily and cached per crash type
    private ReportDataCollector getCollector(c type) {
        ReportDataCollector result = this.collectors.get(type);
        if (result != null) {
            return result;
        } else {
            // Types outside the three cases leave result null; null is not cached, so the switch
            // runs again on every later request for that type.
            switch (type) {
                case ޅ:
                    ReportDataCollector collector = new EventCollector(this.context, this.activityTracker, this.configStore);
                    result = collector;
                    break;
                case ؠ:
                    result = new TeaCrashReporter(this.context, this.activityTracker, this.configStore);
                    break;
                case ށ:
                    result = new ExtendedInfoCollector(this.context, this.activityTracker, this.configStore);
                    break;
                default:
                    break;
            }

            if (result != null) {
                this.collectors.put(type, result);
            }

            return result;
        }
    }

    /**
     * A null type, or a type with no collector, returns the report unchanged.
     */
    public final CrashReport collect(c type, CrashReport report) {
        if (type == null) {
            return report;
        } else {
            ReportDataCollector collector = this.getCollector(type);
            return collector != null ? collector.collect(report) : report;
        }
    }

    public DataCollectorManager(Context c) {
        this.context = c;
        // Creating the tracker registers lifecycle callbacks when the context is an Application,
        // so each manager adds its own set.
        this.activityTracker = new ActivityTracker2(this.context);
        this.configStore = new AppInfo(this.context);
    }
}

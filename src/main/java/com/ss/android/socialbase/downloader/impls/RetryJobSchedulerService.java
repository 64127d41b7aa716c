package com.ss.android.socialbase.downloader.impls;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.calsator.download.AppContext;
import com.calsator.download.DebugLog;
import com.calsator.download.NetworkRetryScheduler;
import com.calsator.download.StringDecryptor;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RetryJobSchedulerService extends JobService {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (params != null) {
            final int jobId = params.getJobId();
            DebugLog.log(StringDecryptor.decode(""), StringDecryptor.decode("") + jobId);
            NetworkRetryScheduler.getInstance().onRetryMessage(jobId);
        }

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public static void scheduleJob(DownloadRecord info, long leastDelay, boolean isOnlyWifi, int state) {
        if (info == null) {
            return;
        }
        if (leastDelay <= 0) {
            return;
        }
        final Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        try {
            final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(StringDecryptor.decode(""));
            if (jobScheduler == null) {
                return;
            }
            try {
                jobScheduler.cancel(info.getId());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            long minLatency = leastDelay;
            long maxLatency = 0;
            if (state != 0 && (!isOnlyWifi || state == 2)) {
                maxLatency = leastDelay + 60 * 1000;
            } else {
                minLatency = 1000;
                maxLatency = 0;
            }
            JobInfo.Builder builder = new JobInfo.Builder(info.getId(), new ComponentName(context.getPackageName(), RetryJobSchedulerService.class.getName()))
                    .setMinimumLatency(minLatency)
                    .setRequiredNetworkType(isOnlyWifi ? JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY)
                    .setRequiresCharging(false)
                    .setRequiresDeviceIdle(false);
            if (maxLatency > 0) {
                builder.setOverrideDeadline(maxLatency);
            }
            int pendingStatus = jobScheduler.schedule(builder.build());
            if (pendingStatus <= 0) {
                DebugLog.warn(StringDecryptor.decode(""), StringDecryptor.decode("") + pendingStatus);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

/*
 * Renders a custom-layout system notification for one download and hands it to a registry for
 * display. The constructor and update() keep the save path, file name and extra from the latest
 * download record. updateNotification() maps the inherited status code to a display type, builds a
 * Notification.Builder, fills a RemoteViews layout with title, progress, size, status and action
 * text, and wires service PendingIntents for taps, deletes and the action button. Helper methods
 * supply the layout, the intents and a builder suited to the Android version. Inherited fields
 * such as statusCode, rangeStart, rangeEnd, lastTime and refreshCount drive every decision.
 */
package com.calsator.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

public final class DownloadNotification extends AbstractDownloadTask {
    /**
     * Application context, so the task holds no reference to a caller's activity or service.
     */
    private final Context mContext;
    /**
     * Save path, file name and extra are replaced by each update() and are read when the install
     * check and the action button's visibility are decided.
     */
    private String mSavePath;
    private String mFileName;
    private String mExtra;
    /**
     * Resources of the application context, used for the title fallback and some status strings.
     */
    private final Resources mResources;

    /**
     * Stores path, name and extra as given; context must be non-null because its application
     * context and resources are taken here.
     */
    public DownloadNotification(Context context, int id, String title, String savePath, String fileName, String extra) {
        super(id, title);
        this.mSavePath = savePath;
        this.mFileName = fileName;
        this.mExtra = extra;
        this.mContext = context.getApplicationContext();
        this.mResources = this.mContext.getResources();
    }

    /**
     * Lets the superclass refresh its inherited state first, then copies the record's savePath,
     * fileName and extra so the next render uses them.
     */
    @Override
    public final void update(DownloadRecord downloadInfo) {
        super.update(downloadInfo);
        this.mSavePath = downloadInfo.savePath;
        this.mFileName = downloadInfo.fileName;
        this.mExtra = downloadInfo.extra;
    }

    /**
     * Builds and posts the notification for the current state; indeterminate goes straight to the
     * progress bar. Nothing is posted when the mapped type is 0, when no icon resource is found,
     * when downloadId is 0, or when any exception is thrown, which is only printed.
     */
    @Override
    public final void updateNotification(DownloadException exception, boolean indeterminate) {
        if (this.mContext != null) {
            try {
                int status = this.statusCode;
                // The type groups statuses for display: 1 and 4 show the progress bar, 2 shows
                // sizes without progress, 3 covers the branches keyed on status -1, -3 and -4, and
                // 0 skips building.
                int type = InstallHelper.mapStatus(status);
                Notification notification = null;
                if (type != 0) {
                    Notification.Builder builder = this.createBuilder();
                    // The timestamp is fixed on the first render and reused, so later updates keep
                    // the same when value.
                    if (this.lastTime == 0L) {
                        this.lastTime = System.currentTimeMillis();
                    }

                    builder.setWhen(this.lastTime);
                    int id = this.downloadId;
                    SettingsStore settings = SettingsStore.get(id);
                    // On Android N and later a per-download setting equal to 1 places the
                    // notification in a group as a non-summary member.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && settings.getInt(StringDecryptor.decrypt(""), 0) == 1) {
                        builder.setGroup(StringDecryptor.decrypt(""));
                        builder.setGroupSummary(false);
                    }

                    int iconRes;
                    // Types 1 and 4 share one icon and types 2 and 3 each have their own, all
                    // resolved by name; any other type gets 0.
                    if (type != 1 && type != 4) {
                        if (type == 2) {
                            iconRes = ResourceLookup.findTypedResourceIdInPackage(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        } else if (type == 3) {
                            iconRes = ResourceLookup.findTypedResourceIdInPackage(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        } else {
                            iconRes = 0;
                        }
                    } else {
                        iconRes = ResourceLookup.findTypedResourceIdInPackage(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    }

                    // Without an icon nothing is built, notification stays null and nothing is
                    // posted.
                    if (iconRes != 0) {
                        builder.setSmallIcon(iconRes);
                        boolean keepOngoing;
                        // keepOngoing decides below whether FLAG_ONGOING_EVENT is forced onto the
                        // built notification and whether completed is set.
                        if (type != 1 && type != 4 && type != 2) {
                            // Type 3 starts dismissible and auto-cancelled with content and delete
                            // intents; statuses -1 and -4 use one content action, every other
                            // status another.
                            if (type == 3) {
                                builder.setOngoing(false);
                                builder.setAutoCancel(true);
                                String action;
                                if (status != -1 && status != -4) {
                                    action = StringDecryptor.decrypt("");
                                    // For status -3 with this setting at 0 (default 1),
                                    // auto-cancel is dropped and the notification stays ongoing
                                    // until refreshCount turns positive: refreshCount 0 keeps it
                                    // ongoing, 2 releases it and clears keepOngoing.
                                    if (status == -3 && settings.getInt(StringDecryptor.decrypt(""), 1) == 0) {
                                        builder.setAutoCancel(false);
                                        if (this.refreshCount > 0) {
                                            builder.setOngoing(false);
                                            keepOngoing = false;
                                        } else {
                                            builder.setOngoing(true);
                                            keepOngoing = true;
                                        }
                                    } else {
                                        keepOngoing = true;
                                    }
                                } else {
                                    action = StringDecryptor.decrypt("");
                                    keepOngoing = true;
                                }

                                builder.setContentIntent(this.createPendingIntent(action, type, id));
                                builder.setDeleteIntent(this.createPendingIntent(StringDecryptor.decrypt(""), type, id));
                            } else {
                                keepOngoing = true;
                            }
                        } else {
                            // Types 1, 2 and 4 share one content action; 1 and 4 are marked
                            // ongoing and 2 is not, but keepOngoing stays true, so the ongoing
                            // flag is still added after build for all three.
                            builder.setContentIntent(this.createPendingIntent(StringDecryptor.decrypt(""), type, id));
                            boolean ongoing;
                            if (type != 1 && type != 4) {
                                ongoing = false;
                            } else {
                                ongoing = true;
                            }

                            builder.setOngoing(ongoing);
                            builder.setAutoCancel(false);
                            keepOngoing = true;
                        }

                        long current = this.rangeStart;
                        long total = this.rangeEnd;
                        int progress;
                        // Progress is computed only for types 1 and 4 with a positive total,
                        // multiplying in long before dividing: 512 of 2048 bytes gives 51200 /
                        // 2048 = 25.
                        if (type != 1 && type != 4 || total <= 0L) {
                            progress = 0;
                        } else {
                            progress = (int)(current * 100L / total);
                        }

                        // Falls back to a string resource when the inherited file name is null or
                        // empty.
                        String title = this.fileName;
                        if (TextUtils.isEmpty(title)) {
                            String titleKey = StringDecryptor.decrypt("");
                            int titleRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), titleKey);
                            title = this.mResources.getString(titleRes);
                        }

                        RemoteViews views = this.createRemoteViews();
                        // Action-button intent carrying file name, id and type; the download id is
                        // the request code and 134217728 is FLAG_UPDATE_CURRENT, so a newer intent
                        // replaces the extras of a matching earlier one.
                        Intent intent = new Intent(this.mContext, DownloadHandlerService.class);
                        intent.setAction(StringDecryptor.decrypt(""));
                        intent.putExtra(StringDecryptor.decrypt(""), this.fileName);
                        intent.putExtra(StringDecryptor.decrypt(""), id);
                        intent.putExtra(StringDecryptor.decrypt(""), type);
                        views.setOnClickPendingIntent(SystemValues.getFourthValue(), PendingIntent.getService(this.mContext, id, intent, 134217728));
                        views.setTextViewText(ResourceLookup.findShortTypedResourceId(StringDecryptor.decrypt("")), title);
                        // Max is 100 to match the percentage computed above.
                        views.setProgressBar(SystemValues.getFirstValue(), 100, progress, indeterminate);
                        views.setImageViewResource(ResourceLookup.findShortTypedResourceId(StringDecryptor.decrypt("")), iconRes);
                        // The three texts stay empty unless a branch below fills them, as happens
                        // for type 3 with a status other than -1, -3 and -4.
                        String sizeText = "";
                        String statusText = "";
                        String actionText = "";
                        if (type != 1 && type != 4) {
                            if (type == 2) {
                                // Type 2 shows current and total sizes joined by a separator,
                                // hides the first two toggled views (8 is View.GONE), shows the
                                // third, and shows the action button unless the extra carries the
                                // skip flag.
                                StringBuilder sizeBuilder = new StringBuilder();
                                sizeBuilder.append(InstallHelper.formatSize(this.rangeStart));
                                sizeBuilder.append(StringDecryptor.decrypt(""));
                                sizeBuilder.append(InstallHelper.formatSize(this.rangeEnd));
                                sizeText = sizeBuilder.toString();
                                String statusKey = StringDecryptor.decrypt("");
                                int statusRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), statusKey);
                                statusText = this.mContext.getResources().getString(statusRes);
                                String actionKey = StringDecryptor.decrypt("");
                                int actionRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), actionKey);
                                actionText = this.mContext.getResources().getString(actionRes);
                                views.setViewVisibility(SystemValues.getFirstValue(), 8);
                                views.setViewVisibility(SystemValues.getSecondValue(), 8);
                                views.setViewVisibility(SystemValues.getThirdValue(), 0);
                                int actionViewId = SystemValues.getFourthValue();
                                if (InstallHelper.hasSkipFlag(this.mExtra)) {
                                    views.setViewVisibility(actionViewId, 8);
                                } else {
                                    views.setViewVisibility(actionViewId, 0);
                                }
                            } else if (type == 3) {
                                DownloadManager2.getInstance(AppContext.getContext());
                                DownloadRecord info = DownloadManager2.getTaskInfo(id);
                                // Within type 3, status -3 shows the total size and a result
                                // label, -1 and -4 show an error label, and any other status
                                // leaves all three texts empty.
                                if (this.statusCode != -1 && this.statusCode != -4) {
                                    if (this.statusCode == -3) {
                                        sizeText = InstallHelper.formatSize(this.rangeEnd);
                                        int statusRes;
                                        // When the record's MIME type equals a fixed value, a key
                                        // built from the URL and progress percent is checked
                                        // against the saved file; the result picks the label, and
                                        // the not-installed case also sets the builder's content
                                        // text.
                                        if (info != null && !TextUtils.isEmpty(info.mimeType) && info.mimeType.equals(StringDecryptor.decrypt(""))) {
                                            StringBuilder checkBuilder = new StringBuilder();
                                            checkBuilder.append(StringDecryptor.decrypt(""));
                                            checkBuilder.append(info.url);
                                            checkBuilder.append(StringDecryptor.decrypt(""));
                                            checkBuilder.append(info.getProgressPercent());
                                            if (InstallHelper.isAlreadyInstalled(this.mContext, this.mSavePath, this.mFileName, checkBuilder.toString())) {
                                                String statusKey = StringDecryptor.decrypt("");
                                                statusRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), statusKey);
                                            } else {
                                                String statusKey = StringDecryptor.decrypt("");
                                                statusRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), statusKey);
                                                builder.setContentText(this.mResources.getString(statusRes));
                                            }
                                        } else {
                                            // Otherwise a default label is used, swapped for
                                            // another when the status manager holds an entry for
                                            // this id.
                                            String statusKey = StringDecryptor.decrypt("");
                                            statusRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), statusKey);
                                            if (DownloadStatusManager.getInstance().getTaskInfo(id) != null) {
                                                String otherKey = StringDecryptor.decrypt("");
                                                statusRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), otherKey);
                                            }
                                        }

                                        statusText = this.mContext.getResources().getString(statusRes);
                                        String actionKey = StringDecryptor.decrypt("");
                                        int actionRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), actionKey);
                                        actionText = this.mContext.getResources().getString(actionRes);
                                    }
                                } else {
                                    sizeText = "";
                                    // Errors hide the fifth view and pick a label from the
                                    // exception: code 1006 has its own; codes 1013 and 1049 get a
                                    // label chosen by onlyWifi only when info exists, its MIME
                                    // type is contained in a fixed string and the setting is 1;
                                    // everything else gets a generic one.
                                    views.setViewVisibility(SystemValues.getFifthValue(), 8);
                                    if (exception != null && exception.code == 1006) {
                                        String statusKey = StringDecryptor.decrypt("");
                                        int statusRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), statusKey);
                                        statusText = this.mContext.getResources().getString(statusRes);
                                    } else if (exception != null && (exception.code == 1013 || exception.code == 1049) && info != null
                                            && StringDecryptor.decrypt("").contains(info.mimeType)
                                            && settings.getInt(StringDecryptor.decrypt(""), 0) == 1) {
                                        int statusRes;
                                        if (info != null && info.onlyWifi) {
                                            String statusKey = StringDecryptor.decrypt("");
                                            statusRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), statusKey);
                                        } else {
                                            String statusKey = StringDecryptor.decrypt("");
                                            statusRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), statusKey);
                                        }
                                        statusText = this.mContext.getResources().getString(statusRes);
                                    } else {
                                        String statusKey = StringDecryptor.decrypt("");
                                        int statusRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), statusKey);
                                        statusText = this.mContext.getResources().getString(statusRes);
                                    }

                                    String actionKey = StringDecryptor.decrypt("");
                                    int actionRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), actionKey);
                                    actionText = this.mContext.getResources().getString(actionRes);
                                }

                                // Every type 3 render shows only the second of the four toggled
                                // views.
                                views.setViewVisibility(SystemValues.getFirstValue(), 8);
                                views.setViewVisibility(SystemValues.getSecondValue(), 0);
                                views.setViewVisibility(SystemValues.getThirdValue(), 8);
                                views.setViewVisibility(SystemValues.getFourthValue(), 8);
                            }
                        } else {
                            // Types 1 and 4 share size text and layout and differ only in the
                            // status label; unlike type 2, the first view stays visible here.
                            StringBuilder sizeBuilder = new StringBuilder();
                            sizeBuilder.append(InstallHelper.formatSize(this.rangeStart));
                            sizeBuilder.append(StringDecryptor.decrypt(""));
                            sizeBuilder.append(InstallHelper.formatSize(this.rangeEnd));
                            sizeText = sizeBuilder.toString();
                            int statusRes;
                            if (type == 1) {
                                String statusKey = StringDecryptor.decrypt("");
                                statusRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), statusKey);
                            } else {
                                String statusKey = StringDecryptor.decrypt("");
                                statusRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), statusKey);
                            }

                            statusText = this.mContext.getResources().getString(statusRes);
                            String actionKey = StringDecryptor.decrypt("");
                            int actionRes = ResourceLookup.findTypedResourceIdInPackage(AppContext.getPackageName(), actionKey);
                            actionText = this.mContext.getResources().getString(actionRes);
                            views.setViewVisibility(SystemValues.getFirstValue(), 0);
                            views.setViewVisibility(SystemValues.getSecondValue(), 8);
                            views.setViewVisibility(SystemValues.getThirdValue(), 0);
                            int actionViewId = SystemValues.getFourthValue();
                            if (InstallHelper.hasSkipFlag(this.mExtra)) {
                                views.setViewVisibility(actionViewId, 8);
                            } else {
                                views.setViewVisibility(actionViewId, 0);
                            }
                        }

                        // Size and status text each go to two views, one found by name and one
                        // from SystemValues; the action text goes to the button view that also
                        // carries the click intent.
                        views.setTextViewText(ResourceLookup.findShortTypedResourceId(StringDecryptor.decrypt("")), sizeText);
                        views.setTextViewText(ResourceLookup.findShortTypedResourceId(StringDecryptor.decrypt("")), statusText);
                        views.setTextViewText(SystemValues.getFifthValue(), sizeText);
                        views.setTextViewText(ResourceLookup.findShortTypedResourceId(StringDecryptor.decrypt("")), statusText);
                        views.setTextViewText(SystemValues.getFourthValue(), actionText);
                        Notification built = builder.build();
                        // completed mirrors keepOngoing, which is false only for type 3, status
                        // -3, the setting at 0 and a positive refreshCount.
                        if (keepOngoing) {
                            // Notification.FLAG_ONGOING_EVENT
                            built.flags |= 2;
                            this.completed = true;
                        } else {
                            this.completed = false;
                        }

                        notification = built;
                        // The custom layout is assigned to contentView after build, so it is what
                        // the posted notification displays.
                        built.contentView = views;
                    }
                }

                // Posting needs a non-zero id and a built notification; the status code travels
                // with it to the registry.
                if (this.downloadId != 0 && notification != null) {
                    DownloadTaskRegistry.showNotification(this.downloadId, this.statusCode, notification);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the layout resolved by name for this package. On API 21 and later, when the theme
     * color check passes, a named color is applied to one view through a RemoteViews int setter;
     * any failure there is swallowed and the uncolored views are still returned.
     */
    private RemoteViews createRemoteViews() {
        String layoutKey = StringDecryptor.decrypt("");
        int layoutId = ResourceLookup.findTypedResourceId(layoutKey);
        RemoteViews views = new RemoteViews(this.mContext.getPackageName(), layoutId);
        if (Build.VERSION.SDK_INT > 20) {
            try {
                if (InstallHelper.isThemeColorDefault(this.mContext)) {
                    String viewKey = StringDecryptor.decrypt("");
                    int viewId = ResourceLookup.findShortTypedResourceId(viewKey);
                    String colorKey = StringDecryptor.decrypt("");
                    int colorId = ResourceLookup.findOtherTypedResourceId(colorKey);
                    views.setInt(viewId, StringDecryptor.decrypt(""), this.mContext.getResources().getColor(colorId));
                }
            } catch (Throwable ignored) {
            }
        }

        return views;
    }

    /**
     * Service intent for notification taps and deletes, carrying id, type and a true flag. The
     * download id as request code keeps different downloads apart, and content and delete use
     * different actions, so both PendingIntents coexist; FLAG_UPDATE_CURRENT refreshes the extras
     * of a matching one.
     */
    private PendingIntent createPendingIntent(String action, int type, int id) {
        Intent intent = new Intent(this.mContext, DownloadHandlerService.class);
        intent.setAction(action);
        intent.putExtra(StringDecryptor.decrypt(""), id);
        intent.putExtra(StringDecryptor.decrypt(""), type);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        return PendingIntent.getService(this.mContext, id, intent, 134217728);
    }

    /**
     * Below Android O the channel-less constructor is used. From O on, the channel comes from the
     * helper's fileNameHint or, if that is empty, from ensureNotificationChannel; a configured
     * factory takes precedence, and a NoSuchMethodError falls back to the channel-less
     * constructor.
     */
    private Notification.Builder createBuilder() {
        String channelId = DownloadHelper.getInstance().fileNameHint;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification.Builder(this.mContext);
        } else {
            if (TextUtils.isEmpty(channelId)) {
                channelId = InstallHelper.ensureNotificationChannel(this.mContext);
            }

            Notification.Builder builder;
            try {
                if (DownloadHelper.getInstance().config != null) {
                    builder = DownloadHelper.getInstance().config.create();
                } else {
                    builder = new Notification.Builder(this.mContext, channelId);
                }
            } catch (NoSuchMethodError e) {
                builder = new Notification.Builder(this.mContext);
            }

            return builder;
        }
    }
}

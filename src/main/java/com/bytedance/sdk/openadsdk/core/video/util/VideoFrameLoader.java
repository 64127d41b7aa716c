/*
 * Extracts one video frame as a Bitmap off the main thread and hands it to a callback. loadFrame
 * starts a FrameLoadTask, whose background step opens the source with MediaMetadataRetriever and
 * grabs the frame nearest the requested position. AsyncTask then posts the result to
 * onPostExecute, which passes it to the FrameCallback, even when it is null.
 */
package com.bytedance.sdk.openadsdk.core.video.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.util.HashMap;

public class VideoFrameLoader {
    /**
     * frameTime is in milliseconds; each call builds a new task, because an AsyncTask can be
     * executed only once.
     */
    public static void loadFrame(long frameTime, String videoPath, FrameCallback callback) {
        new FrameLoadTask(callback, frameTime).execute(videoPath);
    }

    public interface FrameCallback {
        void onFrame(Bitmap bitmap);
    }

    public static class FrameLoadTask extends AsyncTask<String, Integer, Bitmap> {
        private FrameCallback callback;
        private long positionMs = 0L;

        public FrameLoadTask(FrameCallback callback, long positionMs) {
            this.callback = callback;
            this.positionMs = positionMs;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeFrame(params);
        }

        protected Bitmap decodeFrame(String... params) {
            Bitmap frame = null;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String source = params[0];
                // Sources with the decoded prefix go through the overload that takes request
                // headers, here an empty map; any other source is opened as a plain path.
                if (source.startsWith(StringDecryptor.decode(""))) {
                    retriever.setDataSource(source, new HashMap());
                } else {
                    retriever.setDataSource(source);
                }
                // getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000; OPTION_CLOSEST
                // picks the frame closest to that time, not only a sync frame.
                frame = retriever.getFrameAtTime(positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                retriever.release();
            } catch (Throwable t) {
                LogUtils.error(StringDecryptor.decode(""), StringDecryptor.decode(""), t);
            }
            return frame;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            deliverFrame(result);
        }

        protected void deliverFrame(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (callback != null) {
                callback.onFrame(bitmap);
            }
        }
    }
}

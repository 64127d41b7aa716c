package com.calsator.download;

import android.os.Handler;

/**
 * The task HandlerTaskRunner posts on the crash side's background handler once the saved reports were
 * handled: it marks the pass in the crash SDK's log.
 */
final class PostTask extends DelayedTask {

    PostTask(Handler handler) {
        super(handler);
    }

    @Override
    public final void run() {
        DebugLogger.logBasic();
    }
}

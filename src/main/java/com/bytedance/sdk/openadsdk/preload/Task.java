package com.bytedance.sdk.openadsdk.preload;

/**
 * A fetch of the media proxy or of the preloader, run on a pool thread.
 */
interface Task extends Runnable {
}

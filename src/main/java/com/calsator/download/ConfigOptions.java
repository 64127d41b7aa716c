/*
 * Stores option values copied once from a Builder and serves four of them through RetryState.
 * Callers read width as the retry count, height as the maximum retries, enabled as running and
 * loop as finished. Fill the Builder fields and call build(); the no-argument constructor leaves
 * every value at zero, false or null.
 */
package com.calsator.download;

public final class ConfigOptions implements RetryState {

    private int width;
    private int height;
    private boolean enabled;
    private boolean loop;
    private boolean reverse;
    private int repeatCount;
    private Object tag;

    private boolean visible;
    private int gravity;


    public static final class Builder {
        public int width;
        public int height;
        public boolean enabled;
        public boolean loop;
        public boolean reverse;
        /**
         * repeatCount and gravity have package access, so only code in this package can set them
         * before build().
         */
        int repeatCount;
        public Object tag;

        public boolean visible;
        int gravity;

        public ConfigOptions build() {
            return new ConfigOptions(this);
        }
    }

    /**
     * Each Builder field is copied once, so assigning new values to the Builder afterwards does
     * not change an object already built.
     */
    private ConfigOptions(final Builder builder) {
        width = builder.width;
        height = builder.height;

        enabled = builder.enabled;
        loop = builder.loop;
        reverse = builder.reverse;
        repeatCount = builder.repeatCount;
        tag = builder.tag;

        visible = builder.visible;
        gravity = builder.gravity;
    }

    public ConfigOptions() {
    }

    @Override
    public int getMaxRetries() {
        return height;
    }

    @Override
    public boolean isRunning() {
        return enabled;
    }

    @Override
    public boolean isFinished() {
        return loop;
    }

    @Override
    public int getRetryCount() {
        return width;
    }
}

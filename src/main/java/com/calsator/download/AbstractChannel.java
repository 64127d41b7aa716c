/*
 * Declares a base type for channels. It holds four string constants built at class load and public
 * slots for an exception, a message and a default channel, with abstract hooks for an enabled
 * flag, a name and a map form.
 */
package com.calsator.download;

import java.util.HashMap;

public abstract class AbstractChannel {
    public static final String KEY_ONE = StringDecoder.decode("MFhKZyBN");
    public static final String KEY_TWO = StringDecoder.decode("MFhKejhN");
    public static final String KEY_THREE = StringDecoder.decode("MFhKaR95");
    public static final String KEY_FOUR = StringDecoder.decode("MFhKaTJe");
    public Exception exception = null;
    public String message = null;
    public String defaultChannel;

    public abstract boolean isEnabled();

    public abstract String getChannelName();

    public abstract HashMap toMap();
}

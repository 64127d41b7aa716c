package com.calsator.download;

/**
 * The request that a {@link UriInterceptor} is handed beside its uri; no caller reads a member of it.
 */
public class UriRequest {
}

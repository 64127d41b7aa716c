package com.vivo.unionsdk.net;

/**
 * What a {@link ResponseParser} makes of a server's answer.
 */
public class ResponseData {
}

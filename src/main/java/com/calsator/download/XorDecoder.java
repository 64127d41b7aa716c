package com.calsator.download;

import java.io.UnsupportedEncodingException;

public final class XorDecoder {
	public static String decode(String input, String key) {
		try {
			return new String(xor(Base64Util.decode(input), key), "UTF-8");
		} catch (UnsupportedEncodingException unused) {
			return new String(xor(Base64Util.decode(input), key));
		}
	}

	private static byte[] xor(byte[] data, String key) {
		int dataLength = data.length;
		int keyLength = key.length();
		int keyIndex = 0;
		for (int i = 0; i < dataLength; i++) {
			if (keyIndex >= keyLength) {
				keyIndex = 0;
			}
			int xor = ((byte) key.charAt(keyIndex)) ^ data[i];
			data[i] = (byte) xor;
			keyIndex++;
		}
		return data;
	}
}

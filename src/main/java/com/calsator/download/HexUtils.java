package com.calsator.download;

public final class HexUtils {

	public static String bytesToHex(byte[] input) {
		if (input == null) {
			return null;
		}
		final char[] digits = StringDecryptor.decrypt("").toCharArray();
		final char[] output = new char[input.length * 2];
		for (int i = 0; i < input.length; i++) {
			final int value = input[i] & 0xff;
			output[i * 2] = digits[value >>> 4];
			output[i * 2 + 1] = digits[value & 0xf];
		}
		return new String(output);
	}

}

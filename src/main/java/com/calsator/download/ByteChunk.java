package com.calsator.download;

public final class ByteChunk {

	// The byte data associated with this chunk.
	public final byte[] data;

	public int size;

	ByteChunk next;

	ByteChunk(int dataLength) {
		this.data = new byte[dataLength];
	}
}

package com.calsator.download;

import com.ss.android.socialbase.appdownloader.e.a.h;

import java.io.IOException;

final class BinaryXmlParser implements TaskEventListener {
	IntStreamReader input;
	
	int state;
	private int lineNumber;
	private int commentIndex;
	private int textIndex;
	private int elementNsIndex;
	private int elementNameIndex;
	int[] attributes;
	private int attributeCount;
	private PackedStringTable stringPool;
	private int[] resourceIds;
	private NamespaceStack namespaces;
	private boolean pendingNamespacePop;

	private boolean started = false;

	public BinaryXmlParser() {
		this.namespaces = new NamespaceStack();
		this.resetState();
	}

	public final void close() {
		if (this.started) {
			this.started = false;
			IntStreamReader reader = this.input;
			if (reader.stream != null) {
				try {
					reader.stream.close();
				} catch (IOException e) {
					// ignored
				}
				reader.setStream(null);
			}
			this.input = null;
			this.stringPool = null;
			this.resourceIds = null;
			NamespaceStack stack = this.namespaces;
			stack.top = 0;
			stack.depth = 0;
			this.resetState();
		}

	}

	public final int next() throws h, IOException {
		if (input == null) {
			throw new h(StringDecoder.decode(""), this);
		}
		try {
			if (stringPool == null)
				readStringsHeader();

			if (state == 1)
				return state;

			int nextState = state;
			resetState();

			while (true) {
				if (pendingNamespacePop) {
					pendingNamespacePop = false;
					// leave the namespace scope of the element that just ended
					NamespaceStack stack = namespaces;
					if (stack.top != 0) {
						int last = stack.top - 1;
						int doubled = stack.data[last] * 2;
						if (last - 1 - doubled != 0) {
							stack.top -= doubled + 2;
							stack.depth--;
						}
					}
				}

				if (nextState == 3 && namespaces.depth == 1) {
					NamespaceStack stack = namespaces;
					int count;
					if (stack.top == 0) {
						count = 0;
					} else {
						count = stack.data[stack.top - 1];
					}
					if (count == 0) {
						state = 1;
						break;
					}
				}

				int chunk;
				// the first tag's chunk type was already consumed when the document start was reported
				if (nextState == 0) {
					chunk = 1048834;
				} else {
					chunk = input.readInt();
				}

				if (chunk == 524672) {
					int size = input.readInt();
					if (size < 8 || size % 4 != 0) {
						throw new IOException(StringDecoder.decode("") + size + StringDecoder.decode(""));
					}
					resourceIds = input.readInts((size / 4) - 2);
					continue;
				}

				if (chunk < 1048832 || chunk > 1048836) {
					throw new IOException(StringDecoder.decode("") + chunk + StringDecoder.decode(""));
				}

				if (chunk == 1048834 && nextState == -1) {
					state = 0;
					break;
				}

				input.skipInt();
				int line = input.readInt();
				input.skipInt();

				if (chunk != 1048832 && chunk != 1048833) {
					lineNumber = line;
				}

				if (chunk == 1048832) {
					int prefix = input.readInt();
					int uri = input.readInt();
					// record the prefix/uri pair in the current namespace scope
					NamespaceStack stack = namespaces;
					if (stack.depth == 0) {
						stack.push();
					}
					stack.ensureCapacity();
					int last = stack.top - 1;
					int count = stack.data[last];
					int newCount = count + 1;
					stack.data[last - 1 - count * 2] = newCount;
					stack.data[last] = prefix;
					stack.data[last + 1] = uri;
					stack.data[last + 2] = newCount;
					stack.top += 2;
				} else if (chunk == 1048833) {
					input.skipInt();
					input.skipInt();
					// drop the last prefix/uri pair of the current namespace scope
					NamespaceStack stack = namespaces;
					if (stack.top != 0) {
						int last = stack.top - 1;
						int count = stack.data[last];
						if (count != 0) {
							count--;
							last -= 2;
							stack.data[last] = count;
							stack.data[last - (count * 2 + 1)] = count;
							stack.top -= 2;
						}
					}
				} else if (chunk == 1048834) {
					textIndex = input.readInt();
					commentIndex = input.readInt();
					input.skipInt();
					int attributeInfo = input.readInt();
					elementNsIndex = (attributeInfo >>> 16) - 1;
					elementNameIndex = input.readInt();
					attributeCount = ((elementNameIndex >>> 16) - 1);
					elementNameIndex = (elementNameIndex & 0xFFFF) - 1;
					attributes = input.readInts((attributeInfo & 0xFFFF) * 5);

					// keep only the high byte of each attribute's type word
					for (int i = 3; i < attributes.length; i += 5) {
						attributes[i] >>>= 24;
					}

					namespaces.push();
					state = 2;
					return state;
				} else if (chunk == 1048835) {
					textIndex = input.readInt();
					commentIndex = input.readInt();
					state = 3;
					pendingNamespacePop = true;
					return state;
				} else if (chunk == 1048836) {
					commentIndex = input.readInt();
					input.skipInt();
					input.skipInt();
					state = 4;
					return state;
				}
			}

			return state;
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	@Override
	public final int getCode() {
		return lineNumber;
	}

	@Override
	public final String getLabel() {
		return StringDecoder.decode("") + lineNumber;
	}

	public final String getAttributeName(int index) {
		index = checkAttributeIndex(index);
		final int stringIndex = attributes[index + 1];
		if (stringIndex == -1) {
			return "";
		}
		return this.stringPool.getString(stringIndex);
	}

	public final int getAttributeValueType(int index) {
		index = checkAttributeIndex(index);
		return attributes[index + 3];
	}

	public final int getAttributeData(int index) {
		index = checkAttributeIndex(index);
		return attributes[index + 4];
	}

	public final String getAttributeValue(int index) {
		index = checkAttributeIndex(index);
		if (attributes[index + 3] == 3) {
			final int stringIndex = attributes[index + 2];
			return stringPool.getString(stringIndex);
		}
		return "";
	}

	private void readStringsHeader() throws IOException {
		ValueChecker.expect(input, 524291);
		input.skipInt();

		ValueChecker.expect(input, 1835009);
		final int headerSize = input.readIntBytes();
		final int stringCount = input.readIntBytes();
		final int styleCount = input.readIntBytes();
		input.readIntBytes();
		final int stringsOffset = input.readIntBytes();
		final int stylesOffset = input.readIntBytes();

		PackedStringTable stringTable = new PackedStringTable();
		stringTable.offsets = input.readInts(stringCount);
		if (styleCount != 0) {
			input.readInts(styleCount);
		}

		int bytesAvailable = (stylesOffset == 0) ? headerSize : stylesOffset;
		bytesAvailable -= stringsOffset;

		if (bytesAvailable % 4 != 0) {
			throw new IOException(StringDecoder.decode("") + bytesAvailable + StringDecoder.decode(""));
		}
		stringTable.chars = input.readInts(bytesAvailable / 4);

		if (stylesOffset != 0) {
			int stylesBytes = headerSize - stylesOffset;
			if (stylesBytes % 4 != 0) {
				throw new IOException(StringDecoder.decode("") + stylesBytes + StringDecoder.decode(""));
			}
			input.readInts(stylesBytes / 4);
		}

		stringPool = stringTable;
		namespaces.push();
		started = true;
	}

	private final int checkAttributeIndex(int index) {
		if (state != 2) {
			throw new IndexOutOfBoundsException(StringDecoder.decode(""));
		}
		int offset = index * 5;
		if (offset >= attributes.length) {
			throw new IndexOutOfBoundsException(StringDecoder.decode("") + index + StringDecoder.decode(""));
		}
		return offset;
	}

	private final void resetState() {
		this.state = -1;
		this.lineNumber = -1;
		this.commentIndex = -1;
		this.textIndex = -1;
		this.attributes = null;
		this.elementNsIndex = -1;
		this.elementNameIndex = -1;
		this.attributeCount = -1;
	}

	static final class NamespaceStack {
		int[] data;
		int top;
		int depth;

		public NamespaceStack() {
			this.data = new int[32];
		}

		public final void push() {
			ensureCapacity();
			this.data[this.top] = 0;
			this.data[(this.top + 1)] = 0;
			this.top += 2;
			this.depth += 1;
		}

		final void ensureCapacity() {
			final int available = this.data.length - this.top;
			if (available > 2) {
				return;
			}
			final int newSize = (this.data.length + available) * 2;
			final int[] newArray = new int[newSize];
			System.arraycopy(this.data, 0, newArray, 0, this.top);
			this.data = newArray;
		}
	}
}

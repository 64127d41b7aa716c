package com.vivo.mobilead.parser;

/** Stand-in for the vivo ad SDK's response field names (outside the program). */
public class ParserField {
    public static class MediaSource {
        public static final int VIVO = 1;
    }
}

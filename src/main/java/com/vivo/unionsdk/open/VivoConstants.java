package com.vivo.unionsdk.open;

public class VivoConstants {

    /** Pages of the client app the game can jump to. */
    public enum JumpType {
        FORUM
    }
}

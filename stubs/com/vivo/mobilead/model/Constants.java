package com.vivo.mobilead.model;

/** Stand-in for the vivo ad SDK's constants (outside the program). */
public class Constants {
    public enum AdEventType {
        SHOW, CLICK, LOADED
    }
}

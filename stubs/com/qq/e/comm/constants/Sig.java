package com.qq.e.comm.constants;

/** Stand-in for the second ad SDK's signature of its asset plugin (outside the program); the stand-in ships no plugin. */
public class Sig {
    public static final String ASSET_PLUGIN_SIG = null;
}

/*
 * Stand-in for the channel SDK's extension (a sign-in service, not rebuilt): the channel type is
 * a field that a test may set, 0 (a listed channel) by default.
 */
package com.playrixxiaomi;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public int channelType = 0;

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return channelType;
    }
}

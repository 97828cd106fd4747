/*
 * Holds the two mode values, 1 and 2; values() hands out a clone so callers cannot change the
 * shared array.
 */
package com.uc.browser.mediaplayer;

/**
 * 以 int 值表示的播放模式
 */
final class PlayerModes {
    private static final int[] VALUES = {1, 2};

    public static int[] values() {
        return (int[]) VALUES.clone();
    }

    protected PlayerModes() {
    }
}

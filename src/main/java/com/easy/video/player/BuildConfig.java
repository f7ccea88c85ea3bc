package com.easy.video.player;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

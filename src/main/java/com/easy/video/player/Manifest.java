/*
 * Holds the custom permission name strings as public constants, one per field, so code can refer
 * to them symbolically.
 */
package com.easy.video.player;

public final class Manifest {
    /**
     * Each value is a fully qualified permission string.
     */
    public static final class permission {
        public static final String PLUG_IN_APPLICATION="com.taldatec.video.player.pro.PLUG_IN_APPLICATION";
        public static final String PLUG_IN_DATA_SOURCE="com.taldatec.video.player.pro.PLUG_IN_DATA_SOURCE";
        public static final String PLUG_IN_EXTENSION="com.taldatec.video.player.pro.PLUG_IN_EXTENSION";
        public static final String PLUG_IN_LICENSE="com.taldatec.video.player.pro.PLUG_IN_LICENSE";
        public static final String PLUG_IN_WALLPAPER_SET="com.taldatec.video.player.pro.PLUG_IN_WALLPAPER_SET";
        public static final String STANDARD="com.taldatec.video.player.pro.STANDARD";
    }
}

/*
 * Screen aspect-ratio modes, each with a display title that toString returns. The isValid flag is
 * true for the three ratio modes and false for FULLSCREEN and ORIGIN.
 */
package com.belsalix.liveapp.media.mode;

/**
 * 屏幕比例模式
 */
public enum AspectMode {
    /***** 比例模式 **********/
    Auto("Auto", true),
    R43("4:3", true),
    R169("16:9", true),

    /***** 自适应模式 *********/
    FULLSCREEN("FULLSCREEN", false),
    ORIGIN("ORIGIN", false);

    public String modelTitle;
    public int modelTextResourceId;
    public boolean isValid;            //是否为有效模式

    AspectMode(String modelTitle, boolean isValid) {
        this.modelTitle = modelTitle;
        this.isValid = isValid;
    }

    @Override
    public String toString() {
        return modelTitle;
    }
}

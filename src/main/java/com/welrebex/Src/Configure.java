package com.welrebex.Src;

/**
 * 游戏配置
 */
public class Configure
{
    /**
     * The game's design aspect ratio, width over height.
     */
    public static final float RATIO_PROPORTION = 16.0F / 9.0F;
}

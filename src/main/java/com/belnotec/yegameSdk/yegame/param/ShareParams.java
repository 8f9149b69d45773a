package com.belnotec.yegameSdk.yegame.param;

/**
 * What the game shares (no share plugin in this build reads it).
 */
public class ShareParams {
}

package com.rennotix.zennorio.ly;

import com.belnotec.yegameSdk.yegame.chinaApplication;

/**
 * The application class that inherits the channel SDK's application setup; it adds nothing of its
 * own.
 */
public class LyApplication extends chinaApplication {
}

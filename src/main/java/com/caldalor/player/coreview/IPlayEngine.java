/*
 * Declares a playback engine that a host drives through an Android Fragment. The host starts a
 * stream with a server, session and SWPlayProperty, pauses and resumes it with the Activity, and
 * stops it. It can also send home, menu and back keys, tune quality, fps, bitrate and resolution,
 * register the PlayCallback listeners, and read a PlayStatisticV2 object.
 */
package com.caldalor.player.coreview;

import android.app.Activity;
import android.app.Fragment;

import java.util.Map;

public interface IPlayEngine {

    Fragment getFragment();

    boolean startPlay(String playServer, String sessionId, String deviceSerialCode, String streamType, Map<String, String> properties, SWPlayProperty playProperty);

    boolean startPlay(String playServer, String sessionId, SWPlayProperty playProperty);

    void pause(Activity activity);

    void resume(Activity activity);

    void stopPlay();

    void sendHomeKeyEvent();

    void sendMenuKeyEvent();

    void sendBackKeyEvent();

    void setPlayListener(PlayCallback.PlayListener listener);

    void setPlayPropertyChangedListener(PlayCallback.PlayPropertyChangedListener onPlayPropertyChangedListener);

    void setPlayRealTimeListener(PlayCallback.PlayRealTimeListener listener);

    void enableStatistic(boolean enable);

    boolean isEnablePlay();

    void setEnablePlay(boolean enable);

    boolean isGrayMode();

    void setGrayMode(boolean grayMode);

    void setQuality(int quality);

    void setFps(int fps);

    void setBitrate(int bitrate);

    void setResolution(int resolution);

    PlayStatisticV2 getStatisticV2();
}

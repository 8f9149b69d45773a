/*
 * Receives login outcomes from LyInterface: success with a result, failure, cancel or logout.
 */
package com.rennotix.zennorio.ly.sdkinterface;

public interface LyLoginListener
{
    public void onLoginSuccess(LyLoginResult info);
    public void onLoginFailed();

    public void onLoginCancel();

    public void onLoginOut();
}

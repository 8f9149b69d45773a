package com.rennotix.zennorio.ly.sdkinterface;

public final class R {

    public R() {
    }
}

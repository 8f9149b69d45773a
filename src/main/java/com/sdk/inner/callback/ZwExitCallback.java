package com.sdk.inner.callback;

/** Answers of the exit dialog. */
public interface ZwExitCallback {

    /**
     * Called when the player chooses to keep playing.
     */
    void onContinue();

    /**
     * Called when the player chooses to leave the game.
     */
    void onExitGame();
}

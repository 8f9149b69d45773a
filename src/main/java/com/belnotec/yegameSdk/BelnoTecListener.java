package com.belnotec.yegameSdk;

import com.belnotec.yegameSdk.yegame.IListener;

/**
 * The game's listener of the merge SDK (the same events as IListener).
 */
public interface BelnoTecListener extends IListener {
}

package com.sdk.inner.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/** Images and small views the channel SDK's screens build in code. */
public class uiUtils {
    /** The assets folder holding the SDK's images (name.png). */
    public static final String IMG_DIR = "gamesdk";

    public enum LAYOUT {
        LOGIN_BASE
    }

    /** Decodes every image in the assets folder, keyed by file name without ".png"; null if they can't be read. */
    public static HashMap<String, Bitmap> loadAssetsImg(Context context) {
        HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
        try {
            for (String file : context.getAssets().list(IMG_DIR)) {
                // Files that aren't png are skipped, not treated as failures.
                if (!file.endsWith(".png")) {
                    continue;
                }
                InputStream in = context.getAssets().open(IMG_DIR + "/" + file);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // A single png that won't decode fails the whole load, instead of leaving a gap in
                // the map.
                if (bitmap == null) {
                    return null;
                }
                // Cuts the 4 chars of ".png": "btn_close.png" becomes "btn_close".
                map.put(file.substring(0, file.length() - 4), bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return map;
    }

    /**
     * Null when the name wasn't loaded or no map has been set yet.
     */
    public static Bitmap getResBitmap(String name) {
        return uiState.getResMap().get(name);
    }

    /** The SMS code button while a code may be asked for. */
    public static Drawable createAuthDrawable() {
        return roundRect(0xFFFEA501);
    }

    /** The SMS code button during the countdown. */
    public static Drawable createAuthDrawableN() {
        return roundRect(0xFFC9C9C9);
    }

    private static Drawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(getDipSize(4));
        return drawable;
    }

    /**
     * Returns the same empty vertical LinearLayout whatever the layout value.
     */
    public static View createLayout(LAYOUT layout, Context context) {
        LinearLayout base = new LinearLayout(context);
        base.setOrientation(LinearLayout.VERTICAL);
        return base;
    }

    public static int getDipSize(int dip) {
        // Uses the system density, not a Context's: 4 dip at density 2.0 gives 8 + 0.5, truncated
        // to 8 px.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

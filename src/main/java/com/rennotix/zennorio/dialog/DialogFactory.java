/*
 * Keeps a static registry holding at most one dialog per DialogEnum, builds dialogs by reflection,
 * attaches tip text from a tips config, and offers lookup and dismissal helpers over the registry.
 * setTipsConfig must run before showDialog for tips to appear. showDialog skips a kind whose
 * stored dialog is showing; otherwise it builds a new dialog that replaces the stored entry.
 */
package com.rennotix.zennorio.dialog;

import android.content.Context;

import zennorio.ui.dialog.BaseDialog;
import app.datapoint.StatsCollector;

import com.rennotix.zennorio.model.AllGameConfigInfo;

import java.util.HashMap;
import java.util.Map;

public class DialogFactory {

    public static Map<String, Object> mTipsConfig;

    /**
     * Entries are added only after show() returns and removed only by the dismiss methods, so a
     * dialog closed elsewhere stays here until showDialog replaces it.
     */
    public static HashMap<DialogEnum, BaseDialog> dialogs = new HashMap<>();

    public static void dismissAllDialog() {
        for (BaseDialog dialog : dialogs.values()) {
            dialog.dismiss();
        }
        // Cleared after the loop rather than inside it, so the values view is not changed while it
        // is being iterated.
        dialogs.clear();
    }

    public static void dismissDialog(DialogEnum dialogEnum) {
        try {
            if (dialogs.containsKey(dialogEnum)) {
                BaseDialog dialog = dialogs.get(dialogEnum);
                // Dismiss happens before removal; if dismiss throws, the catch below leaves the
                // entry in the map.
                dialog.dismiss();

                dialogs.remove(dialogEnum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BaseDialog getDialog(DialogEnum dialogEnum) {
        if (dialogs.containsKey(dialogEnum)) {
            return dialogs.get(dialogEnum);
        }
        return null;
    }

    public static boolean isShowing(DialogEnum dialogEnum) {
        if (dialogs.containsKey(dialogEnum)) {
            BaseDialog baseDialog = dialogs.get(dialogEnum);
            return baseDialog.isShowing();
        }
        return false;
    }

    public static boolean hasDialogShowing() {
        for (BaseDialog dialog : dialogs.values()) {
            if (dialog.isShowing()) return true;
        }
        return false;
    }

    public static void setTipsConfig(AllGameConfigInfo.TipsConfig tipsConfig){
        if (tipsConfig != null){
            // A null config keeps whatever map was set before.
            mTipsConfig = StatsCollector.toMap(tipsConfig);
        }
    }

    public static void showDialog(Context context, DialogEnum dialogEnum, BaseDialog.OnDialogListener onDialogListener) {
        try {
            Class<? extends BaseDialog> dialogClass = dialogEnum.getDialog();
            if (isShowing(dialogEnum)) return;

            BaseDialog dialog = dialogClass.getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            String tips = null;
            // The tip stays null when no config is set or the key is absent. A non-String value
            // makes the cast throw, the generic catch swallows it, and no dialog is shown or
            // registered.
            if (mTipsConfig != null && mTipsConfig.containsKey(dialogEnum.getKey()))
                tips = (String) mTipsConfig.get(dialogEnum.getKey());
            dialog.setTip(tips);
            dialog.setOnListener(onDialogListener);
            dialog.show();
            // Registered only after show() succeeds, so a throw anywhere above leaves the map
            // unchanged.
            dialogs.put(dialogEnum, dialog);
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

/*
 * Base for non-cancelable dialogs whose content comes from the ViewBinding named by the subclass's
 * type argument. Each start sizes the window, inflates the binding by reflection, sets it as
 * content and calls the subclass's initView. Showing reports a display event, and subclasses can
 * report confirm or cancel clicks, both through EventReporter using the event from getStaticEnum.
 * Back presses go to the hosting ZennoRioActivity instead of closing the dialog.
 */
package zennorio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewbinding.ViewBinding;

import com.asjd.tx.guopan.R;
import com.blankj.utilcode.util.NetworkUtils;
import com.rennotix.zennorio.activity.ZennoRioActivity;
import app.datapoint.EventReporter;
import app.helper.AppUtils;
import com.rennotix.zennorio.datapoint.StaticEnum;
import com.rennotix.zennorio.util.DensityUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseDialog<VB extends ViewBinding> extends Dialog {

    /**
     * Stored only; subclasses decide how to use it.
     */
    public String tip;
    public OnDialogListener onListener;
    /**
     * Filled in onStart and null before the first start.
     */
    public VB binding;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        // Back and outside taps do not close the dialog; onBackPressed below takes over back
        // handling.
        setCancelable(false);
    }

    public abstract static class OnDialogListener {
        public void onShow() {

        }

        public void onDismiss() {

        }

        public abstract void onConfirm();
    }

    private int getDialogWidth() {
        int width = getContext().getResources().getInteger(R.integer.dialog_width);
        // MATCH_PARENT (-1) passes through unchanged; any other value is read as dp, so 300
        // becomes 300 dp in pixels.
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) return width;
        return DensityUtil.dp2px(width);
    }

    // 通过泛型参数反射调用 ViewBinding 的 inflate 方法
    private View initContentView() {
        try {
            // The generic superclass is a ParameterizedType only when the runtime class directly
            // extends BaseDialog with a concrete binding, such as BaseDialog<FooBinding>. The
            // static inflate(LayoutInflater) of that binding is then invoked with a null receiver.
            Type type = getClass().getGenericSuperclass();
            Class<VB> vbClass = (Class<VB>) ((ParameterizedType) type).getActualTypeArguments()[0];
            Method method = vbClass.getDeclaredMethod("inflate", LayoutInflater.class);
            binding = (VB) method.invoke(null, getLayoutInflater());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return binding.getRoot();
    }

    private void setWindow() {
        Window window = getWindow();
        // 60 px of horizontal padding on the decor view keeps the dialog off the screen edges.
        window.getDecorView().setPadding(60, 0, 60, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getDialogWidth();         //设置宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;    //设置高度
        window.setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        // The dialog's context may wrap the activity, so its base context is unwrapped; any other
        // host leaves the back press ignored and the dialog open.
        if (getContext() instanceof ContextWrapper) {
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof ZennoRioActivity) {
                ((ZennoRioActivity) context).onBackPressed();
            }
        }
    }

    @Override
    public void onStart() {
        // Order matters: window attributes, then the binding's content, then initView, which
        // relies on binding being set. onStart runs on every start, so the binding is re-inflated
        // and initView repeats each time.
        super.onStart();
        setWindow();
        View contentView = initContentView();
        setContentView(contentView);
        initView();
    }

    public abstract void initView();

    public void setOnListener(OnDialogListener onListener) {
        this.onListener = onListener;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public void show() {
        super.show();
        // Reports the show event after display; reportEvent sends it on a worker thread.
        uploadShowStatic();
    }

    public final void uploadClickStatic(boolean isOk) {
        if (getStaticEnum() == null) return;
        // msg is "0" for confirm and "1" otherwise; the empty extMsg is left out of the payload.
        EventReporter.getInstance().reportEvent(getStaticEnum(), isOk ? "0" : "1", "");
    }

    public abstract StaticEnum getStaticEnum();

    public final void uploadShowStatic() {
        if (getStaticEnum() == null) return;
        // With an empty msg and extMsg, only the event name and common fields are sent.
        EventReporter.getInstance().reportEvent(getStaticEnum(), "", "");
    }

    public boolean validNetWork() {
        // With no connection this shows a toast and returns false, so callers can stop before a
        // network action.
        if (!NetworkUtils.isConnected()) {
            AppUtils.showToast(getContext(), getContext().getResources().getString(R.string.net_error_to_check));
            return false;
        } else
            return true;
    }

}

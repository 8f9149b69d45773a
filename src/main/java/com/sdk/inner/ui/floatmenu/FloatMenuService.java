/*
 * Runs a draggable floating ball window over the host activity, plus a one-time guidance tip
 * window beside it. Both windows are attached to the activity's window token. A bound client gets
 * a FloatWindowBinder: its show posts message 101 to mHandler so that showFloatWindow runs on the
 * main thread, while its hide removes the ball and the tip directly. After a show, the ball slides
 * half off the left or right edge after a delay and dims to 0.5 alpha; touching it slides it back
 * and restarts that timer. Dragging moves the window through mParams, releasing snaps it to the
 * nearer side, and a click opens a home dialog. Views are built in onBind, and only when the
 * ControlCenter context is an Activity.
 */
package com.sdk.inner.ui.floatmenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.sdk.inner.log.LogUtil;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.ui.dialog.FloatHomeDialog;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;

/**
 * 浮窗悬浮视图 处理浮窗显示和动画情况
 */

public class FloatMenuService extends Service implements View.OnClickListener, View.OnTouchListener, Animator.AnimatorListener {
    public static final int RED_PACK = 1 << 12;
    public static final int SHOW_RIGHT = 1;
    public static final int SHOW_TOTAL_FLOAT_WINDOW = 1;
    public static final int SHOW_NOT = 0;           //不显示
    /**
     * Value stored in isShowRedPoint while the red dot is on; 1 << 4 is 16.
     */
    public static final int SHOW_RED_POINT = 1 << 4;// 红色提示点

    /**
     * Root view added to the window manager; mParams holds its position, and mParams.x equal to 0
     * is read everywhere as "docked on the left".
     */
    public ViewGroup mView = null;
    public ImageView floatWindowImgBtn;
    public WindowManager mWM = null;
    /**
     * Read once in initView, then used to clamp drags and to pick the snap side.
     */
    public Point mDisplaySize;
    public WindowManager.LayoutParams mParams;
    public Activity mActivity;//activity的 context
    /**
     * Raw screen coordinates of the previous touch event; they are reset after each drag step, so
     * dx and dy are per-event deltas.
     */
    public int startX, startY;//点击图标时的 x坐标 和y
    public AnimatorSet animatorSet;
    /**
     * 1 while the ball is fully visible, 0 while it is slid half off; startAnim runs the frame
     * animation only when it is non-zero.
     */
    public int isShowTotalFloatWindow;//展示整个悬浮窗
    public FloatHomeDialog mFloatHomeDialog;
    public AnimationDrawable animationDrawable;
    public ViewGroup mTipView;// 提示新手引导
    /**
     * Preference key read in initVariable with default true and written false by cancelTip, so the
     * guidance tip appears until it is dismissed once.
     */
    public final String IS_FIRST_SHOW = "zw_is_first_show_float";

    public boolean  isRedPoint;
    /**
     * While true, the collapse animation is skipped and showFloatWindow adds the tip.
     */
    public boolean isFirstInstall;//是否是第一次安装
    public WindowManager.LayoutParams mTipParams;
    public int tipWidth;// 提示框的尺寸
    public int tipHeight;// 提示框的尺寸
    /**
     * While true, onTouch cancels any running collapse or expand animation at the start of each
     * event.
     */
    public boolean isDownShowNot = true;//是否处于 down状态
    /**
     * Tracks whether mView is in the window manager, so that addView is not repeated for a view
     * that is already added.
     */
    public boolean isAdded = false;// 浮窗是否处于添加状态
    public ObjectAnimator translateAnimation = null, translateAnimationShow = null;
    public int isShowRedPoint = SHOW_NOT; //标记是否显示红点提示；SHOW_NOT：不显示；SHOW_RED_POINT：显示红点
    /**
     * When true at ACTION_UP, onTouch returns true before snapping; it is set after an edge
     * collapse.
     */
    public boolean isIntercept;//是否拦截点击事件
    public boolean tipIsAdded = false;
    /**
     * When true at ACTION_UP, the ball is removed instead of snapped, and isUserHide is set.
     */
    public boolean isShouldRemove = false;
    public boolean isUserHide = false;
    public boolean isUserShow = false;
    public AnimatorSet animatorSetShow;
    public ObjectAnimator tipAnimation;// 提示框的抖动动画

    @Override
    public void onAnimationStart(Animator animation) {
        // The start of an expand animation sets the state to 1 (fully shown), that of a collapse
        // to 0 (half hidden); both animators register this listener, so a collapse started on an
        // already collapsed ball leaves it at 0.
        this.isShowTotalFloatWindow = animation == translateAnimationShow ? SHOW_TOTAL_FLOAT_WINDOW : 0;
        // A disabled view gets neither onTouch nor onClick, so the ball ignores input while it
        // slides; onAnimationEnd enables it again.
        floatWindowImgBtn.setEnabled(false);
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        // Only a collapse dims the ball; an expand keeps the alpha of 1 set in
        // updateViewLayoutToShow.
        if (isShowTotalFloatWindow == 0) {

            floatWindowImgBtn.setAlpha(0.5f);
        }
        floatWindowImgBtn.setEnabled(true);


    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Rounds to the nearest pixel, e.g. 55 dip at density 3.0 gives 165 + 0.5 = 165.5, then 165.
     */
    private int dip2px(int dip) {
        float density = mActivity.getResources().getDisplayMetrics().density;
        return (int) ((dip * density) + 0.5f);
    }


    /**
     * The Handler binds to the looper of the thread that constructs the service, which for a
     * Service is the main thread, so UI work queued here runs there.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Message 101 is the show request sent by FloatWindowBinder.show.
                case 101:

                    showFloatWindow();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d("FloatWindowService onBind");
        // An Activity is required because the window token for the attached-dialog window type
        // comes from its decor view.
        Context context = ControlCenter.getInstance().getmContext();
        if (context != null && context instanceof Activity) {
            mActivity = (Activity) context;
            initView();
            initVariable();
            initListener();
        } else {
            LogUtil.e("FloatWindowService Activity is null:" + context);
        }
        // The binder is returned even when the views were not created.
        return new FloatWindowBinder(); //Service与Activity通信的中介
    }

    /**
     * Binder handed to bound clients; its methods call the outer service directly, except show,
     * which goes through mHandler.
     */
    public class FloatWindowBinder extends Binder {
        public void setRedPoint(boolean isRed) {
            FloatMenuService.this.setShowRedPoint(isRed);
        }

        public void updateView() {
            FloatMenuService.this.updateView();
        }

        public void show() {
            Message message = new Message();
            message.what = 101;
            mHandler.sendMessage(message);
        }

        /**
         * The ball is removed first; cancelTip then removes the tip and records it as seen.
         */
        public void hide() {
            hideFloatWindow();
            cancelTip();
        }
    }

    private void initView() {
        mWM = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mDisplaySize = new Point();
        // getSize exists from API 13; older devices use getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mWM.getDefaultDisplay().getSize(mDisplaySize);
        } else {
            mDisplaySize.x = mWM.getDefaultDisplay().getWidth();
            mDisplaySize.y = mWM.getDefaultDisplay().getHeight();
        }
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window never takes key focus, and touches outside the ball pass through to the
        // activity underneath.
        mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 透明背景
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mParams.token = mActivity.getWindow().getDecorView().getWindowToken();
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.x = 0;
        // showFloatWindow sets x and y again before adding the view, so these starting values are
        // replaced on every show.
        mParams.y = mDisplaySize.y / 2 + 100;
    }

    private void initVariable() {
        // The layout and the id are looked up by name in the app package at runtime; getIdentifier
        // returns 0 for an unknown name, and inflating 0 throws.
        mView = (ViewGroup) ViewGroup.inflate(this, getResources().getIdentifier("zw_uc_server_float_window", "layout", getPackageName()), null);
        floatWindowImgBtn = (ImageView) mView.findViewById(getResources().getIdentifier("zw_imgBtn_float_window", "id", getPackageName()));
        floatWindowImgBtn.setTag("sdk_user_open");
        isFirstInstall = CommonFunctionUtils.getStringKeyForBoolValue(mActivity, IS_FIRST_SHOW, true);

    }

    private void initListener() {
        floatWindowImgBtn.setOnTouchListener(this);
        floatWindowImgBtn.setOnClickListener(this);
    }

    public void hideFloatWindow() {
        // isAdded is cleared before the removal, so a later show calls addView again even when
        // removeViewImmediate throws.
        isShouldRemove = false;
        LogUtil.d("hideFloatWindow");
        if (mView != null) {
            try {
                isAdded = false;
                mWM.removeViewImmediate(mView);
            } catch (Exception e) {
                LogUtil.w(e.toString());
            }
        }
    }

    //展示浮窗
    public void showFloatWindow() {
        // Each show docks the ball on the left, 175 dp above mid-height, e.g. a height of 1920 at
        // density 2 gives 960 - 350 = 610.
        mParams.x = 0;
        mParams.y = mDisplaySize.y / 2 - dip2px(175);
        try {
            LogUtil.w("showFloatWindow");
            // Undoes the translation and dimming left by an earlier collapse.
            floatWindowImgBtn.setTranslationX(0);
            floatWindowImgBtn.setRotation(0);
            floatWindowImgBtn.setAlpha(1f);
            LogUtil.w("showFloatWindow-------------------------------------");
            if (!isAdded) {
                isAdded = true;
                mWM.addView(mView, mParams);
            }
            // Measuring with UNSPECIFIED makes getMeasuredWidth valid before layout, and the
            // collapse distance uses that width.
            floatWindowImgBtn.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The flag must be set before updateRedState, which reaches startAnim through
            // setRedPoint and starts the frames only when this is non-zero.
            isShowTotalFloatWindow = SHOW_TOTAL_FLOAT_WINDOW;
            FloatWindowManager.getInstance().updateRedState();
            updateViewLayoutToHide(3000);
            if (isFirstInstall) {
                createTips();
            }

        } catch (Exception e) {
            // Any failure clears isAdded, so the next show tries addView again.
            e.printStackTrace();
            isAdded = false;
        }
    }

    //设置图标的帧动画
    private void startAnim(boolean isRed) {
        // A new AnimationDrawable replaces the previous one on each call.
        animationDrawable = new AnimationDrawable();

        int[] redData = {ResourceUtil.getDrawableResIDByName(mActivity, "floatview_icon_logo_red_1"),
                ResourceUtil.getDrawableResIDByName(mActivity, "floatview_icon_logo_red_2"),};
        int[] image = null;
        if (isRed) {
            image = redData;
        } else {
            image = new int[]{ResourceUtil.getDrawableResIDByName(mActivity, "floatview_icon_logo_1"),
                    ResourceUtil.getDrawableResIDByName(mActivity, "floatview_icon_logo_2"),};
        }

        for (int i = 0; i < image.length; i++) {
            Drawable drawable = getResources().getDrawable(image[i]);
            // Two frames of 500 ms each, looped, give a one-second cycle.
            animationDrawable.addFrame(drawable, 500);
        }
        animationDrawable.setOneShot(false);
        floatWindowImgBtn.setImageDrawable(animationDrawable);

        // When the ball is collapsed, the drawable is set but not started, so it shows a still
        // frame.
        if (isShowTotalFloatWindow != 0) {

            animationDrawable.start();
        }
    }

    /**
     * 隐藏控件
     *
     * @param delayTime 动画开始前的延迟
     */
    public void updateViewLayoutToHide(final int delayTime) {
        LogUtil.d("updateViewLayoutToHide");
        LogUtil.d("隐藏mParams.x >>>>>>>>>>>>>>>>  " + mParams.x);
        // Applies the current mParams first, such as a position that was just snapped.
        mWM.updateViewLayout(mView, mParams);

        // The side is read from mParams.x when the runnable runs, 20 ms later, not when this
        // method is called.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mParams.x == 0) {
                    LogUtil.d("floatWindowImgBtn.getWidth()>>>>>>>>>>>>>>" + floatWindowImgBtn.getMeasuredWidth());
                    // The slide is half the measured width, with integer division, e.g. a width of
                    // 121 slides 60 px left.
                    translateAnimation = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX", 0.0f, -(float) (floatWindowImgBtn.getMeasuredWidth() / 2));
                    LogUtil.d("左移");
                } else {
                    translateAnimation = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX", 0.0f, (float) (floatWindowImgBtn.getMeasuredWidth() / 2));
                    LogUtil.d("右移");
                }
                // An AnimatorSet with a start delay counts as started during the delay, so a
                // pending collapse is cancelled and the delay restarts.
                if (animatorSet != null && animatorSet.isStarted()) {
                    animatorSet.cancel();
                }
                // While the guidance tip is pending, the ball stays fully out.
                if (isFirstInstall) return;
                animatorSet = new AnimatorSet();
                animatorSet.setTarget(floatWindowImgBtn);
                animatorSet.playTogether(translateAnimation);
                animatorSet.setDuration(200);
                animatorSet.setStartDelay(delayTime);
                animatorSet.start();
                // The service listens on the translation itself, and its start and end callbacks
                // set isShowTotalFloatWindow, the enabled state and the alpha.
                translateAnimation.addListener(FloatMenuService.this);
            }
        }, 20);
    }

    /**
     * 再从隐藏状态变成展示完整控件
     */
    public void updateViewLayoutToShow() {
        LogUtil.d("updateViewLayoutToShow");
        floatWindowImgBtn.setAlpha(1f);
        floatWindowImgBtn.setEnabled(false);
        mWM.updateViewLayout(mView, mParams);
        // Animates from the current offset back to 0. A zero duration with a 1 ms delay makes this
        // an almost instant jump that still fires onAnimationStart and onAnimationEnd, so the
        // state becomes 1 and the ball is enabled again.
        translateAnimationShow = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX", floatWindowImgBtn.getTranslationX(), 0.0f);
        animatorSetShow = new AnimatorSet();
        animatorSetShow.setTarget(floatWindowImgBtn);
        animatorSetShow.playTogether(translateAnimationShow);
        animatorSetShow.setDuration(0);
        animatorSetShow.setStartDelay(1);
        animatorSetShow.start();
        translateAnimationShow.addListener(this);
        // Schedules the next collapse for 3 s later.
        updateViewLayoutToHide(3000);
    }

    //设置是否显示红色
    public void setShowRedPoint(boolean isRed) {
        isShowRedPoint = isRed ? SHOW_RED_POINT : SHOW_NOT;// 显示红点
        this.isRedPoint = isRed;
        LogUtil.d("红点状态：isShowRedPoint=" + isShowRedPoint);
        // The ball view is null before onBind builds it; the flags above are still recorded.
        if (floatWindowImgBtn != null) {
            startAnim(isRed);
        }
    }

    public void updateView() {
        // Runs only after login, because updateRedState reads the login info.
        if (ControlCenter.getInstance().isLogin()) {
            LogUtil.d("悬浮球updateView");
            FloatWindowManager.getInstance().updateRedState();
            mWM.updateViewLayout(mView, mParams);
        }
    }

    public void cancelTip() {
        // The persisted false is what initVariable reads later, so the tip is not shown again.
        isFirstInstall = false;
        CommonFunctionUtils.setSharePreferences(mActivity, IS_FIRST_SHOW, false);
        if (tipAnimation != null) {
            tipAnimation.cancel();
        }
        if (mTipView != null) {
            try {
                tipIsAdded = false;
                mWM.removeViewImmediate(mTipView);
                // Nulling the view makes the next createTips inflate a new one.
                mTipView = null;
            } catch (Exception e) {
                LogUtil.w(e.toString());
            }
        }

    }

    /**
     * 创建提示框
     */
    public void createTips() {
        //新增一个浮动框
        if (mTipParams == null || mTipView == null) {
            mTipView = (ViewGroup) View.inflate(mActivity,
                    ResourceUtil.getLayoutResIDByName(mActivity, "zw_windows_float_guidance"), null);
            mTipParams = new WindowManager.LayoutParams();
            mTipParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mTipParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mTipParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mTipParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // 透明背景
            mTipParams.format = PixelFormat.TRANSLUCENT;
            mTipParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            mTipParams.token = mActivity.getWindow().getDecorView().getWindowToken();
            mTipParams.gravity = Gravity.START | Gravity.TOP;

            int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            mTipView.measure(measureSpecWidth, measureSpecHeight);
            tipWidth = mTipView.getMeasuredWidth();
            mTipView.measure(measureSpecWidth, measureSpecHeight);
            tipHeight = mTipView.getMeasuredHeight();//框的实际尺寸
            LogUtil.e("ll_sendHeight = " + tipWidth);

            // The tip starts 55 dp to the right of the ball's x.
            mTipParams.x = mParams.x + dip2px(55);
            mTipParams.y = mParams.y - mTipView.getHeight() / 2 - 20;
        }
        // The tip window is always added at the end of this method, so the method must not be
        // called while tipIsAdded is true.
        mWM.addView(mTipView, mTipParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Shakes the tip by up to 30 px through the key values 0, 30, 0, 20, 0, in 5 s cycles
            // that start after a 1 s delay.
            ObjectAnimator oa = ObjectAnimator.ofFloat(mTipView, "translationX", 0, 30, 0, 20, 0);
            // 动画的持续时间，执行多久
            oa.setDuration(5000);
            //根据时间因子的变化系数
            oa.setInterpolator(new BounceInterpolator());
            // The bounce repeats until cancelTip cancels it and removes the tip view.
            oa.setRepeatCount(ValueAnimator.INFINITE);
            oa.setStartDelay(1000);
            oa.start();
            tipAnimation = oa;
        }
        tipIsAdded = true;
    }

    @Override
    public void onClick(View v) {
        // Unread messages are requested on every click, before the view id is checked.
        FloatMessageManager.getInstance().requestMessage(mActivity);// 显示之前检查一下站内信
        LogUtil.d("点击悬浮球");
        if (v.getId() == floatWindowImgBtn.getId()) {

            // A new dialog is created for each click on the ball.
            mFloatHomeDialog = new FloatHomeDialog(mActivity);
            mFloatHomeDialog.show();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the ball removes the tip and stores it as seen.
        cancelTip();
        //点击操作的时候要取消自动回弹的动画
        if (isDownShowNot && animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }
        if (isDownShowNot && animatorSetShow != null && animatorSetShow.isStarted()) {
            animatorSetShow.cancel();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d("ACTION_DOWN");
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();

                // A touch on a collapsed ball expands it; updateViewLayoutToShow also schedules
                // the collapse 3 s later.
                if (isShowTotalFloatWindow == 0) {
                    isDownShowNot = false;//点击图标
                    LogUtil.d("展示整个~~~~");
                    updateViewLayoutToHide(3000);//自动收起来
                    updateViewLayoutToShow();//变成展示整个条
                    isIntercept = true;//拦截点击事件
                }
                // Every ACTION_DOWN ends with these values, whichever branch ran, and makes the
                // ball clickable for this gesture.
                isDownShowNot = true;
                isIntercept = false;
                floatWindowImgBtn.setClickable(true);
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.d("move+++++");
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                int dx = moveX - startX;
                int dy = moveY - startY;
                // This is the squared distance, so with a touch slop of 16 the threshold is 64 and
                // a move of more than 8 px cancels the click.
                int distance = dx * dx + dy * dy;
                if (distance > ViewConfiguration.get(mActivity).getScaledTouchSlop() * 4) {
                    LogUtil.d("禁止点击事件");
                    floatWindowImgBtn.setClickable(false);//移动之后取消点击事件
                }
                // Pushing outward from a docked edge by more than the square root of the slop (4
                // px for a slop of 16) collapses the ball after 10 ms instead of dragging it.
                if ((mParams.x == 0 && dx < -Math.sqrt(ViewConfiguration.get(mActivity).getScaledTouchSlop()))//在左边不可滚动
                        || (mParams.x == mDisplaySize.x - floatWindowImgBtn.getWidth() //在右边不可滚动
                        && dx > Math.sqrt(ViewConfiguration.get(mActivity).getScaledTouchSlop()))
                        ) {

                    LogUtil.d("动画收起来");
                    floatWindowImgBtn.setEnabled(false);
                    updateViewLayoutToHide(10);
                    isIntercept = true;
                    if (tipIsAdded) {
                        cancelTip();
                    }
                    break;
                } else {
                    LogUtil.d("拖动");
                    // A coordinate that went negative on the previous step is reset to 0 instead
                    // of moved; the clamps below keep the ball inside the display.
                    mParams.x = mParams.x < 0 ? 0 : mParams.x + dx;
                    mParams.y = mParams.y < 0 ? 0 : mParams.y + dy;
                    if (mParams.x > mDisplaySize.x - floatWindowImgBtn.getWidth()) {
                        mParams.x = mDisplaySize.x - floatWindowImgBtn.getWidth();
                    }
                    if (mParams.y > mDisplaySize.y - floatWindowImgBtn.getHeight()) {
                        mParams.y = mDisplaySize.y - floatWindowImgBtn.getHeight();
                    }
                    mWM.updateViewLayout(mView, mParams);
                    // Resetting the start point keeps the next dx and dy relative to this event.
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    LogUtil.e("start x = " + startX + "startY = " + startY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tipIsAdded) {
                    LogUtil.d("关闭提示");
                    cancelTip();
                }
                isDownShowNot = true;
                if (isIntercept) {
                    return true;
                }

                if (isShouldRemove) {
                    hideFloatWindow();
                    isUserHide = true;
                    break;
                }

                // Snaps by release position, e.g. on a 1080 px wide display a release at x 600
                // docks right, at x 1080 minus the ball width.
                if (event.getRawX() < mDisplaySize.x / 2) {
                    LogUtil.d("图标icon吸附在左边");
                    mParams.x = 0;
                    updateViewLayoutToHide(3000);
                } else {
                    LogUtil.d("图标icon吸附在右边");
                    mParams.x = mDisplaySize.x - floatWindowImgBtn.getMeasuredWidth();
                    updateViewLayoutToHide(3000);
                }
                break;
            case MotionEvent.ACTION_CANCEL:

                if (tipIsAdded) {
                    LogUtil.d("关闭提示");
                    cancelTip();
                }
            default:
                break;
        }

        // Returning false lets the view's own touch handling still raise onClick, unless a drag
        // made the ball non-clickable.
        return false;
    }
}

/*
 * Text view the user can drag inside its parent. A touch down records the finger position within
 * the view, and each move shifts the view's left and top margins by the finger's offset from that
 * point. The new position is clamped so the view stays within the parent's bounds.
 */
package com.rennotix.zennorio.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class DragTextView extends AppCompatTextView {
    public float parentWidth;
    public float parentHeight;
    public int touchDownX;
    public int touchDownY;

    public DragTextView(Context context) {
        this(context, null);
    }

    public DragTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The parent size is read on every event, so it follows parent resizes; the parent must be
        // a ViewGroup.
        ViewGroup parent = (ViewGroup) getParent();
        parentHeight = parent.getHeight();
        parentWidth = parent.getWidth();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // x and y are in the view's own coordinates, so as the view follows the finger,
                // the offset from the down point is the distance still to move.
                int deltaX = x - touchDownX;
                int deltaY = y - touchDownY;
                // Needs margin-based layout params, because the view is positioned through its
                // margins, not through translation.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                int newLeft = getLeft() + deltaX;
                int newTop = getTop() + deltaY;

                // 检测是否到达边缘 左上右下
                newLeft = newLeft < 0 ? 0 : newLeft;
                // E.g. with a parent 1000 wide and a view 200 wide, a newLeft of 850 is clamped to
                // 800, so the right edges line up.
                if (newLeft > parentWidth - getWidth()) {
                    newLeft = (int) (parentWidth - getWidth());
                }
                newTop = newTop < 0 ? 0 : newTop;

                if (newTop > parentHeight - getHeight()) {
                    newTop = (int) (parentHeight - getHeight());
                }

                layoutParams.leftMargin = newLeft;
                layoutParams.topMargin = newTop;

                setLayoutParams(layoutParams);

                break;

        }
        // Returning true for every event keeps the move events coming after a down.
        return true;

    }
}

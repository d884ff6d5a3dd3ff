/*
 * Holds an absolutely sized and placed view inside a FrameLayout parent. It keeps the view's frame
 * in varRect and writes that frame into the FrameLayout.LayoutParams whenever layout params are
 * read or set. setRect stores a new frame, then reads and sets the params again on the UI thread,
 * so the parent lays the view out at the new size and offset. Params of any other type pass
 * through untouched.
 */
package com.meltetra.qlibads.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.meltetra.qlibads.qlaUtils;

public class adLayout extends AbsoluteLayout {
    private static final int strokeWith = 5;
    private boolean debug = false;
    private Paint paint = new Paint();
    /**
     * Until setRect is called the view fills its FrameLayout parent from the origin.
     */
    private CGRect varRect = CGRect.CGRectMake(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public adLayout(Context context) {
        super(context);
    }

    public void setDebug(boolean _debug) {
        debug = _debug;
        if (debug) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * A rect equal to CGRect.RectZero is logged and ignored, and the previous frame stays in
     * place. The frame is stored at once, but the layout only changes when the posted runnable
     * runs.
     */
    public void setRect(CGRect rect) {
        if (CGRect.EqualToRect(rect, CGRect.RectZero)) {
            qlaUtils.DLog("Invalid rect");
            return;
        }

        varRect = rect;
        ActivityContext.last().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams d = getLayoutParams();
                qlaUtils.DLog("d:%s", d.toString());
                if (d instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams dd = (FrameLayout.LayoutParams) d;
                    // No gravity makes leftMargin and topMargin plain offsets from the parent's
                    // top-left corner.
                    dd.gravity = Gravity.NO_GRAVITY;
                }

                setLayoutParams(d);
            }
        });
    }

    public CGRect getRect() {
        return varRect;
    }

    /**
     * Every read overwrites width, height, leftMargin and topMargin from varRect, so values that
     * other code sets on these params do not survive. setLayoutParams below does the same on the
     * way in.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams t = super.getLayoutParams();
        if (t instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams d = (FrameLayout.LayoutParams) t;
            d.width = varRect.width;
            d.height = varRect.height;
            d.leftMargin = varRect.x;
            d.topMargin = varRect.y;
        }

        return t;
    }

    public void setLayoutParams(ViewGroup.LayoutParams t) {
        if (t instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams d = (FrameLayout.LayoutParams) t;
            d.width = varRect.width;
            d.height = varRect.height;
            d.leftMargin = varRect.x;
            d.topMargin = varRect.y;
        }

        super.setLayoutParams(t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (debug) {
        }
    }

}

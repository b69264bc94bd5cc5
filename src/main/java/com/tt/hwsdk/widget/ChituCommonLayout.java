/*
 * Relative layout that sizes its content to a box derived from the screen rather than from its
 * parent. init() captures the orientation and display pixels, and onMeasure() turns them into a
 * base unit through getBaseSize(). The children are then measured with exact box dimensions.
 * Example: portrait 1080×1920 gives base 180 and a 900×846 box; landscape with heightPixels 1080
 * gives base 216 and a 1080×864 box.
 */
package com.tt.hwsdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class ChituCommonLayout extends RelativeLayout {

    int mSWidth = 1080;
    int mSHeight = 1920;

    int mScreenOrientation = 0;

    public ChituCommonLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void init() {
        mScreenOrientation = getResources().getConfiguration().orientation;

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mSWidth = outMetrics.widthPixels;
        mSHeight = outMetrics.heightPixels;

    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Orientation and display size are read only here and in the constructor.
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,
                heightMeasureSpec));

        int width = getBaseSize();
        width = width * 5;
        int height = 0;
        if(mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE){
            height = getBaseSize() * 4;
        } else {
            // Portrait boxes are 4.7 base units tall, truncated to int.
            height = (int) (getBaseSize() * 4.7);
        }
        int childWidthSize = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSize = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // 对子控件进行尺寸测量
        super.onMeasure(childWidthSize, childHeightSize);
    }

    private int getBaseSize() {
        int baseSize = 0;
        if(mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE){
            baseSize = mSHeight / 5;
        } else {
            baseSize = mSWidth / 6;
        }
        // Fallback used when the integer division yields zero, that is when the dimension is under
        // 5 or 6 pixels.
        if (0 == baseSize) {
            baseSize = 180;
        }
        return baseSize;
    }
}

/*
 * Draws a draggable floating ball in the host Activity's own window and turns each touch into a
 * drag, which snaps the ball to the nearer side edge, or a tap, which opens the menu named for the
 * opposite side. Only one instance is cached, bound to the latest Activity, and asking with a
 * different Activity removes the old view and builds a new one. Delayed handler messages drive the
 * idle animations: the ball resets, later plays a hide animation and is marked small, so the next
 * tap only wakes it. The menu entries open the email or password dialogs from BaseDialogUtils.
 */
package com.tt.hwsdk.view.floatView;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tt.hwsdk.SDKConfig;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResUtil;
import com.tt.hwsdk.utils.ToolUtil;
import com.tt.hwsdk.utils.sp.SPConstantKey;
import com.tt.hwsdk.utils.sp.SpHelperUtil;
import com.tt.hwsdk.widget.HandlerUtil;
import com.tt.hwsdk.widget.dialog.BaseDialogUtils;

public class FloatManager implements View.OnTouchListener, HandlerUtil.BaseHandlerCallBack,View.OnClickListener {


    private static FloatManager instance;

    private Activity mActivity;

    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mLayoutParams;

    private HandlerUtil.BaseHandler mHandler;

    private ImageView mFloatView;

    private LinearLayout mFloatLayout;

    private View mView;

    private LinearLayout mLeftMenu;
    private LinearLayout mRightMenu;
    private LinearLayout mLeftPwd,mLeftEmail,mRightEmail,mRightPwd;

    /**
     * 在View区域按下时的x，y坐标
     */
    private float xInView;
    private float yInView;

    /**
     * 按下时的x，y坐标
     */
    private float xDownRaw;
    private float yDownRaw;

    /**
     * 在屏幕中的当前x，y坐标
     */
    private float rawX;
    private float rawY;

    private boolean isMove;
    /**
     * Set when the hide animation runs. While it is true, the next release plays the reset and
     * hide sequence instead of a click, and the release then clears it.
     */
    private boolean isSmall;
    /**
     * While a menu is open, touches never drag the ball; only a release acts, and it toggles the
     * menu closed.
     */
    private boolean menuIsShowing;

    private ValueAnimator floatToEdgeAnim;

    private static final int HIDE_ANIMATION = 3;
    private static final int RESET_ANMINATION = 4;

    /**
     * Distance in pixels, from the platform's ViewConfiguration, that a finger may move from the
     * down point and still count as a tap.
     */
    private int mTouchSlop;

    public static FloatManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatManager(activity);
        }
        // The old ball is removed from its Activity's window before a new instance replaces the
        // cached one; asking again with the same Activity reuses the instance untouched.
        if (instance.mActivity != activity) {
            instance.hide();

            instance = new FloatManager(activity);
        }
        return instance;
    }


    public FloatManager(Activity activity) {
        this.mActivity = activity;
        // Construction adds the view unless the Activity is finishing. The delayed hide is queued
        // only by show and hideMenu.
        createFloatView();
    }

    private void createFloatView() {
        mHandler = new HandlerUtil.BaseHandler(this);

        mTouchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
        mLayoutParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        // TYPE_APPLICATION is an ordinary application window on the Activity's token, so no system
        // overlay permission is needed.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;  //设置window type

        mLayoutParams.format = PixelFormat.RGBA_8888;

        // 设置Window flag
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值
        mLayoutParams.x = 0;
        // Starts at x = 0, a quarter of ToolUtil.getHeight down; with a height of 1920 that is y =
        // 480.
        mLayoutParams.y = ToolUtil.getHeight(mActivity) / 4;

        mLayoutParams.windowAnimations = 0;     //设置悬浮动画

        // WRAP_CONTENT lets the window resize to fit when a side menu is made visible or hidden.
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(mActivity); //获取LayoutInflater对象
        mView = inflater.inflate(ResUtil.getLayoutId(mActivity, "chitu_float_view"), null);   //加载布局
        // For a finishing Activity the view is inflated but stays detached, and initView does not
        // run.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mWindowManager.addView(mView, mLayoutParams);
        initView();
    }

    private void initView() {
        mFloatView = (ImageView) mView.findViewById(ResUtil.getId(mActivity, "float_iv"));
        mFloatLayout = (LinearLayout) mView.findViewById(ResUtil.getId(mActivity, "float_ll"));
        mLeftMenu = (LinearLayout) mView.findViewById(ResUtil.getId(mActivity, "chitu_left_menu"));
        mRightMenu = (LinearLayout) mView.findViewById(ResUtil.getId(mActivity, "chitu_right_menu"));
        mLeftPwd = (LinearLayout) mView.findViewById(ResUtil.getId(mActivity, "chitu_ll_left_pwd"));
        mLeftEmail = (LinearLayout) mView.findViewById(ResUtil.getId(mActivity, "chitu_ll_left_email"));
        mRightEmail = (LinearLayout) mView.findViewById(ResUtil.getId(mActivity, "chitu_ll_right_email"));
        mRightPwd = (LinearLayout) mView.findViewById(ResUtil.getId(mActivity, "chitu_ll_right_pwd"));
        mLeftPwd.setOnClickListener(this);
        mLeftEmail.setOnClickListener(this);
        mRightEmail.setOnClickListener(this);
        mRightPwd.setOnClickListener(this);
        // With a saved EMAIL, the email entries are hidden and the password entries shown. Without
        // one, the email entries show, and the password entries are hidden only when the user's
        // guest info is non-empty; otherwise they keep their layout visibility.
        String email = SpHelperUtil.getInstance(mActivity).get(SPConstantKey.EMAIL, "");
        LogUtil.i("email:"+email);
        String guestInfo="";
        if(SDKConfig.getUser()!=null){
            guestInfo=SDKConfig.getUser().getGuest_info();
        }
        if (!TextUtils.isEmpty(email)) {
            mLeftEmail.setVisibility(View.GONE);
            mRightEmail.setVisibility(View.GONE);
            mLeftPwd.setVisibility(View.VISIBLE);
            mRightPwd.setVisibility(View.VISIBLE);
        }else{
            mLeftEmail.setVisibility(View.VISIBLE);
            mRightEmail.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(guestInfo)) {//游客
                mLeftPwd.setVisibility(View.GONE);
                mRightPwd.setVisibility(View.GONE);
            }

        }
        if (mFloatLayout == null || mFloatView == null) {
            return;
        }
        mFloatLayout.setOnTouchListener(this);
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menuIsShowing){
                    hideMenu();
                }
                else{
                    // A ball judged on the left opens the right menu and one on the right opens
                    // the left menu.
                    if(isViewOnLeft()){
                        showRightMenu();
                    }else{
                        showLeftMenu();
                    }
                }
            }
        });
    }
    /**
     * Applies the same visibility that a saved EMAIL gives in initView, without reading
     * preferences.
     */
    public void showChangePwd(){
        mLeftEmail.setVisibility(View.GONE);
        mRightEmail.setVisibility(View.GONE);
        mLeftPwd.setVisibility(View.VISIBLE);
        mRightPwd.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With the menu open, every event is consumed and only ACTION_UP acts: it clicks the
        // layout, and that closes the menu.
        if(menuIsShowing){
            int action = event.getAction();
            if(MotionEvent.ACTION_UP == action){
                mFloatLayout.performClick();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stops a running hide or reset animation and drops the pending hide message, so
                // the ball is full size while held.
                mFloatLayout.clearAnimation();
                xInView = event.getX();
                yInView = event.getY();
                rawX = event.getRawX();
                // Raw Y is shifted by the top of the visible frame so it lines up with the
                // window's y coordinate.
                rawY = event.getRawY() - getStatusBarHeight();
                xDownRaw = event.getRawX();
                yDownRaw = event.getRawY() - getStatusBarHeight();
                isMove = false;
                mHandler.removeMessages(HIDE_ANIMATION);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //防止手指移动到状态栏后无法监听
                if (!isMove && !isClick(xDownRaw - event.getRawX(), yDownRaw - (event.getRawY() - getStatusBarHeight()))) {
                    isMove = true;
                }
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                // The window's top-left follows the finger minus the grab offset, so the ball does
                // not jump under the finger, and it follows even within the slop.
                int x = (int) (rawX - xInView);
                int y = (int) (rawY - yInView);
                mLayoutParams.x = x;
                mLayoutParams.y = y;
                updateViewLayout();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The snap to an edge runs on every release, tap or drag.
                moveToEdgeAnim();
                // A tap on a full-size ball opens the menu. A drag, or any release while the ball
                // is small, schedules the reset animation after 200 ms and the hide animation
                // after 1500 ms.
                if (!isMove && !isSmall) {
                    mFloatLayout.performClick();
                }else{
                    mHandler.removeMessages(RESET_ANMINATION);
                    mHandler.sendEmptyMessageDelayed(RESET_ANMINATION,200);
                    mHandler.removeMessages(HIDE_ANIMATION);
                    mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1500);
                }
                isSmall = false;
                break;
            }
            default:
                break;
        }
        return true;
    }

    private boolean isViewOnLeft() {
        // Compares the window's left x to half of ToolUtil.getWidth. With a width of 1080, x = 540
        // counts as left and x = 541 as right. After a snap, rawX is 0 or the full width and
        // xInView is 0, so the answer follows the edge the ball was sent to.
        return (1.0 * (rawX - xInView) <= ToolUtil.getWidth(mActivity) / 2);
    }

    private void updateViewLayout() {
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    /**
     * 移动到边缘位置
     */
    private void moveToEdgeAnim() {
        // Cancelling a running snap first keeps two animators from writing mLayoutParams.x at
        // once.
        if (floatToEdgeAnim != null && floatToEdgeAnim.isRunning()) {
            floatToEdgeAnim.cancel();
        }
        // Setting rawX and xInView to the chosen edge makes the animator's target, and later
        // isViewOnLeft calls, agree on that edge.
        if (isViewOnLeft()) {
            //小于屏幕一半个宽（靠左贴边）
            rawX = 0;
            xInView = 0;
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, (int) (rawX - xInView));
        } else {
            //(靠右贴边)
            rawX = ToolUtil.getWidth(mActivity);
            xInView = 0;
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, (int) (rawX - xInView));
        }
        // y is set to the release position with no animation and takes effect on the first
        // animation frame.
        mLayoutParams.y = (int) (rawY - yInView);
        floatToEdgeAnim.setDuration(200);
        floatToEdgeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each frame pushes the new x to the window; an exception, such as from a view already
        // removed, is printed and the animation goes on.
        floatToEdgeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLayoutParams.x = (Integer) animation.getAnimatedValue();

                try {
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        floatToEdgeAnim.start();
    }

    /**
     * 判断是否是点击操作
     */
    private boolean isClick(float xDiff, float yDiff) {
        return !(Math.abs(xDiff) > mTouchSlop) && !(Math.abs(yDiff) > mTouchSlop);
    }

    /**
     * 悬浮球重置动画
     */
    private void floatResetAnim() {
        // The reset and hide animations run only while the view is attached, so queued messages do
        // nothing after hide.
        if (mView.getParent() != null) {
            Animation animation;
            if (isViewOnLeft()) {
                animation = AnimationUtils.loadAnimation(mActivity, ResUtil.getAnimId(mActivity, "chitu_anim_floatview_edge_left"));
            } else {
                animation = AnimationUtils.loadAnimation(mActivity, ResUtil.getAnimId(mActivity, "chitu_anim_floatview_edge_right"));
            }
            if (animation == null) {
                return;
            }
            mFloatLayout.startAnimation(animation);
        }
    }

    /**
     * 悬浮球隐藏动画
     */
    private void hideAnimation() {
        if (mView.getParent() != null) {
            Animation animation;
            if (isViewOnLeft()) {
                animation = AnimationUtils.loadAnimation(mActivity, ResUtil.getAnimId(mActivity, "chitu_anim_floatview_hide_left"));
            } else {
                animation = AnimationUtils.loadAnimation(mActivity, ResUtil.getAnimId(mActivity, "chitu_anim_floatview_hide_right"));
            }
            if (animation == null) {
                return;
            }
            // 保持动画结束状态
            animation.setFillAfter(true);
            // The hide animation is held at its end state until clearAnimation on the next
            // ACTION_DOWN or a new animation replaces it.
            mFloatLayout.startAnimation(animation);
        }
    }

    public void show() {
        try {
            // show re-adds a removed view or refreshes an attached one, then queues the hide
            // animation for one second later. Window manager exceptions are printed, not thrown.
            if (mView != null) {
                if (mView.getParent() != null) {
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                } else {
                    mWindowManager.addView(mView, mLayoutParams);
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1000);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁
     */
    public void hide() {
        // The view is removed at once, but queued handler messages and the snap animator are left
        // as they are; show can attach the same view again.
        if (mView != null &&mView.getParent() != null) {
            if (mWindowManager != null) {
                mWindowManager.removeViewImmediate(mView);
            }
        }
    }

    @Override
    public void handleMessageBack(Message msg) {
        // HIDE_ANIMATION shrinks the ball and marks it small, and RESET_ANMINATION plays the edge
        // reset animation; other codes are ignored.
        switch (msg.what) {
            case HIDE_ANIMATION:
                hideAnimation();
                isSmall = true;
                break;
            case RESET_ANMINATION:
                floatResetAnim();
                break;
            default:
                break;
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return statusBarHeight 状态栏高度
     */
    private float getStatusBarHeight() {
        Rect statusBarHeightRect = new Rect();
        // The top of the visible display frame is the status bar height while the bar shows, and 0
        // when the window covers it.
        mView.getWindowVisibleDisplayFrame(statusBarHeightRect);
        return statusBarHeightRect.top;
    }
    private void showLeftMenu(){
        menuIsShowing=true;
        mLeftMenu.setVisibility(View.VISIBLE);
        mRightMenu.setVisibility(View.GONE);
        // The left and right menus mirror each other: both set the same background, and the ball
        // gains 3 dp of padding on its right here and on its left in showRightMenu.
        mFloatLayout.setBackgroundResource(ResUtil.getDrawableId(mActivity,"chitu_bg_menu"));
        mFloatView.setPadding(0,0, ToolUtil.dp2px(mActivity,3),0);
    }
    private void showRightMenu(){
        menuIsShowing=true;
        mLeftMenu.setVisibility(View.GONE);
        mRightMenu.setVisibility(View.VISIBLE);
        mFloatLayout.setBackgroundResource(ResUtil.getDrawableId(mActivity,"chitu_bg_menu"));
        mFloatView.setPadding(ToolUtil.dp2px(mActivity,3),0,0,0);
    }
    private void hideMenu(){
        menuIsShowing=false;
        mLeftMenu.setVisibility(View.GONE);
        mRightMenu.setVisibility(View.GONE);
        // Resource id 0 removes the menu background. The hide animation is then queued one second
        // later, as show does.
        mFloatLayout.setBackgroundResource(0);
        mFloatView.setPadding(0,0,0,0);
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        // Either side's entry opens the same dialog. The menu closes right after the dialog is
        // shown, and the dialog's button only dismisses it.
        if(view==mLeftEmail||view==mRightEmail){
            BaseDialogUtils.BindEmailDialog(mActivity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            hideMenu();
        }
        else if (view == mLeftPwd||view==mRightPwd) {
            BaseDialogUtils.ChangePwdDialog(mActivity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            hideMenu();
        }
    }
}

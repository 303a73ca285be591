/*
 * Base activity for screens with the custom action bar. onCreate locks portrait, registers the
 * activity with ActivityManager and opens the database through DataBaseInit. It then replaces the
 * support action bar with a custom layout whose left, center and right slots are looked up once
 * and kept in fields. Subclasses fill those slots through the setImageView/setTextView methods,
 * and each side shows either an icon or a text, never both at once. The left slot finishes the
 * activity and starts with the title_back icon, while progress dialogs, Bugtags lifecycle and
 * touch reporting, and a jump back to TabActivity are shared here as well.
 */
package org.obvoria.obvoria_patient.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.ActivityManager;
import org.xutils.DbManager;
import org.xutils.x;

public class BaseActionBarActivity extends BaseActivity {
    public ActionBar actionBar;
    /**
     * Assigned at construction to this activity itself, so it is an Activity context rather than
     * the application context.
     */
    public Context mContext = BaseActionBarActivity.this;
    protected Context baseContext;
    protected UserDataCacheController userData;//数据存储工具类
    protected String TAG = getClass().getSimpleName();
    private DataBaseInit dataBaseInit;
    protected RelativeLayout mRelativeLayoutLeft;
    private RelativeLayout mRelativeLayoutRight;
    private RelativeLayout mRelativeLayoutCenter;
    private ImageView imageViewLeft;
    private ImageView imageViewRight;
    private TextView textViewLeft;
    private TextView textViewRight;
    private TextView textViewCenter;
    private ProgressDialog mProgressDialog, mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs xUtils view injection for this activity before any other setup reads the fields.
        x.view().inject(this);
        userData = new UserDataCacheController(mContext);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏

        // Pairs with popActivity in onBackPressed.
        ActivityManager.getInstance().pushActivity(this);
        baseContext = this;
        //初始化数据库
        dataBaseInit = new DataBaseInit(getApplication());

        // 获取ActionBar
        actionBar = getSupportActionBar();
        // The slot fields are assigned only inside this branch, and the listener and
        // setImageViewLeft calls after the block read them, so the code below requires a support
        // action bar.
        if (actionBar != null) {
            //去掉阴影，setElevation 需要 API 21 及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0);
            }

            actionBar = getSupportActionBar();
            actionBar.setCustomView(R.layout.action_bar_layout);
            // setDisplayOptions replaces all display flags, so passing only DISPLAY_SHOW_CUSTOM
            // also clears the default title, home and logo, leaving just the custom layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // 初始化mRelativeLayoutLeft
            mRelativeLayoutLeft =
                    (RelativeLayout) actionBar.getCustomView().findViewById(R.id.layout_action_bar_left);
            // 初始化mRelativeLayoutRight
            mRelativeLayoutRight =
                    (RelativeLayout) actionBar.getCustomView().findViewById(R.id.layout_action_bar_right);
            // 初始化mRelativeLayoutCenter
            mRelativeLayoutCenter =
                    (RelativeLayout) actionBar.getCustomView().findViewById(R.id.layout_action_bar_center);
            textViewCenter =
                    (TextView) actionBar.getCustomView().findViewById(R.id.text_action_bar_title);
            textViewLeft =
                    (TextView) actionBar.getCustomView().findViewById(R.id.text_action_bar_left);
            textViewRight =
                    (TextView) actionBar.getCustomView().findViewById(R.id.text_action_bar_right);
            imageViewLeft =
                    (ImageView) actionBar.getCustomView().findViewById(R.id.img_action_bar_left);
            imageViewRight =
                    (ImageView) actionBar.getCustomView().findViewById(R.id.img_action_bar_right);
        }
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        // 点击左侧返回
        mRelativeLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left slot finishes the activity directly, without passing through
                // onBackPressed.
                finish();
            }
        });
        // Subclasses can replace this default after super.onCreate with setImageViewLeft or
        // setTextViewLeft.
        setImageViewLeft(R.drawable.title_back);

    }

    /**
     * Returns the database handle opened in onCreate; a call before onCreate hits a null
     * dataBaseInit.
     */
    protected DbManager getDbManager() {
        return dataBaseInit.getDb();
    }

    /**
     * 显示或隐藏actionBar
     */
    protected void isActionBarShow(boolean isShow) {
        // true shows the bar and false hides it, in both cases using the bar fetched in onCreate.
        if (isShow) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }


    /**
     * Showing the icon hides the left text, so the slot shows one of the two; setTextViewLeft does
     * the reverse.
     */
    protected void setImageViewLeft(int resource) {
        textViewLeft.setVisibility(View.GONE);
        imageViewLeft.setVisibility(View.VISIBLE);
        imageViewLeft.setImageResource(resource);

    }

    /**
     * Same switch as the left side: the icon becomes visible and the right text is hidden.
     */
    protected void setImageViewRight(int resource) {
        textViewRight.setVisibility(View.GONE);
        imageViewRight.setVisibility(View.VISIBLE);
        imageViewRight.setImageResource(resource);

    }

    protected void setTextViewLeft(String text) {
        textViewLeft.setVisibility(View.VISIBLE);
        imageViewLeft.setVisibility(View.GONE);
        textViewLeft.setText(text);
    }

    protected void setTextViewRight(String text) {
        textViewRight.setVisibility(View.VISIBLE);
        imageViewRight.setVisibility(View.GONE);
        textViewRight.setText(text);

    }

    /**
     * The center slot holds only text; there is no image variant.
     */
    protected void setTextViewCenter(String text) {
        textViewCenter.setVisibility(View.VISIBLE);
        textViewCenter.setText(text);
    }

    /**
     * These getters expose the raw slot views for changes the setters do not cover, such as a
     * click listener on the right slot.
     */
    public RelativeLayout getmRelativeLayoutLeft() {
        return mRelativeLayoutLeft;
    }

    public RelativeLayout getmRelativeLayoutRight() {
        return mRelativeLayoutRight;
    }

    public RelativeLayout getmRelativeLayoutCenter() {
        return mRelativeLayoutCenter;
    }

    public ImageView getImageViewLeft() {
        return imageViewLeft;
    }

    public ImageView getImageViewRight() {
        return imageViewRight;
    }

    public TextView getTextViewLeft() {
        return textViewLeft;
    }

    public TextView getTextViewRight() {
        return textViewRight;
    }

    public TextView getTextViewCenter() {
        return textViewCenter;
    }

    //show dialog
    public void showProgress() {
        // Each call builds a new dialog and overwrites mProgress, so disProgress dismisses only
        // the dialog created last.
        mProgress = new ProgressDialog(this);
        // Touches outside do not dismiss it, but cancelable is left at its default, so the back
        // key still can.
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage(getString(R.string.progressbar_info));
        mProgress.show();
    }

    public void disProgress() {
        // A call before any showProgress does nothing, because mProgress is still null.
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    public void showProgress(String msg) {
        mProgress = new ProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage(msg);
        mProgress.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes this activity from ActivityManager after the default back handling; this runs
        // only on the back key path, not when the left slot calls finish.
        ActivityManager.getInstance().popActivity(this);
    }

    /**
     * Bugtags 生命周期回调
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags is told of resume and pause after the framework's own handling.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to Bugtags first, but the return value comes from normal dispatch, so
        // Bugtags does not change which view consumes the event.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    protected void backToTabActivity() {
        Intent intent = new Intent(this, TabActivity.class);
        // CLEAR_TOP finishes activities above an existing TabActivity in the task, and SINGLE_TOP
        // lets that instance receive the intent in onNewIntent instead of being recreated; if
        // there is none, a new one starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}

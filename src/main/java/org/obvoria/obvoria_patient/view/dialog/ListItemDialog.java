/*
 * Shows a centered dialog with a single-choice ListView, passes the tapped position and its String
 * value to OnSingleChooseListener, and then dismisses. The view and the Dialog exist only after
 * buiider runs. setChooseListAdapter, setDefineDialogCanceable, show and dismiss all use the
 * fields buiider sets, so buiider must come first. Each setter returns this for chaining.
 */
package org.obvoria.obvoria_patient.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.obvoria.obvoria_patient.R;

/**
 * 自定义的单选条目类Dialog
 * 注意使用自定义Dialog需要有配套的条目布局
 */
public class ListItemDialog {

    private Context mContext;
    private Dialog mDefDialog;
    private Display mDisplay;
    private ListView mSingleChooseListView;

    private OnSingleChooseListener mOnSingleChooseListener; // 回调函数

    // 构造函数
    public ListItemDialog(Context context) {
        mContext = context;
        WindowManager winManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = winManager.getDefaultDisplay();
    }

    /**
     * 向DiaLog中的ListView添加适配器
     */
    public ListItemDialog setChooseListAdapter(BaseAdapter sItemAdapter) {
        // mSingleChooseListView is null until buiider has called bindID.
        mSingleChooseListView.setAdapter(sItemAdapter);
        return this;
    }

    // 创建自定义Dialog
    public ListItemDialog buiider() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_single_choose_layout, null);
        // LayoutParams sizes are in raw pixels, so the width is 250 px, not 250 dp.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(param);

        bindID(view);

        // The dialog is created after the views are bound, so its content already carries the item
        // click handler.
        mDefDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDefDialog.setContentView(view);
        mDefDialog.getWindow().setGravity(Gravity.CENTER);

        return this;
    }

    // 绑定控件ID
    private void bindID(View view) {
        mSingleChooseListView = (ListView)view.findViewById(R.id.listview_single_choose);
        mSingleChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
            {
                // The cast requires the adapter's getItem to return a String; any other type
                // throws ClassCastException.
                String value = (String)adapterView.getAdapter().getItem(pos);
                // The listener is optional; the dialog closes after a tap whether or not one is
                // set.
                if (mOnSingleChooseListener != null)
                {
                    mOnSingleChooseListener.onSingleChoose(pos, value);
                }

                dismiss();
            }

        });
    }

    // 设置dialog弹窗是否可被取消
    public ListItemDialog setDefineDialogCanceable(boolean isCanceable) {
        mDefDialog.setCancelable(isCanceable);
        return this;
    }

    // 展示Dialog弹窗
    public ListItemDialog show() {
        mDefDialog.show();
        return this;
    }

    public void dismiss()
    {
        mDefDialog.dismiss();
    }


    /**
     * 给Dialog中条目设置点击事件，方便监听用户选择的内容
     *
     */
    public interface OnSingleChooseListener
    {
        void onSingleChoose(int position, String value);
    }

    /**
     * 设置条目选择后的回调函数
     */
    public void setOnSingleChooseListener(OnSingleChooseListener listener)
    {
        // Can be set before or after buiider, because the click handler reads the field at tap
        // time.
        mOnSingleChooseListener = listener;
    }
}

/*
 * Builds a centred single-choice list dialog. The caller constructs it, calls buiider() to inflate
 * the layout, create the Dialog and wire the ListView, and then sets an adapter and shows it.
 * Tapping a row casts the adapter's item at that position to String, passes the position and text
 * to the registered listener if one is set, and dismisses the dialog. The ListView and the Dialog
 * are created only in buiider(), so setChooseListAdapter, setDefineDialogCanceable, show and
 * dismiss all need buiider() to have run first.
 */
package org.obvoria.obvoria_patient.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.obvoria.obvoria_patient.R;

public class ListItemDialog {
    private Context mContext;
    private Dialog mDefDialog;
    private Display mDisplay;
    private ListView mSingleChooseListView;
    private OnSingleChooseListener mOnSingleChooseListener;

    public ListItemDialog(final Context context) {

        mContext = context;
        WindowManager winManager =
                (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = winManager.getDefaultDisplay();

    }

    /**
     * 设置选择列表的数据源
     *
     * @param adapter
     * @return
     */
    public ListItemDialog setChooseListAdapter(BaseAdapter adapter) {
        mSingleChooseListView.setAdapter(adapter);
        return this;
    }

    /**
     * 获取dialog，设置布局
     *
     * @return
     */
    public ListItemDialog buiider() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_single_choose_layout, null);

        // The width of 250 is a raw pixel value, because LayoutParams sizes are in pixels, so the
        // dialog's width changes with screen density.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                250,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // bindID runs before the Dialog takes the view, so the list and its click handler are
        // ready before the dialog is shown.
        bindID(view);

        mDefDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDefDialog.setContentView(view);

        Window dialogWindow = mDefDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        return this;
    }

    /**
     * 绑定ListView的ID,设置列表项的点击监听事件
     *
     * @param view
     */
    private void bindID(View view) {
        mSingleChooseListView = (ListView) view.findViewById(R.id.listview_single_choose);

        mSingleChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                // Every adapter item must be a String; any other item type makes this cast throw
                // ClassCastException on tap.
                String value = (String) adapterView.getAdapter().getItem(pos);
                if (mOnSingleChooseListener != null) {
                    mOnSingleChooseListener.onSingleChoose(pos, value);
                }
                // The dialog closes on every row tap, whether or not a listener is set.
                dismiss();
            }
        });

    }

    /**
     * 设置dialog可取消
     *
     * @param cancel
     * @return
     */
    public ListItemDialog setDefineDialogCanceable(boolean cancel) {
        mDefDialog.setCancelable(cancel);
        return this;
    }

    /**
     * 显示dialog
     *
     * @return
     */
    public ListItemDialog show() {
        mDefDialog.show();
        return this;
    }

    /**
     * 将dialog取消显示
     */
    public void dismiss() {
        mDefDialog.dismiss();
    }

    /**
     * listview中的每一项被点击时间的监听事件
     */
    public interface OnSingleChooseListener {
        /**
         * which is the tapped row's position, and p is that row's item as returned by the adapter.
         */
        void onSingleChoose(int which, String p);

    }

    /**
     * 为listview的布局文件中每项设置监听事件
     *
     * @param l
     */
    public void setOnSingleChooseListener(OnSingleChooseListener l) {
        mOnSingleChooseListener = l;
    }


}

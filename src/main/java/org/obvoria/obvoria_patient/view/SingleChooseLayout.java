/*
 * A labelled single-choice row: it shows a tip label, the current choice and an arrow, and opens a
 * ListItemDialog of strings when tapped. The choice is kept two ways: as display text, and as a
 * flag string in mResultStr. In that string, the character after the leading one at index i+1 is
 * '1' when item i is chosen. setItemData must run before taps do anything, because it builds the
 * adapter and dialog. It also fills the data list that setSelectedString reads.
 */
package org.obvoria.obvoria_patient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.util.DisplayUtils;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import org.obvoria.obvoria_patient.view.dialog.ListItemDialog;

/**
 * 
 * 单选控件
 *
 */
public class SingleChooseLayout extends RelativeLayout implements android.view.View.OnClickListener {

	private int nameMarginLeft = 0;

    private TextView tipName;

    private String name;

    /**
     * Flag string: index 0 is a leading character and index i+1 holds the '0' or '1' flag for item
     * i.
     */
    private StringBuilder mResultStr;

    /**
     * Set to true after the first pick made through the dialog; setSelectedString does not set it.
     */
    public boolean hasChooseItem;

    private List<String> data;

    private TextView chooseResultName;

    private String resultName;

    private int nameColor;

    private ListItemDialog mSingleChooseDialog;
   
    private boolean clickable;

    private Context mContext;

    private OnItemChooseListener mOnItemChooseListener;
    
    private ImageView arrowIcon;

    /**
     * Index into mResultStr, not into data, of the flag currently set to '1', or -1 when none is
     * known.
     */
    private int mlastSelectedindex;
    
    private SingleChooseAdapter mAdapter;
    
    private Drawable rightRow;
    
    public interface OnItemChooseListener {
        /**
         * 监听选择
         * @param position 选中的索引
         * @param value 选中的值
         */
        void onItemChoose(int position, String value);
    }

    public void setTipName(int resId) {
        tipName.setText(resId);
    }

    public void setTipName(String resId) {
        tipName.setText(resId);
    }

    /**
     * Changes only the shown text and keeps it when the argument is empty; the resultName field
     * and getResultName are left as they were.
     */
    public void setResultName(String resId) {
        chooseResultName.setText(TextUtils.isEmpty(resId) ? chooseResultName.getText() : resId);
    }
    
    /**
     * Turns a null resultName into "" and stores it, so callers never receive null.
     */
    public String getResultName() {
        if(resultName==null){
            resultName ="";
        }
        return resultName;
    }
    
    
    public String getResultStr(){
        return mResultStr.toString();
    }

    public void setOnItemChooseListener(OnItemChooseListener onItemChooseListener) {
        mOnItemChooseListener = onItemChooseListener;
    }

    public void setSelectSimpleName(String name) {
        chooseResultName.setText(name);
    }
    
    /**
     * Restores a saved flag string. For example, "0010" gives mlastSelectedindex 2 (the search
     * starts at index 1) and selectStr "010", so data.get(1) is shown. If there is no '1', or the
     * lookup throws (for example, data not yet set), the view is hidden. isSee true then forces it
     * visible again, while false only hides the arrow.
     */
    public void setSelectedString(String str,Boolean isSee) {
       if(str!=null){
           mResultStr = new StringBuilder(str);
           mlastSelectedindex = str.indexOf("1", 1);
           String selectStr = str.substring(1);
           try{
               if(!selectStr.contains("1")){
                   this.setVisibility(View.GONE);
               }
               int selectindex =selectStr.indexOf("1");
               if(selectindex>-1){
                   chooseResultName.setText(data.get(selectindex));
               }
           }catch(Exception e){
               this.setVisibility(View.GONE);
               e.printStackTrace();
           }
           if(isSee){
               this.setVisibility(View.VISIBLE);
           }else{
               arrowIcon.setVisibility(View.INVISIBLE);
           }
       }   
    }
    
    public SingleChooseLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor reads XML attributes, by index: 0 margin, 1 label, 2 label color, 3
     * arrow drawable, 4 initial result. init runs after so initTipName can use them.
     */
    public SingleChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleChooseLayout);
        nameMarginLeft = (int) typedArray.getDimension(0, 0);
        name = typedArray.getString(1);
        nameColor = typedArray.getColor(2, 0);
        resultName = typedArray.getString(4);
        rightRow = typedArray.getDrawable(3);
        typedArray.recycle();
        init(context);
    }

    public SingleChooseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The flag string starts from CommonParameter.SINGLE_RESULT with no known selection. The
     * layout must be inflated and tipName and arrowIcon found before initTipName uses them.
     */
    private void init(Context context) {
        clickable = true;
        mContext = context;
        mResultStr = new StringBuilder(CommonParameter.SINGLE_RESULT);
        mlastSelectedindex = -1;

        LayoutInflater.from(context).inflate(R.layout.single_choose_tip_layout, this, true);
        tipName = (TextView) findViewById(R.id.tip_name);     
        arrowIcon = (ImageView) findViewById(R.id.arrow_icon);
        initTipName();
        chooseResultName = (TextView) findViewById(R.id.txt_single_choose_name);
        chooseResultName.setText(TextUtils.isEmpty(resultName) ? chooseResultName.getText() : resultName);
        chooseResultName.setTextColor(getResources().getColor(R.color.font_black_d));
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.singlechoose_layout);
        // The inner layout, the result text and this view all route taps to onClick, so any of
        // them opens the dialog.
        relativeLayout.setOnClickListener(this);
        chooseResultName.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    private void initTipName() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int defaultMargin =DisplayUtils.dp2px(mContext, 32);
        // A margin of 0, which is also the unset default, falls back to 32dp. Likewise, a color of
        // 0 falls back to font_blue and a missing drawable to arrow_gray_icon.
        int margin = nameMarginLeft != 0 ? nameMarginLeft : defaultMargin;
        layoutParams.setMargins(margin, 0, 0, 0);
        tipName.setLayoutParams(layoutParams);
        tipName.setGravity(Gravity.CENTER);
        tipName.setText(TextUtils.isEmpty(name) ? tipName.getText() : name);
        tipName.setTextColor(nameColor == 0 ? getResources().getColor(R.color.font_blue) : nameColor);
        arrowIcon.setImageDrawable(rightRow == null ? getResources().getDrawable(R.drawable.arrow_gray_icon) : rightRow);
    }

    /**
     * Each call builds a fresh adapter and dialog, replacing the old ones. The flag string and
     * mlastSelectedindex are not reset, so they must still fit the new list.
     */
    public void setItemData(List<String> data, int layoutResId) {
        this.data = data;
        mAdapter = new SingleChooseAdapter(mContext, layoutResId);
        mAdapter.addAll(data);
        mSingleChooseDialog = new ListItemDialog(mContext);
        mSingleChooseDialog.buiider().setDefineDialogCanceable(true).setChooseListAdapter(mAdapter).setOnSingleChooseListener(new ListItemDialog.OnSingleChooseListener() {
            @Override
            public void onSingleChoose(int position, String value) {
                // Only the previously selected index is cleared. mlastSelectedindex starts
                // at -1 and setSelectedString sets it from the flag string it receives.
                if(mlastSelectedindex!=-1){
                    mResultStr.replace(mlastSelectedindex, mlastSelectedindex+1, "0");
                }
                // The +1 skips the leading character. Picking position 2, for example, sets index
                // 3 to '1'.
                mlastSelectedindex = position +1;
                mResultStr.replace(mlastSelectedindex, mlastSelectedindex+1, "1");
                chooseResultName.setText(value);
                // The text color changes from the initial font_black_d to font_black_a to mark a
                // real pick.
                chooseResultName.setTextColor(getResources().getColor(R.color.font_black_a));
                resultName=value;
                if (mOnItemChooseListener != null) {
                    mOnItemChooseListener.onItemChoose(position, value);
                }
                hasChooseItem = true;
            }
        });
    }
    /**
     * Stores the flag used by onClick instead of calling super, so the view's own clickable state
     * is untouched.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void onClick(View view) {
        // Taps before setItemData, or after setClickable(false), do nothing.
        if (clickable && mSingleChooseDialog != null) {
            mSingleChooseDialog.show();
        }
    }
    
    /**
     * 单选按钮list布局Adapter
     *
     */
    public class SingleChooseAdapter extends QuickAdapter<String> {

        public SingleChooseAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, String value) {
          helper.setText(R.id.txt_single_choose, value);  
        }
    }
}

/*
 * A labelled row that opens a single-choice list dialog and records the choice in two forms: the
 * shown text (resultName) and a flag string mResultStr, where character pos+1 is "1" for the
 * chosen item and character 0 is a prefix that the selection logic never touches. A constructor
 * inflates the row layout through one of the init methods. setItemData then builds the adapter and
 * the ListItemDialog whose callback updates both forms and notifies the listener. Clicks open that
 * dialog. setSelectedString restores a saved flag string and decides visibility. getResultId maps
 * resultName back to an id through valueToId.
 */
package org.obvoria.obvoria_patient.view.customview;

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

import java.util.HashMap;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.util.DisplayUtils;
import org.obvoria.obvoria_patient.util.LogUtils;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

/**
 *    单选控件（简单快速填写）
 */
public class SingleChooseLayout extends RelativeLayout implements View.OnClickListener {
    private String TAG=getClass().getSimpleName();

    private OnItemChooseListener mOnItemChooseListener;
    private Context mContext;

    private ImageView arrowIcon;

    /**
     * Option labels from setItemData; setSelectedString reads the shown text from this list by the
     * index of the "1" flag.
     */
    private List<String> data;

    //tip name左边距
    private int nameMarginLeft=0;
    //名字（请选择）
    private String name;
    //名字颜色
    private int nameColor;
    /**
     * Only checked for null in initTipName, to pick between two built-in arrow drawables; the
     * drawable itself is not displayed.
     */
    private Drawable rightRow;
    /**
     * Index into mResultStr of the currently set "1" flag, or -1 when nothing is selected; it is
     * the list position plus one.
     */
    private int mlastSelectedindex;
    /**
     * Starts as CommonParameter.SINGLE_RESULT, and one character per option is switched between
     * "0" and "1" in place.
     */
    private StringBuilder mResultStr;
    private int diseaseId;
    private int resultId;
    private TextView tipName,chooseResultName;
    private  ListItemDialog mSingleChooseDialog;
    private String resultName;

    /**
     * Set through the overridden setClickable and checked in onClick; it does not change the
     * View's own clickable state.
     */
    private boolean clickable;//是否可被点击
    private SingleChooseAdapter mAdapter;
    /**
     * Label-to-id map that getResultId needs; it is only filled by the three-argument setItemData.
     */
    public HashMap<String,Integer> valueToId;



    /**
     * 获取受疾病制约的选项
     * @return
     */
    public int getDiseaseId() {
        return diseaseId;
    }

    /**
     * 设置制约此布局的因素
     */
    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    public SingleChooseLayout(Context context) {
        super(context);
        init(context);
    }

    public SingleChooseLayout(Context context, int diseaseId) {
        super(context);
        init(context);
        this.diseaseId=diseaseId;
    }
    public SingleChooseLayout(Context context, int diseaseId, int resId) {
        super(context);
        init(context,resId);
        this.diseaseId=diseaseId;
    }

    /**
     * The styled attributes are read before init so that initTipName and the result text already
     * see name, colour, margin and resultName.
     */
    public SingleChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SingleChooseLayout);
        nameMarginLeft = (int) ta.getDimension(0, 0);
        name = ta.getString(1);
        nameColor = ta.getColor(2, 0);
        resultName = ta.getString(4);
        rightRow=ta.getDrawable(3);
        ta.recycle();
        init(context);
    }

    /**
     * Styled attributes are not read here, so the label keeps its defaults.
     */
    public SingleChooseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public SingleChooseLayout(Context context, AttributeSet attrs, int defStyleAttr,int resId) {
        super(context, attrs, defStyleAttr);
        init(context,resId);
    }

    /**
     * 使用指定布局初始化
     * @param context
     * @param resId
     */
    private void init(Context context, int resId) {
        // Unlike init(Context), this variant skips initTipName, so the label keeps whatever the
        // given layout defines.
        clickable=true;
        mContext=context;
        mResultStr=new StringBuilder(CommonParameter.SINGLE_RESULT);

        //表示没有被选择过
        mlastSelectedindex=-1;
        LayoutInflater.from(context).inflate(resId,this, true);
        //初始化控件
        tipName=(TextView) findViewById(R.id.tip_name);

        arrowIcon=(ImageView)findViewById(R.id.arrow_icon);

        chooseResultName=(TextView) findViewById(R.id.txt_single_choose_name);
        // resultName is still null on every path that reaches this line, so the layout's own text
        // stays.
        chooseResultName.setText(TextUtils.isEmpty(resultName) ? chooseResultName.getText() : resultName);
        //初始化控件事件
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.singlechoose_layout);
        relativeLayout.setOnClickListener(this);chooseResultName.setOnClickListener(this);
        // The outer row, the inner layout and the result text all open the same dialog through
        // onClick.
        setOnClickListener(this);
    }

    private void init(Context context) {
        clickable=true;
        mContext=context;
        mResultStr=new StringBuilder(CommonParameter.SINGLE_RESULT);

        //表示没有被选择过
        mlastSelectedindex=-1;
        LayoutInflater.from(context).inflate(R.layout.single_choose_layout,this, true);
        //初始化控件
        tipName=(TextView) findViewById(R.id.tip_name);

        arrowIcon=(ImageView)findViewById(R.id.arrow_icon);
        initTipName();

        chooseResultName=(TextView) findViewById(R.id.txt_single_choose_name);
        chooseResultName.setText(TextUtils.isEmpty(resultName) ? chooseResultName.getText() : resultName);
        //初始化控件事件
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.singlechoose_layout);
        relativeLayout.setOnClickListener(this);chooseResultName.setOnClickListener(this);
        setOnClickListener(this);
    }


    /**
     * 初始化tip name
     */
    private void initTipName() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // With no margin attribute, the left margin falls back to 32dp converted to pixels.
        params.setMargins(nameMarginLeft == 0 ? DisplayUtils.dp2px(mContext, 32) : nameMarginLeft, 0, 0, 0);
        tipName.setLayoutParams(params);
        tipName.setGravity(Gravity.CENTER);
        tipName.setText(TextUtils.isEmpty(name)?tipName.getText():name);
        // A colour of 0 (attribute missing) falls back to R.color.font_blue.
        tipName.setTextColor(nameColor == 0 ? getResources().getColor(R.color.font_blue) : nameColor);
        // The white arrow is used when no arrow drawable was given in XML, otherwise the normal
        // arrow.
        arrowIcon.setImageDrawable(rightRow == null ? getResources().getDrawable(R.drawable.arrow_icon_white) : getResources().getDrawable(R.drawable.arrow_icon));
    }




    /**
     * 初始化dialog的数据源
     * @param data
     */
    public void setItemData(final List<String> data, int resId){
        // Each call replaces the adapter and the dialog, so a listener registered earlier still
        // works but the old dialog is dropped.
        this.data=data;
        mAdapter=new SingleChooseAdapter(mContext,resId);
        mAdapter.addAll(data);

        mSingleChooseDialog = new ListItemDialog(mContext);
        mSingleChooseDialog.buiider().setDefineDialogCanceable(true).setChooseListAdapter(mAdapter).setOnSingleChooseListener(new ListItemDialog.OnSingleChooseListener() {
            // Keeps one "1" in the flag string: the old flag is reset, then pos+1 is set. Example:
            // picking pos 2 after pos 0 puts "0" at index 1 and "1" at index 3.
            @Override
            public void onSingleChoose(int pos, String value) {
                //把上一次选择的位置为0
                if (mlastSelectedindex!=-1){
                    mResultStr.replace(mlastSelectedindex,mlastSelectedindex+1,"0");
                }
                mlastSelectedindex=pos+1;
                mResultStr.replace(mlastSelectedindex, mlastSelectedindex + 1, "1");


                chooseResultName.setText(value);
                resultName = value;
                if (mOnItemChooseListener!=null){
                    mOnItemChooseListener.onItemChoose(pos,value);
                }

            }
        });
    }

    /**
     *
     * @param data 选项数据
     * @param hashMap 名字+值
     * @param resId Item布局
     */
    public void setItemData(final List<String> data,HashMap<String,Integer> hashMap,int resId){
        // Same as the two-argument overload, but also stores the label-to-id map that getResultId
        // reads.
        this.data=data;
        valueToId=hashMap;

        mAdapter=new SingleChooseAdapter(mContext,resId);
        mAdapter.addAll(data);

        mSingleChooseDialog = new ListItemDialog(mContext);
        mSingleChooseDialog.buiider().setDefineDialogCanceable(true).setChooseListAdapter(mAdapter).setOnSingleChooseListener(new ListItemDialog.OnSingleChooseListener() {
            @Override
            public void onSingleChoose(int pos, String value) {
                //把上一次选择的位置为0
                if (mlastSelectedindex!=-1){
                    mResultStr.replace(mlastSelectedindex,mlastSelectedindex+1,"0");
                }
                mlastSelectedindex=pos+1;
                mResultStr.replace(mlastSelectedindex, mlastSelectedindex + 1, "1");


                chooseResultName.setText(value);
                resultName = value;
                if (mOnItemChooseListener!=null){
                    mOnItemChooseListener.onItemChoose(pos,value);
                }

            }
        });
    }

    /**
     * Item选择监听器
     */
    public interface OnItemChooseListener{
        void onItemChoose(int pos,String data);
    }
    public void setOnItemChooseListener(OnItemChooseListener onItemChooseListener){
        mOnItemChooseListener=onItemChooseListener;
    }

    public void setTipName(int string){
        tipName.setText(string);
    }
    public void setTipName(String string){
        tipName.setText(string);
    }
    public void setResultName(String resultName){
        this.resultName = resultName;
        chooseResultName.setText(TextUtils.isEmpty(resultName) ? chooseResultName.getText() : resultName);
    }

    /**
     * A null result is turned into "" and stored, so callers always get a non-null string.
     */
    public String getResultName(){
        if (resultName==null){
            resultName="";
        }
        return resultName;
    }

    /**
     * 获取选中的结果
     */
    public String getResultStr(){
        return mResultStr.toString();
    }

    /**
     * 获取选中的resultid
     */
    public int getResultId(){
        LogUtils.d(TAG,"getResultId()",resultName);
        resultId=valueToId.get(resultName);
        return  resultId;
    }

    /**
     * 设置resultid
     */
    public void setResultId(int resultId){
        LogUtils.d(TAG,"getResultId()",resultName);
        this.resultId=resultId;
    }
    //设置选中后显示的简洁名字
    public void setSelectSimpleName(String name ){
        chooseResultName.setText(name);
    }


    /**
     * Replaces the flag string with str and shows the flagged item. Example: "0010" gives str1
     * "010", i = 1, mlastSelectedindex = 2 and the text data.get(1). When nothing after character
     * 0 is "1", or the lookup throws (data not set yet), the row is hidden. With see true the row
     * is then made visible again anyway, otherwise only the arrow is hidden. An empty str only
     * replaces the flag string.
     */
    public void setSelectedString(String str,Boolean see){
        if(str!=null){
            StringBuilder stringBuilder=new StringBuilder(str);
            mResultStr = stringBuilder;
            if(str.length()>=1){
                String str1=str.substring(1);

                try {

                    if(!str1.contains("1")){
                        setVisibility(View.GONE);
                        LogUtils.d(TAG,"bvvvvv");
                    }
                    int i=str1.indexOf("1");
                    mlastSelectedindex = i > -1 ? i + 1 : -1;
                    LogUtils.d(TAG, i+"333333333333333333333");
                    if(i>-1){
                        chooseResultName.setText(data.get(i));

                    }

                } catch (Exception e) {
                    LogUtils.d(TAG,"bvvvvvtt");
                    setVisibility(View.GONE);
                    e.printStackTrace();
                }
                if(see)
                    setVisibility(VISIBLE);
                else
                    arrowIcon.setVisibility(INVISIBLE);

            }
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * 初始化dialog的adapter
     */
    public class SingleChooseAdapter extends QuickAdapter<String> {

        public SingleChooseAdapter(Context context, int resId) {
            super(context,resId );
        }

        @Override
        protected void convert(BaseAdapterHelper helper, String data) {
            helper.setText(R.id.txt_single_choose, data);
        }
    }



    @Override
    public void onClick(View v) {
        if (clickable){
            if (mSingleChooseDialog==null){
                return;
            }
            mSingleChooseDialog.show();
        }
    }
}

/*
 * A simple-entry row made of a label, an EditText, a unit label and a checkbox, where the checkbox
 * tracks whether the row counts as selected. Tapping the row toggles the checkbox and hides the
 * keyboard. Typing checks the box when the text is non-blank and unchecks it when it is blank. The
 * public isSelected field mirrors the checkbox through its change listener. Results are read out
 * as text with or without CommonParameter.SEPERATOR, and the set methods restore saved text and
 * hide the row when nothing was filled in unless isSee is true.
 */
package org.obvoria.obvoria_patient.view.customview;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.util.KeyboardUtils;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.util.LogUtils;

/**
 *    简单填写的输入型布局，点击整个条目切换复选框的选中状态
 */
public class SingleInputInfoLayout extends LinearLayout {
    private String TAG = getClass().getSimpleName();



    private TextView txtTipName,txtUnit;
    private EditText editTextInputInfo;
    private CheckBox cbInputInfo;
    /**
     * Kept equal to the checkbox state by the listeners in initListener; callers read it directly.
     */
    public boolean isSelected;
    private int diseaseId;

    public int getDiseaseId() {
        return  diseaseId;
    }
    public void setDiseaseId(int id) {
        this.diseaseId=id;
    }

    /**
     * Updated by getResultStr to record whether the text was empty.
     */
    private boolean isEmpty;

    public SingleInputInfoLayout(Context context) {
        super(context);
        init(context);
    }
    public SingleInputInfoLayout(Context context,int id) {
        super(context);
        init(context);
        diseaseId=id;
    }

    public SingleInputInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleInputInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.single_inputinfo_layout, this, true);
        txtTipName=(TextView) findViewById(R.id.txt_tip_name);
        txtUnit =(TextView) findViewById(R.id.txt_unit);
        editTextInputInfo=(EditText)findViewById(R.id.edit_inputinfo);
        cbInputInfo=(CheckBox) findViewById(R.id.cb_inputinfo);

        // The context must be an Activity, because the row's click handler hides the keyboard
        // through it.
        initListener((Activity) context);
    }


    private void initListener(final Activity activity){
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new KeyboardUtils().hideKeyboard(activity);
                if (cbInputInfo.isChecked()){
                    cbInputInfo.setChecked(false);
                }else {
                    cbInputInfo.setChecked(true);
                }
                // The checkbox listener has already set isSelected, so this assignment repeats the
                // same value.
                isSelected=cbInputInfo.isChecked();
            }
        });
        // super is called because the overridden setClickable only toggles checkbox visibility and
        // would not make the row clickable.
        super.setClickable(true);
        cbInputInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSelected=isChecked;
            }
        });
        editTextInputInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only whitespace counts as empty, so "  " unchecks the box while "5" checks it.
                if (editTextInputInfo.getText().toString().trim().equals("")){
                    cbInputInfo.setChecked(false);
                    isSelected=false;
                }else {
                    cbInputInfo.setChecked(true);
                    isSelected=true;
                }
            }
        });
    }

    /**
     * 设置复选框是否可见
     * @param clickable
     */
    @Override
    public void setClickable(boolean clickable) {
        cbInputInfo.setVisibility(clickable?VISIBLE:GONE);
    }

    public void setTxtTipName(int id){
        txtTipName.setText(id);
    }
    public void setUnitName(int id){
        txtUnit.setText(id);
    }
    public void setTxtTipName(String id){
        txtTipName.setText(id);
    }
    public void setUnitName(String id){
        txtUnit.setText(id);
    }

    public void hideUnit(){
        txtUnit.setVisibility(GONE);
    }
    public void showUnit(){
        txtUnit.setVisibility(VISIBLE);
    }



    /**
     * 获取填写的结果
     * @return
     */
    public String getResultStr(){
        // Always appends the separator, so an empty field still yields the bare separator.
        isEmpty = editTextInputInfo.getText().toString().isEmpty();
        return editTextInputInfo.getText().toString()+CommonParameter.SEPERATOR;
    }

    /**
     * 获取不带分隔符的输入结果
     * @return
     */
    public String getResultStrNoSeperator(){
        return editTextInputInfo.getText().toString();
    }

    /**
     * 设置结果,填写了数据才显示出来
     * @param str
     */
    public void setEditTextInputInfo(String str,boolean isSee){
        LogUtils.d(TAG,str+"sssesssesss");
        // With empty input and isSee true, visibility is left as it is.
        if(str==null||str.equals("")){
            if(!isSee)
                setVisibility(GONE);

        }
        else{
            setVisibility(VISIBLE);
            editTextInputInfo.setText(str);
            // In read-only mode (isSee false) filled text can no longer be focused for editing.
            if(!isSee)
                editTextInputInfo.setFocusable(false);
        }
    }

    /**
     * 设置结果里面包含复选框的值
     * @param str
     */
    public void setResultStr(String str,Boolean isSee){
        // A null str throws here and is caught, which hides the row before the isSee check runs.
        try {
            if(str.equals(""))
            {
                if (!isSee)
                    SingleInputInfoLayout.this.setVisibility(View.GONE);
                // Returns early, so the isSee branch below is not reached for empty input.
                return;
            }
            // split takes a regular expression, and only the first piece is shown; the checkbox
            // part of the saved value is not applied.
            String res[]=str.split(CommonParameter.SEPERATOR);
            if(res.length!=0){
                editTextInputInfo.setText(res[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SingleInputInfoLayout.this.setVisibility(View.GONE);
        }

        if (isSee){
            setVisibility(View.VISIBLE);}
    }

    public void setEditTextClickable(boolean bool){
        if (bool){
            editTextInputInfo.setClickable(true);
            editTextInputInfo.setFocusable(true);
        }else {
            editTextInputInfo.setClickable(false);
            editTextInputInfo.setFocusable(false);
        }
    }
}

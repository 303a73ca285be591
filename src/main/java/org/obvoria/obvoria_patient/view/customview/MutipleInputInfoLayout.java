/*
 * A vertical group with a title whose child input rows are combined into one string. getResultStr
 * concatenates, in child order, each SingleInputInfoLayout's text without a separator and each
 * TimePickerUseDialogLayout value that is not zero. Children of other types are skipped.
 */
package org.obvoria.obvoria_patient.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.constant.CommonParameter;

public class MutipleInputInfoLayout extends LinearLayout {
    private StringBuilder resultStr;
    private TextView mutipleName;
    private int diseaseId;


    public MutipleInputInfoLayout(Context context, AttributeSet attr, int defStyleAtte) {
        super(context, attr, defStyleAtte);
        init(context);
    }

    public MutipleInputInfoLayout(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public MutipleInputInfoLayout(Context context, int diseaseId) {
        super(context);
        init(context);
        this.diseaseId = diseaseId;
    }

    public MutipleInputInfoLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        // getResultStr clears the buffer before building, so neither this template nor text added
        // by setResultStr is ever returned.
        resultStr = new StringBuilder(CommonParameter.MUTIPLE_RESULT);
        this.setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.mutiple_input_layout, this, true);
        mutipleName = (TextView) findViewById(R.id.txt_mutiple_name);
        this.setOrientation(VERTICAL);
    }

    public void setResultStr(String s){
        // Appends to the buffer, but the next getResultStr call clears it first.
        resultStr.append(s);
    }

    public String getResultStr(){
        // The buffer is emptied in place so that the result reflects only the current children.
        resultStr.delete(0, resultStr.length());
        int chindCount = this.getChildCount();
        SingleInputInfoLayout tmp;
        TimePickerUseDialogLayout tmpTime;
        for(int i = 0;i<chindCount;i++){
            View tmpBase=this.getChildAt(i);
            if(tmpBase instanceof SingleInputInfoLayout) {
                tmp = (SingleInputInfoLayout) tmpBase;
                // StringBuilder appends a null return from getResultStrNoSeperator as the text
                // "null".
                resultStr.append(tmp.getResultStrNoSeperator());
            }
            else if(tmpBase instanceof TimePickerUseDialogLayout){
                tmpTime = (TimePickerUseDialogLayout) tmpBase;
                // Zero counts as "no value". For example, picker values 3 and 0 in order add only
                // "3".
                if(tmpTime.getValue()!=0)resultStr.append(tmpTime.getValue());
            }

        }
        return resultStr.toString();
    }

    public int  getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    public void setMutipleName(int s) {
        mutipleName.setText(s);
    }

    public void setMutipleName(String s) {
        mutipleName.setText(s);
    }

}

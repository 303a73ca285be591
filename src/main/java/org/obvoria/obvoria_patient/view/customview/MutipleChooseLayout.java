/*
 * A vertical group with a title and an expand icon, whose child option rows are added by callers.
 * getResultStr encodes the group as a string. It starts from CommonParameter.MUTIPLE_RESULT,
 * writes "1" at the index of each selected checkbox or each dialog picker holding ids, and appends
 * text from input rows. A character's index equals the child's index in this layout, counting the
 * children added by the inflate call in init. Tapping the icon flips isExpand and hides or shows
 * every child of a known row type.
 */
package org.obvoria.obvoria_patient.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.util.LogUtils;

public class MutipleChooseLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Caps how many children getResultStr inspects. The field is static and non-final, so a change
     * affects every instance.
     */
    public static int MAX_CHOCIES = 20;
    private String TAG = getClass().getSimpleName().toString();
    private StringBuilder resultStr;
    private TextView mutipleName;
    private ImageView imgExpand;
    private boolean isExpand;
    private boolean clickable;
    private ArrayList<SingleCheckboxLayout> checkboxLayouts;
    private int diseaseId;


    public MutipleChooseLayout(Context context, AttributeSet attr, int defStyleAtte) {
        super(context, attr, defStyleAtte);
        init(context);
    }

    public MutipleChooseLayout(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public MutipleChooseLayout(Context context, int diseaseId) {
        super(context);
        init(context);
        this.diseaseId = diseaseId;
    }

    public MutipleChooseLayout(Context context) {
        super(context);
        init(context);
    }

    public int getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    private void init(Context context) {
        // This template is rebuilt on each getResultStr call, so the value set here is never
        // returned.
        resultStr = new StringBuilder(CommonParameter.MUTIPLE_RESULT);

        this.setOrientation(VERTICAL);
        // The layout is inflated into this view, so its content becomes the first child or
        // children and takes the lowest indexes in getResultStr and foldingAllItems.
        LayoutInflater.from(context).inflate(R.layout.mutiple_choose_layout, this, true);
        isExpand = true;
        clickable = true;
        mutipleName = (TextView) findViewById(R.id.txt_mutiple_name);
        imgExpand = (ImageView) findViewById(R.id.img_expand);

        imgExpand.setOnClickListener(this);


    }


    public String getResultStr() {
        SingleCheckboxLayout tmp;
        MultiChooseUseDialogLayout tmpTimePicker;
        SingleInputInfoLayout tmpInput;
        // StringBuilder.replace needs i to be no greater than the current length. If the template
        // has length 5, a selected child at index 5 appends "1", and one at index 6 throws
        // StringIndexOutOfBoundsException.
        resultStr = new StringBuilder(CommonParameter.MUTIPLE_RESULT);
        int neededLength = this.getChildCount();
        for (int i = 0; i < neededLength && i < MAX_CHOCIES; i++) {
            if (this.getChildAt(i) instanceof SingleCheckboxLayout) {
                tmp = (SingleCheckboxLayout) this.getChildAt(i);
                if (tmp.isSeletected()) {
                    resultStr.replace(i, i + 1, "1");
                }
            } else if (this.getChildAt(i) instanceof MultiChooseUseDialogLayout) {
                tmpTimePicker = (MultiChooseUseDialogLayout) this.getChildAt(i);
                // This reads resultIdList, which only getResultIdList fills, so a picker counts as
                // chosen only after its getResultIdList has run.
                if (tmpTimePicker.resultIdList.size() != 0) {
                    resultStr.replace(i, i + 1, "1");
                }
            } else if (this.getChildAt(i) instanceof SingleInputInfoLayout) {
                tmpInput = (SingleInputInfoLayout) this.getChildAt(i);
                if (tmpInput.getResultStrNoSeperator() != null && !TextUtils.isEmpty(tmpInput.getResultStrNoSeperator())) {
                    // Input text goes at the end rather than at index i, so it follows the
                    // template and any input text appended earlier.
                    resultStr.append(tmpInput.getResultStrNoSeperator());
                }

            }
        }
        return resultStr.toString();
    }

    @Override
    public void onClick(View view) {
        // Taps on the icon do nothing while the layout is not clickable.
        if (clickable) {
            foldingAllItems();
            // The icon reflects the new state: after folding, a true isExpand shows all_expand.
            if (isExpand) {
                imgExpand.setImageResource(R.drawable.all_expand);
            } else {
                imgExpand.setImageResource(R.drawable.all_unexpand);
            }
        }
    }

    public void setImgExpandVisibility(boolean b){
        imgExpand.setVisibility(b?VISIBLE:INVISIBLE);
    }

    public void foldingAllItems() {
        // The state is toggled before any child is touched. Because init sets isExpand to true,
        // the first call hides the rows. Children of other types, including the inflated header,
        // keep their visibility. Nested MutipleChooseLayout children are hidden as a whole, and
        // their own isExpand is not changed.
        isExpand = !isExpand;
        int neededLength = this.getChildCount();
        SingleCheckboxLayout tmp0;
        SingleChooseLayout tmp1;
        MultiChooseUseDialogLayout tmp2;
        SingleInputInfoLayout tmp3;
        MutipleChooseLayout tmp4;
        MutipleInputInfoLayout tmp5;
        for (int i = 0; i < neededLength; i++) {
            if (this.getChildAt(i) instanceof SingleCheckboxLayout) {
                tmp0 = (SingleCheckboxLayout) this.getChildAt(i);
                if (isExpand) {
                    tmp0.setVisibility(VISIBLE);
                } else {
                    tmp0.setVisibility(GONE);
                }
            } else if (this.getChildAt(i) instanceof SingleInputInfoLayout) {
                tmp3 = (SingleInputInfoLayout) this.getChildAt(i);
                if (isExpand) {
                    tmp3.setVisibility(VISIBLE);
                } else {
                    tmp3.setVisibility(GONE);
                }
            } else if (this.getChildAt(i) instanceof MutipleChooseLayout) {
                tmp4 = (MutipleChooseLayout) this.getChildAt(i);
                if (isExpand) {
                    tmp4.setVisibility(VISIBLE);
                } else {
                    tmp4.setVisibility(GONE);
                }
            } else if (this.getChildAt(i) instanceof MultiChooseUseDialogLayout) {
                tmp2 = (MultiChooseUseDialogLayout) this.getChildAt(i);
                if (isExpand) {
                    tmp2.setVisibility(VISIBLE);
                } else {
                    tmp2.setVisibility(GONE);
                }
            } else if (this.getChildAt(i) instanceof MutipleInputInfoLayout) {
                tmp5 = (MutipleInputInfoLayout) this.getChildAt(i);
                if (isExpand) {
                    tmp5.setVisibility(VISIBLE);
                } else {
                    tmp5.setVisibility(GONE);
                }
            } else if (this.getChildAt(i) instanceof SingleChooseLayout) {
                tmp1 = (SingleChooseLayout) this.getChildAt(i);
                if (isExpand) {
                    tmp1.setVisibility(VISIBLE);
                } else {
                    tmp1.setVisibility(GONE);
                }
            } else if (this.getChildAt(i) instanceof SingleInputInfoLayout) {
                tmp3 = (SingleInputInfoLayout) this.getChildAt(i);
                if (isExpand) {
                    tmp3.setVisibility(VISIBLE);
                } else {
                    tmp3.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void setClickable(boolean b) {
        this.clickable = b;
        // INVISIBLE keeps the icon's space in the layout. As in the other rows, super is not
        // called, so only this flag gates icon taps.
        imgExpand.setVisibility(clickable?VISIBLE:INVISIBLE);
        LogUtils.d(TAG, "qqqqqq MutipleChooseLayout " + this.getChildCount());
    }

    public void setIsExpand(boolean isExpand) {
        // Only the icon changes here; isExpand and the children's visibility stay as they are.
        if (isExpand) {
            imgExpand.setImageResource(R.drawable.all_expand);
        } else {
            imgExpand.setImageResource(R.drawable.all_unexpand);
        }
    }

    public void setMutipleName(int s) {
        mutipleName.setText(s);
    }

    public void setMutipleName(String s) {
        mutipleName.setText(s);
    }


}

/*
 * A tappable option row with a check icon and a label that tracks its own selected flag. A tap on
 * the selected area toggles the flag and the icon. It then keeps the option labelled "无" exclusive
 * among the SingleCheckboxLayout siblings in the same parent: toggling "无" clears every other
 * sibling, and toggling any other option clears "无". Parents such as MutipleChooseLayout and
 * MultiChooseUseDialogLayout's dialog list read the flag through isSeletected.
 */
package org.obvoria.obvoria_patient.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.util.LogUtils;

public class SingleCheckboxLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * The icon is public, so code that changes it directly bypasses isSelected, and the icon and
     * the flag can then disagree.
     */
    public ImageView imgSeletected;
    private boolean isNull;
    private boolean isSelected;
    private TextView chooseName;
    private View seletctedView;
    private boolean clickable;
    private int diseaseId;

    public int getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    public SingleCheckboxLayout(Context context) {

        super(context);
        init(context);
    }
    public SingleCheckboxLayout(Context context, int diseaseId) {

        super(context);
        init(context);
        this.diseaseId = diseaseId;
    }

    public SingleCheckboxLayout(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public SingleCheckboxLayout(Context context, AttributeSet attr, int defStyleAtte) {
        super(context, attr, defStyleAtte);
        init(context);
    }

    private void init(Context context) {
        isSelected = false;
        clickable = true;
        LayoutInflater.from(context).inflate(R.layout.single_checkbox_layout, this, true);
        imgSeletected = (ImageView) findViewById(R.id.img_selected);
        seletctedView = findViewById(R.id.selected_layout);
        chooseName = (TextView) findViewById(R.id.txt_choose_name);
        // Only selected_layout gets the listener, so taps on the row reach onClick only through
        // that child.
        seletctedView.setOnClickListener(this);
        imgSeletected.setImageResource(R.drawable.upload2_unchoose);
        isNull = false;


    }

    public void setChooseName(int s) {
        chooseName.setText(s);
    }


    public String getChooseName() {
        return chooseName.getText().toString();
    }

    public void setChooseName(String s) {
        chooseName.setText(s);
    }


    @Override
    public void onClick(View view) {
        LogUtils.d("SingleCheckboxLayout", "You clicked here");
        if (clickable) {
            // The clearing below runs whether this tap selected or deselected the row, so
            // deselecting "无" still clears the other siblings.
            isSelected = !isSelected;
            if (isSelected) {
                imgSeletected.setImageResource(R.drawable.upload2_chosen);
            } else {
                imgSeletected.setImageResource(R.drawable.upload2_unchoose);
            }
            LinearLayout parent;
            if (chooseName.getText().equals("无")) {
                LogUtils.d("SingleCheckboxLayout", "You clicked 无");
                // The parent must be a LinearLayout; any other parent makes this cast throw
                // ClassCastException.
                parent = (LinearLayout) this.getParent();
                if (this.getParent() instanceof MutipleChooseLayout) {
                    parent = (MutipleChooseLayout) this.getParent();
                }
                int neededLength = parent.getChildCount();
                SingleCheckboxLayout tmp;
                // The hard-coded limit of 20 matches the initial value of
                // MutipleChooseLayout.MAX_CHOCIES, so siblings beyond the twentieth keep their
                // state.
                for (int i = 0; i < neededLength && i < 20; i++) {
                    if (parent.getChildAt(i) instanceof SingleCheckboxLayout) {
                        tmp = (SingleCheckboxLayout) parent.getChildAt(i);
                        if (!tmp.chooseName.getText().equals("无")) {
                            // setUnSeletectedStatus changes the state without calling onClick, so
                            // clearing a sibling does not start another round of clearing.
                            tmp.setUnSeletectedStatus();
                        }
                    }
                }
            }else {
                LogUtils.d("SingleCheckboxLayout", "You didn't click 无");
                parent = (LinearLayout) this.getParent();
                if (this.getParent() instanceof MutipleChooseLayout) {
                    parent = (MutipleChooseLayout) this.getParent();
                }
                int neededLength = parent.getChildCount();
                SingleCheckboxLayout tmp;
                for (int i = 0; i < neededLength && i < 20; i++) {
                    if (parent.getChildAt(i) instanceof SingleCheckboxLayout) {
                        tmp = (SingleCheckboxLayout) parent.getChildAt(i);
                        if (tmp.chooseName.getText().equals("无")) {
                            tmp.setUnSeletectedStatus();
                        }
                    }
                }
            }
        }
    }

    public boolean isSeletected() {
        return isSelected;
    }


    public void setSeletectedStatus() {
        // Setting or clearing the state directly ignores both the clickable flag and the "无" rule.
        isSelected = true;
        imgSeletected.setImageResource(R.drawable.upload2_chosen);
    }

    public void setUnSeletectedStatus() {
        isSelected = false;
        imgSeletected.setImageResource(R.drawable.upload2_unchoose);
    }

    @Override
    public void setClickable(boolean b) {
        // Only the flag is stored, without calling super. The view still dispatches taps, and
        // onClick ignores them.
        this.clickable = b;
    }
}

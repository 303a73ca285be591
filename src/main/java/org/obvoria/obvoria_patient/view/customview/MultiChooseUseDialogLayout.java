/*
 * Shows a row with a label, an arrow and a summary text, and on tap opens an AlertDialog for
 * choosing several options. init inflates both the caller's row layout and a separate dialog body
 * whose LinearLayout listItems must hold only SingleCheckboxLayout children, because the confirm
 * handler casts every child. createDialog must run before the first tap, since onClick calls
 * dialog.show(). On confirm, the checked names go into resultList and are joined into the summary
 * text. getResultIdList then turns each name into an id through valueToId.
 */
package org.obvoria.obvoria_patient.view.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.util.DisplayUtils;
import org.obvoria.obvoria_patient.util.LogUtils;

public class MultiChooseUseDialogLayout extends RelativeLayout implements View.OnClickListener {
    public TextView tipName;
    public ImageView arrowIcon;
    public TextView chooseResultName;
    public RelativeLayout chooseLayout;
    /**
     * Maps an option's display name to its id. getResultIdList looks up each resultList entry
     * here, so a name with no entry adds null to the id list.
     */
    public HashMap<String, Integer> valueToId;
    public List<String> resultList;
    /**
     * Filled only by getResultIdList. MutipleChooseLayout reads this field directly, so it stays
     * empty until getResultIdList has been called after a confirm.
     */
    public List<Integer> resultIdList;
    public LinearLayout listItems;
    public View viewForDialog;
    public View baseLine;
    /**
     * Stays null until createDialog runs.
     */
    AlertDialog dialog;
    private Drawable rightRow;
    private String name;
    private Context mContext;
    private int nameColor;
    private StringBuilder resultName;
    private String TAG = this.getClass().getSimpleName().toString();
    private boolean clickable;
    private int nameMarginLeft = 0;
    private int diseaseId;

    public MultiChooseUseDialogLayout(Context context, int layout) {
        super(context);
        init(context, layout);

    }
    public MultiChooseUseDialogLayout(Context context, int diseaseId, int layout) {
        super(context);
        init(context, layout);
        this.diseaseId = diseaseId;


    }

    public MultiChooseUseDialogLayout(Context context, AttributeSet attrs, int defStyleAttr, int layout) {
        super(context, attrs, defStyleAttr);
        init(context, layout);
    }

    public int getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    private void init(Context context, int layout) {
        viewForDialog = LayoutInflater.from(context).inflate(R.layout.dialog_multi_choose_layout, null);
        listItems = (LinearLayout) viewForDialog.findViewById(R.id.listview_item);
        resultName = new StringBuilder();
        resultIdList = new ArrayList<>();
        resultList = new ArrayList<>();
        valueToId = new HashMap<>();
        clickable = true;
        mContext = context;
        // With attachToRoot set to true, inflate returns the root, so chooseLayout is this view
        // itself, and the findViewById calls below search the inflated content.
        chooseLayout = (RelativeLayout) LayoutInflater.from(context).inflate(layout, this, true);

        tipName = (TextView) findViewById(R.id.tip_name);
        arrowIcon = (ImageView) findViewById(R.id.arrow_icon);

        chooseResultName = (TextView) findViewById(R.id.txt_single_choose_name);
        // resultName was just created empty, so the layout's own default text is kept.
        chooseResultName.setText(TextUtils.isEmpty(resultName) ? chooseResultName.getText() : resultName);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.singlechoose_layout);
        relativeLayout.setOnClickListener(this);
        chooseResultName.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    private void initTipName() {
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A nameMarginLeft of 0 means "not set" and falls back to 32dp. nameColor works the same
        // way, falling back to font_blue.
        relativeParams.setMargins(nameMarginLeft == 0 ? DisplayUtils.dp2px(mContext, 32) : nameMarginLeft, 0, 0, 0);
        tipName.setLayoutParams(relativeParams);
        tipName.setGravity(Gravity.CENTER);
        tipName.setText(TextUtils.isEmpty(name) ? tipName.getText() : name);
        tipName.setTextColor(nameColor == 0 ? getResources().getColor(R.color.font_blue) : nameColor);
        // rightRow serves only as a flag: null picks the white arrow, and any non-null drawable
        // picks arrow_icon.
        arrowIcon.setImageDrawable(rightRow == null ? getResources().getDrawable(R.drawable.arrow_icon_white) : getResources().getDrawable(R.drawable.arrow_icon));
    }

    public void setTipName(int s) {
        this.tipName.setText(s);
    }

    public void setTipName(String s) {
        this.tipName.setText(s);
    }

    public void setResultName(String name) {
        // Passing null throws here, because the StringBuilder constructor needs a string. An empty
        // name leaves the displayed text unchanged.
        resultName = new StringBuilder(name);
        chooseResultName.setText(TextUtils.isEmpty(name) ? chooseResultName.getText() : name);
    }

    public List<Integer> getResultIdList() {
        LogUtils.d(TAG, "getResultId()", name);
        // The list is rebuilt from the current resultList, so it matches the last confirmed
        // selection.
        resultIdList.clear();
        for (String s : resultList) {
            resultIdList.add(valueToId.get(s));
        }
        return resultIdList;
    }

    public void createDialog() {
        dialog = customDialog(viewForDialog);
    }

    @Override
    public void setClickable(boolean b) {
        // Only the flag is stored, without calling super, so the view still receives taps and
        // onClick simply ignores them.
        this.clickable = b;
    }

    @Override
    public void onClick(View view) {
        if (!clickable) {
            LogUtils.d(TAG, "Not Clickable");
        } else {
            LogUtils.d(TAG, "Clickable");
            dialog.show();
        }
    }

    private AlertDialog customDialog(View view) {
        LogUtils.d(TAG, "customDialog()");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // resultList is cleared so that it reflects only this confirmation.
                resultList.clear();
                for (int i = 0; i < listItems.getChildCount(); i++) {
                    SingleCheckboxLayout tmp = (SingleCheckboxLayout) listItems.getChildAt(i);
                    if (tmp.isSeletected()) {
                        resultList.add(tmp.getChooseName());
                    }
                }
                resultName = new StringBuilder();
                // For example, the selections A, B and C produce "A,\nB,\nC". No selection leaves
                // the summary text empty.
                for (int j = 0; j < resultList.size(); j++) {
                    resultName.append(resultList.get(j));
                    if (j != resultList.size() - 1) {
                        resultName.append(",\n");
                    }
                }
                chooseResultName.setText(resultName.toString());
            }
        });
        // Cancel keeps resultList and the summary as they were, but any checkbox toggles made in
        // the dialog stay toggled.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();
    }

}

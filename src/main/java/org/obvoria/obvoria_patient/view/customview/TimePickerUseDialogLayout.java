/*
 * Lets the user pick an hours-and-minutes value through a TimePickerDialog_hm dialog and gives it
 * back as a total number of minutes. init inflates the given layout into this view and makes both
 * the time_picker area and the whole view open the dialog. A confirmed pick copies the dialog's
 * hour and minute into hours and mins and writes them to the two value TextViews. initHoursAndMins
 * fills the two fields from a minute count without touching any view, so setResultName must follow
 * it for the value to appear.
 */
package org.obvoria.obvoria_patient.view.customview;

import android.content.Context;
import android.content.DialogInterface;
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
import org.obvoria.obvoria_patient.util.LogUtils;

public class TimePickerUseDialogLayout extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Log tag that onClick uses to report whether a tap opened the dialog.
     */
    private String TAG = this.getClass().getSimpleName().toString();

    public RelativeLayout chooseLayout;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int diseaseId;
    private StringBuilder resultName;
    public List<Integer> resultIdList;
    public List<String> resultList;
    public HashMap<String, Integer> valueToId;
    public LinearLayout listItems ;
    public View baseLine;
    public TextView tipName;
    public ImageView arrowIcon;


    /**
     * One builder serves every tap; its confirm and cancel listeners are registered once, in init.
     */
    TimePickerDialog_hm.Builder timePicker;
    /**
     * hours and mins hold the last confirmed or seeded value, and getValue combines them; no range
     * is enforced on either.
     */
    private int hours;
    private int mins;

    private TextView txtHourOnceTime;
    private TextView txtMinuteOnceTime;
    private TextView txtValueHourOnceTime;
    private TextView txtValueMinuteOnceTime;

    /**
     * Gates onClick only; starts true, so the dialog opens until setClickable(false) is called.
     */
    private boolean clickable;

    public TimePickerUseDialogLayout(Context context, int layoutID) {
        super(context);
        init(context, layoutID);
    }

    public TimePickerUseDialogLayout(Context context,int diseaseId, int layoutID) {
        super(context);
        init(context, layoutID);
        // Assigned after init because init does not read it.
        this.diseaseId = diseaseId;
    }

    public int getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    private void init(Context context, int layoutID) {
        resultName = new StringBuilder();
        resultIdList = new ArrayList<>();
        resultList = new ArrayList<>();
        valueToId = new HashMap<>();
        timePicker = new TimePickerDialog_hm.Builder(mContext);
        hours = 0 ;
        mins = 0;
        clickable = true;


        mContext = context;
        // With attachToRoot true, inflate returns the root, so chooseLayout refers to this view
        // itself and not to the inflated child.
        chooseLayout = (RelativeLayout) LayoutInflater.from(context).inflate(layoutID, this, true);
        tipName = (TextView) findViewById(R.id.tip_name);
        arrowIcon = (ImageView) findViewById(R.id.arrow_icon);

        RelativeLayout timePickerRela = (RelativeLayout) findViewById(R.id.time_picker);
        // A tap on this area and a tap anywhere on the view (set at the end of init) both reach
        // onClick.
        timePickerRela.setOnClickListener(this);

        timePicker = new TimePickerDialog_hm.Builder(mContext);

        txtHourOnceTime = (TextView) findViewById(R.id.txt_hour_once_time);
        txtValueHourOnceTime = (TextView) findViewById(R.id.txt_value_hour_once_time);
        txtMinuteOnceTime = (TextView) findViewById(R.id.txt_minute_once_time);
        txtValueMinuteOnceTime = (TextView) findViewById(R.id.txt_value_mintue_once_time);

        timePicker.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog hands back strings, so parseInt converts them; a non-numeric string
                // throws NumberFormatException and the dialog stays open.
                hours = Integer.parseInt(timePicker.getHour());
                mins = Integer.parseInt(timePicker.getMinute());

                setResultName();

                dialog.dismiss();
            }
        });
        timePicker.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        setOnClickListener(this);

    }

    /**
     * Splits a total minute count, e.g. "90" gives hours 1 and mins 30; the TextViews keep their
     * old text until setResultName runs.
     */
    public void initHoursAndMins(String time) {
        int timeNumber = Integer.parseInt(time);
        hours =  timeNumber / 60;
        mins = timeNumber % 60;
    }

    public void setTipName(int resId) {
        tipName.setText(resId);
    }

    public void setTipName(String resId) {
        tipName.setText(resId);
    }

    public void setResultName() {
        // Shown without zero padding, so 5 minutes appears as "5", not "05".
        txtValueHourOnceTime.setText(hours + "");
        txtValueMinuteOnceTime.setText(mins + "");

    }

    /**
     * Inverse of initHoursAndMins: hours 1 and mins 30 give 90.
     */
    public int getValue() {
        return hours * 60 + mins;
    }

    /**
     * Replaces View.setClickable without calling super, so the View's own clickable flag is
     * unchanged and only opening the dialog is turned on or off.
     */
    public void setClickable(boolean clickble) {
        clickable = clickble;
    }

    @Override
    public void onClick(View v) {
        if (!clickable) {
            LogUtils.d(TAG, "Not Clickable");
        } else {
            LogUtils.d(TAG, "Clickable");
            // The dialog opens first; the wheels are then preset from the displayed values, and a
            // preset is skipped while its TextView is still empty.
            timePicker.create().show();
            if (!txtValueHourOnceTime.getText().equals("")) {
                timePicker.setHourSelect(txtValueHourOnceTime.getText().toString());
            }
            if (!txtValueMinuteOnceTime.getText().equals("")) {
                timePicker.setMinuteSelect(txtValueMinuteOnceTime.getText().toString());
            }


        }
    }


}

/*
 * A time-of-day dialog with two PickerView2 wheels, one for hours and one for minutes, plus
 * confirm and cancel buttons. The nested Builder collects the two button listeners, and create()
 * inflates the layout, fills the wheels and wires the buttons to those listeners with the matching
 * DialogInterface button constant. The pickers are assigned only in create(), so getHour,
 * getMinute and the select methods must be called after it.
 */
package org.obvoria.obvoria_patient.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;

/**
 * 自定义的时间（时、分）选择
 */
public class TimePickerDialog_hm extends Dialog {

	public TimePickerDialog_hm(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		private Display mDisplay;
		/**
		 * Replaced in create(), which also hands the same list to pickerView1; setHourSelect
		 * searches this list.
		 */
		private List<String> hour=new ArrayList<>();
		private List<String> minute=new ArrayList<>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public PickerView2 pickerView1,pickerView2;
		
		
		public String getHour(){
			return pickerView1.getString();
		}
		public String getMinute(){
			return pickerView2.getString();
		}
		
		/**
		 * Matches the exact string, so "7" selects the eighth entry while "07" matches nothing and
		 * leaves the selection unchanged.
		 */
		public void setHourSelect(String hourString){
			for (int i=0;i<hour.size();i++){
				if (hour.get(i).equals(hourString)){
					pickerView1.setSelected(i);
					break;
				}
			}
		}
		public void setMinuteSelect(String minuteString){
			for (int i=0;i<minute.size();i++){
				if (minute.get(i).equals(minuteString)){
					pickerView2.setSelected(i);
					break;
				}
			}
		}
		public TimePickerDialog_hm create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final TimePickerDialog_hm dialog = new TimePickerDialog_hm(context,R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_layout_two, null);

			pickerView1=(PickerView2)layout.findViewById(R.id.picker_hour);
			pickerView2=(PickerView2)layout.findViewById(R.id.picker_minute);


			// The hour wheel holds the unpadded strings "0" through "24", and the minute wheel
			// below holds "0" through "60".
			hour=new ArrayList<>();
			for (int i=0;i<=24;i++){
				hour.add(""+i);
			}
			pickerView1.setData(hour);


			minute=new ArrayList<>();
			for (int i=0;i<=60;i++){
				minute.add(""+i);
			}
			pickerView2.setData(minute);


			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the confirm button
			((RelativeLayout		) layout.findViewById(R.id.sure)).setOnClickListener(
					new View.OnClickListener() {
						// The listener is called without a null check, so setPositiveButton must
						// be called before the dialog is shown, and likewise setNegativeButton for
						// the cancel button.
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
			// set the cancel button
			((RelativeLayout) layout.findViewById(R.id.cancel))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
			dialog.setContentView(layout);
			
			return dialog;
		}
	}
}

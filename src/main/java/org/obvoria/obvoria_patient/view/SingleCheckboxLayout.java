/*
 * Single selectable row whose check icon switches between selected_icon and pay_unchosen. Taps are
 * handled on the inner selected_layout view, not on this layout itself, and isSelected is the
 * value MutipleChooseLayout reads when it builds its result. The two set methods change the state
 * directly and ignore the clickable flag.
 */
package org.obvoria.obvoria_patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;

public class SingleCheckboxLayout extends RelativeLayout implements View.OnClickListener{
	private boolean isSelected;
	private ImageView imgSeletected;
	private View seletctedView;
	private TextView chooseName;
	/**
	 * This class's own clickable flag; it blocks only user taps, not setSeletectedStatus or
	 * setUnSeletectedStatus.
	 */
	private boolean clickable;
	
	public boolean isSeletected() {
		return isSelected;
	}
	/**
	 * 设置为选中状态
	 */
	public void setSeletectedStatus() {
		isSelected = true;
		imgSeletected.setImageResource(R.drawable.selected_icon);
	}
	/**
	 * 设置为非选中状态
	 */
	public void setUnSeletectedStatus() {
		isSelected = false;
		imgSeletected.setImageResource(org.obvoria.obvoria_patient.R.drawable.pay_unchosen);
	}
	public SingleCheckboxLayout(Context context) {
		super(context);
		init(context);
	}
	public SingleCheckboxLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	public SingleCheckboxLayout(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init(context);
	}
	
	private void init(Context context){
		isSelected = false;
		//默认可点击
		clickable = true;
		LayoutInflater.from(context).inflate(R.layout.single_choose_layout, this,true);
		imgSeletected = (ImageView) findViewById(R.id.img_selected);
		seletctedView = findViewById(R.id.selected_layout);
		chooseName = (TextView) findViewById(R.id.txt_choose_name);
		seletctedView.setOnClickListener(this);
		// Starts unselected so the icon matches isSelected before any tap.
		imgSeletected.setImageResource(R.drawable.pay_unchosen);
	}
	public void setChooseName(int id){
		chooseName.setText(id);
	}
	
	@Override
	public void onClick(View view) {
		if(clickable){
			isSelected = !isSelected;
			if(isSelected){
				imgSeletected.setImageResource(R.drawable.selected_icon);
			}else {
				imgSeletected.setImageResource(org.obvoria.obvoria_patient.R.drawable.pay_unchosen);
			}
		}
	}
	@Override
	public void setClickable(boolean clickable) {
		// Overrides View.setClickable without calling super, so the view's own clickable state
		// stays unchanged; only taps on selected_layout are blocked.
		this.clickable = clickable;
	}
	
}

/*
 * Groups SingleCheckboxLayout children under a header whose icon shows or hides them, and turns
 * their selections into a result string. When clickable, tapping imgExpand calls foldingAllItems
 * to flip isExpand and the children's visibility, then onClick sets the icon and viewdd to match.
 * getResultStr starts from CommonParameter.MUTIPLE_RESULT and writes "1" at the child index of
 * each selected checkbox. The layout is inflated with this view as its parent, so its content is
 * also counted among the children both loops scan.
 */
package org.obvoria.obvoria_patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.util.LogUtils;

public class MutipleChooseLayout extends LinearLayout implements View.OnClickListener{
	private String TAG = "MutipleChooseLayout";
	private ImageView imgExpand;
	/**当前是否展开 */
	private boolean isExpand;
	private View viewdd;
	/**存放当前已选择的结果 */
	private StringBuilder resultStr;
	/**
	 * Upper bound on the child indexes getResultStr reads; children at index 20 or above are never
	 * reported.
	 */
	public static int MAX_CHOCIES = 20;
	/**是否可点击，默认true,如果设置为false，则为不可点击，且不能展开 */
	private boolean clickable;
	private TextView mutipleName;
	
	public MutipleChooseLayout(Context context) {
		super(context);
		init(context);
	}
	public MutipleChooseLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	public MutipleChooseLayout(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init(context);
	}
	private void init(Context context){
		//初始化结果字符串
		resultStr = new StringBuilder(CommonParameter.MUTIPLE_RESULT);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.mutiple_choose_layout, this,true);
		//默认为展开
		isExpand = true;
		clickable = true;
		viewdd = findViewById(R.id.viedd);
		mutipleName = (TextView) findViewById(R.id.txt_mutiple_name);
		imgExpand = (ImageView) findViewById(R.id.img_expand);
		imgExpand.setOnClickListener(this);
	}
	/**
	 * 获取结果字符串
	 * @return
	 */
	public String getResultStr(){
		// Positions are child indexes, not checkbox counts: a selected checkbox that is child 3 of
		// this layout writes to character 3, whatever views come before it.
		resultStr.replace(0, resultStr.length(), CommonParameter.MUTIPLE_RESULT);
		int chindCount = this.getChildCount();
		for(int index = 0;index < chindCount;index++){
			if(index >= MAX_CHOCIES){
				break;
			}
			if(this.getChildAt(index) instanceof SingleCheckboxLayout){
				final SingleCheckboxLayout tmp = (SingleCheckboxLayout)this.getChildAt(index);
				// Marks are reset to the initial string before the loop, so each call reflects
				// only the current selection.
				if(tmp.isSeletected()){
					resultStr.replace(index, index+1, "1");
				}
			}
		}//for
		return resultStr.toString();
	}//getResultStr
	@Override
	public void onClick(View view) {
		if(clickable){
			// The flag is flipped first, so the icon and viewdd below show the new state: starting
			// expanded, one tap sets isExpand false, hides the checkboxes and shows all_unexpand.
			foldingAllItems();
			if(isExpand){
				imgExpand.setImageResource(R.drawable.all_expand);
				viewdd.setVisibility(View.VISIBLE);
			}else {
				imgExpand.setImageResource(R.drawable.all_unexpand);
				viewdd.setVisibility(View.GONE);
			}
		}
	}
	public void setImgExpandVisibility(boolean visibility){
		imgExpand.setVisibility(visibility?View.VISIBLE:View.INVISIBLE);
	}
	/**
	 * 切换所有条目的展开/折叠状态
	 */
	public void foldingAllItems(){
		isExpand = !isExpand;
		int chindCount = this.getChildCount();
		for(int index = 0;index < chindCount;index++){
			if(this.getChildAt(index) instanceof SingleCheckboxLayout){
				final SingleCheckboxLayout tmp = (SingleCheckboxLayout)this.getChildAt(index);
				if(isExpand){
					tmp.setVisibility(View.VISIBLE);
				}else {
					tmp.setVisibility(View.GONE);
				}
			}
		}//for
	}
	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
		// Stores this class's own flag, which only gates onClick; INVISIBLE keeps the icon's space
		// in the layout.
		imgExpand.setVisibility(clickable?View.VISIBLE:View.INVISIBLE);
		LogUtils.d(TAG, "setClickable", this.getChildCount());
	}
	public void setIsExpand(boolean isExpand){
		// Sets only the icon and viewdd; checkbox visibility changes only through foldingAllItems.
		if (isExpand){
			imgExpand.setImageResource(org.obvoria.obvoria_patient.R.drawable.all_expand);
			viewdd.setVisibility(VISIBLE);
		}else{
			imgExpand.setImageResource(org.obvoria.obvoria_patient.R.drawable.all_unexpand);
			viewdd.setVisibility(GONE);
		}
	}
	public void setMutipleName(int id){
		mutipleName.setText(id);
	}

}

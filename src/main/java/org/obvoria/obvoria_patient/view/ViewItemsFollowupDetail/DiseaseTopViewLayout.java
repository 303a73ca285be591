/*
 * A header for the follow-up detail with a title. It sends views added through addView(View) into
 * the inner ll_top_view container instead of onto itself.
 */
package org.obvoria.obvoria_patient.view.ViewItemsFollowupDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;

/**
 * 疾病详情main header, add any views order view
 */
public class DiseaseTopViewLayout extends RelativeLayout {

	private Context mContext;

	private TextView tvItemTitle;

	private LinearLayout llTopView;

	public DiseaseTopViewLayout(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(
				R.layout.item_followup_detail_top_view, this);
		// Both views come from the inflated layout, which must define ll_top_view and
		// tv_item_title.
		llTopView = (LinearLayout) findViewById(R.id.ll_top_view);
		tvItemTitle = (TextView) findViewById(R.id.tv_item_title);
	}

	public void setTitle(String title) {
		tvItemTitle.setText(title);
	}
	
	/**
	 * Only this single-argument overload is redirected. Other addView overloads still add directly
	 * to this RelativeLayout.
	 */
	@Override
	public void addView(View child) {
		llTopView.addView(child);
	}

}

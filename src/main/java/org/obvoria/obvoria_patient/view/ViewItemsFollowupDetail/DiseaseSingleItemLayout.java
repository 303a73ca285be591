/*
 * A vertical item block for the follow-up detail: an inflated title row, with any views added
 * afterwards stacking below it.
 */
package org.obvoria.obvoria_patient.view.ViewItemsFollowupDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;

public class DiseaseSingleItemLayout extends LinearLayout {

	private Context mContext;

	private TextView tvTitle;

	public DiseaseSingleItemLayout(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(mContext).inflate(
				R.layout.item_followup_detail_single_item, this, true);
		// Inflation with attachToRoot true puts the title row first, so views added later appear
		// below it.
		tvTitle = (TextView) findViewById(R.id.tv_item_title);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public String getTitle() {
		// Returns the title with surrounding whitespace trimmed.
		return tvTitle.getText().toString().trim();
	}

	@Override
	public void addView(View child) {
		super.addView(child);
	}

}

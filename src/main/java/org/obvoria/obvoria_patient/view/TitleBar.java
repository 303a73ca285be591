/*
 * A title bar with a back image or left text, a title and optional right text, all configured from
 * XML attributes. Taps on the three controls are forwarded to an optional TitleBarClickListener.
 * The listener is read at click time, so it can be set after construction.
 */
package org.obvoria.obvoria_patient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;

public class TitleBar extends RelativeLayout {

	private ImageView mBackImg;
	private TextView mLeftTxt;
	private TextView mRightTxt;
	private TextView mTitle;
	private RelativeLayout mTitleBar;

	private TitleBarClickListener listener;

	/**
	 * Inflates nothing, so every child view field stays null with this constructor.
	 */
	public TitleBar(Context context) {
		super(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating into this attaches the title bar layout as a child of this view.
		View view = LayoutInflater.from(context).inflate(R.layout.view_titlebar,
				this);
		mBackImg = (ImageView) view.findViewById(R.id.back_img);
		mLeftTxt = (TextView) view.findViewById(R.id.left_button_txt);
		mRightTxt = (TextView) view.findViewById(R.id.right_button);
		mTitle = (TextView) view.findViewById(R.id.title);

		mBackImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.leftImgClick();
				}
			}
		});
		
		mLeftTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.leftTextClick();
				}
			}
		});
		
		mRightTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.rightTextClick();
				}
			}
		});
		

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBar);

		// Attribute indices: 0 is left text, 1 is title, 2 is right text.
		String titleString = typedArray.getString(1);
		String leftString = typedArray.getString(0);
		String rightString = typedArray
				.getString(2);

		// The left side shows either the text or the back image, never both: no left text means
		// the back image is shown.
		if (TextUtils.isEmpty(leftString)) {
			mLeftTxt.setVisibility(View.GONE);
			mBackImg.setVisibility(View.VISIBLE);
		} else {
			mLeftTxt.setVisibility(View.VISIBLE);
			mLeftTxt.setText(leftString);
			mBackImg.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(rightString)) {
			mRightTxt.setVisibility(View.VISIBLE);
			mRightTxt.setText(rightString);
		} else {
			mRightTxt.setVisibility(View.GONE);
		}

		
		// An empty title keeps whatever text the layout defines.
		if (!TextUtils.isEmpty(titleString)) {
			mTitle.setText(titleString);
		}
		
		typedArray.recycle();
	}

	public void hideLeftBackBtn(){
		// INVISIBLE rather than GONE, so the image's space stays reserved.
		mBackImg.setVisibility(View.INVISIBLE);
	}

	public void setTitleBarClickListener(TitleBarClickListener listener) {
		this.listener = listener;
	}

	public interface TitleBarClickListener {

		public void leftImgClick();

		public void leftTextClick();

		public void rightTextClick();

	}

}

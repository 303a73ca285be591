/*
 * Keeps at most one RadioButton checked among all RadioButtons nested at any depth inside this
 * layout, and tells an optional listener which id became checked. After inflation, watch walks the
 * child tree once and gives every RadioButton it finds the same shared listener. That listener
 * unchecks the button checked before, records the new id and notifies. Only onFinishInflate calls
 * watch, so buttons added later get no listener from this class.
 */
package org.obvoria.obvoria_patient.module.ecg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit at any depth inside it: checking one unchecks the others and
 * reports the checked id to the listener.
 */
public class MyGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyGroup group, int checkedId);
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Stays NO_ID until a button is first checked, then holds the id of the last checked button.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * Set while the previous button is being unchecked, so the listener ignores the callback it
     * triggers itself.
     */
    private boolean mProtectFromCheckedChange = false;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking events are ignored; only a newly checked button changes the state.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            // The first check and re-checking the same button skip this step. Example: A is
            // recorded and the user checks B, so findViewById searches the whole subtree, finds A
            // and unchecks it, and then B's id is recorded.
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                View old = findViewById(mCheckedId);
                if (old instanceof RadioButton) {
                    ((RadioButton) old).setChecked(false);
                }
            }
            mProtectFromCheckedChange = false;
            mCheckedId = buttonView.getId();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(MyGroup.this, mCheckedId);
            }
        }
    };

    public MyGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation, because only then do the child views exist.
        watch(this);
    }

    private void watch(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(mChildListener);
            } else if (child instanceof ViewGroup) {
                // Nested layouts are searched recursively, so buttons at any depth are found.
                watch((ViewGroup) child);
            }
        }
    }

    /**
     * Passing null stops notifications, because the listener is null-checked before each call.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
}

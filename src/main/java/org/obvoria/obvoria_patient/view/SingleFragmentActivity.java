/*
 * A base activity that hosts a single BaseFragment supplied by subclasses in fagment_container.
 * Intent extras are passed to the fragment as its arguments.
 */
package org.obvoria.obvoria_patient.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;

/**
 * 创建带单个fragmen的activit的基类<br>
 *
 *
 */
public abstract class SingleFragmentActivity extends BaseActionBarActivity {

    /**
     * 显示的主界面
     */
    protected BaseFragment mBaseFragment;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_singlef_base);
        // Called on every creation. After recreation, the instance made here is not added; the
        // restored fragment replaces it below.
        mBaseFragment = getmBaseFragment();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Set before the fragment is added, as fragment arguments require.
            mBaseFragment.setArguments(b);
        }
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the fragment manager restores the fragment itself, so adding again would
        // create a duplicate.
        if (savedInstance == null) {
            fm.beginTransaction().add(R.id.fagment_container, mBaseFragment).commit();
        } else if (fm.findFragmentById(R.id.fagment_container) instanceof BaseFragment) {
            mBaseFragment = (BaseFragment) fm.findFragmentById(R.id.fagment_container);
        }
    }

    protected abstract BaseFragment getmBaseFragment();
}

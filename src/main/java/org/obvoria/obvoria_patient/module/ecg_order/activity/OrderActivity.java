/*
 * Shows a patient's orders as two swipeable pages, pending payment first and completed second,
 * with a tab strip kept in step with the pager. init builds the pager and then sets the title
 * bar's back action, which just closes the screen. OrderPaySelectActivity opens this screen again
 * through start when the user backs out of choosing a payment method.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseView;
import org.obvoria.obvoria_patient.base.NewBaseActivity;
import org.obvoria.obvoria_patient.module.ecg_order.adapter.OrderPagerAdapter;
import org.obvoria.obvoria_patient.module.ecg_order.fragment.CompletedFragment;
import org.obvoria.obvoria_patient.module.ecg_order.fragment.PendingPaymentFragment;
import org.obvoria.obvoria_patient.view.TitleBar;

public class OrderActivity extends NewBaseActivity implements BaseView {
    @Bind(R.id.title_bar)
    TitleBar mTitlebar;
    @Bind(R.id.order_table_layout)
    TabLayout mTabLayout;
    @Bind(R.id.order_viewpager)
    ViewPager mViewPager;
    /**
     * The adapter pairs titles with fragments by position, so this order must match the fragment
     * list built in initPager: index 0 is pending payment and index 1 is completed.
     */
    private  String[] tabTitle ={"待付款","已完成"};
    OrderPagerAdapter mPagerAdapter;
    CompletedFragment mCompletedFragment;
    PendingPaymentFragment mPendingPaymentFragment;
    /**
     * Opens the order list with no extras, so the screen needs no input from its caller.
     */
    public static void start(Context context){
        Intent starter = new Intent(context,OrderActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initPager();
        initTitleBar();
    }

    private void initTitleBar() {
        // Only the left image does anything, and it closes the screen. The two text callbacks are
        // left empty.
        mTitlebar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void leftImgClick() {
                finish();
            }
            @Override
            public void rightTextClick() {

            }
            @Override
            public void leftTextClick() {

            }
        });
    }

    private void initPager() {
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //添加Tab选项
        mTabLayout.addTab(mTabLayout.newTab().setText("待付款"));
        mTabLayout.addTab(mTabLayout.newTab().setText("已完成"));
        // Pending payment is added before completed so page 0 lines up with tabTitle[0].
        // Reordering one list without the other would mislabel the pages.
        List<Fragment> fragments = new ArrayList<>();
        mCompletedFragment = new CompletedFragment();
        mPendingPaymentFragment = new PendingPaymentFragment();
        fragments.add(mPendingPaymentFragment);
        fragments.add(mCompletedFragment);
        mPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(),tabTitle,fragments);
        mViewPager.setAdapter(mPagerAdapter);
        //使用TabLayout和ViewPager相关联
        mTabLayout.setupWithViewPager(mViewPager);
        //TabLayout指示器添加文本
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_order;
    }
}

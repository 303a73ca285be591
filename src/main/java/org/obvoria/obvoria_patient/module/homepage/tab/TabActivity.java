/*
 * Hosts four fragments in a ViewPager and keeps the pager in step with a RadioGroup of four tab
 * buttons. Swiping checks the matching button, and checking a button jumps to the matching page
 * without animation. Each page selection, and each return through onNewIntent, posts a
 * TabFragmentRefreshEvent carrying the current index so that page can reload. EventBus events can
 * also switch pages; the activity registers in onCreate and unregisters in onDestroy.
 */
package org.obvoria.obvoria_patient.module.homepage.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActivity;
import org.obvoria.obvoria_patient.event.SwitchFragmentEvent;
import org.obvoria.obvoria_patient.event.SwitchStickyFragmentNoSmoothEvent;
import org.obvoria.obvoria_patient.event.TabFragmentRefreshEvent;
import org.obvoria.obvoria_patient.module.homepage.tab.fragment.HomePageFragment;
import org.obvoria.obvoria_patient.module.homepage.tab.fragment.MyMessageFragment;
import org.obvoria.obvoria_patient.module.homepage.tab.fragment.PersonalFragment;
import org.obvoria.obvoria_patient.module.homepage.tab.fragment.RecoveryFragment;

/**
 * 主页：首页、康复、消息、我的 四个tab
 * The index of each tab is the one its TabFragmentRefreshEvent filter uses (1 recovery, 3 personal).
 * Also the screen that an IM status-bar notification opens.
 */
public class TabActivity extends BaseActivity {

    /**
     * The order must match mFragments: entry i is the button for page i, and both listeners rely
     * on the two arrays having equal length.
     */
    private static final int[] TAB_IDS = {R.id.rb_tab_home, R.id.rb_tab_recovery, R.id.rb_tab_message, R.id.rb_tab_personal};

    private ViewPager mViewPager;
    private RadioGroup mTabGroup;
    private final Fragment[] mFragments = new Fragment[4];

    public static void start(Context context) {
        Intent intent = new Intent(context, TabActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        mFragments[0] = new HomePageFragment();
        mFragments[1] = new RecoveryFragment();
        mFragments[2] = new MyMessageFragment();
        mFragments[3] = new PersonalFragment();

        mViewPager = (ViewPager) findViewById(R.id.vp_tab);
        mTabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        // A limit of 3 keeps all four fragments alive, so switching tabs never re-creates them and
        // their loaded state survives.
        mViewPager.setOffscreenPageLimit(mFragments.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // check() fires the group listener, but the pager is already on this position, so
                // the listener does not move it again.
                mTabGroup.check(TAB_IDS[position]);
                // 切换到哪个tab就刷新哪个
                EventBus.getDefault().post(new TabFragmentRefreshEvent(position));
            }
        });
        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    // The current-item test breaks the loop between the two listeners. Example:
                    // tapping the personal tab gives i = 3, the pager moves to 3,
                    // onPageSelected(3) re-checks TAB_IDS[3], and the listener stops because the
                    // current item is already 3.
                    if (TAB_IDS[i] == checkedId && mViewPager.getCurrentItem() != i) {
                        mViewPager.setCurrentItem(i, false);
                    }
                }
            }
        });
        // The pager already starts on page 0, so this only marks the first button; no refresh
        // event is posted for the first page at startup.
        mTabGroup.check(TAB_IDS[0]);
        EventBus.getDefault().register(this);
    }

    /**
     * backToTabActivity (SINGLE_TOP|CLEAR_TOP) and the IM notification come back here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later calls to getIntent return the intent that brought the activity back.
        setIntent(intent);
        EventBus.getDefault().post(new TabFragmentRefreshEvent(mViewPager.getCurrentItem()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchFragmentEvent event) {
        // Scrolls with animation, unlike the sticky event below.
        mViewPager.setCurrentItem(event.index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(SwitchStickyFragmentNoSmoothEvent event) {
        // A sticky event is delivered on registration even if it was posted earlier; removing it
        // on delivery keeps it from being replayed to a later registration.
        EventBus.getDefault().removeStickyEvent(event);
        mViewPager.setCurrentItem(event.index, false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Builds TabActivity under Robolectric and checks its tab pager: four pages, the first selected at
 * start, then a move for each of the two event kinds posted on the default EventBus. Each post is
 * followed by idling the main looper, so anything the activity queues on the main thread runs
 * before the pager and radio buttons are read.
 */
package org.obvoria.obvoria_patient.module.homepage.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.event.SwitchFragmentEvent;
import org.obvoria.obvoria_patient.event.SwitchStickyFragmentNoSmoothEvent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Needs MainApplication as the manifest's application (UserDataCacheController, the Dagger component). */
@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    @Test
    public void tabsShowHomeFirstAndSwitchOnEvents() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Idling after setup lets whatever creation posted to the main thread run before any view
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_tab);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.rl_homepage_tu_wen));

        // Index 3 is the last of the four pages, and the check below ties that page to the
        // personal radio button.
        EventBus.getDefault().post(new SwitchFragmentEvent(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_tab_personal)).isChecked());

        // postSticky keeps the event cached in the default EventBus after delivery, so it is still
        // there for any later subscriber in the same process.
        EventBus.getDefault().postSticky(new SwitchStickyFragmentNoSmoothEvent(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }
}

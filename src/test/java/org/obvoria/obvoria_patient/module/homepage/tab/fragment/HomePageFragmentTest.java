/*
 * Checks which of the home tab's two blocks shows, based on the default doctor in
 * UserDataCacheController. With no doctor cached, the add-doctor block shows, and a click on
 * rl_homepage_tu_wen gives a toast instead of a TuwenDialog. After a doctor id and name are
 * written to the cache, a newly built TabActivity shows the doctor block and the name. The cache
 * is one shared instance, so the @Before reset and the order of the two halves both matter.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.view.dialog.TuwenDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Needs MainApplication as the manifest's application (UserDataCacheController, the Dagger component). */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @Before
    public void freshCache() {
        JobTestSupport.freshCaches(); // an earlier test's cache (its account's doctor) is not this one's
    }

    @Test
    public void homeTabShowsTheLinkedDoctorOrTheAddDoctorEntry() {
        TabActivity noDoctor = Robolectric.buildActivity(TabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, noDoctor.findViewById(R.id.rl_homepage_no_doc).getVisibility());
        assertEquals(View.GONE, noDoctor.findViewById(R.id.ll_homepage_has_doctor).getVisibility());
        noDoctor.findViewById(R.id.rl_homepage_tu_wen).performClick();
        assertEquals("您还没有关联医生", ShadowToast.getTextOfLatestToast());
        // getLatestDialog can be null when nothing was shown, and instanceof is false for null, so
        // this passes both when no dialog appeared and when some other kind did.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TuwenDialog);

        // The doctor goes into the cache before the second TabActivity is built, and that new
        // activity shows it; the first activity is not checked again.
        UserDataCacheController.getInstance().setDefaultDoctorId("42");
        UserDataCacheController.getInstance().setDefaultDoctorName("王医生");
        TabActivity withDoctor = Robolectric.buildActivity(TabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, withDoctor.findViewById(R.id.rl_homepage_no_doc).getVisibility());
        assertEquals(View.VISIBLE, withDoctor.findViewById(R.id.ll_homepage_has_doctor).getVisibility());
        // The name shown is exactly the string written to the cache two lines up.
        assertEquals("王医生", ((TextView) withDoctor.findViewById(R.id.txt_homepage_doctor_name)).getText().toString());
    }
}

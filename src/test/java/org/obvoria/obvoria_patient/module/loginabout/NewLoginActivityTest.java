package org.obvoria.obvoria_patient.module.loginabout;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Needs MainApplication as the manifest's application (the password fragment injects through it). */
@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {

    @Test
    public void showsPasswordLoginThenCodeLogin() {
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.edittext_login_username));
        assertNotNull(activity.findViewById(R.id.btn_login_login));

        ((RadioGroup) activity.findViewById(R.id.rg_new_login_way)).check(R.id.rb_new_login_code);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.phone_number));
        assertNull(activity.findViewById(R.id.edittext_login_username));
    }
}

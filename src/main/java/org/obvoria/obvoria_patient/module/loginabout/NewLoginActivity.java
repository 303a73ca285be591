/*
 * Login screen that shows one of two login fragments in a single container, chosen by a radio
 * group. The password fragment is checked and shown on first creation. Each later radio change
 * replaces the container's fragment with a new instance of the selected kind.
 */
package org.obvoria.obvoria_patient.module.loginabout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActivity;
import org.obvoria.obvoria_patient.module.loginabout.holder.LoginInputPasswordFragment;
import org.obvoria.obvoria_patient.module.loginabout.holder.LoginPasswordFragment;

/**
 * 登录：密码登录（LoginInputPasswordFragment）与验证码登录/注册（LoginPasswordFragment）
 */
public class NewLoginActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        RadioGroup loginWay = (RadioGroup) findViewById(R.id.rg_new_login_way);
        // Runs only on first creation; after recreation the fragment manager restores the
        // fragment, so adding one here would stack a second.
        if (savedInstanceState == null) {
            loginWay.check(R.id.rb_new_login_password);
            showFragment(new LoginInputPasswordFragment());
        }
        // Attached after the initial check, so that check does not trigger an extra replace.
        loginWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each switch builds a fresh fragment, so input typed in the previous one is
                // discarded.
                showFragment(checkedId == R.id.rb_new_login_code
                        ? new LoginPasswordFragment() : new LoginInputPasswordFragment());
            }
        });
    }

    private void showFragment(Fragment fragment) {
        // Not added to the back stack, so back leaves the activity instead of returning to the
        // other login mode.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_new_login_container, fragment)
                .commit();
    }
}

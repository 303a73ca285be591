package org.obvoria.obvoria_patient.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.Toast;

/**
 * Root of the app's screens (BaseActionBarActivity, TabActivity): a layout inflater, a short
 * toast and a helper to start the next screen.
 */
public class BaseActivity extends AppCompatActivity {
    protected LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void gotoNextActivity(Class<?> cls) {
        gotoNextActivity(cls, null);
    }

    /**
     * Starts cls; the bundle, when given, becomes the intent's extras.
     */
    public void gotoNextActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}

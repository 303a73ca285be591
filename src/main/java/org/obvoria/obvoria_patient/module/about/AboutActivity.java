/*
 * Shows the app name followed by the installed version name on the About screen. The version is
 * looked up from the package manager once, in onCreate. A failed lookup or a null version name
 * leaves only the name and a trailing space.
 */
package org.obvoria.obvoria_patient.module.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;

/**
 * 关于：应用名称与版本
 */
public class AboutActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.screens_activity_about);
        setTextViewCenter("关于");
        // Starts empty so a failed lookup still yields a printable string.
        String version = "";
        try {
            // versionName can itself be null, which is why the text below checks for null again.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the empty version
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.app_name) + " " + (version == null ? "" : version));
    }
}

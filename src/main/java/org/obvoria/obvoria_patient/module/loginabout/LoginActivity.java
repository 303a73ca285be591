/*
 * Login screen activity whose layout is bound through the xUtils ContentView annotation; onCreate
 * only defers to the base activity.
 */
package org.obvoria.obvoria_patient.module.loginabout;

import android.os.Bundle;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.homepage.tab.refreshVersion.RefreshService;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActionBarActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 刷新版本
     */
    private void refreshVersion() {
        // Builds a RefreshService bound to this activity and triggers its version refresh.
        RefreshService refreshService = new RefreshService(this);
        refreshService.refreshVersion();
    }



}

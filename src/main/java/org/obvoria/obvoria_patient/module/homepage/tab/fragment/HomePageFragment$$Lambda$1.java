/*
 * Forwards a dialog button press to the HomePageFragment it was created with. The factory wraps
 * the fragment. onClick passes the dialog and the pressed button index to the fragment's
 * _lambda$showUnMyEcgInfoDialog$0.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.fragment;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class HomePageFragment$$Lambda$1 implements DialogInterface.OnClickListener {
    /**
     * Strong reference, so the fragment stays reachable for as long as the dialog keeps this
     * listener.
     */
    private final HomePageFragment arg$1;

    private HomePageFragment$$Lambda$1(HomePageFragment homePageFragment) {
        this.arg$1 = homePageFragment;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(HomePageFragment homePageFragment) {
        return new HomePageFragment$$Lambda$1(homePageFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$showUnMyEcgInfoDialog$0(dialogInterface, i);
    }
}

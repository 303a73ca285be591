/*
 * Event that asks a tab fragment to refresh. It is built by one of three constructors: with an
 * index, with the refreshPrivate flag, or with nothing. Fields a constructor leaves out keep their
 * defaults, index 0 and false, and startPrivateDoc can only be changed afterwards.
 */
package org.obvoria.obvoria_patient.event;

public class TabFragmentRefreshEvent {

    public int indexOfFragment;
    //是否刷新 咨询固定按钮
    public boolean refreshPrivate = false;
    public boolean startPrivateDoc = false;


    public TabFragmentRefreshEvent(int indexOfFragment) {
        this.indexOfFragment = indexOfFragment;
    }

    public TabFragmentRefreshEvent() {
    }

    public TabFragmentRefreshEvent(boolean refreshPrivate) {
        this.refreshPrivate = refreshPrivate;
    }

    public boolean isStartPrivateDoc() {
        return startPrivateDoc;
    }

    public void setStartPrivateDoc(boolean startPrivateDoc) {
        this.startPrivateDoc = startPrivateDoc;
    }

    public boolean isRefreshPrivate() {
        return refreshPrivate;
    }

    public void setRefreshPrivate(boolean refreshPrivate) {
        this.refreshPrivate = refreshPrivate;
    }
}

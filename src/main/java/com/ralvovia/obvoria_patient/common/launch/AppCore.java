/*
 * Lazily creates one shared holder for a PatientCaseService and the xUtils database manager, using
 * double-checked locking on the class. The service is only constructed here; its init is not
 * called.
 */
package com.ralvovia.obvoria_patient.common.launch;

import com.ralvovia.obvoria_patient.common.model.PatientCaseService;

import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.DataBaseInit;
import org.xutils.DbManager;

public class AppCore {

    private DbManager mDbManager;
    private static volatile AppCore mInstance = null;
    public static boolean mIsShowExpired = false;
    /**
     * Set once when the class is loaded rather than when getInstance first runs, so it can be
     * earlier than the first call.
     */
    public static long mCurrentTime = System.currentTimeMillis();  //类加载时的系统时间

    private PatientCaseService mPatientCaseService = null;
    private AppCore(){
        mPatientCaseService = new PatientCaseService();
        DataBaseInit dataBaseInit = new DataBaseInit(MainApplication.getInstance());
        mDbManager = dataBaseInit.getDb();
    }

    public static AppCore getInstance(){
        if (mInstance == null){
            synchronized (AppCore.class){
                if (mInstance == null){
                    mInstance = new AppCore();
                }
            }
        }

        return mInstance;
    }

    public PatientCaseService getPatientCaseService(){
        return mPatientCaseService;
    }
    public DbManager getDbManager(){
        // Rebuilds the manager through DataBaseInit, with the application instance as context,
        // whenever the field is null.
        if (mDbManager == null){
            DataBaseInit dataBaseInit = new DataBaseInit(MainApplication.getInstance());
            mDbManager = dataBaseInit.getDb();
        }
        return mDbManager;
    }


}

package org.obvoria.obvoria_patient.base;

import android.app.Application;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Opens the app's local xUtils database, which holds the tables of the beans in
 * bean.database.bean (disease list, disease records, pictures, visit info).
 */
public class DataBaseInit {
    public static final String DB_NAME = "obvoria_patient.db";
    public static final int DB_VERSION = 1;

    private DbManager.DaoConfig daoConfig;

    /**
     * x.Ext.init (MainApplication.onCreate) must have run before getDb is called.
     */
    public DataBaseInit(Application application) {
        daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setAllowTransaction(true);
    }

    public DbManager getDb() {
        return x.getDb(daoConfig);
    }
}

/*
 * Stores YlPicBean objects through an xUtils database obtained from a DataBaseInit that the
 * handler creates in its constructor. Any DbException is printed and the call returns normally.
 */
package org.obvoria.obvoria_patient.bean.database;

import android.app.Application;

import org.obvoria.obvoria_patient.base.DataBaseInit;
import org.obvoria.obvoria_patient.bean.database.bean.YlPicBean;
import org.xutils.ex.DbException;

public class YlPicDataBaseHandler {
    private DataBaseInit dataBaseInit;

    public YlPicDataBaseHandler(Application application) {
        dataBaseInit = new DataBaseInit(application);
    }

    /**
     * saveOrUpdate inserts a new picture row or overwrites the one with the same primary key.
     */
    public void insert(YlPicBean ylPicBean) {
        try {
            dataBaseInit.getDb().saveOrUpdate(ylPicBean);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public DataBaseInit getDataBaseInit() {
        return dataBaseInit;
    }
}

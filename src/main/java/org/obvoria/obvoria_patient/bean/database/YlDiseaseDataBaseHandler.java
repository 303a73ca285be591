/*
 * Saves, queries and deletes YlDiseaseRecord rows through an xUtils database obtained from a
 * DataBaseInit that this handler creates itself. Every operation catches DbException, prints it
 * and carries on. Callers get null from a failed query and no signal at all from a failed save or
 * delete.
 */
package org.obvoria.obvoria_patient.bean.database;

import android.app.Application;

import java.util.List;

import org.obvoria.obvoria_patient.base.DataBaseInit;
import org.obvoria.obvoria_patient.bean.database.bean.YlDiseaseRecord;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class YlDiseaseDataBaseHandler{
    private String TAG = this.getClass().getSimpleName();
    private DataBaseInit dataBaseInit;

    /**
     * Each handler builds its own DataBaseInit from the Application.
     */
    public YlDiseaseDataBaseHandler(Application application){
        dataBaseInit=new DataBaseInit(application);
    }

    /**
     * saveOrUpdate inserts the record or replaces the row with the same primary key. A DbException
     * is only printed, so the caller cannot tell whether the write happened.
     */
    public void insertDiseaseRecord(YlDiseaseRecord ylZuoXinErBingQingBean){

        try {
            dataBaseInit.getDb().saveOrUpdate(ylZuoXinErBingQingBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a raw List of every YlDiseaseRecord whose id column equals the given string, or null
     * when the query throws DbException.
     */
    public List findRecordsById(String id){
        try {
            return dataBaseInit.getDb().selector(YlDiseaseRecord.class).where("id","=",id).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Removes every YlDiseaseRecord row whose id equals the argument; errors are printed and
     * swallowed.
     */
    public void delete(String id){
        try {
            dataBaseInit.getDb().delete(YlDiseaseRecord.class,WhereBuilder.b("id","=",id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public DataBaseInit getDataBaseInit() {
        return dataBaseInit;
    }
}

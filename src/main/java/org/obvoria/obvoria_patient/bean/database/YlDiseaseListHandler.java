/*
 * Reads and writes DiseaseListBean rows through the database held by its own DataBaseInit. Rows
 * are saved with insert, then looked up by id for the first match, or by pid or type for all
 * matches. Each lookup has a String form that parses the text to an int before querying, and an
 * int form that queries directly. Database errors are printed and turned into a null result or a
 * silent no-op, so callers must be ready for null.
 */
package org.obvoria.obvoria_patient.bean.database;

import android.app.Application;

import java.util.List;

import org.obvoria.obvoria_patient.base.DataBaseInit;
import org.obvoria.obvoria_patient.bean.database.bean.DiseaseListBean;
import org.xutils.ex.DbException;

public class YlDiseaseListHandler {
    private DataBaseInit dataBaseInit;

    public YlDiseaseListHandler(Application application) {
        dataBaseInit = new DataBaseInit(application);
    }

    /**
     * Inserts or replaces by primary key; a DbException is printed and the call returns normally.
     */
    public void insert(DiseaseListBean diseaseListBean) {
        try {
            dataBaseInit.getDb().saveOrUpdate(diseaseListBean);
        } catch (DbException e) {
            e.printStackTrace();

        }

    }

    /**
     * Parses the id first, so "12" queries id = 12, while "12a", an empty string or null throws
     * NumberFormatException to the caller, because only DbException is caught. A database error
     * gives null.
     */
    public DiseaseListBean findById(String id){
        DiseaseListBean diseaseListBean=null;
        try {
            int i = Integer.parseInt(id);
            diseaseListBean=dataBaseInit.getDb().selector(DiseaseListBean.class).where("id", "=", i).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return diseaseListBean;
    }

    /**
     * Same query as the String overload without parsing; returns the first row with this id, or
     * null on a database error.
     */
    public DiseaseListBean findById(int i){
        DiseaseListBean diseaseListBean=null;
        try {
            diseaseListBean=dataBaseInit.getDb().selector(DiseaseListBean.class).where("id", "=", i).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return diseaseListBean;
    }

    /**
     * Parses the text to an int, then returns all rows whose pid matches, so a parent's children
     * come back together. Non-numeric input throws NumberFormatException.
     */
    public List<DiseaseListBean> findByPid(String id){
        List<DiseaseListBean> diseaseListBeans=null;
        try {
            int i = Integer.parseInt(id);
            diseaseListBeans=dataBaseInit.getDb().selector(DiseaseListBean.class).where("pid", "=", i).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return diseaseListBeans;
    }

    /**
     * Int form of the pid lookup; null on a database error.
     */
    public List<DiseaseListBean> findByPid(int pid){
        List<DiseaseListBean> diseaseListBeans=null;
        try {
            diseaseListBeans=dataBaseInit.getDb().selector(DiseaseListBean.class).where("pid", "=", pid).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return diseaseListBeans;
    }

    /**
     * Despite the parameter name, the text is matched against the type column after parsing; "3"
     * selects every row of type 3.
     */
    public List<DiseaseListBean> findByType(String id){
        List<DiseaseListBean> diseaseListBeans=null;
        try {
            int i = Integer.parseInt(id);
            diseaseListBeans=dataBaseInit.getDb().selector(DiseaseListBean.class).where("type", "=", i).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return diseaseListBeans;
    }

    /**
     * Returns all rows of the given type, or null if the query throws DbException.
     */
    public List<DiseaseListBean> findByType(int type){
        List<DiseaseListBean> diseaseListBeans=null;
        try {
            diseaseListBeans=dataBaseInit.getDb().selector(DiseaseListBean.class).where("type", "=", type).findAll();
        } catch (DbException e) {
                e.printStackTrace();
        }
        return diseaseListBeans;
    }

    /**
     * Exposes the DataBaseInit so callers can run queries this class does not wrap.
     */
    public DataBaseInit getDataBaseInit() {
        return dataBaseInit;
    }
}

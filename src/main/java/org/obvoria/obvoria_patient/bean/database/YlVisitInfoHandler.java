/*
 * Works on DiseaseListBean rows with the same insert and lookup set as YlDiseaseListHandler, using
 * a DataBaseInit built per instance. Each lookup has a String form that parses to an int and an
 * int form that queries directly. DbException is printed and turns a lookup into null. Parse
 * failures are not caught and reach the caller.
 */
package org.obvoria.obvoria_patient.bean.database;

import android.app.Application;

import java.util.List;

import org.obvoria.obvoria_patient.base.DataBaseInit;
import org.obvoria.obvoria_patient.bean.database.bean.DiseaseListBean;
import org.xutils.ex.DbException;

public class YlVisitInfoHandler {
    /**
     * Protected rather than private, so subclasses can reach the database object directly.
     */
    protected DataBaseInit dataBaseInit;

    public YlVisitInfoHandler(Application application) {
        dataBaseInit = new DataBaseInit(application);
    }

    /**
     * Saves or replaces by primary key; a failure is only printed.
     */
    public void insert(DiseaseListBean diseaseListBean) {
        try {
            dataBaseInit.getDb().saveOrUpdate(diseaseListBean);
        } catch (DbException e) {
            e.printStackTrace();

        }

    }

    /**
     * Runs the same query as findById: the text is parsed to an int and matched against the id
     * column, so "42" returns the first row with id 42. Non-numeric text or null throws
     * NumberFormatException.
     */
    public DiseaseListBean findByIDCard(String id){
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
     * Returns the first row with this id, or null if the query throws DbException.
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
     * Parses the text to an int and returns every row whose pid equals it; null on a database
     * error.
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
     * Int form of the pid lookup, with no parsing step.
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
     * Parses the text and returns every row of that type; "7" selects type 7, and an unparsable
     * string throws NumberFormatException.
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
     * Returns all rows whose type equals the argument, or null if the query fails.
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
     * Gives callers the same DataBaseInit for queries this class does not wrap.
     */
    public DataBaseInit getDataBaseInit() {
        return dataBaseInit;
    }
}

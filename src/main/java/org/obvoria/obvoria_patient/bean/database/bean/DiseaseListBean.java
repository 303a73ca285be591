package org.obvoria.obvoria_patient.bean.database.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One node of the disease and question tree of the follow-up forms. pid is the parent's id
 * (-1 or -2 at the top), sort the order among siblings, fieldType "0" a node that only groups
 * others, fieldUnit the unit of an input ("-1" none).
 */
@Table(name = "DiseaseListBean")
public class DiseaseListBean {
    @Column(isId = true, autoGen = false, name = "id")
    private int id;
    @Column(name = "pid")
    private int pid;
    @Column(name = "type")
    private int type;
    @Column(name = "name")
    private String name;
    @Column(name = "sort")
    private int sort;
    @Column(name = "fieldType")
    private String fieldType;
    @Column(name = "fieldUnit")
    private String fieldUnit;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getFieldUnit() {
        return fieldUnit;
    }
}

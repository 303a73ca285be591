package org.obvoria.obvoria_patient.bean.database.bean;

/**
 * Reply of getdiseaseMessage: the disease text of one disease type.
 */
public class ZuoXinErBean {

}

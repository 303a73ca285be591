package org.obvoria.obvoria_patient.bean;

/**
 * Reply of getNews: a page of health articles.
 */
public class HealthNewsBean {

}

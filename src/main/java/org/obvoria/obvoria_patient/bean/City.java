package org.obvoria.obvoria_patient.bean;

/**
 * A city of the place picker, read with its Province from the CityJson.json asset.
 */
public class City {
    public String CityName;
}

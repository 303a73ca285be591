/*
 * Feeds the city names of one province to a wheel through TextWheelAdapter, which draws each text;
 * replacing the list notifies the wheel's observers so it redraws.
 */
package org.obvoria.obvoria_patient.adapter;

import android.content.Context;

import java.util.List;

import org.obvoria.obvoria_patient.bean.City;

/**
 * The cities of one province on the place wheel; setCityList switches the province.
 */
public class CityWheelViewAdapter extends TextWheelAdapter {
    private List<City> cityList;

    public CityWheelViewAdapter(Context context, List<City> cityList) {
        super(context);
        this.cityList = cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
        notifyDataChanged();
    }

    @Override
    public int getItemsCount() {
        // A null list reads as zero items, so a wheel set up before the cities load stays empty
        // instead of failing.
        return cityList == null ? 0 : cityList.size();
    }

    @Override
    protected String getItemText(int index) {
        return cityList.get(index).CityName;
    }
}

/*
 * Feeds province names to a wheel through TextWheelAdapter; the list is fixed at construction,
 * unlike the city adapter, which can switch its list.
 */
package org.obvoria.obvoria_patient.adapter;

import android.content.Context;

import java.util.List;

import org.obvoria.obvoria_patient.bean.Province;

/**
 * The provinces on the place wheel.
 */
public class ProvinceWheelViewAdapter extends TextWheelAdapter {
    private List<Province> provinceList;

    public ProvinceWheelViewAdapter(Context context, List<Province> provinceList) {
        super(context);
        this.provinceList = provinceList;
    }

    @Override
    public int getItemsCount() {
        // Null reads as zero items.
        return provinceList == null ? 0 : provinceList.size();
    }

    @Override
    protected String getItemText(int index) {
        return provinceList.get(index).ProName;
    }
}

package org.obvoria.obvoria_patient.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

/**
 * A province of the place picker with its cities.
 */
public class Province {
    public String ProName;
    public List<City> cities;

    /**
     * Reads the list of provinces from a JSON array such as the CityJson.json asset:
     * [{"ProName": "...", "cities": [{"CityName": "..."}]}].
     */
    public static List<Province> parse(InputStream inputStream) {
        return new Gson().fromJson(new InputStreamReader(inputStream, Charset.forName("UTF-8")),
                new TypeToken<List<Province>>() {
                }.getType());
    }
}

package com.solsavo.ecai.model;

import java.util.List;

/**
 * One province of assets/province.json: {"name": "...", "city": [{"name": "...", "area": ["..."]}]}.
 * The picker shows it by getPickerViewText() (toString() gives the same text).
 */
public class CityJsonBean {
    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class CityBean {
        private String name;
        /** District names of this city. */
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}

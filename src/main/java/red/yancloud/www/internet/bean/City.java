/*
 * Forms the top level of a three-level province, city and area tree for a picker. City supplies
 * the wheel label through getPickerViewText, its CityBean list supplies the second level, and each
 * CityBean's area strings supply the third.
 */
package red.yancloud.www.internet.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One province of assets/province.json for the address picker: its name and its cities, each with its
 * areas.
 */
public class City implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Can be null when a province entry lists no cities, so the caller building picker columns
     * must check it.
     */
    public List<CityBean> getCityList() {
        return city;
    }

    public void setCityList(List<CityBean> city) {
        this.city = city;
    }

    /**
     * Only this level implements IPickerViewData; the caller builds the city and area labels from
     * CityBean.getName() and the area strings.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}

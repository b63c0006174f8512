/*
 * Loads a province, city and district hierarchy from the province.json asset on a background
 * thread. It shows the data in a three-level picker that writes the chosen names into a TextView
 * and a map. Loading starts when MSG_LOAD_DATA is sent to mHandler. The handler creates the worker
 * thread at most once. The worker fills three parallel lists and posts success or failure back.
 * isLoaded turns true only after the success message is handled, and showPickerView uses whatever
 * the lists hold at that moment.
 */
package com.solsavo.ecai.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavo.ecai.model.CityJsonBean;
import com.solsavo.ecai.third.bigkoo.builder.OptionsPickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.OptionsPickerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CityPicker {
    private Context context;

    /**
     * Parallel by index: cityList.get(p) holds the city names of provinceList.get(p), and
     * districtList.get(p).get(c) holds the districts of that city.
     */
    ArrayList<CityJsonBean> provinceList = new ArrayList<>();
    ArrayList<List<String>> cityList = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> districtList = new ArrayList<>();
    /**
     * Filled on each pick under the keys province, city and county; a level with no data is stored
     * as an empty string.
     */
    private Map<String,String> cityMap;
    private TextView cityText;
    private boolean loaded = false;
    /**
     * Set by parseData when the JSON cannot be parsed; it suppresses the success message.
     */
    private boolean parseFailed = false;

    private Thread  thread;


    /**
     * Public so callers can send it to mHandler to start loading; the worker posts the other two
     * codes.
     */
    public final static int MSG_LOAD_DATA = 1;
    private final static int MSG_LOAD_SUCCESS = 2;
    private final static int MSG_LOAD_FAILED = 3;


    public Map<String, String> getCityMap() {
        return cityMap;
    }

    public void setCityMap(Map<String, String> cityMap) {
        this.cityMap = cityMap;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public CityPicker(Context context, TextView cityText){
        this.context = context;
        this.cityText = cityText;
        this.cityMap = new HashMap<>();
    }

    public void showPickerView(){
        // Each level is read only when its list is non-empty, so a picker over empty data yields
        // empty strings. Example: picking indexes 0, 1, 2 stores provinceList[0], cityList[0][1]
        // and districtList[0][1][2], and shows them joined with no separator.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String province = "",city ="" ,county = "";
            if (!provinceList.isEmpty()){
                province = provinceList.get(options1).getPickerViewText();
            }
            if (!cityList.isEmpty() && !cityList.get(options1).isEmpty()){
                city = cityList.get(options1).get(option2);
            }
            if (!cityList.isEmpty() && !districtList.get(options1).isEmpty() && !districtList.get(options1).get(option2).isEmpty()){
                county = districtList.get(options1).get(option2).get(options3);
            }
            cityMap.put("province",province);
            cityMap.put("city",city);
            cityMap.put("county",county);

            String tx = province + city + county;
            cityText.setText(tx);
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(provinceList, cityList, districtList);//三级选择器
        pvOptions.show();
    }

    /**
     * 通过子线程将数据初始化
     */
    private void initJsonData(){
        // Runs on the worker thread. It reads the asset, parses it, then appends one city list and
        // one district list per province to the existing lists.
        JsonFileReader jsonFileReader = new JsonFileReader();
        String jsonData = jsonFileReader.getJson(context,"province.json");//获取assets目录下的json文件数据

        // On a parse error, parseData has already posted MSG_LOAD_FAILED and returns the entries
        // converted so far; the loops below still run over them.
        ArrayList<CityJsonBean> jsonBean = parseData(jsonData);//用Gson 转成实体

        provinceList = jsonBean;

        /**
         * 添加城市数据
         */
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityStrList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> district_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityStrList.add(cityName);//添加城市
                ArrayList<String> cityAreaList = new ArrayList<>();//该城市的所有地区列表

                // Copies the area names, so each city gets its own list.
                cityAreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                district_AreaList.add(cityAreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            cityList.add(cityStrList);

            /**
             * 添加地区数据
             */
            districtList.add(district_AreaList);
        }

        // The message is delivered on the handler's thread, so the toast and the loaded flag are
        // updated there and not on this worker.
        if (!parseFailed) mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Parses the text as a JSON array and maps each element to a CityJsonBean with Gson. Any
     * exception sets parseFailed, posts MSG_LOAD_FAILED and returns the elements converted before
     * the error.
     */
    public ArrayList<CityJsonBean> parseData(String result) {//Gson 解析
        ArrayList<CityJsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                CityJsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), CityJsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            parseFailed = true;
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that constructed this CityPicker.
     */
    public final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(() -> initJsonData());
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                   Toast.makeText(context, "已载入行政区域数据", Toast.LENGTH_SHORT).show();
                   loaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    Toast.makeText(context, "行政区域数据载入不成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}

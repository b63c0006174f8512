/*
 * Loads a shop's product styles into a list where the user can move a row: a long press picks it
 * and the next tap drops it at the tapped row. updateEditStyle sends a whole list back as JSON and
 * closes the Activity when the server reports success. isItemMoving and fromPosition carry the
 * pending move between the two listeners.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.ProductStyle;
import com.solsavo.ecai.third.self.adapter.StyleAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StyleController {

    private List<ProductStyle> dataList;

    /**
     * Starts true, so the first long press alone arms a move. fromPosition at -1 means no row is
     * picked.
     */
    private boolean isItemMoving = true;
    private int fromPosition=-1;

    private LxfListView listView;

    private Context context;
    private GlobalParam globalParam;

    private boolean isPort;

    public List<ProductStyle> getDataList() {
        return dataList;
    }

    public void setDataList(List<ProductStyle> dataList) {
        this.dataList = dataList;
    }

    public LxfListView getListView() {
        return listView;
    }

    public void setListView(LxfListView listView) {
        this.listView = listView;
    }

    public boolean isPort() {
        return isPort;
    }

    public void setPort(boolean port) {
        isPort = port;
    }

    public StyleController(Context context, GlobalParam globalParam) {
        this.context = context;
        this.globalParam=globalParam;
    }



    public void listEditStyle()
    {
        final HttpManager httpManager=globalParam.getHttpManager();
        String url=httpManager.getHttpUrl()+"/ADProductMana_listEditStyle?shop="+globalParam.getGlobalShop().getShopid().toString();
        httpManager.asyncJsonStringByUrl(url,response -> {
            listView.refreshComplete();
            Gson gson=new Gson();
            Type type = new TypeToken<List<ProductStyle>>() {}.getType();
            final List<ProductStyle> mList=gson.fromJson(response,type);
            // dataList and the adapter share this same list object, so moves made below are also
            // seen through getDataList.
            dataList=mList;

            StyleAdapter styleAdapter=new StyleAdapter(context, R.layout.adapter_product_style,mList,httpManager.getHttpUrl());

            listView.setAdapter(styleAdapter);
            // Long press picks the item to move; the next click drops it at the clicked row
            listView.setOnItemLongClickListener((parent, view, position, id) -> {
                isItemMoving=true;
                // List positions run one ahead of mList indexes here, so tapping position 3 picks
                // index 2.
                fromPosition = position - 1 ;
                return true;
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap with no picked row (fromPosition -1) does nothing. For example, with
                    // [A,B,C,D], a long press at position 1 picks index 0. A tap at position 3
                    // then removes A, giving [B,C,D], and inserts it at index 2, giving [B,C,A,D].
                    if(isItemMoving && fromPosition >= 0){
                        ProductStyle temp=mList.get(fromPosition);
                        mList.remove(fromPosition);
                        mList.add(position-1, temp);
                        setDataList(mList);
                        styleAdapter.notifyDataSetChanged();
                        isItemMoving = false;
                        fromPosition = -1;
                    }
                }
            });
        });
    }

    /**
     * Serialises the whole given list into the "style" field with the shop id. On flag "1" it
     * finishes the Activity, otherwise it shows a short network-error toast.
     */
    public void updateEditStyle(List<ProductStyle> styleList)
    {
        HttpManager httpManager=globalParam.getHttpManager();
        Map<String,String> map=new HashMap<>();
        Gson gson=new Gson();
        map.put("style",gson.toJson(styleList));
        map.put("shop",globalParam.getGlobalShop().getShopid().toString());
        String url=httpManager.getHttpUrl()+"/ADProductMana_updateEditStyle";
        httpManager.sendComplexForm(url, map, jsonObject -> {
            String flag=jsonObject.getString("flag");
            if (flag.equals("1")){
                ((Activity)context).finish();
            }else {
                Toast.makeText(context,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Exchanges two entries instead of shifting one: swapping indexes 0 and 2 in [A,B,C] gives
     * [C,B,A]. Both positions are used as given, without the minus-one shift used in
     * listEditStyle.
     */
    class itemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            System.out.println("点击");
            if (isItemMoving) {
               Collections.swap(dataList,fromPosition,position);
                isItemMoving = false;
                fromPosition = -1;
            }
        }
    }



}

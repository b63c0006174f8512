/*
 * Drives a customer-or-supplier management screen: it loads a list from the server, shows it in a
 * ListView, keeps the selected entry's details in a set of TextViews, and sends hide, show,
 * create, edit, debt and duplicate-check requests. listUser fills two parallel lists in the same
 * order: shopList of Listshop objects and the row maps behind the SimpleAdapter. The itemClick
 * listener copies the clicked entry into curShop, curUser, itemIndex and the detail views. Later
 * actions read curShop, so they need a selection made through that listener first. Successful
 * writes either reload the list through listUser or patch the shown row and detail fields in place
 * through updateItem.
 */
package com.solsavo.ecai.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Listshop;
import com.solsavo.ecai.ui.PayDialogFragment;
import com.solsavo.ecai.ui.user.EditSubActivity;
import com.solsavo.ecai.ui.user.EditUserActivity;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserController {
    private GlobalParam globalParam;
    /**
     * Id of the selected entry; set by itemClick, zeroed when listUser receives an empty list, and
     * passed as curid to EditUserActivity.
     */
    private int curUser;
    /**
     * The isuser value of the last listUser call, kept so setUserHide and setUserShow can reload
     * the same kind of list.
     */
    private int isUser;
    /**
     * Row position of the selection; listUser reselects this row after each reload and updateItem
     * patches this row.
     */
    private int itemIndex=0;

    private List<Listshop> shopList;
    /**
     * Full list from the last load; searchUser replaces shopList with filtered lists that share
     * these same Listshop objects, so edits made by updateItem show in both.
     */
    private List<Listshop> oldShopList;//设置一个List用来存放数据，用来实现搜索功能
    /**
     * Row maps for the full list, in the same order as oldShopList, so position i in one matches
     * position i in the other.
     */
    private List<Map<String, Object>> oldUserItemList;
    private SimpleAdapter simpleAdapter;
    private ListView listView;
    /**
     * Selected entry, or null when nothing is selected; the sub-user, hide and show actions check
     * for null, while the debt, payment, edit and find actions require a prior selection.
     */
    private Listshop curShop;

    private FragmentManager fragmentManager;

    View view;
    TextView shopTitle;
    TextView shopPhone;
    TextView shopAddress;
    TextView shopInidebt;
    TextView shopDebt;
    TextView subUser;
    TextView hideText;
    TextView debtText;
    ImageView userIcon;

    //列表页面用
    public UserController(View view, FragmentManager fragmentManager){
        // Used by the list page: binds the detail TextViews from either the portrait or the
        // landscape ids, chosen by the current orientation, so the same fields serve both layouts;
        // the application context must be a GlobalParam for the cast.
        this.fragmentManager=fragmentManager;
        this.view=view;
        globalParam =(GlobalParam)view.getContext().getApplicationContext();
        int orientation = view.getContext().getResources().getConfiguration().orientation;
        if(orientation==Configuration.ORIENTATION_PORTRAIT) {
            shopTitle = view.findViewById(R.id.user_tv_title);
            shopPhone = view.findViewById(R.id.user_tv_phone);
            shopAddress = view.findViewById(R.id.user_tv_address);
            shopInidebt = view.findViewById(R.id.user_tv_ini_debt);
            shopDebt = view.findViewById(R.id.user_tv_debt);
            subUser = view.findViewById(R.id.user_tv_level);
            hideText = view.findViewById(R.id.user_tv_hide);
            debtText = view.findViewById(R.id.user_tv_coin_total);
        }else{
            shopTitle = view.findViewById(R.id.user_tv_title_l);
            shopPhone = view.findViewById(R.id.user_tv_phone_l);
            shopAddress = view.findViewById(R.id.user_tv_address_l);
            shopInidebt = view.findViewById(R.id.user_tv_ini_debt_l);
            shopDebt = view.findViewById(R.id.user_tv_debt_l);
            subUser = view.findViewById(R.id.user_tv_level_l);
            hideText = view.findViewById(R.id.user_tv_hide_l);
            debtText = view.findViewById(R.id.user_tv_coin_total_l);
        }
        userIcon=view.findViewById(R.id.adapter_im_usericon);
    }

    //非列表页面使用
    public UserController(GlobalParam globalParam, int curUser){
        // Used outside the list page: no views are bound and fragmentManager stays null, so an
        // instance made this way suits methods that touch neither, such as checkPhone and
        // checkTitle.
        this.globalParam=globalParam;
        this.setCurUser(curUser);
    }

    public int getCurUser() {
        return curUser;
    }

    public void setCurUser(int curUser) {
        this.curUser = curUser;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    //	参数:isuser=1显示用户，否则显示供应商；ishide作为ishow参数传给服务器
    public void listUser(final int isuser, final int ishide, final ListView listView, final Context context){
        // Sets the sub-user visibility and the hide label, then requests the list for the current
        // shop and rebuilds all list state in the callback. Example: isuser 0 and ishide 1 hide
        // subUser, set the label to 隐藏 and send user=0 and ishow=1 in the query string.
        try{
            this.isUser=isuser;
            this.listView=listView;
            if(isuser==1){
                subUser.setVisibility(View.VISIBLE);
            }else{
                subUser.setVisibility(View.GONE);
            }
            if(ishide==1){
                hideText.setText("隐藏");
            }else{
                hideText.setText("显示");
            }
            HttpManager httpManager=globalParam.getHttpManager();
            String paramStr="?user="+isuser+"&shop="+globalParam.getGlobalShop().getShopid()+"&ishow="+ishide;

            httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl()+"/ADUserMana_listUser"+paramStr,(String json)->{
                // Each element of shoplist supplies id, title, debt, inidebt, islock, address and
                // phone; numeric fields pass through String.valueOf before parsing, so either JSON
                // numbers or numeric strings are accepted.
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jayArray = jsonObject.getJSONArray("shoplist");
                List<Map<String, Object>> tempList=new ArrayList<>();
                // Filled in the same loop as tempList, so adapter row i and shopList element i
                // describe the same entry; itemClick and updateItem depend on this alignment.
                shopList = new ArrayList<>();
                for (int i=0;i<jayArray.length();i++) {
                    JSONObject theJSONObject = jayArray.getJSONObject(i);
                    Map<String,Object> map = new HashMap<>();
                    if(isuser==1){
                        map.put("icon",R.drawable.customer1);
                    }else{
                        map.put("icon",R.drawable.supplier1);
                    }
                    map.put("title",theJSONObject.get("title"));
                    // The row's total column shows debt, the running balance, not inidebt.
                    map.put("total",String.valueOf(theJSONObject.get("debt")));
                    tempList.add(map);

                    Listshop listshop=new Listshop();
                    listshop.setId (Integer.valueOf(String.valueOf(theJSONObject.get("id"))));
                    listshop.setTitle((String)theJSONObject.get("title"));
                    listshop.setDebt(Double.valueOf(String.valueOf(theJSONObject.get("debt"))));
                    listshop.setInidebt(Double.valueOf(String.valueOf(theJSONObject.get("inidebt"))));
                    listshop.setIslock(Integer.valueOf(String.valueOf(theJSONObject.get("islock"))));
                    listshop.setAddress((String)theJSONObject.get("address"));
                    listshop.setPhone((String)theJSONObject.get("phone"));
                    shopList.add(listshop);
                }
                // Snapshot of the full list for searchUser, which later swaps shopList for
                // filtered lists.
                oldShopList=shopList;

                String[] from={"icon","title","total"};
                int[] to={R.id.adapter_im_usericon,R.id.user_tv_list_title,R.id.user_tv_list_total};
                oldUserItemList=tempList;
                simpleAdapter =new SimpleAdapter(context,tempList, R.layout.adapter_user_simple,from,to);
                this.listView.setAdapter(simpleAdapter);
                this.listView.setOnItemClickListener(new itemClick());
                // Reselects the remembered row, clamped to the last row when the list has shrunk:
                // with 3 rows and itemIndex 5, row 2 is clicked. performItemClick runs itemClick,
                // which refreshes curShop and the detail views.
                if(this.listView.getCount()>0) {
                    if(getItemIndex()>=this.listView.getCount()) setItemIndex(this.listView.getCount()-1);
                    this.listView.performItemClick(this.listView.getChildAt(getItemIndex()), getItemIndex(), this.listView.getItemIdAtPosition(getItemIndex()));
                }else{
                    // With no rows the selection and detail views are cleared; the debt fields get
                    // 0 so that later parseDouble calls on their text still succeed.
                    curShop=null;
                    setCurUser(0);
                    shopTitle.setText("");
                    shopPhone.setText("");
                    shopAddress.setText("");
                    shopInidebt.setText("0");
                    shopDebt.setText("0");
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the clicked entry into the selection state and the detail views; position i indexes
     * shopList, which matches the adapter's rows whether it holds the full or a filtered list.
     */
    class itemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            setItemIndex(i);
            curShop=shopList.get(i);
            setCurUser(curShop.getId());
            shopTitle.setText(curShop.getTitle());
            shopPhone.setText(curShop.getPhone());
            shopAddress.setText(curShop.getAddress());
            shopInidebt.setText(String.valueOf(curShop.getInidebt()));
            shopDebt.setText(String.valueOf(curShop.getDebt()));
        }
    }

    /**
     * Filters by case-sensitive title substring over both parallel full lists with the same test,
     * so the filtered row maps and shopList stay aligned; an empty query restores the full lists.
     * It works on the lists saved by the last listUser, so a completed load must come first.
     * Either way it rebinds the adapter and clicks row 0, which also sets itemIndex to 0. Example:
     * titles A1, B2, A3 with query A keep A1 and A3, and A1 becomes selected.
     */
    public void searchUser(CharSequence s){
        if (TextUtils.isEmpty(s)) {
            shopList=oldShopList;
            String[] from={"icon","title","total"};
            int[] to={R.id.adapter_im_usericon,R.id.user_tv_list_title,R.id.user_tv_list_total};
            simpleAdapter =new SimpleAdapter(view.getContext(),oldUserItemList, R.layout.adapter_user_simple,from,to);
        } else {
            shopList=new ArrayList<>();

            List<Map<String, Object>> tempList=new ArrayList<>();
            // The kept row maps are the same objects as in the full list, so later edits to a
            // filtered row also change the full list.
            for (Map<String, Object> userItem : oldUserItemList) {
                //按名称搜索
                if (Objects.requireNonNull(userItem.get("title")).toString().contains(s)
                ) {
                    tempList.add(userItem);
                }
            }
            for(int i=0;i<oldShopList.size();i++){
                //按名称搜索
                if (oldShopList.get(i).getTitle().contains(s)
                ) {
                    shopList.add(oldShopList.get(i));
                }
            }
            String[] from={"icon","title","total"};
            int[] to={R.id.adapter_im_usericon,R.id.user_tv_list_title,R.id.user_tv_list_total};
            simpleAdapter =new SimpleAdapter(view.getContext(),tempList, R.layout.adapter_user_simple,from,to);
        }
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new itemClick());
        // The empty case clears the detail views as listUser does, leaving parseable zeros in the
        // debt fields.
        if(listView.getCount()>0) {
            listView.performItemClick(listView.getChildAt(0), 0, listView.getItemIdAtPosition(0));
        }else{
            curShop=null;
            shopTitle.setText("");
            shopPhone.setText("");
            shopAddress.setText("");
            shopInidebt.setText("0");
            shopDebt.setText("0");
        }
    }

    /**
     * Opens EditSubActivity for the selected entry, passing its title and id; does nothing without
     * a selection.
     */
    public void gotoEditSubUser(Context context){
        if(curShop!=null){
            Bundle bundle= new Bundle();
            bundle.putString("userTitle",curShop.getTitle());
            bundle.putInt("userId",curShop.getId());
            Intent intent = new Intent(context, EditSubActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Asks the server to hide the selected entry; on flag 1 it reloads with 1 as ishide, reusing
     * the remembered isUser and listView, otherwise it shows the server's info text.
     */
    public void setUserHide(Context context){
        try{
            if(curShop!=null) {

                HttpManager httpManager = globalParam.getHttpManager();
                Map<String, String> params = new HashMap<>();
                params.put("userid", String.valueOf(curShop.getId()));

                httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADUserMana_doHideUser", params,(JSONObject jstr)->{
                    if (jstr.getString("flag").equals("1")) {
                        listUser(isUser, 1, listView, context);
                    } else {
                        Toast.makeText(context, jstr.getString("info"), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of setUserHide using the show endpoint, reloading with 0 as ishide on success.
     */
    public void setUserShow(Context context){
        try{
            if(curShop!=null) {

                HttpManager httpManager = globalParam.getHttpManager();
                Map<String, String> params = new HashMap<>();
                params.put("userid", String.valueOf(curShop.getId()));

                httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADUserMana_doShowUser", params,(JSONObject jstr)->{
                    if (jstr.getString("flag").equals("1")) {
                        listUser(isUser, 0, listView, context);
                    } else {
                        Toast.makeText(context, jstr.getString("info"), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a new initial debt for the selected entry and, on success, updates the detail views
     * and the row without reloading. The previous initial debt is read from the shopInidebt text
     * before the request, so the detail views must show the selected entry. Example: inidebt 100,
     * debt 300, new amount 150 gives inidebt 150 and debt 300 - 100 + 150 = 350.
     */
    public void updateIniDebt(double amount){
        double oldAmount=Double.parseDouble(shopInidebt.getText().toString());

        HttpManager httpManager = globalParam.getHttpManager();
        Map<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(curShop.getId()));
        params.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
        params.put("inidebt",String.valueOf(amount));

        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADUserMana_editIniDebt", params,(JSONObject jstr)->{
            if (jstr.getString("flag").equals("1")) {
                Double.parseDouble(debtText.getText().toString());
                shopInidebt.setText(String.valueOf(amount));
                shopDebt.setText(String.valueOf(Double.parseDouble(shopDebt.getText().toString())-oldAmount+amount));

                // Patches the row map and the Listshop at itemIndex so they agree with the detail
                // views just updated.
                updateItem(itemIndex,oldAmount,amount,0);
            } else {
                Toast.makeText(view.getContext(),jstr.getString("info"),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the payment dialog for the selected entry's initial debt; the dialog calls payIniDebt
     * back with the entered amounts.
     */
    public void gotoPayIniDebt(boolean isPort) {
        try {
            PayDialogFragment payDialog = new PayDialogFragment(curShop.getTitle(), String.valueOf(curShop.getInidebt()),isPort);
            payDialog.setCallback(this::payIniDebt);
            payDialog.show(fragmentManager, "初始还款");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four amounts arrive as strings and are summed; the sum may not exceed the shown initial
     * debt. Example: wx 10, zfb 20, xj 30, qt 5 total 65, which is rejected against an initial
     * debt of 50; against 100, success leaves inidebt 35 and lowers debt by 65. A non-numeric
     * amount makes parseDouble throw before any request is sent.
     */
    public void payIniDebt(String wx,String zfb,String xj,String qt,boolean close){

        double oldAmount=Double.parseDouble(shopInidebt.getText().toString());

        double payAll=Double.parseDouble(wx)+Double.parseDouble(zfb)+Double.parseDouble(xj);
        double payTotal=Double.parseDouble(qt)+payAll;
        if(payTotal>oldAmount) {
            Toast.makeText(view.getContext(),"还款额不能高于欠款额",Toast.LENGTH_SHORT).show();
            return;
        }

        HttpManager httpManager = globalParam.getHttpManager();
        Map<String, String> params = new HashMap<>();
        params.put("wx", wx);
        params.put("zfb", zfb);
        params.put("xj", xj);
        params.put("qt", qt);
        params.put("userid", String.valueOf(curShop.getId()));
        params.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));

        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADUserMana_payInidebt", params,(JSONObject jstr)->{
            if (jstr.getString("flag").equals("1")) {
                Double.parseDouble(debtText.getText().toString());
                shopInidebt.setText(String.valueOf(oldAmount-payTotal));
                shopDebt.setText(String.valueOf(Double.parseDouble(shopDebt.getText().toString())-payTotal));

                // Type 1 makes updateItem subtract the payment total rather than replace the
                // initial debt.
                updateItem(itemIndex,oldAmount,payTotal,1);
            } else {
                Toast.makeText(view.getContext(),jstr.getString("info"),Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Skips empty input; otherwise asks the user or supplier endpoint, chosen by isUser, whether
     * the phone is taken in the current shop, sending id as userid. When isexist is 1 it clears
     * the field and shows a notice, otherwise it clears the notice.
     */
    public void checkPhone(EditText phone, TextView notice,boolean isUser,int id){

        if(!phone.getText().toString().isEmpty()){
            try{
                HttpManager httpManager=globalParam.getHttpManager();
                Map<String, String> params=new HashMap<>();
                params.put("phone", phone.getText().toString());
                params.put("shop", String.valueOf(globalParam.getGlobalShop().getShopid()));
                params.put("userid", String.valueOf(id));
                if(isUser){
                    httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADUserMana_checkPhone",params,(jstr)->{
                        if(jstr.getString("isexist").equals("1")){
                            phone.setText("");
                            notice.setText("您的用户中已有人在使用本号码");
                        }else{
                            notice.setText("");
                        }
                    });
                }else{
                    httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADUserMana_checkSupplierPhone",params,(jstr)->{
                        if(jstr.getString("isexist").equals("1")){
                            phone.setText("");
                            notice.setText("您的供应商中已有人在使用本号码");
                        }else{
                            notice.setText("");
                        }
                    });
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as checkPhone, applied to the title field and the title check endpoints.
     */
    public void checkTitle(EditText title, TextView notice,boolean isUser,int id){

        if(!title.getText().toString().isEmpty()){
            try{
                HttpManager httpManager=globalParam.getHttpManager();
                Map<String, String> params=new HashMap<>();
                params.put("title", title.getText().toString());
                params.put("shop", String.valueOf(globalParam.getGlobalShop().getShopid()));
                params.put("userid", String.valueOf(id));
                if(isUser){
                    httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADUserMana_checkTitle",params,(jstr)->{
                        if(jstr.getString("isexist").equals("1")){
                            title.setText("");
                            notice.setText("您的用户中已有人使用了这个别名");
                        }else{
                            notice.setText("");
                        }
                    });
                }else{
                    httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADUserMana_checkSupplierTitle",params,(jstr)->{
                        if(jstr.getString("isexist").equals("1")){
                            title.setText("");
                            notice.setText("您的供应商中已有人使用了这个别名");
                        }else{
                            notice.setText("");
                        }
                    });
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates an entry from a phone in the current shop and reloads with the given flags on flag
     * 1; any other flag leaves the list as it is with no message.
     */
    public void newUser(String phone,int isUser, int ishide,final ListView listView,Context context){
        try{
            HttpManager httpManager = globalParam.getHttpManager();
            Map<String, String> params = new HashMap<>();
            params.put("user", phone);
            params.put("shopid", String.valueOf(globalParam.getGlobalShop().getShopid()));

            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADUserMana_newUser", params,(JSONObject jstr)->{
                if (jstr.getString("flag").equals("1")) {
                    listUser(isUser,ishide,listView,context);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the phone with the selected entry's id as oldid and reloads on success, so a selection
     * must exist.
     */
    public void editUser(String phone,int isUser, int ishide,final ListView listView,Context context){
        try{
            HttpManager httpManager = globalParam.getHttpManager();
            Map<String, String> params = new HashMap<>();
            params.put("user", phone);
            params.put("oldid", String.valueOf(curShop.getId()));

            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADUserMana_editUser", params,(JSONObject jstr)->{
                if (jstr.getString("flag").equals("1")) {
                    listUser(isUser,ishide,listView,context);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the selected entry's record and opens EditUserActivity with the raw JSON, the
     * selected id and a flag: flag 2 uses the user lookup and passes 2, any other flag uses the
     * supplier lookup and passes 4.
     */
    public void findUser(ActivityResultLauncher<Intent> detailActRL ,int flag){
        try{
            HttpManager httpManager=globalParam.getHttpManager();
            String paramStr="?userid="+curShop.getId();

            if(flag==2) {

                httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADUserMana_findUser" + paramStr, (String json) -> {
                    Intent intent = new Intent(view.getContext(), EditUserActivity.class);
                    intent.putExtra("user", json);
                    intent.putExtra("flag",2);
                    intent.putExtra("curid",getCurUser());
                    detailActRL.launch(intent);
                });
            }else{

                httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADUserMana_findSupplier" + paramStr, (String json) -> {
                    Intent intent = new Intent(view.getContext(), EditUserActivity.class);
                    intent.putExtra("user", json);
                    intent.putExtra("flag",4);
                    intent.putExtra("curid",getCurUser());
                    detailActRL.launch(intent);
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Supplier counterpart of newUser, posting to the newSupplier endpoint.
     */
    public void newSupplier(String phone,int isUser, int ishide,final ListView listView,Context context){
        try{
            HttpManager httpManager = globalParam.getHttpManager();
            Map<String, String> params = new HashMap<>();
            params.put("user", phone);
            params.put("shopid", String.valueOf(globalParam.getGlobalShop().getShopid()));

            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADUserMana_newSupplier", params,(JSONObject jstr)->{
                if (jstr.getString("flag").equals("1")) {
                    listUser(isUser,ishide,listView,context);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Supplier counterpart of editUser, posting to the editSupplier endpoint.
     */
    public void editSupplier(String phone,int isUser, int ishide,final ListView listView,Context context){
        try{
            HttpManager httpManager = globalParam.getHttpManager();
            Map<String, String> params = new HashMap<>();
            params.put("user", phone);
            params.put("oldid", String.valueOf(curShop.getId()));

            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADUserMana_editSupplier", params,(JSONObject jstr)->{
                if (jstr.getString("flag").equals("1")) {
                    listUser(isUser,ishide,listView,context);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //type=0是修改初始欠款，即amount是新的欠款额；=1是初始还款，即amount是还款合计
    private void updateItem(int index,double oldAmount,double amount,int type){

        // Reads the row map back from the ListView, which is the adapter's own object, so changing
        // it and calling notifyDataSetChanged redraws the row. Type 0 sets total to total -
        // oldAmount + amount; type 1 lowers total by amount and sets inidebt to oldAmount -
        // amount. Example for type 1: total 300, oldAmount 100, amount 65 gives total 235 and
        // inidebt 35.
        Map<String, Object> item=(Map<String, Object>) listView.getItemAtPosition(index);

        double oldDebt=Double.parseDouble(Objects.requireNonNull(item.get("total")).toString());
        if(type==0){
            item.put("total",String.valueOf(oldDebt-oldAmount+amount));
            simpleAdapter.notifyDataSetChanged();
            // shopList shares its Listshop objects with oldShopList, so the full list used by
            // later searches changes as well.
            shopList.get(index).setDebt(shopList.get(index).getDebt()-oldAmount+amount);
            shopList.get(index).setInidebt(amount);
            //大列表中影响的是欠款余额
        }else{
            item.put("total",String.valueOf(oldDebt-amount));
            simpleAdapter.notifyDataSetChanged();
            shopList.get(index).setDebt(shopList.get(index).getDebt()-amount);
            shopList.get(index).setInidebt(oldAmount-amount);
        }
    }

}

/*
 * Lists the sub-users of one shop and lets the user add or edit them through
 * SubInfoDialogFragment. The shop id comes from the launching intent. listSubUser fetches the
 * sub-users as a JSON array and fills both the on-screen rows and subList in the same order, so a
 * tapped row's position picks its Listshop. Adding and editing post a form to the server. When the
 * reply's flag is "1" the whole list is reloaded; otherwise the reply's info text is shown in a
 * toast.
 */
package com.solsavo.ecai.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Listshop;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 用户界面
// 编辑二级用户
public class EditSubActivity extends AppCompatActivity implements View.OnClickListener
{
    ListView listView;
    ImageView backImg, addImg;

    int userId = 0;
    String userTitle = "";
    private Listshop curSub = null;
    private List<Listshop> subList = null;

    GlobalParam globalParam = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Dark status bar icons sit over a light green bar; the draws-system-bar-backgrounds flag
        // is needed for setStatusBarColor to take effect.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(EditSubActivity.this, R.color.low_green));

        setContentView(R.layout.activity_edit_sub);

        // The launching intent must carry extras; getInt gives 0 if the userId key is absent.
        Bundle bundle = this.getIntent().getExtras();
        userId = bundle.getInt("userId");
        userTitle = bundle.getString("userTitle");

        init();

        // userId serves as the shop id here, and later as curid when a sub-user is added.
        listSubUser(userId);
    }

    private void init()
    {
        globalParam = (GlobalParam) getApplication();
        listView = findViewById(R.id.user_lv_sub_user);

        backImg = findViewById(R.id.user_img_sub_back);
        backImg.setOnClickListener(this);

        addImg = findViewById(R.id.user_img_sub_add);
        addImg.setOnClickListener(this);
    }

    private void listSubUser(int shopId)
    {
        try
        {
            HttpManager httpManager = ((GlobalParam)getApplication()).getHttpManager();
            // For example, shopId 12 gives the query ?shop=12, appended to the endpoint path after
            // the base URL.
            String params = "?shop="+shopId;
            String httpUrl = httpManager.getHttpUrl()+ "/ADUserMana_listSubuser" + params;

            httpManager.asyncJsonStringByUrl(httpUrl, response -> {

                // The response is expected to be a JSON array of objects, each with id, rid,
                // title, phone and ishare.
                JSONArray jsonArray = new JSONArray(response);
                List<Map<String,Object>> listItems = new ArrayList<>();
                // subList is replaced on each load rather than cleared, so its positions always
                // line up with the rows of the adapter set at the end of this callback.
                subList = new ArrayList<>();

                for(int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Map<String,Object> listItem = new HashMap<>();
                    listItem.put("title", jsonObject.get("title"));
                    // Here phone is turned into text by concatenation, but below it is cast to
                    // String for the Listshop, so a non-string phone shows in the row but fails
                    // the cast.
                    listItem.put("phone", (jsonObject.get("phone")+""));
                    listItems.add(listItem);

                    Listshop subshop = new Listshop();

                    // These casts need id, rid and ishare to arrive as JSON integers; any other
                    // numeric type would throw ClassCastException.
                    subshop.setId((Integer) jsonObject.get("id"));
                    subshop.setRid((Integer)jsonObject.get("rid"));
                    subshop.setTitle((String) jsonObject.get("title"));
                    subshop.setPhone((String) jsonObject.get("phone"));
                    subshop.setIshare((Integer)jsonObject.get("ishare"));

                    subList.add(subshop);
                }

                // The title and phone keys of each row map to the two text views of
                // adapter_user_sub, in that order.
                SimpleAdapter adapter = new SimpleAdapter(this, listItems,
                        R.layout.adapter_user_sub, new String[]{"title", "phone"},
                        new int[]{R.id.user_tv_sub_name, R.id.user_tv_sub_phone});
                listView.setAdapter(adapter);
                // The click listener is set after each reload, so taps index into the subList
                // built in this same callback.
                listView.setOnItemClickListener(new itemClick());
            });
        }catch (Exception e)
        {
            // The try wraps building the URL and issuing the request.
            e.printStackTrace();
        }
    }

    // 添加二级用户
    private void addSubUser(int curid,String title, String phone, int isShare)
    {
        // isShare is sent under the key ishow; curid here is the shop id, while editSubUser sends
        // the sub-user's own id.
        Map<String, String> params = new HashMap<>();
        params.put("curid", String.valueOf(curid));
        params.put("title", title);
        params.put("phone", phone);
        params.put("ishow", String.valueOf(isShare));

        try
        {
            HttpManager httpManager = globalParam.getHttpManager();
            String httpUrl = httpManager.getHttpUrl() + "/ADUserMana_newAjaxOrduser";

            httpManager.sendComplexForm(httpUrl, params, jsonObject -> {

                // On flag "1" the list is fetched again, which rebuilds both subList and the
                // adapter.
                if(jsonObject.getString("flag").equals("1"))
                    listSubUser(userId);
                else
                    Toast.makeText(EditSubActivity.this,
                            jsonObject.getString("info"),
                            Toast.LENGTH_LONG).show();
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 编辑二级用户
    private void editSubUser(int curid,String title, String phone, int isShare)
    {
        Map<String, String> params = new HashMap<>();

        params.put("curid", String.valueOf(curid));
        params.put("title", title);
        params.put("phone", phone);
        params.put("ishow", String.valueOf(isShare));

        try
        {
            HttpManager httpManager = globalParam.getHttpManager();
            String httpUrl = httpManager.getHttpUrl() + "/ADUserMana_editAjaxOrduser";

            httpManager.sendComplexForm(httpUrl, params, jsonObject -> {

                if(jsonObject.getString("flag").equals("1"))
                {
                    listSubUser(userId);
                }else
                    Toast.makeText(EditSubActivity.this,
                            jsonObject.getString("info"),
                            Toast.LENGTH_LONG).show();
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.user_img_sub_back)
        {
            finish();
        }else if(view.getId() == R.id.user_img_sub_add)
        {
            // false marks the dialog as adding a sub-user; it gets the shop id rather than an
            // existing sub-user.
            SubInfoDialogFragment sif = new SubInfoDialogFragment(userId, false);
            sif.setCallback((title, phone, isShare) -> {
                addSubUser(userId,title,phone,isShare);
            });
            sif.show(getSupportFragmentManager(), "添加二级用户");
        }

    }

    /**
     * Maps a tapped row back to its Listshop by position, which works because subList and the
     * adapter rows are filled in the same loop.
     */
    class itemClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, final int position,
                                long id) {
            //显示当前二级用户信息
            curSub = subList.get(position);
            // true marks the dialog as editing; it gets the chosen Listshop instead of the shop
            // id.
            SubInfoDialogFragment sif = new SubInfoDialogFragment(curSub, true);
            sif.setCallback((title, phone, isShare) -> {
                // curSub is read when the dialog calls back, not when it was opened, since it is a
                // field and not a local copy.
                editSubUser(curSub.getId(),title,phone,isShare);
            });
            sif.show(getSupportFragmentManager(), "更改二级用户");
        }
    }
}

/*
 * Backs the account screens of the app: password change, the shop's WeChat QR code, the work log
 * with style filter and paging, manager and worker lists and edit forms, shop parameters, the shop
 * profile, and logo or certificate upload. Each method reads the current shop and the HttpManager
 * from GlobalParam and builds a URL from getHttpUrl() plus an endpoint. It sends either a query
 * string through asyncJsonStringByUrl or a form map through sendComplexForm, and the callback
 * parses the JSON into views passed in or found on the Activity. Shared state links calls:
 * setListView must precede the list methods, dataList feeds the item click handlers, and findShop
 * fills the region fields that editShop falls back on. Context is cast to Activity throughout, so
 * it must be one.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Manager;
import com.solsavo.ecai.model.Member;
import com.solsavo.ecai.model.Notes;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.third.self.adapter.ManagerAdapter;
import com.solsavo.ecai.third.self.adapter.MemberAdapter;
import com.solsavo.ecai.third.self.adapter.MyLogAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.my.ManagerEditActivity;
import com.solsavo.ecai.ui.my.MemberEditActivity;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyController {

    /**
     * Start and end of the log range. listNotes puts them into the query string exactly as stored,
     * so callers set them before the first load.
     */
    private String fromDate;
    private String toDate;

    /**
     * Page number sent as page. listNotes resets it to 1 on a first load and advances it only
     * after a full page arrives.
     */
    private int curPage;
    /**
     * Target of the list loaders. Their callbacks call refreshComplete and setAdapter on it, so it
     * has to be set before listNotes, listManager or listMember is called.
     */
    private LxfListView listView;

    /**
     * Log style filter sent as style. It starts empty, and clickStyleListener replaces it with the
     * tapped label's text, which includes the text of the first label added by loadLogStyle.
     */
    private String nStyle = "";

    /**
     * Whether another page may exist. It starts true, listNotes clears it when a short page
     * arrives, and a first load sets it back to true.
     */
    private boolean isMore = true;
    private GlobalParam globalParam;
    private Context context;
    /**
     * Page size copied from GlobalParam when the controller is built. A response holding exactly
     * this many notes is what makes listNotes expect another page.
     */
    private int pageSize;

    /**
     * Region read by findShop. editShop sends these when the caller's map has no value for a key.
     */
    private String province;
    private String city;
    private String county;

    /**
     * Holds whichever of the manager or member lists was loaded last. itemClick casts its elements
     * to Manager and memberItemClick casts them to Member, so each handler depends on its own list
     * having been the last one loaded.
     */
    private List<?> dataList;

    /**
     * Notes gathered over every page loaded since the last first load. Each response appends to
     * it, and a first-load response clears it first.
     */
    private final List<Notes> noteData = new ArrayList<>();

    public MyController(Context context, GlobalParam globalParam) {
        this.context = context;
        this.globalParam = globalParam;
        // The page size is read once here, so a later change in GlobalParam is not seen unless
        // setPageSize is called.
        this.pageSize = globalParam.getPageSize();
    }


    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public LxfListView getListView() {
        return listView;
    }

    /**
     * Must be called before any list loader runs, because their callbacks use this view without
     * checking it.
     */
    public void setListView(LxfListView listView) {
        this.listView = listView;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // 保存修改过的密码
    public void savePword(EditText oldPwordEdit, EditText newPwordEdit, EditText pwordConfirmEdit) {
        // The shop holds the manaid of the signed-in manager, and that id identifies whose
        // password is changed.
        Shop shop = globalParam.getGlobalShop();
        // 1.验证旧密码是否输入
        if (TextUtils.isEmpty(oldPwordEdit.getText())) {
            Toast toast = Toast.makeText(context, "旧密码不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // 2.验证新密码是否输入
        if (TextUtils.isEmpty(newPwordEdit.getText())) {
            Toast toast = Toast.makeText(context, "新密码不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // 3.验证密码确认是否输入
        if (TextUtils.isEmpty(pwordConfirmEdit.getText())) {
            Toast toast = Toast.makeText(context, "请再次确认密码", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // 4.验证密码是否一致
        if (!newPwordEdit.getText().toString().equals(pwordConfirmEdit.getText().toString())) {
            Toast toast = Toast.makeText(context, "密码确认输入错误", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // 5.保存修改数据
        HttpManager httpManager = globalParam.getHttpManager();
        // The form carries the manager id with the old and new password, so the server can check
        // the old one.
        Map<String, String> params = new HashMap<>();
        params.put("manaid", shop.getManaid().toString());
        params.put("oldPwd", oldPwordEdit.getText().toString());
        params.put("newPwd", newPwordEdit.getText().toString());
        try {
            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADManagerMana_editPass", params, object -> {
                // A flag of "1" means success and closes the screen. Any other flag keeps the
                // screen open and shows the server's info text as a centred toast.
                if (object.getString("flag").equals("1")) {
                    ((Activity) context).finish();
                } else {
                    Toast toast = Toast.makeText(context, object.getString("info"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载当前店铺的微信二维码并显示到布局中
    public void showCode(ImageView imageView, boolean isSale) {
        HttpManager httpManager = globalParam.getHttpManager();
        Shop shop = globalParam.getGlobalShop();
        // isSale picks the image prefix. Shop id 12 gives getHttpUrl() + "/img/wxcode/sale12.jpg",
        // and with isSale false it gives ".../purchase12.jpg".
        if (isSale) {
            try {
                // 1.加载显示到布局图片视图
                Glide.with(context)
                        .load(httpManager.getHttpUrl() + "/img/wxcode/sale" + shop.getShopid() + ".jpg")
                        .fitCenter()
                        .into(imageView);
                // The same image is requested a second time into a SimpleTarget so its bitmap can
                // be written to disk. That writes share.jpg, which shareCode later hands out.
                Glide.with(context)
                        .load(httpManager.getHttpUrl() + "/img/wxcode/sale" + shop.getShopid() + ".jpg")
                        .fitCenter()
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // 位图数据
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                // 2.保存图片到SD卡
                                saveImageToSdCard(bitmap);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // 1.加载显示到布局图片视图
                Glide.with(context)
                        .load(httpManager.getHttpUrl() + "/img/wxcode/purchase" + shop.getShopid() + ".jpg")
                        .fitCenter()
                        .into(imageView);
                Glide.with(context)
                        .load(httpManager.getHttpUrl() + "/img/wxcode/purchase" + shop.getShopid() + ".jpg")
                        .fitCenter()
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // 位图数据
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                // 2.保存图片到SD卡
                                saveImageToSdCard(bitmap);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 分享已保存的二维码图片
    public void shareCode(boolean isSale) {
        HttpManager httpManager = globalParam.getHttpManager();
        Shop shop = globalParam.getGlobalShop();
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);  //设置分享行为
        share_intent.setType("image/*");  //设置分享内容的类型
        // Same fixed path that saveImageToSdCard writes. Sharing therefore sends whichever QR code
        // was saved last, whatever isSale says.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Download" , "share.jpg");
        // FileProvider requires the authority, package name plus ".provider", to match a provider
        // declared in the manifest, or getUriForFile throws.
        Uri imageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        share_intent.putExtra(Intent.EXTRA_STREAM, imageUri);  //添加分享内容
        // The chooser wraps the send intent, so the user picks the target app each time instead of
        // a default.
        share_intent = Intent.createChooser(share_intent, "分享到");
        context.startActivity(share_intent);
    }

    // 保存图片到SD卡
    public void saveImageToSdCard(Bitmap bitmap) {
        try {
            // Each save overwrites the one share.jpg in the Download folder, so only the latest QR
            // code is kept.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Download" , "share.jpg");
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 100 into memory first, then writes the whole byte
            // array to the file in one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            byte[] buffer = output.toByteArray();
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(buffer);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "二维码图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 加载日志分类
    public void loadLogStyle(LinearLayout linearLayout) {
        HttpManager httpManager = globalParam.getHttpManager();
        // Horizontal padding for every style label, given in dp and turned into pixels. At density
        // 2.0, 16 dp becomes 32 px.
        int dp_16 = dip2px(context, 16);

        // 加载“全部”分类
        TextView textView;
        // The "all" label is added before the request is sent, so it is always the first tab and
        // appears even before the styles arrive.
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        textView.setPadding(dp_16, 0, dp_16, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.rgb(255,255,255));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText("全部");
        // Tapping this label also goes through clickStyleListener, which sends its own text as the
        // style filter.
        textView.setOnClickListener(clickStyleListener);
        linearLayout.addView(textView);


        String url = httpManager.getHttpUrl() + "/ADShopMana_listLogStyle";
        // The response is a JSON array, and each element's style string becomes one more label
        // appended after the all label, in array order.
        httpManager.asyncJsonStringByUrl(url, dataResult -> {
            JSONArray array = new JSONArray(dataResult);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                TextView tv;
                tv = new TextView(context);
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                tv.setPadding(dp_16, 0, dp_16, 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setTextColor(Color.rgb(255,255,255));
                tv.setTypeface(null, Typeface.BOLD);
                tv.setText(object.getString("style"));
                tv.setOnClickListener(clickStyleListener);

                linearLayout.addView(tv);
            }
        });
    }

    // 加载工作日志
    public void listNotes(boolean isFirst) {
        // A first load starts again from page 1 and allows more pages, whatever earlier loads
        // decided.
        if (isFirst) {
            setCurPage(1);
            isMore = true;
        }
        // Once a short page has arrived, later calls that are not first loads send no request and
        // only show the all-loaded toast.
        if (isMore) {
            HttpManager httpManager = globalParam.getHttpManager();
            Shop shop = globalParam.getGlobalShop();
            // Example query: "?shop=5&from=<from>&to=<to>&page=1&psize=20&style=". Values are
            // appended without encoding, and style is empty until a label is tapped.
            String params = "?shop=" + shop.getShopid().toString() +
                            "&from=" + getFromDate() +
                            "&to=" + getToDate() +
                            "&page=" + getCurPage() +
                            "&psize=" + getPageSize() +
                            "&style=" + nStyle;
            String url = httpManager.getHttpUrl() + "/ADShopMana_listNotes" + params;
            httpManager.asyncJsonStringByUrl(url, dataResult -> {
                // Ends the list's refresh or load-more state as soon as the response arrives,
                // before parsing.
                listView.refreshComplete();

                Gson gson = new Gson();
                List<Notes> noteList = gson.fromJson(dataResult, new TypeToken<List<Notes>>() {}.getType());
                // 判断接收的数据量是否达到每页条数的上限
                if (noteList.size() == getPageSize()) {
                    setCurPage(getCurPage() + 1);
                    isMore = true;
                } else {
                    isMore = false;
                }
                // Clearing happens in the callback, so the old notes stay on screen until the new
                // first page arrives.
                if (isFirst) {
                    noteData.clear();
                }
                noteData.addAll(noteList);
                // Builds a fresh adapter over a copy of all gathered notes for every page. This
                // replaces the previous adapter rather than appending to it.
                MyLogAdapter adapter = new MyLogAdapter(context, R.layout.adapter_my_log, new ArrayList<>(noteData));
                listView.setAdapter(adapter);
            });
        } else {
            Toast.makeText(context, "数据已全部载入", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The filter listener is attached to every label built by loadLogStyle. Since those labels are
     * all TextViews, the cast holds, and each tap reloads from page 1 with the tapped text.
     */
    private final View.OnClickListener clickStyleListener = v -> {
        TextView textView = (TextView) v;
        nStyle = textView.getText().toString();
        listNotes(true);
    };

    // 加载管理员列表
    public void listManager() {
        HttpManager httpManager = globalParam.getHttpManager();
        Shop shop = globalParam.getGlobalShop();
        // Managers are listed per shop, using the current shop's id as the only parameter.
        String params = "?shop=" + shop.getShopid().toString();
        String url = httpManager.getHttpUrl() + "/ADManagerMana_listManager" + params;
        httpManager.asyncJsonStringByUrl(url, dataResult -> {
            listView.refreshComplete();

            Gson gson = new Gson();
            // Stored in the shared dataList, so itemClick resolves taps against this manager list.
            dataList = gson.fromJson(dataResult, new TypeToken<List<Manager>>() {}.getType());
            ManagerAdapter adapter = new ManagerAdapter(context, R.layout.adapter_manager, (List<Manager>) dataList);
            listView.setAdapter(adapter);
            // A new listener is set on each load. This replaces any member listener left by
            // listMember.
            listView.setOnItemClickListener(new itemClick());
        });
    }
    // 子菜单项点击事件声明
    class itemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // 位置减1以跳过列表头部
            Manager manager = (Manager) dataList.get(i - 1);
            // 跳转至编辑页面
            Intent intent = new Intent(context, ManagerEditActivity.class);
            intent.putExtra("isNew", false);
            intent.putExtra("managerId", manager.getId());
            context.startActivity(intent);
        }
    }

    // 查找管理员资料
    public void findManager(int lManager,
                            EditText phoneEdit, EditText titleEdit, EditText pwordEdit, EditText pwordConfirmEdit,
                            RadioGroup superGroup, RadioGroup useGroup) {
        HttpManager httpManager = globalParam.getHttpManager();
        // Only the manager id is sent. The response is a single JSON object rather than an array.
        String params = "?manager=" + lManager;
        String url = httpManager.getHttpUrl() + "/ADManagerMana_findManager" + params;
        httpManager.asyncJsonStringByUrl(url, dataResult -> {
            Gson gson = new Gson();
            Manager manager = gson.fromJson(dataResult, new TypeToken<Manager>() {}.getType());

            phoneEdit.setText(manager.getPhone());
            titleEdit.setText(manager.getTitle());
            // The stored password fills both fields, so saving without touching them passes the
            // equality check in editManager.
            pwordEdit.setText(manager.getPword());
            pwordConfirmEdit.setText(manager.getPword());
            // isuper 1 selects the super-admin yes button, and every other value selects no.
            if (manager.getIsuper() == 1) {
                superGroup.check(R.id.manager_rb_super_yes);
            } else {
                superGroup.check(R.id.manager_rb_super_no);
            }
            // Frozen is shown as not in use, so isfrozen 1 checks use_no and every other value
            // checks use_yes.
            if (manager.getIsfrozen() == 1) {
                useGroup.check(R.id.manager_rb_use_no);
            } else {
                useGroup.check(R.id.manager_rb_use_yes);
            }
        });
    }

    // 保存管理员数据
    public void editManager(boolean isNew, int lManager,
                            EditText phoneEdit, EditText titleEdit, EditText pwordEdit, EditText pwordConfirmEdit,
                            RadioGroup superGroup, RadioGroup useGroup, TextView error) {
        Shop shop = globalParam.getGlobalShop();
        // 判断当前账户是否为超级管理员，是超级管理员才进行下面的操作
        if (shop.getIsuper() != 1) {
            error.setText("您不是超级管理员，不能进行此操作");
            return;
        }
        // 1.联系电话不能为空
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            error.setText("联系电话不能为空");
            return;
        }
        // 2.管理员姓名不能为空
        if (TextUtils.isEmpty(titleEdit.getText())) {
            error.setText("管理员姓名不能为空");
            return;
        }
        // 3.登录密码不能为空
        if (TextUtils.isEmpty(pwordEdit.getText())) {
            error.setText("登录密码不能为空");
            return;
        }
        // 4.密码确认不能为空
        if (TextUtils.isEmpty(pwordConfirmEdit.getText())) {
            error.setText("密码确认不能为空");
            return;
        }
        // 5.密码确认需要一致
        if (!pwordEdit.getText().toString().equals(pwordConfirmEdit.getText().toString())) {
            error.setText("密码确认错误，请重新核对");
            return;
        }
        // 更新数据
        HttpManager httpManager = globalParam.getHttpManager();
        // The shop id is sent in both modes, so a manager is always tied to the current shop.
        int lShop = shop.getShopid();
        Map<String, String> params = new HashMap<>();
        params.put("shop", String.valueOf(lShop));
        params.put("phone", phoneEdit.getText().toString());
        params.put("title", titleEdit.getText().toString());
        params.put("pword", pwordEdit.getText().toString());
        // 判断是否超级管理员
        if (superGroup.getCheckedRadioButtonId() == R.id.manager_rb_super_no) {
            params.put("isuper", "0");
        } else {
            params.put("isuper", "1");
        }
        // 判断启用状态
        if (useGroup.getCheckedRadioButtonId() == R.id.manager_rb_use_no) {
            params.put("isfrozen", "1");
        } else {
            params.put("isfrozen", "0");
        }

        // 保存数据至服务器
        if (isNew) {
            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADManagerMana_newManager", params, object -> {
                if (object.getString("flag").equals("1")) {
                    ((Activity) context).finish();
                } else {
                    error.setText(object.getString("info"));
                }
            });
        } else {
            params.put("manager", String.valueOf(lManager));
            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADManagerMana_editManager", params, object -> {
                if (object.getString("flag").equals("1")) {
                    ((Activity) context).finish();
                } else {
                    error.setText(object.getString("info"));
                }
            });
        }
    }


    // 加载员工列表
    public void listMember(boolean isEdit) {
        HttpManager httpManager = globalParam.getHttpManager();
        Shop shop = globalParam.getGlobalShop();
        String params = "?shop=" + shop.getShopid().toString();
        String url = httpManager.getHttpUrl() + "/ADShopMana_listWorker" + params;
        // Same flow as listManager but for workers. isEdit is passed straight to MemberAdapter.
        httpManager.asyncJsonStringByUrl(url, dataResult -> {
            listView.refreshComplete();

            Gson gson = new Gson();
            List<Member> memberList;
            memberList = gson.fromJson(dataResult, new TypeToken<List<Member>>() {}.getType());
            // Stored in the shared dataList, so memberItemClick resolves taps against this member
            // list.
            dataList = memberList;
            MemberAdapter adapter = new MemberAdapter(context, R.layout.adapter_member, memberList, isEdit);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new memberItemClick());
        });
    }
    // 子菜单项点击事件声明
    class memberItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // 位置减1以跳过列表头部
            Member member = (Member) dataList.get(i - 1);
            // 跳转至编辑页面
            Intent intent = new Intent(context, MemberEditActivity.class);
            intent.putExtra("isNew", false);
            intent.putExtra("memberId", member.getId());
            context.startActivity(intent);
        }
     }

    // 查找员工资料
    public void findMember(int lWorker, EditText nameEdit, EditText phoneEdit, EditText addressEdit, EditText icardEdit, RadioGroup sexGroup, RadioGroup lockGroup) {
        HttpManager httpManager = globalParam.getHttpManager();
        // The worker id is sent as member. The response is one JSON object parsed into Member.
        String params = "?member=" + lWorker;
        String url = httpManager.getHttpUrl() + "/ADShopMana_findWorker" + params;
        httpManager.asyncJsonStringByUrl(url, dataResult -> {
            Gson gson = new Gson();
            Member member = gson.fromJson(dataResult, new TypeToken<Member>() {}.getType());

            nameEdit.setText(member.getName());
            phoneEdit.setText(member.getPhone());
            addressEdit.setText(member.getAddress());
            icardEdit.setText(member.getIcard());
            // Only the exact text "男" selects male, and any other value selects female.
            if (member.getSex().equals("男")) {
                sexGroup.check(R.id.member_rb_male);
            } else {
                sexGroup.check(R.id.member_rb_female);
            }
            // islock 1 is shown as not in use, and every other value as in use.
            if (member.getIslock() == 1) {
                lockGroup.check(R.id.member_rb_use_no);
            } else {
                lockGroup.check(R.id.member_rb_use_yes);
            }
        });
    }
    // 保存员工数据
    public void editMember(boolean isNew, int lWorker, EditText nameEdit, EditText phoneEdit, EditText addressEdit, EditText icardEdit, RadioGroup sexGroup, RadioGroup lockGroup, TextView error) {
        Shop shop = globalParam.getGlobalShop();
        // 判断当前账户是否为超级管理员，是超级管理员才进行下面的操作
        if (shop.getIsuper() != 1) {
            error.setText("您不是超级管理员，不能进行此操作");
            return;
        }
        // 1.联系电话不能为空
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            error.setText("联系电话不能为空");
            return;
        }
        // 2.员工姓名不能为空
        if (TextUtils.isEmpty(nameEdit.getText())) {
            error.setText("员工姓名不能为空");
            return;
        }
        // 3.住址
        if (TextUtils.isEmpty(addressEdit.getText())) {
            addressEdit.setText("");
        }
        // 4.证件号
        if (TextUtils.isEmpty(icardEdit.getText())) {
            icardEdit.setText("");
        }

        // 更新数据
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String, String> params = new HashMap<>();
        params.put("name", nameEdit.getText().toString());
        params.put("phone", phoneEdit.getText().toString());
        params.put("address", addressEdit.getText().toString());
        params.put("icard", icardEdit.getText().toString());
        // The male button sends "男". Every other state, including no selection, sends "女".
        if (sexGroup.getCheckedRadioButtonId() == R.id.member_rb_male) {
            params.put("sex", "男");
        } else {
            params.put("sex", "女");
        }
        // lock is "1" only when use_no is checked, and "0" otherwise.
        if (lockGroup.getCheckedRadioButtonId() == R.id.member_rb_use_no) {
            params.put("lock", "1");
        } else {
            params.put("lock", "0");
        }

        // 保存数据至服务器
        if (isNew) {
            params.put("shop", String.valueOf(globalParam.getGlobalShop().getShopid()));
            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADShopMana_newWorker", params, object -> {
                if (object.getString("flag").equals("1")) {
                    ((Activity) context).finish();
                } else {
                    error.setText(object.getString("info"));
                }
            });
        } else {
            params.put("oldid", String.valueOf(lWorker));
            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADShopMana_editWorker", params, object -> {
                if (object.getString("flag").equals("1")) {
                    ((Activity) context).finish();
                } else {
                    error.setText(object.getString("info"));
                }
            });
        }
    }


    // 查询与店铺相关的系统参数
    public void findParam() {
        Shop shop = globalParam.getGlobalShop();
        HttpManager httpManager = globalParam.getHttpManager();
        // Parameters are read per shop. The views filled below are looked up on the Activity, so
        // this must run on the parameter screen.
        String url = httpManager.getHttpUrl() + "/ADShopMana_findParam" + "?shop=" + shop.getShopid();

        httpManager.asyncJsonStringByUrl(url, dataResult -> {
            // Parsed with org.json, and each field is read by name with getString, which throws if
            // a key is missing.
            JSONObject object = new JSONObject(dataResult);

            // 大篮筐押金
            EditText bdEdit = ((Activity) context).findViewById(R.id.param_et_big_deposit);
            bdEdit.setText(object.getString("bdeposit"));
            // 小篮筐押金
            EditText sdEdit = ((Activity) context).findViewById(R.id.param_et_small_deposit);
            sdEdit.setText(object.getString("sdeposit"));
            // 大篮筐重量
            EditText bwEdit = ((Activity) context).findViewById(R.id.param_et_big_weight);
            bwEdit.setText(object.getString("bweight"));
            // 小篮筐重量
            EditText swEdit = ((Activity) context).findViewById(R.id.param_et_small_weight);
            swEdit.setText(object.getString("sweight"));
            // 备用金额
            EditText coinEdit = ((Activity) context).findViewById(R.id.param_et_coin);
            coinEdit.setText(object.getString("bcoin"));
            // 价格密码
            EditText pkeyEdit = ((Activity) context).findViewById(R.id.param_et_price_pword);
            // The read and write keys differ. This reads pword and zero, while editParam sends
            // pkey and iszero.
            pkeyEdit.setText(object.getString("pword"));
            // 是否清零
            RadioGroup zeroGroup = ((Activity) context).findViewById(R.id.param_rg_zero);
            // zero arrives as a string and is parsed to an int. Only 1 selects the yes button.
            if (Integer.parseInt(object.getString("zero")) == 1) {
                zeroGroup.check(R.id.param_rb_zero_yes);
            } else {
                zeroGroup.check(R.id.param_rb_zero_no);
            }
            // 会计时间
            EditText timeEdit = ((Activity) context).findViewById(R.id.param_et_time);
            // The from field fills the accounting time box, and editParam sends it back under the
            // same key.
            timeEdit.setText(object.getString("from"));
        });
    }

    // 保存修改的系统参数
    public void editParam() {
        // 错误提示
        TextView errorView = (TextView) ((Activity) context).findViewById(R.id.param_error_hint);

        // 1.大篮筐押金不能为空
        EditText bdEdit = ((Activity) context).findViewById(R.id.param_et_big_deposit);
        if (TextUtils.isEmpty(bdEdit.getText())) {
            errorView.setText("大篮筐押金不能为空");
            return;
        }
        // 2.小篮筐押金不能为空
        EditText sdEdit = ((Activity) context).findViewById(R.id.param_et_small_deposit);
        if (TextUtils.isEmpty(sdEdit.getText())) {
            errorView.setText("小篮筐押金不能为空");
            return;
        }
        // 3.大篮筐重量不能为空
        EditText bwEdit = ((Activity) context).findViewById(R.id.param_et_big_weight);
        if (TextUtils.isEmpty(bwEdit.getText())) {
            errorView.setText("大篮筐重量不能为空");
            return;
        }
        // 4.小篮筐重量不能为空
        EditText swEdit = ((Activity) context).findViewById(R.id.param_et_small_weight);
        if (TextUtils.isEmpty(swEdit.getText())) {
            errorView.setText("小篮筐重量不能为空");
            return;
        }
        // 5.备用金额不能为空
        EditText coinEdit = ((Activity) context).findViewById(R.id.param_et_coin);
        if (TextUtils.isEmpty(coinEdit.getText())) {
            errorView.setText("备用金不能为空");
            return;
        }
        // 6.价格密码不能为空
        EditText pkeyEdit = ((Activity) context).findViewById(R.id.param_et_price_pword);
        if (TextUtils.isEmpty(pkeyEdit.getText())) {
            errorView.setText("价格密码不能为空");
            return;
        }
        // 7.会计时间不能为空
        EditText timeEdit = ((Activity) context).findViewById(R.id.param_et_time);
        if (TextUtils.isEmpty(timeEdit.getText())) {
            errorView.setText("会计时间不能为空");
            return;
        }
        // 是否每日清零
        RadioGroup zeroGroup = ((Activity) context).findViewById(R.id.param_rg_zero);

        // 更新数据
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String, String> params = new HashMap<>();
        params.put("from", timeEdit.getText().toString());
        params.put("bweight", bwEdit.getText().toString());
        params.put("sweight", swEdit.getText().toString());
        params.put("bdeposit", bdEdit.getText().toString());
        params.put("sdeposit", sdEdit.getText().toString());
        params.put("bcoin", coinEdit.getText().toString());
        params.put("pkey", pkeyEdit.getText().toString());
        // The shop id is read again from GlobalParam for the form.
        params.put("shop", globalParam.getGlobalShop().getShopid().toString());
        // 判断是否每日清零
        if (zeroGroup.getCheckedRadioButtonId() == R.id.param_rb_zero_yes) {
            params.put("iszero", "1");
        } else {
            params.put("iszero", "0");
        }

        // 保存数据至服务器
        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADShopMana_editParam", params, object -> {
            if (object.getString("flag").equals("1")) {
                ((Activity) context).finish();
            } else {
                errorView.setText(object.getString("info"));
            }
        });
    }

    // 查询店铺资料
    public void findShop() {
        Shop shop = globalParam.getGlobalShop();
        HttpManager httpManager = globalParam.getHttpManager();
        // Reads the shop profile. The fields and images below are looked up on the Activity, so
        // this must run on the shop edit screen.
        String url = httpManager.getHttpUrl() + "/ADShopMana_findShop" + "?shop=" + shop.getShopid();

        httpManager.asyncJsonStringByUrl(url, dataResult -> {
            JSONObject object = new JSONObject(dataResult);

            // 统一代码
            EditText gidEdit = ((Activity) context).findViewById(R.id.shop_et_edit_uno);
            gidEdit.setText(object.getString("uno"));
            // 营业执照名
            EditText actitleEdit = ((Activity) context).findViewById(R.id.shop_et_edit_actitle);
            actitleEdit.setText(object.getString("actitle"));
            // 别名
            EditText aliasEdit = ((Activity) context).findViewById(R.id.shop_et_edit_alias);
            aliasEdit.setText(object.getString("alias"));
            // 所属市场
            EditText marketEdit = ((Activity) context).findViewById(R.id.shop_et_edit_market);
            marketEdit.setText(object.getString("market"));
            // 负责人
            EditText managerEdit = ((Activity) context).findViewById(R.id.shop_et_edit_manager);
            managerEdit.setText(object.getString("manager"));
            // 联系电话
            EditText phoneEdit = ((Activity) context).findViewById(R.id.shop_et_edit_phone);
            phoneEdit.setText(object.getString("phone"));
            // 所属地区
            TextView citySelect = ((Activity) context).findViewById(R.id.shop_tv_select_city);
            // The region is kept in fields, not only shown, so editShop can send it back when the
            // user picks nothing new.
            province =  object.getString("province"); // 省
            city =  object.getString("city");         // 市
            county =  object.getString("county");     // 县
            // Province, city and county are joined with no separator for display only.
            citySelect.setText(province + city + county);
            // 详细地址
            EditText addressEdit = ((Activity) context).findViewById(R.id.shop_et_edit_address);
            addressEdit.setText(object.getString("address"));
            // Logo
            ImageView logoImg = ((Activity) context).findViewById(R.id.shop_img_edit_logo);
            // The logo comes from "/img/seal/mark" + shop id + ".png", and the certificate just
            // below from "/img/seal/cert" + shop id + ".jpg".
            Glide.with(context)
                    .load(httpManager.getHttpUrl() + "/img/seal/mark" + globalParam.getGlobalShop().getShopid() + ".png")
                    .fitCenter()
                    .into(logoImg);
            // 统一代码图片
            ImageView certImg = ((Activity) context).findViewById(R.id.shop_img_edit_uno);
            Glide.with(context)
                    .load(httpManager.getHttpUrl() + "/img/seal/cert" + globalParam.getGlobalShop().getShopid() + ".jpg")
                    .fitCenter()
                    .into(certImg);
        });
    }

    // 保存修改的店铺资料
    // curRegion 所选地区（省、市、县），未选择时沿用查询到的地区
    public void editShop(Map<String, String> curRegion) {
        // 错误提示
        TextView errorView = (TextView) ((Activity) context).findViewById(R.id.shop_error_hint);

        // 1.统一代码不能为空
        EditText gidEdit = ((Activity) context).findViewById(R.id.shop_et_edit_uno);
        if (TextUtils.isEmpty(gidEdit.getText())) {
            errorView.setText("统一代码不能为空");
            return;
        }
        // 2.营业执照名不能为空
        EditText actitleEdit = ((Activity) context).findViewById(R.id.shop_et_edit_actitle);
        if (TextUtils.isEmpty(actitleEdit.getText())) {
            errorView.setText("营业执照名不能为空");
            return;
        }
        // 3.别名不能为空
        EditText aliasEdit = ((Activity) context).findViewById(R.id.shop_et_edit_alias);
        if (TextUtils.isEmpty(aliasEdit.getText())) {
            errorView.setText("别名不能为空");
            return;
        }
        // 4.所属市场不能为空
        EditText marketEdit = ((Activity) context).findViewById(R.id.shop_et_edit_market);
        if (TextUtils.isEmpty(marketEdit.getText())) {
            errorView.setText("所属市场不能为空");
            return;
        }
        // 5.负责人不能为空
        EditText managerEdit = ((Activity) context).findViewById(R.id.shop_et_edit_manager);
        if (TextUtils.isEmpty(managerEdit.getText())) {
            errorView.setText("负责人不能为空");
            return;
        }
        // 6.联系电话不能为空
        EditText phoneEdit = ((Activity) context).findViewById(R.id.shop_et_edit_phone);
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            errorView.setText("联系电话不能为空");
            return;
        }
        // 7.详细地址不能为空
        EditText addressEdit = ((Activity) context).findViewById(R.id.shop_et_edit_address);
        if (TextUtils.isEmpty(addressEdit.getText())) {
            errorView.setText("详细地址不能为空");
            return;
        }

        // 更新数据
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String, String> params = new HashMap<>();
        params.put("title", actitleEdit.getText().toString());
        // Each region key falls back on its own. If only province was picked, city and county come
        // from the last findShop, or stay null if findShop has not yet completed. curRegion itself
        // must not be null.
        if (curRegion.get("province") != null)
            params.put("province", curRegion.get("province"));
        else
            params.put("province", province);
        if (curRegion.get("city") != null)
            params.put("city", curRegion.get("city"));
        else
            params.put("city", city);
        if (curRegion.get("county") != null)
            params.put("county", curRegion.get("county"));
        else
            params.put("county", county);
        params.put("manager", managerEdit.getText().toString());
        params.put("contact", phoneEdit.getText().toString());
        params.put("gid", gidEdit.getText().toString());
        params.put("alias", aliasEdit.getText().toString());
        params.put("market", marketEdit.getText().toString());
        params.put("address", addressEdit.getText().toString());
        params.put("shop", globalParam.getGlobalShop().getShopid().toString());

        // 保存数据至服务器
        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADShopMana_editShop", params, object -> {
            if (object.getString("flag").equals("1")) {
                errorView.setTextColor(ContextCompat.getColor(context, R.color.text_green));
            } else {
                errorView.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            }
            errorView.setText(object.getString("info"));
        });

    }

    // 保存修改或新建的Logo和统一代码图片
    public void editLogoOrCert(boolean isLogo, String img64) {
        // 错误提示
        TextView errorView = (TextView) ((Activity) context).findViewById(R.id.shop_error_hint);

        // 更新数据
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String, String> params = new HashMap<>();
        // img64 goes as the img field. islogo "1" stores it as the logo and "0" as the
        // certificate, for the current shop.
        params.put("img", img64);
        if (isLogo)
            params.put("islogo", "1");
        else
            params.put("islogo", "0");
        params.put("shop", globalParam.getGlobalShop().getShopid().toString());

        // 保存数据至服务器
        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADShopMana_saveBitmap", params, object -> {
            // Feedback works like editShop: the colour shows the flag and the error view shows the
            // server's info.
            if (object.getString("flag").equals("1")) {
                errorView.setTextColor(ContextCompat.getColor(context, R.color.text_green));
            } else {
                errorView.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            }
            errorView.setText(object.getString("info"));
        });
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(Context context, int dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to nearest. For example, 10
        // dp at density 1.75 is 17.5, which becomes 18 instead of 17.
        return (int) (dpValue*density + 0.5f);
    }

}

/*
 * Handles login and remembered passwords. goLogin rejects a blank account or password with a
 * toast, then posts the credentials to the login endpoint. On success it builds a Shop from the
 * response, stores it and the tablet flag in GlobalParam, and opens MainActivity or
 * MainLandActivity by the current orientation. Before the request it installs the singleton
 * HttpManager into GlobalParam, where the other controllers later fetch it. setLoginPwd and
 * getLoginPwd write and read a private "myPref" SharedPreferences entry keyed by the user name.
 */
package com.solsavo.ecai.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.ui.MainActivity;
import com.solsavo.ecai.ui.MainLandActivity;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {

	private GlobalParam globalParam;

	/**
	 * The shared HttpManager singleton, which goLogin publishes into GlobalParam.
	 */
	private final HttpManager httpManager = HttpManager.getInstance();

	public LoginController(GlobalParam globalParam) {
		this.globalParam = globalParam;
	}

	/**
	 * 登录到系统
	 * 
	 * @param acount
	 * @param pwd
	 */
	public void goLogin(String acount, String pwd,TextView txt_loginInfo,Context context) {

		// The trim makes whitespace-only input count as empty, but the untrimmed values are what
		// get sent.
		if (acount.trim().equals("")) {
			Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (pwd.trim().equals("")) {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("account", acount);
		params.put("pwd", pwd);
		
		try {
			// Set here so that later globalParam.getHttpManager() calls in the other controllers
			// return this instance.
			globalParam.setHttpManager(httpManager);
			
			// Final copies for the callback below to capture.
			final TextView tInfo = txt_loginInfo;
			final Context ctx = context;
			String loginurl = httpManager.getHttpUrl() + "/ADShopMana_userLogin";
			
			httpManager.sendComplexForm(loginurl, params,new HttpManager.MyJsonCallBack() {
				@Override
				public void onRequestComplete(JSONObject result) throws JSONException {
					// Shop id "0" means the login was rejected and is checked first; a nonzero
					// shop with isfrozen "1" gets the locked-account message instead.
					if (result.getString("shopid").equals("0")) {
						tInfo.setText(R.string.login_error);
					}else if(result.getString("isfrozen").equals("1")){
						tInfo.setText("此管理员已被锁，不能登录");
					} 
					 else {
							// The numeric fields come as strings, and Integer.valueOf or
							// Double.valueOf throws on text that does not parse, e.g. "12.0" for
							// shopid.
							Shop userShop = new Shop();
							userShop.setShopid(Integer.valueOf(result.getString("shopid")));
							userShop.setTitle(result.getString("title"));
							userShop.setManaid(Integer.valueOf(result.getString("manaid")));
							userShop.setGross(Double.valueOf(result.getString("gross")));
							userShop.setSgross(Double.valueOf(result.getString("sgross")));
							userShop.setGcost(Double.valueOf(result.getString("gcost")));
							userShop.setSgcost(Double.valueOf(result.getString("sgcost")));
							userShop.setBcoin(Double.valueOf(result.getString("bcoin")));
							userShop.setAcountime(result.getString("accountime"));
							userShop.setIsuper(Integer.valueOf(result.getString("isuper")));
							//保存到全局
							globalParam.setGlobalShop(userShop);
							
							// The tablet flag is stored globally for the main screens to read.
							boolean pd = CommUtil.isTabletDevice(ctx);
							globalParam.setPad(pd);
							
							//获取自己APP的屏幕方向
							int ori = ctx.getResources().getConfiguration().orientation;
							
							// Any orientation other than portrait, including undefined, leads to
							// the landscape screen.
							if(ori == Configuration.ORIENTATION_PORTRAIT){
								//竖屏
								Intent intent = new Intent(ctx,MainActivity.class);
								// NEW_TASK lets startActivity work even when the context is not an
								// Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ctx.startActivity(intent);
							}else{
								//横屏
								Intent intent = new Intent(ctx,MainLandActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ctx.startActivity(intent);
							}
				      }
				}
			});
			
			

		} catch (Exception e) {

			// A failure while setting up the request is only printed, and the user sees no
			// message.
			e.printStackTrace();
		}

	}

	/**
	 * 按用户名保存本次登录的密码
	 * 
	 * @param chk_remPwd
	 *            是否记住密码
	 * @param txt_userLogin
	 *            用户名
	 * @param txt_userPwd
	 *            密码
	 * @param context
	 */
	public void setLoginPwd(CheckBox chk_remPwd, EditText txt_userLogin,
			EditText txt_userPwd, Context context) {
		SharedPreferences settings = context.getSharedPreferences("myPref",
				context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		// An unticked box overwrites the entry with "" instead of removing the key.
		if (chk_remPwd.isChecked()) {
			// 记住密码 保存
			prefEditor.putString(txt_userLogin.getText().toString(), txt_userPwd
					.getText().toString());

		} else {
			prefEditor.putString(txt_userLogin.getText().toString(), "");
		}
		// apply commits the edit in the background without returning a result.
		prefEditor.apply();
	}

	/**
	 * 获取用户名和密码
	 * 
	 * @param txt_userLogin
	 *            用户名
	 * @param txt_userPwd
	 *            密码
	 * @param context
	 */
	public Map<String, String> getLoginPwd(EditText txt_userLogin,
			EditText txt_userPwd, Context context) {
		// Holds at most one entry, the user name mapped to its saved password.
		Map<String, String> result = new HashMap<String, String>();

		SharedPreferences settings = context.getSharedPreferences("myPref",
				context.MODE_PRIVATE);
		String pwd = settings.getString(txt_userLogin.getText().toString(), "");
		// Keyed by the user name, as LoginActivity reads it; "" is what an unticked box saved.
		if (!pwd.equals("")) {
			result.put(txt_userLogin.getText().toString(), pwd);
		}
		return result;
	}

}

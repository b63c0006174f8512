/*
 * Submits a free-text order for a chosen user after checking the order date. PubOrdByText refuses
 * a zero target id with a dialog. It then works out the earliest allowed order day in GMT+08:00
 * from the shop's accountime cut-off: today, or tomorrow once the current time is past the
 * cut-off. An earlier chosen date is stopped with a dialog; otherwise the form is posted, and the
 * server's info is toasted before the context activity closes.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.solsavo.ecai.R;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdTextController {
	
	private Context context;
	private GlobalParam globalParam;
	private CommUtil commUtil;
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	public GlobalParam getGlobalParam() {
		return globalParam;
	}

	
	public OrdTextController(Context context,GlobalParam globalParam){
		this.context = context;
		this.globalParam = globalParam;
		commUtil = new CommUtil();
	}
	
	/**
	 * 录入订单
	 * @param targetId
	 * @param selectOuid
	 * @param ordtime
	 * @param content
	 */
	public void PubOrdByText(int targetId,int selectOuid,String ordtime,String content){
		
		// Zero stands for no user chosen, so nothing is sent.
		if(targetId == 0){
			new AlertDialog.Builder(context).setTitle("提示").setMessage("请选择一个用户").setIcon(R.drawable.logo).create().show();
				   
			return;
		}
		
		/********************************根据自己的订单时间截校验录单时间**************************************************************/
		SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
		// Both formatters use GMT+08:00, so "today" is that zone's date, not the device's.
		SimpleDateFormat matter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		matter1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		matter2.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		
		Date now = new Date();
		
		// Both compared times use 00:00:01, so the check below compares calendar days only.
		String selectDateTime = ordtime + " " + "00:00:01";
		// Only the hour comes from accountime, e.g. "18" becomes "18:00:01" as today's cut-off.
		String accountime = globalParam.getGlobalShop().getAcountime() + ":00:01";
		Calendar cal = Calendar.getInstance();
		
		try {
			String defaultDateTime = "";
			// An accountime of "0" means there is no cut-off, and today is the earliest day.
			if(globalParam.getGlobalShop().getAcountime().equals("0")){
				defaultDateTime = matter1.format(now) + " " + "00:00:01";
			}else{
			
				// E.g. cut-off 18 and a current time of 19:00 give tomorrow, so today's date is
				// rejected; up to 18:00:01, today is still allowed.
				if(!(now.getTime() > matter2.parse(matter1.format(now) + " "+accountime).getTime())){
					defaultDateTime = matter1.format(now) + " " + "00:00:01";
				}else{
					cal.clear();
					cal.setTime(now);
					// Calendar.add carries across month and year ends.
					cal.add(cal.DATE, 1);
					defaultDateTime = matter1.format(cal.getTime()) + " " + "00:00:01";
				}
			}
			// An ordtime that does not parse throws here and ends in the catch below.
			if(matter2.parse(selectDateTime).getTime()  < matter2.parse(defaultDateTime).getTime()){
				new AlertDialog.Builder(context).setTitle("提示").setMessage("订单时间不能小于今天").setIcon(R.drawable.logo).create().show();
				
				return;		
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// The method then stops with no message to the user.
			return;
		}
		
		
		final HttpManager httpManager = globalParam.getHttpManager();
		String url = httpManager.getHttpUrl() + "/ADSaleMana_pubOrdByText";
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("ordtime", ordtime);
		params.put("userid", String.valueOf(targetId));
		params.put("ouser", String.valueOf(selectOuid));
		params.put("content", content);
		
		httpManager.sendComplexForm(url, params, new HttpManager.MyJsonCallBack() {
			@Override
			public void onRequestComplete(JSONObject object) throws JSONException {
				String msg = object.getString("info");
				
				// The activity closes after the toast whatever the server answered, so this
				// context must be an Activity.
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				
				((Activity) context).finish();
			}
		});
		
	}
	

}

/*
 * Small helpers: a click throttle, an alert dialog, business-day calculations, a lenient number
 * parser and a tablet check. The throttle keys on a last-click time kept per instance. The
 * business-day methods work on yyyy-MM-dd strings in GMT+08:00 and take a day-end hour string.
 * isToday and getAccountDay share one rule: past that hour the account day rolls over to tomorrow,
 * and "0" means the calendar day.
 */
package com.solsavo.ecai.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;

import com.solsavo.ecai.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 常用工具类
 */
public class CommUtil {
    //上次点击时间
    private long lastClickTime = 0;

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    /**
     * The title parameter becomes the message body; the dialog title itself is fixed.
     */
    public void showMessage(String title,Context context){
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(title)
                .setIcon(R.drawable.logo).create().show();
    }

    /**
     * Returns true if fewer than second seconds have passed since the previous call on this
     * instance. The time is recorded either way, so with second = 1, clicks every 0.5 s keep
     * returning true. The first call, with lastClickTime still 0, returns false.
     */
    public boolean isFastClick(int second) {
        long currentClickTime = new Date().getTime();
        long timeInterval = currentClickTime - lastClickTime;
        if (timeInterval < second * 1000) {
            lastClickTime = currentClickTime;
            return true;
        }
        lastClickTime = currentClickTime;
        return false;

    }

    //当前时间属于营业日
    public boolean isToday(String date,String dayStop){
        // Example with dayStop "22": at 23:10 the account day is tomorrow, so only tomorrow's date
        // string returns true; at 21:59 only today's does.
        boolean flag = false;
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        dayFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date dt = new Date();
        String accountDay = "";
        // dayStop is read as an hour, and the cutoff is one second past it, so "22" gives 22:00:01
        // and 22:00:00 still counts as today.
        String dayTime = dayStop + ":00:01";
        Calendar calendar = Calendar.getInstance();
        try {
            if(dayStop.equals("0")){
                accountDay = dayFormat.format(dt);
            }
            else{
                long today = dt.getTime();
                long accountTime = (timeFormat.parse(dayFormat.format(dt) + " " + dayTime)).getTime();
                if (today <= accountTime) { //当前时间在日结时间之前
                    accountDay = dayFormat.format(dt);
                } else {
                    calendar.clear();
                    calendar.setTime(dt);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    accountDay = dayFormat.format(calendar.getTime());
                }
            }
            // Exceptions in the try, such as an unparseable dayStop or a null date, are printed
            // and leave the result false.
            flag = date.equals(accountDay);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    //today > date
    public boolean compareDay(String today,String date){
        // Both strings get the same 00:00:01 time and are parsed in GMT+08:00. The result is true
        // only when today is a strictly later day than date; equal days or unparseable input give
        // false.
        boolean flag = false;
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        dayFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        today = today + " 00:00:01";
        date = date + " 00:00:01";
        Calendar calendar = Calendar.getInstance();
        try {
            if(timeFormat.parse(today).getTime() > timeFormat.parse(date).getTime()){
                flag = true;
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * Starts from today's date and moves one day ahead only when dayStop is not "0" and the
     * current time is past the cutoff. A dayStop that fails to parse leaves today's date.
     */
    public String getAccountDay(String dayStop){
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        dayFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        String accountDay = dayFormat.format(new Date());
        try {
            Date today = new Date();
            String dayTime = dayStop + ":00:01";
            Calendar calendar = Calendar.getInstance();
            long now = today.getTime();
            long accountTime = (timeFormat.parse(dayFormat.format(today) + " " + dayTime)).getTime();
            if (now > accountTime && !dayStop.equals("0")) { //当前时间在日结时间之后（"0" 为自然日）
                calendar.clear();
                calendar.setTime(today);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                accountDay = dayFormat.format(calendar.getTime());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return accountDay;
    }

    /**
     * The number in s, or 0 when it holds none, such as an empty field or the lone "." that a
     * numberDecimal field lets a user type.
     */
    public static double parseOrZero(CharSequence s) {
        try {
            // Double.parseDouble ignores surrounding whitespace, so " 3.5" gives 3.5. A null s
            // throws before parsing, since only NumberFormatException is caught.
            return Double.parseDouble(s.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 判断给定设备是否属于平板
     * @param context 上下文对象
     * @return false表示当前设备为手机，true表示当前设备为平板
     */
    public static boolean isTabletDevice(Context context) {
        // Both the LARGE and XLARGE screen size classes count as a tablet; NORMAL and SMALL do
        // not.
        boolean  isPad = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE; // 判断是否是超大屏
        boolean  isPad2 = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE;//判断是否是大屏
        if (isPad || isPad2) {
            return true;
        } else {
            return false;
        }
    }

}

/*
 * Shows a print preview for the style, title, item and parameters passed in the launching intent,
 * draws it into a layout block through PrintController, and enables the print button once a PDF
 * file appears in the Downloads folder. onCreate reads the extras, builds the views and the
 * paper-size popup, then calls showTable, which deletes any old PDF, draws the table and starts a
 * background poller. The poller and the main-thread handler share the flags keepRun, gotoDraw and
 * gotoPdf. The poller asks the handler to convert the drawn block to PDF once the block has a
 * width, then waits for the file to exist before asking the handler to show the print button.
 */
package com.solsavo.ecai.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.PrintController;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.PrintItem;
import com.solsavo.ecai.util.PrintParam;
import com.solsavo.ecai.util.PrintStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrintActivity extends AppCompatActivity implements View.OnClickListener {
    // 打印信息，由主初始化activity或者fragment传入

    private PrintStyle printStyle;
    private String printTitle = "";
    /**
     * Stays true when the intent carries no extras, and is handed to PrintController.setUser in
     * showTable.
     */
    private boolean isUser = true;
    private PrintItem printItem;
    private PrintParam printParam;

    // 打印控制器
    private PrintController printController;
    // 提示窗口
    private ListPopupWindow listPopupWindow;

    private GlobalParam globalParam;
    private Context curContext;
    /**
     * Volatile because openPrintThread sets it on the main thread while the poller thread reads
     * and clears it on each loop pass.
     */
    private volatile boolean keepRun = false;
    /**
     * gotoDraw lets the draw request go out once, gotoPdf switches on the file check, and runNum
     * counts one-second passes since the draw request.
     */
    private boolean gotoDraw = true;
    private boolean gotoPdf = false;
    private int runNum = 0;

    // 画图区域
    private LinearLayout printBlock;
    // 界面组件
    private TextView printTitleText;
    private ImageView printImg;
    private Button showPopupButton;
    // 当前选中的状态
    private List<Boolean> itemSelectedStates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        globalParam = (GlobalParam) getApplicationContext();
        setContentView(R.layout.print_body);

        // 获取传参,其中包括打印的样式
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            printStyle = (PrintStyle) bundle.getSerializable("printStyle");
            printTitle = bundle.getString("printTitle");
            isUser = bundle.getBoolean("isUser");
            printItem = (PrintItem) bundle.getSerializable("printItem");
            printParam = (PrintParam) bundle.getSerializable("printParam");
            // Bill, report, sale, purchase and salary layouts are shown in landscape; every other
            // style, including a null one from a missing extra, is shown in portrait.
            if (printStyle == PrintStyle.PRINT_BILL || printStyle == PrintStyle.PRINT_REPORT || printStyle == PrintStyle.PRINT_SALE || printStyle == PrintStyle.PRINT_PURCHASE || printStyle == PrintStyle.PRINT_SALARY){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }

        curContext = getBaseContext();
        iniView();
        iniPopMenu();

        // Must run after iniView, because drawing and the poller both use printBlock.
        showTable();
    }

    //按键监听
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.print_img_print){
            // Reachable only after message 2 has made the print icon visible.
            printController.print(PrintController.PrinterStyle.PRINTER_WIFI);
        } else if (v.getId() == R.id.print_img_quit) {
            finish();
        } else if (v.getId() == R.id.print_btn_paper_size) {
            listPopupWindow.show();
        }
    }

    private void iniView(){
        // 画图区域
        printBlock = findViewById(R.id.print_block);
        // 标题栏组件
        printTitleText = findViewById(R.id.print_tv_title_item);
        printTitleText.setText(printTitle);
        printImg = findViewById(R.id.print_img_print);
        printImg.setOnClickListener(this);
        // Stays hidden until the poller finds the generated PDF and the handler receives message
        // 2.
        printImg.setVisibility(View.INVISIBLE);
        findViewById(R.id.print_img_quit).setOnClickListener(this);
        showPopupButton = findViewById(R.id.print_btn_paper_size);
        showPopupButton.setOnClickListener(this);
        // 打印价签，工资条不需要用户信息
        if (printStyle == PrintStyle.PRINT_PRICE || printStyle == PrintStyle.PRINT_SALARY){
            findViewById(R.id.print_ll_user_info).setVisibility(View.INVISIBLE);
            // 去掉底栏
            findViewById(R.id.print_ll_bottom).setVisibility(View.GONE);
        }

    }
    // 初始化下拉菜单
    @SuppressLint("SetTextI18n")
    private void iniPopMenu(){
        // 数据列表
        List<String> list = new ArrayList<>();
        list.add("账单规格");
        list.add("销售单规格");
        list.add("小票规格");
        list.add("报表规格");
        // 显示设为没选中
        itemSelectedStates= new ArrayList<>();
        // One flag per menu entry, kept the same size as list so getView can index it by position.
        for(int i = 0; i < list.size(); i++){
            itemSelectedStates.add(false);
        }

        // 创建弹窗
        listPopupWindow = new ListPopupWindow(this);
        // 创建适配器
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // The entry chosen last gets a gray background and every other entry gets white.
                if (itemSelectedStates.get(position)){
                    textView.setAllCaps(true);
                    textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.low_gray));
                } else{
                    textView.setAllCaps(false);
                    textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                }
                return view;
            }
        };
        listPopupWindow.setAdapter(adapter);
        // 锚点
        listPopupWindow.setAnchorView(showPopupButton);

        // 列表的选择事件
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // 此处是对选择事件的处理
            String choose = list.get(position);
            // Within this listener, choosing an entry only relabels the button and moves the
            // highlight.
            showPopupButton.setText(choose);
            // 设置选中值的变色
            for (int i = 0; i < itemSelectedStates.size(); i++) {
                // After a click exactly one flag is true, so only the clicked entry is highlighted
                // once notifyDataSetChanged redraws the rows.
                itemSelectedStates.set(i, i == position);
            }
            adapter.notifyDataSetChanged();
            listPopupWindow.dismiss();
        });
    }

    private void showTable(){
        // 先删除已存在的pdf
        delPrintPdf();
        printController = new PrintController(this);
        printController.setUser(isUser);
        // The block may not be laid out yet at this point, which is why the PDF conversion waits
        // for the poller to see a width.
        printController.drawTable(globalParam.getPrintList(), printItem, printParam);
        // 打开线程
        openPrintThread();
    }
    // 删除打印文件
    private void delPrintPdf(){
        // Same fixed path the poller checks for.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS +"/lxfprint.pdf");
        if (file.exists()){
            file.delete();
            System.out.println("已删除");
        }
    }
    // 开启处理打印
    private void openPrintThread(){
        // Set before the thread starts so that its first loop check passes.
        keepRun = true;
        Thread printThread = new Thread(new PrintRunnable());
        printThread.start();
    }
    // 文件检测
    class PrintRunnable implements Runnable{

        @Override
        public void run() {
            while (keepRun){
                try {
                    // A width above zero means the block has been laid out and can be rendered;
                    // the conversion itself is sent to the handler so that it runs on the
                    // handler's thread.
                    if (gotoDraw && printBlock.getWidth() > 0 ) {
                        gotoDraw = false;
                        gotoPdf = true;
                        handler.sendEmptyMessage(1);
                        // Restarts the count so that the timeout below is measured from the draw
                        // request.
                        runNum = 0;
                    }
                    if (gotoPdf){
                        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS +"/lxfprint.pdf");
                        if (file.exists()){
                            keepRun = false;
                            handler.sendEmptyMessage(2);
                        }
                    }
                    // Example: a draw requested on the first pass resets runNum to 0; after ten
                    // more one-second sleeps without the file, runNum reaches 10 and the loop
                    // stops with message 3, about ten seconds later.
                    Thread.sleep(1000);
                    runNum ++;
                    // 限定时间之内找不到文件
                    if (runNum == 10){
                        keepRun = false;
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception e){
                    // Any exception, including an interrupt during sleep, stops the loop and sends
                    // the same message as a timeout.
                    keepRun = false;
                    handler.sendEmptyMessage(3);
                    e.printStackTrace();
                }
            }
        }
    }
    private Handler handler = new Handler(Looper.myLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 0: // 清空Pdf
                    delPrintPdf();
                    gotoDraw = true;
                    break;
                case 1: // 被监听画图\调整\转化到pdf
                    printController.viewToPdf(printBlock);
                    gotoPdf = true;
                    break;
                case 2: // 加载完毕
                    printImg.setVisibility(View.VISIBLE);
            }
            // Returns true once polling has stopped and false while it is still running.
            return !keepRun;
        }
    });
}

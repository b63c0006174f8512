/*
 * Renders a report view into a one-page PDF named lxfReport.pdf in the Download folder, then hands
 * that file to the Android print service. A worker thread only polls volatile flags and posts
 * message codes. The Handler, bound to the looper of the thread that builds this object, deletes
 * the old file, draws the view and prints, and it flips the flags that move the worker to its next
 * step. The order is fixed: delete (0) arms the render step, render (1) arms the print step, and
 * print (2) ends the run. A run also stops on any exception or after ten worker passes.
 */
package com.solsavo.ecai.ui.report;

import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.solsavo.ecai.util.MyPrintAdapter;

import java.io.File;
import java.io.FileOutputStream;

public class PrintView {

    /**
     * keepRun gates the worker loop and is cleared when the run finishes, fails or times out; the
     * other three flags choose the step. They are volatile because the worker thread reads what
     * the handler thread writes. goDel starts true, so the first pass deletes any earlier PDF.
     */
    private volatile boolean keepRun = false, gotoPdf = false, goDel = true,
            goPrint = false;
    /**
     * Counts loop passes and is touched only by the worker thread; it is reset whenever a delete
     * is posted and capped at 10.
     */
    private int runNum = 0;
    private View printView;
    private Context context;

    /**
     * Looper.myLooper() ties the handler to the constructing thread, so the toasts, drawing and
     * print calls run there. The activities create this object in a click handler, which runs on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.myLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    delPrintPdf();
                    break;
                case 1:
                    Toast.makeText(context, "正在复制打印文件……", Toast.LENGTH_SHORT).show();
                    viewToPdf(printView);
                    gotoPdf = false;
                    // If viewToPdf failed, it has already cleared keepRun, so goPrint stays false
                    // and the worker exits without printing.
                    goPrint = keepRun;
                    break;
                case 2:
                    Toast.makeText(context, "前往打印……", Toast.LENGTH_SHORT).show();
                    print();
                    break;
            }
            // Returns true, marking the message consumed, once the run has ended; code 3 from the
            // worker matches no case and only reaches this return.
            return !keepRun;
        }
    });

    public PrintView(Context context, View printView) {
        this.context = context;
        this.printView = printView;
    }

    /**
     * Returns at once; all file and UI work then arrives through handler messages posted by the
     * worker.
     */
    public void startPrint() {
        Toast.makeText(context, "开始处理打印文件……", Toast.LENGTH_SHORT).show();
        keepRun = true;
        new Thread(new PrintRunnable()).start();
    }

    /**
     * Prints on colour A4 with zero minimum margins; MyPrintAdapter gets the PDF path under the
     * public Downloads directory.
     */
    private void print() {
        PrintManager manager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        if (manager != null) {
            PrintAttributes.Builder attributes = new PrintAttributes.Builder();
            attributes.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setMinMargins(new PrintAttributes.Margins(0, 0, 0, 0))
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR);
            manager.print("打印报表", new MyPrintAdapter(context, Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + "/lxfReport.pdf"), attributes.build());
        } else {
            Toast.makeText(context, "目前您的设备里没找到打印机", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Draws the view onto one PDF page whose width is the parent's width and whose height is the
     * view's height plus 32 points, then overwrites lxfReport.pdf. For example, a 1080-wide parent
     * and a 1500-tall view give a 1080×1532 page.
     */
    private void viewToPdf(View view) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            PdfDocument document = new PdfDocument();
            // The width comes from the parent, so the view must be attached and laid out; a null
            // parent throws here and is handled by the outer catch.
            View content = (View) view.getParent();
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.
                    Builder(content.getWidth(), view.getHeight() + 32, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            if (view != null)
                view.draw(page.getCanvas());

            document.finishPage(page);

            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Download", "lxfReport.pdf");
            // try-with-resources closes the stream, and finally closes the document even if
            // writing throws; the exception still reaches the outer catch.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                document.writeTo(outputStream);
            } finally {
                document.close();
            }
            System.out.println("已存入：" + Environment.getExternalStorageDirectory().getPath() + "/Download/lxfReport.pdf");
        } catch (Exception e) {
            // Clearing keepRun here is what stops case 1 from arming the print step, and it also
            // ends the worker loop.
            keepRun = false;
            e.printStackTrace();
        }

    }

    /**
     * Deletes any earlier file so that the worker's existence check can only pass for the newly
     * written PDF, then arms the render step.
     */
    private void delPrintPdf() {
        File del = new File(Environment.getExternalStorageDirectory().getPath() + "/Download/lxfReport.pdf");
        if (del.exists()) {
            del.delete();
            System.out.println("已删除");
        }
        goDel = false;
        gotoPdf = true;
    }

    /**
     * Each pass checks the steps in order and sleeps one second after every post, giving the
     * handler thread time to act and flip the flags. In the normal case a single pass posts 0, 1
     * and 2 and exits. If the file is not there yet, the next pass retries the print check.
     */
    class PrintRunnable implements Runnable {
        @Override
        public void run() {
            while (keepRun) {
                try {
                    if (goDel) {
                        handler.sendEmptyMessage(0);
                        runNum = 0;
                        Thread.sleep(1000);
                    }
                    if (gotoPdf) {
                        handler.sendEmptyMessage(1);
                        Thread.sleep(1000);
                    }

                    if (goPrint) {
                        File printPdf = new File(Environment.getExternalStorageDirectory().getPath() + "/Download/lxfReport.pdf");
                        if (printPdf.exists()) {
                            handler.sendEmptyMessage(2);
                            keepRun = false;
                        }
                        Thread.sleep(1000);
                    }

                    // Ten passes without reaching print abandon the run.
                    runNum++;
                    if (runNum == 10) {
                        keepRun = false;
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    keepRun = false;
                    handler.sendEmptyMessage(3);
                    e.printStackTrace();
                }
            }
        }
    }
}

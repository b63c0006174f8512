/*
 * Runs a print request synchronously through the adapter's lifecycle, onStart, onLayout, onWrite
 * into a temp file and onFinish, then keeps the job name and the written bytes in static fields
 * that tests read afterwards.
 */
package com.solsavo.ecai;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A print service for the tests: print lays the job out on its attributes and has the adapter
 * write the document to a file, as a printer's spooler would; the job's name and bytes are kept.
 */
@Implements(PrintManager.class)
public class ShadowPrintManager {

    /**
     * Static, so they hold the last job until overwritten; both are set only after a job completes
     * without exception.
     */
    static String name;
    static byte[] printed;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter adapter, PrintAttributes attributes) {
        try {
            File out = File.createTempFile("job", ".pdf");
            adapter.onStart();
            // Layout results are ignored and no old attributes are passed, so the adapter sees a
            // first layout.
            adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                @Override
                public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                }
            }, null);
            // The adapter must finish writing before onWrite returns, since the spool stream is
            // closed right after and the file read back.
            try (FileOutputStream spool = new FileOutputStream(out)) {
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, new ParcelFileDescriptor(spool.getFD()),
                        new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                // A write failure surfaces as an exception, which the catch below
                                // wraps again.
                                throw new IllegalStateException(String.valueOf(error));
                            }
                        });
            }
            adapter.onFinish();
            printed = Files.readAllBytes(out.toPath());
            name = printJobName;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // No PrintJob is returned, so callers get null.
        return null;
    }
}

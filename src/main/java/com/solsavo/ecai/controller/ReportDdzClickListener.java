/*
 * Holds three text views and a number captured when the listener is built, and on each click
 * passes them, with the clicked view, to ReportController.onGetDdzPdXjClick.
 */
package com.solsavo.ecai.controller;

import android.view.View;
import android.widget.TextView;

// Forwards clicks to the getDdz click handler of ReportController
public final class ReportDdzClickListener implements View.OnClickListener {
    public final ReportController controller;
    public final TextView firstTextView;
    /**
     * These values are final, so each instance forwards the same ones on every click.
     */
    public final double value;
    public final TextView secondTextView;
    public final TextView thirdTextView;

    public ReportDdzClickListener(ReportController reportController, TextView textView, double d, TextView textView2, TextView textView3) {
        this.controller = reportController;
        this.firstTextView = textView;
        this.value = d;
        this.secondTextView = textView2;
        this.thirdTextView = textView3;
    }

    @Override
    public final void onClick(View view) {
        this.controller.onGetDdzPdXjClick(this.firstTextView, this.value, this.secondTextView, this.thirdTextView, view);
    }
}

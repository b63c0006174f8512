/*
 * Dialog that lists product units as TextViews in three rows and, when one is tapped, passes that
 * unit's text to the callback and closes. Click handlers are attached once, in the constructor
 * after the layout is set.
 */
package com.solsavo.ecai.ui.my;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.ecai.R;
import com.solsavo.ecai.inter.UnitDialogCallback;

public class ProductUnitDialog extends Dialog {
    private UnitDialogCallback callback;

    public ProductUnitDialog(Context context,UnitDialogCallback callback) {
        super(context);
        this.callback=callback;
        this.setContentView(R.layout.dialog_product_unit);
        ini();
    }

    private void ini(){
        LinearLayout unitLayout=(LinearLayout)findViewById(R.id.product_ll_unit1);
        setClickForAllTextViews(unitLayout);
        unitLayout=(LinearLayout)findViewById(R.id.product_ll_unit2);
        setClickForAllTextViews(unitLayout);
        unitLayout=(LinearLayout)findViewById(R.id.product_ll_unit3);
        setClickForAllTextViews(unitLayout);
    }

    /**
     * Only direct children are scanned, so a TextView nested inside another group gets no handler.
     * Button subclasses TextView, so buttons in these rows are wired too. The callback runs before
     * dismiss, and it must be non-null when a unit is tapped.
     */
    private void setClickForAllTextViews(ViewGroup viewGroup) {
        int i=0,len=viewGroup.getChildCount();
        while(i<len){
            View child=viewGroup.getChildAt(i);
            if(child instanceof TextView){
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView unitText=(TextView)v;
                        callback.onUnitResult(unitText.getText().toString());
                        dismiss();
                    }
                });
            }
            i++;
        }
    }
}

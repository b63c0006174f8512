package com.solsavo.ecai.third.bigkoo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsavo.ecai.R;
import com.solsavo.ecai.third.bigkoo.configure.PickerOptions;

/**
 * The frame shared by both pickers: pickerview_base holding the picker's own layout (its top bar
 * has cancel, title and submit). As a dialog it sits in a Dialog of its own; otherwise show() lays
 * it over the activity's content with the picker at the bottom, and a tap outside closes it.
 */
public abstract class BasePickerView {

    protected final PickerOptions options;
    protected final Context context;
    /** outmost_container: the whole picker, background overlay included. */
    private final ViewGroup rootView;
    /** content_container: the top bar and the wheels. */
    private final ViewGroup contentContainer;
    private Dialog dialog;
    /** The view handed to show(View), passed back to the select listener. */
    protected View clickView;

    protected BasePickerView(PickerOptions options, int layoutRes) {
        this.options = options;
        this.context = options.context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.pickerview_base, null, false);
        contentContainer = rootView.findViewById(R.id.content_container);
        inflater.inflate(layoutRes, contentContainer, true);

        ((TextView) rootView.findViewById(R.id.tvTitle)).setText(options.titleText);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            onSubmit();
            dismiss();
        });
        rootView.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            if (options.cancelListener != null) {
                options.cancelListener.onClick(v);
            }
            dismiss();
        });

        if (options.isDialog) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
            contentContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(R.style.picker_view_scale_anim);
            }
        } else {
            rootView.setOnClickListener(v -> dismiss());
            // Taps on the picker itself must not reach the overlay.
            contentContainer.setClickable(true);
        }
    }

    /** Hands the current pick to the caller's listener. */
    protected abstract void onSubmit();

    /** Applies the builder's wheel settings to one column. */
    protected void styleWheel(WheelView wheel) {
        wheel.setTextSize(options.textSize);
        wheel.setTextColorCenter(options.textColorCenter);
        wheel.setTextColorOut(options.textColorOut);
        wheel.setDividerColor(options.dividerColor);
        wheel.setItemsVisibleCount(options.itemsVisibleCount);
        wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
        wheel.setAlphaGradient(options.isAlphaGradient);
    }

    protected <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            return;
        }
        if (rootView.getParent() == null) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(rootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentContainer.startAnimation(
                    AnimationUtils.loadAnimation(context, R.animator.pickerview_slide_in_bottom));
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** The Dialog the picker shows in, or null when it is not a dialog picker. */
    public Dialog getDialog() {
        return dialog;
    }

    /** The container of the top bar and wheels; its parent is a FrameLayout. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}

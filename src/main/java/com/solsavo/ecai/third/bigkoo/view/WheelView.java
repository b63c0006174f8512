/*
 * Draws a scrolling column of text rows and turns touch gestures into a row selection.
 * scrollOffset is the shared position: a drag moves it directly, while taps, snaps and flings
 * drive an OverScroller whose position scrollStep copies into scrollOffset frame by frame. A
 * completed motion ends in settle, which aligns the offset to a whole row and updates currentItem,
 * telling the listener only when the row changed. setCurrentItem jumps straight to a row and
 * cancels any motion.
 */
package com.solsavo.ecai.third.bigkoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of a picker: a vertical list of text rows that is dragged or flung and always comes
 * to rest with one row centred between two divider lines. That row is the current item.
 */
public class WheelView extends View {

    /** Told the index a wheel settled on after the user moved it to a different row. */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelView wheel, int index);
    }

    private static final int SNAP_DURATION = 200;

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * Changes only through setCurrentItem and settle, so during a drag or fling it still holds the
     * row the wheel last rested on.
     */
    private int currentItem;
    /** Pixels scrolled; item i is centred when this is i * itemHeight(). */
    private float scrollOffset;
    /**
     * True while the scroller runs a snap toward a row, false during a fling; scrollStep uses it
     * to choose between settling and snapping.
     */
    private boolean snapping;

    private int visibleCount = 7;
    private float lineSpacingMultiplier = 1.6f;
    private boolean alphaGradient;
    private int textColorCenter = Color.BLACK;
    private int textColorOut = Color.GRAY;
    private int dividerColor = Color.LTGRAY;

    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragged;

    private OnItemSelectedListener listener;

    /**
     * Posted each frame while the scroller runs. When a snap stops, the wheel settles on the
     * nearest row. A finished fling has no snapping flag, so it starts a snap first.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollOffset = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else if (snapping) {
                snapping = false;
                settle(Math.round(scrollOffset / itemHeight()));
            } else {
                snap();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Replaces the rows; the current index is kept when still in range, else the last row. */
    public void setItems(List<String> newItems) {
        items.clear();
        items.addAll(newItems);
        setCurrentItem(currentItem);
        requestLayout();
    }

    public int getItemCount() {
        return items.size();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Centres row index without telling the listener. */
    public void setCurrentItem(int index) {
        // A running fling or snap is stopped first; otherwise a pending scrollStep would later
        // settle on another row and override this one. An empty list gives index 0: min(index, -1)
        // is -1, which is then clamped up to 0.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        snapping = false;
        currentItem = Math.max(0, Math.min(index, items.size() - 1));
        scrollOffset = currentItem * itemHeight();
        invalidate();
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
        // Row height depends on the text size, so the offset is recomputed to keep the current row
        // centred.
        scrollOffset = currentItem * itemHeight();
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = Math.max(1, count);
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        scrollOffset = currentItem * itemHeight();
        requestLayout();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    /**
     * e.g. 54 px text with the default 1.6 multiplier gives rows 86.4 px high.
     */
    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    private float maxOffset() {
        return Math.max(0, items.size() - 1) * itemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, paint.measureText(item));
        }
        // Width fits the widest row at the current text size, and height fits visibleCount rows;
        // e.g. 7 rows of 86.4 px round up to 605 px before padding.
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(itemHeight() * visibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        float textSize = paint.getTextSize();
        // Half the visible rows plus half a row. With 7 visible this is 4, so at an offset of 10
        // rows, rows 6 to 14 are drawn.
        float half = visibleCount / 2f + 0.5f;

        int first = (int) Math.floor(scrollOffset / rowHeight - half);
        int last = (int) Math.ceil(scrollOffset / rowHeight + half);
        for (int i = Math.max(0, first); i <= last && i < items.size(); i++) {
            float y = centerY + i * rowHeight - scrollOffset;
            float rows = Math.abs(y - centerY) / rowHeight;
            int color = rows < 0.5f ? textColorCenter : textColorOut;
            // Alpha fades linearly to 0 at half rows away; e.g. with 7 visible, a row 2 rows away
            // gets 1 - 2/4 = 0.5 of the colour's alpha.
            float alpha = alphaGradient ? Math.max(0f, 1f - rows / half) : 1f;
            paint.setColor(color);
            paint.setAlpha((int) (Color.alpha(color) * alpha));

            // Text wider than the column is drawn smaller so that it fits.
            String text = items.get(i);
            float width = paint.measureText(text);
            if (width > available && width > 0) {
                paint.setTextSize(textSize * available / width);
            }
            Paint.FontMetrics m = paint.getFontMetrics();
            // ascent is negative, so subtracting the mean of ascent and descent puts the middle of
            // the glyphs on y.
            canvas.drawText(text, centerX, y - (m.ascent + m.descent) / 2f, paint);
            // The shrunk size is reset after each row, so it never carries over to the next row or
            // to itemHeight.
            paint.setTextSize(textSize);
        }

        paint.setColor(dividerColor);
        paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        // The dividers lie half a row above and below the centre, framing the selected row.
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, paint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                snapping = false;
                downY = y;
                lastY = y;
                dragged = false;
                // Keeps the parent from taking the gesture as its own scroll once the finger
                // moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has left the slop around the down point, the gesture counts as a
                // drag and not a tap, even if the finger comes back.
                if (Math.abs(y - downY) > touchSlop) {
                    dragged = true;
                }
                // Moving the finger up raises the offset and shows later rows. The clamp stops the
                // drag at the first and last row.
                scrollOffset = Math.max(0, Math.min(maxOffset(), scrollOffset + lastY - y));
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (!dragged) {
                    // A tap scrolls the tapped row to the centre.
                    int row = Math.round((scrollOffset + y - getHeight() / 2f) / itemHeight());
                    scrollTo(row);
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated because an upward fling has a negative y velocity
                    // but must raise the offset. The fling is bounded to 0..maxOffset, and
                    // snapping stays false so scrollStep snaps when it ends.
                    scroller.fling(0, (int) scrollOffset, 0, (int) -velocity,
                            0, 0, 0, (int) maxOffset());
                    postOnAnimation(scrollStep);
                } else {
                    snap();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                snap();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /** Moves to the nearest row. */
    private void snap() {
        scrollTo(Math.round(scrollOffset / itemHeight()));
    }

    private void scrollTo(int row) {
        row = Math.max(0, Math.min(row, items.size() - 1));
        // The scroller works in whole pixels, so the target and start are truncated; settle
        // restores the exact row offset afterwards.
        int target = (int) (row * itemHeight());
        int dy = target - (int) scrollOffset;
        if (dy == 0) {
            settle(row);
            return;
        }
        scroller.startScroll(0, (int) scrollOffset, 0, dy, SNAP_DURATION);
        snapping = true;
        postOnAnimation(scrollStep);
    }

    private void settle(int row) {
        row = Math.max(0, Math.min(row, items.size() - 1));
        scrollOffset = row * itemHeight();
        invalidate();
        // The listener hears only real changes: re-centring the same row, or any row of an empty
        // list, only realigns the offset.
        if (items.isEmpty() || row == currentItem) {
            return;
        }
        currentItem = row;
        if (listener != null) {
            listener.onItemSelected(this, row);
        }
    }
}

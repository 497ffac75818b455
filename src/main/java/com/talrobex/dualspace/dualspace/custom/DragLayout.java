package com.talrobex.dualspace.dualspace.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.talrobex.dualspace.R;

/**
 * Root of the main screen. The native banner panel (fl_native_banner_drag) sits at the bottom with
 * only its arrow showing; dragging it up opens it and shows the banner, dragging it down or close()
 * hides the banner again.
 */
public class DragLayout extends FrameLayout {

    /**
     * Each method fires only when the open state actually changes.
     */
    public interface DragListener {
        void onDragOpen();

        void onDragClose();
    }

    private DragListener dragListener;
    /**
     * Holds the target state; it changes when an animation starts, not when it ends.
     */
    private boolean open;
    /**
     * True from a move past touch slop until the up or cancel; while it is set, onLayout leaves
     * the panel where the finger put it.
     */
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * The panel's translation at the down, so the drag moves relative to its start and isOnPanel
     * tests where the panel was drawn.
     */
    private float downTranslation;
    private final int touchSlop;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop in pixels: smaller moves count as a tap, not a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public final boolean isOpen() {
        return open;
    }

    /**
     * Slides the panel back down so that only its arrow shows.
     */
    public final void close() {
        View panel = findViewById(R.id.fl_native_banner_drag);
        if (panel != null) {
            // Animates to the current banner height; a banner that has not been laid out yet gives
            // 0, so the panel stays fully out.
            panel.animate().translationY(closedOffset(panel)).setDuration(200);
        }
        setOpen(false);
    }

    private void open(View panel) {
        panel.animate().translationY(0).setDuration(200);
        setOpen(true);
    }

    private void setOpen(boolean open) {
        // The listener fires only on a real change, so close() on a closed panel stays silent.
        boolean changed = this.open != open;
        this.open = open;
        if (changed && dragListener != null) {
            if (open) {
                dragListener.onDragOpen();
            } else {
                dragListener.onDragClose();
            }
        }
    }

    /**
     * Closed, the panel is moved down by the height of its banner, so the arrow above it stays.
     */
    private int closedOffset(View panel) {
        View banner = panel.findViewById(R.id.fl_native_banner_container);
        // Example: a 240 px banner makes closed translationY 240 and open translationY 0.
        return banner == null ? 0 : banner.getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View panel = findViewById(R.id.fl_native_banner_drag);
        if (panel != null && !open && !dragging) {
            // Reapplied after every layout so a change in banner height keeps the closed panel
            // hidden; it is skipped mid-drag so the finger's position holds.
            panel.setTranslationY(closedOffset(panel));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View panel = findViewById(R.id.fl_native_banner_drag);
        if (panel == null || !panel.isShown()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                downTranslation = panel.getTranslationY();
                // The down is not intercepted, so children still receive taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only a gesture that starts on the panel can move it.
                if (!dragging && isOnPanel(panel) && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                // Once this returns true, the rest of the gesture goes to onTouchEvent.
                return dragging;
            default:
                return false;
        }
    }

    private boolean isOnPanel(View panel) {
        // Uses the down position and translation, so this tests where the gesture began, not where
        // the panel is now.
        float top = panel.getTop() + downTranslation;
        return downY >= top && downY < top + panel.getHeight()
                && downX >= panel.getLeft() && downX < panel.getRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = findViewById(R.id.fl_native_banner_drag);
        // Gestures that no child took skip onInterceptTouchEvent and arrive here, so the same
        // start test is repeated.
        if (!dragging && panel != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && isOnPanel(panel) && Math.abs(ev.getY() - downY) > touchSlop) {
            dragging = true;
        }
        if (!dragging || panel == null) {
            // A down on the panel that no child takes is kept, so the moves that follow come here.
            return (panel != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnPanel(panel))
                    || super.onTouchEvent(ev);
        }
        int closed = closedOffset(panel);
        // Clamped to the range 0 to closed. Example: closed 240, down at translation 240, finger
        // 300 px up gives -60, which clamps to 0, fully open.
        float translation = Math.max(0, Math.min(closed, downTranslation + ev.getY() - downY));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                panel.setTranslationY(translation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The panel settles on the nearer end.
                if (translation < closed / 2f) {
                    open(panel);
                } else {
                    close();
                }
                break;
        }
        // Once dragging, the whole gesture is consumed here.
        return true;
    }
}

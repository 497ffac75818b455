package com.talrobex.dualspace.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.talrobex.dualspace.R;

/**
 * A grid whose cells can be dragged after a long press: the cell follows the finger, passing over
 * another cell moves it there, and dropping it on the delete area (rl_del_view) or on the shortcut
 * area (iv_shortcut) of the same window deletes it or makes its shortcut.
 */
public class DragGridView extends GridView {

    /**
     * Drag events of the grid; positions are those of this grid's adapter.
     */
    public interface DragCallback {
        void onDragStart();

        void onDragEnd();

        void onDragCancel();

        void onEnterDeleteArea();

        void onExitDeleteArea();

        void onEnterShortcutArea();

        void onExitShortcutArea();

        void onDelete(int position);

        void onCreateShortcut(int position);

        void onSwap(int fromPosition, int toPosition);

        boolean canDrag(int position);
    }

    /**
     * The adapter side of a drag: it moves, hides and removes its own items.
     */
    public interface DragSortAdapter {
        void onItemMove(int oldPosition, int newPosition);

        void setDragPosition(int position);

        void removeItem(int position);
    }

    private DragCallback dragCallback;
    // Where the last gesture went down, in this grid's coordinates.
    private int downX;
    private int downY;
    /**
     * INVALID_POSITION when no drag runs. During a drag it follows the cell through each swap, so
     * it is the cell's current position.
     */
    private int dragPosition = INVALID_POSITION;
    // Finger offset inside the dragged cell, so the cell does not jump under the finger.
    private int offsetX;
    private int offsetY;
    /**
     * Non-null exactly while a drag is in progress.
     */
    private ImageView dragView;
    private boolean inDeleteArea;
    private boolean inShortcutArea;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setDragCallback(DragCallback callback) {
        this.dragCallback = callback;
    }

    /**
     * Starts dragging the cell under the point where the current gesture went down; called from
     * the long-click listener. A cell that canDrag refuses stays where it is.
     */
    public final void startDrag() {
        // Uses the point recorded on ACTION_DOWN in dispatchTouchEvent, since a long-click carries
        // no coordinates.
        int position = pointToPosition(downX, downY);
        // One drag at a time, and only with an adapter that can move its items.
        if (dragView != null || position == INVALID_POSITION || !(getAdapter() instanceof DragSortAdapter)) {
            return;
        }
        if (dragCallback != null && !dragCallback.canDrag(position)) {
            return;
        }
        // Child index is position minus the first visible position. It is null when the cell is
        // scrolled out of view.
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null || !(getRootView() instanceof ViewGroup)) {
            return;
        }
        dragPosition = position;
        // E.g. down at (130, 250) on a cell whose top-left is (100, 200) gives an offset of (30,
        // 50).
        offsetX = downX - cell.getLeft();
        offsetY = downY - cell.getTop();

        // A picture of the cell is laid over the whole window, so it can leave the grid and reach
        // the delete area above it.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()),
                Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        dragView = new ImageView(getContext());
        dragView.setImageBitmap(bitmap);
        dragView.setAlpha(0.8f);
        ((ViewGroup) getRootView()).addView(dragView, new FrameLayout.LayoutParams(cell.getWidth(), cell.getHeight()));
        // Places the picture under the finger before the first move arrives.
        moveDragView(downX, downY);

        ((DragSortAdapter) getAdapter()).setDragPosition(position);
        // The pager around the grid must not take the gesture while the cell moves sideways.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (dragCallback != null) {
            dragCallback.onDragStart();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before anything else, so a later long-click can find the pressed cell.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        // Without a drag, the grid scrolls and clicks as usual.
        if (dragView == null) {
            return super.dispatchTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                onDragMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                onDrop(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                if (dragCallback != null) {
                    dragCallback.onDragCancel();
                }
                break;
        }
        // During a drag, every event is consumed here and never reaches the grid's own scrolling
        // or clicks.
        return true;
    }

    private void onDragMove(int x, int y) {
        moveDragView(x, y);
        int[] screen = toScreen(x, y);
        boolean shortcut = isOver(R.id.iv_shortcut, screen);
        // Where both areas overlap, the shortcut area wins.
        boolean delete = !shortcut && isOver(R.id.rl_del_view, screen);
        // Callbacks fire only on a change, so every enter is followed by exactly one exit.
        if (delete != inDeleteArea) {
            inDeleteArea = delete;
            if (dragCallback != null) {
                if (delete) {
                    dragCallback.onEnterDeleteArea();
                } else {
                    dragCallback.onExitDeleteArea();
                }
            }
        }
        if (shortcut != inShortcutArea) {
            inShortcutArea = shortcut;
            if (dragCallback != null) {
                if (shortcut) {
                    dragCallback.onEnterShortcutArea();
                } else {
                    dragCallback.onExitShortcutArea();
                }
            }
        }
        // No reordering while the cell is over an area.
        if (delete || shortcut) {
            return;
        }
        // Over another cell that may move, the two change places in the adapter and in the data.
        int target = pointToPosition(x, y);
        if (target != INVALID_POSITION && target != dragPosition
                && (dragCallback == null || dragCallback.canDrag(target))) {
            DragSortAdapter adapter = (DragSortAdapter) getAdapter();
            // Adapter first, then callback, then dragPosition follows. Dragging 2 over 5 gives
            // onItemMove(2, 5), onSwap(2, 5), and dragPosition becomes 5.
            adapter.onItemMove(dragPosition, target);
            if (dragCallback != null) {
                dragCallback.onSwap(dragPosition, target);
            }
            dragPosition = target;
            adapter.setDragPosition(target);
        }
    }

    private void onDrop(int x, int y) {
        // One last move, so the drop point's area counts even when no MOVE arrived there.
        onDragMove(x, y);
        // Read before stopDrag clears them.
        int position = dragPosition;
        boolean delete = inDeleteArea;
        boolean shortcut = inShortcutArea;
        stopDrag();
        if (dragCallback == null) {
            return;
        }
        if (delete) {
            // Sent here because stopDrag resets the area flags without calling back.
            dragCallback.onExitDeleteArea();
            ((DragSortAdapter) getAdapter()).removeItem(position);
            // The adapter has already removed the item when onDelete runs.
            dragCallback.onDelete(position);
        } else if (shortcut) {
            dragCallback.onExitShortcutArea();
            dragCallback.onCreateShortcut(position);
        }
        // Called after any delete or shortcut. A cancelled gesture gets onDragCancel instead.
        dragCallback.onDragEnd();
    }

    /**
     * Fires no callbacks; callers report the outcome themselves.
     */
    private void stopDrag() {
        if (dragView != null && dragView.getParent() instanceof ViewGroup) {
            ((ViewGroup) dragView.getParent()).removeView(dragView);
        }
        dragView = null;
        inDeleteArea = false;
        inShortcutArea = false;
        dragPosition = INVALID_POSITION;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragSortAdapter) {
            ((DragSortAdapter) adapter).setDragPosition(INVALID_POSITION);
        }
    }

    private void moveDragView(int x, int y) {
        // Translation is relative to the root, so the root's screen position is subtracted from
        // the picture's top-left on screen.
        int[] screen = toScreen(x - offsetX, y - offsetY);
        int[] root = new int[2];
        getRootView().getLocationOnScreen(root);
        dragView.setTranslationX(screen[0] - root[0]);
        dragView.setTranslationY(screen[1] - root[1]);
    }

    /**
     * Grid-local coordinates to screen coordinates.
     */
    private int[] toScreen(int x, int y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        location[0] += x;
        location[1] += y;
        return location;
    }

    /**
     * True when the point lies on the shown view with that id in this window.
     */
    private boolean isOver(int id, int[] screen) {
        View area = getRootView().findViewById(id);
        if (area == null || !area.isShown()) {
            return false;
        }
        int[] location = new int[2];
        area.getLocationOnScreen(location);
        // Left and top edges count as inside, right and bottom edges do not.
        return screen[0] >= location[0] && screen[0] < location[0] + area.getWidth()
                && screen[1] >= location[1] && screen[1] < location[1] + area.getHeight();
    }
}

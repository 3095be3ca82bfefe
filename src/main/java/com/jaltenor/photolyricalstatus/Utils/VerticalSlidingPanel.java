/*
 * Lays out two children. Child 0 fills the area above the collapsed panel, and child 1, the panel,
 * is as tall as the whole view and slides between the bottom (offset 0) and the top (offset 1).
 * slideOffset is the shared state: touch handling and setSlideOffset change it and request a
 * layout, and onLayout turns it into the panel's top. A gesture that starts on the drag view is
 * intercepted once it moves past the touch slop, then followed by onTouchEvent, which snaps to the
 * nearer end on release or toggles on a tap.
 */
package com.jaltenor.photolyricalstatus.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two children: the content, and a panel that slides up over it. Collapsed, only the panel's drag
 * view shows at the bottom; dragging that view or tapping it moves the panel.
 */
public class VerticalSlidingPanel extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }

    public PanelSlideListener listener;
    public View dragView;
    public boolean dragViewTouchEvents;
    /** 0 collapsed, 1 expanded. */
    public float slideOffset;
    public float downY;
    public float downOffset;
    public boolean dragging;
    public boolean downOnDragView;
    /**
     * The distance in pixels a finger must move before a touch counts as a drag rather than a tap.
     */
    public final int touchSlop;

    public VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void setDragView(View view) {
        dragView = view;
        // This click runs only when the drag view itself receives the touch, which needs
        // dragViewTouchEvents set. Otherwise the tap toggle in onTouchEvent does the same job.
        dragView.setOnClickListener(v -> setSlideOffset(isPanelExpanded() ? 0f : 1f));
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public boolean isPanelExpanded() {
        // This is an exact float comparison, so it is true only at exactly 1. A drag resting at
        // 0.99 reports not expanded.
        return slideOffset == 1f;
    }

    public void collapsePanel() {
        setSlideOffset(0f);
    }

    public View panel() {
        return getChildAt(1);
    }

    /**
     * Gives the panel's top when collapsed, leaving the drag view's height visible. For example, a
     * 1000px view with a 100px drag view gives 900. With no drag view it gives 1000, and the panel
     * sits fully below the view.
     */
    public int collapsedTop() {
        return getMeasuredHeight() - (dragView == null ? 0 : dragView.getMeasuredHeight());
    }

    public void setSlideOffset(float offset) {
        // Clamps, relayouts, then always reports the slide. The collapsed or expanded callback
        // follows only when the offset lands exactly on an end.
        slideOffset = Math.max(0f, Math.min(1f, offset));
        requestLayout();
        if (listener != null) {
            listener.onPanelSlide(panel(), slideOffset);
            if (slideOffset == 0f) {
                listener.onPanelCollapsed(panel());
            } else if (slideOffset == 1f) {
                listener.onPanelExpanded(panel());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Assumes exactly two children. The panel gets the full height, and child 0 only the
        // height above the collapsed panel.
        panel().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(collapsedTop(), MeasureSpec.EXACTLY));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The panel's top scales with the offset. For example, collapsedTop 900 at offset 0.5 puts
        // the top at 450, and at offset 1 the top is 0.
        int top = Math.round(collapsedTop() * (1f - slideOffset));
        getChildAt(0).layout(0, 0, r - l, collapsedTop());
        panel().layout(0, top, r - l, top + panel().getMeasuredHeight());
    }

    public boolean onDragView(MotionEvent event) {
        if (dragView == null) {
            return false;
        }
        int[] location = new int[2];
        int[] own = new int[2];
        dragView.getLocationInWindow(location);
        getLocationInWindow(own);
        // The event's Y is relative to this view, so adding this view's window top puts it in the
        // same window coordinates as the drag view's location.
        float y = event.getY() + own[1];
        return y >= location[1] && y < location[1] + dragView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downY = event.getY();
                downOffset = slideOffset;
                downOnDragView = onDragView(event);
                // Without drag view touch events the drag view's children get no touches at all.
                return downOnDragView && !dragViewTouchEvents;
            case MotionEvent.ACTION_MOVE:
                // Stays false unless the down landed on the drag view. Once the slop is passed it
                // stays true for the rest of the gesture.
                dragging = downOnDragView && (dragging || Math.abs(event.getY() - downY) > touchSlop);
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The floor of 1 avoids dividing by zero before the view has been measured.
        int range = Math.max(1, collapsedTop());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOffset = slideOffset;
                downOnDragView = onDragView(event);
                return downOnDragView;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || Math.abs(event.getY() - downY) > touchSlop;
                // Moving the finger up raises the offset. For example, from offset 0 with range
                // 900, a 450px upward drag gives 0.5.
                slideOffset = Math.max(0f, Math.min(1f, downOffset + (downY - event.getY()) / range));
                requestLayout();
                if (listener != null) {
                    listener.onPanelSlide(panel(), slideOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a drag the panel snaps to the nearer end, and Math.round sends exactly 0.5
                // up to 1. A tap with no drag toggles between the ends instead.
                setSlideOffset(dragging ? Math.round(slideOffset) : (isPanelExpanded() ? 0f : 1f));
                return true;
            default:
                return false;
        }
    }
}

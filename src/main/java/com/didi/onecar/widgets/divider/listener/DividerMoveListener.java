package com.didi.onecar.widgets.divider.listener;

/**
 * Told how the user drags a DividerLinearLayout: while dragging, the move since the last report
 * (offsetY) and how far the layout is pulled down in all (margin, negative when pulled up); at
 * the end, whether the drag was long enough to count (isValid) and whether it pulled down
 * (isCollapsed).
 */
public interface DividerMoveListener {

    void onMove(float offsetY, float margin);

    void onEnd(boolean isValid, boolean isCollapsed);
}

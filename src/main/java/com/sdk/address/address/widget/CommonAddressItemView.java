/*
 * Draws one saved-address row and keeps three flags that decide which extra controls it shows:
 * expandable, expanded and delete state. Each setter that changes a flag calls update, which
 * derives the visibility of the delete mark and the delete button from the flags, so the views
 * follow them.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.common.RpcCommonPoi;

/**
 * One row of the common-address page (home or company): its name and address. A row with a
 * saved address is expandable; expanded, it shows its delete button. In delete state the row
 * shows the mark that a tap opens it.
 */
public class CommonAddressItemView extends FrameLayout {

    private View contentLayout;
    private TextView nameView;
    private TextView addressView;
    private View deleteMark;
    private TextView deleteButton;

    private boolean expandable;
    private boolean expanded;
    private boolean deleteState;

    public CommonAddressItemView(Context context) {
        this(context, null);
    }

    public CommonAddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_common_address_item, this);
        contentLayout = findViewById(R.id.layout_content);
        nameView = (TextView) findViewById(R.id.text_title);
        addressView = (TextView) findViewById(R.id.text_content);
        deleteMark = findViewById(R.id.image_delete_mark);
        deleteButton = (TextView) findViewById(R.id.text_delete);
        // All flags start false, so the mark and the button begin hidden.
        update();
    }

    public void setCommonAddress(RpcCommonPoi poi) {
        nameView.setText(poi == null ? null : poi.name);
        String text = poi == null ? null : poi.displayName;
        // The address line prefers displayName and falls back to address when it is empty; a null
        // place clears both lines.
        addressView.setText(TextUtils.isEmpty(text) && poi != null ? poi.address : text);
    }

    public void setDragClickListener(OnClickListener listener) {
        contentLayout.setOnClickListener(listener);
    }

    public void setDeleteClickListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    /**
     * Only an expandable row opens; making it not expandable closes it.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        if (!expandable) {
            expanded = false;
        }
        update();
    }

    public void setDeleteState(boolean deleteState) {
        this.deleteState = deleteState;
        if (!deleteState) {
            // Leaving delete state also closes the row, while entering it leaves expanded as it
            // was.
            expanded = false;
        }
        update();
    }

    public boolean getDeleteState() {
        return deleteState;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        // Opening depends only on expandable, not on delete state; on a row that is not expandable
        // the call does nothing.
        if (expandable) {
            expanded = true;
            update();
        }
    }

    public void close() {
        expanded = false;
        update();
    }

    private void update() {
        // The mark needs both delete state and an expandable row; the button follows expanded
        // alone.
        deleteMark.setVisibility(deleteState && expandable ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}

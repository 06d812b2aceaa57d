/*
 * Shows contacts as a vertical list of inflated CheckButton rows, each tagged with its
 * EmergencyContacter so lookups and deletes find a row by equality on that tag. setUpView rebuilds
 * all rows and checks the one equal to checkedContacter. A click unchecks every row before
 * checking the clicked one, which gives single choice, and then reports to the listener. The
 * checkable and divider flags are read only while rows are built, so set them before calling
 * setUpView.
 */
package com.didi.sdk.emergencycontacter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.setup.components.CheckButton;

import java.util.List;

public class DContacterView extends LinearLayout {
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean checkable = true;
    private boolean bottomDividerVisible = false;

    public DContacterView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * A null or empty list clears the rows and hides the view, and the divider flag passed here
     * overrides any value set earlier.
     */
    public void setUpView(List<EmergencyContacter> contacters, EmergencyContacter checkedContacter, boolean bottomDividerVisible) {
        this.bottomDividerVisible = bottomDividerVisible;
        if (contacters == null || contacters.size() == 0) {
            removeAllViews();
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        removeAllViews();
        int num = contacters.size();
        int i = 0;
        for (; i < num; i++) {
            addContacterView(contacters.get(i), checkedContacter, i, i == num - 1);
        }
    }

    /**
     * Removes only the first row whose tag equals the given contact; a contact lacking a name or
     * phone matches nothing, since equality needs both.
     */
    public void deleteContacter(EmergencyContacter contacter) {
        CheckButton btn = findButton(contacter);
        if (btn != null) {
            removeView(btn);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setBottomDividerVisibility(boolean visible) {
        this.bottomDividerVisible = visible;
    }

    /**
     * Applies to rows that exist now, and rows built by a later setUpView keep their default
     * clickability.
     */
    public void setClickState(boolean clickState) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setClickable(clickState);
        }
    }

    private void addContacterView(EmergencyContacter contacter, EmergencyContacter checkedContacter, final int position, boolean isLastItem) {
        if (contacter != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            final CheckButton button = (CheckButton) inflater.inflate(
                    R.layout.check_button, null);
            button.setTag(contacter);
            if (contacter.name != null) {
                button.setTitle(contacter.name);
            }
            if (checkable) {
                button.setCheckBtnVisibility(true);
                // A null checkedContacter leaves the row unchecked.
                if (contacter.equals(checkedContacter)) {
                    button.setChecked(true);
                } else {
                    button.setChecked(false);
                }
            } else {
                button.setCheckBtnVisibility(false);
            }

            // Only the last row follows bottomDividerVisible, and every other row always shows its
            // divider.
            if (isLastItem) {
                button.setBottomDividerVisibility(bottomDividerVisible);
            } else {
                button.setBottomDividerVisibility(true);
            }

            addView(button);
            setVisibility(View.VISIBLE);

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    uncheckAll();
                    button.setChecked(true);
                    if (itemClickListener != null) {
                        // The listener gets no AdapterView, and the index captured when the row
                        // was built serves as both position and id.
                        itemClickListener.onItemClick(null, button, position, position);
                    }
                }
            });
        }
    }

    /**
     * Hides check boxes on existing rows only, while rows built later follow the checkable flag.
     */
    public void hideCheckBox() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CheckButton btn = ( CheckButton )getChildAt(i);
            if (btn != null) {
                btn.setCheckBtnVisibility(false);
            }
        }
    }

    private CheckButton findButton(EmergencyContacter contacter) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CheckButton btn = (CheckButton) getChildAt(i);

            if (contacter.equals(btn.getTag())) {
                return btn;
            }
        }
        return null;
    }

    private void uncheckAll() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CheckButton btn = (CheckButton)getChildAt(i);
            btn.setChecked(false);
        }
    }
}

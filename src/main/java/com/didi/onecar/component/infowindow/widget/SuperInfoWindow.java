/*
 * Shows up to four styled text cells, two per side, in a horizontal pop-up, along with an optional
 * arrow and a divider between the sides. The constructor inflates the layout and hides the cells
 * and the arrow. Each public StyleModel setter, and setData, turns models into text through
 * InfoWindowBuilder and hands it to a private CharSequence setter, which shows a cell only when
 * its text is non-empty. setData also picks the one-row or two-row background and decides whether
 * the divider shows, based on which of its four models are null.
 */
package com.didi.onecar.component.infowindow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.component.infowindow.helper.InfoWindowBuilder;
import com.didi.onecar.component.infowindow.helper.TextBuilder;
import com.didi.onecar.component.infowindow.model.QuadStyleModel;
import com.didi.onecar.component.infowindow.model.StyleModel;
import com.garmetro.guarana.R;

public class SuperInfoWindow extends LinearLayout {

    /**
     * Left-side cells; setData fills the first from the normal model and the second from the
     * pressed model.
     */
    private TextView leftFirstTv;
    private TextView leftSecondTv;
    /**
     * Right-side cells; setData fills the first from the disabled model and the second from the
     * selected model.
     */
    private TextView rightFirstTv;
    private TextView rightSecondTv;
    private View arrowView;
    /**
     * Neither the constructor nor the single-cell setters change this view; only setData shows or
     * hides it.
     */
    private View dividerView;

    public SuperInfoWindow(Context context) {
        this(context, null);
    }

    public SuperInfoWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so every instance starts with the two-row
     * background, horizontal orientation, and all four cells and the arrow set to GONE until a
     * setter gives them content.
     */
    public SuperInfoWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.oc_map_pop_tworow);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);

        // inflate adds the layout's children to this view, so the findViewById lookups below must
        // come after it or they would not find the cells.
        inflate(context, R.layout.oc_map_super_info_window, this);
        leftFirstTv = (TextView) this.findViewById(R.id.left_first_tv);
        leftFirstTv.setVisibility(View.GONE);
        leftSecondTv = (TextView) this.findViewById(R.id.left_second_tv);
        leftSecondTv.setVisibility(View.GONE);
        rightFirstTv = (TextView) this.findViewById(R.id.right_first_tv);
        rightFirstTv.setVisibility(View.GONE);
        rightSecondTv = (TextView) this.findViewById(R.id.right_second_tv);
        rightSecondTv.setVisibility(View.GONE);
        arrowView = this.findViewById(R.id.arrow);
        arrowView.setVisibility(View.GONE);

        dividerView = findViewById(R.id.oc_super_info_window_divider);
    }

    /**
     * Builds styled text for the lower right cell; a null builder leaves the cell as it was. A
     * non-zero level is applied as the cell's gravity and is kept through later calls with level
     * 0, because nothing resets it.
     */
    public void setRightSecondTxt(StyleModel data) {
        TextBuilder builder = InfoWindowBuilder.buildStyledWindow(this.getContext(), data);
        if (builder != null) {
            if(data.getLevel() != 0) {
                rightSecondTv.setGravity(data.getLevel());
            }
            setRightSecondTxt(builder.build());
        }
    }

    /**
     * Same flow as the lower right setter, applied to the upper right cell.
     */
    public void setRightFirstTxt(StyleModel data) {
        TextBuilder builder = InfoWindowBuilder.buildStyledWindow(this.getContext(), data);
        if (builder != null) {
            if(data.getLevel() != 0) {
                rightFirstTv.setGravity(data.getLevel());
            }
            setRightFirstTxt(builder.build());
        }
    }

    /**
     * Same flow, applied to the lower left cell; setData fills this cell from the pressed model
     * instead.
     */
    public void setLeftSecondTxt(StyleModel data) {
        TextBuilder builder = InfoWindowBuilder.buildStyledWindow(this.getContext(), data);
        if (builder != null) {
            if(data.getLevel() != 0) {
                leftSecondTv.setGravity(data.getLevel());
            }
            setLeftSecondTxt(builder.build());
        }
    }

    /**
     * Same flow, applied to the upper left cell; the empty-string calls in setData resolve to the
     * CharSequence overload below, not this one.
     */
    public void setLeftFirstTxt(StyleModel data) {
        TextBuilder builder = InfoWindowBuilder.buildStyledWindow(this.getContext(), data);
        if (builder != null) {
            if(data.getLevel() != 0) {
                leftFirstTv.setGravity(data.getLevel());
            }
            setLeftFirstTxt(builder.build());
        }
    }

    /**
     * Null or empty text hides the cell with GONE so it takes no space; any other text makes it
     * visible and sets it.
     */
    private void setRightSecondTxt(CharSequence txt) {
        if (TextUtils.isEmpty(txt)) {
            rightSecondTv.setVisibility(View.GONE);
        } else {
            rightSecondTv.setVisibility(View.VISIBLE);
            rightSecondTv.setText(txt);
        }
    }

    private void setRightFirstTxt(CharSequence txt) {
        if (TextUtils.isEmpty(txt)) {
            rightFirstTv.setVisibility(View.GONE);
        } else {
            rightFirstTv.setVisibility(View.VISIBLE);
            rightFirstTv.setText(txt);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and passes it straight through.
     */
    public void setArrowVisible(int visibility) {
        arrowView.setVisibility(visibility);
    }

    private void setLeftSecondTxt(CharSequence txt) {
        if (TextUtils.isEmpty(txt)) {
            leftSecondTv.setVisibility(View.GONE);
        } else {
            leftSecondTv.setVisibility(View.VISIBLE);
            leftSecondTv.setText(txt);
        }
    }

    private void setLeftFirstTxt(CharSequence txt) {
        if (TextUtils.isEmpty(txt)) {
            leftFirstTv.setVisibility(View.GONE);
        } else {
            leftFirstTv.setVisibility(View.VISIBLE);
            leftFirstTv.setText(txt);
        }
    }

    /**
     * Null data leaves the whole window unchanged. Every call rewrites all four cells, and a null
     * builder writes an empty string that hides its cell, so text from an earlier call never
     * lingers. Model levels are not applied here, so gravity set earlier through the StyleModel
     * setters stays in place.
     */
    public void setData(QuadStyleModel data) {
        if (data != null) {
            setArrowVisible(data.getAnimated()? View.VISIBLE: View.GONE);

            TextBuilder normalBuilder = InfoWindowBuilder.buildStyledWindow(getContext(), data.getNormal());
            if (normalBuilder != null) {
                setLeftFirstTxt(normalBuilder.build());
            } else {
                setLeftFirstTxt("");
            }

            TextBuilder pressedBuilder = InfoWindowBuilder.buildStyledWindow(getContext(), data.getPressed());
            if (pressedBuilder != null) {
                setLeftSecondTxt(pressedBuilder.build());
            } else {
                setLeftSecondTxt("");
            }

            TextBuilder disabledBuilder = InfoWindowBuilder.buildStyledWindow(getContext(), data.getDisabled());
            if (disabledBuilder != null) {
                setRightFirstTxt(disabledBuilder.build());
            } else {
                setRightFirstTxt("");
            }

            TextBuilder selectedBuilder = InfoWindowBuilder.buildStyledWindow(getContext(), data.getSelected());
            if (selectedBuilder != null) {
                setRightSecondTxt(selectedBuilder.build());
            } else {
                setRightSecondTxt("");
            }

            // 暂用是否有上下行来区分背景
            if ((data.getNormal() != null && data.getPressed() != null)
                    || (data.getDisabled() != null && data.getSelected() != null)) {
                // These checks test whether the models are null, not the built text, so a model
                // whose builder gives null or empty text still counts as a row. Example: normal
                // and pressed set, disabled and selected null gives the two-row background.
                setBackgroundResource(R.drawable.oc_map_pop_tworow);
            } else {
                setBackgroundResource(R.drawable.oc_map_pop_onerow);
            }

            // 左侧或右侧整列为空时隐藏分割线
            if ((data.getNormal() == null && data.getPressed() == null)
                    || (data.getDisabled() == null && data.getSelected() == null)) {
                // Example: with normal and pressed set and the right pair both null, the divider
                // is hidden; with only normal and disabled set, the background is one-row and the
                // divider stays visible.
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

        }
    }

}

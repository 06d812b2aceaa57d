package com.didi.onecar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.didi.hotpatch.Hack;
import com.didi.sdk.view.wheel.Wheel;
import com.garmetro.guarana.R;

import java.util.List;

/**
 * Wraps a Wheel from an inflated layout, feeding it a list of strings and exposing the selected
 * index and value. Only the attribute-set constructor exists, so it is built from layout XML. The
 * getters fall back to 0 and "" when the wheel view was not found.
 */
public class WheelPickerView extends RelativeLayout {
    private Wheel wheel;
    private List<String> data;

    public WheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.oc_picker_wheel_view, this);
        this.wheel = (Wheel) findViewById(R.id.oc_wheel_view);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void setInitPickerData(List<String> data) {
        // Kept so setCurrentSelectIndex can range-check indexes against the data the wheel holds.
        this.data = data;
        if (wheel != null) {
            wheel.setData(this.data);
        }
    }

    /**
     * 设置默认选中
     *
     * @param index 选中节点
     */
    public void setCurrentSelectIndex(int index) {
        if (wheel == null || data == null) {
            return;
        }
        // The index must lie in [0, size); with 3 items an index of 3 or -1 is silently ignored.
        if (index < 0 || index >= data.size()) {
            return;
        }
        wheel.setSelectedIndex(index);
    }

    /**
     * 获得当前选中项的位置
     * @return 选中项的索引
     */
    public int getCurrentSelectIndex() {
        return wheel == null ? 0 : wheel.getSelectedIndex();
    }

    public String getCurrentSelectValue() {
        return wheel == null ? "" : wheel.getSelectedValue();
    }
}

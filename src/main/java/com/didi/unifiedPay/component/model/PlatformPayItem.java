/*
 * One selectable pay method's display and selection state, with its platform status in
 * downGradeInfo. As a PayItem subclass it also exposes the code constants that
 * UnifiedPayTypeSwitcher reads through it.
 */
package com.didi.unifiedPay.component.model;

import com.didi.hotpatch.Hack;

public class PlatformPayItem extends PayItem{

        public int type;
        public boolean canSelect;
        public String name;

        public boolean selected;
        public String payMoney;

        public PlatformDownGradeInfo downGradeInfo;

        public String iconUrl;

        public CharSequence balanceDes;

        public String payState;

        public PlatformPayItem() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
}

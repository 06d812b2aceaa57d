/*
 * Enum with two constants, TopLeft and BackKey, carrying nothing beyond their names and ordinals.
 */
package com.didi.unifiedPay.component.model;

import com.didi.hotpatch.Hack;

public enum BackKeyType {
   TopLeft,
   BackKey;

   BackKeyType() {
      if (Boolean.FALSE) {
         try {
            System.out.println(Hack.class);
         } catch (Throwable e) {}
      }
   }
}

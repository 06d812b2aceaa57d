/*
 * Restricts typed input to digits and, when enabled, one leading sign and one decimal point. The
 * two flags pick one of four character sets by a bit index, and getInstance caches one shared
 * listener per index. filter first lets NumberKeyListener drop characters outside the set, then
 * scans the existing text on both sides of the replaced range and removes any inserted sign or
 * decimal point that would make a second one or put a sign anywhere but the start.
 */
package com.didi.sdk.payment.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

import com.didi.hotpatch.Hack;

public class DecimalKeyListener extends NumberKeyListener {
   private char[] acceptedChars;
   private boolean allowSign;
   private boolean allowDecimal;
   /**
    * Indexed by the flag bits: 0 is digits only, 1 adds '-' and '+', 2 adds '.', 3 adds all three.
    */
   private static final char[][] ACCEPTED_CHAR_SETS = new char[][]{{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'}, {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '+'}, {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.'}, {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '+', '.'}};
   private static final int SIGN_FLAG = 1;
   private static final int DECIMAL_FLAG = 2;
   /**
    * Filled lazily by getInstance; each slot holds one listener shared by every caller asking for
    * the same flags.
    */
   private static DecimalKeyListener[] CACHED_INSTANCES = new DecimalKeyListener[4];

   protected char[] getAcceptedChars() {
      return this.acceptedChars;
   }

   private static boolean isSignChar(char c) {
      // 45 is '-' and 43 is '+'.
      return c == 45 || c == 43;
   }

   private static boolean isDecimalChar(char c) {
      return c == 46;
   }

   public DecimalKeyListener() {
      this(false, false);
      if (Boolean.FALSE) {
         try {
            System.out.println(Hack.class);
         } catch (Throwable e) {}
      }
   }

   public DecimalKeyListener(boolean allowSign, boolean allowDecimal) {
      this.allowSign = allowSign;
      this.allowDecimal = allowDecimal;
      // Sign sets bit 1 and decimal sets bit 2, so allowSign and allowDecimal both true give index
      // 3.
      int index = (allowDecimal?2:0) | (allowSign?1:0);
      this.acceptedChars = ACCEPTED_CHAR_SETS[index];
      if (Boolean.FALSE) {
         try {
            System.out.println(Hack.class);
         } catch (Throwable e) {}
      }
   }

   public static DecimalKeyListener getInstance() {
      return getInstance(false, false);
   }

   public static DecimalKeyListener getInstance(boolean allowSign, boolean allowDecimal) {
      int index = (allowDecimal?2:0) | (allowSign?1:0);
      DecimalKeyListener result = null;
      if(CACHED_INSTANCES[index] != null) {
         result = CACHED_INSTANCES[index];
      } else {
         CACHED_INSTANCES[index] = new DecimalKeyListener(allowSign, allowDecimal);
         result = CACHED_INSTANCES[index];
      }

      return result;
   }

   /**
    * Both flags stay false, so filter applies only the base check against the given characters.
    */
   public static DecimalKeyListener createWithChars(String acceptedChars) {
      DecimalKeyListener dnkl = new DecimalKeyListener();
      dnkl.acceptedChars = new char[acceptedChars.length()];
      acceptedChars.getChars(0, acceptedChars.length(), dnkl.acceptedChars, 0);
      return dnkl;
   }

   public int getInputType() {
      return 128;
   }

   public CharSequence filter(CharSequence src, int srcStart, int srcEnd, Spanned dst, int dstStart, int dstEnd) {
      CharSequence result = super.filter(src, srcStart, srcEnd, dst, dstStart, dstEnd);
      if(!this.allowSign && !this.allowDecimal) {
         return result;
      } else {
         // If the base filter dropped characters, the rest works on its output instead of the
         // original source range.
         if(result != null) {
            srcStart = 0;
            srcEnd = result.length();
            src = result;
         }

         int signPos = -1;
         int decimalPos = -1;
         int dlen = dst.length();

         int i;
         for(i = 0; i < dstStart; ++i) {
            char ch = dst.charAt(i);
            if(isSignChar(ch)) {
               signPos = i;
            } else if(isDecimalChar(ch)) {
               decimalPos = i;
            }
         }

         // A sign after the replaced range rejects the whole input, since nothing may go in front
         // of it; a decimal point there still counts as present.
         for(i = dstEnd; i < dlen; ++i) {
            char ch = dst.charAt(i);
            if(isSignChar(ch)) {
               return "";
            }

            if(isDecimalChar(ch)) {
               decimalPos = i;
            }
         }

         SpannableStringBuilder builder = null;

         // Goes from last to first so a deletion never shifts characters not yet checked.
         for(i = srcEnd - 1; i >= srcStart; --i) {
            boolean shouldRemove = false;
            char c = src.charAt(i);
            if(isSignChar(c)) {
               // A sign is kept only as the first inserted character at the very start of the
               // field.
               if(i == srcStart && dstStart == 0) {
                  if(signPos >= 0) {
                     shouldRemove = true;
                  } else {
                     signPos = i;
                  }
               } else {
                  shouldRemove = true;
               }
            } else if(isDecimalChar(c)) {
               // One decimal point is kept and the last one typed wins: inserting "1.2.3" into an
               // empty field gives "12.3".
               if(decimalPos >= 0) {
                  shouldRemove = true;
               } else {
                  decimalPos = i;
               }
            }

            if(shouldRemove) {
               // A single rejected character returns "", which blocks that keystroke.
               if(srcEnd == srcStart + 1) {
                  return "";
               }

               if(builder == null) {
                  builder = new SpannableStringBuilder(src, srcStart, srcEnd);
               }

               builder.delete(i - srcStart, i + 1 - srcStart);
            }
         }

         if(builder != null) {
            return builder;
         } else {
            // Returning null keeps the source text unchanged.
            return result == null?null:result;
         }
      }
   }
}

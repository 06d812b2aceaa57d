/*
 * Shows a string as HTML and adds handling of span tags whose style attribute sets a color and a
 * font size. Html.fromHtml passes tags it does not handle itself to the shared tag handler. On an
 * opening span the handler copies the element's attributes into a map and records where the span's
 * text starts. On the closing span it parses the style and applies spans over the text read since
 * then. An exception during either step is caught, so that span's remaining styling is skipped.
 */
package com.didi.sdk.payment.wallet.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.didi.sdk.util.TextUtil;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class HtmlTextView extends TextView  {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Html.TagHandler tagHandler = new Html.TagHandler() {
        // Maps attribute name to value; readAttributes fills it and the closing-span branch reads
        // it.
        final HashMap<String, String> style = new HashMap<String, String>();
        // Length of the text when the latest span opened; this is the start of the styled range.
        int spanStart = 0;
        @Override
        public void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader) {
            try {
                if(tag.equalsIgnoreCase("span") && opening) {
                    readAttributes(xmlReader);
                    spanStart = editable.length();
                }
                if(tag.equalsIgnoreCase("span") && !opening) {
                    String s = null;

                    if (style.get("style") != null) {
                        s = style.get("style");
                        // Strips whitespace so that "color: #f00; font-size: 14px" splits into
                        // "color:#f00" and "font-size:14px".
                        s = s.replaceAll("\\s*", ""); // rm all space
                        final String[] s_g = s.split(";");
                        String color = "";
                        String font_size = "";
                        for (int i = 0; i < s_g.length; i++) {
                            final String[] w = s_g[i].split(":");
                            if ("font-size".equalsIgnoreCase(w[0])) {
                                font_size = w[1];
                            }
                            if ("color".equalsIgnoreCase(w[0])) {
                                color = w[1];
                            }
                        }
                        if (!TextUtil.isEmpty(color)) {
                            // Prefixes full alpha to a six-digit hex color: "#ff0000" becomes
                            // "ffff0000", which is parsed as a long and narrowed to the int
                            // 0xFFFF0000, opaque red. Parsing as a long is needed because such
                            // values exceed the int range of Integer.parseInt.
                            String hex = "ff" + color.substring(1);
                            int int_color = (int) Long.parseLong(hex, 16);
                            // The span runs from where the opening tag was read to the current
                            // end, covering the text inside this span.
                            editable.setSpan(new ForegroundColorSpan(int_color), spanStart,
                                    editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        if (!TextUtils.isEmpty(font_size)) {
                            // Drops a two-character unit: "14px" becomes 14. The true flag makes
                            // the size density-independent pixels.
                            font_size = font_size.substring(0, font_size.length() - 2);
                            editable.setSpan(new AbsoluteSizeSpan(Integer.parseInt(font_size), true), spanStart, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    }
                }
            }catch (Exception ignored) {

            }
        }

        // Reads the attributes of the element being opened from the parser's internal fields
        private void readAttributes(XMLReader xmlReader) {

            try {
                // Reads the parser's private fields by name to reach the pending element's
                // attribute list, because the TagHandler callback is given no attributes.
                Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
                elementField.setAccessible(true);
                Object element = elementField.get(xmlReader);
                Field attsField = element.getClass().getDeclaredField("theAtts");
                attsField.setAccessible(true);
                Object atts = attsField.get(element);

                Field dataField = atts.getClass().getDeclaredField("data");
                dataField.setAccessible(true);
                String[] data = (String[]) dataField.get(atts);

                Field lengthField = atts.getClass().getDeclaredField("length");
                lengthField.setAccessible(true);
                int len = (Integer) lengthField.get(atts);

                for (int i = 0; i < len; i++) {
                    // The array holds five strings per attribute: namespace URI, local name,
                    // qualified name, type and value. Offsets 1 and 4 therefore give the name and
                    // the value.
                    style.put(data[i * 5 + 1], data[i * 5 + 4]);
                }
            } catch (Exception e) {
            }
        }
    };

    public void setText(String htmlFormatString) {
        // Overloads setText for String arguments, so callers passing a String get HTML parsing,
        // while other CharSequence values go through the inherited setter unchanged.
        this.setText(Html.fromHtml(htmlFormatString, null, tagHandler));
    }


}

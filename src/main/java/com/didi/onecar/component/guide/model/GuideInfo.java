/*
 * Holds the content of a guide screen: title, subtitle, button, checkbox and agreement texts, the
 * checkbox state and a list of pages. Each page carries one image source. The three setPagesFrom
 * methods build that list from bitmaps, URLs or resource ids and drop entries that cannot be
 * shown.
 */
package com.didi.onecar.component.guide.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideInfo {

    /**
     * 标题
     */
    private String title;
    /**
     * 副标题
     */
    private String subTitle;
    /**
     * 引导页详细页
     */
    private List<Page> pages;
    /**
     * 按钮文本
     */
    private String btnText;
    /**
     * 协议文本
     */
    private String agreementText;
    /**
     * 勾选框文本
     */
    private String checkBoxText;

    /**
     * Checked state of the agreement checkbox; it defaults to false.
     */
    private boolean checked;

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getAgreementText() {
        return agreementText;
    }

    public void setAgreementText(String agreementText) {
        this.agreementText = agreementText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public List<Page> getPages() {
        return pages;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    /**
     * Pages are replaced only when the input list is non-empty; a null or empty list leaves the
     * current pages untouched. Null and recycled bitmaps are skipped, so [b1, null, recycled b3,
     * b4] yields two pages. A list made only of unusable bitmaps yields an empty list rather than
     * null.
     */
    public void setPagesFromBitmaps(List<Bitmap> pages) {
        if (pages != null && !pages.isEmpty()) {
            this.pages = new ArrayList<>();
            for (Bitmap page : pages) {
                if (page == null || page.isRecycled()) {
                    continue;
                }
                Page p = new Page();
                p.setBitmap(page);
                this.pages.add(p);
            }
        }
    }

    /**
     * Follows the same replace-or-keep rule as setPagesFromBitmaps. Null and empty strings are
     * skipped, so ["a", "", null] gives one page with url "a".
     */
    public void setPagesFromUrls(List<String> pages, List<Integer> width, List<Integer> height) {
        if (pages != null && !pages.isEmpty()) {
            this.pages = new ArrayList<>();
            for (String page : pages) {
                if (TextUtils.isEmpty(page)) {
                    continue;
                }
                Page p = new Page();
                p.setUrl(page);
                this.pages.add(p);
            }
        }
    }

    /**
     * Resource id 0 denotes no resource and is skipped, so [0, r1] gives one page. The elements
     * are unboxed to int, so a null element throws.
     */
    public void setPagesFromResIds(List<Integer> pages) {
        if (pages != null && !pages.isEmpty()) {
            this.pages = new ArrayList<>();
            for (int page : pages) {
                if (page == 0) {
                    continue;
                }
                Page p = new Page();
                p.setResId(page);
                this.pages.add(p);
            }
        }
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getCheckBoxText() {
        return checkBoxText;
    }

    public void setCheckBoxText(String checkBoxText) {
        this.checkBoxText = checkBoxText;
    }

    /**
     * One guide page. A page built by the setPagesFrom methods has exactly one of bitmap, url or
     * resId set and the others left null or 0. Width and height stay 0 unless set directly.
     */
    public class Page {
        private String url;
        private Bitmap bitmap;
        private int resId;
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }
    }
}

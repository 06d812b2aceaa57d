package com.didi.travel.psnger.model.response;

/**
 * An operation banner of the order pages (the component's MisBannerItemModel), with the language
 * it was stored for and whether the passenger may close it.
 */
public class MisBannerItemModel extends com.didi.onecar.component.misoperation.model.MisBannerItemModel {
    public String language;

    /**
     * Whether the banner's "closeable" flag is "1".
     */
    public boolean isClosable() {
        return "1".equals(closeable);
    }
}

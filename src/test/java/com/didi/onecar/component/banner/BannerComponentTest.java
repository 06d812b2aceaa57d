/*
 * Puts a BannerComponent on a ComponentTestPage, with a presenter that adds one card when it is
 * added to the page, then checks what the banner view shows. A text card's title appears, and is
 * gone from the view tree two seconds after the card is removed. A dialog card routes its positive
 * and negative button clicks to the listener it carries. Both tests idle the main looper for two
 * seconds after adding or removing a card, so posted or delayed view work has run before the views
 * are read.
 */
package com.didi.onecar.component.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.component.banner.presenter.BannerPresenter;
import com.didi.onecar.component.banner.singlecard.BannerView;
import com.garmetro.guarana.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BannerComponentTest {

    @Test
    public void aCardTheOrderAddsShowsInTheBannerUntilItIsRemoved() {
        final BannerSingleCardModel card = new BannerSingleCardModel();
        // TEXT_WITH_TITLE selects the layout holding the title text view read below.
        card.type = BannerSingleCardModel.TYPE.TEXT_WITH_TITLE;
        card.title = "Your driver is on the way";
        card.subtitle = "Meet at the main entrance";
        BannerComponent component = openWith(card);
        View banner = component.getView().getView();

        TextView title = (TextView) banner.findViewById(R.id.oc_banner_text_layout_title_tv);
        assertNotNull(title);
        assertEquals("Your driver is on the way", title.getText().toString());

        // The card is removed through the view directly, not through the presenter.
        component.getView().removeBannerCard(card);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // The title view is gone from the banner's tree, not just hidden, so findViewById returns
        // null.
        assertNull(banner.findViewById(R.id.oc_banner_text_layout_title_tv));
    }

    @Test
    public void aDialogCardsPositiveButtonConfirmsAndItsNegativeButtonCancels() {
        final List<String> taps = new ArrayList<String>();
        final BannerSingleCardModel card = new BannerSingleCardModel();
        card.type = BannerSingleCardModel.TYPE.DIALOG;
        card.title = "Share your trip?";
        card.buttonText = "No";
        card.iconUrl = "Yes";
        // The dialog card carries its ButtonClickListener in cardStyle, and that listener receives
        // the taps.
        card.cardStyle = new BannerView.ButtonClickListener() {
            @Override
            public void onCancel() {
                taps.add("cancel");
            }

            @Override
            public void onConfirm() {
                taps.add("confirm");
            }
        };
        BannerComponent component = openWith(card);
        View banner = component.getView().getView();

        banner.findViewById(R.id.oc_banner_dialog_positive_tv).performClick();
        banner.findViewById(R.id.oc_banner_dialog_negative_tv).performClick();
        // Positive maps to onConfirm and negative to onCancel, each called once in click order.
        assertEquals("[confirm, cancel]", taps.toString());
    }

    /** Opens the banner on a test page; its presenter adds the card as the page adds it. */
    private static BannerComponent openWith(final BannerSingleCardModel card) {
        // Only the presenter is replaced; the component's own view creation is kept.
        BannerComponent component = new BannerComponent() {
            @Override
            protected BannerPresenter onCreatePresenter(ComponentArgs args) {
                return new BannerPresenter(args.businessContext.getContext()) {
                    @Override
                    public void setPageId(int pageId) {
                    }

                    @Override
                    protected void onAdd(Bundle arguments) {
                        // Runs the base presenter's setup before the card is added.
                        super.onAdd(arguments);
                        // mView is already set when onAdd runs, so the card goes straight onto the
                        // banner view.
                        mView.addBannerCard(card);
                    }
                };
            }
        };
        // The page passes 1010 to initComponent as this component's slot, under the name 'banner'.
        ComponentTestPage.open(component, "banner", 1010);
        // Lets the card's addition finish before the caller reads the banner view.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return component;
    }
}

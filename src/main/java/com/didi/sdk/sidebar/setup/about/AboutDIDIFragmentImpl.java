/*
 * Customizes the shared About screen. It supplies the contact page address, and while the screen's
 * views are set up it swaps in its own launcher icon and hides the brand view.
 */
package com.didi.sdk.sidebar.setup.about;

import android.view.View;
import android.widget.ImageView;

import com.didi.hotpatch.Hack;
import com.didi.product.br.R;
import com.didi.sdk.sidebar.setting.GuaranaH5Provider;
import com.didi.sdk.sidebar.setup.AboutDIDIFragment;

public class AboutDIDIFragmentImpl extends AboutDIDIFragment {

    public AboutDIDIFragmentImpl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected String getContactUrl() {
        return GuaranaH5Provider.GUARANA_USER_ITEMS_WEB_URL;
    }

    @Override
    protected void handleDiffView(ImageView imageView, View view) {
        imageView.setImageResource(R.drawable.ic_launcher_99new);

        // findViewById returns null when the given layout has no view with this id, so the next
        // line depends on the parent screen's layout containing R.id.brand.
        View brandView = view.findViewById(R.id.brand);
        brandView.setVisibility(View.GONE);
    }
}

/*
 * Fragment base class that writes its subclasses' @SavedInstance fields into the save Bundle and
 * copies them back at three lifecycle points, all through InstanceStateUtil.
 */
package com.sdk.address.fastframe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public class InstanceStateFragment extends Fragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        restore(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        restore(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        restore(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        InstanceStateUtil.saveInstanceState(outState, this);
    }

    /**
     * On first creation the Bundle is null, so fields keep their initial values; each later pass
     * writes the same stored values again, overwriting any change made to those fields between the
     * callbacks.
     */
    public void restore(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            InstanceStateUtil.restoreInstnceState(savedInstanceState, this);
        }
    }
}

/*
 * A ViewPager adapter that shows the fragments returned by getItem. It batches add, attach, remove
 * and detach into one FragmentTransaction, opened by the first item call and committed in
 * finishUpdate. Fragments are tagged by container id and item id, so one already in the
 * FragmentManager is reattached rather than rebuilt. Visibility changes are recorded during the
 * update and applied in finishUpdate: hidden fragments before the commit, the visible one after
 * pending transactions run. As getItemPosition returns POSITION_NONE, every notifyDataSetChanged
 * re-instantiates all items, and no adapter state is saved.
 */
package com.didi.sdk.app;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class FragmentSwitchPagerAdapter extends PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;
    /**
     * Pending menu visibility and user-visible hint per fragment. LinkedHashMap keeps recording
     * order, and finishUpdate clears the map after applying it.
     */
    private Map<Fragment, Boolean> fragmentVisibility = new LinkedHashMap<>();

    FragmentSwitchPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    protected abstract Fragment getItem(int position);

    @Override
    public int getItemPosition(Object object) {
        // Always recreate items when the data set changes
        return POSITION_NONE;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    /**
     * Chooses whether destroyItem removes the fragment or only detaches it. Detaching keeps it in
     * the FragmentManager under its tag, so instantiateItem can reattach it. The default removes.
     */
    protected boolean isItemRemovable(ViewGroup container,int position, Object object) {
        return true;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final String itemId = getItemId(position);
        // Example: container id 5 and item id "2" give the tag "android:switcher:5:2"; the tag
        // must stay stable per item for the lookup below to find an existing fragment.
        final String name = makeFragmentTag(container.getId(), itemId);

        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment, name);
        } else {
            currentTransaction.attach(fragment);
        }

        // New or reattached fragments other than the primary start hidden; the primary keeps
        // whatever setPrimaryItem recorded.
        if (fragment != currentPrimaryItem) {
            fragmentVisibility.put(fragment, false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        if (isItemRemovable(container, position, object)) {
            currentTransaction.remove((Fragment) object);
        } else {
            currentTransaction.detach((Fragment) object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            // Opened even though nothing is added to it here, because finishUpdate only applies
            // visibility when a transaction exists.
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            if (currentPrimaryItem != null) {
                // Only a change of primary records anything: the old primary is marked hidden and
                // the new one, if not null, visible.
                fragmentVisibility.put(currentPrimaryItem, false);
            }
            if (fragment != null) {
                fragmentVisibility.put(fragment, true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Visibility recorded while no transaction was open waits until the next update that
            // opens one.
            final boolean needFix = !fragmentVisibility.isEmpty();

            if (needFix) {
                for (Map.Entry<Fragment, Boolean> entry : fragmentVisibility.entrySet()) {
                    Fragment fragment = entry.getKey();
                    boolean visibility = entry.getValue();
                    if (!visibility) {
                        fragment.setMenuVisibility(visibility);
                        fragment.setUserVisibleHint(visibility);
                    }
                }
            }

            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            // Runs the commit synchronously, so fragments are added or attached before the visible
            // flags are set below.
            fragmentManager.executePendingTransactions();

            if (needFix) {
                for (Map.Entry<Fragment, Boolean> entry : fragmentVisibility.entrySet()) {
                    Fragment fragment = entry.getKey();
                    boolean visibility = entry.getValue();
                    if (visibility) {
                        fragment.setMenuVisibility(visibility);
                        fragment.setUserVisibleHint(visibility);
                    }
                }
                fragmentVisibility.clear();
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public String getItemId(int position) {
        // Default id is the position as text, e.g. "3". Subclasses whose items move should return
        // an id tied to the item so that its tag follows it.
        return String.valueOf(position);
    }

    protected static String makeFragmentTag(int viewId, String fragmentId) {
        return "android:switcher:" + viewId + ":" + fragmentId;
    }
}

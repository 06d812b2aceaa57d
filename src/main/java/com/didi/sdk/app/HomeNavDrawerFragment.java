/*
 * Hosts the sidebar inside a DrawerLayout. The sidebar's view and lifecycle come from one static
 * ISidebarDelegate, which is installed through setSidebar and passed each create, view, open,
 * close and destroy event. setUp must run before show, close, onConfigurationChanged or
 * onOptionsItemSelected, because those methods use drawerLayout or drawerToggle without null
 * checks. Opening or closing the drawer does several things: it records the first open in shared
 * preferences, notifies the delegate, flips RecoverStore's recover-success flag, changes the
 * drawer lock, and broadcasts the open state. The delegate talks back through onReceive.
 */
package com.didi.sdk.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.ISidebarDelegate.IReceiver;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.log.Logger;
import com.didi.sdk.recover.RecoverStore;
import com.didi.sdk.sidebar.business.SidebarManager;

public class HomeNavDrawerFragment extends Fragment implements IReceiver {
    /**
     * Preference key recording that the drawer has been opened at least once; it is read in
     * onCreate and written on the first open.
     */
    private static final String learnedKey = "navigation_drawer_learned";
    private static final String selectedPositionKey = "selected_navigation_drawer_position";
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View drawerView;
    /**
     * In-memory copy of the learnedKey preference, so the preference is written only once.
     */
    private boolean learned;
    private NoticeListener noticeListener;
    /**
     * Static, so every instance shares it; it must be set before onCreate for the delegate to get
     * onCreate and supply the view, and onDestroy clears it.
     */
    private static ISidebarDelegate sidebarDelegate;
    /**
     * When true at close time, the config event is not dispatched; each open resets it to false.
     */
    private boolean leaveHome;

    public interface NavigationDrawerCallbacks {
        public void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Replaces the delegate for all instances; onDestroy nulls it, so each new fragment needs
     * another call.
     */
    public static void setSidebar(ISidebarDelegate impl) {
        sidebarDelegate = impl;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sidebarDelegate != null) {
            sidebarDelegate.onDestroyView();
        }
    }

    @Override
    public void onReceive(Message msg) {
        // Any other value of msg.what is ignored; the open and close cases need setUp to have run.
        switch (msg.what) {
            case IReceiver.MSG_CLOSE_SIDEBAR:
                close();
                break;
            case IReceiver.MSG_SHOW_RED_HOT:
                if (noticeListener != null) {
                    // The badge is shown only when arg1 is exactly 1; any other value hides it.
                    noticeListener.onNoticeChange(msg.arg1 == 1);
                }
                break;
            case IReceiver.MSG_OPEN_SIDEBAR:
                show();
                break;
        }
    }

    public interface NoticeListener {
        void onNoticeChange(boolean b);
    }

    public void setIsLeaveHome(boolean isLeave) {
        this.leaveHome = isLeave;
    }

    public HomeNavDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the preference has never been written.
        learned = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(learnedKey, false);
        if (sidebarDelegate != null) {
            // Passes this fragment as the IReceiver, so the delegate's messages arrive in
            // onReceive.
            sidebarDelegate.onCreate(getActivity(), this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so options-item events reach onOptionsItemSelected and through it the drawer
        // toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (sidebarDelegate != null) {
            return sidebarDelegate.onCreateView(getActivity());
        }
        // Without a delegate, an empty placeholder view keeps the fragment valid.
        return new View(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The delegate is cleared before super.onDestroy, so a later instance does not reuse a
        // destroyed one.
        if (sidebarDelegate != null) {
            sidebarDelegate.onDestroy();
            sidebarDelegate = null;
        }
        super.onDestroy();
    }

    public boolean isDrawerOpen() {
        // Returns false until setUp has supplied the layout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Called after every close so the drawer stays locked closed until onDrawerOpened unlocks it.
     */
    public void lockDrawerToClose() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * fragmentId must name a view already in the activity's hierarchy, which becomes the drawer
     * passed to openDrawer and closeDrawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerToggle = new ActionBarDrawerToggle(getActivity(),
                this.drawerLayout,
                R.drawable.ic_drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // super runs first so the toggle's own state updates even when the fragment is
                // detached; the rest needs getActivity.
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
                if (sidebarDelegate != null) {
                    sidebarDelegate.onClose();
                    // The config event fires only when a delegate exists and setIsLeaveHome(true)
                    // has not been called since the last open.
                    if (!HomeNavDrawerFragment.this.leaveHome) {
                        RecoverStore.getInstance().dispatchConfigEvent();
                    }
                }
                // Cleared on close and set on open, so it tracks whether the drawer is showing.
                RecoverStore.getInstance().setIsRecoverSuccess(false);
                lockDrawerToClose();
                // Receivers of this action read the boolean extra "isOpen"; here it is false, and
                // true in onDrawerOpened.
                Intent intent = new Intent();
                intent.setAction(SidebarManager.KEY_SIDE_BAR_SIDERBAR_STAT);
                intent.putExtra("isOpen", false);
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Reset before the isAdded check, so even a detached open re-enables the config
                // event on the next close.
                HomeNavDrawerFragment.this.leaveHome = false;
                if (!isAdded()) {
                    return;
                }
                // Only the first open writes the preference; apply saves it without blocking.
                if (!learned) {
                    learned = true;
                    PreferenceManager
                            .getDefaultSharedPreferences(getActivity())
                            .edit()
                            .putBoolean(learnedKey, true)
                            .apply();
                }
                getActivity().supportInvalidateOptionsMenu();

                notifyDelegateOnOpen();
                RecoverStore.getInstance().setIsRecoverSuccess(true);
                unlockDrawer();
                Intent intent = new Intent();
                intent.setAction(SidebarManager.KEY_SIDE_BAR_SIDERBAR_STAT);
                intent.putExtra("isOpen", true);
                getActivity().sendBroadcast(intent);
            }

            // Puts the current business id under "BUNDLE_KEY_BUSINESS_ID" when business info
            // exists; otherwise the delegate still gets an empty bundle.
            private void notifyDelegateOnOpen() {
                Bundle bundle = new Bundle();
                BusinessInfo info = BusinessContextManager.getInstance().getCurBusinessInfo();
                Logger.i("notifyDelegate BusinessInfo:" + info);
                if (info != null) {
                    String bid = info.getBusinessId();
                    bundle.putString("BUNDLE_KEY_BUSINESS_ID", bid);
                }
                if (sidebarDelegate != null) {
                    sidebarDelegate.onOpen(bundle);
                }
            }
        };
        // Posted rather than called directly, so syncState runs from the UI queue after setUp has
        // returned.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // Registering the toggle as listener is what routes open and close events to the callbacks
        // above.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    public void show() {
        // Requires setUp to have run first.
        drawerLayout.openDrawer(drawerView);
    }

    public void close() {
        drawerLayout.closeDrawer(drawerView);
    }

    public void setNoticeListener(NoticeListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Throws if setUp has not created the toggle yet.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the item it handles; other items fall through to super.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

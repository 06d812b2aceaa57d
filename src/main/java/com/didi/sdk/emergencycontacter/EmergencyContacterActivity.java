/*
 * Lets the user manage emergency contacts in a ListView whose rows are the manager's contacts plus
 * a trailing add row, shown while fewer than the maximum exist and recognised by the #addBtn
 * suffix on its name. Tapping the add row opens the system contact picker. The pick returns
 * through onActivityResult, ContacteFetcher and the manager's add, and refreshContacters then
 * rebuilds the rows. A long press asks to delete a contact, and changes stay in the manager's
 * memory until back is pressed, which saves them locally and uploads them.
 */
package com.didi.sdk.emergencycontacter;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.setup.components.StateButton;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class EmergencyContacterActivity extends FragmentActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final int PICK_CONTACT_REQUEST = 1;

    /**
     * Marker appended to the add row's name: getView strips it for display, and the click handlers
     * test for it to tell the add row from real contacts.
     */
    private static final String ADD_BUTTON_SUFFIX = "#addBtn";

    private CommonTitleBar titleBar = null;
    private ListView contacterList = null;
    private TextView maxContacterNotice = null;

    /**
     * The activity's own copy of the rows, so appending the add row leaves the manager's list
     * unchanged.
     */
    private List<EmergencyContacter> contacters = null;
    private EmergencyContacter addButtonItem = null;
    private static final int INVALID_CONTACTER = 2;

    private BaseAdapter adapter = null;

    private AlertDialogFragment confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_contacter_activity);
        initViews();
    }

    private void initViews() {
        // The add row must exist before refreshContacters appends it.
        createAddButtonItem();

        titleBar = ( CommonTitleBar )findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.emergency_contacter_title);
        // The title bar's back goes through onBackPressed, so it also saves and syncs.
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        
        contacterList = ( ListView )findViewById(R.id.contacter_list);
        contacterList.setOnItemClickListener(this);
        contacterList.setOnItemLongClickListener(this);

        contacters = new ArrayList<EmergencyContacter>();

        // Runs before the adapter and notice view are assigned, so here it only fills the list,
        // and onResume sets the notice later.
        refreshContacters();

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return contacters == null ? 0 : contacters.size();
            }

            @Override
            public Object getItem(int i) {
                if (contacters != null && contacters.size() > i) {
                    return contacters.get(i);
                }
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                if (view == null) {
                    // Rows are inflated from the state_button layout, and a view that is not a
                    // StateButton is returned untouched.
                    view = LayoutInflater.from(getBaseContext()).inflate( R.layout.state_button, null);
                }

                if (view instanceof StateButton) {
                    StateButton stateButton = (StateButton) view;
                    Object object = getItem(position);
                    if (object instanceof EmergencyContacter) {
                        EmergencyContacter contacter = (EmergencyContacter) object;
                        if (contacter.name != null) {
                            stateButton.setTitle(contacter.name);
                            if (contacter.name.endsWith(ADD_BUTTON_SUFFIX)) {
                                // e.g. a name of "Add#addBtn" shows as "Add" with an arrow.
                                stateButton.setTitle(contacter.name.replace(ADD_BUTTON_SUFFIX, ""));
                                stateButton.setArrowVisibility(true);
                            } else {
                                stateButton.setArrowVisibility(false);
                            }
                            if (position < getCount()) {
                                stateButton.setBottomDividerVisibility(true);
                            } else {
                                stateButton.setBottomDividerVisibility(false);
                            }
                        }
                    }
                    // The click and long-click handlers read the item back from this tag instead
                    // of using the position.
                    view.setTag(object);

                }
                return view;
            }
        };
        contacterList.setAdapter(adapter);

        maxContacterNotice = (TextView)findViewById(R.id.max_contacter_notice);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Two or fewer rows, such as one contact plus the add row, refuse deletion with a notice;
        // with five contacts there is no add row, so any count above two allows deletion.
        if (adapter != null && adapter.getCount() <= 2) {
            Toast.makeText(getBaseContext(), R.string.min_contacter_notice, Toast.LENGTH_SHORT).show();
        } else {
            Object obj = view.getTag();
            if (obj instanceof EmergencyContacter) {
                final EmergencyContacter contacter = (EmergencyContacter) obj;
                // The add row is not offered for deletion.
                if (contacter.name != null && !contacter.name.endsWith(ADD_BUTTON_SUFFIX)) {
                    confirmDelete(contacter);
                }
            }
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    private void createAddButtonItem() {
        addButtonItem = new EmergencyContacter();
        addButtonItem.name = getResources().
                getString(R.string.add_emergency_contacter) + ADD_BUTTON_SUFFIX;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_CONTACT_REQUEST: {
                // When data is null, as after a cancelled pick, contacter is null, state stays 0
                // and the list is just refreshed.
                EmergencyContacter contacter = ContacteFetcher.getContacter(this, data);
                int state = 0;
                if (contacter != null) {
                    state = EmergencyContacterManager.getInstance(this).add(contacter);
                }
                // A non-zero state is one of the ADDSTATE codes; it is shown by showAddResultToast
                // and the rows are left as they were.
                if (state != 0) {
                    showAddResultToast(state);
                } else {
                    refreshContacters();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Object obj = view.getTag();
        if (obj instanceof EmergencyContacter) {
            EmergencyContacter contacter = (EmergencyContacter)obj;
            if (contacter.name != null && contacter.name.endsWith(ADD_BUTTON_SUFFIX)) {
                // A failure to launch the picker, for example when no app handles the pick intent,
                // is printed and ignored.
                try {
                    startContacterPicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void startContacterPicker() {
        // Picking from Contacts.CONTENT_URI returns a contact row URI, which ContacteFetcher reads
        // for name, id and the phone flag.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT_REQUEST);
    }

    // 从缓存更新数据
    private void refreshContacters() {
        // Rebuilds the rows from the manager: stored contacts first, then the add row while under
        // MAX_EMERGENCY_CONTACTER; e.g. three contacts give four rows and five give five.
        if (contacters == null) {
            contacters = new ArrayList<EmergencyContacter>();
        } else {
            contacters.clear();
        }
        // getAllContacters loads from preferences on first use and returns the manager's live
        // list, which is copied here.
        List<EmergencyContacter> data = EmergencyContacterManager.getInstance(this).getAllContacters();
        if (data != null) {
            contacters.addAll(data);
        }
        if (contacters.size() < EmergencyContacterManager.MAX_EMERGENCY_CONTACTER) {
            if (!contacters.contains(addButtonItem)) {
                contacters.add(addButtonItem);
            }
        } else {
            contacters.remove(addButtonItem);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The notice shows once the manager holds the maximum and adding is no longer possible.
        updateNoticeVisibility(!EmergencyContacterManager.getInstance(getBaseContext()).ableToAdd());
    }

    @Override
    public void onBackPressed() {
        EmergencyContacterManager manager = EmergencyContacterManager.getInstance(this);
        // Saves before leaving so the edits made here persist; saveAndSync writes locally and
        // starts the upload.
        manager.saveAndSync();
        super.onBackPressed();
    }

    private void showAddResultToast(int status) {
        switch (status) {
            case EmergencyContacterManager.ADDSTATE.EXIST_CONTACTER: {
                Toast.makeText(this, R.string.contacter_exist, Toast.LENGTH_SHORT).show();
                break;
            }
            case EmergencyContacterManager.ADDSTATE.INVAILD_CONTACTER: {
                Toast.makeText(this, R.string.contacter_invaild, Toast.LENGTH_SHORT).show();
                break;
            }
            // UNKONW_FAILD and any other code land here.
            default: {
                Toast.makeText(this, R.string.contacter_add_faild, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    private void confirmDelete(final EmergencyContacter contacter) {
        final FragmentManager fm = getSupportFragmentManager();
        AlertDialogFragment.Builder dialogBuilder = new AlertDialogFragment.Builder(this);
        dialogBuilder.setMessage(ResourcesHelper.getString(this, R.string.delete_contacter_confirm))
                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (contacter != null) {
                            // Removes the contact from the manager's list only, and nothing is
                            // saved until onBackPressed.
                            EmergencyContacterManager.getInstance(getBaseContext()).delete(contacter);
                            refreshContacters();
                        }
                        // confirmDialog is assigned before the dialog is shown, so it is set by
                        // the time a button is pressed.
                        confirmDialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog = dialogBuilder.create();
        try {
            // An exception from show, such as when the activity state is already saved, is printed
            // and the dialog is skipped.
            confirmDialog.show(fm, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the max-count notice in line with the manager each time the screen returns.
        updateNoticeVisibility(!EmergencyContacterManager.getInstance(getBaseContext()).ableToAdd());
    }

    private void updateNoticeVisibility(boolean visibility) {
        if (maxContacterNotice != null) {
            if (visibility) {
                maxContacterNotice.setVisibility(View.VISIBLE);
            } else {
                maxContacterNotice.setVisibility(View.GONE);
            }
        }
    }
}

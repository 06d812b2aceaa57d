/*
 * Dialog anchored to the bottom of the screen that lists phone numbers and lets the user pick one
 * or cancel. onCreate reads the numbers from the fragment arguments. Once the view exists,
 * PhoneListAdapter shows them, and a tap on a row comes back through onSelected. Both outcomes
 * post a PhoneSelectEvent under the same event-bus key and close the dialog, so receivers tell
 * them apart by the cancelled flag.
 */
package com.didi.onecar.component.passenger;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventBus2;
import com.garmetro.guarana.R;

import java.util.List;

public class SelectMultiPhoneDialog extends DialogFragment
        implements View.OnClickListener, SelectionListener<String> {
    /**
     * Arguments key for the ArrayList<String> of phone numbers that the dialog lists.
     */
    public static final String PHONE_LIST_KEY = "phone_list_key";
    private List<String> phones;

    private Button cancelButton;
    private RecyclerView phoneListView;

    public SelectMultiPhoneDialog() {
        // Never runs; keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments must be set before the dialog is created. If no list is stored under the key,
        // phones stays null and the adapter shows zero rows.
        phones = arguments.getStringArrayList(PHONE_LIST_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.oc_multi_select_dialog, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = (Button) view.findViewById(R.id.oc_cancel);
        phoneListView = (RecyclerView) view.findViewById(R.id.oc_phone_list);

        // The adapter shares the list taken from the arguments. This dialog is its selection
        // listener, so taps arrive in onSelected.
        PhoneListAdapter adapter = new PhoneListAdapter(getContext(), phones);
        phoneListView.setAdapter(adapter);
        phoneListView.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        cancelButton.setOnClickListener(this);

        adapter.setSelectionListener(this);

        // getDialog returns null when the fragment is shown embedded instead of as a dialog, and
        // the window setup is then skipped.
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside taps are both blocked. The only ways out are the cancel
            // button and choosing a number.
            setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.oc_cancel) {
            // A cancellation carries no phone, only cancelled set to true.
            PhoneSelectEvent event = new PhoneSelectEvent(true);
            EventBus2.getInstance().post("multi_select_phone_notify", event);
            // Allowing state loss avoids an exception if the tap arrives after the host has saved
            // its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSelected(String phone) {
        // Receivers of the key get the chosen number with cancelled set to false.
        PhoneSelectEvent event = new PhoneSelectEvent(phone, false);
        EventBus2.getInstance().post("multi_select_phone_notify", event);
        dismissAllowingStateLoss();
    }

    static class PhoneItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public PhoneItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.oc_multi_select_list_item);
            // Never runs; keeps a reference to the hotpatch Hack class.
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Shows one text row per phone number and reports the tapped number to a single
     * SelectionListener.
     */
    static class PhoneListAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<String> phones;

        private SelectionListener<String> selectionListener;

        public PhoneListAdapter(Context context, List<String> phones) {
            this.context = context;
            this.phones = phones;
            // Never runs; keeps a reference to the hotpatch Hack class.
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((PhoneItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return phones != null ? phones.size() : 0;
        }

        public PhoneItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new PhoneItemViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.oc_multi_select_dialog_list_item,
                            parent, false));
        }

        public void bindItemViewHolder(PhoneItemViewHolder holder, int position) {
            // Skips positions past the end of the list instead of throwing.
            if (phones == null || position >= phones.size()) return;

            // Captured as final so the click handler reports the number bound to this row.
            final String phone = phones.get(position);
            holder.nameText.setText(phone);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                {
                    // Never runs; keeps a reference to the hotpatch Hack class.
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        selectionListener.onSelected(phone);
                    }
                }
            });
        }


        public void setSelectionListener(SelectionListener<String> selectionListener) {
            this.selectionListener = selectionListener;
        }
    }
}

/*
 * Adapter that lists passenger contacts and adds a footer row after them once there are at least
 * two contacts. addSelfContact puts the user's own phone first, and addContacts appends more. Each
 * change refreshes the whole list. getItemCount and getItemViewType decide where the footer sits,
 * and onCreateViewHolder picks a layout by that type. onBindViewHolder fills contact rows or wires
 * the footer. Taps on rows and on the footer go to one OnItemActionListener.
 */
package com.didi.onecar.component.passenger;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.component.passenger.model.PassengerContactItem;
import com.didi.sdk.util.ResourcesHelper;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

class PassengerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = 1002;
    public static final int ITEM_TYPE_CONTACT = 1;

    private int layoutResId;
    private Context context;
    /**
     * Adapter position i shows contact i. The footer, when there is one, comes after the last
     * contact.
     */
    private List<PassengerContactItem> contacts = new ArrayList<>(20);

    private OnItemActionListener listener;

    public PassengerListAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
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
        // Contact rows use the layout id passed to the constructor, and the footer uses a fixed
        // layout. Both are inflated without attaching, because RecyclerView adds rows itself.
        return viewType == TYPE_FOOTER ?
                new FooterViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.oc_select_passenger_list_footer,
                                parent, false)
                )
                :
                new ContactViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The footer sits only at the last position, and only when there are two or more contacts.
        // With 3 contacts the count is 4, so position 3 is the footer. With 1 contact the count is
        // 1, so the second test keeps that contact from being taken as the footer.
        if (position == getItemCount() - 1 && getItemCount() > 1) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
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
                    if (listener != null) {
                        listener.onFooterClick();
                    }
                }
            });
        } else {
            if (contacts == null || position >= contacts.size()) return;

            ContactViewHolder viewHolder = (ContactViewHolder) holder;

            PassengerContactItem contact = contacts.get(position);
            // A contact with no name hides the name view. Its phone is then shown without
            // parentheses.
            if (!TextUtils.isEmpty(contact.name)) {
                if (viewHolder.nameView.getVisibility() != View.VISIBLE) {
                    viewHolder.nameView.setVisibility(View.VISIBLE);
                }

                viewHolder.nameView.setText(contact.name);
            } else {
                if (viewHolder.nameView.getVisibility() != View.GONE) {
                    viewHolder.nameView.setVisibility(View.GONE);
                }
            }

            // With a name, phone 123 shows as "(123)" under the name. Without a name it shows as
            // 123 alone.
            StringBuilder phoneBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(contact.name)) {
                phoneBuilder.append("(").append(contact.phone).append(")");
            } else {
                phoneBuilder.append(contact.phone);
            }
            viewHolder.phoneView.setText(phoneBuilder.toString());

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
                    if (listener != null) {
                        // Reports the position captured at bind time, together with the row's
                        // view.
                        listener.onItemClick(position, holder.itemView);
                    }
                }
            });

            // Hides the divider under the last contact. With 3 contacts the count is 4, so
            // position 4 - 1 - 1 = 2 has no divider. A single contact has no footer, and the
            // second test hides its divider.
            if (position == getItemCount() - getFooterCount() - 1 || getItemCount() == 1) {
                if (viewHolder.dividerView.getVisibility() != View.GONE) {
                    viewHolder.dividerView.setVisibility(View.GONE);
                }
            } else {
                if (viewHolder.dividerView.getVisibility() != View.VISIBLE) {
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * This is fixed at 1 even when no footer is shown. The single-contact case, which has no
     * footer, is handled by its own test in the divider check.
     */
    private int getFooterCount() {
        return 1;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer only when there are at least two contacts: 0 contacts give 0
        // rows, 1 gives 1, and 3 give 4.
        return contacts.size() > 1 ? (contacts.size() + 1) : contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Follows the footer rule in getItemCount. The position > 0 test keeps position 0 a
        // contact row.
        return position > 0 && position == getItemCount() - 1 && contacts.size() > 1 ?
                TYPE_FOOTER : super.getItemViewType(position);
    }

    public PassengerContactItem getContact(int position) {
        // Returns null instead of throwing for a position past the contacts, such as the footer's.
        if (contacts == null || position >= contacts.size()) return null;

        return contacts.get(position);
    }

    public void addSelfContact(String name) {
        // An empty name falls back to a string resource. The phone is always taken from the
        // logged-in account.
        if (TextUtils.isEmpty(name)) {
            name = ResourcesHelper.getString(GlobalContext.getContext(), R.string.oc_help_call_myself);
        }
        PassengerContactItem contact = new PassengerContactItem(name, LoginFacade.getPhone());
        // Inserted at index 0, so the user's own entry comes first and every other contact's
        // position moves up by one.
        contacts.add(0, contact);
        notifyDataSetChanged();
    }

    public void addContacts(List<PassengerContactItem> contacts) {
        // Appends without checking for duplicates. An empty list still triggers a full refresh.
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    public void clearContacts() {
        contacts.clear();
        notifyDataSetChanged();
    }

    public List<PassengerContactItem> getContacts() {
        // Returns the backing list itself, not a copy, so changes made through it are not
        // announced to the RecyclerView.
        return contacts;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds a contact row's name, phone and divider views, looked up once when the row is created.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView phoneView;
        public View dividerView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.oc_passenger_name);
            phoneView = (TextView) itemView.findViewById(R.id.oc_passenger_phone);
            dividerView = itemView.findViewById(R.id.oc_passenger_divider);
            // Never runs; keeps a reference to the hotpatch Hack class.
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            // Never runs; keeps a reference to the hotpatch Hack class.
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public interface OnItemActionListener {
        void onItemClick(int position, View view);

        void onFooterClick();
    }
}

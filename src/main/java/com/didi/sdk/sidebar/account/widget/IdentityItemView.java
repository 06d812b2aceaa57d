/*
 * Shows one account identity row, made of a title icon and text plus a content icon and text,
 * filled from an IdentityInfo. Both constructors inflate the row layout into this view and cache
 * its four child views, and setIdentityInfo then fills them. The last IdentityInfo given is kept
 * so that onSaveInstanceState can write it into a SavedState. onRestoreInstanceState passes it
 * back through setIdentityInfo to redraw the row after the view's state is rebuilt.
 */
package com.didi.sdk.sidebar.account.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.account.mode.IdentityInfo;

public class IdentityItemView extends RelativeLayout {

    private ImageView titleImageView = null;
    private TextView titleTextView = null;
    private ImageView contentImageView = null;
    private TextView contentTextView = null;
    /**
     * Last value passed to setIdentityInfo, possibly null; it is the only state of this view that
     * is saved and restored.
     */
    private IdentityInfo identityInfo = null;

    public IdentityItemView(Context context) {
        super(context);
        initViews();
    }

    public IdentityItemView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as the parent and attaches the layout, so its children become
        // children of this RelativeLayout and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.v_account_item, this);
        titleImageView = (ImageView) findViewById(R.id.image_title);
        titleTextView = (TextView) findViewById(R.id.text_title);
        contentImageView = (ImageView) findViewById(R.id.image_content);
        contentTextView = (TextView) findViewById(R.id.text_content);
    }

    public void setIdentityInfo(IdentityInfo identityInfo) {
        this.identityInfo = identityInfo;
        // A null info blanks all four views but leaves their visibility as it was.
        if (identityInfo == null) {
            titleImageView.setImageBitmap(null);
            titleTextView.setText(null);
            contentImageView.setImageBitmap(null);
            contentTextView.setText(null);
        } else {
            // Each icon is chosen in this order: a non-empty URL loaded by Glide, then a non-zero
            // drawable id, else it is cleared and made INVISIBLE, which keeps its space in the
            // layout, unlike GONE.
            if (!TextUtils.isEmpty(identityInfo.titleImage)) {
                // Glide is given the application context, so this load follows the application's
                // lifecycle rather than an activity's.
                Glide.with(getContext().getApplicationContext())
                        .load(identityInfo.titleImage)
                        .placeholder(R.drawable.newsidebar_icon_member_youxuan)
                        .into(titleImageView);
                titleImageView.setVisibility(View.VISIBLE);
            } else if (identityInfo.titleImageId != 0) {
                titleImageView.setImageResource(identityInfo.titleImageId);
                titleImageView.setVisibility(View.VISIBLE);
            } else {
                titleImageView.setImageBitmap(null);
                titleImageView.setVisibility(View.INVISIBLE);
            }
            titleTextView.setText(identityInfo.titleText);

            if (!TextUtils.isEmpty(identityInfo.contentImage)) {
                Glide.with(getContext().getApplicationContext())
                        .load(identityInfo.contentImage)
                        .into(contentImageView);
                contentImageView.setVisibility(View.VISIBLE);
            } else if (identityInfo.contentImageId != 0) {
                contentImageView.setImageResource(identityInfo.contentImageId);
                contentImageView.setVisibility(View.VISIBLE);
            } else {
                contentImageView.setImageBitmap(null);
                contentImageView.setVisibility(View.INVISIBLE);
            }

            // Normal content text wins over the warning text: with contentText "a" and
            // contentWaringText "b", only "a" shows, in grey. With neither, the text is cleared
            // and the last text color stays.
            if (!TextUtils.isEmpty(identityInfo.contentText)) {
                contentTextView.setText(identityInfo.contentText);
                contentTextView.setTextColor(Color.parseColor("#adadad"));
            } else if (!TextUtils.isEmpty(identityInfo.contentWaringText)) {
                contentTextView.setText(identityInfo.contentWaringText);
                contentTextView.setTextColor(Color.parseColor("#fa2419"));
            } else {
                contentTextView.setText(null);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is wrapped inside SavedState so the framework can still restore its
        // own part.
        Parcelable superParcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superParcelable);
        savedState.identityInfo = identityInfo;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Only a SavedState carries the info; any other Parcelable goes to the superclass
        // untouched.
        if (parcelable instanceof SavedState) {
            SavedState ss = (SavedState) parcelable;
            super.onRestoreInstanceState(ss.getSuperState());
            setIdentityInfo(ss.identityInfo);
        } else {
            super.onRestoreInstanceState(parcelable);
        }
    }

    /**
     * save and restore
     */
    public static class SavedState extends BaseSavedState {

        /**
         * Written and read with Java serialization, so a restored view gets a deserialized copy,
         * not this same object.
         */
        IdentityInfo identityInfo = null;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel wrote: superclass state first, then the serialized
         * info.
         */
        private SavedState(Parcel in) {
            super(in);
            identityInfo = (IdentityInfo) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeSerializable(identityInfo);
        }

        /**
         * Android needs this creator to rebuild a SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}

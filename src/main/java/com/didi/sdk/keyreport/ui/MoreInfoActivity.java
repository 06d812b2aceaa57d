/*
 * Screen where the user adds detail to a chosen report item before it is sent. jumpToThis packs
 * the item's hint, the must-write flag and the dialog's detail texts into the launch intent;
 * onCreate fills the views from them, sets up recording and image picking, and listens for the
 * kill broadcast. However the screen ends, answer lets at most one result broadcast out, and the
 * kill broadcast counts as answered so none follows it. onDestroy stops a running recording and
 * unregisters the receiver.
 */
package com.didi.sdk.keyreport.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.media.audio.AudioRecordManager;
import com.didi.sdk.keyreport.media.image.ImageHelper;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.unity.ReportItem;

/**
 * The details of a report: a text (required when the item says so), a recording and an image.
 * Sending broadcasts POPUP_MORE_INFO_FINISH_BROADCAST with them; leaving broadcasts it with the
 * abandon key. The report dialog closing (POPUP_MORE_INFO_KILL_SELF_BROADCAST) closes it.
 */
public class MoreInfoActivity extends Activity {
    /**
     * Extra keys shared only between jumpToThis and onCreate.
     */
    private static final String EXTRA_DETAIL = "detail";
    private static final String EXTRA_HINT = "hint";
    private static final String EXTRA_MUST_WRITE = "must_write";
    private static final String EXTRA_USER_TYPE = "user_type";

    private EditText contentView;
    private Button sendButton;
    private Button recordButton;
    private TextView imageView;
    private AudioRecordManager audioRecordManager;
    private ImageHelper imageHelper;
    private String audioPath;
    private boolean mustWrite;
    /**
     * Set once a result has gone out or the dialog asked this screen to close; any answer after
     * that only finishes.
     */
    private boolean answered;

    public static void jumpToThis(Activity activity, ReportItem item, DialogInfo.MoreInfo moreInfo, String userType) {
        Intent intent = new Intent(activity, MoreInfoActivity.class);
        // Detail is Serializable, so it travels in the intent; a null moreInfo or item leaves the
        // extra null and onCreate keeps the layout's own texts.
        intent.putExtra(EXTRA_DETAIL, moreInfo == null ? null : moreInfo.detail);
        intent.putExtra(EXTRA_HINT, item == null || item.showInfo == null ? null : item.showInfo.hint_text);
        // A missing item or extra info makes the text optional.
        intent.putExtra(EXTRA_MUST_WRITE, item != null && item.extraInfo != null && item.extraInfo.mustWriteMessage);
        intent.putExtra(EXTRA_USER_TYPE, userType);
        activity.startActivity(intent);
    }

    private final BroadcastReceiver killReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marked answered before finishing so a send or back press that may still follow sends
            // no broadcast to a dialog that has already closed.
            answered = true;
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_more_info);
        DialogInfo.Detail detail = (DialogInfo.Detail) getIntent().getSerializableExtra(EXTRA_DETAIL);
        mustWrite = getIntent().getBooleanExtra(EXTRA_MUST_WRITE, false);
        contentView = (EditText) findViewById(R.id.report_more_info_content);
        sendButton = (Button) findViewById(R.id.report_more_info_send);
        recordButton = (Button) findViewById(R.id.report_more_info_record);
        imageView = (TextView) findViewById(R.id.report_more_info_image);
        if (detail != null) {
            setTextIfAny((TextView) findViewById(R.id.report_more_info_title), detail.title);
            setTextIfAny((TextView) findViewById(R.id.report_more_info_tips), detail.tips);
            if (!TextUtils.isEmpty(detail.description)) {
                contentView.setHint(detail.description);
            }
            setTextIfAny(sendButton, detail.button_desc);
        }
        // The item's own hint is applied after the detail description, so it wins when both are
        // set.
        String hint = getIntent().getStringExtra(EXTRA_HINT);
        if (!TextUtils.isEmpty(hint)) {
            contentView.setHint(hint);
        }
        contentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        // Called once up front so a must-write item starts with send disabled before any typing.
        updateSendButton();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        findViewById(R.id.report_more_info_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Recordings go into the report folder, so they sit with the report's other files.
        audioRecordManager = new AudioRecordManager(CommonUtil.reportDir(this).getAbsolutePath(), recordingCallback);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioRecordManager.isRecording()) {
                    // Stopping returns the recording's path; an empty path puts the button back on
                    // its record label so the user can try again.
                    audioPath = audioRecordManager.stopAudioRecord();
                    recordButton.setText(TextUtils.isEmpty(audioPath) ? R.string.report_more_info_record
                            : R.string.report_more_info_recorded);
                } else {
                    audioRecordManager.startAudioRecord(MoreInfoActivity.this);
                    // Starting may not succeed, so the label changes only when recording really
                    // began.
                    if (audioRecordManager.isRecording()) {
                        recordButton.setText(R.string.report_more_info_stop);
                    }
                }
            }
        });
        imageHelper = new ImageHelper(this, new ImageHelper.ImageCompressCallback() {
            @Override
            public void onImageCompressFinish(Bitmap bitmap) {
                // A null bitmap means no image came back, so the label returns to its add prompt.
                imageView.setText(bitmap == null ? R.string.report_more_info_image : R.string.report_more_info_image_added);
            }

            @Override
            public void onImageCompressError(int errorCode) {
                imageView.setText(R.string.report_more_info_image);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageHelper.handleImageChoose();
            }
        });
        IntentFilter filter = new IntentFilter(Constant.POPUP_MORE_INFO_KILL_SELF_BROADCAST);
        // From Android 13 a receiver can be registered with an export flag; RECEIVER_NOT_EXPORTED
        // lets only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(killReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(killReceiver, filter);
        }
    }

    private static void setTextIfAny(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    private void updateSendButton() {
        // Whitespace does not count: with mustWrite, a text of only spaces keeps send disabled,
        // while an optional item can always be sent.
        sendButton.setEnabled(!mustWrite || contentView.getText().toString().trim().length() > 0);
    }

    private void send() {
        // A recording still running is stopped first so its file is complete and its path goes
        // with the result.
        if (audioRecordManager.isRecording()) {
            audioPath = audioRecordManager.stopAudioRecord();
        }
        Intent result = new Intent(Constant.POPUP_MORE_INFO_FINISH_BROADCAST);
        // Limiting the broadcast to this package keeps the report's text, audio and image path
        // inside the app.
        result.setPackage(getPackageName());
        result.putExtra(Constant.MORE_INFO_CONTENT_KEY, contentView.getText().toString().trim());
        result.putExtra(Constant.MORE_INFO_AUDIO_KEY, audioPath);
        result.putExtra(Constant.MORE_INFO_GALLERY_KEY, imageHelper.getCompressImagePath());
        answer(result);
    }

    @Override
    public void onBackPressed() {
        // Back, including the on-screen back button, sends the abandon flag instead of the
        // content, so the receiver knows no details were given.
        Intent abandon = new Intent(Constant.POPUP_MORE_INFO_FINISH_BROADCAST);
        abandon.setPackage(getPackageName());
        abandon.putExtra(Constant.MORE_INFO_ABANDON_KEY, true);
        answer(abandon);
    }

    private void answer(Intent intent) {
        if (!answered) {
            // The flag is set before broadcasting so a second tap while the screen finishes cannot
            // send twice.
            answered = true;
            sendBroadcast(intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are handed to ImageHelper, whose callbacks set above update the image
        // label.
        imageHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistering matches the registration in onCreate; a recording left running is stopped
        // so it does not outlive the screen, and its path is not kept.
        unregisterReceiver(killReceiver);
        if (audioRecordManager.isRecording()) {
            audioRecordManager.stopAudioRecord();
        }
        super.onDestroy();
    }

    private final AudioRecordManager.RecordingCallback recordingCallback = new AudioRecordManager.RecordingCallback() {
        @Override
        public void onRecordStart(MediaRecorder recorder) {
        }

        @Override
        public void onRecordStop(MediaRecorder recorder) {
        }

        @Override
        public void onRecordError(MediaRecorder recorder, int what, int extra) {
            // Recorder errors and exceptions are only logged; the record button's label is not
            // reset here.
            LogUtils.e(LogUtils.TAG, "record error %d/%d", what, extra);
        }

        @Override
        public void onRecordInfo(MediaRecorder recorder, int what, int extra) {
        }

        @Override
        public void onNormalException(Exception e) {
            LogUtils.e(LogUtils.TAG, e, "record failed");
        }
    };
}

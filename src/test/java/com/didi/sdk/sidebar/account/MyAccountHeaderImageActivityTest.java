package com.didi.sdk.sidebar.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyAccountHeaderImageActivityTest {

    /** Opened by a tap on the account page's picture: shows the passenger's picture; a tap on it closes. */
    @Test
    public void showsThePassengersPictureAndATapClosesIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserInfo user = new UserInfo();
        user.setAvatar(Uri.fromFile(file).toString());
        LoginFacade.setUserInfo(user);
        MyAccountNewActivity account = Robolectric.buildActivity(MyAccountNewActivity.class).setup().get();
        account.findViewById(R.id.image_user).performClick();

        MyAccountHeaderImageActivity page = Robolectric.buildActivity(MyAccountHeaderImageActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        ImageView image = (ImageView) page.findViewById(R.id.image_header);
        // the picture itself, not the stand-in head shown when it cannot be loaded
        assertTrue(AppTestSupport.await(() -> image.getDrawable() instanceof GlideBitmapDrawable));

        // the tap shrinks the picture, and the page closes as the shrinking ends
        image.performClick();
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        assertTrue(AppTestSupport.await(() -> {
            page.getWindow().getDecorView().draw(new Canvas(frame));
            return page.isFinishing();
        }));
    }
}

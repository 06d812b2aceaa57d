package com.didi.sdk.sidebar.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.passenger.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAccountNewActivityTest {

    /** As the side bar's account entry opens it: the passenger's profile; a tap on the picture shows it large. */
    @Test
    public void showsThePassengersProfileAndOpensTheirPicture() {
        UserInfo user = new UserInfo();
        user.setNickname(" Ana ");
        user.setAge("3|25");
        user.setTrade("2|Finance");
        user.setCorp("Acme Transportes");
        user.setEmploy("Pilot");
        user.setAvatar("file:///data/ana.jpg");
        LoginFacade.setUserInfo(user);
        MyAccountNewActivity page = Robolectric.buildActivity(MyAccountNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAccountNewActivity.class)).setup().get();

        assertEquals("Ana", ((TextView) page.findViewById(R.id.text_user)).getText().toString());
        assertEquals("25·Finance·Acme T·Pilot", ((TextView) page.findViewById(R.id.text_userinfo)).getText().toString());
        assertEquals(page.getString(R.string.account_didi_default_sign),
                ((TextView) page.findViewById(R.id.text_user_signature)).getText().toString());

        page.findViewById(R.id.image_user).performClick();
        Intent picture = shadowOf(page).getNextStartedActivity();
        assertEquals(MyAccountHeaderImageActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("file:///data/ana.jpg", picture.getStringExtra(MyAccountHeaderImageActivity.KEY_HEADER_URL));
    }
}

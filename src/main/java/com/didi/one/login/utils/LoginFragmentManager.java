/*
 * Maps integer login-step codes to full-page fragment classes and builds a new fragment for a
 * given step by reflection. The static table is filled once, when the class loads. getFragment
 * looks up the step and calls that class's no-argument constructor. It hands back either a fresh
 * fragment or null.
 */
package com.didi.one.login.utils;

import android.support.v4.app.Fragment;

import com.didi.one.login.fullpage.BindEmailFragment4FP;
import com.didi.one.login.fullpage.CaptchaFragment4FP;
import com.didi.one.login.fullpage.CodeFragment4FP;
import com.didi.one.login.fullpage.EmailCodeFragment4Fp;
import com.didi.one.login.fullpage.EmailFragment4FP;
import com.didi.one.login.fullpage.PasswordLoginFragment4FP;
import com.didi.one.login.fullpage.PhoneInputFragment4FP;
import com.didi.one.login.fullpage.SelectLoginWayFragment4PF;
import com.didi.one.login.fullpage.SetPasswordFragment4FP;
import com.didi.one.login.fullpage.ThirdAccBindingFragment4FP;
import com.didi.one.login.fullpage.VerifyEmailFragemt4Fp;

import java.util.HashMap;

public class LoginFragmentManager
{
    // login step -> fragment class shown for that step
    private static HashMap<Integer, Class<? extends Fragment>> fragmentClasses =
            new HashMap<Integer, Class<? extends Fragment>>();

    static
    {
        // The step codes are sparse. Codes 0, 2, 6, 7, 10 to 15 and anything above 20 have no
        // entry, so getFragment returns null for them.
        fragmentClasses.put(8, SelectLoginWayFragment4PF.class);
        fragmentClasses.put(9, ThirdAccBindingFragment4FP.class);
        fragmentClasses.put(1, CodeFragment4FP.class);
        fragmentClasses.put(3, PasswordLoginFragment4FP.class);
        fragmentClasses.put(4, SetPasswordFragment4FP.class);
        fragmentClasses.put(5, CaptchaFragment4FP.class);
        fragmentClasses.put(17, VerifyEmailFragemt4Fp.class);
        fragmentClasses.put(16, BindEmailFragment4FP.class);
        fragmentClasses.put(18, EmailCodeFragment4Fp.class);
        fragmentClasses.put(19, PhoneInputFragment4FP.class);
        fragmentClasses.put(20, EmailFragment4FP.class);
    }

    /**
     * Returns a new instance on every call, or null when the step is unmapped or construction
     * fails, so callers must handle null.
     */
    public static Fragment getFragment(int stage)
    {
        Class<?> clazz = fragmentClasses.get(stage);
        if(null != clazz)
        {
            try
            {
                // newInstance needs an accessible no-argument constructor. If it throws
                // InstantiationException or IllegalAccessException, the stack trace is printed and
                // the method falls through to return null.
                return (Fragment)clazz.newInstance();
            }
            catch(InstantiationException e)
            {
                e.printStackTrace();
            }
            catch(IllegalAccessException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        return null;
    }
}

package com.ixberel.brandcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixberel.brandcode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherOpensTheLoginScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        assertTrue(activity.findViewById(R.id.txtEmail) instanceof EditText);
        assertTrue(activity.findViewById(R.id.txtPassword) instanceof EditText);
        assertEquals("Login", ((Button) activity.findViewById(R.id.btnLogin)).getText().toString());
        assertTrue(activity.findViewById(R.id.btnLoginFacebook).isShown());
        assertEquals("Register", ((TextView) activity.findViewById(R.id.registerLabel)).getText().toString());
        assertTrue(activity.findViewById(R.id.forgotPasswordLabel).isShown());
    }
}

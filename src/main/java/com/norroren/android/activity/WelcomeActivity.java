/*
 * Sends the user to UserGuideActivity when Preferences.isShowGuide is true, otherwise to
 * LoginActivity, and finishes itself so Back never returns here.
 */
package com.norroren.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norroren.android.activity.login.LoginActivity;
import com.norroren.android.activity.login.UserGuideActivity;
import com.norroren.android.utils.Preferences;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Preferences.isShowGuide(this) ? UserGuideActivity.class : LoginActivity.class));
        finish();
    }

}

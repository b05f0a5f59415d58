/*
 * An activity that only sets the privacy policy layout as its content; it reads no flags and has
 * no actions of its own.
 */
package com.welrifen.bicepsworkout.rang_class;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welrifen.bicepsworkout.R;

/**
 * Shows the privacy policy.
 */
public class Eu_Consent_PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}

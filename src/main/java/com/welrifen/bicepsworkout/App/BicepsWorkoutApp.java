package com.welrifen.bicepsworkout.App;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;
import com.welrifen.bicepsworkout.rang_class.Eu_Consent_Dailog;

/**
 * Sets up the stored flags before any screen reads them, whichever screen Android starts.
 */
public class BicepsWorkoutApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // FastSave must be initialised first, because SaveEEAUser stores through its instance.
        FastSave.init(this);
        // Runs on every start, so a changed device locale updates EEA_USER.
        Eu_Consent_Dailog.SaveEEAUser();
    }
}

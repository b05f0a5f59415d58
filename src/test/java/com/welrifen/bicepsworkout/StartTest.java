/*
 * Checks that the launcher lists 13 rows. Each row must open a different screen whose title equals
 * the row's label, has a linearAds container and is not finishing.
 */
package com.welrifen.bicepsworkout;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherListsTheTwelveExercisesAndTheInformationPageAndOpensEach() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welrifen.bicepsworkout");
        // Built with the launcher intent, just as Android starts it.
        Activity start = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ListView list = (ListView) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(13, list.getAdapter().getCount());

        Set<String> opened = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row view is passed as null; MainActivity's listener uses only the position.
            list.performItemClick(null, i, i);
            Intent next = shadowOf(start).getNextStartedActivity();
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            // An activity's title comes from its manifest label, which is the same label
            // MainActivity put in the row.
            assertEquals(list.getAdapter().getItem(i), screen.getTitle());
            assertNotNull(screen.findViewById(R.id.linearAds));
            assertFalse(screen.isFinishing());
            opened.add(type.getName());
        }
        // 13 distinct class names show that no two rows open the same screen.
        assertEquals(13, opened.size());
    }
}

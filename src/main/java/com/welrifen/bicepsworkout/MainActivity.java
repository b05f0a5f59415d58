/*
 * Builds the start screen in code as a ListView with one row per class in SCREENS. Each row shows
 * that activity's manifest label, and clicking a row opens the class at the same index. Rows and
 * targets both come from the one array, so adding, removing or reordering a screen only needs a
 * change in SCREENS.
 */
package com.welrifen.bicepsworkout;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: lists the exercise screens and the information page, each under its label, and
 * opens the one picked.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The order here fixes both the row order and which screen each row opens: row 0 opens the
     * first entry, and row 12, the last of the 13, opens the information page.
     */
    static final Class<?>[] SCREENS = {
            Biceps_curls_seated_stability_ball_Activity.class,
            Cable_peacher_curl_seated_on_bench_Activity.class,
            Concentrated_Bending_Arms_With_DumbbellActivity.class,
            CrossBodyHammerCurlsExerciseActivity.class,
            CurlsOnTheSimulatorActivity.class,
            CurlsWithHandlesUpperBlocksActivity.class,
            EZBarCurlsActivity.class,
            LiftingDumbbellsInclineBenchActivity.class,
            LyingInclineCurlActivity.class,
            OneArmBicepsCurlWithBarActivity.class,
            OneArmDumbellPreacherCurlActivity.class,
            ReversePlateCurlsActivity.class,
            InformationPageActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<CharSequence> names = new ArrayList<>();
        for (Class<?> screen : SCREENS) {
            try {
                // The label is read from the activity's manifest entry through the PackageManager,
                // so it matches the title the opened screen shows.
                names.add(getPackageManager().getActivityInfo(new ComponentName(this, screen), 0).loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A class the PackageManager can't find still gets a row, under its simple class
                // name. That keeps exactly one name per SCREENS entry, so row positions stay
                // aligned with the array.
                names.add(screen.getSimpleName());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes SCREENS directly. This holds because names was filled in the
                // same order, with one entry per class.
                startActivity(new Intent(MainActivity.this, SCREENS[position]));
            }
        });
        // There is no layout resource; the list is the whole content view, and StartTest finds it
        // as the first child of android.R.id.content.
        setContentView(list);
    }
}

/*
 * Extends the library's randomize screen with an auto-switch interval button. Tapping the button
 * opens a dialog listing mTimingNames. Picking an item stores the matching entry of mTimingValues
 * under the auto-switch interval preference and relabels the button. The button and both arrays
 * are set only in init, so the click handlers and refreshTimingLabel rely on init having succeeded
 * first. Theme randomization itself is delegated to RandomThemer.
 */
package com.allarix.wp.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.allarix.flatlib.R;
import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.lib.gl.JokoEnum;
import com.allarix.wp.lib.gl.RandomThemeRunnable;
import com.allarix.wp.lib.gl.Util;

public class RandomizeActivity extends IRandomizeActivity {
    private Button mTimingButton;
    /**
     * Parallel to mTimingValues: the same index gives an entry's display name and its stored
     * value.
     */
    private String[] mTimingNames;
    private String[] mTimingValues;
    private View.OnClickListener mTimingClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(RandomizeActivity.this);
            builder.setTitle("Switch Interval");
            builder.setItems(mTimingNames, listener);
            AlertDialog alert = builder.create();
            alert.show();
        }

    };

    /**
     * The dialog reports the chosen row as item, which indexes both arrays.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {
            // commit() writes synchronously, so the preference is saved before the label changes.
            mPrefs.edit().putString(MyPrefEnums.PrefEnum.SHARED_PREFS_AUTO_SWITCH_INTERVAL.getName(), mTimingValues[item]).commit();
            refreshTimingLabel(item);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean init() {
        boolean result = super.init();
        // The views and arrays are wired only when the base init succeeds; otherwise the fields
        // stay null.
        if (result) {
            mTimingButton = (Button) findViewById(R.id.random_switch_interval_button);
            mTimingButton.setOnClickListener(mTimingClickListener);

            mTimingNames = getResources().getStringArray(R.array.intervalNames);
            mTimingValues = getResources().getStringArray(R.array.intervalValues);

            // The stored interval, parsed as an int, is used directly as the index into
            // mTimingNames.
            int timing = Util.getIntFromString(mPrefs, MyPrefEnums.PrefEnum.SHARED_PREFS_AUTO_SWITCH_INTERVAL);
            refreshTimingLabel(timing);
        }
        return result;
    }

    @Override
    protected JokoEnum.IJokoPref[] getPrefEnums() {
        return MyPrefEnums.PrefEnum.values();
    }

    /**
     * Static entry point that randomizes with this app's preference set without needing an
     * activity instance.
     */
    public static void randomizeStuff(Context context, RandomThemeRunnable randomThemeRunnable) {
        doRandomize(context, MyPrefEnums.PrefEnum.values(), randomThemeRunnable);
    }

    /**
     * which must be a valid index into mTimingNames; the label takes two lines, with the interval
     * name on the second.
     */
    protected void refreshTimingLabel(int which) {
        mTimingButton.setText("Auto Switch\n" + mTimingNames[which]);
    }

    @Override
    public void performRandomize() {
        super.performRandomize();
    }

    @Override
    public RandomThemeRunnable getRandomThemeRunnable() {
        // A new RandomThemer is returned on each call.
        return new RandomThemer();
    }
}

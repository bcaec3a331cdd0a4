package com.allarix.wp.settings;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.allarix.flatlib.R;
import com.allarix.wp.lib.gl.BaseListActivity;
import com.allarix.wp.lib.gl.ColorProfile2;
import com.allarix.wp.lib.gl.LazyAdapter;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.service.MyRenderer;

import java.util.ArrayList;
import java.util.Map;

/**
 * Grid screen listing the live settings as "Current" plus the saved themes.
 */
public class ThemeManager extends BaseListActivity implements AdapterView.OnItemClickListener {
    ArrayList<ColorProfile2> items;
    LazyAdapter adapter;
    ColorProfile2 mainProfile;
    private SharedPreferences mPrefs = null;
    private SharedPreferences mActivityPrefs = null;
    /**
     * Highest N seen in a "Theme #N" name. It is never reset, so it only grows across refreshes.
     */
    int maxProfileIndex = 0;
    private boolean mIsPro;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsPro = Util.isPro(this);
        setContentView(R.layout.theme_manager_layout_pro);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mActivityPrefs = getThemeListPrefs(this);
        items = new ArrayList<>();
        mainProfile = new ColorProfile2(mPrefs);
        mainProfile.name = "Current";
        GridView grid = (GridView) findViewById(R.id.list);
        grid.setOnItemClickListener(this);
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        grid.setEmptyView(emptyView);
        adapter = new LazyAdapter(this, items, MyRenderer.generate(this, false, 16));
        grid.setAdapter(adapter);
        registerForContextMenu(grid);
        refresh();
        
        // Show the how-to notice only once
        SharedPreferences sp = getSharedPreferences("ThemeManager", Context.MODE_PRIVATE);
        // The flag is committed before the dialog is built, so the notice shows only once even if
        // it is cancelled or never dismissed.
        if (!sp.getBoolean("PREFS_HOWTO_DISMISSED", false)) {
            sp.edit().putBoolean("PREFS_HOWTO_DISMISSED", true).commit();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Theme Manager Notice");
            builder.setMessage("Try out these themes to get an idea of all the settings.  Feel free to base new themes off of the ones you like here.\n\nWhen you've got one you like, tap the 'Current' thumbnail to save, so you can swap your favorites!");
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    
    private void refresh(){
        items.clear();
        // "Current" is added before the saved themes. Its final position depends on the comparator
        // sort at the end.
        items.add(mainProfile);
        addDefaultProfiles(this, mActivityPrefs);
        handleLegacyProfiles();
        Map<String,?> prefMap = mActivityPrefs.getAll();
        for(String key : prefMap.keySet()) {
            // Only keys containing "CPX" are treated as themes. Other keys in this file, such as
            // the version number, are skipped.
            if (key.indexOf("CPX") != -1) {
                Object pref = prefMap.get(key);
                String profileString = pref.toString();
                ColorProfile2 newProf = new ColorProfile2(key, profileString.toString());
                // Pro defaults stay listed for non-pro users but are marked in their name.
                if (DefaultPref.isPro(key) && !mIsPro) {
                    newProf.name += " (PRO)";
                }
                items.add(newProf);
                if (newProf.name.indexOf("Theme #") != -1) {
                    String nameNum = newProf.name.substring("Theme #".length());
                    try {
                        // A suffix like "Theme #12" gives 12. A non-numeric suffix is logged and
                        // ignored.
                        int nameNumInt = Integer.parseInt(nameNum);
                        if (nameNumInt > maxProfileIndex) {
                            maxProfileIndex = nameNumInt;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        adapter.sort(ColorProfile2.sColorProfileComparator);
    }
    
    /**
     * Exports every theme that is not one of the bundled defaults, first the titles, then the themes.
     */
    protected void exportToLogs() {
        // Two passes, so that every title is written before any theme body.
        for (int i = 0; i < items.size(); i++) {
            ColorProfile2 theme = items.get(i);
            if (!isDefaultTheme(theme) && !theme.getPrefString().startsWith("Theme ")) {
                // The title index is the list position plus 2100.
                exportTitleToFile(theme, i + 2100);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            ColorProfile2 theme = items.get(i);
            if (!isDefaultTheme(theme) && !theme.getPrefString().startsWith("Theme ")) {
                exportToFile(theme);
            }
        }
    }
    
    private static boolean isDefaultTheme(ColorProfile2 theme) {
        for (DefaultPref dp : DefaultPref.values()) {
            // This is a prefix match, so a name that is a leading part of any default's display
            // name counts as a default. A name with " (PRO)" appended usually fails to match.
            if (dp.mNameDisplay.startsWith(theme.name)) {
                return true;
            }
        }
        return false;
    }
    
    private void handleLegacyProfiles() {
    }
    
    public static void handleLegacyPrefs(SharedPreferences sp) {
    }
    
    /**
     * Allows us to deliver new default profiles with changes, when the version changes.
     */
    private static void addDefaultProfiles(Context context,
            SharedPreferences activityPrefs) {
        final int prevVer = activityPrefs.getInt("KEY_THEME_VERSION", 0);
        // Runs only once per version bump. The new version is committed before the defaults are
        // written.
        if (prevVer < 21) {
            SharedPreferences.Editor actEd = activityPrefs.edit();
            actEd.putInt("KEY_THEME_VERSION", 21);
            actEd.commit();
            removeOldThemes(activityPrefs);
            try {
                for (DefaultPref dp : DefaultPref.values()) {
                    // Enum entries named THEME_ are never installed here.
                    if (dp.name().startsWith("THEME_")) {
                        continue;
                    }
                    String prefFileName = dp.mNameFile;
                    String prefValue = dp.mNameDisplay;
                    if (!activityPrefs.contains(prefFileName) && 
                            dp.mVersion >= 0 && dp.mVersion > prevVer) {
                        actEd.putString(prefFileName, prefValue);
                        // Each default's settings live in a private prefs file named by mNameFile.
                        SharedPreferences sp = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
                        applyFromPreset(sp, dp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            actEd.commit();
        }
    }
    
    protected static void removeOldThemes(SharedPreferences mActivityPrefs) {
        try {
            SharedPreferences.Editor actEd = mActivityPrefs.edit();
            boolean needCommit = false;
            for (DefaultPref dp : DefaultPref.values()) {
                final String prefFileName = dp.mNameFile;
                // A negative version marks a retired default. Its list entry is removed, and the
                // commit happens only if something was removed.
                if (dp.mVersion < 0) {
                    actEd.remove(prefFileName);
                    needCommit = true;
                }
            }
            if (needCommit) {
                actEd.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}

package com.allarix.wp.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.allarix.wp.lib.gl.BaseListActivity;
import com.allarix.wp.lib.gl.ColorProfile2;
import com.allarix.wp.lib.gl.LazyAdapter;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.ShareManager;
import com.allarix.wp.lib.gl.Util;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class ThemeManager extends BaseListActivity implements AdapterView.OnItemClickListener {

    LazyAdapter adapter;
    ArrayList<ColorProfile2> items;
    ColorProfile2 mainProfile;
    private SharedPreferences mPrefs = null;
    private SharedPreferences mActivityPrefs = null;
    int maxProfileIndex = 0;
    private boolean mIsPro;

    private final Handler mHandler;
    private final Runnable mSetRunnable;
    private EditText mNameEdit;
    private int clickPosition;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int orderInt = 0;
        menu.setHeaderTitle("Theme Actions");
        // Position 0 gets only Share, since onContextItemSelected leaves prof null there and the
        // other actions read prof.name.
        if (info.position != 0) {
            menu.add(0, 8, orderInt++, "Replace with current");
            menu.add(0, 3, orderInt++, "Delete theme");
            menu.add(0, 6, orderInt++, "Refresh thumbnail");
        }
        menu.add(0, 7, orderInt++, "Share theme");
    }
    
    /**
     * Returns the text before the first |, e.g. "Dusk|rest" gives "Dusk". Returns null when there
     * is no |.
     */
    private String getProfileName(String preferenceString) {
        int slashPrefixIndex = preferenceString.indexOf("|");
        if (slashPrefixIndex != -1) {
            return preferenceString.substring(0, slashPrefixIndex);
        } else {
            return null;
        }        
    }
    
    /**
     * | is rejected because getProfileName splits on the first |, and duplicates are rejected
     * because deleteSingleConfirm matches themes by name and removes only the first match.
     */
    private void createCheckName() {
        String profileName = mNameEdit.getText().toString();
        if (profileName.length() == 0) {
            Toast.makeText(this, "Name must not be blank.", Toast.LENGTH_SHORT).show();
        } else if (profileName.indexOf("|") != -1) {
            Toast.makeText(this, "Names may not contain |.", Toast.LENGTH_SHORT).show();
        } else {
            int numItems = items.size();
            for (int i = 0; i < numItems; i++) {
                ColorProfile2 p = items.get(i);
                if (profileName.equals(p.name)) {
                    Toast.makeText(this, "That name is already used.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            createWithName(profileName);
        }
    }
    
    @Override
    public void onDestroy() {
        // The image loader is shut down before the pixel buffer is released, and both happen
        // before super.onDestroy().
        adapter.imageLoader.shutdown();
        destroyPixelBuffer();
        super.onDestroy();
    }
    
    /* Destroy the native pixel buffer if it exists */
    public void destroyPixelBuffer() {
        if (adapter != null) {
            adapter.destroyPixelBuffer();
        }
    }

    private void createWithName(String profileName) {
        // save it
        long currentTime = System.currentTimeMillis();
        
        // The "CPX" prefix is what marks theme entries in the list prefs and keeps them out of the
        // copy loop below. With 13-digit millis this gives names like "CPX" plus 13 digits.
        String fileName = "CPX" + currentTime;
        
        // The name is set only long enough for getPrefString to embed it, then reset to "Current".
        mainProfile.name = profileName;
        String prefValue = mainProfile.getPrefString();
        // restore the name of the current-settings entry
        mainProfile.name = "Current";
        ColorProfile2 cp = new ColorProfile2(fileName, prefValue);
        items.add(cp);
        adapter.sort(ColorProfile2.sColorProfileComparator);
        
        // The list prefs map the file name to the pref string (name before the first |), while a
        // separate prefs file with the same name holds the theme's settings.
        SharedPreferences.Editor ed = mActivityPrefs.edit();
        ed.putString(fileName, prefValue);
        ed.commit();
        
        try {
            SharedPreferences sp = getSharedPreferences(fileName, 0);
            SharedPreferences.Editor sped = sp.edit();

            // go through prefs and copy from mPrefs
            Map<String, ?> prefMap = mPrefs.getAll();
            for (String key : prefMap.keySet()) {
                if (key.indexOf("CPX") != -1) {
                    continue; // this is a theme, which we don't care about
                }
                MyPrefEnums.PrefEnum lgp = null;
                try {
                    // valueOf throws for keys that are not enum constants, which is how unknown
                    // keys are filtered.
                    lgp = MyPrefEnums.PrefEnum.valueOf(key);
                } catch (Exception e) {
                    continue; // we don't care about the prefs that aren't in the enum
                }
                if (!lgp.getSaveWithTheme()) {
                   continue; // don't save this one
                }
                
                Object pref = prefMap.get(key);
                // Only Integer, String and Boolean values are copied; any other type is left out
                // of the theme.
                if (pref instanceof Integer) {
                    sped.putInt(key, (Integer) pref);
                } else if (pref instanceof String) {
                    sped.putString(key, (String) pref);
                } else if (pref instanceof Boolean) {
                    sped.putBoolean(key, (Boolean) pref);
                }
            }

            sped.commit();
        } catch (Exception e) {
            Toast.makeText(this, "Whoops. ", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }         
    }
    
    /**
     * maxProfileIndex is pre-incremented, so the suggested name is one past the highest seen. The
     * counter advances even if the dialog is cancelled.
     */
    protected void keepPressed() {
        if (mIsPro) {
            // ask for a name
            String newName = "Theme #" + ++maxProfileIndex;
            mNameEdit = new EditText(this);
            mNameEdit.setText(newName);
           
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Name this theme");
            builder.setView(mNameEdit);
            builder.setCancelable(true);
            builder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    createCheckName();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog alert = builder.create();
            
            mNameEdit.selectAll();
            // Forces the soft keyboard open once the name field takes focus inside the dialog.
            mNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        alert.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
            alert.show();            
        } else {
            Util.showPro(this);
        }
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        ColorProfile2 prof = items.get(position);
        
        if (prof == mainProfile) {
            keepPressed();
        } else {
            // Non-pro users are sent to the pro prompt instead of applying a pro theme.
            boolean isProTheme = DefaultPref.isPro(prof.prefName);
            if (!mIsPro && isProTheme) {
                Util.showPro(this);
            } else {
                setProfileAndExit(prof);
            }
        }
    }

    private ColorProfile2 mCachedProfile;

    /**
     * Calling again within 500 ms drops the pending run and restarts the delay, so rapid taps
     * schedule a single run; mCachedProfile keeps only the latest choice.
     */
    public void setProfileAndExit(ColorProfile2 p) {
        mCachedProfile = p;
        Toast.makeText(this, "Applying settings...", Toast.LENGTH_SHORT).show();
        mHandler.removeCallbacks(mSetRunnable);
        mHandler.postDelayed(mSetRunnable, 500);
    }
    
    /**
     * Applies a theme onto prefs. When act is null (as from randomizeTheme), the lockdown flag is
     * not toggled, no toast is shown and nothing is finished. Every key saved with themes is
     * removed and committed before the copy, so keys missing from the theme fall back to their
     * enum defaults.
     */
    public static void setProfileAndExitImpl(Context c, Activity act, SharedPreferences prefs, ColorProfile2 profile, boolean keepColors) {
        Logger.i("TAG", "### " + profile.name);

        try {
            SharedPreferences.Editor medit = prefs.edit();
            
            boolean shouldCommit = act != null ? true : false;
            
            if (shouldCommit) {
                // Lockdown is committed on its own before any theme key changes, and is only
                // cleared after the final commit.
                medit.putBoolean("lockdown", true);
                medit.commit();
            }
            
            // type 2 prefs are colors
            for (MyPrefEnums.PrefEnum pref : MyPrefEnums.PrefEnum.values()) {
                // With keepColors, colour keys (type 2) are left in place and are also skipped
                // during the copy below, so the current colours survive.
                if (pref.getSaveWithTheme() && (pref.getType() != 2 || !keepColors)) {
                    medit.remove(pref.name());
                }
            }
            medit.commit();

            SharedPreferences sp = c.getSharedPreferences(profile.prefName, 0);

            // go through the theme's prefs and copy them into prefs
            Map<String, ?> prefMap = sp.getAll();
            for (String key : prefMap.keySet()) {
                // lockdown and ignore are never taken from a theme file.
                if (key.equals("lockdown")) {
                    // ignore
                    continue;
                }
                if (key.equals("ignore")) {
                    // ignore
                    continue;
                }
                Object pref = prefMap.get(key);

                MyPrefEnums.PrefEnum lgp = null;
                try {
                    lgp = MyPrefEnums.PrefEnum.valueOf(key);
                } catch (Exception e) {
                    try {
                        // Keys outside the enum are written as true whatever value the theme file
                        // holds; exportToFile likewise emits them only when true.
                        medit.putBoolean(key, true); // assume the pref is "on"
                    } catch (Exception e2) {
                    }
                    continue;
                }
                if (pref instanceof Integer) {
                    int val = (Integer) pref;
                    // only put if not default
                    if (val != lgp.defInt) {
                        medit.putInt(key, val);
                    }
                } else if (pref instanceof String) {
                    if (lgp.getType() == 2 && keepColors) {
                        // ignore colors
                        continue;
                    }
                    String val = (String) pref;
                    // only put if not default
                    Logger.w("TAG", key + ", " + val + ", " + lgp.defString);
                    if (!val.equals(lgp.defString)) {
                        medit.putString(key, val);
                    }
                } else if (pref instanceof Boolean) {
                    boolean val = (Boolean) pref;
                    // only put if not default
                    Logger.w("TAG", key + ", " + val + ", " + lgp.defBool);
                    if (val != lgp.defBool) {
                        medit.putBoolean(key, val);
                    }
                } else {
                    Logger.e("TAG", "** couldn't copy " + key + ": " + pref.toString() + " (" + pref.getClass().toString() + ")");                    
                }
            }          
            
            // record the time of this edit
            medit.putLong("PREF_LAST_EDIT_TIME", System.currentTimeMillis());
            medit.commit();
            if (shouldCommit) {
                medit.putBoolean("lockdown", false);
                medit.commit();
            }
            Util.setRecentThemeTitle(profile.name);
        } catch (Exception e) {
            if (act != null) {
                Toast.makeText(act, "Whoops.", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
        // Runs whether or not the copy succeeded, so the caller always gets RESULT_OK.
        if (act != null) {
            act.setResult(RESULT_OK);
            act.finish();
        }
    }

    /**
     * Logs one enum constant line for a built-in theme. For a name like "Rock 'n' Roll." with
     * index 7, this gives ROCK__N__ROLL("CPX0000000000007", ...).
     */
    public void exportTitleToFile(ColorProfile2 p, int index) {
        String themeName = p.name;
        String enumName = themeName
                .toUpperCase(Locale.US)
                .replace(" ", "_")
                .replace("'", "_")
                .replace(".", "");
        
        // %013d pads the index to 13 digits, the same width as the millisecond timestamps in CPX
        // file names.
        String themeId = String.format(Locale.US, "CPX%013d", index);
        
        String builtInString = Boolean.TRUE.toString();
        String defaultThumb = "" + 21;
        
        exportLog("" + enumName + "(\"" + themeId + "\", \""
                + themeName + "|" + 
                "#ff000d26|" + "#ffffffff|" + "-#00FF00|-#FF0000|-#FFFF00" +
                "|" + builtInString + "|" + builtInString + "\", " + defaultThumb + "),");        
    }
    
    /**
     * Logs a switch case that rebuilds this theme with sped.put calls. Only values that differ
     * from the enum defaults are emitted.
     */
    public void exportToFile(ColorProfile2 p) {
        String themeName = p.name;
        String enumName = themeName
                .toUpperCase(Locale.US)
                .replace(" ", "_")
                .replace("'", "_")
                .replace(".", "");
        exportLog(" // " + themeName);
        exportLog(" case " + enumName + ":");
        exportLog(" {");

        try {
            SharedPreferences sp = getSharedPreferences(p.prefName, 0);

            // go through the theme's prefs and log them as code
            Map<String, ?> prefMap = sp.getAll();
            for (String key : prefMap.keySet()) {
                if (key.equals("lockdown")) {
                    // ignore
                    continue;
                }
                if (key.equals("ignore")) {
                    // ignore
                    continue;
                }
                Object pref = prefMap.get(key);

                MyPrefEnums.PrefEnum lgp = null;
                try {
                    lgp = MyPrefEnums.PrefEnum.valueOf(key);
                } catch (Exception e) {
                    try {
                        boolean val = (Boolean) pref;
                        if (val) {
                            exportLog(" sped.putBoolean(\"" + key + "\", true);");
                        }
                    } catch (Exception e2) {
                    }
                    continue;
                }
                if (!lgp.getSaveWithTheme()) {
                    continue; // don't save this one
                }
                Logger.e("EXPORT", "copying " + key + ": " + pref.toString() + " (" + pref.getClass().toString() + ")");
                if (pref instanceof Integer) {
                    int val = (Integer) pref;
                    // only put if not default
                    Logger.w("EXPORT", key + ", " + val + ", " + lgp.defInt);
                    if (val != lgp.defInt) {
                        exportLog(" sped.putInt(\"" + key + "\", " + val + ");");
                    }
                } else if (pref instanceof String) {
                    String val = (String) pref;
                    // only put if not default
                    Logger.w("EXPORT", key + ", " + val + ", " + lgp.defString);
                    if (!val.equals(lgp.defString)) {
                        exportLog(" sped.putString(\"" + key + "\", \"" + val + "\");");
                    }
                } else if (pref instanceof Boolean) {
                    boolean val = (Boolean) pref;
                    // only put if not default
                    Logger.w("EXPORT", key + ", " + val + ", " + lgp.defBool);
                    if (val != lgp.defBool) {
                        exportLog(" sped.putBoolean(\"" + key + "\", " + val + ");");
                    }
                } else {
                    exportLog("couldn't copy " + key + ": " + pref.toString() + " (" + pref.getClass().toString() + ")");
                }
            }

            exportLog(" break;");
            exportLog(" }");
        } catch (Exception e) {
            Toast.makeText(this, "Whoops.", Toast.LENGTH_SHORT).show();
            Logger.e("EXPORT", "### Whoops", e);
        }
    }
    
    private void exportLog(String stuff) {
        Log.i("EXPORT", "### " + stuff);
    }    

    /**
     * The name is read before deleting, because deleteSingleConfirm removes the item. The
     * replacement is saved under a new CPX file name with the same display name.
     */
    public void replaceWithCurrent() {
        ColorProfile2 prof = items.get(clickPosition);
        String profileName = prof.name;
        deleteSingleConfirm();
        createWithName(profileName);
    }
    
    /**
     * Finds the first CPX entry whose stored name equals this theme's name, then removes it and
     * clears its prefs file. Errors are ignored, and the item is still removed from the list.
     */
    public void deleteSingleConfirm() {
        ColorProfile2 prof = items.get(clickPosition);
        
        SharedPreferences.Editor ed = mActivityPrefs.edit();
        try {
            Map<String, ?> prefMap = mActivityPrefs.getAll();
            for (String key : prefMap.keySet()) {
                // theme entries hold the profile name before the first |
                if (key.indexOf("CPX") != -1) {
                    // A value with no | yields null, which never equals a name, so such entries
                    // are skipped.
                    String profileName = getProfileName(prefMap.get(key).toString());
                    if (prof.name.equals(profileName)) {
                        ed.remove(key);
                        SharedPreferences sp = getSharedPreferences(key, 0);
                        sp.edit().clear().commit();
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        
        ed.commit();
        items.remove(prof);
        adapter.refreshThumbnail(prof);
        adapter.sort(ColorProfile2.sColorProfileComparator);
    }

    /**
     * Removes every CPX entry from the list prefs and clears each matching prefs file. A failure
     * clearing one file does not stop the rest.
     */
    public void deleteAllConfirm() {
        SharedPreferences.Editor ed = mActivityPrefs.edit();

        Map<String, ?> prefMap = mActivityPrefs.getAll();
        for (String key : prefMap.keySet()) {
            if (key.indexOf("CPX") == -1) {
                continue; // not a theme
            }
            ed.remove(key);
            try {
                SharedPreferences sp = getSharedPreferences(key, 0);
                sp.edit().clear().commit();
            } catch (Exception e) {
            }
        }
        
        ed.commit();
        items.clear();
        adapter.clearCache(true);
        adapter.sort(ColorProfile2.sColorProfileComparator);
    }
    
    /**
     * Removes key "1" and the list entries for built-in themes whose file names contain CPX, and
     * clears their files.
     */
    public void deleteDefaults() {
        SharedPreferences.Editor ed = mActivityPrefs.edit();
        ed.remove("1");
        
        for (DefaultPref dp : DefaultPref.values()) {
            String prefFileName = dp.mNameFile;
            if (prefFileName.indexOf("CPX") == -1) {
                continue; // not a theme
            }
            ed.remove(prefFileName);
            try {
                SharedPreferences sp = getSharedPreferences(prefFileName, 0);
                sp.edit().clear().commit();
            } catch (Exception e) {
            }
        }
        
        ed.commit();
        items.clear();
        adapter.sort(ColorProfile2.sColorProfileComparator);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean returnVal = true;
        // Reset first so that a stale position from an earlier menu is never reused.
        clickPosition = -1;
        final ColorProfile2 prof;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        clickPosition = info.position;
        if (clickPosition == 0) {
            prof = null;
        } else {
            prof = items.get(clickPosition);
        }
        switch (item.getItemId()) {
            case 3:
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Delete '" + prof.name + "'")
                        .setMessage("Are you sure you want to delete this theme?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteSingleConfirm();
                            }
                        }).setNegativeButton("No", null).show();
                break;
            case 6:
                adapter.refreshThumbnail(prof);
                break;
            case 8:
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Replace '" + prof.name + "'")
                        .setMessage("Are you sure you want to replace this theme with the current settings?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                replaceWithCurrent();
                            }
                        }).setNegativeButton("No", null).show();
                break;
            case 2:
                setProfileAndExit(prof);
                break;
            case 7:
                ShareManager.shareTheme(this, prof, MyPrefEnums.PrefEnum.values());
                break;
            default:
                returnVal = super.onContextItemSelected(item);
                break;
        }
        return returnVal;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 4, 3, "Delete all themes").setIcon(android.R.drawable.ic_menu_delete);
        menu.add(0, 5, 4, "Restore defaults").setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, 9, 5, "Import theme");
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case 4:
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Delete All Themes")
                        .setMessage("Are you sure you want to delete all themes forever?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAllConfirm();
                            }
                        }).setNegativeButton("No", null).show();
                break;
            case 5:
                SharedPreferences.Editor actEd = mActivityPrefs.edit();
                actEd.remove("KEY_THEME_VERSION");
                actEd.commit();
                refresh();
                break;
            case 9:
                Intent intent = new Intent(this, ImportAct.class);
                startActivity(intent);
                break;
            default:
                returnVal = false;
                break;
        }
        return returnVal;
    }
    
    /**
     * Works without an activity: default profiles are added first so the random pick has built-ins
     * to choose from, and nothing happens when no profile is returned.
     */
    public static void randomizeTheme(Context context, boolean keepColors) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences activityPrefs = getThemeListPrefs(context);
        addDefaultProfiles(context, activityPrefs);
        ColorProfile2 profile = getRandomThemeProfile(context);
        if (profile != null) {
            setProfileAndExitImpl(context,  null, prefs, profile, keepColors);
        }
    }

}

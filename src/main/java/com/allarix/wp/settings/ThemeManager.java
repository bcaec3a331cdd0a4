/*
 * Shows the saved themes as a grid of thumbnails and lets the user apply, keep, replace, delete,
 * share or import them. Each theme is an entry in a theme-list prefs file. The entry's key
 * contains "CPX" and its value is a pipe-separated string that begins with the theme name. The
 * same key also names a separate SharedPreferences file that holds the theme's settings. Applying
 * a theme copies that file into the default prefs and finishes the activity, while keeping a theme
 * copies the default prefs into a new file. Built-in themes from DefaultPref are written into the
 * list whenever the stored theme version is below THEME_VERSION, and static helpers let other code
 * pick and apply a random theme without an open activity.
 */
package com.allarix.wp.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import com.allarix.flatlib.R;
import com.allarix.wp.lib.gl.BaseListActivity;
import com.allarix.wp.lib.gl.ColorProfile2;
import com.allarix.wp.lib.gl.JokoEnum;
import com.allarix.wp.lib.gl.LazyAdapter;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.ShareManager;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.service.MyRenderer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The context menu treats grid position 0 as the current-settings entry; item clicks compare
 * against mainProfile itself.
 */
public class ThemeManager extends BaseListActivity implements AdapterView.OnItemClickListener {
	/**
	 * Name of the theme-list prefs file; each "CPX" key in it maps to a theme's summary string and
	 * is also the name of that theme's own prefs file.
	 */
	private static final String THEME_LIST_PREF_NAME = "ProfileActivity2";
		
	/**
	 * Menu ids are distinct offsets from Menu.FIRST, so a single switch in each selection handler
	 * can tell them apart.
	 */
	private static final int EXPORT_ID = Menu.FIRST + 6;
	private static final int REPLACE_ID = Menu.FIRST + 7;
	private static final int MENU_ID_REFRESH_THUMBNAIL = Menu.FIRST + 5;
	private static final int RESTORE_FACTORY_ID = Menu.FIRST + 4;
	private static final int DELETE_ALL_ID = Menu.FIRST + 3;
	private static final int DELETE_ID = Menu.FIRST + 2;
	private static final int APPLY_COLOR_ID = Menu.FIRST + 1;

	private static final int ID_IMPORT = Menu.FIRST + 8;
	
	static final String IMAGE_NAME_NONE = "NONE";
	private static final String PREFIX_PROFILE_NAME = "Theme #";
	
	/**
	 * Created fresh by keepPressed for the naming dialog and read by createCheckName when Keep is
	 * pressed.
	 */
	private EditText mNameEdit;
	/**
	 * The theme waiting to be applied; setProfileAndExit sets it and mSetRunnable reads it after
	 * the delay.
	 */
	private ColorProfile2 mCachedProfile;
	
	/**
	 * The version of the built-in themes last written into the list prefs; addDefaultProfiles adds
	 * entries whose mVersion is above the stored value. For example, stored 19 against 21 adds
	 * only the entries of version 20 and 21 that are not already present.
	 */
	private static final String KEY_THEME_VERSION = "KEY_THEME_VERSION";
	private static final int THEME_VERSION = 21;
	
	public static final String SHARED_PREFS_USE_BACKGROUND = "SHARED_PREFS_USE_BACKGROUND";
	public static final String SHARED_PREFS_FORCE_BACKGROUND= "SHARED_PREFS_FORCE_BACKGROUND";
	
	/**
	 * Written by setProfileAndExitImpl with the time each theme is applied.
	 */
	public static final String PREF_LAST_EDIT_TIME = "PREF_LAST_EDIT_TIME";

	
	/**
	 * mPrefs holds the live settings that themes are copied into and out of; mActivityPrefs is the
	 * theme-list file from getThemeListPrefs.
	 */
	private SharedPreferences mPrefs = null;
	private SharedPreferences mActivityPrefs = null;
	
	/**
	 * Draws the thumbnails for items; refresh and the delete methods sort and clear through it.
	 */
	LazyAdapter adapter;
	
	
	
	/**
	 * A prefs file of its own that only holds the flag for the one-time notice shown in onCreate.
	 */
	private final String PREFS_NAME = "ThemeManager";
	private final String PREFS_HOWTO_DISMISSED =  "PREFS_HOWTO_DISMISSED";

	/**
	 * Read once in onCreate; it gates keepPressed and the pro-only built-in themes.
	 */
	private boolean mIsPro = false;
	
	/**
	 * The list behind the grid, shared with the adapter; refresh puts mainProfile in it first and
	 * then every stored theme.
	 */
	ArrayList<ColorProfile2> items;
	ColorProfile2 mainProfile;
	
	public static final int INTENT_PROFILE_MANAGER_2_ID_START=3;
	

	/**
	 * The theme-list file is private to the app, and the same file is returned every time for the
	 * same name.
	 */
	public static SharedPreferences getThemeListPrefs(final Context c) {
		return c.getSharedPreferences(THEME_LIST_PREF_NAME, MODE_PRIVATE );
	}
	
	
	/**
	 * Created with the activity on the thread that builds it, so mSetRunnable runs on that
	 * thread's looper.
	 */
	private final Handler mHandler = new Handler();

	
	/**
	 * Picks a stored theme at random, with equal chance for each "CPX" key, and returns null when
	 * there are none or when anything throws. Example: for keys CPX1, other, CPX2, CPX3 the count
	 * is 3. With target 1, CPX1 raises index to 1, "other" is skipped, and CPX2 is returned.
	 */
	public static ColorProfile2 getRandomThemeProfile(final Context c) {
		ColorProfile2 ret = null;

		try {
			final SharedPreferences p = getThemeListPrefs(c);
			final Map<String, ?> allMap = p.getAll();
			
			final Random r = new Random();
			
			// Only keys with "CPX" are themes, so only they are counted and picked from.
			int len = 0;
			for (final String next: allMap.keySet()) {
				len += next.indexOf("CPX") != -1 ? 1 : 0;
			}
			
			if(len == 0) {
				return null;
			}
			
			final int target = r.nextInt(len);
			
			// index counts the theme keys passed, so the theme key at the random index is taken
			int index = 0;
			for (final String next: allMap.keySet()) {
				if(index == target) {

					// Keys without "CPX" are skipped while index stays at target, so the next
					// matching key wins.
					if(next.indexOf("CPX")!=-1) {
						
						final Object o = allMap.get(next);
						final String s = o.toString();
						
						ret = new ColorProfile2(next, s);
						break;
					}
				} else if (next.indexOf("CPX") != -1) {
					index++;
				}
			}
		} catch (Exception e) {
			// Any failure is only logged, so the caller gets null just as with an empty list.
			Log.e("TEST", "uhhhhh", e);
		}
		
		return ret;
	}
	
	
	
	/**
	 * Applies the cached theme and finishes this activity with RESULT_OK; it is posted with a
	 * delay by setProfileAndExit.
	 */
	private final Runnable mSetRunnable = new Runnable() {
		public void run() {
			setProfileAndExitImpl(ThemeManager.this, ThemeManager.this, mPrefs, mCachedProfile, false);
			
		}
	};
	
	private final String EXPORT_TAG = "EXPORT";
	
	/**
	 * Set from the menu info in onContextItemSelected and read later by the dialog callbacks
	 * deleteSingleConfirm and replaceWithCurrent.
	 */
	private int clickPosition = -1;

    /**
     * Highest number found after "Theme #" in any loaded name; refresh only raises it and
     * keepPressed pre-increments it, so a proposed number is never reused within this activity
     * instance.
     */
    int maxProfileIndex = 0;
    
    /**
     * The order matters: the prefs must exist before mainProfile is built from them, and the
     * adapter must exist before refresh, which sorts through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsPro = Util.isPro(this);
        setContentView(R.layout.theme_manager_layout_pro);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mActivityPrefs = getThemeListPrefs(this);
        items = new ArrayList<>();
        // The "Current" entry is a live snapshot of the default prefs, not a stored theme, so it
        // has no list key of its own.
        mainProfile = new ColorProfile2(mPrefs);
        mainProfile.name = "Current";
        GridView grid = (GridView) findViewById(R.id.list);
        grid.setOnItemClickListener(this);
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        grid.setEmptyView(emptyView);
        // The adapter draws thumbnails for items with a renderer obtained from
        // MyRenderer.generate.
        adapter = new LazyAdapter(this, items, MyRenderer.generate(this, false, 16));
        grid.setAdapter(adapter);
        // A long press on a tile opens the menu built in onCreateContextMenu.
        registerForContextMenu(grid);
        refresh();
        
        // Show the how-to notice only once
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!sp.getBoolean(PREFS_HOWTO_DISMISSED, false)) {
            // The flag is committed before the dialog is shown, so the notice counts as seen even
            // if the user leaves without pressing OK.
            sp.edit().putBoolean(PREFS_HOWTO_DISMISSED, true).commit();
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
    
    /**
     * Rebuilds items from storage: "Current" first, then built-ins are seeded if needed, then
     * every "CPX" key in the list prefs is parsed into a ColorProfile2. The list ends sorted by
     * ColorProfile2's comparator.
     */
    private void refresh(){
        items.clear();
        items.add(mainProfile);
        addDefaultProfiles(this, mActivityPrefs);
        handleLegacyProfiles();
        Map<String,?> prefMap = mActivityPrefs.getAll();
        for(String key : prefMap.keySet()) {
            if (key.indexOf("CPX") != -1) {
                Object pref = prefMap.get(key);
                String profileString = pref.toString();
                ColorProfile2 newProf = new ColorProfile2(key, profileString);
                // Keys that are not in DefaultPref give false, so themes the user made are never
                // marked (PRO).
                if (DefaultPref.isPro(key) && !mIsPro) {
                    newProf.name += " (PRO)";
                }
                items.add(newProf);
                if (newProf.name.indexOf(PREFIX_PROFILE_NAME) != -1) {
                    // The substring assumes the name starts with the prefix. "Theme #20" gives
                    // "20" and sets the max to 20 if it is higher. Names like "Theme #20 (PRO)"
                    // fail to parse, are printed and skipped.
                    String nameNum = newProf.name.substring(PREFIX_PROFILE_NAME.length());
                    try {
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
        // Sorting goes through the adapter with the shared comparator, as it does after every add
        // and delete.
        adapter.sort(ColorProfile2.sColorProfileComparator);
    }
    
    /**
     * Exports every theme that is not one of the bundled defaults, first the titles, then the themes.
     */
    protected void exportToLogs() {
        // Titles are logged in a first pass so all enum-style lines come before the switch cases
        // written by the second pass. Themes whose stored string begins with "Theme " are skipped
        // in both passes. Index i + 2100 becomes the logged key, so i = 3 gives CPX0000000002103.
        for (int i = 0; i < items.size(); i++) {
            ColorProfile2 theme = items.get(i);
            if (!isDefaultTheme(theme) && !theme.getPrefString().startsWith("Theme ")) {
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
    
    /**
     * Matches by list key against every DefaultPref entry, including retired ones, so a theme the
     * user renamed is still counted as built-in.
     */
    private static boolean isDefaultTheme(ColorProfile2 theme) {
        for (DefaultPref dp : DefaultPref.values()) {
            // Defaults are told by their file key, whatever their display name.
            if (dp.mNameFile.equals(theme.prefName)) {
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
        // A missing version reads as 0, so on a fresh install, or after Restore defaults, every
        // entry with a positive version is a candidate. The new version is committed first, then
        // retired keys are removed. The same editor then collects the added entries for the second
        // commit.
        final int prevVer = activityPrefs.getInt(KEY_THEME_VERSION, 0);
        if (prevVer < THEME_VERSION) {
            SharedPreferences.Editor actEd = activityPrefs.edit();
            actEd.putInt(KEY_THEME_VERSION, THEME_VERSION);
            actEd.commit();
            removeOldThemes(activityPrefs);
            try {
                for (DefaultPref dp : DefaultPref.values()) {
                    // Entries whose enum name starts with "THEME_" are never seeded.
                    if (dp.name().startsWith("THEME_")) {
                        continue;
                    }
                    String prefFileName = dp.mNameFile;
                    String prefValue = dp.mNameDisplay;
                    // Existing keys are never overwritten, and negative versions are excluded.
                    // Example: prevVer 19 with CREAMSICLE at 12 is skipped, while SWOOSH at 20 is
                    // added if absent.
                    if (!activityPrefs.contains(prefFileName) && 
                            dp.mVersion >= 0 && dp.mVersion > prevVer) {
                        actEd.putString(prefFileName, prefValue);
                        // The theme's settings file has the same name as its list key;
                        // applyFromPreset fills it with the entry's colours.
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
    
    /**
     * Writes a built-in theme's settings into its prefs file: the five colours of its entry
     * ("name|colour 1|...|colour 5|flag|flag") as colours 1 to 5.
     */
    private static void applyFromPreset(SharedPreferences sp, DefaultPref dp) {
        // split takes a regex, so the pipe is escaped. For Creamsicle, parts[1] "#ff000d26"
        // becomes SHARED_PREFS_COLOR_1 and parts[5] "-#FFFF00" becomes SHARED_PREFS_COLOR_5, while
        // parts[0], the name, and the trailing flags are not written.
        String[] parts = dp.mNameDisplay.split("\\|");
        SharedPreferences.Editor sped = sp.edit();
        for (int i = 1; i <= 5; i++) {
            sped.putString("SHARED_PREFS_COLOR_" + i, parts[i]);
        }
        sped.commit();
    }
    
    /**
     * Removes the list entry of every DefaultPref with a negative version (Nano_D, ABOVE and PLAY
     * in this table). The theme's own settings file is left untouched, and failures are only
     * printed.
     */
    protected static void removeOldThemes(SharedPreferences activityPrefs) {
        try {
            SharedPreferences.Editor actEd = activityPrefs.edit();
            boolean needCommit = false;
            for (DefaultPref dp : DefaultPref.values()) {
                final String prefFileName = dp.mNameFile;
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
    

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Position 0 ("Current") gets only Share, while stored themes also get replace, delete and
        // refresh thumbnail; orderInt keeps the items in the order they are added.
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int orderInt = 0;
        menu.setHeaderTitle("Theme Actions");
        if (info.position != 0) {
            menu.add(0, REPLACE_ID, orderInt++, "Replace with current");
            menu.add(0, DELETE_ID, orderInt++, "Delete theme");
            menu.add(0, MENU_ID_REFRESH_THUMBNAIL, orderInt++, "Refresh thumbnail");
        }
        menu.add(0, EXPORT_ID, orderInt++, "Share theme");
    }
    
    /**
     * Returns the text before the first pipe, e.g. "Fall|#ff000d26|..." gives "Fall", or null when
     * the string has no pipe.
     */
    private String getProfileName(String preferenceString) {
        int pipeIndex = preferenceString.indexOf("|");
        if (pipeIndex != -1) {
            return preferenceString.substring(0, pipeIndex);
        } else {
            return null;
        }        
    }
    
    /**
     * The pipe is refused because it separates the fields of the stored string. Duplicates are
     * checked against the names in items, where pro-only built-ins carry the " (PRO)" suffix. On
     * any refusal only a toast appears and no theme is created.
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
        // The thumbnail loader is shut down and the pixel buffer freed before the activity's own
        // teardown.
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

    /**
     * Saves the current settings as a new theme named profileName, adds it to items and the list
     * prefs, and copies the theme-relevant default prefs into a new file named by the new key.
     */
    private void createWithName(String profileName) {
        // save it
        long currentTime = System.currentTimeMillis();
        
        // The key is "CPX" followed by the current milliseconds, e.g. "CPX" + t, so two saves
        // within the same millisecond would share a key.
        String fileName = "CPX" + currentTime;
        
        // mainProfile is renamed only long enough to build a stored string that begins with the
        // new name, then set back so the grid still shows "Current".
        mainProfile.name = profileName;
        String prefValue = mainProfile.getPrefString();
        // restore the name of the current-settings entry
        mainProfile.name = "Current";
        ColorProfile2 cp = new ColorProfile2(fileName, prefValue);
        items.add(cp);
        adapter.sort(ColorProfile2.sColorProfileComparator);
        
        // The list entry is committed before the settings are copied; if the copy throws, the
        // entry stays with whatever was written and a toast is shown.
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
                    lgp = MyPrefEnums.PrefEnum.valueOf(key);
                } catch (Exception e) {
                    continue; // we don't care about the prefs that aren't in the enum
                }
                if (!lgp.getSaveWithTheme()) {
                   continue; // don't save this one
                }
                
                Object pref = prefMap.get(key);
                // Only Integer, String and Boolean values are copied; prefs of any other type are
                // left out of the theme.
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
     * Only pro users may keep themes; others get the upsell from Util.showPro. The proposed name
     * is one above the highest found, e.g. max 20 gives "Theme #21", and the counter advances even
     * if the dialog is cancelled.
     */
    protected void keepPressed() {
        if (mIsPro) {
            // ask for a name
            String newName = PREFIX_PROFILE_NAME + ++maxProfileIndex;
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
            // When the name field gains focus, the dialog's window is told to keep the soft
            // keyboard visible.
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

    /**
     * Tapping "Current" starts the keep flow. A pro-only built-in tapped by a non-pro user shows
     * the upsell. Any other tile is applied.
     */
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        ColorProfile2 prof = items.get(position);
        
        if (prof == mainProfile) {
            keepPressed();
        } else {
            boolean isProTheme = DefaultPref.isPro(prof.prefName);
            if (!mIsPro && isProTheme) {
                Util.showPro(this);
            } else {
                setProfileAndExit(prof);
            }
        }
    }

    /**
     * Earlier pending applies are cancelled first, so several taps within the 500 ms delay apply
     * only the last theme chosen, after the toast has appeared.
     */
    public void setProfileAndExit(ColorProfile2 p) {
        mCachedProfile = p;
        Toast.makeText(this, "Applying settings...", Toast.LENGTH_SHORT).show();
        mHandler.removeCallbacks(mSetRunnable);
        mHandler.postDelayed(mSetRunnable, 500);
    }
    
    /**
     * Copies a theme into the live prefs. With an activity it wraps the change in a "lockdown"
     * flag and finishes that activity afterwards, even on failure; with act null (randomizeTheme)
     * it does neither and shows no toast. Every save-with-theme pref is removed first, so a value
     * the theme leaves at its default simply stays absent. With keepColors, colour prefs are
     * neither removed nor overwritten.
     */
    public static void setProfileAndExitImpl(Context c, Activity act, SharedPreferences prefs, ColorProfile2 profile, boolean keepColors) {
        Logger.i("TAG", "### " + profile.name);

        try {
            SharedPreferences.Editor medit = prefs.edit();
            
            boolean shouldCommit = act != null;
            
            if (shouldCommit) {
                // Committed at once, rather than with the other changes, so the flag is stored
                // while the theme's values are being replaced.
                medit.putBoolean("lockdown", true);
                medit.commit();
            }
            
            // type 2 prefs are colors
            for (MyPrefEnums.PrefEnum pref : MyPrefEnums.PrefEnum.values()) {
                if (pref.getSaveWithTheme() && (pref.getType() != JokoEnum.PREF_TYPE_STRING_COLOR || !keepColors)) {
                    medit.remove(pref.name());
                }
            }
            // The removals are committed before the theme file is read, so the copy below starts
            // from a cleared set of theme prefs.
            medit.commit();

            SharedPreferences sp = c.getSharedPreferences(profile.prefName, 0);

            // go through the theme's prefs and copy them into prefs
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
                        // Keys that are not in the enum are written as true whatever the theme
                        // stored for them.
                        medit.putBoolean(key, true); // assume the pref is "on"
                    } catch (Exception e2) {
                    }
                    continue;
                }
                // Values equal to the enum default are not written. Example: defInt 5 with a
                // stored 5 leaves the key removed, so readers fall back to 5.
                if (pref instanceof Integer) {
                    int val = (Integer) pref;
                    // only put if not default
                    if (val != lgp.defInt) {
                        medit.putInt(key, val);
                    }
                } else if (pref instanceof String) {
                    // Matches the removal step, which kept colour prefs when keepColors is set.
                    if (lgp.getType() == JokoEnum.PREF_TYPE_STRING_COLOR && keepColors) {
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
                    // Types other than Integer, String and Boolean are only logged and not copied.
                    Logger.e("TAG", "** couldn't copy " + key + ": " + pref.toString() + " (" + pref.getClass().toString() + ")");                    
                }
            }          
            
            // record the time of this edit
            medit.putLong(PREF_LAST_EDIT_TIME, System.currentTimeMillis());
            medit.commit();
            // Cleared only when it was set, that is, only when an activity was passed.
            if (shouldCommit) {
                medit.putBoolean("lockdown", false);
                medit.commit();
            }
            // The applied theme's name is passed to Util.setRecentThemeTitle, both from the
            // activity and from randomizeTheme.
            Util.setRecentThemeTitle(profile.name);
        } catch (Exception e) {
            if (act != null) {
                Toast.makeText(act, "Whoops.", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
        if (act != null) {
            act.setResult(RESULT_OK);
            act.finish();
        }
    }

    /**
     * Logs one line in DefaultPref's constructor syntax for the theme. The enum name is
     * upper-cased with spaces and apostrophes turned into underscores and dots dropped, e.g. "Dark
     * Petals" gives DARK_PETALS. The key is the index zero-padded to 13 digits after "CPX". The
     * colours and flags are fixed literals, and the trailing 21 fills the version slot of the
     * three-argument constructor.
     */
    public void exportTitleToFile(ColorProfile2 p, int index) {
        String themeName = p.name;
        String enumName = themeName
                .toUpperCase(Locale.US)
                .replace(" ", "_")
                .replace("'", "_")
                .replace(".", "");
        
        String themeId = String.format(Locale.US, "CPX%013d", index);
        
        String builtInString = Boolean.TRUE.toString();
        String defaultThumb = "" + 21;
        
        exportLog("" + enumName + "(\"" + themeId + "\", \""
                + themeName + "|" + 
                "#ff000d26|" + "#ffffffff|" + "-#00FF00|-#FF0000|-#FFFF00" +
                "|" + builtInString + "|" + builtInString + "\", " + defaultThumb + "),");        
    }
    
    /**
     * Logs a switch case named by the same enum name as exportTitleToFile, with one sped.put line
     * for each save-with-theme value that differs from its enum default. Unknown keys are logged
     * only when they hold Boolean true; anything else is dropped by the swallowed cast.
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
                // Logged at error level for every enum key before the default check, so the full
                // stored contents show up in the log.
                Logger.e(EXPORT_TAG, "copying " + key + ": " + pref.toString() + " (" + pref.getClass().toString() + ")");
                if (pref instanceof Integer) {
                    int val = (Integer) pref;
                    // only put if not default
                    Logger.w(EXPORT_TAG, key + ", " + val + ", " + lgp.defInt);
                    if (val != lgp.defInt) {
                        exportLog(" sped.putInt(\"" + key + "\", " + val + ");");
                    }
                } else if (pref instanceof String) {
                    String val = (String) pref;
                    // only put if not default
                    Logger.w(EXPORT_TAG, key + ", " + val + ", " + lgp.defString);
                    if (!val.equals(lgp.defString)) {
                        exportLog(" sped.putString(\"" + key + "\", \"" + val + "\");");
                    }
                } else if (pref instanceof Boolean) {
                    boolean val = (Boolean) pref;
                    // only put if not default
                    Logger.w(EXPORT_TAG, key + ", " + val + ", " + lgp.defBool);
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
            Logger.e(EXPORT_TAG, "### Whoops", e);
        }
    }
    
    /**
     * Every exported line carries the EXPORT tag and a "### " prefix, so it can be filtered out of
     * the log.
     */
    private void exportLog(String stuff) {
        Log.i(EXPORT_TAG, "### " + stuff);
    }    

    /**
     * Keeps the name, deletes the theme at clickPosition, then saves the current settings under
     * that name. The new entry gets a fresh timestamp key rather than the old one.
     */
    public void replaceWithCurrent() {
        ColorProfile2 prof = items.get(clickPosition);
        String profileName = prof.name;
        deleteSingleConfirm();
        createWithName(profileName);
    }
    
    /**
     * Finds the list key by comparing the name before the first pipe with the theme's name, not by
     * its prefName. Only the first match is removed and its settings file cleared. Errors are
     * ignored, and the item still leaves the grid.
     */
    public void deleteSingleConfirm() {
        ColorProfile2 prof = items.get(clickPosition);
        
        SharedPreferences.Editor ed = mActivityPrefs.edit();
        try {
            Map<String, ?> prefMap = mActivityPrefs.getAll();
            for (String key : prefMap.keySet()) {
                // theme entries hold the profile name before the first |
                if (key.indexOf("CPX") != -1) {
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
     * Removes every "CPX" key and clears each settings file, then empties items and the adapter
     * cache. KEY_THEME_VERSION is kept, so built-ins come back only through Restore defaults.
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
     * Removes the key "1" and every DefaultPref key, clearing each one's settings file; every key
     * in the table contains "CPX", so none is skipped.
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
        // The position is read fresh from each selected item's menu info; position 0 maps to no
        // theme, where only Share is offered.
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
            case DELETE_ID:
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
            case MENU_ID_REFRESH_THUMBNAIL:
                adapter.refreshThumbnail(prof);
                break;
            case REPLACE_ID:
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
            case APPLY_COLOR_ID:
                setProfileAndExit(prof);
                break;
            case EXPORT_ID:
                // The theme and every PrefEnum value are handed to ShareManager.shareTheme.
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
        // The options menu offers delete all, restore defaults and import.
        menu.add(0, DELETE_ALL_ID, 3, "Delete all themes").setIcon(android.R.drawable.ic_menu_delete);
        menu.add(0, RESTORE_FACTORY_ID, 4, "Restore defaults").setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, ID_IMPORT, 5, "Import theme");
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case DELETE_ALL_ID:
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
            case RESTORE_FACTORY_ID:
                // With the version key removed, refresh reseeds as on a first run: missing
                // built-ins with a positive version come back, and existing entries are not
                // overwritten.
                SharedPreferences.Editor actEd = mActivityPrefs.edit();
                actEd.remove(KEY_THEME_VERSION);
                actEd.commit();
                refresh();
                break;
            case ID_IMPORT:
                // Import opens ImportAct; this list is not refreshed here when it returns.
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
     * Seeds the built-ins first so a fresh install has themes to choose from, then applies a
     * random one with no activity. Pro status is not checked, and with keepColors the current
     * colours stay.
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

	/**
	 * Catalogue of built-in themes. The three-argument constructor marks an entry pro-only, the
	 * four-argument one states it. A negative version retires the entry, so removeOldThemes
	 * deletes its list key and addDefaultProfiles never adds it.
	 */
	private enum DefaultPref {
		// Each entry: file key, display data ("name|colors...|flags"), optional pro-only flag, version

		CREAMSICLE("CPX0000000000100", "Creamsicle|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", true, 12),
		THEME_20("CPX0000000000101", "Theme #20|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		CREASE("CPX0000000000102", "Crease|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		STRIPE("CPX0000000000103", "Stripe|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		DARK_PETALS("CPX0000000000104", "Dark Petals|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		Nano_E("CPX0000000000105", "Nano E|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		COMET("CPX0000000000106", "Comet|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		VALLEY("CPX0000000000107", "Valley|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		CROSS("CPX0000000000108", "Cross|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_31("CPX0000000000109", "Theme #31|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_38("CPX0000000000110", "Theme #38|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_21("CPX0000000000111", "Theme #21|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_28("CPX0000000000112", "Theme #28|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		BLUE_SLANT("CPX0000000000113", "Blue Slant|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_61("CPX0000000000114", "Theme #61|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		Nano_B("CPX0000000000115", "Nano B|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		Nano_D("CPX0000000000116", "Nano D|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", -1),
		FLUFFY("CPX0000000000117", "Fluffy|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		MINIMALAND("CPX0000000000118", "Minimaland|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		THEME_34("CPX0000000000119", "Theme #34|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_44("CPX0000000000120", "Theme #44|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		INCISION("CPX0000000000121", "Incision|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		BRAID("CPX0000000000122", "Braid|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		GOOD_MORNING("CPX0000000000123", "Good Morning|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_29("CPX0000000000124", "Theme #29|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		SLANT("CPX0000000000125", "Slant|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_30("CPX0000000000126", "Theme #30|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		RED_COMET("CPX0000000000127", "Red Comet|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		Nano_C("CPX0000000000128", "Nano C|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		SPIN("CPX0000000000129", "Spin|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		SPECIAL("CPX0000000000130", "Special|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		TIME("CPX0000000000131", "Time|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		EAST("CPX0000000000132", "East|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		FALL("CPX0000000000133", "Fall|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		Nano_A("CPX0000000000134", "Nano A|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_53("CPX0000000000135", "Theme #53|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_66("CPX0000000000136", "Theme #66|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		GREY_EDGE("CPX0000000000137", "Grey Edge|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		TRI("CPX0000000000138", "Tri|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		THEME_62("CPX0000000000139", "Theme #62|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		BLUEBERRY("CPX0000000000140", "Blueberry|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		IRIS("CPX0000000000141", "Iris|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_65("CPX0000000000142", "Theme #65|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		CLOUDY("CPX0000000000143", "Cloudy|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		FAN("CPX0000000000144", "Fan|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		WINDOW("CPX0000000000145", "Window|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_26("CPX0000000000146", "Theme #26|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		Nano_F("CPX0000000000147", "Nano F|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_54("CPX0000000000148", "Theme #54|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		PETALS("CPX0000000000149", "Petals|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		THEME_132("CPX0000000001301", "Theme #2|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_134("CPX0000000001302", "Theme #4|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_137("CPX0000000001307", "Theme #7|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		SLICE("CPX0000000001309", "Slice|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1317("CPX0000000001310", "Theme #17|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1313("CPX0000000001311", "Theme #13|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1316("CPX0000000001312", "Theme #16|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		X("CPX0000000001313", "X|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1318("CPX0000000001314", "Theme #18|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_135("CPX0000000001330", "Theme #5|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		FERRIS("CPX0000000001331", "Ferris|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 13),
		ROGUE("CPX0000000001333", "Rogue|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1310("CPX0000000001335", "Theme #10|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_136("CPX0000000001336", "Theme #6|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		SWEEP("CPX0000000001338", "Sweep|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1319("CPX0000000001343", "Theme #19|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		RISE("CPX0000000001344", "Rise|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1314("CPX0000000001345", "Theme #14|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_131("CPX0000000001346", "Theme #1|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		INCOMING("CPX0000000001351", "Incoming|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		HIDDEN("CPX0000000001352", "Hidden|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1315("CPX0000000001353", "Theme #15|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1311("CPX0000000001354", "Theme #11|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_133("CPX0000000001355", "Theme #3|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_138("CPX0000000001357", "Theme #8|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_139("CPX0000000001360", "Theme #9|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1312("CPX0000000001361", "Theme #12|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		TEMP("CPX0000000001403", "Temp|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		FLARE("CPX0000000001405", "Flare|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		ABOVE("CPX0000000001407", "Above|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", -1),
		LINK("CPX0000000001414", "Link|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		VOLUME("CPX0000000001419", "Volume|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		SUNSET("CPX0000000001438", "Sunset|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		FEATHERS("CPX0000000001441", "Feathers|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		X2("CPX0000000001453", "X2|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		FLARE_2("CPX0000000001468", "Flare 2|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		SHINE("CPX0000000001513", "Shine|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 15),
		LOLLIPOPS("CPX0000000001533", "Lollipops|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 15),
		SERENE("CPX0000000001545", "Serene|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 15),
		LUX("CPX0000000001549", "Lux|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 15),
		FOG("CPX0000000001554", "Fog|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 15),
		DIFFT("CPX0000000001562", "Difft|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 15),
		BLOOM("CPX0000000001612", "Bloom|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 16),
		GOOD_NIGHT("CPX0000000001636", "Good Night|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 16),
		LATTICE("CPX0000000001644", "Lattice|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 16),
		ABOVE2("CPX00000000014069", "Above|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 17),
		PLAY("CPX0000000001759", "Play|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", -1),
		Nano_D2("CPX0000000000160", "Nano D|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 18),
		JAM_SIX("CPX0000000001901", "Jam Six|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		JAM_FIVE("CPX0000000001904", "Jam Five|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		SUNDAY("CPX0000000001914", "Sunday|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		RADIO("CPX0000000001919", "Radio|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 19),
		SMOKE("CPX0000000001927", "Smoke|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		BOBBY("CPX0000000001941", "Bobby|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		FLOWER("CPX0000000001942", "Flower|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		IMPACT("CPX0000000001944", "Impact|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 19),
		JAM("CPX0000000001950", "Jam|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		PLAY_2("CPX0000000001971", "Play|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 19),
		SWOOSH("CPX0000000002016", "Swoosh|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 20),
		SHADE("CPX0000000002030", "Shade|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 20),
		SPIRO("CPX0000000002037", "Spiro|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 20),
		PS("CPX0000000002044", "PS|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 20),
		PSH("CPX0000000002068", "PSH|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 20),
		HULL("CPX0000000002079", "Hull|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 20),
		SHELL("CPX0000000002084", "Shell|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 20),
		NEXUS("CPX0000000002088", "Nexus|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 20),
		PLAY_BY_JOSE("CPX0000000002104", "Play by Mira|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 21),
		GLASS_BY_JOSE("CPX0000000002113", "Glass by Mira|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 21),
		STAND_BY_JOSE("CPX0000000002136", "Stand by Mira|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 21),
		BURST_BY_JOSE("CPX0000000002137", "Burst by Mira|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 21),
		LEVEL("CPX0000000002164", "Level|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 21),
		;

		// data
		public String mNameDisplay = "";
		public String mNameFile = "";
		public int mVersion = 0;
		public boolean mProOnly = false;

		/**
		 * Entries built without the flag are pro-only.
		 */
		DefaultPref(final String fileName, final String displayName, int version) {
			mNameDisplay = displayName;
			mNameFile = fileName;
			mVersion = version;
			mProOnly = true;
		}

		DefaultPref(final String fileName, final String displayName, boolean proOnly, int version) {
			mNameDisplay = displayName;
			mNameFile = fileName;
			mVersion = version;
			mProOnly = proOnly;
		}

		/**
		 * Looks the entry up by list key; a key not in the table gives null, which the overload
		 * turns into false.
		 */
		public static boolean isPro(String dpName) {
			DefaultPref dp = null;
			for(DefaultPref d : values()) {
				if(d.mNameFile.equals(dpName)) {
					dp = d;
					break;
				}
			}

			return isPro(dp);
		}

		/**
		 * Null, meaning not a built-in theme, counts as free.
		 */
		public static boolean isPro(DefaultPref dp) {
			boolean result = false;

			if(dp != null) {
				result = dp.mProOnly;
			}

			return result;
		}
	}

}

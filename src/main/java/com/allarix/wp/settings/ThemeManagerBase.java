/*
 * Runs the theme grid screen: it lists saved themes (with a leading "Current" entry) or online
 * themes, applies a picked theme by rewriting the default SharedPreferences, and handles naming,
 * deleting, replacing, sharing, backup, restore and account dialogs through a ThemeLibrary. The
 * library reports changes through onThemeUpdate, which rebuilds items and notifies the
 * LazyAdapter; the listener is added in onStart and removed in onStop. Applying a theme clears
 * every pref marked save-with-theme, then copies values from either an encoded string or a
 * per-theme SharedPreferences file. In choose mode the grid instead edits a blacklist of themes
 * that the static randomizeTheme path skips, saved to local prefs in onPause.
 */
package com.allarix.wp.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.allarix.wp.lib.gl.BaseListActivity;
import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.lib.gl.JokoEnum;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.lib.gl.LazyAdapter;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.R;
import com.allarix.wp.lib.gl.RandomThemeRunnable;
import com.allarix.wp.lib.gl.ShareManager;
import com.allarix.wp.lib.gl.Theme;
import com.allarix.wp.lib.gl.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Subclasses supply the import flow, community name and link, random themer, backup directory and
 * ThemeHelper; getJokoRenderer may also be overridden.
 */
public abstract class ThemeManagerBase extends BaseListActivity implements ThemeListener, TipTexter {

	private static final String TAG = "ThemeManager";

	/**
	 * Context-menu ids 2 to 8 are plain numbers, while the Menu.FIRST-based ids start at 9
	 * (Menu.FIRST is 1) and run to 19, so the two groups never collide in onContextItemSelected or
	 * onOptionsItemSelected.
	 */
	public static final int REPLACE_ID = 8;
	public static final int MENU_ID_REFRESH_THUMBNAIL = 6;
    public static final int EXPORT_ID = 7;
	
	public static final int DELETE_ALL_ID = 4;
	public static final int RESTORE_FACTORY_ID = 5;
	public static final int DELETE_ID = 3;

    protected abstract void requestImportActivity();

    protected abstract String getCommunityName();
    protected abstract String getCommunityLink();

    public static final int ID_IMPORT = Menu.FIRST + 8;
    public static final int ID_COMMUNITY = Menu.FIRST + 9;

    public static final int ID_SELECT_ALL = Menu.FIRST + 10;
    public static final int ID_SELECT_NONE = Menu.FIRST + 11;

	public static final int ID_BACKUP_THEMES = Menu.FIRST + 12;
	public static final int ID_RESTORE_THEMES = Menu.FIRST + 13;

	private static final int EXPORT_NEW_ID = Menu.FIRST + 14;
	private static final int ID_SIGN_IN = Menu.FIRST + 15;

	private static final int ID_ONLINE_SAVE_ONLY = Menu.FIRST + 16;
	private static final int ID_ONLINE_USE_ONLY = Menu.FIRST + 17;
	private static final int ID_ONLINE_COPY_THEME_LINK = Menu.FIRST + 18;

	public static final int INTENT_PROFILE_MANAGER_2_ID_START = 3;
	public static final int APPLY_COLOR_ID = 2;

	public static final String EXTRA_CHOOSE_THEMES = "EXTRA_CHOOSE_THEMES";

	/**
	 * Files whose names contain either backup prefix plus ".txt" are offered by restoreThemes, so
	 * backups written under the older prefix still show up.
	 */
	static final String IMAGE_NAME_NONE = "NONE";

	private static final String THEME_BACKUP_NAME_OLD = "minima_backup";
	private static final String THEME_BACKUP_NAME = "theme_backup";
	private static final String THEME_BACKUP_EXT = ".txt";

	/**
	 * Index 0 of items is the "Current" placeholder whenever the view shows saved themes outside
	 * choose mode; context menu, click and export code rely on that position.
	 */
	LazyAdapter adapter;
    private String mBackupName = null;
    ArrayList<Theme> items;
    Theme mCurrentTheme;
    private SharedPreferences mPrefs = null;
    public static final String PREF_LAST_EDIT_TIME = "PREF_LAST_EDIT_TIME";

    abstract protected RandomThemeRunnable getRandomThemer();

    private ThemeHelper mThemeHelper;
    private ThemeLibrary mThemeLibrary;

    protected abstract ThemeHelper getThemeHelperImpl(Context context);

    private View mBlockerView;
	private TextView mTip;

	private boolean mChooseThemesMode;

	private RadioGroup mThemeRadioGroup;
	private RadioButton mMineRb, mOnlineRb;

	private EditText mNameEdit;

	/**
	 * Holds theme keys excluded from randomization; it is guarded by synchronizing on the set
	 * itself in onPause, loadBlacklist and massSelect.
	 */
	HashSet<String> mThemeBlacklist = new HashSet<String>();

	protected boolean mViewTypeMine = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper must exist before loadBlacklistImpl, the adapter and handleOneTimeBackup, all
		// of which use it below.
		mThemeHelper = getThemeHelperImpl(this);

        mThemeLibrary = JokoApplication.getFireUtil();

		// Every later path calls mThemeLibrary without a null check, so the screen refuses to
		// start without one.
		if (mThemeLibrary == null) {
			throw new RuntimeException("No theme library detected");
		}

        mIsPro = Util.isPro(this);

		// mBackupName is read when building backup and restore paths, so it is set before any menu
		// can trigger those.
		mBackupName = getBackupDir();
		setContentView(R.layout.theme_manager_layout_pro);

		mTip = (TextView)findViewById(R.id.tip_bar);
		mTip.setVisibility(View.GONE);

		mChooseThemesMode = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mChooseThemesMode = extras.getBoolean(EXTRA_CHOOSE_THEMES, false);
		}

		// Choose mode is for picking randomizer themes: it shows the helper text and hides the
		// tabs, so only saved themes are listed.
		if (mChooseThemesMode) {
			getActionBar().setTitle("Randomizer Themes");
			View v = findViewById(R.id.randomize_helper_text);
			v.setVisibility(View.VISIBLE);
			v = findViewById(R.id.tabs);
			v.setVisibility(View.GONE);
		}

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The list starts with the "Current" entry so the grid has something before the library's
        // first onThemeUpdate arrives.
        items = new ArrayList<Theme>();
        mCurrentTheme = new Theme();
        mCurrentTheme.title = "Current";
        items.add(mCurrentTheme);
		
        mBlockerView = findViewById(R.id.free_blocker_background);
		// The no-op click listener makes the blocker swallow taps so the online grid beneath
		// cannot be used while it is visible.
		mBlockerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// do nothing
			}
		});
		mBlockerView.setVisibility(View.GONE);

    	GridView grid = (GridView)findViewById(R.id.list);
        TextView emptyView = (TextView)findViewById(android.R.id.empty);
		grid.setEmptyView(emptyView);

		mMineRb = (RadioButton)findViewById(R.id.rb_mine);
		mOnlineRb = (RadioButton)findViewById(R.id.rb_online);
		mMineRb.setChecked(mViewTypeMine);
		mOnlineRb.setChecked(!mViewTypeMine);
		mThemeRadioGroup = (RadioGroup)findViewById(R.id.theme_group);
		mThemeRadioGroup.setOnCheckedChangeListener(mThemeGroupListener);
		
		// Loads the saved blacklist before the adapter is built, because the adapter receives the
		// same set instance.
		loadBlacklistImpl();

        JokoRenderer jr = getJokoRenderer(this, false);

		adapter = new LazyAdapter(this, items, jr, mChooseThemesMode, mThemeBlacklist, mThemeHelper, mClickListener);
		grid.setAdapter(adapter);
		// Context menus are registered only outside choose mode, so long presses there do nothing.
		if (!mChooseThemesMode) {
			registerForContextMenu(grid);
		}

        {
            final SharedPreferences sp = getSharedPreferences(PREFS_NAME, 0);
            if (!sp.getBoolean(PREFS_HOWTO_DISMISSED, false)) {
                // The flag is committed before the dialog is shown, so the notice appears once
                // even if the user leaves without pressing OK.
                sp.edit().putBoolean(PREFS_HOWTO_DISMISSED, true).commit();
                // Do the first-time popup
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Theme Manager Notice");
                builder.setMessage(mIsPro ? R.string.ThemeManagerIntro : R.string.ThemeManagerIntroFree);
                builder.setCancelable(true);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();

                alert.show();
            }
        }

		// Runs after the layout and helper are ready; it writes at most one automatic backup per
		// local-prefs store.
		handleOneTimeBackup();
	}

    /**
     * The base returns null, so the adapter gets no renderer unless a subclass overrides this.
     */
    protected JokoRenderer getJokoRenderer(Context context, boolean standardRenderer) {
        return null;
    }

	/**
	 * Switching tabs flips mViewTypeMine and rebuilds items from the library through
	 * onThemeUpdate; the null argument is fine because onThemeUpdate ignores it.
	 */
	private RadioGroup.OnCheckedChangeListener mThemeGroupListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			mViewTypeMine = checkedId == R.id.rb_mine;

			// Without mIsPro the online tab stays covered by the blocker and Util.showPro is
			// called, while the mine tab removes the blocker.
			if (!mIsPro) {
				mBlockerView.setVisibility(mViewTypeMine ? View.GONE : View.VISIBLE);
				if (!mViewTypeMine) {
					Util.showPro(ThemeManagerBase.this);
				}
			}

			onThemeUpdate(null);
		}
	};
	private final String PREFS_NAME = "ThemeManager";
	private final String PREFS_HOWTO_DISMISSED = "PREFS_HOWTO_DISMISSED_3";
	private boolean mIsPro = false;

	/**
	 * Views carry either a View tag (the overflow button, which opens that view's context menu) or
	 * a Theme tag (a grid cell); untagged clicks are ignored.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			final Object tag = v.getTag();
			if (tag == null) {
				return;
			}

			final boolean isClickFromOverflow = v.getId() == R.id.overflow;
			if (isClickFromOverflow) {
				if (tag instanceof View) {
					((View) tag).showContextMenu();
				}
			} else if (tag instanceof Theme) {
				final Theme theme = (Theme) v.getTag();
				if (mChooseThemesMode) {
	            	// We are choosing themes for randomization
					return;
				}
				if (mViewTypeMine) {
					// The "Current" entry is matched by title, so tapping it saves the current
					// settings as a new theme instead of applying anything.
					if ("Current".equals(theme.title)) {
						keepPressed();
					} else {
						boolean isProTheme = mThemeHelper.isProTheme(theme.file);
						if (!mIsPro && isProTheme) {
							Util.showPro(ThemeManagerBase.this);
						} else {
							setProfileAndExit(theme);
						}
					}
				} else {
					// An online theme is first kept in the saved list and then applied, so tapping
					// it both saves and uses it.
					mThemeLibrary.keepOnlineTheme(theme);
					setProfileAndExit(theme);
					Toast.makeText(ThemeManagerBase.this, "Theme saved and applied", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Does not reorder anything: order comes from the library's TreeSets copied in onThemeUpdate;
	 * this only posts an adapter refresh to the UI thread while holding the items lock.
	 */
	private void sort() {
		runOnUiThread(new Runnable() {
			public void run() {
				synchronized(items) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Writes, through exportLog, enum lines and then case blocks for each saved theme that is not
	 * a default and whose title does not start with "Theme "; the ids use getThemeVersion() * 100
	 * + index, for example version 2 at index 5 gives 205.
	 */
	protected void exportToLogs() {
		// First output the title list
		for (int i = 0; i < items.size(); i++) {
			Theme theme = items.get(i);
			if (!mThemeHelper.isDefaultTheme(theme) && !theme.getTitle().startsWith("Theme ")) {
				exportTitleToFile(theme, mThemeHelper.getThemeVersion() * 100 + i);
			}
		}

		// Next actually output the case statement
		for (int i = 0; i < items.size(); i++) {
			Theme theme = items.get(i);
			if (!mThemeHelper.isDefaultTheme(theme) && !theme.getTitle().startsWith("Theme ")) {
				exportToFile(theme);
			}
		}
	}

	/**
	 * Static reset to a built-in preset: it sets lockdown, removes every save-with-theme pref,
	 * lets the preset write its values, commits, then clears lockdown so consumers see the
	 * finished state.
	 */
	public static void applyTheme(Context context, IDefaultTheme defaultTheme, SharedPreferences prefs, JokoEnum.IJokoPref[] prefValues) {
		SharedPreferences.Editor sped = (prefs == null ? PreferenceManager.getDefaultSharedPreferences(context) : prefs).edit();
		// The ignore flag is committed true then false as two separate commits around setting
		// lockdown.
		sped.putBoolean("ignore", true).commit();

        sped.putBoolean("lockdown", true).commit();

		sped.putBoolean("ignore", false).commit();

		// Remove the prefs that are saved with themes
		for (JokoEnum.IJokoPref pref:prefValues) {
            if (pref.getSaveWithTheme()) {
                sped.remove(pref.getName());
            }
		}

		defaultTheme.applyFromPreset(sped);

        sped.commit();

		sped.putBoolean("lockdown", false).commit();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // info.position indexes items directly, so the menu matches the grid cell that was
	    // long-pressed.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		menu.setHeaderTitle("Theme Actions");

		int orderInt = 0;

		if (mViewTypeMine) {
			// Position 0 in the mine view is the "Current" entry, which gets only the header title
			// and no actions.
			if (info.position != 0) {
				final Theme theme = items.get(info.position);
				if (!theme.getIsDefault() && mThemeLibrary.getEnabled()) {
					String shareText = "Share theme online";
					if (!mThemeLibrary.getLoggedIn()) {
						shareText += " (requires sign in)";
					}
					menu.add(0, EXPORT_NEW_ID, orderInt++, shareText);
				}

				// Default themes can only be hidden, not deleted, so the label changes while the
				// same DELETE_ID is used.
				String s = theme.getIsDefault() ? "Hide default theme" : "Delete theme";
				menu.add(0, DELETE_ID, orderInt++, s);
				menu.add(0, REPLACE_ID, orderInt++, "Replace with current");
				menu.add(0, MENU_ID_REFRESH_THUMBNAIL, orderInt++, "Refresh thumbnail");

				if (!theme.getIsDefault()) {
					menu.add(0, EXPORT_ID, orderInt++, "Share theme (old style)");
				}
			}
		} else {
			menu.add(0, ID_ONLINE_SAVE_ONLY, orderInt++, "Save theme");
			menu.add(0, ID_ONLINE_USE_ONLY, orderInt++, "Use theme");
			menu.add(0, ID_ONLINE_COPY_THEME_LINK, orderInt++, "Copy theme link to clipboard");

			final Theme theme = items.get(info.position);
			// Delete is offered for an online theme only when the library reports it as the user's
			// own and online services are enabled.
			if (mThemeLibrary.isMyTheme(theme) && mThemeLibrary.getEnabled()) {
				menu.add(0, DELETE_ID, orderInt++, "Delete theme");
			}
		}
	}

	/**
	 * Rejects a blank name, any name containing "|", and any title already in items, which
	 * includes "Current"; only a name passing all three reaches createWithName.
	 */
	private void createCheckName() {
		String profileName = mNameEdit.getText().toString();
		if (profileName.length() == 0) {
			Toast.makeText(ThemeManagerBase.this, "Name must not be blank.", Toast.LENGTH_SHORT).show();
		} else {
			if (profileName.indexOf("|") != -1) {
				Toast.makeText(ThemeManagerBase.this, "Names may not contain |.", Toast.LENGTH_SHORT).show();
				return;
			}
			int numItems = items.size();
			for (int i = 0; i < numItems; i++) {
				Theme p = items.get(i);
				if (profileName.equals(p.title)) {
					Toast.makeText(ThemeManagerBase.this, "That name is already used.", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			createWithName(profileName);
		}
	}
	
	@Override
	public void onDestroy() {
		// The image loader is shut down and the pixel buffer released before super.onDestroy.
		adapter.imageLoader.shutdown();

		destroyPixelBuffer();

		super.onDestroy();
	}

	public void destroyPixelBuffer() {
		if (adapter != null) {
			adapter.destroyPixelBuffer();
		}
	}
	
	/**
	 * Holds the theme chosen by setProfileAndExit until the delayed mSetRunnable reads it.
	 */
	private Theme mCachedProfile;
	private final Handler mHandler = new Handler();
	
	/**
	 * The file name is "CPX" followed by the current time in milliseconds, so two themes saved in
	 * the same millisecond would share a file name; the title is what the user typed.
	 */
	private void createWithName(String title) {
		long currentTime = System.currentTimeMillis();
		String fileName = "CPX" + currentTime;

        mThemeLibrary.saveTheme(fileName, title, mPrefs, false);
	}

	/**
	 * Only when mIsPro is set: opens a name dialog prefilled with the library's next name and
	 * fully selected, so typing replaces it; otherwise Util.showPro is called.
	 */
	protected void keepPressed() {
		if (mIsPro) {
			String newName = mThemeLibrary.getNextThemeName();

			// Writing in name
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
			// The soft keyboard is forced visible once the field gains focus, so the name can be
			// edited without an extra tap.
			mNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});

			alert.show();
		} else {
			Util.showPro(ThemeManagerBase.this);
		}
	}

	/**
	 * Debounces applying: the pending runnable is removed before a new one is posted, so several
	 * taps within 500 ms apply only the last theme picked.
	 */
	public void setProfileAndExit(Theme profile) {
		mCachedProfile = profile;

		Toast.makeText(this, "Applying settings...", Toast.LENGTH_SHORT).show();
		mHandler.removeCallbacks(mSetRunnable);
		mHandler.postDelayed(mSetRunnable, 500);
	}

	private final Runnable mSetRunnable = new Runnable() {
		public void run() {
			setProfileAndExitImpl(mThemeHelper, ThemeManagerBase.this, mPrefs, mCachedProfile, false, false);
		}
	};

	/**
	 * A null activity means a background apply, as randomizeTheme does. Lockdown is then not set
	 * or cleared, and nothing is finished or toasted. Any exception is swallowed and logged; the
	 * lockdown is then cleared and the activity finishes with RESULT_CANCELED.
	 */
	public static void setProfileAndExitImpl(ThemeHelper themeHelper, Activity activity, SharedPreferences prefs, Theme profile, boolean keepColors, boolean randomTextures) {
		Logger.i("TAG", "### " + profile.title);
		boolean applied = false;
        try {
            boolean shouldCommit = activity != null;
            SharedPreferences.Editor medit = prefs.edit();
            if (shouldCommit) {
                medit.putBoolean("lockdown", true);
                medit.commit();
            }

            // Each save-with-theme pref is removed first so values missing from the theme do not
            // linger; with keepColors set, string-color prefs are left untouched.
            for (JokoEnum.IJokoPref pref:themeHelper.getPrefs()) {
                if (pref.getSaveWithTheme()) {
                    if (pref.getType() != JokoEnum.PREF_TYPE_STRING_COLOR || !keepColors) {
                        medit.remove(pref.getName());
                    }
                }
            }
            medit.commit();

            // An empty encode string means the theme lives in its own preference file; otherwise
            // the encoded string is the source.
            if (TextUtils.isEmpty(profile.encode)) {
                applyFromPrefFile(themeHelper, profile, keepColors, randomTextures, medit);
            } else {
                applyFromEncode(themeHelper, profile.encode, medit, keepColors);
            }

            // The edit time is written in the same commit as the theme values, before lockdown is
            // cleared.
            medit.putLong(PREF_LAST_EDIT_TIME, System.currentTimeMillis());

            medit.commit();

            if (shouldCommit) {
                medit.putBoolean("lockdown", false);
                medit.commit();
            }

            Util.setRecentThemeTitle(profile.title);
            applied = true;
        } catch (Exception e) {
            if (activity != null) {
                prefs.edit().putBoolean("lockdown", false).commit();
                Toast.makeText(activity, "Whoops.", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }

		if (activity != null) {
			// Exit to settings
			activity.setResult(applied ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			activity.finish();
		}
	}

	/**
	 * Copies each entry of the preference file named by profile.file into medit, skipping lockdown
	 * and ignore, and writes only values that differ from the pref's default.
	 */
	public static void applyFromPrefFile(ThemeHelper themeHelper, Theme profile, boolean keepColors, boolean randomTextures, SharedPreferences.Editor medit) {
		SharedPreferences sp = themeHelper.c.getSharedPreferences(profile.file, 0);
		Map<String, ?> prefMap = sp.getAll();
		Set<String> keys = prefMap.keySet();
		for (String key : keys) {
			if (key.equals("lockdown") || key.equals("ignore")) {
				continue;
			}

			Object pref = prefMap.get(key);

			JokoEnum.IJokoPref lgp;
			// Keys the helper cannot resolve, shown by getPref throwing, are written as true
			// whatever their stored value.
			try {
				lgp = themeHelper.getPref(key);
			} catch (Exception e) {
				// Prefs unknown to the theme helper are set to true
				try {
					medit.putBoolean(key, true);
				} catch (Exception e1) {
                }
				continue;
			}

			// Copy the pref
			if (pref instanceof Integer) {
				int val = (Integer) pref;
				if (val != lgp.getDefInt()) {
					medit.putInt(key, val);
				}
			} else if (pref instanceof String) {
                // With keepColors, string-color prefs are skipped here too, matching the earlier
                // removal step that left them in place.
                if (lgp.getType() == JokoEnum.PREF_TYPE_STRING_COLOR && keepColors) {
                    continue; // If prefs are set to keep existing colors, just continue over this
                }
                String val = (String) pref;
                Logger.w("TAG", key + ", " + val + ", " + lgp.getDefString());
                if (!val.equals(lgp.getDefString())) {
                    // A non-default string goes through themeHelper.handlePref together with
                    // randomTextures, and that result is what gets stored.
                    val = themeHelper.handlePref(lgp, val, randomTextures);
                    medit.putString(key, val);
                }
            } else if (pref instanceof Boolean) {
				boolean val = (Boolean) pref;
				Logger.w("TAG", key + ", " + val + ", " + lgp.getDefBool());
				if (val != lgp.getDefBool()) {
					medit.putBoolean(key, val);
				}
			} else {
				// Types other than Integer, String or Boolean are only logged and never copied.
				Logger.e("TAG", "** couldn't copy " + key + ": " + pref.toString() + " (" + pref.getClass().toString() + ")");
			}
		}
	}

	private final String EXPORT_TAG = "EXPORT";

    /**
     * Output theme title to be pasted into code for built in themes
     */
	public void exportTitleToFile(Theme theme, int i) {
		String themeName = theme.title;
		// The enum name upper-cases the title, turns spaces and apostrophes into underscores and
		// drops dots; "Dark Night's." becomes "DARK_NIGHT_S".
		String enumName = themeName.toUpperCase(Locale.US).replace(" ", "_").replace("'", "_").replace(".", "");

		// The id is zero-padded to 13 digits after "CPX", so i = 205 gives "CPX0000000000205".
		String themeId = String.format(Locale.US, "CPX%013d", i);

        exportLog(enumName + "(\"" + themeId + "\", \"" + themeName + "\", " + mThemeHelper.getThemeVersion() + "),");
	}

    /**
     * Output theme data to be pasted into code for built in themes
     */
	public void exportToFile(Theme theme) {
		String themeName = theme.title;
		String enumName = themeName.toUpperCase(Locale.US).replace(" ", "_").replace("'", "_").replace(".", "");

		exportLog(" // " + themeName);
		exportLog(" case " + enumName + ":");
		exportLog(" {");

		try {
			SharedPreferences sp = getSharedPreferences(theme.file, 0);
			Map<String, ?> prefMap = sp.getAll();
			Set<String> keys = prefMap.keySet();
			for (String key : keys) {
				if (key.equals("lockdown") || key.equals("ignore")) {
					continue;
				}

				Object pref = prefMap.get(key);

				JokoEnum.IJokoPref lgp;
				try {
					lgp = mThemeHelper.getPref(key);
				} catch (Exception e) {
					// Prefs unknown to the theme helper are only exported when true
					try {
						boolean val = (Boolean)pref;
						if (val) {
							exportLog(" sped.putBoolean(\"" + key + "\", true);");
						}
					} catch (Exception e1) {
                    }
					continue;
				}

				// Prefs not saved with themes are left out of the generated block, unlike
				// applyFromPrefFile, which copies every resolvable key.
				if (!lgp.getSaveWithTheme()) {
					continue;
				}

				boolean putBack = false;
				String className = "";

				Logger.e(EXPORT_TAG, "copying " + key + ": " + pref.toString() + " (" + pref.getClass().toString() + ")");

				if (pref instanceof Integer) {
					int val = (Integer)pref;
					Logger.w(EXPORT_TAG, key + ", " + val + ", " + lgp.getDefInt());
					if (val != lgp.getDefInt()) {
						putBack = true;
						className = "Int";
					}
				} else if (pref instanceof String) {
					String val = (String)pref;
					Logger.w(EXPORT_TAG, key + ", " + val + ", " + lgp.getDefString());
					if (!val.equals(lgp.getDefString())) {
						putBack = true;
						className = "String";
					}
				} else if (pref instanceof Boolean) {
					boolean val = (Boolean)pref;
					Logger.w(EXPORT_TAG, key + ", " + val + ", " + lgp.getDefBool());
					if (val != lgp.getDefBool()) {
						putBack = true;
						className = "Boolean";
					}
				} else {
					exportLog("couldn't copy " + key + ": " + pref.toString() + " (" + pref.getClass().toString() + ")");
				}

				if (putBack) {
					String strVal = pref.toString();
					if (pref instanceof String) {
						strVal = "\"" + strVal + "\"";
					}
					exportLog(" sped.put" + className + "(\"" + key + "\", " + strVal + ");");
				}
			}

			exportLog(" break;");
			exportLog(" }");
		} catch (Exception e) {
			Toast.makeText(this, "Whoops.", Toast.LENGTH_SHORT).show();
			Logger.e(EXPORT_TAG, "### Whoops", e);
		}
	}

	private void exportLog(String stuff) {
		Log.i(EXPORT_TAG, "### " + stuff);
	}

	/**
	 * Deletes the clicked theme, then saves the current settings under its old title; the new copy
	 * gets a new "CPX" file name from createWithName.
	 */
	public void replaceWithCurrent() {
		Theme prof = items.get(clickPosition);
		String profileName = prof.title;
		deleteSingleConfirm();
		createWithName(profileName);
	}

	/**
	 * Both this and replaceWithCurrent read clickPosition, which onContextItemSelected sets before
	 * any confirm dialog opens.
	 */
	public void deleteSingleConfirm() {
		Theme theme = items.get(clickPosition);
        mThemeLibrary.deleteTheme(theme, mViewTypeMine);
	}
	
	private int clickPosition = -1;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		clickPosition = -1;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		clickPosition = info.position;

		// In the mine view position 0 yields a null theme, since that entry is the "Current"
		// placeholder.
		Theme theme = mViewTypeMine && clickPosition == 0 ? null : items.get(clickPosition);

        switch (item.getItemId()) {
        	case APPLY_COLOR_ID:
				setProfileAndExit(theme);
        		return true;
        	case DELETE_ID:
        	{
				String title = theme.getIsDefault() ? "Hide" : "Delete";
				String s = theme.getIsDefault() ? "hide" : "delete";
				new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(title + " '" + theme.title + "'")
					.setMessage("Are you sure you want to " + s + " this theme?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteSingleConfirm();
						}
					})
					.setNegativeButton("No", null)
					.show();
        		return true;
        	}
        	case REPLACE_ID:
        	{
				new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Replace '" + theme.title + "'")
					.setMessage("Are you sure you want to replace this theme with the current settings?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							replaceWithCurrent();
						}
					})
					.setNegativeButton("No", null)
					.show();
        		return true;
        	}
        	case MENU_ID_REFRESH_THUMBNAIL:
        		adapter.refreshThumbnail(theme);
        		return true;
        	case EXPORT_ID:
        		ShareManager.shareTheme(ThemeManagerBase.this, theme, false);
        		return true;
        	case EXPORT_NEW_ID:
				// Sharing online needs a signed-in account; otherwise the sign-in dialog opens and
				// nothing is shared.
				if (mThemeLibrary.getLoggedIn()) {
					mThemeLibrary.shareTheme(theme, this);
				} else {
					showSignInDialog();
				}
        		return true;
        	case ID_ONLINE_SAVE_ONLY:
        		mThemeLibrary.keepOnlineTheme(theme);
				Toast.makeText(ThemeManagerBase.this, "Theme saved", Toast.LENGTH_SHORT).show();
        		return true;
        	case ID_ONLINE_USE_ONLY:
				setProfileAndExit(theme);
				Toast.makeText(ThemeManagerBase.this, "Theme applied", Toast.LENGTH_SHORT).show();
        		return true;
        	case ID_ONLINE_COPY_THEME_LINK:
        		ShareManager.shareTheme(this, theme, true);
        		return true;
        	default:
        		return super.onContextItemSelected(item);
        }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Choose mode offers only Select All and Select None; otherwise the pro-only items are
		// added and the community link is always present.
		if (!mChooseThemesMode) {
			if (mIsPro) {
				MenuItem signIn = menu.add(0, ID_SIGN_IN, 1, "Account");
				// setShowAsAction exists only from API level 11, hence the version guard.
				if (Build.VERSION.SDK_INT >= 11) {
					signIn.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				}
				menu.add(0, DELETE_ALL_ID, 3, "Delete all themes").setIcon(android.R.drawable.ic_menu_delete);
				menu.add(0, RESTORE_FACTORY_ID, 4, "Restore defaults").setIcon(android.R.drawable.ic_menu_add);

                menu.add(0, ID_IMPORT, 5, "Import theme");
				menu.add(0, ID_BACKUP_THEMES, 6, "Backup themes to file");
				menu.add(0, ID_RESTORE_THEMES, 7, "Restore themes from file");
			}

            menu.add(0, ID_COMMUNITY, 8, getCommunityName() + " Community");
		} else {
			menu.add(0, ID_SELECT_ALL, 5, "Select All");
			menu.add(0, ID_SELECT_NONE, 6, "Select None");
		}
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Unhandled ids return false without reaching the superclass.
		boolean ret = true;
		switch(item.getItemId()) {
		case DELETE_ALL_ID:
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Delete All Themes")
				.setMessage("Are you sure you want to delete all themes forever?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(ThemeManagerBase.this, "Deleting all...", Toast.LENGTH_SHORT).show();
						mThemeLibrary.deleteAllThemes();
					}
				})
				.setNegativeButton("No", null)
				.show();
			break;
		case RESTORE_FACTORY_ID:
			Toast.makeText(this, "Restoring defaults...", Toast.LENGTH_SHORT).show();
			mThemeLibrary.restoreDefaults();
			break;
        case ID_IMPORT:
            requestImportActivity();
            break;
        case ID_BACKUP_THEMES:
			Toast.makeText(this, "Backing up custom themes...", Toast.LENGTH_SHORT).show();
			mThemeLibrary.requestExportThemesToFile(getThemeBackupFile());
			break;
        case ID_RESTORE_THEMES:
			restoreThemes();
			break;
        case ID_COMMUNITY:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getCommunityLink()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case ID_SELECT_ALL:
			massSelect(true);
			break;
		case ID_SELECT_NONE:
			massSelect(false);
			break;
		case ID_SIGN_IN:
		{
			// With online services disabled, the library's message is shown, or a fixed fallback
			// when it is empty.
			if (mThemeLibrary.getEnabled()) {
				if (!mThemeLibrary.getLoggedIn()) {
					showSignInDialog();
				} else {
					showAccountDialog();
				}
			} else {
				String msg = mThemeLibrary.getDisabledMessage();
				if (TextUtils.isEmpty(msg)) {
					msg = "Online services are temporarily disabled";
				}
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
			break;
		}
		default:
			ret = false;
			break;
		}
        return ret;
    }

	private void showSignInDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.sign_in_layout, null);
		final EditText email = (EditText)dialoglayout.findViewById(R.id.sign_in_email);
		final EditText password = (EditText)dialoglayout.findViewById(R.id.sign_in_password);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Sign in with email");
		builder.setView(dialoglayout);
		builder.setCancelable(true);
		builder.setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The email is lowercased and trimmed before login; the password is passed exactly
				// as typed.
				String emailText = email.getText().toString().toLowerCase().trim();
				String passwordText = password.getText().toString();

				mThemeLibrary.login(emailText, passwordText);
			}
		});
		builder.setNeutralButton("Register", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				showRegisterDialog();
			}
		});

		builder.show();
	}

	private void showRegisterDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.register_layout, null);
		final EditText name = (EditText)dialoglayout.findViewById(R.id.sign_in_name);
		final EditText email = (EditText)dialoglayout.findViewById(R.id.sign_in_email);
		final EditText password = (EditText)dialoglayout.findViewById(R.id.sign_in_password);
		final EditText confirm = (EditText)dialoglayout.findViewById(R.id.sign_in_confirm);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Register with email");
		builder.setView(dialoglayout);
		builder.setCancelable(true);
		builder.setPositiveButton("Create Account", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String emailText = email.getText().toString().toLowerCase().trim();
				String passwordText = password.getText().toString();
				String confirmText = confirm.getText().toString();
				String nameText = name.getText().toString().trim();

				// Password and confirmation are both handed to createUser unchanged, so any match
				// check happens in the library.
				mThemeLibrary.createUser(emailText, passwordText, confirmText, nameText);
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	private void showAccountDialog() {
		String message = "You are signed in as '" + mThemeLibrary.getDisplayName() + " - " + mThemeLibrary.getEmail() + "'";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Account Information");
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton("Sign Out", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mThemeLibrary.logout();
			}
		});

		builder.show();
	}

	/**
	 * No backup files sets an error tip, a single file is imported at once, and several files open
	 * a chooser; a thrown lookup is treated like no files.
	 */
	private void restoreThemes() {
    	Logger.i(TAG, "IMP restoreThemes");
    	File[] list = null;
    	try {
    		list = getThemeRestoreFiles();
    	} catch (Exception ex) {
    	}

		if (list == null || list.length == 0) {
			setTipText("Error - couldn't find backup file at /sdcard/Download/" + mBackupName + "/backup_xxxx.txt");
		} else if (list.length == 1) {
    		File file = list[0];
    		Logger.i(TAG, "IMP    picked file " + file.getName());
			Toast.makeText(this, "Restoring from backup...", Toast.LENGTH_SHORT).show();
			mThemeLibrary.importThemes(file);
    	} else {
    		int length = list.length;

    		final String[] fileItems = new String[length];
    		for (int i = 0; i < length; i++) {
    			// Names are listed in reverse of the array order from listFiles, so the chooser
    			// maps a pick back to its File by comparing names, not indexes.
    			fileItems[i] = list[length-i-1].getName();
    		}
    		final File[] listf = list;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose backup");
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String pick = fileItems[which];
					for (int i = 0; i < length; i++) {
						File f = listf[i];
						if (pick.equals(f.getName())) {
							Toast.makeText(ThemeManagerBase.this, "Restoring from backup...", Toast.LENGTH_SHORT).show();
							mThemeLibrary.importThemes(f);
							break;
						}
					}
				}
			};
			builder.setItems(fileItems, listener);
			builder.setCancelable(true);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
    	}
	}

	@Override
	public void setTipText(String msg) {
		setTipTextImpl(msg);
	}

	private void setTipTextImpl(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean empty = TextUtils.isEmpty(msg);
				mTip.setVisibility(empty ? View.GONE : View.VISIBLE);

				// The tip text takes one color for messages starting with "Error", another for
				// "Notice", and a grey default; an empty message hides the bar.
				int frontColor = 0xFFaaaaaa;
				if (!empty && msg.startsWith("Error")) {
                    frontColor = 0xFFff6683;
				} else if (!empty && msg.startsWith("Notice")) {
                    frontColor = 0xFF33aaff;
				}
				mTip.setTextColor(frontColor);
				mTip.setText(msg);
			}
		});
	}
	
	/**
	 * Static, so it keeps rising for the whole process and keeps two backups made in the same
	 * second apart.
	 */
	private static int backupCount = 0;

	/**
	 * Builds Downloads/<mBackupName>/theme_backup_<yyyy-MM-dd_HH-mm-ss>_<count>.txt, creating the
	 * directory; any exception yields null.
	 */
	private File getThemeBackupFile() {
		File file = null;
		try {
				File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				File dir = new File(sdCard.getAbsolutePath() + "/" + mBackupName);
				dir.mkdirs();

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
				String suffix = sdf.format(new Date());
				String fileName = THEME_BACKUP_NAME + "_" + suffix + "_" + (++backupCount) + THEME_BACKUP_EXT;
				file = new File(dir, fileName);
		} catch (Exception ex) {
		}
		return file;
	}

	/**
	 * Returns null when the backup directory is missing or not a directory, otherwise whatever
	 * listFiles returns for the name filter.
	 */
	private File[] getThemeRestoreFiles() {
		Logger.w(TAG, "IMP getThemeRestoreFile");
		File[] files = null;
		File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File dir = new File(sdCard.getAbsolutePath() + "/" + mBackupName);

		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			Logger.i(TAG, "IMP   dir null or not exists!");
		} else {
			FilenameFilter fnf = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return (filename.contains(THEME_BACKUP_NAME) || filename.contains(THEME_BACKUP_NAME_OLD))
							&& filename.contains(THEME_BACKUP_EXT);
				}
			};
			files = dir.listFiles(fnf);
		}

		return files;
	}

    /**
     * The handled flag is written after the export request, so this automatic backup runs only
     * once for as long as the local prefs keep that key.
     */
    private void handleOneTimeBackup() {
		SharedPreferences prefsLocal = ThemeLibrary.getLocalPrefs(mThemeHelper.c);
		String handledPref = "THEME_SINGLE_BACKUP_HANDLED_2";
		if (!prefsLocal.contains(handledPref)) {
            mThemeLibrary.requestExportThemesToFile(getThemeBackupFile());
            prefsLocal.edit().putBoolean(handledPref, true).commit();
        }
    }

    /**
     * Static background path: it builds a fresh blacklist from local prefs, asks the library for a
     * random theme outside it, and applies it with a null activity; a null theme leaves prefs
     * untouched.
     */
    public static void randomizeTheme(ThemeHelper themeHelper, boolean keepColors, boolean randomTextures) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(themeHelper.c);
		SharedPreferences prefsLocal = ThemeLibrary.getLocalPrefs(themeHelper.c);
		HashSet<String> themeBlacklist = new HashSet<String>();
		loadBlacklist(prefsLocal, themeBlacklist);
		Theme theme = JokoApplication.getFireUtil().getRandomThemeProfile(themeBlacklist);
		if (theme != null) {
			setProfileAndExitImpl(themeHelper, null, prefs, theme, keepColors, randomTextures);
		}
	}

	public static void randomizeThemeMuzei(SharedPreferences destPrefs, RandomThemeRunnable rt, boolean randomColors, boolean randomTextures, boolean randomThemes, boolean keepThemeColors) {
		if (randomThemes) {
			ThemeHelper themeHelper = rt.getThemeHelper();
			// keepColors is passed as the negation of keepThemeColors, so keepThemeColors true
			// lets the random theme's own colors replace the current ones.
			randomizeTheme(themeHelper, !keepThemeColors, randomTextures);
		}
		IRandomizeActivity.doRandomizeMuzei(rt, randomColors, randomTextures);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The blacklist is saved only in choose mode as keys joined with ";", each followed by
		// one, so {a, b} is stored as "a;b;".
		if (mChooseThemesMode) {
			String blacklist = "";
	    	synchronized(mThemeBlacklist) {
	    		for (String s:mThemeBlacklist) {
	    			blacklist += (s + ";");
	    		}
	    	}
			SharedPreferences.Editor sped = ThemeLibrary.getLocalPrefs(this).edit();
			sped.putString(THEME_BLACKLIST, blacklist);
			sped.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mThemeLibrary.addThemeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mThemeLibrary.removeThemeListener(this);
	}

	/**
	 * Outside choose mode the blacklist set stays empty and is never saved.
	 */
	protected void loadBlacklistImpl() {
		if (!mChooseThemesMode) {
			return;
		}

		loadBlacklist(ThemeLibrary.getLocalPrefs(this), mThemeBlacklist);
	}

	private static final String THEME_BLACKLIST = "THEME_BLACKLIST2";

	/**
	 * Adds tokens to the given set without clearing it first; String.split drops the trailing
	 * empty token, so "a;b;" yields a and b.
	 */
	public static void loadBlacklist(SharedPreferences prefsLocal, HashSet<String> themeBlacklist) {
		String blacklist = prefsLocal.getString(THEME_BLACKLIST, "");
		if (!TextUtils.isEmpty(blacklist)) {
			String[] tokens = blacklist.split(";");
			if (tokens != null && tokens.length != 0) {
				synchronized(themeBlacklist) {
					for (String s:tokens) {
						themeBlacklist.add(s);
					}
				}
			}
		}
	}

	/**
	 * The blacklist lists excluded themes, so selecting all clears it and selecting none adds the
	 * key of every theme in items.
	 */
	private void massSelect(boolean all) {
		synchronized(mThemeBlacklist) {
			if (all) {
				mThemeBlacklist.clear();
			} else {
				for (Theme theme:items) {
					mThemeBlacklist.add(theme.getKey());
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Accepts text containing either prefix: the old prefix decodes the rest into prefs under
	 * lockdown, and the newer prefix passes the rest as a theme id to the library; only the old
	 * path returns a non-null SharedPreferences.
	 */
	public static SharedPreferences applyImportTheme(ThemeHelper themeHelper, String data, SharedPreferences prefs) {
		SharedPreferences preferences = null;

		String exportPrefix = ShareManager.getExportPrefix(themeHelper.c);
		String exportPrefixOld = ShareManager.getExportPrefixOld(themeHelper.c);

		if (data.indexOf(exportPrefixOld) != -1) {
			data = data.substring(data.indexOf(exportPrefixOld) + exportPrefixOld.length());
			SharedPreferences sp = prefs;
			if (sp == null) {
				sp = PreferenceManager.getDefaultSharedPreferences(themeHelper.c);
			}

			SharedPreferences.Editor medit = sp.edit();
			medit.putBoolean("lockdown", true);
			medit.commit();

			for (JokoEnum.IJokoPref pref:themeHelper.getPrefs()) {
				if (pref.getSaveWithTheme()) {
					medit.remove(pref.getName());
				}
			}

			try {
				Logger.i("IMPORT", " data " + data);
				// "%23" is turned back into "#" before decoding, so color values survive being
				// carried as links.
				applyFromEncode(themeHelper, data.replaceAll("%23", "#"), medit);
				if (themeHelper.c != null) {
					Toast.makeText(themeHelper.c, "Import successful!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				if (themeHelper.c != null) {
					Toast.makeText(themeHelper.c, "Import error", Toast.LENGTH_SHORT).show();
				}
				Logger.e("IMPORT", "Import error", e);
			}

			// Lockdown is cleared and the edit time set even when decoding threw, so prefs are
			// never left locked.
			medit.putLong(PREF_LAST_EDIT_TIME, System.currentTimeMillis());
			medit.putBoolean("lockdown", false);
			medit.commit();

			preferences = sp;
		} else if (data.indexOf(exportPrefix) != -1) {
            String themeId = data.substring(data.indexOf(exportPrefix) + exportPrefix.length());
            JokoApplication.getFireUtil().getTheme(themeId);
		} else {
			if (themeHelper.c != null) {
				Toast.makeText(themeHelper.c, "Import error", Toast.LENGTH_SHORT).show();
			}
			Logger.e("IMPORT", "Import error");
		}

		return preferences;
	}

    public static void applyFromEncode(ThemeHelper themeHelper, String data, SharedPreferences.Editor medit) {
        applyFromEncode(themeHelper, data, medit, false);
    }

	/**
	 * Splits on "*" into entries and each entry on "~" into name and value; the first non-empty
	 * entry is the version. For "3*a~1*b~true", 3 is the version, then a and b are written
	 * according to their pref types.
	 */
	public static void applyFromEncode(ThemeHelper themeHelper, String data, SharedPreferences.Editor medit, boolean keepColors) {
		Logger.i("IMPORT", "applyImportTheme " + data);
		String[] prefPairs = data.split("\\*");

		int version = -1;

		for (String prefPairString : prefPairs) {
			Logger.i("IMPORT", " prefPairString " + prefPairString);
			if (TextUtils.isEmpty(prefPairString)) {
				continue;
			}
			String[] prefPair = prefPairString.split("\\~");
			String prefName = prefPair[0];
			Logger.i("IMPORT", "   prefName " + prefName);
			// The first entry holds the encoding version
			if (version == -1) {
				version = Integer.parseInt(prefName);
				Logger.i("IMPORT", "     version " + version);
				continue;
			}

			String prefVal = prefPair[1];
			Logger.i("IMPORT", "   prefString " + prefVal);

			JokoEnum.IJokoPref pref = themeHelper.getPref(prefName);
			Logger.i("IMPORT", "   pref " + pref);

            // Prefs not saved with themes are ignored, and types outside the switch cases write
            // nothing.
            if (pref.getSaveWithTheme()) {
                if (pref.getType() == JokoEnum.PREF_TYPE_STRING_COLOR && keepColors) {
                    continue; // Don't import color prefs if keepColors == true
                } else {
                    switch (pref.getType()) {
                        case JokoEnum.PREF_TYPE_INT:
                        {
                            int val = Integer.parseInt(prefVal);
                            medit.putInt(pref.getName(), val);
                            break;
                        }
                        case JokoEnum.PREF_TYPE_STRING_LIST:
                        case JokoEnum.PREF_TYPE_STRING_COLOR:
                        case JokoEnum.PREF_TYPE_STRING:
                        {
                            medit.putString(pref.getName(), prefVal);
                            break;
                        }
                        case JokoEnum.PREF_TYPE_BOOL:
                        {
                            boolean val = Boolean.parseBoolean(prefVal);
                            medit.putBoolean(pref.getName(), val);
                            break;
                        }
                    }
                }
            }
		}
	}

	@Override
	public void onThemeUpdate(ArrayList<Theme> themes) {
		items.clear();
		if (mViewTypeMine) {
			if (!mChooseThemesMode) {
				items.add(mCurrentTheme);
			}
			TreeSet<Theme> ts = mThemeLibrary.getThemes();
			for (Theme theme : ts) {
				items.add(theme);
			}
		} else {
			TreeSet<Theme> ts = mThemeLibrary.getOnlineThemes();
			for (Theme theme : ts) {
				items.add(theme);
			}
		}
		sort();
	}

    @Override
    public void onThemeError(String errorMsg) {
        setTipText(errorMsg);
    }

    protected abstract String getBackupDir();

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result from a started activity triggers an adapter refresh; the request
        // code is not checked.
        if (resultCode == Activity.RESULT_OK) {
		    sort();
        }
    }
}

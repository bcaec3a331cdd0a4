/*
 * Lets the user tick which randomizable preferences to shuffle, then writes random values for the
 * ticked ones into the default shared preferences. The list comes from the subclass's
 * getPrefEnums. Its ticks are saved to a separate private preference file on pause, before each
 * randomize and on theme-row clicks, and are restored on resume. doRandomize runs on a worker
 * thread and reads those saved ticks, not the live list, so the ticks must be committed before it
 * starts. The static helpers need only a Context.
 */
package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public abstract class IRandomizeActivity extends BaseListActivity {

	private static final String TAG = "RandomizeActivity";

	protected SharedPreferences mPrefs = null;
	boolean isPro = false;
	SharedPreferences localPrefs;
	private ListView mList;
	private ArrayList<PrefHolder> mListItems;
	private boolean mListShown = true;
    private View mListPanel;

	/**
	 * Returns true only when the wallpaper is currently set. Otherwise it shows a toast and opens
	 * OpenActivity before returning false, and init then finishes this activity.
	 */
	static public boolean isRandomizeOK(Activity a, int stringTitleId) {
		boolean canRandomize = false;

		if (Util.isWallpaperSet(a)) {
			canRandomize = true;
		} else {
			String title = a.getString(R.string.title);
			Toast.makeText(a, title + " must be set as current wallpaper",
					Toast.LENGTH_SHORT).show();
			Intent helpIntent = new Intent(a, OpenActivity.class);
			a.startActivity(helpIntent);
		}

		return canRandomize;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	/**
	 * Builds the screen only when randomizing is allowed and reports whether it did. On false the
	 * activity finishes, and the list, its items and both preference fields stay unset.
	 */
	protected boolean init() {
		boolean isInitialized = false;

		if (isRandomizeOK(this, R.string.title)) {
			isInitialized = true;

			isPro = Util.isPro(this);

			mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			localPrefs = getLocalPrefs(this);

			setContentView(R.layout.randomize_layout);

			ImageButton mRandom = (ImageButton) findViewById(R.id.alpha_random_button);
			mRandom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performRandomize();
				}
			});

			mListPanel = findViewById(R.id.random_check_list);

			ImageButton mListToggle = (ImageButton) findViewById(R.id.alpha_camera_button);
            // Each press only flips this flag, so it must start from the layout's real state or
            // the first press would not change the panel.
            mListShown = (mListPanel.getVisibility() == View.VISIBLE);  //read the initial visibility of the list panel
			mListToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListShown = !mListShown;
					refreshListPanelVis();
				}
			});

	
            JokoEnum.IJokoPref[] prefEnums = getPrefEnums();

			mListItems = new ArrayList<PrefHolder>();
			int idCount = 0;
			// Only randomizable entries are listed, and idCount grows only when one is added, so
			// each holder's id equals its position in mListItems and in the list view.
			for (JokoEnum.IJokoPref pref : prefEnums) {
				if (pref.getRandomizable()) {
					mListItems.add(new PrefHolder(pref, idCount++));
				}
			}
	
			mList = getListView();
			mList.setOnItemClickListener(mClickListener);

			ArrayAdapter<PrefHolder> aa = new ArrayAdapter<PrefHolder>(this,
					android.R.layout.simple_list_item_multiple_choice,
					mListItems);
			mList.setAdapter(aa);
	
			mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		} else {
			finish();
		}

		return isInitialized;
	}

	protected void refreshListPanelVis() {
		mListPanel.setVisibility(mListShown ? View.VISIBLE : View.GONE);
	}

	static protected SharedPreferences getLocalPrefs(Context c) {
		return c.getSharedPreferences("LOCAL_RANDOM_PREFS", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPause() {
		super.onPause();

		commitListToPrefs();
	}

	/**
	 * Stores the row count under COUNT2 and each row's tick under its preference name. Looking up
	 * the checked array by id works because ids equal positions. commit writes synchronously, so
	 * the values are stored before this returns.
	 */
	protected void commitListToPrefs() {
		ListView list = getListView();
		SparseBooleanArray checkArray = list.getCheckedItemPositions();
		SharedPreferences.Editor sped = localPrefs.edit();
		int count = list.getCount();
		sped.putInt("COUNT2", count);
		for (int i = 0; i < count; ++i) {
			PrefHolder ph = mListItems.get(i);
			boolean isChecked = checkArray.get(ph.id);
			sped.putBoolean(ph.pref.getName(), isChecked);
		}
		sped.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// -1 means no ticks were ever saved, as on first launch or after the catch below has
			// cleared the file.
			int prevCount = localPrefs.getInt("COUNT2", -1);

			if (prevCount > -1) {

				// Set the list selections to the previous state
				for (int i = 0; i < prevCount; ++i) {
					// Loops to the saved count, so a COUNT2 larger than the current list makes get
					// throw and sends control to the catch.
					PrefHolder ph = mListItems.get(i);
					boolean def = ph.pref.isCheckedByDefault();
					boolean isChecked = localPrefs.getBoolean(ph.pref.getName(), def);
					mList.setItemChecked(i, isChecked);
				}
			} else {
				// first time running. If there are any values that should be
				// checked by default, check them.
				for (int i = 0; i < mListItems.size(); ++i) {
					PrefHolder ph = mListItems.get(i);
					JokoEnum.IJokoPref pref = ph.pref;
					if (pref.isCheckedByDefault()) {
						mList.setItemChecked(i, true);
					}
				}
			}
		} catch (Exception e) {
			// If this happens, just reset the shared prefs and remind the user
			// to try again.
			localPrefs.edit().clear().commit();
			Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public void performRandomize() {
		Toast.makeText(this, "Randomizing...", Toast.LENGTH_SHORT).show();

		// The base getRandomThemeRunnable returns null, which makes doRandomize skip its theme
		// step. Subclasses override it to supply one.
		final RandomThemeRunnable rt = getRandomThemeRunnable();
		// Saves the current ticks first, here on the UI thread that owns the list, so doRandomize
		// reads this screen's choices, not older ones.
		commitListToPrefs();

		Runnable r = new Runnable() {
			@Override
			public void run() {
				JokoEnum.IJokoPref[] prefEnums = getPrefEnums();

				doRandomize(IRandomizeActivity.this, prefEnums, rt);
			}
		};

		new Thread(r).start();
	}

    public RandomThemeRunnable getRandomThemeRunnable() {
        return null;
    }

	/**
	 * Only adds NEXT_REFRESH_TIME to the editor. With doCommit false the caller must commit, as
	 * doRandomize does right after.
	 */
	public static void setNextRefreshTime(SharedPreferences.Editor sped, long ms, boolean doCommit) {

		sped.putLong("NEXT_REFRESH_TIME", ms);

		if (doCommit) {
			sped.commit();
		}
	}
	
	public static long getNextRefreshTime(SharedPreferences sp) {
		return sp.getLong("NEXT_REFRESH_TIME", 0L);
	}

	/**
	 * A tick is read from the local file, falling back to the preference's default. The steps run
	 * in this order: set the rand_flag marker, seed default ticks, raise lockdown, run the
	 * optional theme step, write the values, then lift lockdown.
	 */
	public static void doRandomize(Context c, JokoEnum.IJokoPref[] prefEnums, RandomThemeRunnable rt) {
		
		SharedPreferences sp = c.getSharedPreferences("rand_flag", 0);
		sp.edit().putBoolean("NEED_PREF_RESET_AFTER_RAND", true).commit();

		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences localPrefs = getLocalPrefs(c);

		setDefaults(prefEnums, localPrefs);

		SharedPreferences.Editor sped = mPrefs.edit();
		sped.putBoolean("lockdown", true); // Locked until all random values are written
		sped.commit();


		String dashChar = "";

		boolean keepColors = false;
		// Only the first keep-colors preference is consulted. Its tick decides whether color
		// preferences are left unchanged below.
		for (JokoEnum.IJokoPref pref : prefEnums) {
			if (pref.isThemeKeepColors()) {
				keepColors = localPrefs.getBoolean(pref.getName(),
						pref.isCheckedByDefault());
				break;
			}
		}

		Random r = new Random();

		if (!(rt == null)) {
			// Only the first theme-randomize preference counts, and the loop stops there whether
			// it is ticked or not. A ticked one also sets the fade-in flag.
			for (JokoEnum.IJokoPref pref : prefEnums) {
				if (pref.isThemeRandomize()) {
					boolean selected = localPrefs.getBoolean(pref.getName(),
							pref.isCheckedByDefault());
					if (selected) {
                        rt.randomizeTheme(c, keepColors);
						setShouldFadeIn(c, true);
					}

					break;
				}
			}
		}

		for (JokoEnum.IJokoPref pref : prefEnums) {

			boolean selected = localPrefs.getBoolean(pref.getName(),
					pref.isCheckedByDefault());

			if (!selected) {
				Logger.e(TAG, pref.getName() + ": not checked, skipping");
				continue;
			}

			if (pref.getRandomizable()) {
				int type = pref.getType();
				int randVal;

				String name = pref.getName();

                // Theme preferences are handled above and never get values here. A type that
                // matches no branch is left as it was.
                if (!pref.isThemeRandomize() && !pref.isThemeKeepColors()) {
				    if (type == JokoEnum.PREF_TYPE_INT) {
					    // The range is inclusive: min 2 and max 5 give nextInt(4) + 2, so 2 to 5.
					    randVal = r.nextInt((pref.getMax() - pref.getMin()) + 1)
							+ pref.getMin();

					    Logger.i(TAG, pref.getName() + ": PREF_TYPE_INT");
					    Logger.w(TAG, "  " + randVal + " (" + pref.getMin() + " - "
							    + pref.getMax() + ")");

					    sped.putInt(name, randVal);
                    } else if (type == JokoEnum.PREF_TYPE_BOOL) {
					    boolean randBool = r.nextBoolean();

					    Logger.i(TAG, pref.getName() + ": PREF_TYPE_BOOL");
					    Logger.w(TAG, "  " + (randBool ? "On" : "Off"));

					    sped.putBoolean(name, randBool);
                    } else if (!keepColors
                            && type == JokoEnum.PREF_TYPE_STRING_COLOR) {


					    // This is skipped when keepColors is set, so the existing color stays. The
					    // format writes '#' and at least six lowercase hex digits, so 0xff8800
					    // becomes #ff8800.
					    randVal = IColorPreference.getRandomMaterialColor(r);

					    String hex = String.format(
							    dashChar + "#%06x", randVal);

					    Logger.i(TAG, pref.getName()
									    + ": PREF_TYPE_STRING_COLOR");
					    Logger.w(TAG, "  " + hex);

					    sped.putString(pref.getName(), hex);

                    } else if (type == JokoEnum.PREF_TYPE_STRING_LIST) {

					    try {

						    // Here the upper bound is exclusive: min 2 and max 5 give nextInt(3) +
						    // 2, so 2 to 4, stored as text. If max is not above min, nextInt
						    // throws, and the catch leaves the preference unchanged.
						    randVal = (r.nextInt(pref.getMax()
								    - pref.getMin()) + pref.getMin());

						    Logger.i(TAG, pref.getName()
									    + ": PREF_TYPE_STRING_LIST");
						    Logger.w(TAG,
								    "  " + randVal + " (" + pref.getMin() + " - "
										    + pref.getMax() + ")");

						    sped.putString(name, randVal + "");

					    } catch (Exception e) {

						    e.printStackTrace();
					    }
                    } else if (type == JokoEnum.PREF_TYPE_IMAGE_LOCATION) {

					    // The current path comes from the default prefs. A sibling picture
					    // replaces it, or the same path is stored when none is found.
					    String picName = mPrefs.getString(pref.getName(), "");
					    sped.putString(pref.getName(), randomizePic(picName));

                    }
				}
			}
		}

		setNextRefreshTime(sped, 0, false);
		sped.commit();

		// The sleep separates the commit of the values from the commit that lifts lockdown.
		SystemClock.sleep(100);
		sped.putBoolean("lockdown", false);
		sped.commit();
	}

	/**
	 * Runs only while COUNT2 is absent, so ticks the user has saved are never overwritten. It
	 * writes true for each default-checked preference and nothing for the rest.
	 */
	static protected void setDefaults(final JokoEnum.IJokoPref[] enums, final SharedPreferences localPrefs) {
		int count = localPrefs.getInt("COUNT2", -1);
		if (count == -1) {

			SharedPreferences.Editor sped = localPrefs.edit();

			for (JokoEnum.IJokoPref pref : enums) {
				if (pref.isCheckedByDefault()) {
					sped.putBoolean(pref.getName(), true);
				}
			}

			sped.commit();
		}
	}

    protected JokoEnum.IJokoPref[] getPrefEnums() {
        return null;
    }

	static private final String[] picExts = { "jpg", "jpeg", "png", "gif" };

	/**
	 * Returns a random picture file from the same folder with a different name, or currentPic
	 * unchanged when the file is missing, has no sibling, or ten draws find no match. The
	 * extension check is a lowercase suffix match.
	 */
	private static String randomizePic(String currentPic) {
		String picName = currentPic;
		File newPic = null;

		Random r = new Random();

		try {
			File currentPicFile = new File(currentPic);
			if (currentPicFile.exists()) {
				File parent = currentPicFile.getParentFile();
				// If listFiles returns null, the length check throws and the catch returns
				// currentPic unchanged.
				File[] siblings = parent.listFiles();

				if (siblings.length > 1) {
					// Makes at most ten random draws. A draw is rejected when it is the current
					// file or has no listed extension, for example notes.txt, so a folder with no
					// other picture returns currentPic.
					for (int i = 0; i < 10; ++i) {
						File cand = siblings[r.nextInt(siblings.length)];
						String candName = cand.getName();
						if (!candName.equals(currentPicFile.getName())) {

							String fn = cand.getName().toLowerCase();
							for (String ext : picExts) {
								if (fn.endsWith(ext)) {
									newPic = cand;
									break;
								}
							}
							if (newPic != null)
								break;
						}
					}

					if (newPic != null && newPic.exists()) {
						picName = newPic.getAbsolutePath();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return picName;
	}

	private class PrefHolder {
		JokoEnum.IJokoPref pref;
		int id;

		public PrefHolder(JokoEnum.IJokoPref pref, int id) {
			super();
			this.pref = pref;
			this.id = id;
		}

		public String toString() {
			return pref.getDisplayName();
		}
	}

	private static final String SHOULD_FADE_IN = "SHOULD_FADE_IN";

	/**
	 * Read-and-clear: returns true once after a theme randomize, then resets the flag so later
	 * calls return false until it is set again.
	 */
	public static boolean shouldFadeIn(Context c) {
		SharedPreferences local = getLocalPrefs(c);
		boolean shouldFadeIn = local.getBoolean(SHOULD_FADE_IN, false);
		if (shouldFadeIn) {
			setShouldFadeIn(local, false);
		}
		return shouldFadeIn;
	}

	private static void setShouldFadeIn(SharedPreferences local, boolean set) {
		local.edit().putBoolean(SHOULD_FADE_IN, set).commit();
	}

	public static void setShouldFadeIn(Context c, boolean set) {
		SharedPreferences local = getLocalPrefs(c);
		setShouldFadeIn(local, set);
	}

	/**
	 * A click on a keep-colors or theme-randomize row commits every tick at once. Other rows are
	 * saved only on pause or before a randomize.
	 */
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PrefHolder ph = mListItems.get(position);
			if (ph.pref.isThemeKeepColors() || ph.pref.isThemeRandomize()) {
				commitListToPrefs();
			}
		}
	};
}

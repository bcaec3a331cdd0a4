package com.allarix.wp.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.EditText;
import com.allarix.wp.lib.gl.BaseListActivity;
import com.allarix.wp.lib.gl.ColorProfile2;
import com.allarix.wp.lib.gl.LazyAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class ThemeManager extends BaseListActivity implements AdapterView.OnItemClickListener {
	private static final String THEME_LIST_PREF_NAME = "ProfileActivity2";
		
	/**
	 * Menu item ids are offsets from Menu.FIRST and must stay distinct from one another.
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
	
	private EditText mNameEdit;
	private ColorProfile2 mCachedProfile;
	
	private static final String KEY_THEME_VERSION = "KEY_THEME_VERSION";
	private static final int THEME_VERSION = 21;
	
	public static final String SHARED_PREFS_USE_BACKGROUND = "SHARED_PREFS_USE_BACKGROUND";
	public static final String SHARED_PREFS_FORCE_BACKGROUND= "SHARED_PREFS_FORCE_BACKGROUND";
	
	public static final String PREF_LAST_EDIT_TIME = "PREF_LAST_EDIT_TIME";

	
	private SharedPreferences mPrefs = null;
	private SharedPreferences mActivityPrefs = null;
	
	LazyAdapter adapter;
	
	
	
	private final String PREFS_NAME = "ThemeManager";
	private final String PREFS_HOWTO_DISMISSED =  "PREFS_HOWTO_DISMISSED";

	private boolean mIsPro = false;
	
	ArrayList<ColorProfile2> items;
	ColorProfile2 mainProfile;
	
	public static final int INTENT_PROFILE_MANAGER_2_ID_START=3;
	

	public static SharedPreferences getThemeListPrefs(final Context c) {
		return c.getSharedPreferences(THEME_LIST_PREF_NAME, MODE_PRIVATE );
	}
	
	
	/**
	 * This Handler binds to the looper of the thread that constructs the activity.
	 */
	private final Handler mHandler = new Handler();

	
	public static ColorProfile2 getRandomThemeProfile(final Context c) {
		ColorProfile2 ret = null;

		// Any failure while reading the prefs or building the profile is logged and yields null.
		try {
			final SharedPreferences p = getThemeListPrefs(c);
			final Map<String, ?> allMap = p.getAll();
			
			final Random r = new Random();
			
			// This counts every entry in the file, including keys without "CPX", so the pick is
			// not uniform over themes alone.
			final int len = allMap.size();
			
			if(len == 0) {
				return null;
			}
			
			final int target = r.nextInt(len);
			
			// once the random index is reached, the first following theme key is taken
			int index = 0;
			for (final String next: allMap.keySet()) {
				if(index == target) {

					// Keys without "CPX" are skipped while index stays at target, so the next
					// matching key wins; if none follows, null is returned.
					if(next.indexOf("CPX")!=-1) {
						
						final Object o = allMap.get(next);
						// The stored value is passed to ColorProfile2 as text, whatever type it
						// was saved as.
						final String s = o.toString();
						
						ret = new ColorProfile2(next, s.toString());
						break;
					}
				} else {
					index++;
				}
			}
		} catch (Exception e) {
			Log.e("TEST", "uhhhhh", e);
		}
		
		return ret;
	}
	
	
	
	/**
	 * mCachedProfile is read when the runnable runs, not when it is posted.
	 */
	private final Runnable mSetRunnable = new Runnable() {
		public void run() {
			setProfileAndExitImpl(ThemeManager.this, ThemeManager.this, mPrefs, mCachedProfile, false);
			
		}
	};
	
	private final String EXPORT_TAG = "EXPORT";
	
	private int clickPosition = -1;

	int maxProfileIndex = 0;
}

/*
 * Keeps the app's theme collection and coordinates four ThemeList stores (private, default, hidden
 * and shared). In pro builds each store is bound to a child of "themes2" in a Firebase database;
 * otherwise each store gets a null reference. The constructor prepares prefs, the executor and the
 * offline Firebase root, and init() must run next to build and start the lists, migrate old saved
 * themes, restore the name counter and attach the connection and global listeners. The lists
 * report changes back through onThemeUpdate, which rebuilds mThemes and schedules one delayed
 * broadcast to the registered listeners. Tip text and errors reach the same listeners, and backup,
 * import, delete-all and restore-defaults run on the executor by numeric task id.
 */
package com.allarix.wp.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.firebase.client.AuthData;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.R;
import com.allarix.wp.lib.gl.ShareManager;
import com.allarix.wp.lib.gl.Theme;
import com.allarix.wp.lib.gl.Util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Passes itself to every list as the callback, so list changes arrive in onThemeUpdate and list
 * messages arrive in setTipText.
 */
public class ThemeLibrary implements ThemeListener {
	private static final String TAG = ThemeLibrary.class.getSimpleName();

	private static final String PROJECT_ID_prod = "your-project-id";
	private static final String PROJECT_ID_dev = "your-dev-project-id";
	/**
	 * Chooses which of the two ids forms the database host in the constructor; only pro builds use
	 * it.
	 */
	private static final String PROJECT_ID = PROJECT_ID_prod;
	/**
	 * Separates file name, title and encoded theme in each backup line. Import escapes it with a
	 * backslash because split takes a regex, and a bare "|" would split between every character.
	 */
	private static final String EXPORT_DELIM = "|";

	private Context mContext;
	/**
	 * Root database reference; it stays null unless the build is pro.
	 */
	Firebase ref;


	private String mBackupName;

	/**
	 * Stores the saved login under PREF_USER; this is a different file from mPrefsLocal.
	 */
	SharedPreferences localPrefs = null;

	private ScheduledExecutorService mExec;

	/**
	 * Set by the global listener; while it is false, requestLogin does nothing and setTipText
	 * replaces every message with mDisableMessage.
	 */
	private boolean mEnableWrites = true;
	private String mDisableMessage;
	private boolean mPro = false;

	private static final String PREF_USER = "PREF_USER_2";

	public static final String PREFIX_PROFILE_NAME = "Theme #";

	/**
	 * Holds the same helper as themeHelper; both fields are assigned from the one constructor
	 * argument.
	 */
	private ThemeHelper mThemeHelper;
	private ThemeHelper themeHelper;

    private User mUser;
    private String mPassword;

    private ArrayList<ThemeList> lists;
	private PrivateThemeList privateThemes;

	private DefaultThemeList defaultThemes;
	private HiddenDefaultList hiddenThemes;
	private SharedThemeList sharedThemes;

	/**
	 * Maps theme key to each visible theme. Code that copies or rebuilds it synchronizes on the
	 * map itself.
	 */
	HashMap<String, Theme> mThemes = new HashMap<String, Theme>();
	/**
	 * Copy-on-write, so broadcasts can iterate while listeners are added or removed from other
	 * threads, such as the executor's.
	 */
	CopyOnWriteArrayList<ThemeListener> themeListeners = new CopyOnWriteArrayList<ThemeListener>();
	/**
	 * Non-null while a broadcast is pending; onThemeUpdate schedules only when this is null, so a
	 * burst of updates within one second yields a single broadcast.
	 */
	private volatile ScheduledFuture<?> delayedBroadcast;
	
	Runnable broadcastTask = new Runnable() {
		@Override
		public void run() {
			// Cleared before broadcasting, so an update that arrives during the broadcast
			// schedules a new one instead of being dropped.
			delayedBroadcast = null;
			broadcastThemeUpdate();
		}
	};
	private SharedPreferences mPrefsLocal = null;

	/**
	 * Uses natural ordering, since no comparator is given; it is filled by handleThemeTransfer and
	 * preferred by exportThemesToFile whenever it is non-empty.
	 */
	TreeSet<Theme> themesFromTransfer = new TreeSet<Theme>();

	/**
	 * Highest N found in titles of the form "Theme #N". For example, with "Theme #3" and "Theme
	 * #7" it holds 7, and the next generated name is "Theme #8".
	 */
	private int maxThemeIndex = 0;

    /**
     * Creates the Firebase root only for pro builds and then goes offline, so no connection is
     * made until addThemeListener sees its first listener. The pool of three threads runs both the
     * delayed broadcast and the numbered tasks.
     */
    public ThemeLibrary(Context context, ThemeHelper themeHelper) {
		mContext = context;
        mPrefsLocal = getLocalPrefs(mContext);

		mPro = Util.isPro(context);
		this.themeHelper = themeHelper;

		if (mPro) {
			ref = new Firebase("https://" + PROJECT_ID + ".firebaseio.com/");
		}

        mThemeHelper = themeHelper;
		localPrefs = context.getSharedPreferences("LOCAL_PREFS", 0);

		mExec = Executors.newScheduledThreadPool(3);
		mBackupName = context.getString(R.string.BackupDir);

        if (mPro) {
			Firebase.goOffline();
			Logger.w(TAG, "FRB Initial state update, going offline");
        }
	}


	/**
	 * Order matters here: handleThemeTransfer saves into privateThemes, and restoreMaxThemeIndex
	 * reads privateThemes' list, so both must run after the lists are built and started. When not
	 * pro, every child stays null and the lists are built without a database node.
	 */
	public void init() {
		Firebase privChild = null, defaultChild = null, hiddenChild = null, sharedChild = null;
		if (mPro) {
			// Setup our Firebase instance
			Firebase themesRef = ref.child("themes2");
			privChild = themesRef.child("private");
			defaultChild = themesRef.child("default");
			hiddenChild = themesRef.child("hidden");
			sharedChild = themesRef.child("shared");
		}

		privateThemes = new PrivateThemeList(mContext, privChild, this);
		defaultThemes = new DefaultThemeList(mContext, defaultChild, this, themeHelper);
		hiddenThemes = new HiddenDefaultList(mContext, hiddenChild, this);
		sharedThemes = new SharedThemeList(mContext, sharedChild, this);

		lists = new ArrayList<ThemeList>();
		lists.add(privateThemes);
		lists.add(defaultThemes);
		lists.add(hiddenThemes);
		lists.add(sharedThemes);

		for (ThemeList list : lists) {
			list.start();
		}

		handleThemeTransfer();
		restoreMaxThemeIndex();

        setupConnectedListener();
        if (mPro) {
			setupGlobalListener();
        }
	}

	/**
	 * On each change of the "global" node, it first resets to enabled, then disables writes if the
	 * installed versionCode is below version/required (for example, required 40 with installed
	 * 38), using version/message or a default text. Otherwise it disables writes if maintain is
	 * true; the version rule wins when both apply. An exception thrown before the reset leaves the
	 * previous state in place. It then pushes the state to every list and listener, and tries the
	 * stored login only when writes are enabled.
	 */
	private void setupGlobalListener() {
		ref.child("global").addValueEventListener(new ValueEventListener () {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				try {
					Logger.i("TEST", "setupGlobalListener" + snapshot);

					Boolean maintain = snapshot.child("maintain").getValue(Boolean.class);
					String message = snapshot.child("version").child("message").getValue(String.class);
					Integer required = snapshot.child("version").child("required").getValue(Integer.class);

					Logger.i("TEST", "  maintain " + maintain);
					Logger.i("TEST", "   message " + message);
					Logger.i("TEST", "   required " + required);

					PackageManager manager = mContext.getPackageManager();
					PackageInfo pInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
					int version = pInfo.versionCode;

					mEnableWrites = true;
					mDisableMessage = null;

					if (required != null && version < required) {
						mEnableWrites = false;
						mDisableMessage = message != null ? message : "Please upgrade to the latest version";
						mDisableMessage = "Notice: " + mDisableMessage;
					} else if (maintain != null && maintain) {
						mEnableWrites = false;
						mDisableMessage = "Online features are temporarily out of service";
						mDisableMessage = "Notice: " + mDisableMessage;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				for (ThemeList list : lists) {
					list.setEnabled(mEnableWrites);
				}
				ThemeLibrary.this.setTipText(mDisableMessage);

				if (mEnableWrites) {
					loginFromScratch();
				}
			}

			@Override
			public void onCancelled(FirebaseError error) {
				broadcastThemeError("Initializing...", error);
			}
		});
	}

	/**
	 * Requires init to have built the lists. shutdownNow also interrupts a pending delayed
	 * broadcast and any queued task.
	 */
	public void shutdown() {
		for (ThemeList list : lists) {
			list.shutdown();
		}
		mExec.shutdownNow();
	}


	/**
	 * The stored value has the form "email;password", as written by storeUser. A value without a
	 * ';' throws on split[1], which is caught and logged. Passing a null name makes requestLogin
	 * fetch the display name through getUser.
	 */
	private void loginFromScratch() {
	    if (!getLoggedIn() && mPro) {
		    String userFromPref = localPrefs.getString(PREF_USER, null);
			if (!TextUtils.isEmpty(userFromPref)) {
				try {
					String[] split = userFromPref.split(";");
					requestLogin(split[0], split[1], null);
				} catch (Exception e) {
					Logger.e("Theme", "Couldn't parse stored user", e);
				}
			}
		}
	}


	public void getTheme(String themeName) {
		// online themes
		sharedThemes.getTheme(themeName, privateThemes);
	}

    /**
     * A null user writes null, which the SharedPreferences editor treats as removing the key;
     * commit writes synchronously.
     */
    private void storeUser() {
	    String userToPref = null;
	    if (mUser != null) {
		    userToPref = mUser.email + ";" + mPassword;
	    }
        localPrefs.edit().putString(PREF_USER, userToPref).commit();
    }


	/**
	 * The new listener immediately gets an update and, while writes are disabled, the notice.
	 * Because oldCount is read before adding, the database goes online only on the change from
	 * zero listeners to one.
	 */
	public void addThemeListener(ThemeListener listener) {
		int oldCount = themeListeners.size();
		themeListeners.add(listener);
		broadcastThemeUpdate(listener);

		if (!mEnableWrites) {
			setTipText(mDisableMessage);
		}

		// first listener, going online
		if (oldCount == 0 && mPro) {
			Firebase.goOnline();
			Logger.w(TAG, "FRB Have listeners, going online");
		}
	}

	/**
	 * Goes offline each time the count is zero after a removal, including removal of a listener
	 * that was never added.
	 */
	public void removeThemeListener(ThemeListener listener) {
		themeListeners.remove(listener);
		int newCount = themeListeners.size();
		if (newCount == 0 && mPro) {
			Firebase.goOffline();
			Logger.w(TAG, "FRB No listeners, going offline");
		}
	}


	/**
	 * Sends null instead of a list; listeners are expected to fetch a copy through getThemes.
	 */
	private void broadcastThemeUpdate(ThemeListener listener) {
		if (listener != null) {
			listener.onThemeUpdate(null);
		}
	}


	private void broadcastThemeError(ThemeListener listener, String error) {
		if (listener != null) {
			listener.onThemeError(error);
		}
	}

	/**
	 * Returns a sorted copy made under the map lock, so callers can iterate without holding it.
	 * Themes that the comparator ranks equal collapse into one entry.
	 */
	public TreeSet<Theme> getThemes() {
		TreeSet<Theme> result = new TreeSet<Theme>(Theme.sColorProfileComparator);
		synchronized (mThemes) {
			for (Theme profile : mThemes.values()) {
				result.add(profile);
			}
		}
		SystemClock.sleep(2);
		return result;
	}

	public TreeSet<Theme> getOnlineThemes() {
		TreeSet<Theme> result = new TreeSet<Theme>(Theme.sColorProfileComparatorTime);

		// Locks on the shared list object itself, not on mThemes.
		synchronized (sharedThemes) {
			ArrayList<Theme> source = sharedThemes.getList();
			for (Theme profile : source) {
				result.add(profile);
			}
		}
		return result;
	}

	private void broadcastThemeUpdate() {
		for (ThemeListener listener : themeListeners) {
			broadcastThemeUpdate(listener);
		}
	}

	private void broadcastThemeError(String erroMsg) {
		Logger.e(TAG, "FRB Error: " + erroMsg);
		for (ThemeListener listener : themeListeners) {
			broadcastThemeError(listener, erroMsg);
		}
	}

	/**
	 * Default themes are hidden rather than deleted, whatever the value of priv; for other themes,
	 * priv picks the private or the shared store.
	 */
	public void deleteTheme(Theme cp, boolean priv) {
		if (cp.isDefault) {
			hiddenThemes.hideTheme(cp);
		} else if (priv) {
			privateThemes.deleteTheme(cp);
		} else {
			sharedThemes.deleteTheme(cp);
		}
	}

	public void deleteAllThemes() {
		performSynchTask(4);
	}

	/**
	 * A non-empty name comes from account creation, so the user record is written straight away.
	 * Otherwise the record is read from the database to recover the display name before switching
	 * users.
	 */
	private void requestLogin(final String email, final String password, final String name) {
		if (!mEnableWrites || !mPro) {
			return;
		}
		setTipText("Signing in...");
		ref.authWithPassword(email, password, new Firebase.AuthResultHandler() {
			@Override
			public void onAuthenticated(AuthData authData) {
				if (!TextUtils.isEmpty(name)) {
					handleUserSwitch(authData, email, password, name);
				} else {
					getUser(authData, password);
				}

				setTipText(null);
			}

			@Override
			public void onAuthenticationError(FirebaseError firebaseError) {
				Logger.i(TAG, "Error logging in user account: " + firebaseError.getMessage());
				broadcastThemeError("Request login", firebaseError);
			}
		});
	}

	/**
	 * Reads users/<uid> once; a missing record is reported as an error and no user is set.
	 */
	private void getUser(final AuthData authData, final String password) {
		if (!mPro) {
			return;
		}
		String uid = authData.getUid();
		final Firebase userRef = ref.child("users").child(uid);
		userRef.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				User user = snapshot.getValue(User.class);
				if (user == null) {
					broadcastThemeError("Get user", "invalid user returned");
					return;
				}
				handleUserSwitch(authData, user.email, password, user.displayName);
			}

			@Override
			public void onCancelled(FirebaseError error) {
				broadcastThemeError("Get user", error);
			}
		});
	}

	/**
	 * Reports reason "code:message", or "?" when there is no error. For example, ("Get user",
	 * "invalid user returned") becomes "Error: Get user (invalid user returned)".
	 */
	public void broadcastThemeError(String error, FirebaseError err) {
		String reason = "?";
		if (err != null) {
			reason = err.getCode() + ":" + err.getMessage();
		}
		broadcastThemeError(error, reason);
	}

	public void broadcastThemeError(String error, String reason) {
		String errorMsg = "Error: " + error + " (" + reason + ")";
		broadcastThemeError(errorMsg);
	}

	/**
	 * Clears the user first, so null authData works as a logout. On login it writes the user
	 * object under users/<uid>, then saves or erases the stored login and hands the new user, or
	 * null, to every list.
	 */
	private void handleUserSwitch(AuthData authData, String email, String password, String name) {
		if (!mPro) {
			return;
		}

		mUser = null;
        mPassword = null;
        if (authData != null) {
            Logger.i(TAG, "User ID: " + authData.getUid() + ", Provider: " + authData.getProvider());
            mUser = new User(email, password, authData, name);
            mPassword = password;
            ref.child("users").child(mUser.uid).setValue(mUser);
        }

        storeUser();

        for (ThemeList list : lists) {
            list.setAuthData(mUser);
        }
    }

	/**
	 * Default themes come back unchanged and are not stored; any other theme is saved by the
	 * private list, and the value that list returns is passed back.
	 */
	public Theme saveTheme(Theme profile) {
		return profile.isDefault ? profile : privateThemes.saveTheme(profile);
	}

	/**
	 * Opens the share UI through ShareManager when the theme is already in the shared list, and
	 * asks the shared list to upload it otherwise.
	 */
	public void shareTheme(Theme theme, Activity act) {
		if (theme.isDefault) {
			return;
		}

		boolean alreadyShared = sharedThemes.contains(theme);

		if (alreadyShared) {
			ShareManager.shareTheme(act, theme, true);
		} else {
			sharedThemes.shareTheme(theme, act);
		}
	}

	public void restoreDefaults() {
		performSynchTask(5);
	}

	/**
	 * Ignores the list argument and rebuilds the map from the private themes, skipping those
	 * marked deleted, and from the default themes, skipping hidden ones. Defaults are added
	 * second, so a default with the same key replaces a private theme. Shared themes are not
	 * included. The null checks cover callbacks that arrive while init is still building the
	 * lists.
	 */
	@Override
	public void onThemeUpdate(ArrayList<Theme> list) {
		synchronized (mThemes) {
			mThemes.clear();

			if (privateThemes != null) {
				for (Theme theme : privateThemes.getList()) {
					if (!theme.deleted) {
			            mThemes.put(theme.getKey(), theme);
			        }
				}
			}
			if (defaultThemes != null) {
				for (Theme theme : defaultThemes.getList()) {
		    		if (!hiddenThemes.shouldIgnore(theme)) {
		    			mThemes.put(theme.getKey(), theme);
		    		}
				}
			}
		}
		SystemClock.sleep(2);
		if (delayedBroadcast == null) {
			delayedBroadcast = mExec.schedule(broadcastTask, 1000, TimeUnit.MILLISECONDS);
		}
	}

	@Override
	public void onThemeError(String errorMsg) {
	}

	/**
	 * Does nothing when not pro or when a user is already set.
	 */
	public void login(String email, String password) {
	    if (mPro) {
	    	if (!getLoggedIn()) {
	    		requestLogin(email, password, null);
	    	}
		}
	}

	/**
	 * Static, so every instance remembers the last pick and does not return the same theme twice
	 * in a row.
	 */
	private static String mLastRandomThemeName = null;
	/**
	 * Draws one random index among the themes whose keys are not in themesInUse and checks only
	 * that candidate. For example, with 5 candidates and a draw of 2, the third in iteration order
	 * is tested. If it repeats the last pick, has no "CPX" in its file, or is pro-only on a
	 * non-pro install, the result is null with no retry.
	 */
	public Theme getRandomThemeProfile(HashSet<String> themesInUse) {
		Theme result = null;
		boolean isPro = Util.isPro(mThemeHelper.c);
		try {
			Random rand = new Random();
			int len = mThemes.size();
			if (len == 0) {
				return result;
			}
	
			ArrayList<Theme> blah = new ArrayList<Theme>();
			synchronized (mThemes) {
				for (Theme profile : mThemes.values()) {
					if (!themesInUse.contains(profile.getKey())) {
						blah.add(profile);
					}
				}
			}
			
			len = blah.size();
			if (len == 0) {
				return result;
			}
			
			int value = rand.nextInt(len);
			int i = 0;
			for (Theme profile : blah) {
				if (i != value) {
					i++;
					continue;
				}
				String key = profile.getKey();
				if (!TextUtils.equals(key, mLastRandomThemeName) && profile.getFile().indexOf("CPX") != -1) {
					if (isPro || !mThemeHelper.isProTheme(key)) {
						result = profile;
						mLastRandomThemeName = key;
						break;
					}
				}
			}
		} catch (Exception e) {
			Logger.e("TEST", "uhhhhh", e);
		}
		return result;
	}

	/**
	 * Static, so other code can open the same "THEME_PREFS_LOCAL" file without an instance.
	 */
	public static SharedPreferences getLocalPrefs(Context context) {
		return context.getSharedPreferences("THEME_PREFS_LOCAL", 0);
	}

	/**
	 * Compares the name against each visible theme's file field; an empty name counts as not
	 * unique.
	 */
	public boolean themeIsUnique(String prefName) {
		if (TextUtils.isEmpty(prefName)) {
			return false;
		}

		for (Theme profile : mThemes.values()) {
			if (TextUtils.equals(prefName, profile.file)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the text before the first delimiter, so "Sunset|..." gives "Sunset"; a value without
	 * the delimiter is returned whole.
	 */
	private String getProfileName(String prefVal) {
		int index = prefVal.indexOf(EXPORT_DELIM);
		if (index != -1) {
			return prefVal.substring(0, index);
		}
		return prefVal;
	}

	public static SharedPreferences getOldThemeListPrefs(Context context) {
		String themeListFile = context.getString(R.string.theme_list_file);
		return context.getSharedPreferences(themeListFile, 0);
	}

	/**
	 * Builds the encoded theme from the given prefs and the helper's prefs. It returns the Theme
	 * built here, not the one the private list returns from saving.
	 */
	public Theme saveTheme(String prefName, String name, SharedPreferences prefs, boolean isDefault) {
		Theme theme = new Theme(prefName, name);

		theme.isDefault = isDefault;
		theme.encode = ShareManager.getEncodeFromPrefs(mThemeHelper.c, prefs, mThemeHelper.getPrefs());
		saveTheme(theme);
		return theme;
	}



	public TreeSet<Theme> getThemesFromTransfer() {
		return themesFromTransfer;
	}

	/**
	 * Runs once per install: the flag is written even after an exception, so a failed migration is
	 * not retried. From the old list prefs it takes each key that contains "CPX", is not a default
	 * theme and is not already a visible file. It copies that theme's own prefs file into the
	 * private list and records it in themesFromTransfer.
	 */
	private void handleThemeTransfer() {
	    String THEME_TRANSFER_HANDLED = "THEME_TRANSFER_HANDLED";

		if (!mPrefsLocal.contains(THEME_TRANSFER_HANDLED)) {
			Logger.i("TEST", "handleThemeTransfer");
			int transferred = 0;
			SharedPreferences themeListPrefs = getOldThemeListPrefs(mContext);
			try {
				Map<String, ?> keys = themeListPrefs.getAll();
				for (String key : keys.keySet()) {
					if (key.indexOf("CPX") == -1) {
						continue;
					}
					if (mThemeHelper.isDefaultTheme(key)) {
						continue;
					}

					// The old list stores each theme as "name|...", so only the part before the
					// delimiter becomes the title.
					String name = getProfileName(keys.get(key).toString());
					if (themeIsUnique(key)) {
						Logger.i("TEST", "  copying " + name);

						SharedPreferences prefs = mThemeHelper.c.getSharedPreferences(key, Context.MODE_PRIVATE);
						Theme cp = saveTheme(key, name, prefs, false);
						themesFromTransfer.add(cp);

						transferred++;
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, "Error transfering theme", e);
				broadcastThemeError("Handle transfer", "theme ex");
			}
			mPrefsLocal.edit().putBoolean(THEME_TRANSFER_HANDLED, true).commit();
		}
	}

	/**
	 * Copies an online theme into the private store so that it stays after leaving the shared
	 * list.
	 */
	public void keepOnlineTheme(Theme profile) {
		privateThemes.saveTheme(profile);
	}


	public boolean getLoggedIn() {
		return mUser != null;
	}

	public String getDisplayName() {
		String result = null;
		if (mUser != null) {
			result = mUser.displayName;
		}
		return result;
	}

	public String getEmail() {
		String result = null;
		if (mUser != null) {
			result = mUser.email;
		}
		return result;
	}

	/**
	 * Clears the user, erases the stored login and passes null to every list.
	 */
	public void logout() {
		if (mPro) {
			handleUserSwitch(null, null, null, null);
		}
	}

	/**
	 * Checks email, password, name and then confirmation, in that order, reporting only the first
	 * failure. On success it logs in with the name, so the new user record carries that display
	 * name.
	 */
	public void createUser(final String email, final String password, String confirm, final String name) {
		if (!mPro) {
			return;
		}
		if (TextUtils.isEmpty(email)) {
			Logger.i(TAG, "Error creating user account: need email");
			broadcastThemeError("Create user", "need email");
		} else if (TextUtils.isEmpty(password)) {
			Logger.i(TAG, "Error creating user account: need password");
			broadcastThemeError("Create user", "need password");
		} else if (TextUtils.isEmpty(name)) {
			Logger.i(TAG, "Error creating user account: need name");
			broadcastThemeError("Create user", "need name");
		} else if (!TextUtils.equals(password, confirm)) {
			Logger.i(TAG, "Error creating user account: passwords don't match");
			broadcastThemeError("Create user", "passwords must match");
		} else {
			ref.createUser(email, password, new Firebase.ValueResultHandler<Map<String, Object>>() {
				@Override
				public void onSuccess(Map<String, Object> result) {
					Logger.i(TAG, "Successfully created user account with uid: " + result.get("uid"));
					requestLogin(email, password, name);
				}

				@Override
				public void onError(FirebaseError firebaseError) {
					Logger.i(TAG, "Error creating user account: " + firebaseError.getMessage());
					broadcastThemeError("Create user", firebaseError);
				}
			});
		}
	}


	/**
	 * push() makes a new unique child key on the client without writing any data.
	 */
	public String getUniquePushId() {
	    return ref.push().getKey();
	}


    /**
     * ".info/connected" is Firebase's built-in location for connection state; each change is
     * forwarded to every list.
     */
    private void setupConnectedListener() {
        if (mPro) {
            Firebase connectedRef = ref.child(".info/connected");
            connectedRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    boolean connected = snapshot.getValue(Boolean.class);
                    Logger.i(TAG, "connected " + connected);
                    for (ThemeList list : lists) {
                        list.setConnected(connected);
                    }
                }

                @Override
                public void onCancelled(FirebaseError error) {}
            });
        }
    }

	/**
	 * A theme belongs to the current user when its userId equals the signed-in uid; it is false
	 * when no one is signed in.
	 */
	public boolean isMyTheme(Theme theme) {
		return mUser != null && theme != null && TextUtils.equals(mUser.uid, theme.userId);
	}


	private void performSynchTask(final int taskId) {
		performSynchTask(taskId, null);
	}

	// task ids: 4 delete all, 5 restore defaults, 13 export to file, 14 import from file
	private void performSynchTask(final int taskId, final Object payload) {
		mExec.submit(new Runnable() {
			@Override
			public void run() {
				switch (taskId) {
					// Deletes every private theme and hides every default one. On failure it
					// reports the error and skips the tip.
					case 4:
						try {
							privateThemes.deleteAllThemes();
							if (defaultThemes != null && hiddenThemes != null) {
								hiddenThemes.hideAllThemes(defaultThemes.getList());
							}
						} catch (Exception e) {
							broadcastThemeError("Delete themes", "" + e.getMessage());
							break;
						}

						setTipText("Themes deleted");
						setTipText("Themes deleted");
						break;
					case 5:
						hiddenThemes.clearHiddenDefaults();
						setTipText("Defaults restored");
						break;

					case 13:
						if (payload != null && (payload instanceof File)) {
							exportThemesToFile((File) payload);
						}
						break;

					case 14:
						if (payload != null && (payload instanceof File)) {
							importThemesFromFile((File) payload);
						}
						break;

				}
			}
		});
	}

	/**
	 * Each line has the form "file|title|encoded". Lines with fewer than three tokens, an empty
	 * file name or the title "Current" are skipped. Because split drops trailing empty tokens,
	 * "a|b|" yields two tokens and is skipped. A file name that matches a private theme is
	 * undeleted if needed; otherwise the theme is created from the encoded text.
	 */
	private void importThemesFromFile(File file) {
		Logger.i(TAG, "IMP importThemesFromFile");
		if (file != null && file.exists()) {
			ArrayList<String> lines = readFile(file);
			if (lines != null && lines.size() != 0) {
				int count = 0;
				int total = lines.size();
				for (String line : lines) {
					Logger.i(TAG, "IMP  line <" + line + ">");
					String[] tokens = line.split("\\" + EXPORT_DELIM);

					if (tokens.length < 3) {
						Logger.i(TAG, "IMP   ignoring, tokens.length too short " + tokens.length);
						continue;
					}

					String prefName = tokens[0];
					if (TextUtils.isEmpty(prefName)) {
						Logger.i(TAG, "IMP   ignoring, tokens[0] empty!");
						// shouldn't be empty
						continue;
					}
					if ("Current".equals(tokens[1])) {
						Logger.i(TAG, "IMP   ignoring, shouldn't import Current");
						continue;
					}

					boolean found = false;
					for (Theme profile : privateThemes.getList()) {
						if (TextUtils.equals(prefName, profile.file)) {
							// if deleted, then "add" it back in db
							found = true;
							if (profile.deleted) {
								profile.deleted = false;
								privateThemes.saveTheme(profile);
							}
							count++;
							// Counts restored lines, while total counts all lines, so with 10
							// lines of which 2 are skipped, progress ends at "Restored 8 / 10".
							setTipText("Restored " + count + " / " + total + " (" + profile.title + ")");
							break;
						}
					}
					if (!found) {
						String name = tokens[1];
						createFromImport(prefName, name, tokens[2]);

						count++;
						setTipText("Restored " + count + " / " + total  + " (" + name + ")");
					}
				}
				setTipText("Restoration complete (" + file.getName() + ")");
			} else {
				// readFile gives an empty list when it cannot read the file, so a read failure
				// also ends up here.
				setTipText("Error - empty backup file at /sdcard/Download/" + mBackupName + "/backup_xxxx.txt");
			}
		} else {
			setTipText("Error - couldn't find backup file at /sdcard/Download/" + mBackupName + "/backup_xxxx.txt");
		}
	}

	/**
	 * Returns the lines read before any IOException, never null, and closes the readers in the
	 * reverse order of opening.
	 */
	private ArrayList<String> readFile(File file) {
		ArrayList<String> result = new ArrayList<String>();
		FileInputStream instream = null;
		InputStreamReader inputreader = null;
		BufferedReader buffreader = null;
		try {
			instream = new FileInputStream(file.getAbsolutePath());
			inputreader = new InputStreamReader(instream);
			buffreader = new BufferedReader(inputreader);
			String line;

			while ((line = buffreader.readLine()) != null) {
				result.add(line);
			}
		} catch (IOException e) {
			Logger.e(TAG, "error!", e);
		} finally {
			silentClose(buffreader);
			silentClose(inputreader);
			silentClose(instream);
		}
		return result;
	}

	private void silentClose(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}



	/**
	 * Accepts only encoded text that contains the old export prefix. It turns "%23" back into "#"
	 * and then cuts off as many leading characters as the prefix has, which matches only when the
	 * prefix starts the text.
	 */
	private void createFromImport(String prefName, String name, String profile) {
		try {
			if (TextUtils.isEmpty(prefName) || TextUtils.isEmpty(name) || TextUtils.isEmpty(profile)) {
				Logger.i(TAG, "IMP   ignoring, tokens empty!");
			} else {
				String exportPrefixOld = ShareManager.getExportPrefixOld(mThemeHelper.c);
				if (profile.indexOf(exportPrefixOld) != -1) {
					Theme theme = new Theme(prefName, name);
					theme.encode = profile.replaceAll("%23","#").substring(exportPrefixOld.length());
					saveTheme(theme);
				} else {
					Logger.i(TAG, "IMP   ignoring, incorrect export prefix: " + profile.substring(0, 16));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While writes are disabled, every message, including a null meant to clear the tip, is
	 * replaced by the disable notice.
	 */
	@Override
	public void setTipText(String msg) {
		if (!mEnableWrites) {
			msg = mDisableMessage;
		}
		for (ThemeListener listener : themeListeners) {
			listener.setTipText(msg);
		}
	}

	public void importThemes(File file) {
		performSynchTask(14, file);
	}

	/**
	 * A null file is reported at once and no task is queued.
	 */
	public void requestExportThemesToFile(final File file) {
		if (file == null) {
			setTipText("Couldn't back up to /sdcard/Download/" + mBackupName);
		} else {
			performSynchTask(13, file);
		}
	}

	/**
	 * Prefers themes gathered by the one-time transfer and falls back to a snapshot of the visible
	 * themes. It skips themes with no file, the "Current" theme and default themes. An exception
	 * ends the loop, but the lines already built are still written.
	 */
	private void exportThemesToFile(File file) {
		ArrayList<String> lines = new ArrayList<String>();
		
		try {
			ThemeLibrary lib = JokoApplication.getFireUtil();
			TreeSet<Theme> themes = lib.getThemesFromTransfer();
			if (themes.isEmpty()) {
				themes = lib.getThemes();
			}
			for (Theme profile : themes) {
				if (TextUtils.isEmpty(profile.file)) {
					continue;
				}
				if ("Current".equals(profile.title)) {
					continue;
				}
				if (mThemeHelper.isDefaultTheme(profile)) {
					continue;
				}
				
				boolean readCompressed = false;
				String prefString = ShareManager.exportTheme(mThemeHelper.c, profile, readCompressed);
				Logger.w(TAG, "EXP prefName " + profile.file);
				Logger.w(TAG, "EXP   name " + profile.title);
				Logger.w(TAG, "EXP   export " + prefString);
				setTipText("Backing up " + profile.title);
				
				String combined = profile.file + EXPORT_DELIM + profile.title + EXPORT_DELIM + prefString;

				Logger.w(TAG, "EXP   " + profile.file + " " + profile.title + "     <" + combined + ">");
				lines.add(combined);
			}
		} catch (Exception e) {
			Logger.e("TEST", "uhhhhh", e);
		}

		writeFile(file, lines);
	}

	/**
	 * An empty list writes nothing and shows no message. After a successful write, the media scan
	 * makes the new file visible outside the app before the success tip is shown.
	 */
	private void writeFile(File file, ArrayList<String> lines) {
		if (lines != null && lines.size() != 0) {
			FileWriter writer = null;
			try {
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				writer = new FileWriter(file);
				for (String line : lines) {
					writer.append(line + "\r\n");
				}
				writer.flush();
			} catch (IOException e) {
				Logger.e(TAG, "error!", e);
				setTipText("Couldn't back up to /sdcard/Download/" + mBackupName);
				return;
			} finally {
				silentClose(writer);
			}

			String scanThis[] = new String[] { file.getAbsolutePath() };
			MediaScannerConnection.OnScanCompletedListener l = new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					Logger.w(TAG, "EXPIMP scanned " + path);
				}
			};
			MediaScannerConnection.scanFile(mThemeHelper.c, scanThis, null, l);
			
			setTipText("Backed up to /sdcard/Download/" + mBackupName + "/" + file.getName());
		}
	}

	/**
	 * Not persisted; the counter is rebuilt from titles at each init, so a deleted highest number
	 * can be handed out again.
	 */
	public String getNextThemeName() {
		return PREFIX_PROFILE_NAME + (++maxThemeIndex);
	}

	/**
	 * Parses what follows the prefix length. "Theme #12" gives 12, while "Theme #12 copy" fails to
	 * parse and is skipped by the catch.
	 */
	private void restoreMaxThemeIndex() {
		for (Theme theme : privateThemes.getList()) {
			// only names with the auto-generated prefix count
			if (theme.title.indexOf(PREFIX_PROFILE_NAME) != -1) {
				try {
					String s = theme.title.substring(PREFIX_PROFILE_NAME.length());
					int n = Integer.parseInt(s);
					if (n > maxThemeIndex) {
						maxThemeIndex = n;
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Reflects the latest global settings; it is true until the global listener first disables
	 * writes.
	 */
	public boolean getEnabled() {
		return mEnableWrites;
	}

	public String getDisabledMessage() {
		return mDisableMessage;
	}

}

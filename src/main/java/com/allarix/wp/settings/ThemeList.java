/*
 * Keeps a local cache of themes in a SharedPreferences file, mirrored in an in-memory map, and
 * syncs it with a Firebase "list" node. Firebase child events are handled on a single-thread
 * executor: a theme is stored only if it is new or has a newer modified time, and the highest time
 * seen is persisted so the query resumes after it. Local writes go through setValue, which stores,
 * broadcasts, queues the key as pending and uploads it; a successful completion drops the key from
 * the persisted pending string. setConnected, setAuthData and setEnabled(true) all lead to
 * handleConnectionChange, which rebuilds the listener and flushes pending uploads when conditions
 * allow.
 */
package com.allarix.wp.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.Theme;
import com.allarix.wp.lib.gl.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThemeList {
    /**
     * One thread, so child events and pending flushes run one at a time in submission order.
     */
    private ExecutorService mExec;
    private Context mContext;
    private Firebase mBaseRef;
    private boolean mPro;
    protected String mUid;
    private User mUser;
    private SharedPreferences mPrefs;
    /**
     * Prefix for both preference file names; changing it means existing caches are no longer read.
     */
    private final static String THEME_LIST_CACHE = "THEME_LIST_5_";
    private SharedPreferences mPrefsMeta;

    private boolean mEnabled;

    /**
     * Separator for the persisted pending-key string, so a theme key containing "@" would be split
     * apart on restore.
     */
    private final static String DELIM = "@";

    private Query mQueryRef;

    private final static String TAG = ThemeList.class.getSimpleName();

    private boolean mConnected;

    /**
     * Highest modified time seen from Firebase, persisted under the "asdf" meta key; 0 means none
     * seen yet.
     */
    private Long mLastModified = 0l;

    private ChildEventListener mListListener = new ChildEventListener() {
        @Override
        public void onChildAdded(final DataSnapshot snapshot, String previousChildName) {
            // Runs off the callback thread so the prefs commit and cache lookups happen on mExec,
            // in order with other work.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    boolean themeChange = false;
                    SharedPreferences.Editor sped = mPrefs.edit();
                    Theme t = snapshot.getValue(Theme.class);
                    Long modified = t.getModifiedLong();

                    Logger.i(TAG, "onChildAdded " + t.getTitle());
                    Logger.i(TAG, " modified " + t.getModifiedLong());

                    // Keeps the resume point from going backwards: an event at 4000 arriving after
                    // one at 5000 leaves it at 5000.
                    if (modified > mLastModified) {
                        mLastModified = modified;
                        putLongMeta("asdf", mLastModified);
                    }

                    String themeId = t.getKey();

                    Theme ct = getOrExtractTheme(themeId);
                    if (ct == null) {
                        Logger.i(TAG, " theme doesn't exist, storing");
                        setTipText("Updated " + t.title);
                        storeTheme(sped, t);
                        themeChange = true;
                    } else {
                        Long cachedModified = ct.getModifiedLong();
                        Logger.i(TAG, " theme exists, cachedModified " + cachedModified);
                        // Equal timestamps do not overwrite, so a replayed event with the same
                        // time changes nothing.
                        if (cachedModified < modified) {
                            Logger.i(TAG, " theme was updated, overwriting");
                            setTipText("Updated " + t.title);
                            storeTheme(sped, t);
                            themeChange = true;
                        }
                    }

                    // Commits and broadcasts only when something was stored, avoiding needless
                    // listener updates.
                    if (themeChange) {
                        sped.commit();

                        broadcastThemeUpdate();
                    }
                }
            };

            mExec.submit(r);
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            Theme t = snapshot.getValue(Theme.class);
            Logger.i(TAG, "onChildChanged " + t.getTitle());
            onChildAdded(snapshot, previousChildName);
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

        }

        @Override
        public void onCancelled(FirebaseError error) {
            JokoApplication.getFireUtil().broadcastThemeError("Add listener", error);

        }
    };

    ThemeListener listener;

    /**
     * Keyed by theme key; the synchronized wrapper covers puts from the executor and reads from
     * other callers.
     */
    Map<String, Theme> mThemeCache = Collections.synchronizedMap(new HashMap<String, Theme>());
    /**
     * Runs on mExec and tries to upload each pending key, skipping default themes and keys that no
     * longer decode. Keys stay in mPending until their completion callback reports success.
     */
    Runnable handlePendingTask = new Runnable() {
        @Override
        public void run() {
            synchronized (mPending) {
                Logger.i(TAG, getListCacheName() + " handlePendingTask " + mPending.size());

                for (String themeId : mPending) {
                    // Checked before each item so setEnabled(false) stops a flush partway through.
                    if (!mEnabled) {
                        // Stop uploading once the list is disabled
                        break;
                    }

                    Firebase ref = getListRef();
                    Theme t = getOrExtractTheme(themeId);

                    if (t != null && ref != null && !t.isDefault) {
                        Logger.i(TAG, getListCacheName() + " uploading pending theme " + t.getTitle());
                        ref.child(t.getKey()).setValue(t, genCompListener(t));
                    }
                }
            }
        }
    };
    /**
     * Theme keys awaiting upload confirmation, in insertion order; the list also serves as its own
     * lock.
     */
    ArrayList<String> mPending;

    public ThemeList(Context c, Firebase baseRef, ThemeListener listener) {
        mContext = c;
        mBaseRef = baseRef;
        this.listener = listener;

        // Read once here; while false, setAuthData does nothing and refreshListListener never
        // registers a query.
        mPro = Util.isPro(c);

        mExec = Executors.newSingleThreadExecutor();

        // getListCacheName is abstract and called from the constructor, so a subclass
        // implementation must not depend on its own fields, which are not yet initialized.
        mPrefs = c.getSharedPreferences(THEME_LIST_CACHE + getListCacheName(), 0);
        mPrefsMeta = c.getSharedPreferences(THEME_LIST_CACHE + "META_" + getListCacheName(), 0);

        // Restores keys that were queued but not confirmed before the process last ended.
        mPending = restorePending();

        mLastModified = getLongMeta("asdf");
    }

    /**
     * Broadcasts the cached list before any network data; lists where caresAboutUid is true wait
     * for setAuthData to start listening.
     */
    public void start() {
        broadcastThemeUpdate();

        if (!caresAboutUid()) {
            refreshListListener();
        }
    }

    /**
     * After shutdownNow the executor rejects new tasks, so the instance cannot be started again.
     */
    public void shutdown() {
        if (mQueryRef != null) {
            mQueryRef.removeEventListener(mListListener);
        }
        mExec.shutdownNow();
    }

    protected abstract String getListCacheName();

    protected void putStringMeta(String key, String value) {
        mPrefsMeta.edit().putString(key, value).commit();
    }

    protected String getStringMeta(String key) {
        return mPrefsMeta.getString(key, null);
    }

    protected void putLongMeta(String key, long value) {
        mPrefsMeta.edit().putLong(key, value).commit();
    }

    protected long getLongMeta(String key) {
        return mPrefsMeta.getLong(key, 0l);
    }

    protected boolean caresAboutUid() {
        return false;
    }

    /**
     * A null user clears mUid, which makes getLoggedIn return false.
     */
    public void setAuthData(User user) {
        if (mPro) {
            mUser = user;
            mUid = mUser != null ? mUser.uid : null;

            Logger.w(TAG, "setAuthData");
            Logger.i(TAG, "  mUid " + mUid);

            handleConnectionChange();

            onAuthChanged();
        }
    }

    protected void onAuthChanged() {

    }

    private void refreshListListener() {
        Logger.i(TAG, "refreshListListener");

        if (!mPro || isDefaultList()) {
            return;
        }

        // Drops the old query first so a new start time or connection state takes effect without
        // duplicate callbacks.
        if (mQueryRef != null) {
            mQueryRef.removeEventListener(mListListener);
            mQueryRef = null;
        }

        // Starts just past the newest seen value, e.g. 5000 becomes 5001, so themes already stored
        // are not replayed.
        long newStartAtTime = mLastModified + 1;

        Logger.i(TAG, " listening for changes after newStartAtTime " + newStartAtTime);

        Firebase ref = getListRef();

        // Offline or with no ref, no query is registered; a later setConnected(true) tries again.
        if (ref != null && mConnected) {
            mQueryRef = ref.orderByChild("modified").startAt(newStartAtTime);
            mQueryRef.addChildEventListener(mListListener);
        }
    }

    /**
     * The memory cache updates at once, but the disk write happens only when the caller commits
     * the editor.
     */
    private void storeTheme(SharedPreferences.Editor sped, Theme t) {
        String key = t.getKey();

        mThemeCache.put(key, t);

        sped.putString(key, t.toPref());
    }

    protected Firebase getRef() {
        return mBaseRef;
    }

    /**
     * A null base ref yields null, which callers treat as having no remote list.
     */
    protected Firebase getListRef() {
        Firebase fb = getRef();
        return fb == null ? null : fb.child("list");
    }

    /**
     * Stores and broadcasts locally even when offline, and queues the key so a later flush uploads
     * it if this write does not complete.
     */
    protected void setValue(Firebase ref, Theme t) {
        SharedPreferences.Editor sped = mPrefs.edit();
        storeTheme(sped, t);
        sped.commit();

        broadcastThemeUpdate();

        addPendingTheme(t);

        if (ref != null && mConnected && mEnabled) {
            ref.setValue(t, genCompListener(t));
        }
    }

    protected boolean isDefaultList() {
        return false;
    }

    protected boolean getLoggedIn() {
        return !TextUtils.isEmpty(mUid);
    }

    protected void broadcastThemeUpdate() {
        if (listener != null && listener != null) {
            listener.onThemeUpdate(null);
        }
    }

    /**
     * Walks every key in the prefs file, decoding as needed; deleted or undecodable entries are
     * left out, and order follows getAll's map.
     */
    public ArrayList<Theme> getList() {
        ArrayList<Theme> result = new ArrayList<>();

        Map<String, ?> all = mPrefs.getAll();

        for (String themeId : all.keySet()) {
            Theme theme = getOrExtractTheme(themeId);

            if (theme != null && !theme.deleted) {
                result.add(theme);
            }
        }

        return result;
    }

    /**
     * A decode failure is logged and returns null without caching, so the next lookup decodes
     * again.
     */
    private Theme getOrExtractTheme(String themeId) {
        Theme result = mThemeCache.get(themeId);

        if (result != null) {
            // already cached
        } else {
            String prefVal = mPrefs.getString(themeId, null);

            if (!TextUtils.isEmpty(prefVal)) {
                try {
                    result = new Theme(prefVal);
                    mThemeCache.put(themeId, result);
                } catch (Exception e) {
                    Logger.e("Theme", "Whoops", e);
                }
            }
        }

        return result;
    }

    public boolean contains(Theme theme) {
        return contains(theme.getKey());
    }

    /**
     * A theme marked deleted counts as absent even though it is still stored.
     */
    public boolean contains(String themeId) {
        boolean result;

        Theme t = getOrExtractTheme(themeId);

        result = t != null && !t.deleted;

        return result;
    }

    protected void deleteTheme(String path) {

    }

    protected Context getContext() {
        return mContext;
    }

    protected User getUser() {
        return mUser;
    }

    public void setConnected(boolean connected) {
        mConnected = connected;
        handleConnectionChange();
    }

    /**
     * Rebuilds the listener first, then submits a flush only when connected, enabled and, if
     * caresAboutUid is true, a uid is set.
     */
    private void handleConnectionChange() {
        Logger.w(TAG, "handleConnectionChange " + mEnabled);

        refreshListListener();

        if (!mConnected) {
            Logger.i(TAG, " skipping handleConnectionChange, not connected");
        } else if (!mEnabled) {
            Logger.i(TAG, getListCacheName() + " skipping handleConnectionChange, not enabled");
        } else if (caresAboutUid() && TextUtils.isEmpty(mUid)) {
            Logger.i(TAG, " skipping handleConnectionChange, no uid");
        } else {
            Logger.e(TAG, " doing handleConnectionChange count " + mPending.size());
            mExec.submit(handlePendingTask);
        }
    }

    /**
     * Default lists never queue. The whole persisted string is rewritten each time, e.g. keys a
     * and b become "a@b@".
     */
    private void addPendingTheme(Theme t) {
        if (!isDefaultList()) {
            synchronized (mPending) {
                Logger.i(TAG, getListCacheName() + " addPendingTheme " + mPending.size() + " " + t.getKey());

                mPending.add(t.getKey());

                String value = "";

                for (String th : mPending) {
                    if (!TextUtils.isEmpty(th)) {
                        value += th + DELIM;
                    }
                }

                putStringMeta("PENDING", value);
            }
        }
    }


    /**
     * On success the key leaves the pending list; on error it stays for the next flush.
     */
    protected Firebase.CompletionListener genCompListener(final Theme t) {
        final String themeId = t.getKey();

        return new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                if (firebaseError == null) {
                    removePendingTheme(themeId);
                } else {
                    JokoApplication.getFireUtil().broadcastThemeError("Update theme", firebaseError);
                }
            }
        };
    }

    /**
     * Empty segments are dropped, e.g. "a@b@" restores to [a, b] and "@" restores to an empty
     * list.
     */
    private ArrayList<String> restorePending() {
        ArrayList<String> result = new ArrayList<>();

        String value = getStringMeta("PENDING");

        if (!TextUtils.isEmpty(value)) {
            String[] split = value.split(DELIM);

            for (String th : split) {
                if (!TextUtils.isEmpty(th)) {
                    result.add(th);
                }
            }
        }

        return result;
    }

    /**
     * Also rewrites the stored "PENDING" string, so an uploaded theme is not queued again after a
     * restart.
     */
    private void removePendingTheme(String themeId) {
        synchronized (mPending) {
            mPending.remove(themeId);
            // The trailing "@" matches the format addPendingTheme writes, and an empty list writes
            // "@".
            putStringMeta("PENDING", TextUtils.join(DELIM, mPending) + DELIM);
            Logger.i(TAG, getListCacheName() + " removePendingTheme " + mPending.size() + " " + themeId);
        }
    }

    /**
     * Calls the listener without a null check, so it needs the listener given to the constructor
     * to be non-null.
     */
    protected void setTipText(String msg) {
        listener.setTipText(msg);
    }

    /**
     * Disabling only clears the flag; a running flush stops at its next item and the listener is
     * left in place.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (enabled) {
            handleConnectionChange();
        }
    }
}

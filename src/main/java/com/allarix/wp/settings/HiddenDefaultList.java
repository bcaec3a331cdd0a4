/*
 * Keeps a per-user list of the default themes the user has hidden. Hiding writes a copy of the
 * default under the same key, with placeholder encoded data, the default flag cleared and a
 * creation time of zero. Restoring sets the deleted flag on every hidden entry and writes it back.
 * Entries live under a child node named by the user id, so there is no reference until a user id
 * is set.
 */
package com.allarix.wp.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.firebase.client.Firebase;
import com.allarix.wp.lib.gl.Theme;

import java.util.ArrayList;

public class HiddenDefaultList extends ThemeList {

    private static final String REDACTED = "REDACTED";

    public HiddenDefaultList(Context c, Firebase baseRef, ThemeListener listener) {
        super(c,baseRef,listener);
    }

    @Override
    protected String getListCacheName() {
        return "HiddenDefaultList2";
    }

    @Override
    protected boolean caresAboutUid() {
        return true;
    }

    @Override
    protected Firebase getRef() {
        Firebase ref = super.getRef();
        Firebase child = null;
        // Returns null when either the base reference or the user id is missing, so no path
        // outside a user's node is handed out.
        if (ref != null && !TextUtils.isEmpty(mUid)) {
            child = ref.child(mUid);
        }
        return child;
    }

    public void hideTheme(final Theme defaultTheme) {

        // A theme whose key is already in this list is left as it is and is not written again.
        if (contains(defaultTheme.getKey())) {
            return;
        }

        // create a version of theme that tells backend ignore
        Theme t = new Theme(defaultTheme.toPref());
        t.deleted = false;
        t.encode = REDACTED;
        t.isDefault = false;
        // deleted stays false here so the hide takes effect. Only clearHiddenDefaults sets it to
        // true.
        t.setCreated(0L);

        Firebase newThemeRef = null;

        Firebase listRef = getListRef();
        if (listRef != null) {
            newThemeRef = listRef.child(t.getKey());
        }
        setValue(newThemeRef, t);
    }

    public void clearHiddenDefaults() {
        boolean restore = true;
        int count = 0;
        ArrayList<Theme> themes = getList();
        int total = getList().size();
        for (Theme t : themes) {

            Firebase listRef = getListRef();

            // Entries already flagged are skipped, so count can end below total.
            if (t == null || t.deleted == restore) {
                continue;
            }
            // Setting deleted to true lifts the hide. Each changed entry is written back under its
            // own key.
            t.deleted = restore;
            Log.i("ThemeList", " undeleting theme " + t.getTitle());
            setTipText("Restoring default " + (++count) + " / " + total);
            Firebase newThemeRef = null;
            if (listRef != null) {
                newThemeRef = listRef.child(t.getKey());
            }
            setValue(newThemeRef, t);
        }
    }

    public void hideAllThemes(ArrayList<Theme> list) {
        int total = list.size();
        int count = 0;
        for (Theme t : list) {
            setTipText("Deleting default " + (++count) + " / " + total);
            // Every theme goes through hideTheme, so themes that are already hidden still advance
            // the tip count but are not rewritten.
            hideTheme(t);
        }
    }

    public boolean shouldIgnore(Theme t) {
        return contains(t);
    }
}

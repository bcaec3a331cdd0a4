/*
 * Stores a user's own saved themes under a child node named by the user id. A theme without a key
 * gets share details from the current user and a freshly pushed key, while a theme with a key is
 * overwritten in place. Deleting a theme is a soft delete: the flag is set and the theme is saved
 * again.
 */
package com.allarix.wp.settings;

import android.content.Context;
import android.text.TextUtils;

import com.firebase.client.Firebase;
import com.allarix.wp.lib.gl.Theme;

public class PrivateThemeList extends ThemeList {

    public PrivateThemeList(Context c, Firebase baseRef, ThemeListener listener) {
        super(c,baseRef,listener);
    }

    @Override
    protected String getListCacheName() {
        return "PrivateThemeList";
    }

    @Override
    protected boolean caresAboutUid() {
        return true;
    }

    @Override
    protected Firebase getRef() {
        Firebase ref = super.getRef();
        Firebase child = null;
        // Returns null when either the base reference or the user id is missing, so there is no
        // path outside the user's node.
        if (ref != null && !TextUtils.isEmpty(mUid)) {
            child = ref.child(mUid);
        }
        return child;
    }

    public Theme saveTheme(Theme t) {
        Firebase newThemeRef = null;
        String key = t.getKey();

        Firebase listRef = getListRef();
        if (listRef!= null) {
            // An empty key marks a new theme. push() creates a fresh key, which is written back
            // into the theme so that later saves reach the same entry.
            if (TextUtils.isEmpty(key)) {
                t.setShareStuff(getUser());
                newThemeRef = listRef.push();
                key = newThemeRef.getKey();
                t.setKey(key);
            } else {
                newThemeRef = listRef.child(key);
            }
        }
        setValue(newThemeRef, t);
        // Returns the same instance, which now carries its key whenever one was generated.
        return t;
    }

    public void deleteTheme(Theme t) {
        // The entry stays stored, with deleted set, rather than being removed.
        t.deleted = true;
        saveTheme(t);
    }

    public void deleteAllThemes() {
        int count = 0;
        int total = getList().size();
        for (Theme t : getList()) {
            // The tip shows progress counted from 1, for example "Deleting saved 1 / 5" up to "5 /
            // 5".
            setTipText("Deleting saved " + (++count) + " / " + total);
            deleteTheme(t);
        }
    }
}

/*
 * Keeps a list of shared themes that extends the base theme list, and stores, reads and marks
 * themes under the list's Firebase reference. When the list is built for a user who is not pro, it
 * seeds the list once from built-in theme strings and records a meta flag so the seeding is not
 * repeated. Sharing copies a theme under its key, reads it back once and hands the result to
 * ShareManager. Fetching reads one shared theme by key and saves it into a PrivateThemeList.
 * Deleting writes a copy flagged as deleted, and only the owner may do it.
 */
package com.allarix.wp.settings;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.allarix.wp.lib.gl.ShareManager;
import com.allarix.wp.lib.gl.Theme;
import com.allarix.wp.lib.gl.Util;

/**
 * Relies on state and helpers from ThemeList: the list reference, login state, the current user,
 * mUid, meta storage and setValue. The base constructor must therefore finish before any method
 * here runs.
 */
public class SharedThemeList extends ThemeList {
    /**
     * Taken from the runtime class name, so log lines follow this class if it is renamed.
     */
    private static final String TAG = SharedThemeList.class.getSimpleName();

    /**
     * Meta key for the seeding flag: 0 means the built-in themes have not been added yet, and 1
     * means they have.
     */
    private static final String KEY_SHARED_ADDED = "KEY_SHARED_ADDED";



    /**
     * Each element is one theme in the form the Theme(String) constructor parses. Each is passed
     * whole to that constructor and never split or read here, so edits must keep to the format
     * Theme expects. The array is an instance field, so every SharedThemeList object holds its own
     * reference to it.
     */
    String sharedStuff[] = new String[] {


            "dippin dots@CPX1454024174532@60*SHARED_PREFS_SHAPE_LIST~type=0.0,x=0.5,y=0.5,scale=0.7,sx=0.7,sy=0.7,color=0.25,ang=0.0,alpha=1.0,tex=25.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.59,y=0.5,scale=0.17,sx=0.17,sy=0.17,color=0.0,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.54,y=0.4,scale=0.14,sx=0.14,sy=0.14,color=1.0,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.5,y=0.5,scale=0.2,sx=0.2,sy=0.2,color=0.8467476,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.34,y=0.72,scale=0.23,sx=0.23,sy=0.23,color=0.9,ang=0.0,alpha=1.0,tex=15.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.34,y=0.72,scale=0.22,sx=0.22,sy=0.22,color=0.4,ang=0.0,alpha=1.0,tex=15.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.29,y=0.3,scale=0.18,sx=0.18,sy=0.18,color=0.0,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.63,y=0.71,scale=0.18,sx=0.18,sy=0.18,color=0.0,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.29,y=0.3,scale=0.17,sx=0.17,sy=0.17,color=0.5,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.63,y=0.71,scale=0.17,sx=0.17,sy=0.17,color=0.5,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.24,y=0.39,scale=0.24,sx=0.24,sy=0.24,color=0.0,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.78,y=0.71,scale=0.04,sx=0.04,sy=0.04,color=1.0,ang=0.0,alpha=0.6,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.72,y=0.8,scale=0.04,sx=0.04,sy=0.04,color=1.0,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.75,y=0.67,scale=0.21,sx=0.21,sy=0.21,color=0.0,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.24,y=0.57,scale=0.11,sx=0.11,sy=0.11,color=0.0,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.24,y=0.57,scale=0.1,sx=0.1,sy=0.1,color=1.0,ang=0.0,alpha=1.0,tex=5.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.55,y=0.12,scale=0.23,sx=0.23,sy=0.23,color=0.5,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.63,y=0.18,scale=0.11,sx=0.11,sy=0.11,color=0.0,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.45,y=0.28,scale=0.09,sx=0.09,sy=0.09,color=0.5,ang=0.0,alpha=1.0,tex=19.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.79,y=0.28,scale=0.16,sx=0.16,sy=0.16,color=0.4018638,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.75,y=0.33,scale=0.11,sx=0.11,sy=0.11,color=0.0,ang=0.0,alpha=0.98,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.75,y=0.33,scale=0.11,sx=0.11,sy=0.11,color=0.0,ang=0.0,alpha=1.0,tex=1.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.8,y=0.47,scale=0.11,sx=0.11,sy=0.11,color=0.0,ang=0.0,alpha=0.99,tex=5.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.49,y=0.88,scale=0.09,sx=0.09,sy=0.09,color=0.4018638,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.23,y=0.18,scale=0.09,sx=0.09,sy=0.09,color=0.4018638,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.26,y=0.18,scale=0.03,sx=0.03,sy=0.03,color=1.0,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.5,y=0.28,scale=0.04,sx=0.04,sy=0.04,color=0.85,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.35,y=0.53,scale=0.04,sx=0.04,sy=0.04,color=1.0,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.35,y=0.53,scale=0.0,sx=0.0,sy=0.0,color=0.4,ang=0.0,alpha=1.0,tex=15.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.21,y=0.81,scale=0.0,sx=0.0,sy=0.0,color=0.0,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.5,y=0.5,scale=0.62,sx=0.62,sy=0.62,color=0.0,ang=0.0,alpha=0.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.5,y=0.28,scale=0.0,sx=0.0,sy=0.0,color=0.0,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;*SHARED_PREFS_COLOR_1~#ff26c6da*SHARED_PREFS_COLOR_2~#fffff3e0*SHARED_PREFS_COLOR_3~#ffe65100*@false@-K99a1ir7b2aYfEoNkF5@1db040db-76fb-4c08-bee6-feebc71192df@Sample Author@1454024192710@1454172810785@false",

            "Chrome@CPX1448361841259@60*SHARED_PREFS_SHAPE_LIST~type=1.0,x=0.43,y=0.37,scale=0.0,sx=0.26,sy=0.17,color=0.8,ang=0.16111112,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.21,y=0.21,scale=0.0,sx=0.56,sy=0.24,color=0.8,ang=0.097222224,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.31,y=0.09,scale=0.0,sx=0.46,sy=0.19,color=0.8,ang=0.097222224,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.49,y=0.37,scale=0.0,sx=0.32,sy=0.1,color=0.8,ang=0.15833333,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.82,y=0.0,scale=0.15,sx=0.57,sy=0.54,color=0.4,ang=0.16666667,alpha=1.0,tex=0.0,shadowlength=1.0,shadowstrength=0.5,;type=1.0,x=0.88,y=0.34,scale=0.15,sx=0.44,sy=0.38,color=0.4,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.56,y=0.52,scale=0.15,sx=0.36,sy=0.2,color=0.4,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.5,y=0.89,scale=0.15,sx=0.49,sy=0.45,color=0.6,ang=0.0,alpha=1.0,tex=0.0,shadowlength=1.0,shadowstrength=0.5,;type=1.0,x=0.4,y=0.52,scale=0.18,sx=0.18,sy=0.18,color=0.6,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.0,y=0.79,scale=0.15,sx=0.26,sy=0.59,color=0.8,ang=0.11111111,alpha=1.0,tex=0.0,shadowlength=1.0,shadowstrength=0.5,;type=1.0,x=0.38,y=0.42,scale=0.13,sx=0.17,sy=0.13,color=0.8,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.33,y=0.31,scale=0.0,sx=0.36,sy=0.08,color=0.8,ang=0.6111111,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.38,y=0.72,scale=0.0,sx=0.36,sy=0.08,color=0.6,ang=0.30833334,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.73,y=0.45,scale=0.0,sx=0.36,sy=0.08,color=0.4,ang=0.44444445,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=0.0,x=0.5,y=0.5,scale=0.2,sx=0.2,sy=0.2,color=0.2,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=0.0,x=0.5,y=0.5,scale=0.17,sx=0.17,sy=0.17,color=0.0,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.0,y=0.44,scale=0.39,sx=0.43,sy=0.42,color=0.8,ang=0.11111111,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;*SHARED_PREFS_COLOR_1~#ff1e5977*SHARED_PREFS_COLOR_2~#ffd9d3e4*SHARED_PREFS_COLOR_3~#ffedaf28*SHARED_PREFS_COLOR_4~#ffed4040*SHARED_PREFS_COLOR_5~#ff4aa34a*SHARED_PREFS_COLOR_6~#ff000000*@false@-K8__uL0IIkOpRQUiUi0@8fbe70d2-ddcc-45cd-a3c2-11fdebc3bed3@ThemeFan01@1453518735524@1453567183799@false",


            "LumberDjack@CPX1452782389839@60*SHARED_PREFS_SHAPE_LIST~type=1.0,x=0.5,y=0.5,scale=1.0,sx=1.0,sy=1.0,color=0.83,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.34,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.33,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.0,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.33,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.27,shadowstrength=0.16,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.32,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.26,shadowstrength=0.16,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.31,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.28,shadowstrength=0.17,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.3,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.28,shadowstrength=0.17,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.29,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.28,shadowstrength=0.17,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.28,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.28,shadowstrength=0.17,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.27,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.28,shadowstrength=0.17,;type=1.0,x=0.78,y=0.0,scale=0.28,sx=0.38,sy=0.47,color=0.21,ang=0.125,alpha=0.28,tex=0.0,shadowlength=0.28,shadowstrength=0.03,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.26,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.28,shadowstrength=0.17,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.25,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.28,shadowstrength=0.17,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.24,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.28,shadowstrength=0.17,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.23,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.28,shadowstrength=0.17,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.22,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.28,shadowstrength=0.17,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.22,sy=0.61,color=0.47,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.28,shadowstrength=0.17,;type=1.0,x=0.97,y=0.04,scale=0.28,sx=0.22,sy=0.62,color=0.4,ang=0.125,alpha=1.0,tex=0.0,shadowlength=0.16,shadowstrength=0.15,;type=1.0,x=0.45,y=0.85,scale=0.47,sx=0.5,sy=1.0,color=0.0,ang=0.375,alpha=1.0,tex=0.0,shadowlength=0.06,shadowstrength=0.0,;type=1.0,x=0.45,y=0.98,scale=0.47,sx=0.5,sy=1.0,color=0.83,ang=0.375,alpha=1.0,tex=0.0,shadowlength=0.06,shadowstrength=0.0,;type=1.0,x=0.45,y=1.0,scale=0.47,sx=0.48,sy=1.0,color=0.0,ang=0.375,alpha=1.0,tex=0.0,shadowlength=0.15,shadowstrength=0.49,;type=1.0,x=0.04,y=0.62,scale=0.47,sx=0.58,sy=0.41,color=0.73,ang=0.375,alpha=1.0,tex=0.0,shadowlength=0.2,shadowstrength=0.59,;type=1.0,x=0.0,y=0.44,scale=0.47,sx=0.47,sy=0.28,color=0.0,ang=0.375,alpha=1.0,tex=0.0,shadowlength=0.2,shadowstrength=0.18,;type=1.0,x=0.13,y=0.76,scale=0.47,sx=0.6,sy=0.24,color=0.75,ang=0.375,alpha=1.0,tex=0.0,shadowlength=0.23,shadowstrength=0.59,;type=1.0,x=0.19,y=0.7,scale=0.47,sx=0.55,sy=0.0,color=0.0,ang=0.375,alpha=1.0,tex=0.0,shadowlength=0.06,shadowstrength=0.0,;*SHARED_PREFS_COLOR_1~#ff000000*SHARED_PREFS_COLOR_2~#ff4dd0e1*SHARED_PREFS_COLOR_3~#ffcfd8dc*SHARED_PREFS_COLOR_4~-#ff0077bf*SHARED_PREFS_COLOR_5~-#ff000000*SHARED_PREFS_COLOR_6~-#fffffffe*SHARED_PREFS_COLOR_7~-#fffe3b00*@false@-K8-_-tfzs1nxgvbbHka@76267747-63b2-453d-8df0-7232354462cc@DesignerTwo@1452782413794@1452897947432@false",

            "S.B.@CPX1451719333220@56*SHARED_PREFS_SHAPE_LIST~type=1.0,x=0.5,y=0.66,scale=1.0,sx=1.0,sy=1.0,color=0.36,ang=0.125,alpha=1.0,tex=17.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.5,y=0.23,scale=0.0,sx=1.0,sy=0.24,color=0.84,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.11,y=0.42,scale=0.25,sx=0.25,sy=1.0,color=0.0,ang=0.14722222,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.5,y=0.42,scale=0.12,sx=0.12,sy=0.12,color=0.2,ang=0.125,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.5,y=1.0,scale=0.42,sx=0.42,sy=0.42,color=0.52,ang=0.125,alpha=1.0,tex=17.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.89,y=0.21,scale=0.42,sx=0.42,sy=0.42,color=0.0,ang=0.35277778,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.13,y=0.41,scale=0.25,sx=0.25,sy=0.5,color=0.0,ang=0.14722222,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.5,y=0.0,scale=0.48,sx=0.48,sy=0.48,color=0.9,ang=0.125,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.5,y=0.18,scale=0.35,sx=0.35,sy=0.35,color=0.9,ang=0.125,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.5,y=0.31,scale=0.33,sx=0.33,sy=0.05,color=0.84,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.5,y=0.38,scale=0.0,sx=0.33,sy=0.12,color=0.0,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.5,y=0.38,scale=0.15,sx=0.0,sy=0.16,color=0.17,ang=0.05277778,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.5,y=0.38,scale=0.15,sx=0.0,sy=0.16,color=0.17,ang=0.45,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.5,y=0.42,scale=0.12,sx=0.12,sy=0.12,color=0.17,ang=0.125,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.59,y=0.42,scale=0.16,sx=0.12,sy=0.16,color=0.0,ang=0.35277778,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.41,y=0.42,scale=0.18,sx=0.12,sy=0.16,color=0.0,ang=0.14722222,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.5,y=0.6,scale=0.33,sx=0.33,sy=0.33,color=0.36,ang=0.0,alpha=1.0,tex=19.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.48,y=0.56,scale=0.15,sx=0.0,sy=0.2,color=0.0,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.52,y=0.56,scale=0.15,sx=0.0,sy=0.2,color=0.0,ang=0.5277778,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=0.0,x=0.5,y=0.58,scale=0.0,sx=0.28,sy=0.2,color=0.36,ang=0.0,alpha=1.0,tex=19.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.5,y=0.64,scale=0.0,sx=0.3,sy=0.2,color=0.36,ang=0.0,alpha=1.0,tex=19.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.42,y=0.62,scale=0.19,sx=0.19,sy=0.19,color=0.0,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.54,y=0.71,scale=0.07,sx=0.07,sy=0.07,color=0.48,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.25,shadowstrength=0.25,;type=0.0,x=0.65,y=0.46,scale=0.0,sx=0.0,sy=0.0,color=0.48,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.25,shadowstrength=0.25,;type=0.0,x=0.58,y=0.62,scale=0.19,sx=0.19,sy=0.19,color=0.0,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.45,y=0.62,scale=0.08,sx=0.08,sy=0.08,color=0.68,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.25,shadowstrength=0.25,;type=0.0,x=0.64,y=0.57,scale=0.08,sx=0.08,sy=0.08,color=0.44,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.25,shadowstrength=0.25,;type=0.0,x=0.36,y=0.57,scale=0.08,sx=0.08,sy=0.08,color=0.44,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.25,shadowstrength=0.25,;type=0.0,x=0.38,y=0.47,scale=0.0,sx=0.0,sy=0.0,color=0.48,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.25,shadowstrength=0.25,;type=0.0,x=0.6,y=0.75,scale=0.0,sx=0.0,sy=0.0,color=0.48,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.25,shadowstrength=0.25,;type=0.0,x=0.36,y=0.73,scale=0.07,sx=0.07,sy=0.07,color=0.48,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.25,shadowstrength=0.25,;type=0.0,x=0.45,y=0.62,scale=0.0,sx=0.0,sy=0.0,color=1.0,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=0.0,x=0.55,y=0.62,scale=0.08,sx=0.08,sy=0.08,color=0.68,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.25,shadowstrength=0.25,;type=0.0,x=0.55,y=0.62,scale=0.0,sx=0.0,sy=0.0,color=1.0,ang=0.0,alpha=1.0,tex=3.0,shadowlength=0.5,shadowstrength=0.5,;type=0.0,x=0.56,y=0.57,scale=0.02,sx=0.02,sy=0.02,color=0.36,ang=0.4722222,alpha=1.0,tex=3.0,shadowlength=0.25,shadowstrength=0.25,;type=1.0,x=0.53,y=0.55,scale=0.0,sx=0.0,sy=0.0,color=0.36,ang=0.33333334,alpha=1.0,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;*SHARED_PREFS_COLOR_1~#ffeaedef*SHARED_PREFS_COLOR_2~#ffd20e00*SHARED_PREFS_COLOR_3~#fffcff2f*SHARED_PREFS_COLOR_4~#ff9fb009*SHARED_PREFS_COLOR_5~#ff00a7c6*SHARED_PREFS_COLOR_6~#ff775346*SHARED_PREFS_COLOR_7~#ff263237*@false@-K70ClI5GQRg1h7VluSf@d516a06f-b648-43e6-873f-82f363277592@ArtistThree@1451719344110@1451719344110@false",

            "Pikachu@CPX1451718719549@56*SHARED_PREFS_SHAPE_LIST~type=1.0,x=0.5,y=0.5,scale=1.0,sx=1.0,sy=1.0,color=0.25,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.96,y=0.04,scale=0.38,sx=0.54,sy=0.44,color=0.0,ang=0.56666666,alpha=1.0,tex=0.0,shadowlength=0.5,shadowstrength=0.5,;type=1.0,x=0.08,y=0.16,scale=0.32,sx=0.54,sy=0.32,color=0.0,ang=0.6,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.36,y=0.61,scale=0.32,sx=0.32,sy=0.32,color=0.0,ang=0.6,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.96,y=0.35,scale=0.36,sx=0.45,sy=0.27,color=0.0,ang=0.56666666,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.5,y=1.0,scale=0.42,sx=1.0,sy=0.4,color=0.0,ang=0.1,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=1.0,y=1.0,scale=0.42,sx=1.0,sy=0.36,color=0.0,ang=0.78333336,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=1.0,y=0.46,scale=0.36,sx=0.36,sy=0.36,color=0.0,ang=0.56666666,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.5,y=0.06,scale=0.44,sx=0.36,sy=0.46,color=0.15,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.2,shadowstrength=0.2,;type=0.0,x=0.24,y=0.68,scale=0.36,sx=0.14,sy=0.36,color=1.0,ang=0.17222223,alpha=1.0,tex=24.0,shadowlength=0.2,shadowstrength=0.2,;type=0.0,x=0.3,y=0.63,scale=0.24,sx=0.18,sy=0.33,color=0.15,ang=0.15,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.65,y=0.75,scale=0.36,sx=0.15,sy=0.36,color=1.0,ang=0.44444445,alpha=1.0,tex=24.0,shadowlength=0.2,shadowstrength=0.2,;type=0.0,x=0.64,y=0.74,scale=0.24,sx=0.17,sy=0.29,color=0.15,ang=0.45555556,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.5,y=0.5,scale=0.36,sx=0.36,sy=0.37,color=0.26,ang=0.0,alpha=1.0,tex=24.0,shadowlength=0.2,shadowstrength=0.2,;type=0.0,x=0.38,y=0.16,scale=0.36,sx=0.16,sy=0.24,color=0.26,ang=0.11666667,alpha=1.0,tex=24.0,shadowlength=0.2,shadowstrength=0.2,;type=0.0,x=0.62,y=0.16,scale=0.36,sx=0.16,sy=0.24,color=0.26,ang=0.38333333,alpha=1.0,tex=24.0,shadowlength=0.2,shadowstrength=0.2,;type=0.0,x=0.5,y=0.5,scale=0.36,sx=0.38,sy=0.36,color=0.15,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.5,y=0.41,scale=0.14,sx=0.05,sy=0.15,color=0.75,ang=0.0,alpha=1.0,tex=24.0,shadowlength=0.2,shadowstrength=0.2,;type=0.0,x=0.54,y=0.48,scale=0.15,sx=0.15,sy=0.15,color=1.0,ang=0.0,alpha=1.0,tex=24.0,shadowlength=0.2,shadowstrength=0.2,;type=0.0,x=0.46,y=0.48,scale=0.15,sx=0.15,sy=0.15,color=1.0,ang=0.0,alpha=1.0,tex=24.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.55,y=0.5,scale=0.18,sx=0.18,sy=0.18,color=0.15,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.45,y=0.5,scale=0.18,sx=0.18,sy=0.18,color=0.15,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.5,y=0.47,scale=0.0,sx=0.0,sy=0.0,color=1.0,ang=0.125,alpha=1.0,tex=24.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.5,y=0.53,scale=0.18,sx=0.18,sy=0.18,color=0.15,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.5,y=0.57,scale=0.25,sx=0.32,sy=0.25,color=0.15,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.33,y=0.42,scale=0.18,sx=0.18,sy=0.18,color=0.15,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.2,shadowstrength=0.2,;type=0.0,x=0.31,y=0.42,scale=0.14,sx=0.14,sy=0.14,color=0.75,ang=0.0,alpha=1.0,tex=24.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.66,y=0.42,scale=0.18,sx=0.18,sy=0.18,color=0.15,ang=0.4861111,alpha=1.0,tex=0.0,shadowlength=0.2,shadowstrength=0.2,;type=0.0,x=0.68,y=0.42,scale=0.14,sx=0.14,sy=0.14,color=0.75,ang=0.0,alpha=1.0,tex=24.0,shadowlength=0.0,shadowstrength=0.0,;type=0.0,x=0.4,y=0.53,scale=0.07,sx=0.07,sy=0.07,color=1.0,ang=0.0,alpha=1.0,tex=24.0,shadowlength=0.2,shadowstrength=0.2,;type=0.0,x=0.6,y=0.53,scale=0.07,sx=0.07,sy=0.07,color=1.0,ang=0.0,alpha=1.0,tex=24.0,shadowlength=0.2,shadowstrength=0.2,;*SHARED_PREFS_COLOR_1~#fff5e452*SHARED_PREFS_COLOR_2~#fff5bb1e*SHARED_PREFS_COLOR_3~#ff9c5000*SHARED_PREFS_COLOR_4~#ffc41f17*SHARED_PREFS_COLOR_5~#ff292929*SHARED_PREFS_COLOR_6~-#ffa700fe*@false@-K70AQTdyj8li4MVWjkX@d516a06f-b648-43e6-873f-82f363277592@ArtistThree@1451718741480@1451718741480@false",

            "Lollipop! @CPX1448914011830@51*SHARED_PREFS_SHAPE_LIST~type=1.0,x=0.4,y=0.6,scale=1.0,sx=1.0,sy=1.0,color=0.0,ang=0.375,alpha=1.0,tex=21.0,shadowlength=0.07,shadowstrength=0.8,;type=1.0,x=0.25,y=0.71,scale=0.18,sx=0.4,sy=1.0,color=1.0,ang=0.375,alpha=1.0,tex=16.0,shadowlength=0.16,shadowstrength=0.16,;type=1.0,x=0.37,y=0.52,scale=1.0,sx=0.51,sy=0.16,color=0.65,ang=0.375,alpha=1.0,tex=0.0,shadowlength=0.3,shadowstrength=1.0,;type=1.0,x=0.37,y=0.52,scale=1.0,sx=0.51,sy=0.16,color=0.65,ang=0.375,alpha=0.3,tex=15.0,shadowlength=0.3,shadowstrength=1.0,;type=1.0,x=0.3,y=0.7,scale=1.0,sx=0.43,sy=0.15,color=0.05,ang=0.375,alpha=1.0,tex=19.0,shadowlength=0.07,shadowstrength=0.8,;type=1.0,x=0.6,y=0.73,scale=1.0,sx=1.0,sy=0.4,color=0.65,ang=0.375,alpha=1.0,tex=0.0,shadowlength=0.09,shadowstrength=0.82,;type=1.0,x=0.6,y=0.73,scale=1.0,sx=1.0,sy=0.4,color=0.65,ang=0.375,alpha=0.27,tex=15.0,shadowlength=0.09,shadowstrength=0.0,;type=1.0,x=0.99,y=0.89,scale=0.45,sx=0.5,sy=0.44,color=0.05,ang=0.375,alpha=1.0,tex=19.0,shadowlength=0.1,shadowstrength=0.62,;type=1.0,x=0.99,y=0.27,scale=0.45,sx=0.52,sy=0.45,color=0.0,ang=0.375,alpha=1.0,tex=19.0,shadowlength=0.1,shadowstrength=0.0,;type=1.0,x=0.78,y=0.41,scale=0.16,sx=0.26,sy=0.41,color=1.0,ang=0.375,alpha=1.0,tex=0.0,shadowlength=0.16,shadowstrength=0.16,;type=1.0,x=0.78,y=0.41,scale=0.16,sx=0.24,sy=0.41,color=1.0,ang=0.375,alpha=1.0,tex=0.0,shadowlength=0.17,shadowstrength=0.22,;type=1.0,x=0.71,y=0.57,scale=0.16,sx=0.27,sy=0.46,color=1.0,ang=0.375,alpha=1.0,tex=0.0,shadowlength=0.28,shadowstrength=0.33,;type=1.0,x=0.75,y=0.53,scale=0.31,sx=0.46,sy=0.34,color=0.48,ang=0.125,alpha=1.0,tex=21.0,shadowlength=0.02,shadowstrength=0.18,;*SHARED_PREFS_COLOR_1~#ff316c88*SHARED_PREFS_COLOR_2~#ffa1c0ce*SHARED_PREFS_COLOR_3~#ff678898*SHARED_PREFS_COLOR_4~#ffffe745*@false@-K4P-JYJtk-Kqy55DYcP@76267747-63b2-453d-8df0-7232354462cc@DesignerTwo@1448942255848@1448942255848@false",

            "6.0 yellow@CPX1448922283904@51*SHARED_PREFS_SHAPE_LIST~type=1.0,x=0.43,y=0.42,scale=0.42,sx=0.42,sy=0.42,color=0.09,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.25,shadowstrength=0.25,;type=1.0,x=0.11,y=0.65,scale=0.0,sx=0.17,sy=0.5,color=0.15,ang=0.16111112,alpha=1.0,tex=0.0,shadowlength=0.09,shadowstrength=0.21,;type=1.0,x=0.4,y=0.64,scale=0.25,sx=0.27,sy=0.26,color=0.73,ang=0.16111112,alpha=1.0,tex=11.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.4,y=0.64,scale=0.25,sx=0.27,sy=0.26,color=0.73,ang=0.16111112,alpha=0.74,tex=15.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.06,y=0.39,scale=0.36,sx=0.36,sy=0.36,color=0.25,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.23,shadowstrength=0.23,;type=1.0,x=0.12,y=0.27,scale=0.0,sx=0.25,sy=0.36,color=0.19,ang=0.16111112,alpha=1.0,tex=0.0,shadowlength=0.25,shadowstrength=0.25,;type=1.0,x=0.15,y=0.61,scale=0.24,sx=0.22,sy=0.11,color=0.25,ang=0.16111112,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.15,y=0.62,scale=0.24,sx=0.22,sy=0.11,color=0.25,ang=0.097222224,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.23,y=0.59,scale=0.32,sx=0.5,sy=0.1,color=0.09,ang=0.08888889,alpha=1.0,tex=3.0,shadowlength=0.25,shadowstrength=0.0,;type=1.0,x=0.39,y=0.1,scale=0.28,sx=0.28,sy=0.28,color=0.09,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.69,y=0.22,scale=0.31,sx=0.41,sy=0.31,color=0.16,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.67,shadowstrength=0.29,;type=1.0,x=0.77,y=0.33,scale=0.4,sx=0.4,sy=0.4,color=0.6,ang=0.16111112,alpha=1.0,tex=2.0,shadowlength=0.31,shadowstrength=0.7,;type=1.0,x=0.77,y=0.33,scale=0.4,sx=0.4,sy=0.4,color=0.6,ang=0.16111112,alpha=0.45,tex=3.0,shadowlength=0.11,shadowstrength=0.18,;type=1.0,x=0.53,y=0.52,scale=0.0,sx=0.27,sy=0.27,color=0.19,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.14,shadowstrength=0.18,;type=1.0,x=0.54,y=0.4,scale=0.42,sx=0.75,sy=0.17,color=0.09,ang=0.08888889,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.35,y=0.19,scale=0.12,sx=0.17,sy=0.27,color=0.09,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.98,y=0.6,scale=0.48,sx=0.46,sy=0.38,color=0.05,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.41,shadowstrength=0.29,;type=1.0,x=0.63,y=0.61,scale=0.12,sx=0.12,sy=0.12,color=0.09,ang=0.16111112,alpha=1.0,tex=0.0,shadowlength=0.18,shadowstrength=0.36,;type=1.0,x=0.93,y=0.78,scale=0.32,sx=0.48,sy=0.12,color=0.09,ang=0.08888889,alpha=1.0,tex=0.0,shadowlength=0.25,shadowstrength=0.0,;type=1.0,x=0.51,y=0.97,scale=0.48,sx=0.47,sy=0.47,color=0.73,ang=0.08888889,alpha=1.0,tex=11.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.51,y=0.97,scale=0.48,sx=0.47,sy=0.47,color=0.73,ang=0.08888889,alpha=0.74,tex=15.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.47,y=1.0,scale=0.42,sx=0.5,sy=0.4,color=0.25,ang=0.08888889,alpha=1.0,tex=0.0,shadowlength=0.29,shadowstrength=0.76,;type=1.0,x=0.24,y=0.72,scale=0.24,sx=0.24,sy=0.24,color=0.25,ang=0.16111112,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.33,y=0.99,scale=0.39,sx=0.44,sy=0.39,color=0.1,ang=0.08888889,alpha=1.0,tex=0.0,shadowlength=0.25,shadowstrength=0.23,;type=1.0,x=0.02,y=0.69,scale=0.24,sx=0.21,sy=0.21,color=0.6,ang=0.08888889,alpha=1.0,tex=19.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.14,y=0.99,scale=0.4,sx=0.42,sy=0.39,color=0.1,ang=0.16111112,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.82,y=0.33,scale=0.3,sx=0.3,sy=0.28,color=0.6,ang=0.08888889,alpha=1.0,tex=2.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.82,y=0.33,scale=0.3,sx=0.3,sy=0.28,color=0.6,ang=0.08888889,alpha=0.45,tex=3.0,shadowlength=0.0,shadowstrength=0.0,;type=1.0,x=0.23,y=0.98,scale=0.39,sx=0.39,sy=0.37,color=0.25,ang=0.08888889,alpha=1.0,tex=0.0,shadowlength=0.25,shadowstrength=0.25,;type=1.0,x=0.1,y=0.8,scale=0.24,sx=0.23,sy=0.24,color=0.25,ang=0.16111112,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.0,;*SHARED_PREFS_COLOR_1~#ff454545*SHARED_PREFS_COLOR_2~#ffb8b8b8*SHARED_PREFS_COLOR_3~#ffffcb2f*SHARED_PREFS_COLOR_4~#fff59e08*SHARED_PREFS_COLOR_5~#ffd46300*SHARED_PREFS_COLOR_6~-#ffd46800*@false@-K4PUsK0YpVh9EGA7qWi@76267747-63b2-453d-8df0-7232354462cc@DesignerTwo@1448922656541@1448922656541@false",

            "Pepsi P1@CPX1447962894114@56*SHARED_PREFS_SHAPE_LIST~type=1.0,x=0.38,y=0.08,scale=0.25,sx=0.71,sy=0.5,color=0.8,ang=0.0,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.5,;type=1.0,x=0.53,y=0.92,scale=0.25,sx=0.71,sy=0.52,color=0.32,ang=0.48333332,alpha=1.0,tex=0.0,shadowlength=0.0,shadowstrength=0.5,;type=1.0,x=0.7,y=0.75,scale=0.31,sx=0.38,sy=0.79,color=0.5,ang=0.17777778,alpha=1.0,tex=0.0,shadowlength=0.03,shadowstrength=0.7,;type=1.0,x=0.5,y=0.04,scale=0.15,sx=1.0,sy=0.42,color=1.0,ang=0.08611111,alpha=1.0,tex=0.0,shadowlength=0.03,shadowstrength=0.7,;type=1.0,x=0.33,y=0.82,scale=0.15,sx=1.0,sy=0.39,color=0.6,ang=0.14444445,alpha=1.0,tex=0.0,shadowlength=0.03,shadowstrength=0.7,;*SHARED_PREFS_COLOR_1~#ffffffff*SHARED_PREFS_COLOR_2~#ff0187d0*SHARED_PREFS_COLOR_3~#ff00579b*SHARED_PREFS_COLOR_4~#ff26c5d9*SHARED_PREFS_COLOR_5~#ffee4f4f*SHARED_PREFS_COLOR_6~#ffd22f2f*@false@-K6_wvF9M2ro6ixr05SD@3d10b6ca-232d-4b60-843c-40d09a2b2fc3@CreatorFour@1451596909233@1451596909233@false",


    };

    /**
     * Takes the context, the Firebase base reference and a listener, passes all three to the base
     * list, then may seed the built-in themes.
     */
    public SharedThemeList(Context c, Firebase baseRef, ThemeListener listener) {
        // Runs first, because seeding calls getLongMeta, setValue and putLongMeta, which use state
        // the base constructor sets up.
        super(c, baseRef, listener);
        // Runs on every construction, but the meta flag checked inside keeps the actual seeding to
        // one time per stored flag.
        addFreeSharedThemes(c);
    }

    /**
     * Seeds the built-in themes at most once. It is skipped for pro users, and skipped again
     * whenever the stored flag is non-zero.
     */
    private void addFreeSharedThemes(final Context c) {
        // Pro users never receive the seeded themes, and their flag is never set either, so a user
        // who later stops being pro would be seeded on the next construction.
        if (!Util.isPro(c)) {
            // A missing flag is assumed to read back as 0, which is the value that triggers
            // seeding.
            long added = getLongMeta(KEY_SHARED_ADDED);
            // Only the exact value 0 counts as not seeded; any other stored value, including the 1
            // written below, skips the loop.
            if (added == 0) {
                // Themes are added in array order, so with eight entries setValue is called eight
                // times, first entry first.
                for (String item: sharedStuff) {
                    // Each string is parsed into a new Theme. If a constructor throws, the loop
                    // stops and the flag below is never written.
                    Theme t = new Theme(item);
                    // Passes a null reference, so where the theme lands is left to the base
                    // class's setValue, unlike the share and delete paths, which pass an explicit
                    // child reference.
                    setValue(null, t);
                }
                // Written only after every entry has gone through setValue. An exception partway
                // through leaves the flag at 0, so the next construction tries the whole array
                // again, including entries that were already added.
                putLongMeta(KEY_SHARED_ADDED, 1);
            }
        }
    }

    /**
     * Hook the base class calls to get the name for this list's cache; each subclass supplies its
     * own.
     */
    @Override
    protected String getListCacheName() {
        // Changing this literal changes the cache name the base receives, so data kept under the
        // current name would no longer be found by this list.
        return "SharedThemeList2";
    }

    /**
     * Shares theme t. It needs a logged-in user, writes a copy under t's key, reads that child
     * back once, and passes the read value to ShareManager with the given activity. It returns
     * before the read completes, and the activity is captured for the callback.
     */
    public void shareTheme(Theme t, final Activity a) {
        // Guard first: with no login there is no user to stamp on the theme, so nothing is written
        // and an error is broadcast instead.
        if (!getLoggedIn()) {
            // Logged at error level, in addition to the broadcast below, so the failure shows in
            // logcat even if no receiver handles the broadcast.
            Log.e(TAG, "Couldn't share theme, no logged in user");
            // The string arguments are the action label and the reason, the same pair of positions
            // used in deleteTheme's ownership error.
            JokoApplication.getFireUtil().broadcastThemeError("Share theme", "no account");
            return;
        }

        // Read only after the login check, so the user comes from a logged-in session.
        User user = getUser();
        // Changes the caller's theme t itself, not just the copy, so the caller sees the share
        // fields afterwards. It runs before the copy below so the copy carries them too.
        t.setShareStuff(user);
        // Child of the list reference named by the theme's key, so sharing the same theme twice
        // targets the same child and writes over it instead of adding a second entry.
        Firebase sharedThemeRef = getListRef().child(t.getKey());
        // The copy lets created and modified be cleared without touching the caller's t.
        final Theme shareTheme = new Theme(t);
        // Created and modified are nulled on the copy only; what fills them in when stored depends
        // on setValue in the base class.
        shareTheme.setCreated(null);
        shareTheme.setModified(null);
        // Issued before the listener is attached, so the single read that follows is of the child
        // this call just wrote.
        setValue(sharedThemeRef, shareTheme);

        // Fires once and then detaches, so a later change to the shared theme does not share it
        // again.
        sharedThemeRef.addListenerForSingleValueEvent(new ValueEventListener() {
            // Runs on the callback thread Firebase uses, with the activity captured from the outer
            // call.
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Maps the snapshot back into a Theme. If the child holds nothing, this yields
                // null.
                Theme t = snapshot.getValue(Theme.class);
                // A null result, meaning nothing is stored at the key, skips sharing without any
                // error broadcast.
                if (t != null) {
                    // Shares the value read from Firebase rather than the local copy, so any
                    // fields set during storage are included. The true argument is passed as
                    // given.
                    ShareManager.shareTheme(a, t, true);
                }
            }

            // Called if the read is refused or fails; the write above was already issued by then.
            @Override
            public void onCancelled(FirebaseError error) {
                // Forwards the Firebase error object itself, not a text reason, with the same
                // action label as the login failure.
                JokoApplication.getFireUtil().broadcastThemeError("Share theme", error);
            }
        });
    }

    /**
     * Reads the shared theme at key once and, if one exists, saves it into the given private list.
     * It returns right away, and the save happens later in the callback.
     */
    public void getTheme(String key, final PrivateThemeList privateThemes) {
        // The key is used as a child name as given, so null or empty keys are not checked here and
        // fail or resolve inside Firebase.
        Firebase themeRef = getListRef().child(key);
        // A one-time read: a shared theme changing after the fetch is not saved again.
        themeRef.addListenerForSingleValueEvent(new ValueEventListener() {
            // Runs once with the value at the key, or with an empty snapshot if none exists.
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Deserializes into Theme; an absent child gives null.
                Theme t = snapshot.getValue(Theme.class);
                // No theme at the key means nothing is saved and no error is broadcast, so a
                // missing key fails silently.
                if (t != null) {
                    // Logs the title at info level for tracing which shared theme was fetched.
                    Log.i(TAG, t.getTitle());
                    // Logs the encoded form next to the title, indented with a dash so the two
                    // lines read as a pair.
                    Log.i(TAG, " - " + t.getEncode());
                    // Cleared before saving, so a theme marked deleted in the shared list still
                    // arrives as a live theme in the private list. The fetched object is changed
                    // in place.
                    t.deleted = false;
                    // Handed to the private list passed in, which decides how and where it is
                    // kept; this class keeps no reference to it.
                    privateThemes.saveTheme(t);
                }
            }

            // Called when the read cannot complete; no theme is saved in that case.
            @Override
            public void onCancelled(FirebaseError error) {
                // Uses the label Get theme so receivers can tell a fetch failure from a share or
                // delete failure.
                JokoApplication.getFireUtil().broadcastThemeError("Get theme", error);
            }
        });
    }

    /**
     * Marks a shared theme as deleted instead of removing it: it writes a copy with deleted set to
     * true under the theme's key. Only the owner may do this.
     */
    public void deleteTheme(Theme t) {
        // Owner check: the theme's userId must equal mUid from the base class. TextUtils.equals
        // treats two nulls as equal, so a theme with no userId passes when mUid is also null.
        if (!TextUtils.equals(mUid, t.userId)) {
            // A non-owner gets only a broadcast; nothing is written and nothing is thrown, so
            // callers cannot tell the outcome from a return value.
            JokoApplication.getFireUtil().broadcastThemeError("Delete theme", "not yours");
        } else {
            // The copy carries the deleted flag, so the caller's theme object keeps its current
            // deleted value.
            Theme themeCopy = new Theme(t);
            // Set to true on the copy; getTheme clears this same flag when it fetches a theme into
            // a private list.
            themeCopy.deleted = true;
            // Fetched fresh from the base class each time rather than cached in a field.
            Firebase listRef = getListRef();
            // A null list reference makes the delete a no-op with no error broadcast, unlike the
            // ownership failure above.
            if (listRef != null) {
                // Same child naming as shareTheme, so the deleted copy overwrites the entry that
                // sharing wrote for this key.
                Firebase sharedThemeRef = listRef.child(t.getKey());
                // Writes the whole copy, not just the flag, so every other field at that child is
                // replaced by the values held in the copy.
                setValue(sharedThemeRef, themeCopy);
            }
        }
    }

}

package com.allarix.wp.settings;

@SuppressWarnings("nls")
public enum DefaultTheme implements IDefaultTheme {
	;	
	public String mNameFile = "";
	public String mNameDisplay = "";
	public int mVersion = 0;
	public boolean mProOnly = false;

	DefaultTheme(String file, String display, int version) {
		mNameDisplay = display;
		mNameFile = file;
		mVersion = version;
		// Themes built without an explicit pro flag are always treated as pro-only.
		mProOnly = true;
	}

	DefaultTheme(String file, String display, boolean pro, int version) {
		mNameDisplay = display;
		mNameFile = file;
		mVersion = version;
		mProOnly = pro;
	}	

	public boolean getIsPro() {
		return mProOnly;
	}
	
	public boolean isPro(DefaultTheme dp) {
		// A null theme counts as not pro.
		return (dp != null) ? dp.mProOnly : false;
	}
}

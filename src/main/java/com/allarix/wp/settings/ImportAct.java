/*
 * Lets the user paste or receive a theme link and applies it to the app's default shared
 * preferences. Typed text, the launching intent's data URI and clipboard text all land in the one
 * text field. Every change runs refreshButtons, which sets mValidData and the button's state and
 * label. Pressing the enabled button calls applyImportTheme, which parses the link into preference
 * values and commits them, then reports RESULT_OK and finishes.
 */
package com.allarix.wp.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.allarix.flatlib.R;
import com.allarix.wp.lib.gl.BaseListActivity;
import com.allarix.wp.lib.gl.JokoEnum;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

public class ImportAct extends BaseListActivity implements View.OnClickListener {
	Button mImportButton = null;
	TextView mImportField = null;
	/**
	 * True only when the field holds non-empty text starting with the theme link prefix.
	 * refreshButtons keeps it current, and onClick and applyImportTheme both do nothing while it
	 * is false.
	 */
	private boolean mValidData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_lt);
		mImportField = (TextView) findViewById(R.id.import_edit_text);
		mImportField.addTextChangedListener(mTextChangedListener);
		mImportButton = (Button) findViewById(R.id.import_button_import);
		mImportButton.setOnClickListener(this);
		mImportButton.setEnabled(false);
		mImportButton.setText("No import information");
		refreshButtons();
	}

	protected void refreshButtons() {
		String data = mImportField.getText().toString();
		boolean haveData = true;
		if(TextUtils.isEmpty(data))
			haveData = false;
		mValidData = haveData && data.startsWith("http://themes.example/"); 

		mImportButton.setEnabled(mValidData);
		String buttonText;
		if(mValidData)
			buttonText = "Use this theme";
		else if(haveData)
			buttonText = "Invalid data";
		else
			buttonText = "No import data";
		mImportButton.setText(buttonText);
	}

	private TextWatcher mTextChangedListener = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			refreshButtons();
		}            
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen replaces whatever the user typed
		// whenever the intent or the clipboard holds a valid link.
		checkClipboardAndIntent();
	}

	private void checkClipboardAndIntent() {
		String importData = null;
		String message = null;

		Intent intent = getIntent();
		Uri importUriRaw = intent.getData();
		if(importUriRaw != null){
			String importText = importUriRaw.toString();
			if(getIsValid(importText)) {
				importData = importText;
				message = "Grabbed theme data from link";
			}
		}
		// The clipboard is read only when the intent gave no valid link, so a link that opened the
		// activity wins over clipboard text.
		if(TextUtils.isEmpty(importData)) {
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// A clipboard holding no text makes getText return null, so toString throws; the catch
			// turns that into the failure toast.
			try {
				CharSequence clipData = cm.getText();
				String clipText = clipData.toString();
				if(getIsValid(clipText)) {
					importData = clipText;
					message = "Grabbed theme data from clipboard";
				}
			}catch(Exception e) {
				message = "Couldn't use clipboard data";
			}
		}
		if(importData != null) {
			mImportField.setText(importData);
			refreshButtons();
		}
		if(!TextUtils.isEmpty(message)) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	private boolean getIsValid(String s) {
		return !TextUtils.isEmpty(s) && s.startsWith("http://themes.example/");
	}

	@Override
	public void onClick(View v) {
		if(v == mImportButton && mValidData) {
			applyImportTheme();
			setResult(Activity.RESULT_OK);

			finish();
			Util.clearRecentThemeTitle();
		}
	}

	public SharedPreferences applyImportTheme() {
		if(mValidData) {
			String data = mImportField.getText().toString();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor medit = prefs.edit();
			// The lockdown flag is committed true on its own before any theme key changes, and it
			// is set false in the same final commit that writes the new values.
			medit.putBoolean("lockdown", true);
			medit.commit();
			// Every key that themes carry is cleared first, so a link that omits one leaves that
			// key absent instead of keeping its old value.
			for(PrefEnum pref: MyPrefEnums.PrefEnum.values()) {
				if(pref.getSaveWithTheme())
					medit.remove(pref.name());
			}
			try{
				Logger.i("IMPORT", "applyImportTheme "+data);
				// Drops the prefix and the query marker, leaving star-separated name~value pairs.
				// For example, the tail 1*SHARED_PREFS_COLOR_1~%23ff112233* becomes
				// 1*SHARED_PREFS_COLOR_1~#ff112233* after the next step, then splits into the
				// version token 1 and one pair.
				data = data.substring("http://themes.example/".length()+"theme/query?".length());
				Logger.i("IMPORT", " data "+data);
				data = data.replaceAll("%23", "#");
				String[] prefPairs = data.split("\\*");
				int version = -1;
				for(String prefPairString: prefPairs) {
					Logger.i("IMPORT", " prefPairString "+prefPairString);
					if(TextUtils.isEmpty(prefPairString))
						continue;
					String[] prefPair = prefPairString.split("\\~");
					String prefName = prefPair[0];
					Logger.i("IMPORT", "   prefName "+prefName);
					if(version == -1) {
						version = Integer.parseInt(prefName);
						Logger.i("IMPORT", "     version "+version);
						continue;
					}
					String prefVal = prefPair[1];
					Logger.i("IMPORT", "   prefString "+prefVal);
					// valueOf matches the constant name, not the display label. An unknown name,
					// or a piece with no ~, throws and ends the loop. The catch then shows an
					// error, while the removals and any pairs already put are still committed
					// below.
					PrefEnum pref = PrefEnum.valueOf(prefName);
					Logger.i("IMPORT", "   pref "+pref);
					if(pref.getSaveWithTheme()) {
						switch(pref.getType()) {
						case JokoEnum.PREF_TYPE_INT:
							medit.putInt(pref.getName(), Integer.parseInt(prefVal));
							break;
						case JokoEnum.PREF_TYPE_BOOL:
							medit.putBoolean(pref.getName(), Boolean.parseBoolean(prefVal));
							break;
						case JokoEnum.PREF_TYPE_STRING_LIST:
						case JokoEnum.PREF_TYPE_STRING_COLOR:
						case JokoEnum.PREF_TYPE_STRING:
							medit.putString(pref.getName(), prefVal);
							break;
						}
					}
				}
				Toast.makeText(this, "Import successful!", Toast.LENGTH_SHORT).show();
			}catch (Exception e) {
				Toast.makeText(this, "Import error", Toast.LENGTH_SHORT).show();
				Logger.e("IMPORT", "Import error", e);
			}

			// The edit time is stamped and lockdown is cleared whether or not parsing failed.
			medit.putLong(ThemeManager.PREF_LAST_EDIT_TIME, System.currentTimeMillis());
			medit.putBoolean("lockdown", false);
			medit.commit();
			return prefs;
		}
		return null;
	}
}

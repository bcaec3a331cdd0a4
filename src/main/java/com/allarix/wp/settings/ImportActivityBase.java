/*
 * Base screen for importing a theme from shared text. On each resume the import field is prefilled
 * from the launching intent's data URI, or failing that from the clipboard. Every text change runs
 * validation again, and text is valid only when it starts with one of the two export prefixes. The
 * button is enabled only for valid text. Pressing it hands the text to the subclass's
 * applyImportTheme, sets RESULT_OK and finishes.
 */
package com.allarix.wp.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.allarix.wp.lib.gl.BaseListActivity;
import com.allarix.wp.lib.gl.R;
import com.allarix.wp.lib.gl.ShareManager;
import com.allarix.wp.lib.gl.Util;

public abstract class ImportActivityBase extends BaseListActivity implements View.OnClickListener {

    Button mImportButton = null;
    TextView mImportField = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.import_lt);

        mImportField = (TextView) findViewById(R.id.import_edit_text);
        mImportField.addTextChangedListener(mTextChangedListener);
        mImportButton = (Button) findViewById(R.id.import_button_import);
        mImportButton.setOnClickListener(this);
        // These starting values are replaced at once by refreshButtons below.
        mImportButton.setEnabled(false);
        mImportButton.setText("No import information");
        refreshButtons();
    }

    /**
     * Cached result of the last validation. onClick and applyImportTheme rely on it and do not
     * check the field again.
     */
    private boolean mValidData;
    private TextWatcher mTextChangedListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Validation runs on every change so the button always matches the field.
            refreshButtons();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // don't care about this
        }
    };

    protected void refreshButtons() {
        String data = mImportField.getText().toString();
        boolean haveData = !TextUtils.isEmpty(data);

        mValidData = getIsValid(data);
        mImportButton.setEnabled(mValidData);
        // There are three states: valid text enables the button with "Use this theme", non-empty
        // invalid text shows "Invalid data", and an empty field shows "No import data".
        mImportButton.setText(mValidData ? "Use this theme" : haveData ? "Invalid data" : "No import data");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the screen can replace typed text with valid
        // link or clipboard data.
        checkClipboardAndIntent();
    }

    // an import point :)
    private void checkClipboardAndIntent() {
        String importData = null;
        String tip = null;

        // check intent...
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Link data wins. The clipboard is read only when the link gives nothing valid.
        if (uri != null) {
            String url = uri.toString();
            if (getIsValid(url)) {
                importData = url;
                tip = "Grabbed theme data from link";
            }
        }

        // if no theme from link, check clipboard....
        if (TextUtils.isEmpty(importData)) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Any failure here, including the NullPointerException from toString when the
            // clipboard holds no text, becomes a tip instead of a crash.
            try {
                CharSequence clipText = cm.getText();
                String data = clipText.toString();
                if (getIsValid(data)) {
                    importData = data;
                    tip = "Grabbed theme data from clipboard";
                }
            } catch (Exception e) {
                tip = "Couldn't use clipboard data";
            }
        }

        // if import data found, set it in the import field and refresh the buttons
        if (importData != null) {
            mImportField.setText(importData);
            refreshButtons();
        }

        // if we have a tip, show it.
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean getIsValid(String data) {
        // Empty or null text is invalid. Otherwise either the old or the current export prefix is
        // accepted, and nothing is checked after the prefix.
        return !TextUtils.isEmpty(data)
                && (data.startsWith(ShareManager.getExportPrefixOld(this)) ||
                data.startsWith(ShareManager.getExportPrefix(this)));
    }

    @Override
    public void onClick(View v) {
        if (v == mImportButton && mValidData) {

            // The theme is applied before finishing, so it is already in place when the caller
            // receives RESULT_OK.
            applyImportTheme();
            setResult(RESULT_OK);
            finish();
            Util.clearRecentThemeTitle();
        }
    }

    public SharedPreferences applyImportTheme() {
        // Returns null without calling the subclass when the last validation failed.
        return (!mValidData) ? null : applyImportTheme(this, mImportField.getText().toString());
    }

    protected abstract SharedPreferences applyImportTheme(Context c, String text);
}

/*
 * Lets a user pick and store one color setting through a dialog, and shows a swatch of the stored
 * value in the settings row. The dialog edits a single working color, currentColorInt, through
 * hue, brightness and saturation sliders, a six-digit hex field, and two pick lists: a built-in
 * palette and the other color settings returned by getPrefEnums. Slider moves, hex edits and list
 * picks all write the working color. hsvFloat, the bar positions, the hex text and
 * currentColorString are derived from it. The stored string is something Color.parseColor reads,
 * with a leading '-' when the color is switched off. onPrepareDialogBuilder must build the widgets
 * before setInUse, storeColorIntToHSV or the listeners can touch them, and onDialogClosed persists
 * the string only on a positive result.
 */
package com.allarix.wp.lib.gl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Abstract base for color settings: subclasses supply getPrefEnums for the Scene Colors list and
 * may override showEnabledCheckbox. The class itself listens to its own sliders, the in-use
 * checkbox and both list buttons.
 */
public abstract class IColorPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener,CompoundButton.OnCheckedChangeListener,View.OnClickListener {
	/**
	 * Fallback used when the key has no stored value, both when the dialog opens and when the
	 * Scene Colors list reads other settings.
	 */
	public static final String DEFAULT_COLOR_STRING = "#00FFFF";

	private Context context;
	/**
	 * Labels above the three bars: index 0 is hue, 1 is brightness and 2 is saturation, paired by
	 * index with mLabelText.
	 */
	TextView[] mLabels = new TextView[3]; 
	private SeekBar mHueBar;
	private SeekBar mValueBar;
	private SeekBar mSaturationBar;

	/**
	 * Holds "#" plus Integer.toHexString of the working color, so an opaque cyan becomes
	 * "#ff00ffff". Code elsewhere reads its first character as the switched-off flag.
	 */
	String currentColorString = "";
	private LinearLayout mColorPanel=null;
	/**
	 * Working color as [0] hue, [1] saturation, [2] brightness, each treated as 0..1 because the
	 * bars map it onto 0..255.
	 */
	float[] hsvFloat = new float[3]; 
	
	private EditText mHTML;

	private Button standardButton;
	private Button sceneColorsButton;

	/**
	 * Settings scanned by the Scene Colors button; only entries whose type is the string-color
	 * type are listed.
	 */
	protected abstract JokoEnum.IJokoPref[] getPrefEnums();
	/**
	 * Static palette shared by every instance, filled once by the static block below.
	 */
	static ArrayList<MaterialColor> materialColors;
	/**
	 * Rebuilt on each Scene Colors press; the list adapter and the pick listener both index into
	 * this same list.
	 */
	ArrayList<ColorHolder> sceneColors;

	/**
	 * Reads alwaysEnabled (default true when the attribute is absent) and the android:defaultValue
	 * string, then loads that default into the working color. No widgets exist yet, so
	 * refreshCurrentColorString only updates currentColorString here.
	 */
	public IColorPreference(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		setWidgetLayoutResource(R.layout.color_preference_widget);
	    String ns = context.getPackageName();
	    String namespace = "http://schemas.android.com/apk/res/"+ns;
        // The namespace is built from the package name, so alwaysEnabled must be declared under
        // the app's own resource namespace to be found.
        bAlwaysOn = attrs.getAttributeBooleanValue(namespace, "alwaysEnabled", true);
	    String defColorString = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
	    storeColorToHSV(defColorString);
	}

	/**
	 * When true, the dialog always opens with the color in use, and the checkbox, if shown, is
	 * disabled so it can't be unticked.
	 */
	boolean bAlwaysOn = true;
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView myTextView = ((TextView) view.findViewById(R.id.color_preference_widget));
		LinearLayout myLayout = ((LinearLayout) view.findViewById(R.id.color_preference_layout));
		int colorStringInt = 0;
		int colorStringBorder = 0;
		String requiredColorText = "";
		if(myTextView != null) {
			// substring(0, 1) needs a non-empty currentColorString; a leading '-' means the color
			// is switched off.
			if (currentColorString.substring(0, 1).equals("-") || !isEnabled()){
				requiredColorText ="";
				colorStringInt=colorStringBorder=0;
			 }else{
				colorStringInt = Color.MAGENTA;
				colorStringBorder = Color.WHITE;
				try{
					// currentColorString can carry eight hex digits including alpha, which
					// parseColor accepts as #AARRGGBB.
					colorStringInt = Color.parseColor(currentColorString);
				}catch(Exception e){
				}
				requiredColorText = "";
			}
			myTextView.setText(requiredColorText);
			myTextView.setBackgroundColor(colorStringInt);
			myLayout.setBackgroundColor(colorStringBorder);
		}
		
	}

	/**
	 * Working ARGB color for the open dialog; the preview panel, the hex field and
	 * currentColorString are all derived from it.
	 */
	private int currentColorInt; 
	
	/**
	 * Drops one leading '-', parses the rest (magenta on failure), splits it into hsvFloat and
	 * refreshes the string and hex field. Example: "-#00FFFF" becomes "#00FFFF", then 0xff00ffff,
	 * and currentColorString becomes "#ff00ffff".
	 */
	private void storeColorToHSV(String colorString) {
		if (colorString.substring(0, 1).equals("-") ) {
			colorString = colorString.substring(1);
		}		
		try{
			currentColorInt = Color.parseColor(colorString);
		}catch(Exception e){
			currentColorInt = Color.MAGENTA; 
		}
		ColorUtil.colorToHsb(currentColorInt,hsvFloat);
		refreshCurrentColorString();
	}
	/**
	 * Shorthand that also rewrites the hex field, if it exists.
	 */
	private void refreshCurrentColorString() {
		refreshCurrentColorString(true); 
	}
	/**
	 * Rebuilds currentColorString from currentColorInt. The hex field is rewritten only when it
	 * exists, the caller asks for it, and mNoUpdate is off. Example: 0xff00ffff gives toHexString
	 * "ff00ffff", so the field gets "00ffff" and the string "#ff00ffff". A result shorter than
	 * eight characters (alpha below 0x10) goes into the field untrimmed.
	 */
	private void refreshCurrentColorString(boolean bSetHtmlFromInt) {
		final String currentHTMLString = Integer.toHexString(currentColorInt);
		if (mHTML != null && bSetHtmlFromInt && !mNoUpdate) {
			String trimmedColorString = currentHTMLString;
			if (trimmedColorString.length() == 8){
				trimmedColorString = trimmedColorString.substring(2,8); 
			}
			setHtmlTextNoEffects(trimmedColorString);
		}
		currentColorString = "#"+currentHTMLString;
	}
	/**
	 * True only while storeColorIntToHSV moves the bars. Those moves fire onProgressChanged, which
	 * calls refreshCurrentColorString(); the flag keeps those calls from overwriting the hex
	 * field.
	 */
	private boolean mNoUpdate = false; 

	/**
	 * Reacts only when the field holds exactly six characters, the most the length filter allows,
	 * so partial input is ignored. "#" plus the text parses as an opaque #RRGGBB color, and
	 * non-hex text throws and is swallowed, leaving the color unchanged. It passes false so the
	 * field the user is typing in is not rewritten under the cursor.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void afterTextChanged(Editable s) {
			final String newString = s.toString();
			if (newString.length() == 6){
				int workingColorInt =-1;
				try{
					workingColorInt = Color.parseColor("#"+newString);
					storeColorIntToHSV(workingColorInt, false);
					refresh();
				}catch(Exception e){
				}
			}
		}
	};
	
	/**
	 * Detaches the watcher so that setText does not run afterTextChanged and feed the same color
	 * back in, then reattaches it. The first call here, from onPrepareDialogBuilder, is also what
	 * first attaches the watcher.
	 */
	private void setHtmlTextNoEffects(final String hexText) {
		mHTML.removeTextChangedListener(mTextWatcher);
		mHTML.setText(hexText);
    	mHTML.addTextChangedListener(mTextWatcher);
	}
	/**
	 * Used by the two pick lists; it also rewrites the hex field with the picked color.
	 */
	private void storeColorIntToHSV(int workingColorInt) {
		storeColorIntToHSV(workingColorInt, true);
	}
	/**
	 * Sets the string and field first, then hsvFloat, then moves the bars under mNoUpdate. Each
	 * setProgress that changes a bar calls onProgressChanged, which rebuilds currentColorInt and
	 * currentColorString from bar positions rounded to n/255. After a pick, those can therefore
	 * hold the slider-rounded color, while the hex field keeps the picked value.
	 */
	private void storeColorIntToHSV(int workingColorInt, boolean bSetHtmlFromInt) {
		currentColorInt = workingColorInt;
		refreshCurrentColorString(bSetHtmlFromInt);
		ColorUtil.colorToHsb(currentColorInt,hsvFloat);
		mNoUpdate = true;
		// Bars are moved in the order hue, brightness, saturation; each cast truncates, so 0.5
		// gives 127.
		mHueBar.setProgress((int)(hsvFloat[0]*255));
		mValueBar.setProgress((int)(hsvFloat[2]*255));
		mSaturationBar.setProgress((int)(hsvFloat[1]*255));
		mNoUpdate = false; 
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
	    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		currentColorString = sharedPreferences.getString(this.getKey(), DEFAULT_COLOR_STRING);
		boolean bStartingValue = true;
		if (currentColorString.substring(0,1).equals("-") ) {
			currentColorString = currentColorString.substring(1);
			bStartingValue = false; 
		}
		// The '-' test runs first, so a "-X" prefix is fully stripped here; any remaining '-' is
		// dropped later by storeColorToHSV.
		if (currentColorString.substring(0,1).equals("X") ) {
			currentColorString = currentColorString.substring(1);
			bStartingValue = false; 
		}
		if (bAlwaysOn) {
			bStartingValue = true;;
		}
		storeColorToHSV(currentColorString);
		
		// Preview fill of the working color. The 2000-pixel minimum width lets it take the rest of
		// the top row, and once non-null it tells refresh that the dialog exists.
		mColorPanel = new LinearLayout(context); 
		mColorPanel.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		panelParams.setMargins(1, 1, 1, 1);
		mColorPanel.setLayoutParams(panelParams);
		mColorPanel.setMinimumWidth(2000);
		mColorPanel.setMinimumHeight(80);
		
		// White frame: its one-pixel padding around the panel shows as a border.
		LinearLayout colorBorder = new LinearLayout(context);
		LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		borderParams.setMargins(15, 5, 5, 5);
		colorBorder.setLayoutParams(borderParams);
		colorBorder.setBackgroundColor(Color.WHITE);
		colorBorder.addView(mColorPanel);
		colorBorder.setPadding(1, 1, 1, 1);

		// Each bar runs 0..255 and starts at its hsvFloat component times 255; arrow keys move it
		// one step.
		mHueBar = new SeekBar(this.context);
		mHueBar.setMax(255);
		mHueBar.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		mHueBar.setPadding(10,0,10,0);
		mHueBar.setProgress((int)(hsvFloat[0]*255));
		mHueBar.setKeyProgressIncrement(1);
		mHueBar.setOnSeekBarChangeListener(this);
		
		mSaturationBar = new SeekBar(this.context);
		mSaturationBar.setMax(255);
		mSaturationBar.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		mSaturationBar.setPadding(10,0,10,0);
		mSaturationBar.setProgress((int)(hsvFloat[1]*255));
		mSaturationBar.setKeyProgressIncrement(1);
		mSaturationBar.setOnSeekBarChangeListener(this);
		
		mValueBar = new SeekBar(this.context);
		mValueBar.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		mValueBar.setPadding(10,0,10,0);
		mValueBar.setMax(255);
		mValueBar.setProgress((int)(hsvFloat[2]*255));
		mValueBar.setKeyProgressIncrement(1);
		mValueBar.setOnSeekBarChangeListener(this);
		// Only subclasses that override showEnabledCheckbox get the checkbox. It starts ticked
		// when the value was not flagged off, and it is disabled when bAlwaysOn.
		if (showEnabledCheckbox()){
			mEnabledCb = new CheckBox(this.context);
			mEnabledCb.setText("Use This Color");
			mEnabledCb.setChecked(bStartingValue);
			mEnabledCb.setOnCheckedChangeListener(this); 
			if (bAlwaysOn){
				mEnabledCb.setEnabled(false);
			}
		}
		
		sceneColorsButton = new Button(this.context);
		sceneColorsButton.setText("Scene Colors");
		sceneColorsButton.setOnClickListener(this); 

		TextView poundLabel = new TextView(context);
		poundLabel.setText("#");
		
		// Hex entry without '#', using the visible-password input variation. The length filter
		// caps it at six characters, matching the watcher's six-character test.
		mHTML = new EditText(context);
		mHTML.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(6);
		mHTML.setFilters(filterArray);
    	// mHTML now exists, so this fills it from the working color and attaches the watcher for
    	// the first time.
    	refreshCurrentColorString();
    		
		
		LinearLayout htmlLayout = new LinearLayout(context);
		htmlLayout.setOrientation(LinearLayout.HORIZONTAL);
		htmlLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		htmlLayout.addView(poundLabel);
		mHTML.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		htmlLayout.addView(mHTML);

		
	    // Labels must exist before refreshLabels, which skips its work while mLabels[0] is still
	    // null.
	    for (int i=0;i<mLabels.length;i++){
	    	TextView lbl = new TextView(context);	   
	    	lbl.setGravity(Gravity.CENTER);
	    	lbl.setPadding(0,5, 0, 0);
	    	mLabels[i] = lbl; 
		}
		refreshLabels();


		// Order on screen: hue, brightness, saturation, each below its label, matching mLabels and
		// mLabelText.
		LinearLayout sliderView = new LinearLayout(context);
		sliderView.setOrientation(LinearLayout.VERTICAL);
		sliderView.addView(mLabels[0]);
		sliderView.addView(mHueBar);
		sliderView.addView(mLabels[1]);
		sliderView.addView(mValueBar);
		sliderView.addView(mLabels[2]);
		sliderView.addView(mSaturationBar);
		
		standardButton = new Button(this.context);
		standardButton.setText("Standard Colors");
		standardButton.setOnClickListener(this); 
		
		// Left column holds the optional checkbox, both list buttons and the "#" hex row; the
		// framed preview sits to its right.
		LinearLayout leftControlLayout = new LinearLayout(context);
		leftControlLayout.setOrientation(LinearLayout.VERTICAL);
		leftControlLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT));
		if (showEnabledCheckbox()){
			leftControlLayout.addView(mEnabledCb);
		}
		leftControlLayout.addView(sceneColorsButton);
		leftControlLayout.addView(standardButton);
		leftControlLayout.addView(htmlLayout);
		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		topLayout.addView(leftControlLayout);
		topLayout.addView(colorBorder);
		
		LinearLayout bigLayout = new LinearLayout(context);
		bigLayout.setOrientation(LinearLayout.VERTICAL);
		bigLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		bigLayout.setPadding(5,5,5,5);
		bigLayout.addView(topLayout);
		bigLayout.addView(sliderView);
		
		// Paints the panel and labels before the dialog is shown.
		refresh();
		
		ScrollView sv = new ScrollView(this.context);
		sv.addView(bigLayout);
		builder.setView(sv);
		// Comes last because setInUse touches the bars, buttons and hex field built above.
		setInUse(bStartingValue);
		super.onPrepareDialogBuilder(builder);
	}	
	/**
	 * Default hides the checkbox; with it hidden, onDialogClosed never adds the '-' flag.
	 */
	protected boolean showEnabledCheckbox() {
		return false;
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		//Prevent keyboard from popping up
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
	
	/**
	 * Shows each component as a percentage with the raw bar position. Example: progress 128 gives
	 * 128/255 ≈ 0.502, shown as "Color: 50% (128)". Does nothing before the dialog has built the
	 * labels.
	 */
	private void refreshLabels() {
		if (mLabels [0] != null){
			String sHueLabel = String.format("%2.0f", hsvFloat[0]*100);
			String sSaturationLabel = String.format("%2.0f", hsvFloat[1]*100);
			String sBrightnessLabel = String.format("%2.0f", hsvFloat[2]*100);
			mLabels[0].setText(mLabelText[0]+": "+sHueLabel+"% ("+mHueBar.getProgress()+")");
		    mLabels[1].setText(mLabelText[1]+": "+sBrightnessLabel+"% ("+mValueBar.getProgress()+")");
			mLabels[2].setText(mLabelText[2]+": "+sSaturationLabel+"% ("+mSaturationBar.getProgress()+")");
		}
		
	}

	/**
	 * Label captions indexed like mLabels: hue, brightness, saturation.
	 */
	String[] mLabelText = {"Color","Brightness","Saturation"}; 
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			if (mEnabledCb != null && !mEnabledCb.isChecked()){ 
				currentColorString = "-"+currentColorString;
			}
			// Store the color
			persistString(currentColorString);
			notifyChanged();
		} else {
			// Cancelled: back to the saved value, so the row shows what is stored.
			currentColorString = getPersistedString(currentColorString);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar == mHueBar) {
			hsvFloat[0] = progress / 255f; 
		} else if (seekBar == mSaturationBar) {
			hsvFloat[1] = progress / 255f; 
		} else if (seekBar == mValueBar) {
			hsvFloat[2] = progress / 255f; 
		}
		currentColorInt = ColorUtil.HSBtoColor(hsvFloat);
		refreshCurrentColorString(); 
		refresh();
	}
	
	/**
	 * mColorPanel stays null until onPrepareDialogBuilder runs, so calls made before the dialog is
	 * first built do nothing.
	 */
	private void refresh() {
		if ( mColorPanel != null) {
			mColorPanel.setBackgroundColor(currentColorInt);
			refreshLabels();
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override protected void onSetInitialValue(boolean restoreValue,
			Object defaultValue) {
		if (restoreValue)
			currentColorString = getPersistedString(currentColorString);
		else {
			currentColorString = (String) defaultValue;
			persistString(currentColorString);
		}
		notifyChanged();
		refresh();
	}
	@Override protected Object onGetDefaultValue(TypedArray a,
			int index) {
			return a.getString(index);
	}

	/**
	 * Null unless showEnabledCheckbox returns true; onDialogClosed checks for that.
	 */
	private CheckBox mEnabledCb;
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setInUse(isChecked);
	}
	/**
	 * Enables or disables the three bars, both list buttons and the hex field; the preview panel
	 * is left as it is. The dialog widgets must already exist.
	 */
	public void setInUse(boolean bInUse) {
		mHueBar.setEnabled(bInUse);
		mSaturationBar.setEnabled(bInUse);
		mValueBar.setEnabled(bInUse);
		standardButton.setEnabled(bInUse);
		mHTML.setEnabled(bInUse);
		sceneColorsButton.setEnabled(bInUse);
	}
	

    /**
     * Fills the shared palette once; the null guard makes repeat calls do nothing. Each family
     * begins with a "Main" entry equal to its 500 shade, then the numbered shades, then the A
     * shades. Brown and Blue Grey have no A shades, and Grey ends with black and white, both
     * labelled 1000. Every label embeds the hex of its color value.
     */
    protected static void setupMaterial() {
    	if (materialColors == null) {
    		materialColors = new ArrayList<IColorPreference.MaterialColor>();
    		String name = "Red";
    		materialColors.add(new MaterialColor(name+" Main (#e51c23)",0xffe51c23));
    		materialColors.add(new MaterialColor(name+" 50 (#fde0dc)",0xfffde0dc));
    		materialColors.add(new MaterialColor(name+" 100 (#f9bdbb)",0xfff9bdbb));
    		materialColors.add(new MaterialColor(name+" 200 (#f69988)",0xfff69988));
    		materialColors.add(new MaterialColor(name+" 300 (#f36c60)",0xfff36c60));
    		materialColors.add(new MaterialColor(name+" 400 (#e84e40)",0xffe84e40));
    		materialColors.add(new MaterialColor(name+" 500 (#e51c23)",0xffe51c23));
    		materialColors.add(new MaterialColor(name+" 600 (#dd191d)",0xffdd191d));
    		materialColors.add(new MaterialColor(name+" 700 (#d01716)",0xffd01716));
    		materialColors.add(new MaterialColor(name+" 800 (#c41411)",0xffc41411));
    		materialColors.add(new MaterialColor(name+" 900 (#b0120a)",0xffb0120a));
    		materialColors.add(new MaterialColor(name+" A100 (#ff7997)",0xffff7997));
    		materialColors.add(new MaterialColor(name+" A200 (#ff5177)",0xffff5177));
    		materialColors.add(new MaterialColor(name+" A400 (#ff2d6f)",0xffff2d6f));
    		materialColors.add(new MaterialColor(name+" A700 (#e00032)",0xffe00032));

    		name = "Pink";
    		materialColors.add(new MaterialColor(name+" Main  (#e91e63)",0xffe91e63));    		
    		materialColors.add(new MaterialColor(name+" 50 (#fce4ec)",0xfffce4ec));
    		materialColors.add(new MaterialColor(name+" 100 (#f8bbd0)",0xfff8bbd0));
    		materialColors.add(new MaterialColor(name+" 200 (#f48fb1)",0xfff48fb1));
    		materialColors.add(new MaterialColor(name+" 300 (#f06292)",0xfff06292));
    		materialColors.add(new MaterialColor(name+" 400 (#ec407a)",0xffec407a));
    		materialColors.add(new MaterialColor(name+" 500 (#e91e63)",0xffe91e63));
    		materialColors.add(new MaterialColor(name+" 600 (#d81b60)",0xffd81b60));
    		materialColors.add(new MaterialColor(name+" 700 (#c2185b)",0xffc2185b));
    		materialColors.add(new MaterialColor(name+" 800 (#ad1457)",0xffad1457));
    		materialColors.add(new MaterialColor(name+" 900 (#880e4f)",0xff880e4f));
    		materialColors.add(new MaterialColor(name+" A100 (#ff80ab)",0xffff80ab));
    		materialColors.add(new MaterialColor(name+" A200 (#ff4081)",0xffff4081));
    		materialColors.add(new MaterialColor(name+" A400 (#f50057)",0xfff50057));
    		materialColors.add(new MaterialColor(name+" A700 (#c51162)",0xffc51162));

    		name = "Purple";
    		materialColors.add(new MaterialColor(name+" Main  (#9c27b0)",0xff9c27b0));    		
    		materialColors.add(new MaterialColor(name+" 50 (#f3e5f5)",0xfff3e5f5));
    		materialColors.add(new MaterialColor(name+" 100 (#e1bee7)",0xffe1bee7));
    		materialColors.add(new MaterialColor(name+" 200 (#ce93d8)",0xffce93d8));
    		materialColors.add(new MaterialColor(name+" 300 (#ba68c8)",0xffba68c8));
    		materialColors.add(new MaterialColor(name+" 400 (#ab47bc)",0xffab47bc));
    		materialColors.add(new MaterialColor(name+" 500 (#9c27b0)",0xff9c27b0));
    		materialColors.add(new MaterialColor(name+" 600 (#8e24aa)",0xff8e24aa));
    		materialColors.add(new MaterialColor(name+" 700 (#7b1fa2)",0xff7b1fa2));
    		materialColors.add(new MaterialColor(name+" 800 (#6a1b9a)",0xff6a1b9a));
    		materialColors.add(new MaterialColor(name+" 900 (#4a148c)",0xff4a148c));
    		materialColors.add(new MaterialColor(name+" A100 (#ea80fc)",0xffea80fc));
    		materialColors.add(new MaterialColor(name+" A200 (#e040fb)",0xffe040fb));
    		materialColors.add(new MaterialColor(name+" A400 (#d500f9)",0xffd500f9));
    		materialColors.add(new MaterialColor(name+" A700 (#aa00ff)",0xffaa00ff));
    		
    		name = "Deep Purple";
    		materialColors.add(new MaterialColor(name+" Main  (#673ab7)",0xff673ab7));    		
    		materialColors.add(new MaterialColor(name+" 50 (#ede7f6)",0xffede7f6));
    		materialColors.add(new MaterialColor(name+" 100 (#d1c4e9)",0xffd1c4e9));
    		materialColors.add(new MaterialColor(name+" 200 (#b39ddb)",0xffb39ddb));
    		materialColors.add(new MaterialColor(name+" 300 (#9575cd)",0xff9575cd));
    		materialColors.add(new MaterialColor(name+" 400 (#7e57c2)",0xff7e57c2));
    		materialColors.add(new MaterialColor(name+" 500 (#673ab7)",0xff673ab7));
    		materialColors.add(new MaterialColor(name+" 600 (#5e35b1)",0xff5e35b1));
    		materialColors.add(new MaterialColor(name+" 700 (#512da8)",0xff512da8));
    		materialColors.add(new MaterialColor(name+" 800 (#4527a0)",0xff4527a0));
    		materialColors.add(new MaterialColor(name+" 900 (#311b92)",0xff311b92));
    		materialColors.add(new MaterialColor(name+" A100 (#b388ff)",0xffb388ff));
    		materialColors.add(new MaterialColor(name+" A200 (#7c4dff)",0xff7c4dff));
    		materialColors.add(new MaterialColor(name+" A400 (#651fff)",0xff651fff));
    		materialColors.add(new MaterialColor(name+" A700 (#6200ea)",0xff6200ea));
    		
    		name = "Indigo";
    		materialColors.add(new MaterialColor(name+" Main  (#3f51b5)",0xff3f51b5));    		
    		materialColors.add(new MaterialColor(name+" 50 (#e8eaf6)",0xffe8eaf6));
    		materialColors.add(new MaterialColor(name+" 100 (#c5cae9)",0xffc5cae9));
    		materialColors.add(new MaterialColor(name+" 200 (#9fa8da)",0xff9fa8da));
    		materialColors.add(new MaterialColor(name+" 300 (#7986cb)",0xff7986cb));
    		materialColors.add(new MaterialColor(name+" 400 (#5c6bc0)",0xff5c6bc0));
    		materialColors.add(new MaterialColor(name+" 500 (#3f51b5)",0xff3f51b5));
    		materialColors.add(new MaterialColor(name+" 600 (#3949ab)",0xff3949ab));
    		materialColors.add(new MaterialColor(name+" 700 (#303f9f)",0xff303f9f));
    		materialColors.add(new MaterialColor(name+" 800 (#283593)",0xff283593));
    		materialColors.add(new MaterialColor(name+" 900 (#1a237e)",0xff1a237e));
    		materialColors.add(new MaterialColor(name+" A100 (#8c9eff)",0xff8c9eff));
    		materialColors.add(new MaterialColor(name+" A200 (#536dfe)",0xff536dfe));
    		materialColors.add(new MaterialColor(name+" A400 (#3d5afe)",0xff3d5afe));
    		materialColors.add(new MaterialColor(name+" A700 (#304ffe)",0xff304ffe));
    		
    		name = "Blue";
    		materialColors.add(new MaterialColor(name+" Main  (#5677fc)",0xff5677fc));    		
    		materialColors.add(new MaterialColor(name+" 50 (#e7e9fd)",0xffe7e9fd));
    		materialColors.add(new MaterialColor(name+" 100 (#d0d9ff)",0xffd0d9ff));
    		materialColors.add(new MaterialColor(name+" 200 (#afbfff)",0xffafbfff));
    		materialColors.add(new MaterialColor(name+" 300 (#91a7ff)",0xff91a7ff));
    		materialColors.add(new MaterialColor(name+" 400 (#738ffe)",0xff738ffe));
    		materialColors.add(new MaterialColor(name+" 500 (#5677fc)",0xff5677fc));
    		materialColors.add(new MaterialColor(name+" 600 (#4e6cef)",0xff4e6cef));
    		materialColors.add(new MaterialColor(name+" 700 (#455ede)",0xff455ede));
    		materialColors.add(new MaterialColor(name+" 800 (#3b50ce)",0xff3b50ce));
    		materialColors.add(new MaterialColor(name+" 900 (#2a36b1)",0xff2a36b1));
    		materialColors.add(new MaterialColor(name+" A100 (#a6baff)",0xffa6baff));
    		materialColors.add(new MaterialColor(name+" A200 (#6889ff)",0xff6889ff));
    		materialColors.add(new MaterialColor(name+" A400 (#4d73ff)",0xff4d73ff));
    		materialColors.add(new MaterialColor(name+" A700 (#4d69ff)",0xff4d69ff));
    		
    		name = "Light Blue";
    		materialColors.add(new MaterialColor(name+" Main  (#03a9f4)",0xff03a9f4));    		
    		materialColors.add(new MaterialColor(name+" 50 (#e1f5fe)",0xffe1f5fe));
    		materialColors.add(new MaterialColor(name+" 100 (#b3e5fc)",0xffb3e5fc));
    		materialColors.add(new MaterialColor(name+" 200 (#81d4fa)",0xff81d4fa));
    		materialColors.add(new MaterialColor(name+" 300 (#4fc3f7)",0xff4fc3f7));
    		materialColors.add(new MaterialColor(name+" 400 (#29b6f6)",0xff29b6f6));
    		materialColors.add(new MaterialColor(name+" 500 (#03a9f4)",0xff03a9f4));
    		materialColors.add(new MaterialColor(name+" 600 (#039be5)",0xff039be5));
    		materialColors.add(new MaterialColor(name+" 700 (#0288d1)",0xff0288d1));
    		materialColors.add(new MaterialColor(name+" 800 (#0277bd)",0xff0277bd));
    		materialColors.add(new MaterialColor(name+" 900 (#01579b)",0xff01579b));
    		materialColors.add(new MaterialColor(name+" A100 (#80d8ff)",0xff80d8ff));
    		materialColors.add(new MaterialColor(name+" A200 (#40c4ff)",0xff40c4ff));
    		materialColors.add(new MaterialColor(name+" A400 (#00b0ff)",0xff00b0ff));
    		materialColors.add(new MaterialColor(name+" A700 (#0091ea)",0xff0091ea));
    		
    		name = "Cyan";
    		materialColors.add(new MaterialColor(name+" Main  (#00bcd4)",0xff00bcd4));
    		materialColors.add(new MaterialColor(name+" 50 (#e0f7fa)",0xffe0f7fa));
    		materialColors.add(new MaterialColor(name+" 100 (#b2ebf2)",0xffb2ebf2));
    		materialColors.add(new MaterialColor(name+" 200 (#80deea)",0xff80deea));
    		materialColors.add(new MaterialColor(name+" 300 (#4dd0e1)",0xff4dd0e1));
    		materialColors.add(new MaterialColor(name+" 400 (#26c6da)",0xff26c6da));
    		materialColors.add(new MaterialColor(name+" 500 (#00bcd4)",0xff00bcd4));
    		materialColors.add(new MaterialColor(name+" 600 (#00acc1)",0xff00acc1));
    		materialColors.add(new MaterialColor(name+" 700 (#0097a7)",0xff0097a7));
    		materialColors.add(new MaterialColor(name+" 800 (#00838f)",0xff00838f));
    		materialColors.add(new MaterialColor(name+" 900 (#006064)",0xff006064));
    		materialColors.add(new MaterialColor(name+" A100 (#84ffff)",0xff84ffff));
    		materialColors.add(new MaterialColor(name+" A200 (#18ffff)",0xff18ffff));
    		materialColors.add(new MaterialColor(name+" A400 (#00e5ff)",0xff00e5ff));
    		materialColors.add(new MaterialColor(name+" A700 (#00b8d4)",0xff00b8d4));
    		
    		name = "Teal";
    		materialColors.add(new MaterialColor(name+" Main  (#009688)",0xff009688));    		
    		materialColors.add(new MaterialColor(name+" 50 (#e0f2f1)",0xffe0f2f1));
    		materialColors.add(new MaterialColor(name+" 100 (#b2dfdb)",0xffb2dfdb));
    		materialColors.add(new MaterialColor(name+" 200 (#80cbc4)",0xff80cbc4));
    		materialColors.add(new MaterialColor(name+" 300 (#4db6ac)",0xff4db6ac));
    		materialColors.add(new MaterialColor(name+" 400 (#26a69a)",0xff26a69a));
    		materialColors.add(new MaterialColor(name+" 500 (#009688)",0xff009688));
    		materialColors.add(new MaterialColor(name+" 600 (#00897b)",0xff00897b));
    		materialColors.add(new MaterialColor(name+" 700 (#00796b)",0xff00796b));
    		materialColors.add(new MaterialColor(name+" 800 (#00695c)",0xff00695c));
    		materialColors.add(new MaterialColor(name+" 900 (#004d40)",0xff004d40));
    		materialColors.add(new MaterialColor(name+" A100 (#a7ffeb)",0xffa7ffeb));
    		materialColors.add(new MaterialColor(name+" A200 (#64ffda)",0xff64ffda));
    		materialColors.add(new MaterialColor(name+" A400 (#1de9b6)",0xff1de9b6));
    		materialColors.add(new MaterialColor(name+" A700 (#00bfa5)",0xff00bfa5));

    		name = "Green";
    		materialColors.add(new MaterialColor(name+" Main  (#259b24)",0xff259b24));    		
    		materialColors.add(new MaterialColor(name+" 50 (#d0f8ce)",0xffd0f8ce));
    		materialColors.add(new MaterialColor(name+" 100 (#a3e9a4)",0xffa3e9a4));
    		materialColors.add(new MaterialColor(name+" 200 (#72d572)",0xff72d572));
    		materialColors.add(new MaterialColor(name+" 300 (#42bd41)",0xff42bd41));
    		materialColors.add(new MaterialColor(name+" 400 (#2baf2b)",0xff2baf2b));
    		materialColors.add(new MaterialColor(name+" 500 (#259b24)",0xff259b24));
    		materialColors.add(new MaterialColor(name+" 600 (#0a8f08)",0xff0a8f08));
    		materialColors.add(new MaterialColor(name+" 700 (#0a7e07)",0xff0a7e07));
    		materialColors.add(new MaterialColor(name+" 800 (#056f00)",0xff056f00));
    		materialColors.add(new MaterialColor(name+" 900 (#0d5302)",0xff0d5302));
    		materialColors.add(new MaterialColor(name+" A100 (#a2f78d)",0xffa2f78d));
    		materialColors.add(new MaterialColor(name+" A200 (#5af158)",0xff5af158));
    		materialColors.add(new MaterialColor(name+" A400 (#14e715)",0xff14e715));
    		materialColors.add(new MaterialColor(name+" A700 (#12c700)",0xff12c700));    		

    		name = "Light Green";
    		materialColors.add(new MaterialColor(name+" Main  (#8bc34a)",0xff8bc34a));    		
    		materialColors.add(new MaterialColor(name+" 50 (#f1f8e9)",0xfff1f8e9));
    		materialColors.add(new MaterialColor(name+" 100 (#dcedc8)",0xffdcedc8));
    		materialColors.add(new MaterialColor(name+" 200 (#c5e1a5)",0xffc5e1a5));
    		materialColors.add(new MaterialColor(name+" 300 (#aed581)",0xffaed581));
    		materialColors.add(new MaterialColor(name+" 400 (#9ccc65)",0xff9ccc65));
    		materialColors.add(new MaterialColor(name+" 500 (#8bc34a)",0xff8bc34a));
    		materialColors.add(new MaterialColor(name+" 600 (#7cb342)",0xff7cb342));
    		materialColors.add(new MaterialColor(name+" 700 (#689f38)",0xff689f38));
    		materialColors.add(new MaterialColor(name+" 800 (#558b2f)",0xff558b2f));
    		materialColors.add(new MaterialColor(name+" 900 (#33691e)",0xff33691e));
    		materialColors.add(new MaterialColor(name+" A100 (#ccff90)",0xffccff90));
    		materialColors.add(new MaterialColor(name+" A200 (#b2ff59)",0xffb2ff59));
    		materialColors.add(new MaterialColor(name+" A400 (#76ff03)",0xff76ff03));
    		materialColors.add(new MaterialColor(name+" A700 (#64dd17)",0xff64dd17));
    		
    		name = "Lime";
    		materialColors.add(new MaterialColor(name+" Main  (#cddc39)",0xffcddc39));    		
    		materialColors.add(new MaterialColor(name+" 50 (#f9fbe7)",0xfff9fbe7));
    		materialColors.add(new MaterialColor(name+" 100 (#f0f4c3)",0xfff0f4c3));
    		materialColors.add(new MaterialColor(name+" 200 (#e6ee9c)",0xffe6ee9c));
    		materialColors.add(new MaterialColor(name+" 300 (#dce775)",0xffdce775));
    		materialColors.add(new MaterialColor(name+" 400 (#d4e157)",0xffd4e157));
    		materialColors.add(new MaterialColor(name+" 500 (#cddc39)",0xffcddc39));
    		materialColors.add(new MaterialColor(name+" 600 (#c0ca33)",0xffc0ca33));
    		materialColors.add(new MaterialColor(name+" 700 (#afb42b)",0xffafb42b));
    		materialColors.add(new MaterialColor(name+" 800 (#9e9d24)",0xff9e9d24));
    		materialColors.add(new MaterialColor(name+" 900 (#827717)",0xff827717));
    		materialColors.add(new MaterialColor(name+" A100 (#f4ff81)",0xfff4ff81));
    		materialColors.add(new MaterialColor(name+" A200 (#eeff41)",0xffeeff41));
    		materialColors.add(new MaterialColor(name+" A400 (#c6ff00)",0xffc6ff00));
    		materialColors.add(new MaterialColor(name+" A700 (#aeea00)",0xffaeea00));
    		
    		name = "Yellow";
    		materialColors.add(new MaterialColor(name+" Main  (#ffeb3b)",0xffffeb3b));    		
    		materialColors.add(new MaterialColor(name+" 50 (#fffde7)",0xfffffde7));
    		materialColors.add(new MaterialColor(name+" 100 (#fff9c4)",0xfffff9c4));
    		materialColors.add(new MaterialColor(name+" 200 (#fff59d)",0xfffff59d));
    		materialColors.add(new MaterialColor(name+" 300 (#fff176)",0xfffff176));
    		materialColors.add(new MaterialColor(name+" 400 (#ffee58)",0xffffee58));
    		materialColors.add(new MaterialColor(name+" 500 (#ffeb3b)",0xffffeb3b));
    		materialColors.add(new MaterialColor(name+" 600 (#fdd835)",0xfffdd835));
    		materialColors.add(new MaterialColor(name+" 700 (#fbc02d)",0xfffbc02d));
    		materialColors.add(new MaterialColor(name+" 800 (#f9a825)",0xfff9a825));
    		materialColors.add(new MaterialColor(name+" 900 (#f57f17)",0xfff57f17));
    		materialColors.add(new MaterialColor(name+" A100 (#ffff8d)",0xffffff8d));
    		materialColors.add(new MaterialColor(name+" A200 (#ffff00)",0xffffff00));
    		materialColors.add(new MaterialColor(name+" A400 (#ffea00)",0xffffea00));
    		materialColors.add(new MaterialColor(name+" A700 (#ffd600)",0xffffd600));
    		
    		name = "Amber";
    		materialColors.add(new MaterialColor(name+" Main  (#ffc107)",0xffffc107));    		
    		materialColors.add(new MaterialColor(name+" 50 (#fff8e1)",0xfffff8e1));
    		materialColors.add(new MaterialColor(name+" 100 (#ffecb3)",0xffffecb3));
    		materialColors.add(new MaterialColor(name+" 200 (#ffe082)",0xffffe082));
    		materialColors.add(new MaterialColor(name+" 300 (#ffd54f)",0xffffd54f));
    		materialColors.add(new MaterialColor(name+" 400 (#ffca28)",0xffffca28));
    		materialColors.add(new MaterialColor(name+" 500 (#ffc107)",0xffffc107));
    		materialColors.add(new MaterialColor(name+" 600 (#ffb300)",0xffffb300));
    		materialColors.add(new MaterialColor(name+" 700 (#ffa000)",0xffffa000));
    		materialColors.add(new MaterialColor(name+" 800 (#ff8f00)",0xffff8f00));
    		materialColors.add(new MaterialColor(name+" 900 (#ff6f00)",0xffff6f00));
    		materialColors.add(new MaterialColor(name+" A100 (#ffe57f)",0xffffe57f));
    		materialColors.add(new MaterialColor(name+" A200 (#ffd740)",0xffffd740));
    		materialColors.add(new MaterialColor(name+" A400 (#ffc400)",0xffffc400));
    		materialColors.add(new MaterialColor(name+" A700 (#ffab00)",0xffffab00));

    		name = "Orange";
    		materialColors.add(new MaterialColor(name+" Main  (#ff9800)",0xffff9800));    		
    		materialColors.add(new MaterialColor(name+" 50 (#fff3e0)",0xfffff3e0));
    		materialColors.add(new MaterialColor(name+" 100 (#ffe0b2)",0xffffe0b2));
    		materialColors.add(new MaterialColor(name+" 200 (#ffcc80)",0xffffcc80));
    		materialColors.add(new MaterialColor(name+" 300 (#ffb74d)",0xffffb74d));
    		materialColors.add(new MaterialColor(name+" 400 (#ffa726)",0xffffa726));
    		materialColors.add(new MaterialColor(name+" 500 (#ff9800)",0xffff9800));
    		materialColors.add(new MaterialColor(name+" 600 (#fb8c00)",0xfffb8c00));
    		materialColors.add(new MaterialColor(name+" 700 (#f57c00)",0xfff57c00));
    		materialColors.add(new MaterialColor(name+" 800 (#ef6c00)",0xffef6c00));
    		materialColors.add(new MaterialColor(name+" 900 (#e65100)",0xffe65100));
    		materialColors.add(new MaterialColor(name+" A100 (#ffd180)",0xffffd180));
    		materialColors.add(new MaterialColor(name+" A200 (#ffab40)",0xffffab40));
    		materialColors.add(new MaterialColor(name+" A400 (#ff9100)",0xffff9100));
    		materialColors.add(new MaterialColor(name+" A700 (#ff6d00)",0xffff6d00));
    		
    		name = "Deep Orange";
    		materialColors.add(new MaterialColor(name+" Main  (#ff5722)",0xffff5722));    		
    		materialColors.add(new MaterialColor(name+" 50 (#fbe9e7)",0xfffbe9e7));
    		materialColors.add(new MaterialColor(name+" 100 (#ffccbc)",0xffffccbc));
    		materialColors.add(new MaterialColor(name+" 200 (#ffab91)",0xffffab91));
    		materialColors.add(new MaterialColor(name+" 300 (#ff8a65)",0xffff8a65));
    		materialColors.add(new MaterialColor(name+" 400 (#ff7043)",0xffff7043));
    		materialColors.add(new MaterialColor(name+" 500 (#ff5722)",0xffff5722));
    		materialColors.add(new MaterialColor(name+" 600 (#f4511e)",0xfff4511e));
    		materialColors.add(new MaterialColor(name+" 700 (#e64a19)",0xffe64a19));
    		materialColors.add(new MaterialColor(name+" 800 (#d84315)",0xffd84315));
    		materialColors.add(new MaterialColor(name+" 900 (#bf360c)",0xffbf360c));
    		materialColors.add(new MaterialColor(name+" A100 (#ff9e80)",0xffff9e80));
    		materialColors.add(new MaterialColor(name+" A200 (#ff6e40)",0xffff6e40));
    		materialColors.add(new MaterialColor(name+" A400 (#ff3d00)",0xffff3d00));
    		materialColors.add(new MaterialColor(name+" A700 (#dd2c00)",0xffdd2c00));

    		name = "Brown";
    		materialColors.add(new MaterialColor(name+" Main  (#795548)",0xff795548));    		
    		materialColors.add(new MaterialColor(name+" 50 (#efebe9)",0xffefebe9));
    		materialColors.add(new MaterialColor(name+" 100 (#d7ccc8)",0xffd7ccc8));
    		materialColors.add(new MaterialColor(name+" 200 (#bcaaa4)",0xffbcaaa4));
    		materialColors.add(new MaterialColor(name+" 300 (#a1887f)",0xffa1887f));
    		materialColors.add(new MaterialColor(name+" 400 (#8d6e63)",0xff8d6e63));
    		materialColors.add(new MaterialColor(name+" 500 (#795548)",0xff795548));
    		materialColors.add(new MaterialColor(name+" 600 (#6d4c41)",0xff6d4c41));
    		materialColors.add(new MaterialColor(name+" 700 (#5d4037)",0xff5d4037));
    		materialColors.add(new MaterialColor(name+" 800 (#4e342e)",0xff4e342e));
    		materialColors.add(new MaterialColor(name+" 900 (#3e2723)",0xff3e2723));

    		name = "Grey";
    		materialColors.add(new MaterialColor(name+" Main  (#9e9e9e)",0xff9e9e9e));
    		materialColors.add(new MaterialColor(name+" 50 (#fafafa)",0xfffafafa));
    		materialColors.add(new MaterialColor(name+" 100 (#f5f5f5)",0xfff5f5f5));
    		materialColors.add(new MaterialColor(name+" 200 (#eeeeee)",0xffeeeeee));
    		materialColors.add(new MaterialColor(name+" 300 (#e0e0e0)",0xffe0e0e0));
    		materialColors.add(new MaterialColor(name+" 400 (#bdbdbd)",0xffbdbdbd));
    		materialColors.add(new MaterialColor(name+" 500 (#9e9e9e)",0xff9e9e9e));
    		materialColors.add(new MaterialColor(name+" 600 (#757575)",0xff757575));
    		materialColors.add(new MaterialColor(name+" 700 (#616161)",0xff616161));
    		materialColors.add(new MaterialColor(name+" 800 (#424242)",0xff424242));
    		materialColors.add(new MaterialColor(name+" 900 (#212121)",0xff212121));
    		materialColors.add(new MaterialColor(name+" 1000 (#000000)",0xff000000));
    		materialColors.add(new MaterialColor(name+" 1000 (#ffffff)",0xffffffff));
    		
    		name = "Blue Grey";
    		materialColors.add(new MaterialColor(name+" Main  (#607d8b)",0xff607d8b));    		
    		materialColors.add(new MaterialColor(name+" 50 (#eceff1)",0xffeceff1));
    		materialColors.add(new MaterialColor(name+" 100 (#cfd8dc)",0xffcfd8dc));
    		materialColors.add(new MaterialColor(name+" 200 (#b0bec5)",0xffb0bec5));
    		materialColors.add(new MaterialColor(name+" 300 (#90a4ae)",0xff90a4ae));
    		materialColors.add(new MaterialColor(name+" 400 (#78909c)",0xff78909c));
    		materialColors.add(new MaterialColor(name+" 500 (#607d8b)",0xff607d8b));
    		materialColors.add(new MaterialColor(name+" 600 (#546e7a)",0xff546e7a));
    		materialColors.add(new MaterialColor(name+" 700 (#455a64)",0xff455a64));
    		materialColors.add(new MaterialColor(name+" 800 (#37474f)",0xff37474f));
    		materialColors.add(new MaterialColor(name+" 900 (#263238)",0xff263238));
    		
    		
    	}
    }
    static {
    	// Runs when the class loads, so the palette exists before any instance or
    	// getRandomMaterialColor uses it.
    	setupMaterial();
    }
	
	/**
	 * Picks an index uniformly with nextInt(len). Because each family's Main repeats its 500
	 * entry, those colors are twice as likely; in Red, 0xffe51c23 appears twice.
	 */
	public static int getRandomMaterialColor(Random rand) {
		int len = IColorPreference.materialColors.size();
		return IColorPreference.materialColors.get(rand.nextInt(len)).data; 
	}
	/**
	 * One palette entry: a display label and an ARGB value. toString supplies the text
	 * ArrayAdapter puts in text1.
	 */
	public static class MaterialColor {
		@Override
		public String toString() {
			return name;
    	}
    	String name; 
    	int data; 
    	MaterialColor(String name, int data) {
    		this.name = name;
    		this.data = data; 
		}
    }
	@Override
	public void onClick(View v) {
			if  (v == standardButton) {
				ArrayAdapter<MaterialColor> ada = new ArrayAdapter<MaterialColor>(
			            context,
			            R.layout.color_list_item,
			            R.id.text1,
			            materialColors) {
			        @Override
			        public View getView(int position, View convertView, ViewGroup parent) {
			            View view = super.getView(position, convertView, parent);
			            View tv = view.findViewById(R.id.color_swatch);
			            tv.setBackgroundColor(materialColors.get(position).data);
			            return view;
			        }
			    };
			    
		    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    builder.setTitle("Standard Colors");
			    builder.setAdapter(ada, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// item is a row position, which indexes materialColors because the adapter
						// shows that same list.
						storeColorIntToHSV(materialColors.get(item).data);
			    }});
			    builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
			    	@Override
					public void onClick(DialogInterface dialog, int id) {
			    		dialog.cancel();
			        }
			    });
			    builder.setCancelable(true);
			    AlertDialog alert = builder.create();
			    alert.show();
			}else if (v == sceneColorsButton) {
				// Gathers the current values of the other color settings, skipping those flagged
				// off with '-'. An empty value or one with another prefix such as 'X' still gets
				// in, and it shows as magenta when it does not parse.
				JokoEnum.IJokoPref[] prefs= getPrefEnums();
				sceneColors = new ArrayList<IColorPreference.ColorHolder>();
				SharedPreferences sharedPrefs = getSharedPreferences();
				ColorHolder ch;
				for (JokoEnum.IJokoPref pref : prefs){
					// type 2 marks color preferences
					if (pref.getType() == JokoEnum.PREF_TYPE_STRING_COLOR){
						String str = sharedPrefs.getString(pref.getName(), DEFAULT_COLOR_STRING);
						// colors switched off are stored with a leading '-'
						if (TextUtils.isEmpty(str) || str.charAt(0) != '-'){
							ch = new ColorHolder();
							ch.pref = pref;
							// Parses with the magenta fallback, so an unparseable value still gets
							// a row.
							ch.data = colorStringToInt(str);
							sceneColors.add(ch);
						}
					}
				}
				
				// Same row layout as the palette list, reading colors from sceneColors by
				// position.
				ArrayAdapter<ColorHolder> ada = new ArrayAdapter<ColorHolder>(
			            context,
			            R.layout.color_list_item,
			            R.id.text1,
			            sceneColors) {
			        @Override 
			        public View getView(int position, View convertView, ViewGroup parent) {
			            View view = super.getView(position, convertView, parent);
			            View tv = view.findViewById(R.id.color_swatch);
			            tv.setBackgroundColor(sceneColors.get(position).data);
			            return view;
			        }
			    };
			    
		    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    builder.setTitle("Scene Colors");
			    builder.setAdapter(ada, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// item indexes the sceneColors list built just above, which backs this
						// adapter.
						storeColorIntToHSV(sceneColors.get(item).data);
			    }});
			    builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
			    	@Override
					public void onClick(DialogInterface dialog, int id) {
			    		dialog.cancel();
			        }
			    });
			    builder.setCancelable(true);
			    AlertDialog alert = builder.create();
			    alert.show();
			}
	}
	/**
	 * Pairs a setting with its parsed color; toString gives the setting's display name for the
	 * list row.
	 */
	class ColorHolder {
		JokoEnum.IJokoPref pref;
		int data; 
		@Override
		public String toString(){
			return pref.getDisplayName();
		}
	}
	/**
	 * Returns magenta for any string Color.parseColor rejects, the same fallback used by
	 * storeColorToHSV and onBindView. Example: "#zz0000" yields Color.MAGENTA.
	 */
	private int colorStringToInt(String str) {
		int color = Color.MAGENTA;
		try {
			color = Color.parseColor(str);
		}catch(Exception e) {
		}	
		return color;
	}

	 /**
	  * These three are written as 0xRRGGBB with no alpha byte, unlike the Color constants next to
	  * them in colorList.
	  */
	 final int colorOrange = 0xFF8000;
	 final int colorPurple = 0x800080;
	 final int colorPink = 0xFFC0CB;

	 /**
	  * Parallel arrays: colorStrings[i] names colorList[i], and both hold eleven entries, so
	  * adding a color needs an entry in each. For example, index 6 pairs "Orange" with
	  * colorOrange.
	  */
	 final int[] colorList = { Color.BLACK, Color.WHITE, Color.BLUE, Color.CYAN, Color.GREEN, Color.MAGENTA, colorOrange, colorPink, colorPurple, Color.RED, Color.YELLOW};
	 final CharSequence[] colorStrings = { "Black", "White", "Blue", "Cyan", "Green", "Magenta", "Orange", "Pink", "Purple", "Red", "Yellow"};


}

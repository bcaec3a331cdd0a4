/*
 * Lets the user edit the list of shapes (Sharam objects) that the wallpaper draws, and randomize
 * the wallpaper's other preferences. init loads the list from the default preferences, selectBar
 * picks a shape and depthBar moves it to another layer. One SliderWidget per field edits the
 * selected shape. Slider drags send live preview commands to the running wallpaper through
 * sendCommand, and releases or button presses write the whole list back with exportToPrefs.
 * sharams, mIndex and the two bars' maximum (always sharams.size()-1 after a change) are shared
 * state that every edit method keeps in step.
 */
package com.allarix.wp.settings;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allarix.flatlib.R;
import com.allarix.wp.gl.Sharam;
import com.allarix.wp.lib.gl.BaseListActivity;
import com.allarix.wp.lib.gl.JokoEnum;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.OpenActivity;
import com.allarix.wp.lib.gl.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * The selected shape's position in sharams lives in mIndex, and both bars use list indexes as
 * their progress values.
 */
public class EditActivity extends BaseListActivity {
	private static final String TAG = "EditActivity";

	/**
	 * Default preferences holding the shape list and the last-edit time; stays null when init
	 * fails the wallpaper check, so every method that reads it relies on init having passed.
	 */
	protected SharedPreferences mPrefs= null;
	boolean isPro= false;
	
	private Button mCopyButton;
	private Button mRemoveButton;
	private LinearLayout mListPanel;
	/**
	 * Mirrors the visibility of mListPanel: read from the layout in init, then flipped by the
	 * camera button.
	 */
	private boolean mListShown= true;
	private SeekBar[] bars;
	private SeekBar selectBar;
	private SeekBar depthBar;
	private TextView mSelectionLabel;
	private TextView mLayerLabel;

	/**
	 * References to the sx, sy and scale rows, kept so commitChange can copy a scale value into sx
	 * and sy.
	 */
	private SliderWidget sw_sx;
	private SliderWidget sw_sy;
	private SliderWidget sw_scale;
	private ArrayList<SliderWidget> widgets;

	private WallpaperManager mWallMan;
	private IBinder mWindowToken;

	ArrayList<Sharam> sharams= null;

	/**
	 * Compared with lowercased file names by suffix, so "Photo.PNG" becomes "photo.png" and
	 * matches "png".
	 */
	private static final String[] picExts = {"jpg", "jpeg", "png", "gif"};
	
	/**
	 * Returns true only when Util.isWallpaperSet accepts this wallpaper; otherwise it shows a
	 * toast built from R.string.title, opens OpenActivity and returns false.
	 */
	public static boolean isRandomizeOK(Activity a, int title) {
		boolean result= false;
		if (!Util.isWallpaperSet(a)) {
			String name= a.getString(R.string.title);
			Toast.makeText(a, name+" must be set as current wallpaper", Toast.LENGTH_SHORT).show();  
			Intent prefIntent = new Intent(a, OpenActivity.class);
			a.startActivity(prefIntent);			
		}
		else {
			result= true;
		}
		return result;
	}

    @Override    
	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);  		
  		init();
	}
  
  	/**
  	 * On a failed wallpaper check the activity finishes and every view field stays null. Otherwise
  	 * it builds the buttons, bars and slider rows first, because refreshSharams at the end calls
  	 * setIndex, which uses all of them.
  	 */
  	protected boolean init() {
  		boolean result = false;
		if (isRandomizeOK(this, R.string.title)) {			
			mWallMan= WallpaperManager.getInstance(this);
			isPro= com.allarix.wp.lib.gl.Util.isPro(this);
			mPrefs= PreferenceManager.getDefaultSharedPreferences(this);
			localPrefs= getLocalPrefs(this);

			setContentView(R.layout.edit_layout);
			Button addButton= (Button)findViewById(R.id.edit_button_add);
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addShape();					
				}});
			mCopyButton= (Button)findViewById(R.id.edit_button_copy);
			mCopyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					copyShape();					
				}});
			mRemoveButton= (Button)findViewById(R.id.edit_button_remove);
			mRemoveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeShape();					
				}});

			mListPanel= (LinearLayout)findViewById(R.id.random_check_list);

			ImageButton cbButton= (ImageButton)findViewById(R.id.alpha_camera_button);
			// The layout's initial visibility sets the starting flag, so the first tap always
			// inverts what is on screen.
			mListShown= mListPanel.getVisibility() == View.VISIBLE;

			cbButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListShown= !mListShown;
					refreshListPanelVis();
					// Hiding the panel sends -1 to clear the wallpaper's highlight; showing it
					// highlights mIndex again.
					setSelectedShape(mListShown ? mIndex : -1);
				}});

			selectBar= (SeekBar)findViewById(R.id.seekbar0);			
			selectBar.setTag(-1);
			selectBar.setOnSeekBarChangeListener(mSelectBarListener);
			mSelectionLabel= (TextView)findViewById(R.id.selection_text);
			mLayerLabel= (TextView)findViewById(R.id.layer_text);

			depthBar= (SeekBar)findViewById(R.id.seekbar1);
			depthBar.setTag(-2);
			depthBar.setOnSeekBarChangeListener(mDepthBarListener);

			LinearLayout list= (LinearLayout)findViewById(R.id.field_list);
			widgets= new ArrayList<SliderWidget>();
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// One row per Sharam.Field in enum order, appended to field_list in that order.
			for (Sharam.Field f : Sharam.Field.values()) {
				SliderWidget sw= new SliderWidget(f, list, inflater);
				list.addView(sw.sliderView);
				widgets.add(sw);
				if (f == Sharam.Field.sx) {
					sw_sx= sw;
				}
				else if (f == Sharam.Field.sy) {
					sw_sy= sw;
				}
				else if (f == Sharam.Field.scale) {
					sw_scale= sw;
				}
			}

			refreshSharams();
			result= true;
		}
		else {
			finish();
		}
  		return result;
  	}

  	/**
  	 * Starts at -1 so the first refresh always loads: a missing stored time reads as 0, which is
  	 * greater than -1.
  	 */
  	long mLastRefreshTime= -1;
  	
  	/**
  	 * Reloads only when PREF_LAST_EDIT_TIME is newer than the last load. After a load this field
  	 * holds the current clock, so later calls skip until some writer stores a later time. A reload
  	 * selects the last shape; with an empty list max is -1, and setIndex(-1) disables the
  	 * controls.
  	 */
  	protected void refreshSharams() {
  		long newTime= mPrefs.getLong(ThemeManager.PREF_LAST_EDIT_TIME, 0);
  		if (newTime > mLastRefreshTime) {
  			sharams= Sharam.getList(mPrefs);
  			mLastRefreshTime= System.currentTimeMillis();
  			int max= sharams.size()-1;
  			selectBar.setMax(max);
  			depthBar.setMax(max);
  			setIndex(max);
  		}
  	}

  	/**
  	 * An index outside 0..size-1 disables both bars and the copy and remove buttons, resets the
  	 * labels and hides the sliders, leaving mIndex as it was. Labels are one-based: index 2 in a
  	 * list of 5 gives "3 of 5". Both bars are set so they agree.
  	 */
  	private void setIndex(int index) {
  		boolean enable= index>=0 && index<sharams.size();
  		selectBar.setEnabled(enable);
  		depthBar.setEnabled(enable);
  		mCopyButton.setEnabled(enable);
  		mRemoveButton.setEnabled(enable);
  		if (enable) {
  			mIndex= index;
  			Sharam s= sharams.get(mIndex);
  			setBarsForShape(s);
  			setSelectedShape(mIndex);
  			selectBar.setProgress(index);
  			depthBar.setProgress(index);
  			String ofText= ""+(index+1)+" of "+sharams.size();
  			mSelectionLabel.setText("Selection: "+ofText);
  			mLayerLabel.setText("Change layer: "+ofText);  			
  		}
  		else {
  			mSelectionLabel.setText("Selection");
  			mLayerLabel.setText("Layer");
  			setBarsForShape(null);
  		}
  	}

  	/**
  	 * Moves the selected shape to a new position, shifting the others. For A,B,C,D with mIndex 0
  	 * and index 2, remove gives B,C,D and add gives B,C,A,D, with mIndex 2. depthBar is left alone
  	 * because this runs from the user's drag on it.
  	 */
  	private void setDepth(int index) {
  		boolean enable= index>=0 && index<sharams.size();
  		if (enable) {
  			Sharam s= sharams.remove(mIndex);
  			sharams.add(index, s);
  			mIndex= index;
  			setBarsForShape(s);
  			setSelectedShape(mIndex);
  			selectBar.setProgress(index);
  			String ofText= ""+(mIndex+1)+" of "+sharams.size();
  			mSelectionLabel.setText("Selection: "+ofText);
  			mLayerLabel.setText("Change layer: "+ofText);  			
  			exportToPrefs();
  		}  		
  	}

  	/**
  	 * The bars' maximum is raised before setIndex so that setProgress(max) is not clamped to the
  	 * old range.
  	 */
  	private void addShape() {
  		Sharam s= new Sharam(true);
  		sharams.add(s);
  		int max= sharams.size()-1;
  		selectBar.setMax(max);
  		depthBar.setMax(max);
		setIndex(max);
  		exportToPrefs();		
  	}

  	/**
  	 * Copies through a pref-string round trip, so the new Sharam shares no fields with the source.
  	 * It is inserted just after the source and selected: mIndex 1 in three shapes puts the copy at
  	 * 2 in a list of four.
  	 */
  	private void copyShape() {
  		if (mIndex>=0 && mIndex<=sharams.size()-1) {
  			Sharam src= sharams.get(mIndex);
  			Sharam s= new Sharam();
  			s.fromPrefString(src.toPrefString());
  			sharams.add(mIndex+1, s);
  			int max= sharams.size()-1;
  			selectBar.setMax(max);
  			depthBar.setMax(max);
  			setIndex(mIndex+1);
  			exportToPrefs();	  			
  		}
  	}

  	protected void removeShape() {
  		int size= sharams.size();
  		if (mIndex>=0 && mIndex<size) {
  			sharams.remove(mIndex);
  		}
  		int max= sharams.size()-1;
  		// The selection stays at mIndex, now the shape that followed the removed one, or moves to
  		// the new last shape when the last one was removed.
  		setIndex(Math.min(mIndex, max));
  		selectBar.setMax(max);  		
  		depthBar.setMax(max);  		
  		exportToPrefs();
  	}

  	/**
  	 * A null shape hides every slider row. Values are stored as fractions, and each is scaled by
  	 * field.max and truncated: 0.25 with max 200 gives 50. commit is false so that showing a shape
  	 * never writes it back.
  	 */
  	protected void setBarsForShape(Sharam s) {
  		boolean show= s != null;
  		for (SliderWidget sw : widgets) {
  			sw.sliderView.setVisibility(show ? View.VISIBLE : View.GONE);
  			if (show) {
  				sw.setProgress((int)(s.getFloat(sw.field)*sw.field.max), false);
  			}
  		}  		
  	}

  	protected void refreshListPanelVis() {
  		mListPanel.setVisibility(mListShown ? View.VISIBLE : View.GONE);
  	}

  	/**
  	 * Turns the slider back into a fraction, e.g. 50 / 200 = 0.25. A scale change also sets sx and
  	 * sy to the same fraction and moves their sliders without committing, so this method is not
  	 * re-entered. The list is written out on every call.
  	 */
  	protected void commitChange(SliderWidget sw) {
  		if (mIndex>=0) {
  			Sharam s= sharams.get(mIndex);
  			float val= (float)sw.slider.getProgress() / sw.field.max;
  			s.putFloat(sw.field, val);
  			if (sw == sw_scale) {
  				s.putFloat(sw_sx.field, val);
  				sw_sx.setProgress((int)(sw_sx.field.max*val), false);
  				s.putFloat(sw_sy.field, val);
  				sw_sy.setProgress((int)(sw.field.max*val), false);
  			}
  		}
		exportToPrefs();		
  	}

  	/**
  	 * Writes the whole list each time through Sharam.putList rather than just the changed shape.
  	 */
  	protected void exportToPrefs() {
  		Sharam.putList(mPrefs, sharams);
  	}

  	/**
  	 * Only user drags count, because setIndex itself calls setProgress on this bar.
  	 */
  	private SeekBar.OnSeekBarChangeListener mSelectBarListener= new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int newVal, boolean fromUser) {
			if (fromUser) {
				setIndex(seekBar.getProgress());
			}
		}};

		/**
		 * User drags on this bar reorder the list instead of changing the selection.
		 */
		private SeekBar.OnSeekBarChangeListener mDepthBarListener= new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int newVal, boolean fromUser) {
				if (fromUser) {
					setDepth(seekBar.getProgress());
				}
			}};



  	/**
  	 * One inflated row per field: a seek bar from 0 to field.max starting at field.defInt, with
  	 * increment, decrement and default buttons and an expandable detail panel. Fields with a combo
  	 * list show the list entry instead of a number and hide the expand button.
  	 */
  	class SliderWidget {  		
  		public Sharam.Field field;
  		public View sliderView;
  		public TextView nameLabel;
  		public TextView valueLabel;
  		public SeekBar slider;
  		private View detailView;
  		private Button incButton;
  		private Button decButton;
  		private Button defaultButton;
  		private boolean mShowDetails;

  		public SliderWidget(Sharam.Field f, ViewGroup parent, LayoutInflater inflater) {
  			field= f;
  			sliderView= inflater.inflate(R.layout.slider, parent, false);
  			nameLabel= (TextView)sliderView.findViewById(R.id.name_label);
  			nameLabel.setText(f.display+": ");
  			valueLabel= (TextView)sliderView.findViewById(R.id.value_label);
  			slider= (SeekBar)sliderView.findViewById(R.id.seekbar);
  			slider.setMax(field.max);
  			slider.setProgress(field.defInt);
  			// The tag lets mSeekListener find the widget behind whichever bar fired.
  			slider.setTag(this);
  			slider.setOnSeekBarChangeListener(mSeekListener);
  			mShowDetails= false;
  			detailView=  sliderView.findViewById(R.id.details);
  			View expandButton= sliderView.findViewById(R.id.expand_button);
  			if (field.combo==null) {
  				expandButton.setOnClickListener(mOnClickLister);
  			}
  			else {
  				expandButton.setVisibility(View.GONE);
  			}
  			incButton= (Button)sliderView.findViewById(R.id.inc_button);
  			incButton.setOnClickListener(mOnClickLister);
  			decButton= (Button)sliderView.findViewById(R.id.dec_button);
  			decButton.setOnClickListener(mOnClickLister);
  			defaultButton= (Button)sliderView.findViewById(R.id.default_button);
  			defaultButton.setOnClickListener(mOnClickLister);				
  			// For color fields the default button picks a random value instead, see the click
  			// handler.
  			if (field.category == Sharam.CAT_COLOR) {
  				defaultButton.setText("Random");
  			}
  			refresh();
  		}
  		
  		protected void refresh() {	
  			refreshDetailVisiblility();
  			refreshValueDisplay();
  			refreshButtonStates();
  		}

  		/**
  		 * Progress inside the combo array shows that entry. Otherwise it shows the number plus the
  		 * unit, e.g. 40 with unit "%" gives "40%".
  		 */
  		public void refreshValueDisplay() {
  			String[] combo= field.combo;
  			String val;
  			int index= slider.getProgress();
  			if (combo==null || index<0 || index>=combo.length) {
  				val= ""+index+field.unit;
  			}
  			else {
  				val= combo[index];
  			}
  			valueLabel.setText(val);
  		}

  		public void refreshDetailVisiblility() {
  			detailView.setVisibility(mShowDetails ? View.VISIBLE : View.GONE);				
  		}

  		/**
  		 * The one-argument form commits, and the button handlers use it, so every button press is
  		 * saved at once.
  		 */
  		private void setProgress(int progress) {
  			setProgress(progress, true);
  		}
  		private void setProgress(int progress, boolean commit) {
  			slider.setProgress(progress);
  			refreshButtonStates();
  			refreshValueDisplay();
  			if (commit) {
  				commitChange(this);
  			}
  		}

  		/**
  		 * Default stays enabled for color fields even at the default value. Decrement and
  		 * increment turn off at 0 and at field.max.
  		 */
  		private void refreshButtonStates() {
  			int progress= slider.getProgress();
  			defaultButton.setEnabled(progress != field.defInt || (field.category == Sharam.CAT_COLOR));
  			decButton.setEnabled(progress > 0);
  			incButton.setEnabled(progress < field.max);				  			
  		}

  		/**
  		 * Shared by every button in the row and told apart by view id.
  		 */
  		View.OnClickListener mOnClickLister= new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {

  				if (v.getId()==R.id.expand_button) {
  					mShowDetails= !mShowDetails;
  					refreshDetailVisiblility();
  				}
  				else if (v.getId()==R.id.inc_button) {
  					int val= slider.getProgress()+1;
  					if (val>field.max)
  						val= field.max;
  					setProgress(val);
  				}
  				else if (v.getId()==R.id.dec_button) {
  					int val= slider.getProgress()-1;
  					if (val<0) 
  						val= 0;		    			
  					setProgress(val);
  				}				    	    			
  				else if (v.getId()==R.id.default_button) {
  					int val= field.defInt;
  					if (field.category == Sharam.CAT_COLOR) {
  						// nextInt(101) yields 0..100 inclusive, drawn from the activity's rand
  						// field.
  						val= rand.nextInt(101);
  					}
  					setProgress(val);
  				}
  			}};

  			/**
  			 * While dragging, only a -2 preview command goes to the wallpaper, carrying the field
  			 * ordinal and the fraction. Saving happens on release through commitChange, after
  			 * refreshing the button states. Programmatic setProgress updates the label but sends
  			 * nothing, since fromUser is false.
  			 */
  			private SeekBar.OnSeekBarChangeListener mSeekListener= new SeekBar.OnSeekBarChangeListener() {
  				@Override
  				public void onStopTrackingTouch(SeekBar seekBar) {
  					refreshButtonStates();			
  					SliderWidget sw= (SliderWidget)seekBar.getTag();
  					commitChange(sw);
  				}
  				@Override
  				public void onStartTrackingTouch(SeekBar seekBar) {
  				}
  				@Override
  				public void onProgressChanged(SeekBar seekBar, int newVal, boolean fromUser) {
  					SliderWidget sw= (SliderWidget)seekBar.getTag();
  					sw.refreshValueDisplay();
  					if (fromUser) {
  						float val= (float)sw.slider.getProgress() / sw.field.max;
  						sendCommand(-2, sw.field.ordinal(), val);
  					}
  				}};
  	}

  	/**
  	 * Selected shape index; an int field starting at 0, changed only by setIndex and setDepth with
  	 * an in-range value.
  	 */
  	private int mIndex;
  	
  	/**
  	 * An i of -1 clears the wallpaper's highlight, as deselectAll and the panel toggle use it.
  	 */
  	protected void setSelectedShape(int i) {
  		sendCommand(-1, i, 0);
  	}
   	
  	@Override
  	public void onAttachedToWindow() {
  		super.onAttachedToWindow();
  		// Stored and cleared with attachment; sendCommand takes its token from selectBar instead.
  		mWindowToken = findViewById(android.R.id.content).getWindowToken();
  	}
  	
  	@Override
  	public void onDetachedFromWindow() {
  		super.onDetachedFromWindow();
  		mWindowToken = null;
  	}
  	
  	/**
  	 * Sends an edit command to the running wallpaper through WallpaperManager. command is -1 to
  	 * select shape index, or -2 to set field ordinal index to value. The float travels as an int
  	 * scaled by 10000 and truncated, so 0.5 becomes 5000 and 0.12345 becomes 1234. Nothing is sent
  	 * before init has set selectBar and mWallMan, and any exception from the call is dropped.
  	 */
  	protected void sendCommand(int command, int index, float value) {
  		value= (int)(value * 10000);
  		if (selectBar != null && mWallMan != null) {
	  		IBinder tempToken = selectBar.getWindowToken();

	  		try {
	  			mWallMan.sendWallpaperCommand(tempToken, "com.allarix.flatlib.ACTION_EDIT", command, index, (int)value, null);
	  		} catch (Exception e) {
	  		}
  		}
  	}

  	
    protected void deselectAll() {
    	setSelectedShape(-1);
    }

    /**
     * Does nothing here; onPause and the randomize thread both call it before work that relies on
     * saved preferences.
     */
    protected void commitListToPrefs() {}
    
    /**
     * Clears the wallpaper's highlight so no shape stays marked after the editor leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	commitListToPrefs();
    	deselectAll();
    }
    
    /**
     * Picks up edits stored elsewhere while paused, then re-highlights mIndex 250 ms later through
     * a Handler on this thread.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	refreshSharams(); 
    	
		new Handler().postDelayed(new Runnable() {
			public void run() {
				setSelectedShape(mIndex);
			}
		}, 250);
    }
    
    /**
     * Randomization stuff!
     */
    Random rand= new Random();
    /**
     * The toast is shown on the calling thread. doRandomize runs on a new thread because it does
     * blocking commits and a sleep.
     */
    public void performRandomize() {
		Toast.makeText(this, "Randomizing...", Toast.LENGTH_SHORT).show();  
    	Runnable run = new Runnable() {
    		public void run() {
    			commitListToPrefs();
    			doRandomize(EditActivity.this, getPrefEnums());
    		};
    	};

    	(new Thread(run)).start();
    }
	
	/**
	 * Sets the rand_flag marker first, then makes sure the default checked states exist. It
	 * commits lockdown=true before changing anything and sets it false after the final commit and
	 * a 100 ms sleep. Each pref that is checked in the local preferences and randomizable gets a
	 * new value by type; all the new values go into one commit.
	 */
	public static void doRandomize(Context c, JokoEnum.IJokoPref[] prefEnums) {
		String prefname = "rand_flag";
		String key = "NEED_PREF_RESET_AFTER_RAND";
		
		SharedPreferences sp = c.getSharedPreferences(prefname, 0);
		sp.edit().putBoolean(key, true).commit();

		// Main preferences
		SharedPreferences.Editor sped;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		
		// Secondary preferences
		SharedPreferences localPrefs = getLocalPrefs(c);
		
		// Set up defaults
		setDefaults(prefEnums, localPrefs);
		sped = prefs.edit();
		
		// Turn on lockdown.
		sped.putBoolean("lockdown", true);
		sped.commit();
		
		String dash = "-";
		String noDash = "";
		Random r = new Random();
		
		for (JokoEnum.IJokoPref p : prefEnums) {			
			// If not checked, we don't do much.
			boolean checked = localPrefs.getBoolean(p.getName(), p.isCheckedByDefault());
			if (!checked) {					
				Logger.e(TAG, p.getName() + ": not checked, skipping");					
				continue;
			}
			
			// Unrandomizeable prefs
			if (!p.getRandomizable()) {				
				continue;
			}			
			
			final int 		type = p.getType();
			String 	prefName = p.getName();
			
			// ------------ Randomize number prefs -------------------
			if (type == JokoEnum.PREF_TYPE_INT) {				
				// Inclusive range: min 2 and max 5 give nextInt(4)+2, so 2..5.
				int rand = r.nextInt((p.getMax() - p.getMin()) + 1) + p.getMin();					
				Logger.i(TAG, p.getName() + ": PREF_TYPE_INT");
				Logger.w(TAG, "  "+rand+" ("+p.getMin()+" - "+p.getMax()+")");
				sped.putInt(prefName, rand);
			}				
			// ------------ Randomize boolean prefs -------------------
			else if (type == JokoEnum.PREF_TYPE_BOOL) {				
				boolean rand = r.nextBoolean();					
				Logger.i(TAG, p.getName() + ": PREF_TYPE_BOOL");
				Logger.w(TAG, "  "+(rand?"On":"Off"));
				sped.putBoolean(prefName, rand);
			}
			// ------------ Randomize color prefs -------------------
			else if (type == JokoEnum.PREF_TYPE_STRING_COLOR) {
				// nextInt(0xFFFFFF) is formatted as six lowercase hex digits after "#", e.g. 255
				// gives "#0000ff". For disableable prefs a coin flip may add a leading "-".
				int rand = r.nextInt(0xFFFFFF);		
				String randS = String.format((p.getDisableable() && r.nextBoolean() ? dash : noDash) + "#%06x", rand);					
				Logger.i(TAG, p.getName() + ": PREF_TYPE_STRING_COLOR");
				Logger.w(TAG, "  "+randS);
				sped.putString(p.getName(), randS);
			}
			// ------------ Randomize String listy prefs -------------------
			else if (type == JokoEnum.PREF_TYPE_STRING_LIST) {
				try {
					// Max is exclusive here: min 0 and max 3 give 0..2, stored as a string. If max
					// is not above min, nextInt throws and the catch leaves this pref unchanged.
					int rand = r.nextInt(p.getMax()-p.getMin())+p.getMin();
					
					Logger.i(TAG, p.getName() + ": PREF_TYPE_STRING_LIST");
					Logger.w(TAG, "  "+rand+" ("+p.getMin()+" - "+p.getMax()+")");
					sped.putString(prefName, ""+rand);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// ------------ Randomize pic prefs -------------------
			else if (type == JokoEnum.PREF_TYPE_IMAGE_LOCATION) {
				String imagePath = prefs.getString(p.getName(), "");
				// Without another picture to pick, the current one is stored again.
				String newValue = randomizePic(imagePath);				
				sped.putString(p.getName(), newValue);
			}			
		};
		
		// All randomized values land in one commit while lockdown is still true.
		sped.commit();

		SystemClock.sleep(100);	
		// The same editor is reused; this commit only clears lockdown.
		sped.putBoolean("lockdown", false);
		sped.commit();
	}

	/**
	 * Runs only when COUNT2 is absent (reads as -1). It then writes true for every default-checked
	 * pref into the local preferences. COUNT2 is not stored here, so each call repeats this while
	 * it stays absent.
	 */
	protected static void setDefaults(JokoEnum.IJokoPref[] prefEnums,	SharedPreferences localPrefs) {
		/*
		 * Default checked states
		 */
		int count2 = localPrefs.getInt("COUNT2", -1);
		if (count2 == -1) {
			SharedPreferences.Editor sped2 = localPrefs.edit();
			for (JokoEnum.IJokoPref p : prefEnums) {
				if (p.isCheckedByDefault()) {
					sped2.putBoolean(p.getName(), true);
				}
			}
			sped2.commit();
		}		
	}
	
	/**
	 * Returns null here; performRandomize passes the result straight to doRandomize.
	 */
	protected JokoEnum.IJokoPref[] getPrefEnums() {
		return null;
	}


	/**
	 * Picks another image file from the folder of path. It makes up to 10 random draws, skips the
	 * current file's name, and accepts names ending in a listed extension, in any case. It returns
	 * path unchanged when path does not exist, the folder has one entry, no draw matches, or
	 * anything throws.
	 */
	private static String randomizePic(String path) {
		String result = path;
		File newImageFile = null;
		Random r = new Random();
		try {
			File imageFile = new File(path);			
			if (imageFile.exists()) {
			File parentDir = imageFile.getParentFile();				
			File[] allFiles = parentDir.listFiles();		
			if (allFiles.length > 1) {						
				// Draws are random with replacement from every folder entry, subfolders included;
				// a draw of the current file is skipped and still counts toward the ten.
				for (int i = 0; i < 10; i++) {	
						File tempImageFile = allFiles[r.nextInt(allFiles.length)];	
					String tempImageName = tempImageFile.getName();
					if (tempImageName.equals(imageFile.getName())) {
						continue;
					}									
													
					String fileName = tempImageFile.getName().toLowerCase();		
					for (String ext : picExts) {
						if (fileName.endsWith(ext)) {
								newImageFile = tempImageFile;
							break;
						}
					}									
					if (newImageFile != null) {
						break;
					}
				}
	
				// The chosen file is checked again for existence before its absolute path replaces
				// the result.
				if (newImageFile != null && newImageFile.exists()) {
					result = newImageFile.getAbsolutePath();			
				}																	
			}				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;		
	}
	
	/**
	 * Pairs a pref with an int id; toString yields the pref's display name wherever the holder is
	 * shown through toString.
	 */
	private class PrefHolder {
		JokoEnum.IJokoPref pref;
		int id;
		public PrefHolder(JokoEnum.IJokoPref p, int i1) {
			pref= p;
			id= i1;
		}
		@Override
		public String toString() {
			return pref.getDisplayName();
		}
	}

	/**
	 * Separate preferences file holding the per-pref checked flags that doRandomize reads.
	 */
	SharedPreferences localPrefs;
	
	/**
	 * Private-mode file named LOCAL_RANDOM_PREFS, shared by the instance field and the static
	 * randomize path.
	 */
	protected static SharedPreferences getLocalPrefs(Context c) {
		return c.getSharedPreferences("LOCAL_RANDOM_PREFS", MODE_PRIVATE);		
	}

	
	
}

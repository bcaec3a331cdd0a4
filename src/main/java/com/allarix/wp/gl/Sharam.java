/*
 * Holds one shape's settings as a map from each Field to its text value, with per-field defaults,
 * display names, ranges and units. Lists of them are stored in one preference string: each entry
 * is name=value pairs joined by commas, and entries are joined by semicolons. getList parses that
 * string, gives each entry a depth spread evenly from 0 to 1 by position, and writes the
 * normalized form back when it differs.
 */
package com.allarix.wp.gl;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyPrefEnums;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Random;

public class Sharam {
	public static final int CAT_STANDARD = 0;
	public static final int CAT_COLOR = 1;

	public enum Field {
		type("type", "Type", 0),
		x("x", "X", 0.5f),
		y("y", "Y", 0.5f),
		scale("scale", "Scale", 0.15f),
		sx("sx", "Scale X", 0.15f),
		sy("sy", "Scale Y", 0.15f),
		color("color", "Color", 0),
		ang("ang", "Rotation", 0),
		alpha("alpha", "Transparency", 1),
		shadowlength("shadowlength", "Shadow Size", 0.5f),
		shadowstrength("shadowstrength", "Shadow Strength", 0.5f)
		;
		
		public String name;
		public int category = CAT_STANDARD;
		public int defInt;
		public float defFloat;
		public String display;
		public int max = 100;
		public String unit = "%";
		
		public String[] combo = null;
		public boolean init = true;
		
		/**
		 * The integer default is the float default times 100, for example 0.15 gives 15, matching
		 * the default 0 to 100 percent range.
		 */
		private Field(String name, String display, float defFloat) {
			this.name = name;
			this.defFloat = defFloat;
			this.defInt = (int) (defFloat * 100);
			
			this.display = display;
		}
		
		
		static {
			type.max = 1;
			type.unit = "";
			type.combo = new String[] {"Circle", "Square"};
			
			ang.max = 360;
			ang.unit = "\u00B0";
			
			color.category = CAT_COLOR;
			
			scale.init = false;
		}

		/**
		 * Looks up by ordinal; a value outside 0 to 10 throws ArrayIndexOutOfBoundsException.
		 */
		public static Field fromInt(int field) {
			return Field.values()[field];
		}
	}
	
	
	/**
	 * Set by getList to position / (count - 1); the overlay uses 1.01, just past that range.
	 */
	public float depth;
	
	public Sharam() {}
	
	public Sharam(boolean randomColor) {
		if (randomColor) {
			putFloat(Field.color, rand.nextFloat());
		}
	}

	EnumMap<Field, String> map = new EnumMap<Field, String>(Field.class);

	Random rand = new Random();

	/**
	 * A missing, empty or "null" value returns the default and also stores it, so later
	 * serialization writes it out. Non-numeric text throws NumberFormatException.
	 */
	public float getFloat(Field field) {
		
		float result = field.defFloat;
		
		String val = map.get(field);
		if (TextUtils.isEmpty(val) || val.equals("null")) {
			putFloat(field, result);
		}
		else {
			result = Float.parseFloat(val);
		}
		
		return result;
		
	}
	
	public void putFloat(Field f, float val) {
		map.put(f, "" + val);
	}

	/**
	 * Writes every field in declaration order, each followed by a comma. A field never set writes
	 * as "null", which getFloat later treats as missing.
	 */
	public String toPrefString() {
		String result = "";
		for (Field f : Field.values()) {
			result += f.name + "=" + map.get(f);
			result += ",";
		}
		
		return result;
	}
	
	/**
	 * Pairs with unknown names are ignored, and each recognised name must be followed by '=' and a
	 * value. Fields absent from the string are then filled with their defaults through getFloat.
	 */
	public void fromPrefString(String string) {
		EnumSet<Field> neededSet = EnumSet.allOf(Field.class);
		String[] sharamFieldStrings = string.split(",");
		
		for (String s : sharamFieldStrings) {
			String[] fieldVals = s.split("=");
			for (Field f : Field.values()) {
				if (f.name.equals(fieldVals[0])) {
					map.put(f, fieldVals[1]);
					neededSet.remove(f);
					break;
				}
			}
		}
		
		for (Field f : neededSet) {
			getFloat(f);
		}
	}
	
	
	public static final String SHARAMS = MyPrefEnums.PrefEnum.SHARED_PREFS_SHAPE_LIST.name();
	
	public static ArrayList<Sharam> getList(SharedPreferences prefs) {
		String fromPrefs = Util.getString(prefs, MyPrefEnums.PrefEnum.SHARED_PREFS_SHAPE_LIST);
		
		ArrayList<Sharam> sharams = new ArrayList<Sharam>();
		
		if (!TextUtils.isEmpty(fromPrefs)) {
			// Java's split drops the trailing empty piece left by the final ';'.
			String[] sharamStrings = fromPrefs.split(";");
			float divisor = 1;
			int numShapes = sharamStrings.length;
			if (numShapes == 1) {
				divisor = 1;
			}
			else {
				// For example, three entries give depths 0, 0.5 and 1, and a single entry gets
				// depth 0.
				divisor = numShapes - 1;
			}

			int index = 0;
			for (String sharamString : sharamStrings) {
				Sharam sharam = new Sharam();
				sharam.fromPrefString(sharamString);
				
				sharam.depth = index / divisor; 
				sharams.add(sharam);
				index++;
			}

			// Rewrites the preference only when parsing added defaults or changed the text.
			String output = toPrefString(sharams);
			boolean eq = TextUtils.equals(fromPrefs, output);
			if (!eq) {
				prefs.edit().putString(SHARAMS, output).commit();
			}
			
		}
		
		return sharams;
	}

	public static void putList(SharedPreferences prefs, ArrayList<Sharam> sharams) {
		String output = toPrefString(sharams);
		
		prefs.edit().putString(SHARAMS, output).commit();
	}

	public static String toPrefString(ArrayList<Sharam> sharams) {
		String output = "";
		for (Sharam s : sharams) {
			output += s.toPrefString() + ";";
		}
		
		return output;
	}

	/**
	 * Type 0 is the first choice, "Circle".
	 */
	public boolean isCircle() {
		return getFloat(Field.type) == 0;
	}

	/**
	 * Full-size square with colour 0 and no shadow, placed at depth 1.01, beyond all listed
	 * shapes.
	 */
	public static Sharam makeOverlay() {
		Sharam sharam = new Sharam();
		sharam.putFloat(Sharam.Field.type, 1);
		sharam.putFloat(Sharam.Field.color, 0);
		sharam.putFloat(Sharam.Field.sx, 1);
		sharam.putFloat(Sharam.Field.sy, 1);
		sharam.putFloat(Sharam.Field.shadowlength, 0);
		sharam.depth = 1.01f;
		return sharam;
	}
	
}

package com.allarix.wp.settings;
import android.widget.AdapterView;
import com.allarix.wp.lib.gl.BaseListActivity;

public class ThemeManager extends BaseListActivity implements AdapterView.OnItemClickListener {
	/**
	 * Built-in theme table. Display names repeat across entries (Above, Play, Nano D), so the file
	 * key is the only field that tells entries apart. isPro(String) scans in declaration order and
	 * returns on the first match.
	 */
	private enum DefaultPref {
		// Each entry: file key, display data ("name|colors...|flags"), optional pro-only flag, version

		CREAMSICLE("CPX0000000000100", "Creamsicle|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", true, 12),
		/**
		 * This entry and every other one without an explicit boolean uses the three-argument
		 * constructor and is therefore pro-only. Only the entries that pass false are free.
		 */
		THEME_20("CPX0000000000101", "Theme #20|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		CREASE("CPX0000000000102", "Crease|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		STRIPE("CPX0000000000103", "Stripe|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		DARK_PETALS("CPX0000000000104", "Dark Petals|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		Nano_E("CPX0000000000105", "Nano E|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		COMET("CPX0000000000106", "Comet|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		VALLEY("CPX0000000000107", "Valley|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		CROSS("CPX0000000000108", "Cross|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_31("CPX0000000000109", "Theme #31|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_38("CPX0000000000110", "Theme #38|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_21("CPX0000000000111", "Theme #21|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_28("CPX0000000000112", "Theme #28|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		BLUE_SLANT("CPX0000000000113", "Blue Slant|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_61("CPX0000000000114", "Theme #61|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		Nano_B("CPX0000000000115", "Nano B|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		/**
		 * This entry and two others carry -1 where the rest hold a positive version, so any code
		 * comparing versions sees a value below all the others.
		 */
		Nano_D("CPX0000000000116", "Nano D|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", -1),
		FLUFFY("CPX0000000000117", "Fluffy|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		MINIMALAND("CPX0000000000118", "Minimaland|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		THEME_34("CPX0000000000119", "Theme #34|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_44("CPX0000000000120", "Theme #44|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		INCISION("CPX0000000000121", "Incision|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		BRAID("CPX0000000000122", "Braid|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		GOOD_MORNING("CPX0000000000123", "Good Morning|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_29("CPX0000000000124", "Theme #29|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		SLANT("CPX0000000000125", "Slant|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_30("CPX0000000000126", "Theme #30|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		RED_COMET("CPX0000000000127", "Red Comet|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		Nano_C("CPX0000000000128", "Nano C|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		SPIN("CPX0000000000129", "Spin|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		SPECIAL("CPX0000000000130", "Special|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		TIME("CPX0000000000131", "Time|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		EAST("CPX0000000000132", "East|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		FALL("CPX0000000000133", "Fall|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		Nano_A("CPX0000000000134", "Nano A|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_53("CPX0000000000135", "Theme #53|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_66("CPX0000000000136", "Theme #66|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		GREY_EDGE("CPX0000000000137", "Grey Edge|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		TRI("CPX0000000000138", "Tri|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		THEME_62("CPX0000000000139", "Theme #62|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		BLUEBERRY("CPX0000000000140", "Blueberry|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		IRIS("CPX0000000000141", "Iris|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_65("CPX0000000000142", "Theme #65|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		CLOUDY("CPX0000000000143", "Cloudy|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		FAN("CPX0000000000144", "Fan|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		WINDOW("CPX0000000000145", "Window|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_26("CPX0000000000146", "Theme #26|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		Nano_F("CPX0000000000147", "Nano F|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		THEME_54("CPX0000000000148", "Theme #54|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 12),
		PETALS("CPX0000000000149", "Petals|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 12),
		THEME_132("CPX0000000001301", "Theme #2|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_134("CPX0000000001302", "Theme #4|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_137("CPX0000000001307", "Theme #7|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		SLICE("CPX0000000001309", "Slice|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1317("CPX0000000001310", "Theme #17|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1313("CPX0000000001311", "Theme #13|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1316("CPX0000000001312", "Theme #16|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		X("CPX0000000001313", "X|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1318("CPX0000000001314", "Theme #18|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_135("CPX0000000001330", "Theme #5|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		FERRIS("CPX0000000001331", "Ferris|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 13),
		ROGUE("CPX0000000001333", "Rogue|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1310("CPX0000000001335", "Theme #10|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_136("CPX0000000001336", "Theme #6|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		SWEEP("CPX0000000001338", "Sweep|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1319("CPX0000000001343", "Theme #19|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		RISE("CPX0000000001344", "Rise|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1314("CPX0000000001345", "Theme #14|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_131("CPX0000000001346", "Theme #1|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		INCOMING("CPX0000000001351", "Incoming|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		HIDDEN("CPX0000000001352", "Hidden|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1315("CPX0000000001353", "Theme #15|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1311("CPX0000000001354", "Theme #11|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_133("CPX0000000001355", "Theme #3|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_138("CPX0000000001357", "Theme #8|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_139("CPX0000000001360", "Theme #9|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		THEME_1312("CPX0000000001361", "Theme #12|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 13),
		TEMP("CPX0000000001403", "Temp|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		FLARE("CPX0000000001405", "Flare|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		ABOVE("CPX0000000001407", "Above|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", -1),
		LINK("CPX0000000001414", "Link|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		VOLUME("CPX0000000001419", "Volume|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		SUNSET("CPX0000000001438", "Sunset|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		FEATHERS("CPX0000000001441", "Feathers|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		X2("CPX0000000001453", "X2|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		FLARE_2("CPX0000000001468", "Flare 2|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 14),
		SHINE("CPX0000000001513", "Shine|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 15),
		LOLLIPOPS("CPX0000000001533", "Lollipops|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 15),
		SERENE("CPX0000000001545", "Serene|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 15),
		LUX("CPX0000000001549", "Lux|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 15),
		FOG("CPX0000000001554", "Fog|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 15),
		DIFFT("CPX0000000001562", "Difft|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 15),
		BLOOM("CPX0000000001612", "Bloom|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 16),
		GOOD_NIGHT("CPX0000000001636", "Good Night|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 16),
		LATTICE("CPX0000000001644", "Lattice|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 16),
		/**
		 * This entry shares the display name "Above" with ABOVE. isPro(String) matches it only by
		 * its own complete file key.
		 */
		ABOVE2("CPX00000000014069", "Above|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 17),
		PLAY("CPX0000000001759", "Play|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", -1),
		/**
		 * Its key falls in the 01xx range although it is listed among the later entries. Lookup
		 * compares the whole string, so list position does not affect matching.
		 */
		Nano_D2("CPX0000000000160", "Nano D|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 18),
		JAM_SIX("CPX0000000001901", "Jam Six|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		JAM_FIVE("CPX0000000001904", "Jam Five|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		SUNDAY("CPX0000000001914", "Sunday|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		RADIO("CPX0000000001919", "Radio|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 19),
		SMOKE("CPX0000000001927", "Smoke|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		BOBBY("CPX0000000001941", "Bobby|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		FLOWER("CPX0000000001942", "Flower|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		IMPACT("CPX0000000001944", "Impact|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 19),
		JAM("CPX0000000001950", "Jam|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 19),
		PLAY_2("CPX0000000001971", "Play|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 19),
		SWOOSH("CPX0000000002016", "Swoosh|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 20),
		SHADE("CPX0000000002030", "Shade|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 20),
		SPIRO("CPX0000000002037", "Spiro|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 20),
		PS("CPX0000000002044", "PS|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 20),
		PSH("CPX0000000002068", "PSH|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 20),
		HULL("CPX0000000002079", "Hull|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 20),
		SHELL("CPX0000000002084", "Shell|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 20),
		NEXUS("CPX0000000002088", "Nexus|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 20),
		PLAY_BY_JOSE("CPX0000000002104", "Play by Mira|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 21),
		GLASS_BY_JOSE("CPX0000000002113", "Glass by Mira|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 21),
		STAND_BY_JOSE("CPX0000000002136", "Stand by Mira|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", false, 21),
		BURST_BY_JOSE("CPX0000000002137", "Burst by Mira|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 21),
		LEVEL("CPX0000000002164", "Level|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true", 21),
		;

		// data
		public String mNameDisplay = "";
		/**
		 * This is the key isPro(String) searches on. Matching uses String.equals, so it is exact
		 * and case-sensitive, with no trimming.
		 */
		public String mNameFile = "";
		/**
		 * Holds a positive number, or -1 for the three entries noted above.
		 */
		public int mVersion = 0;
		/**
		 * Every constructor overwrites these initial values, so after construction all four fields
		 * hold the constructor arguments. This one holds true when no flag is passed.
		 */
		public boolean mProOnly = false;

		/**
		 * With no explicit flag the entry defaults to pro-only. To make a theme free, use the
		 * four-argument form with false.
		 */
		DefaultPref(final String fileName, final String displayName, int version) {
			mNameDisplay = displayName;
			mNameFile = fileName;
			mVersion = version;
			// Adding an entry with this constructor restricts it to pro without the flag being
			// visible at the call site.
			mProOnly = true;
		}

		/**
		 * Takes the pro flag explicitly. CREAMSICLE passes true, which gives the same result as
		 * the three-argument form.
		 */
		DefaultPref(final String fileName, final String displayName, boolean proOnly, int version) {
			mNameDisplay = displayName;
			mNameFile = fileName;
			mVersion = version;
			mProOnly = proOnly;
		}

		/**
		 * Resolves a file key to its entry and reports whether that entry is pro-only. A null or
		 * unknown key matches nothing, because equals(null) is false, so the result is false.
		 */
		public static boolean isPro(String dpName) {
			DefaultPref dp = null;
			// The scan is linear over all entries on every call, in declaration order. If a key
			// were duplicated, the earlier entry would decide the result.
			for(DefaultPref d : values()) {
				if(d.mNameFile.equals(dpName)) {
					dp = d;
					break;
				}
			}

			// When no entry matched, dp is still null here, and the overload below turns that into
			// false rather than throwing.
			return isPro(dp);
		}

		/**
		 * Null-tolerant. A missing entry counts as not pro, so callers passing an unresolved
		 * lookup treat the theme as free.
		 */
		public static boolean isPro(DefaultPref dp) {
			boolean result = false;

			if(dp != null) {
				result = dp.mProOnly;
			}

			return result;
		}
	}

}

/*
 * Lists the built-in themes as enum constants, each carrying a file identifier, a display name, a
 * version number and a pro-only flag. Each constant is built by one of two constructors. The
 * three-argument form marks the theme pro-only, and the four-argument form takes the flag as
 * given, so any entry written with false is free. Callers read the public fields directly or ask
 * about the flag through getIsPro on a constant, or through isPro with a constant passed in.
 * THEME_VERSION is 28, above every per-entry version, which goes no higher than 27.
 */
package com.allarix.wp.settings;

/**
 * Silences Eclipse's warning about string literals that are not externalized, which the long table
 * of literals below would otherwise raise.
 */
@SuppressWarnings("nls")
public enum DefaultTheme implements IDefaultTheme {
	/**
	 * Arguments are file identifier, display name, optional pro flag, then version. BLUEBERRY
	 * passes false and so is free, while TRI omits the flag and becomes pro-only through the
	 * three-argument constructor.
	 */
	BLUEBERRY("CPX0000000002502", "Blueberry", false, 26),
	TRI("CPX0000000002504", "Tri", 26),
	SPECIAL("CPX0000000002512", "Special", 26),
	Pagoda("CPX0000000002513", "Pagoda", 26),
	CROSS("CPX0000000002518", "Cross", 26),
	DEGREES("CPX0000000002525", "Degrees", 26),
	EAST("CPX0000000002526", "East", false, 26),
	COMET("CPX0000000002530", "Comet", 26),
	COLUMN("CPX0000000002531", "Column", 26),
	COLLAPSE("CPX0000000002537", "Collapse", false, 26),
	NANO_D("CPX0000000002545", "Nano D", 26),
	SHELL("CPX0000000002548", "Shell", 26),
	FLARE("CPX0000000002550", "Flare", false, 26),
	PS("CPX0000000002559", "PS", 26),
	BARBER("CPX0000000002560", "Barber", false, 26),
	SMOKE("CPX0000000002565", "Smoke", false, 26),
	SLANT("CPX0000000002574", "Slant", 26),
	CREASE("CPX0000000002582", "Crease", false, 26),
	DARK_PETALS("CPX0000000002585", "Dark Petals", false, 26),
	STRIPE("CPX0000000002588", "Stripe", 26),
	SERENE("CPX0000000002591", "Serene", false, 26),
	SLICE("CPX0000000002593", "Slice", false, 26),
	AVEN("CPX0000000002595", "Aven", 26),
	HAWK("CPX0000000002615", "Hawk", false, 26),
	NANO_B("CPX0000000002616", "Nano B", 26),
	
	/**
	 * CREAMSICLE is the only entry that passes true explicitly. It gives the same result as
	 * leaving the flag out.
	 */
	CREAMSICLE("CPX0000000000100", "Creamsicle", true, 12),
	THEME_20("CPX0000000000101", "Theme #20", 12),
	/**
	 * Every entry with version -1 shares its display name with another entry that has a positive
	 * version, for example CREASE2 and CREASE both show as "Crease". So display names alone cannot
	 * tell two constants apart, and the constant or its file identifier must be used instead.
	 */
	CREASE2("CPX0000000000102", "Crease", -1),
	STRIPE2("CPX0000000000103", "Stripe", -1),
	DARK_PETALS2("CPX0000000000104", "Dark Petals", -1),
	Nano_E("CPX0000000000105", "Nano E", 12),
	COMET2("CPX0000000000106", "Comet", -1),
	VALLEY("CPX0000000000107", "Valley", 12),
	CROSS2("CPX0000000000108", "Cross", -1),
	THEME_31("CPX0000000000109", "Theme #31", 12),
	THEME_38("CPX0000000000110", "Theme #38", 12),
	THEME_21("CPX0000000000111", "Theme #21", 12),
	THEME_28("CPX0000000000112", "Theme #28", 12),
	BLUE_SLANT("CPX0000000000113", "Blue Slant", 12),
	THEME_61("CPX0000000000114", "Theme #61", 12),
	Nano_B("CPX0000000000115", "Nano B", -1),
	Nano_D3("CPX0000000000116", "Nano D", -1),
	FLUFFY("CPX0000000000117", "Fluffy", 12),
	
	MINIMALAND("CPX0000000000118", "Minimaland", false, 12),
	THEME_34("CPX0000000000119", "Theme #34", 12),
	THEME_44("CPX0000000000120", "Theme #44", 12),
	INCISION("CPX0000000000121", "Incision", false, 12),
	BRAID("CPX0000000000122", "Braid", false, 12),
	GOOD_MORNING("CPX0000000000123", "Good Morning", 12),
	THEME_29("CPX0000000000124", "Theme #29", 12),
	SLANT2("CPX0000000000125", "Slant", -1),
	THEME_30("CPX0000000000126", "Theme #30", 12),
	RED_COMET("CPX0000000000127", "Red Comet", false, 12),
	Nano_C("CPX0000000000128", "Nano C", 12),
	SPIN("CPX0000000000129", "Spin", 12),
	SPECIAL2("CPX0000000000130", "Special", -1),
	TIME("CPX0000000000131", "Time", 12),
	EAST2("CPX0000000000132", "East", false, -1),
	FALL("CPX0000000000133", "Fall", 12),
	Nano_A("CPX0000000000134", "Nano A", 12),
	THEME_53("CPX0000000000135", "Theme #53", 12),
	THEME_66("CPX0000000000136", "Theme #66", 12),
	GREY_EDGE("CPX0000000000137", "Grey Edge", false, 12),
	TRI2("CPX0000000000138", "Tri", false, -1),
	THEME_62("CPX0000000000139", "Theme #62", 12),
	BLUEBERRY2("CPX0000000000140", "Blueberry", false, -1),
	IRIS("CPX0000000000141", "Iris", 12),
	THEME_65("CPX0000000000142", "Theme #65", 12),
	CLOUDY("CPX0000000000143", "Cloudy", 12),
	FAN("CPX0000000000144", "Fan", 12),
	WINDOW("CPX0000000000145", "Window", 12),
	THEME_26("CPX0000000000146", "Theme #26", 12),
	Nano_F("CPX0000000000147", "Nano F", 12),
	THEME_54("CPX0000000000148", "Theme #54", 12),
	PETALS("CPX0000000000149", "Petals", false, 12),
	
	/**
	 * Constant names and display names do not always line up in this group, for example THEME_132
	 * shows as "Theme #2". Code that needs the visible label should read mNameDisplay rather than
	 * derive it from name().
	 */
	THEME_132("CPX0000000001301", "Theme #2", 13),
	THEME_134("CPX0000000001302", "Theme #4", 13),
	THEME_137("CPX0000000001307", "Theme #7", 13),
	SLICE2("CPX0000000001309", "Slice", -1),
	THEME_1317("CPX0000000001310", "Theme #17", 13),
	THEME_1313("CPX0000000001311", "Theme #13", 13),
	THEME_1316("CPX0000000001312", "Theme #16", 13),
	X("CPX0000000001313", "X", 13),
	THEME_1318("CPX0000000001314", "Theme #18", 13),
	THEME_135("CPX0000000001330", "Theme #5", 13),
	FERRIS("CPX0000000001331", "Ferris", false, 13),
	ROGUE("CPX0000000001333", "Rogue", 13),
	THEME_1310("CPX0000000001335", "Theme #10", 13),
	THEME_136("CPX0000000001336", "Theme #6", 13),
	SWEEP("CPX0000000001338", "Sweep", 13),
	THEME_1319("CPX0000000001343", "Theme #19", 13),
	RISE("CPX0000000001344", "Rise", 13),
	THEME_1314("CPX0000000001345", "Theme #14", 13),
	THEME_131("CPX0000000001346", "Theme #1", 13),
	INCOMING("CPX0000000001351", "Incoming", 13),
	HIDDEN("CPX0000000001352", "Hidden", 13),
	THEME_1315("CPX0000000001353", "Theme #15", 13),
	THEME_1311("CPX0000000001354", "Theme #11", 13),
	THEME_133("CPX0000000001355", "Theme #3", 13),
	THEME_138("CPX0000000001357", "Theme #8", 13),
	THEME_139("CPX0000000001360", "Theme #9", 13),
	THEME_1312("CPX0000000001361", "Theme #12", 13),
	
	TEMP("CPX0000000001403", "Temp", 14),
	FLARE2("CPX0000000001405", "Flare", -1),
	ABOVE("CPX0000000001407", "Above", -1),
	LINK("CPX0000000001414", "Link", 14),
	VOLUME("CPX0000000001419", "Volume", 14),
	SUNSET("CPX0000000001438", "Sunset", 14),
	FEATHERS("CPX0000000001441", "Feathers", 14),
	X2("CPX0000000001453", "X2", 14),
	FLARE_2("CPX0000000001468", "Flare 2", 14),
	
	SHINE("CPX0000000001513", "Shine", 15),
	LOLLIPOPS("CPX0000000001533", "Lollipops", 15),
	SERENE2("CPX0000000001545", "Serene", -1),
	LUX("CPX0000000001549", "Lux", 15),
	FOG("CPX0000000001554", "Fog", 15),
	DIFFT("CPX0000000001562", "Difft", 15),
	
	BLOOM("CPX0000000001612", "Bloom", 16),
	GOOD_NIGHT("CPX0000000001636", "Good Night", 16),
	LATTICE("CPX0000000001644", "Lattice", 16),
	
	ABOVE2("CPX00000000014069", "Above", 17),
	PLAY("CPX0000000001759", "Play", -1),

	Nano_D2("CPX0000000000160", "Nano D", -1),
	
	JAM_SIX("CPX0000000001901", "Jam Six", false, 19),
	JAM_FIVE("CPX0000000001904", "Jam Five", false, 19),
	SUNDAY("CPX0000000001914", "Sunday", false, 19),
	RADIO("CPX0000000001919", "Radio", 19),
	SMOKE2("CPX0000000001927", "Smoke", false, -1),
	BOBBY("CPX0000000001941", "Robin", false, 19),
	FLOWER("CPX0000000001942", "Flower", false, 19),
	IMPACT("CPX0000000001944", "Impact", 19),
	JAM("CPX0000000001950", "Jam", false, 19),
	PLAY_2("CPX0000000001971", "Play", 19),
	
	SWOOSH("CPX0000000002016", "Swoosh", false, 20),
	SHADE("CPX0000000002030", "Shade", 20),
	SPIRO("CPX0000000002037", "Spiro", 20),
	PS2("CPX0000000002044", "PS", -1),
	PSH("CPX0000000002068", "PSH", 20),
	HULL("CPX0000000002079", "Hull", false, 20),
	SHELL2("CPX0000000002084", "Shell", -1),
	NEXUS("CPX0000000002088", "Nexus", 20),
	
	PLAY_BY_JOSE("CPX0000000002104", "Play by Alex", false, 21),
	GLASS_BY_JOSE("CPX0000000002113", "Glass by Alex", 21),
	STAND_BY_JOSE("CPX0000000002136", "Stand by Alex", false, 21),
	BURST_BY_JOSE("CPX0000000002137", "Burst by Alex", 21),
	LEVEL("CPX0000000002164", "Level", 21),
	
	JAM_SEVEN("CPX0000000002101", "Jam Seven", false, 22),
	EGYPT_BY_BOBBY("CPX0000000002115", "Egypt by Robin", false, 22),
	PRECISE("CPX0000000002157", "Precise", 22),
	GYLE("CPX0000000002167", "Gyle", 22),
	MONUMENT("CPX0000000002169", "Monument", 22),
	ROUNDS("CPX0000000002188", "Rounds", false, 22),
	THE_VIEW("CPX0000000002200", "The View", 22),
	
	Degrees("CPX0000000002376", "Degrees", -1),
	RK("CPX0000000002444", "RK", false, 24),
	AVEN2("CPX0000000002456", "Aven", -1),
	COLUMN2("CPX0000000002522", "Column", -1),
	CITADEL("CPX0000000002538", "Citadel", 24),
	
	SPLIT("CPX0000000002401", "Split", 25),
	FOLD("CPX0000000002402", "Fold", 25),
	TRESS("CPX0000000002403", "Tress", false, 25),
	REBOUND("CPX0000000002404", "Rebound", 25),
	OPP("CPX0000000002405", "Opp", false, 25),
	POINT("CPX0000000002406", "Point", false, 25),
	RAZE("CPX0000000002407", "Raze", 25),
	
	SUBTLETY("CPX0000000002769", "Subtlety", 27),
	CRESCENT("CPX0000000002788", "Crescent", false, 27),
	CINE("CPX0000000002790", "Cine", 27),
	ANDROID_M("CPX0000000002816", "M", false, 27),
	PEAK("CPX0000000002830", "Peak", 27),
	/**
	 * The semicolon ends the constant list. Ordinals and the order returned by values() follow the
	 * declarations above, so inserting or moving a constant shifts the ordinal of every constant
	 * after it.
	 */
	WRAPPER("CPX0000000002835", "Wrapper", 27);

	/**
	 * Current version of the built-in theme set.
	 */
	public static final int THEME_VERSION = 28;

	/**
	 * Every constructor assigns all four fields, so these initial values are always overwritten
	 * before a constant is reachable. The fields are public and not final, so an assignment
	 * through one constant is seen by every user of that constant.
	 */
	public String mNameDisplay = "";
	public String mNameFile = "";
	/**
	 * Holds the version passed in without any range check, so negative values such as -1 are
	 * stored as they are.
	 */
	public int mVersion = 0;
	/**
	 * Stays true for every entry built by the three-argument constructor. It is false only where
	 * an entry passes false.
	 */
	public boolean mProOnly = false;

	/**
	 * Three-argument form, used when the entry lists no flag. It always sets mProOnly to true, so
	 * an entry added without a flag becomes pro-only by default.
	 */
	DefaultTheme(String file, String display, int version) {
		mNameDisplay = display;
		mNameFile = file;
		mVersion = version;
		mProOnly = true;
	}

	/**
	 * Four-argument form copies the flag as given. For example, EAST("...", "East", false, 26)
	 * ends with mProOnly false.
	 */
	DefaultTheme(String file, String display, boolean pro, int version) {
		mNameDisplay = display;
		mNameFile = file;
		mVersion = version;
		mProOnly = pro;
	}	

	/**
	 * Reports the flag of this constant itself, unlike isPro, which inspects its argument.
	 */
	public boolean getIsPro() {
		return mProOnly;
	}
	
	/**
	 * Ignores the constant it is called on and reads only the one passed in. For example,
	 * TRI.isPro(BLUEBERRY) returns false because BLUEBERRY is free, even though TRI is pro-only.
	 */
	public boolean isPro(DefaultTheme dp) {
		// A null argument yields false, so a missing theme is treated as free rather than causing
		// a NullPointerException.
		return (dp != null) ? dp.mProOnly : false;
	}
}

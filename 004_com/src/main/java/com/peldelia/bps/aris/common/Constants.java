/*
 * Shared string keys, ARIS symbol type names and BPS activity type names for the ARIS conversion
 * package, plus two int spacing constants.
 */
package com.peldelia.bps.aris.common;

public interface Constants {
	public final static String ARIS_PACKAGE = "com.peldelia.bps.aris";

	/**
	 * Keys such as to, from, activityName and activityId are plain string literals, so any code
	 * that builds or reads maps with them must use exactly these spellings.
	 */
	public final static String TO = "to";

	public final static String FROM = "from";

	public final static String ACTIVITY_NAME = "activityName";

	public final static String ACTIVITY_ID = "activityId";

	public final static String ACTIVITY_TYPE = "activityType";

	public static final String NAME = "name";

	public static final String ID = "id";

	public static final String TYPE = "type";

	public static final String TRANSITIONS = "transitions";

	public static final String FINISH_ACTIVITY = "finishActivity";

	public static final String START_ACTIVITY = "startActivity";

	public static final String ACTIVITIES = "activities";

	public static final String DESCRIPTION = "description";

	public static final String DESC = "desc";

	public static final String UNKNOWN = "unknown";

	public static final String ST_SOLAR_FUNC = "ST_SOLAR_FUNC";

	public static final String ST_FUNC = "ST_FUNC";

	public static final String ST_EV = "ST_EV";

	public static final String ST_OPR_XOR_1 = "ST_OPR_XOR_1";

	public static final String ST_PRCS_IF = "ST_PRCS_IF";

	public static final String CONNECTION = "connection";

	public final static String SEQUENCE = "Sequence";

	/**
	 * These activity type values match the BPSTemplate file names manual, manualstart, route and
	 * subflow.
	 */
	public final static String MANUAL = "manual";

	public final static String MANUALSTART = "manualstart";

	/**
	 * AUTO's value is "toolapp", not "auto", so matching against AUTO expects "toolapp", even
	 * though its template file is auto.vm.
	 */
	public final static String AUTO = "toolapp";

	public final static String ROUTE = "route";

	public final static String SUBFLOW = "subflow";

	public final static int H_SPACE = 120;

	public final static int V_SPACE = 120;
}

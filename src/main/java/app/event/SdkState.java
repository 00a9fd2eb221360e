/*
 * Holds process-wide values in public static fields, shared by every user of the class and kept
 * until overwritten; references start null and batteryLevel starts at 0, so readers must expect
 * unset values, including a null Boolean for enabled.
 */
package app.event;

/**
 * What the events report of the app, the device and the session.
 */
class SdkState {
	public static String apiKey;
	public static String manufacturer;
	public static String model;
	public static String osVersion;
	public static String appVersionCode;
	public static String appVersionName;
	public static String packageName;
	public static String locale;
	public static Boolean enabled;
	public static String uuid;
	public static String userIdentifier;
	public static String appEnvironment;
	public static String carrier;
	public static String connection;
	public static String state;
	public static CustomData customData;
	public static String screenOrientation;
	public static String appId;
	public static int batteryLevel;
	public static String currentView;
	public static StringList transactions;
}

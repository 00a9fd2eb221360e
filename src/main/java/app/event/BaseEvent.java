/*
 * Copies device, app and user settings from SdkState into fields when an event is created, then
 * turns them into a JSONObject. All events share one static session id, and constructing an event
 * of type 2 replaces it. toJson merges the shared custom data with the event's own extra map into
 * one "extraData" object. It also copies the current SdkState transactions into a JSON array.
 */
package app.event;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseEvent {

    protected Long startTime;
    protected String sdkVersion;
    protected String apiKey;
    protected String platform;
    protected String device;
    protected String osVersion;
    protected String locale;
    protected String uuid;
    protected String userIdentifier;
    protected String appEnvironment;
    protected int batteryLevel;
    protected String carrier;
    protected String remoteIP;
    protected String appVersionCode;
    protected String appVersionName;
    protected String packageName;
    protected Boolean enabled;
    protected String connection;
    protected String state;
    protected CustomData customData;
    protected String currentView;
    private Long msFromStart;
    protected String screenOrientation;
    protected byte eventType;
    protected HashMap<String, Object> extraData;
    protected String appId;
    /**
     * All instances share this id, and the shown code reads and writes it only through the
     * synchronized accessors. It stays "NA" until the first type 2 event is constructed.
     */
    private static volatile String sessionId = "NA";

	/**
     * The constructor
     *
     * @param eventType	Kind of event; type 2 starts a new session
     * @param customData	Extra values written into "extraData"
     */
    public BaseEvent(byte eventType, HashMap<String, Object> customData) {
    	// Type 2 replaces the shared id, so this event and every event serialized afterwards
    	// report the new session.
    	if(eventType == 2){
    		// this is a new session
    		setSessionId(SessionUtil.newSessionId());
    	}
        this.startTime = System.currentTimeMillis();
        this.sdkVersion = "5.0.0";
        this.platform = "Android";
        this.eventType = eventType;
        this.apiKey = SdkState.apiKey;
        // Manufacturer and model are joined with a space, or the model is used alone when the
        // manufacturer is null: "M" and "X1" give "M X1", while null and "X1" give "X1".
        this.device = (SdkState.manufacturer != null ? SdkState.manufacturer + " " : "") + SdkState.model;
        this.osVersion = SdkState.osVersion;
        this.appVersionCode = SdkState.appVersionCode;
        this.appVersionName = SdkState.appVersionName;
        this.packageName = SdkState.packageName;
        this.locale = SdkState.locale;
        this.enabled = SdkState.enabled;
        this.uuid = SdkState.uuid;
        this.userIdentifier = SdkState.userIdentifier;
        this.appEnvironment = SdkState.appEnvironment;
        this.carrier = SdkState.carrier;
        // placeholder filled in on the server side
        this.remoteIP = "{%#@@#%}";
        this.connection = SdkState.connection;
        this.state = SdkState.state;
        this.customData = SdkState.customData;
        this.screenOrientation = SdkState.screenOrientation;
        this.extraData = customData;
        this.appId = SdkState.appId;
        this.batteryLevel = SdkState.batteryLevel;
        this.currentView = SdkState.currentView;
        // Private, unlike the other snapshot fields, so subclasses cannot overwrite it; it is
        // written to JSON as msFromStart.
        this.msFromStart = SessionUtil.getMsFromStart();
    }

    /**
     * Both accessors lock the class object, so threads see a consistent id across reads and
     * writes.
     */
    protected static synchronized String getSessionId() {
		return sessionId;
	}

	protected static synchronized void setSessionId(String sessionId) {
		BaseEvent.sessionId = sessionId;
	}

	/**
	 * Builds a new JSONObject on every call. The session id is read now rather than at
	 * construction, so an event serialized after a later type 2 event carries the newer id.
	 */
	public synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sdkVersion", this.sdkVersion);
            json.put("apiKey", this.apiKey);
            json.put("platform", this.platform);
            json.put("device", this.device);
            json.put("osVersion", this.osVersion);
            json.put("locale", this.locale);
            json.put("uuid", this.uuid);
            json.put("userIdentifier", this.userIdentifier);
            json.put("appEnvironment", this.appEnvironment);
            json.put("batteryLevel", this.batteryLevel);
            json.put("carrier", this.carrier);
            json.put("remoteIP", this.remoteIP);
            json.put("appVersionCode", this.appVersionCode);
            json.put("appVersionName", this.appVersionName);
            json.put("packageName", this.packageName);
            json.put("connection", this.connection);
            json.put("state", this.state);
            json.put("currentView", this.currentView);
            json.put("screenOrientation", this.screenOrientation);
            json.put("msFromStart", this.msFromStart);
            
            json.put("session_id", getSessionId());
            
            // The shared customData is written first and the event's own map second, so on a
            // duplicate key the event's value replaces the shared one.
            JSONObject extraData = new JSONObject();
            if (customData != null && customData.isEmpty() == false) {
                for (Map.Entry<String, Object> entry : customData.entrySet()) {
                    // A null value is stored as the string "null" so the key still appears in the
                    // output.
                    if (null == entry.getValue()) {
                        extraData.put(entry.getKey(), "null");
                    } else {
                        extraData.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            if ((this.extraData != null) && (!this.extraData.isEmpty())) {
                for (Map.Entry<String, Object> entry : this.extraData.entrySet()) {
                    if (null == entry.getValue()) {
                        extraData.put(entry.getKey(), "null");
                    } else {
                        extraData.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            json.put("extraData", extraData);

            JSONArray transactions = new JSONArray();
            // A null transactions list still yields an empty "transactions" array.
            if(SdkState.transactions != null)
	            for(String t : SdkState.transactions){
	            	transactions.put(t);
	            }
            json.put("transactions", transactions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

// Stand-in for the ThinkingData SDK's TDAnalytics class: init makes one ThinkingAnalyticsSDK per config name
// (kept in sInstances); the login id is kept; nothing is sent anywhere.
package cn.thinkingdata.analytics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TDAnalytics {

    public interface DynamicSuperPropertiesProvider {
        JSONObject getDynamicSuperProperties();
    }

    public static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();

    public static String loginId;

    public static void init(TDConfig config) {
        sInstances.put(config.getName(), new ThinkingAnalyticsSDK(config.getDefaultTimeZone()));
    }

    public static void calibrateTime(long timestamp) {
    }

    public static void enableThirdPartySharing(int types) {
    }

    public static void setDynamicSuperProperties(DynamicSuperPropertiesProvider provider) {
    }

    public static void enableAutoTrack(int autoTrackEventTypes) {
    }

    public static void enableLog(boolean enable) {
    }

    public static void login(String accountId) {
        loginId = accountId;
    }
}

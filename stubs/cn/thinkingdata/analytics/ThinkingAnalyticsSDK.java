// Stand-in for the ThinkingData SDK's ThinkingAnalyticsSDK class: records what it is given (tracked events with
// their properties, user_set and user_setOnce properties) in lists a caller can read; nothing is sent anywhere.
package cn.thinkingdata.analytics;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ThinkingAnalyticsSDK {

    public final List<String> trackedEvents = new ArrayList<>();
    public final List<JSONObject> trackedProperties = new ArrayList<>();
    public final List<JSONObject> userSetProperties = new ArrayList<>();
    public final List<JSONObject> userSetOnceProperties = new ArrayList<>();

    private final TimeZone timeZone;

    ThinkingAnalyticsSDK(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void track(String eventName, JSONObject properties) {
        trackedEvents.add(eventName);
        trackedProperties.add(properties);
    }

    public void user_set(JSONObject properties) {
        userSetProperties.add(properties);
    }

    public void user_setOnce(JSONObject properties) {
        userSetOnceProperties.add(properties);
    }

    public String getTimeString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        if (timeZone != null) format.setTimeZone(timeZone);
        return format.format(date);
    }
}

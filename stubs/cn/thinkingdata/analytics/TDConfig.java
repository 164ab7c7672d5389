// Stand-in for the ThinkingData SDK's TDConfig class: the app id (its name), server URL, time zone and mode.
package cn.thinkingdata.analytics;

import android.content.Context;

import java.util.TimeZone;

public class TDConfig {

    public enum ModeEnum { NORMAL }

    private final String appId;
    private final String serverUrl;
    private TimeZone defaultTimeZone;
    private ModeEnum mode;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        this.defaultTimeZone = timeZone;
    }

    TimeZone getDefaultTimeZone() {
        return defaultTimeZone;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public String getName() {
        return appId;
    }
}

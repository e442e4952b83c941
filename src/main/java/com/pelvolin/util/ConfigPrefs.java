/*
 * Stores app settings, session and user fields, and two short rolling lists in one private
 * SharedPreferences file, with a getter and setter per key. Getters fall back to fixed defaults
 * when a key is absent, and two setters replace a zero argument with that same default. Objects
 * from the constructor and the shared getInstance copy open the same file, so a value written
 * through one is read back through the other.
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Wraps the private preferences file "com.pelvolin.lib.config". Every setter uses commit(), so each
 * write has reached disk by the time the call returns.
 */
public class ConfigPrefs {

    private SharedPreferences prefs;
    /**
     * Created by the first getInstance call and returned unchanged afterwards, so the context
     * passed on that first call supplies the preferences.
     */
    private static ConfigPrefs instance = null;

    public ConfigPrefs(Context mContext) {
        prefs = mContext.getSharedPreferences("com.pelvolin.lib.config", Context.MODE_PRIVATE);
    }

    public static ConfigPrefs getInstance(Context mContext) {
        if (instance == null) {
            instance = new ConfigPrefs(mContext);
        }
        return instance;
    }

    public int getAppClient() {
        return prefs.getInt("app_config", 0);
    }

    public void setAppClient(int appClient) {
        prefs.edit().putInt("app_config", appClient).commit();
    }

    public void setDropdownpic(String dropdownpic) {
        prefs.edit().putString("dropdownpic", dropdownpic).commit();
    }

    public String getDropdownpic() {
        // Returns null, not an empty string, when never set.
        return prefs.getString("dropdownpic", null);
    }

    public long getDeltatime() {
        return prefs.getLong("deltatime", 0);
    }

    public void setDeltatime(long deltatime) {
        prefs.edit().putLong("deltatime", deltatime).commit();
    }

    public void setPolicy(String policy) {
        prefs.edit().putString("policy", policy).commit();
    }

    public String getPolicy() {
        return prefs.getString("policy", "1");
    }

    public void setPolicyTime(long policy_time) {
        // Zero is stored as the 60000 default that getPolicyTime also returns, so zero is never
        // saved.
        if (policy_time == 0) {
            policy_time = 60000;
        }
        prefs.edit().putLong("policy_time", policy_time).commit();
    }

    public long getPolicyTime() {
        return prefs.getLong("policy_time", 60000);
    }

    public long getSiteEndTime() {
        return prefs.getLong("site_endtime", 0L);
    }

    public void setSiteEndTime(long site_endtime) {
        prefs.edit().putLong("site_endtime", site_endtime).commit();
    }

    /**
     * Stored as an int and widened to long on return; the default is 10.
     */
    public long getRunningTimeDiff() {
        return prefs.getInt("running_time_diff", 10);
    }

    public void setRunningTimeDiff(int running_time_diff) {
        // Zero becomes 10, matching the getter's default.
        if (running_time_diff == 0) {
            running_time_diff = 10;
        }
        prefs.edit().putInt("running_time_diff", running_time_diff).commit();
    }

    public String getSessionId() {
        return prefs.getString("session_id", "");
    }

    public void saveSessionId(String session_id) {
        prefs.edit().putString("session_id", session_id).commit();
    }

    /**
     * 添加keypagename
     */
    public void addKeyPageName(String keypagename) {

        // The stored value is a comma-separated list. With four or more entries, entry 0 is
        // dropped, entries 1 to 3 are kept and the new one is appended. For example, "a,b,c,d"
        // plus "e" gives "b,c,d,e", while "a,b" plus "c" gives "a,b,c". An empty stored value
        // gives just the new name.
        String name = getKeyPageName();

        if (!TextUtils.isEmpty(name)) {
            String[] arr = name.split(",");
            // Only indexes 1 to 3 are copied, so entries past the fourth are dropped along with
            // the first.
            if (arr != null && arr.length >= 4) {
                StringBuffer sb = new StringBuffer("");
                for (int i = 1; i < 4; i++) {
                    sb.append(arr[i]).append(",");
                }
                prefs.edit().putString("keypagename", sb.toString() + keypagename).commit();
            } else {
                prefs.edit().putString("keypagename", name + "," + keypagename).commit();
            }
        } else {
            prefs.edit().putString("keypagename", keypagename).commit();
        }

    }

    public String getKeyPageName() {
        return prefs.getString("keypagename", "");
    }

    /**
     * Overwrites the whole list without the four-entry trimming done by addKeyPageName.
     */
    public void setKeyPageName(String keypagename) {
        prefs.edit().putString("keypagename", keypagename).commit();
    }

    /**
     * 添加keypageparams
     */
    public void addKeyPageParams(String keypageparams) {

        // Same rolling list as addKeyPageName, kept under the "keypageparams" key.
        String params = getKeyPageParams();

        if (!TextUtils.isEmpty(params)) {
            String[] arr = params.split(",");
            if (arr != null && arr.length >= 4) {
                StringBuffer sb = new StringBuffer("");
                for (int i = 1; i < 4; i++) {
                    sb.append(arr[i]).append(",");
                }
                prefs.edit().putString("keypageparams", sb.toString() + keypageparams).commit();
            } else {
                prefs.edit().putString("keypageparams", params + "," + keypageparams).commit();
            }
        } else {
            prefs.edit().putString("keypageparams", keypageparams).commit();
        }
    }

    public String getKeyPageParams() {
        return prefs.getString("keypageparams", "");
    }

    public void setKeyPageParams(String keypageparams) {
        prefs.edit().putString("keypageparams", keypageparams).commit();
    }


    public String getUid() {
        return prefs.getString("uid", "");
    }

    public void setUid(String uid) {
        prefs.edit().putString("uid", uid).commit();
    }

    public String getAppUserName() {
        return prefs.getString("username", "");
    }

    public void setAppUserName(String username) {
        prefs.edit().putString("username", username).commit();
    }

    public String getSign() {
        return prefs.getString("sign", "");
    }

    public void setSign(String sign) {
        prefs.edit().putString("sign", sign).commit();
    }

    public void saveAppTicks(String ticks) {
        prefs.edit().putString("appticks", ticks).commit();
    }

    public String getAppTicks() {
        // Null when never saved, unlike the other string getters here, which default to "".
        return prefs.getString("appticks", null);
    }

}

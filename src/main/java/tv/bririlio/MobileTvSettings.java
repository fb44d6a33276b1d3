/*
 * Reads and writes app preferences in the private SharedPreferences file "mobileTV", obtained
 * through MobileTvApplication.instance, so it must be constructed after the application's
 * onCreate. Each setter commits with apply(), which writes asynchronously, and each getter
 * supplies a default when the key is absent. It also derives values that are not stored: the
 * device IP address, the app version and the locale language.
 */
package tv.bririlio;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

public class MobileTvSettings {
    private SharedPreferences settings;
    public final static String APK_NAME = "bririlio.apk";

    public MobileTvSettings() {
        settings = MobileTvApplication.instance.getSharedPreferences("mobileTV", Context.MODE_PRIVATE);
    }

    public static String getIPAddress(boolean useIPv4) {
        try {
            // Walks every interface and address in enumeration order and returns the first
            // non-loopback match; an address is IPv4 when its text has no ':'.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                            continue;
                        }

                        if (!isIPv4) {
                            int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                            // For IPv6 the zone suffix is cut and the result upper-cased, e.g.
                            // "fe80::1%wlan0" becomes "FE80::1".
                            return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // Reached when nothing matches or enumeration throws.
        return "localhost";
    }

    public void saveBannerId(Long bannerId) {
        // The Long is unboxed for putLong, so a null argument throws NullPointerException; the
        // image and video time setters behave the same.
        settings.edit().putLong("last_banner_id", bannerId).apply();
    }

    public Long getBannerId() {
        // -1 means no banner id has been saved yet.
        return settings.getLong("last_banner_id", -1);
    }

    public void saveImageBannerTime(Long time) {
        settings.edit().putLong("image_banner_time", time).apply();
    }

    public Long getImageBannerTime() {
        return settings.getLong("image_banner_time", -1);
    }

    public void saveVideoBannerTime(Long time) {
        settings.edit().putLong("video_banner_time", time).apply();
    }

    public Long getVideoBannerTime() {
        return settings.getLong("video_banner_time", -1);
    }

    public int getAppVersion() {
        return BuildConfig.VERSION_CODE;
    }

    public int getVideoQuality() {
        // 1000 is returned until setVideoQuality stores a value.
        return settings.getInt("video_quality", 1000);
    }

    public void setVideoQuality(int quality) {
        settings.edit().putInt("video_quality", quality).apply();
    }

    public void setVideoType(int type) {
        settings.edit().putInt("videoType", type).apply();
    }

    public int getVideoType() {
        return settings.getInt("videoType", 1);
    }

    public void setInterfaceType(String type) {
        settings.edit().putString("interfaceType", type).apply();
    }

    public String getTypeInterface() {
        String buildType = Build.MODEL.toLowerCase();
        UiModeManager uiModeManager = (UiModeManager) MobileTvApplication.instance.getSystemService(Context.UI_MODE_SERVICE);
        // The ternary applies to the whole || chain, so any listed model name, a television UI
        // mode or the lack of a touchscreen yields "tv", and everything else yields "mobile".
        String defaultValue = buildType.equals("maximus") || buildType.equals("ki") || buildType.equals("mxq") ||buildType.equals("hd18q") || buildType.equals("mbx reference board (g18ref)")
                || uiModeManager.getCurrentModeType()==Configuration.UI_MODE_TYPE_TELEVISION || !MobileTvApplication.instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) ? "tv" : "mobile";
        // A value stored by setInterfaceType always overrides the detected default.
        return  settings.getString("interfaceType", defaultValue);
    }

    public int getLastGroup() {
        return settings.getInt("last_group", -1);
    }

    public void setLastGroup(int group) {
        settings.edit().putInt("last_group", group).apply();
    }

    public String getUserId() {
        String id;
        // The first call creates a random UUID and persists it, so later calls return the same id.
        if (settings.contains("user_id")) {
            id = settings.getString("user_id", "not_set");
        } else {
            id = UUID.randomUUID().toString();
            settings.edit().putString("user_id", id).apply();
        }

        return id;
    }

    public void setFavoriteChannels(String value) {
        settings.edit().putString("favorite_channels", value).apply();
    }

    public String getFavoriteChannels() {
        // "[]" is returned when nothing is stored; isFavoriteChannelsExist tells this apart from a
        // saved empty list.
        return settings.getString("favorite_channels", "[]");
    }

    public Boolean isFavoriteChannelsExist() {
        return settings.contains("favorite_channels");
    }

    public String getLang() {
        // Taken from the device's current default locale on each call, not from preferences.
        return Locale.getDefault().getLanguage();
    }
}

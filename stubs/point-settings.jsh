// Points the settings of com.elderex.soap at the stand-in server on this machine.
// jshell -R-Dport=8443 -R-Dscheme=https stubs/point-settings.jsh   (defaults: 8443, https)
import java.util.prefs.Preferences;
Preferences tray = Preferences.userRoot().node("com.progettohermes.asterisk.PreferenceSetting");
tray.put("ip_zimbra", "127.0.0.1");
tray.put("porta_zimbra", System.getProperty("port", "8443"));
Preferences.userRoot().node("notify_preference").put("checkhttp", System.getProperty("scheme", "https"));
tray.flush();
Preferences.userRoot().node("notify_preference").flush();
System.out.println("settings: " + Preferences.userRoot().node("notify_preference").get("checkhttp", "") + "://" + tray.get("ip_zimbra", "") + ":" + tray.get("porta_zimbra", ""));
/exit

/*
 * Exposes the user preferences node "notify_preference", created if absent, through the public
 * prefs field.
 */
package com.elderex.soap;

import java.util.prefs.Preferences;

public class PreferenceSettings {

	public Preferences prefs;

	public PreferenceSettings() {
		// Preference nodes object
		prefs = Preferences.userRoot().node(
				"notify_preference");
	}

}

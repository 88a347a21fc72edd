/*
 * Exposes a fixed-path user preferences node, created if absent, through the public prefs field.
 */
package com.elderex.soap;

import java.util.prefs.Preferences;

public class PreferenceTray {
	public Preferences prefs;
	public PreferenceTray()
	{
		// Preference nodes object
		prefs = Preferences.userRoot().node(
				"com.progettohermes.asterisk.PreferenceSetting");
	}

}

/*
 * Stand-in for the Windows registry, which this machine has not. The JVM takes this factory when
 * the system property java.util.prefs.PreferencesFactory names it; the class of its user root
 * declares the JDK's private Windows registry methods, which the plug-in's RegistryManager calls.
 */
package stubs.registry;

import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * Gives the registry stand-in as the root of the user and of the system preferences.
 */
public class RegistryPreferencesFactory implements PreferencesFactory {

	private static final Preferences ROOT = new RegistryPreferences();

	@Override
	public Preferences userRoot() {
		return ROOT;
	}

	@Override
	public Preferences systemRoot() {
		return ROOT;
	}
}

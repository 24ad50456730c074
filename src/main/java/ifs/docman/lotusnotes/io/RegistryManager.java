package ifs.docman.lotusnotes.io;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.prefs.Preferences;

/**
 * Reads and writes string values in the Windows registry through the private registry methods
 * of the JDK's own Preferences implementation, the class of Preferences.userRoot().
 */
public class RegistryManager {

	private static final int REG_SUCCESS = 0;
	private static final int KEY_READ = 0x20019;
	private static final int KEY_ALL_ACCESS = 0xf003f;

	private static final Class<? extends Preferences> userClass = Preferences.userRoot().getClass();
	private static final Method regOpenKey;
	private static final Method regCloseKey;
	private static final Method regCreateKeyEx;
	private static final Method regQueryValueEx;
	private static final Method regSetValueEx;

	static {
		try {
			regOpenKey = userClass.getDeclaredMethod("WindowsRegOpenKey", int.class, byte[].class, int.class);
			regCloseKey = userClass.getDeclaredMethod("WindowsRegCloseKey", int.class);
			regCreateKeyEx = userClass.getDeclaredMethod("WindowsRegCreateKeyEx", int.class, byte[].class);
			regQueryValueEx = userClass.getDeclaredMethod("WindowsRegQueryValueEx", int.class, byte[].class);
			regSetValueEx = userClass.getDeclaredMethod("WindowsRegSetValueEx", int.class, byte[].class, byte[].class);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("This JVM gives no access to the Windows registry", e);
		}
		regOpenKey.setAccessible(true);
		regCloseKey.setAccessible(true);
		regCreateKeyEx.setAccessible(true);
		regQueryValueEx.setAccessible(true);
		regSetValueEx.setAccessible(true);
	}

	/**
	 * Creates the key, and any missing key above it, under the given root.
	 */
	public static void createKey(int hkey, String key)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		int[] result = (int[]) regCreateKeyEx.invoke(null, hkey, toCstr(key));
		if (result[1] != REG_SUCCESS) {
			throw new IllegalArgumentException("rc=" + result[1] + "  key=" + key);
		}
		regCloseKey.invoke(null, result[0]);
	}

	/**
	 * Returns the string value, or null when the key or the value does not exist.
	 */
	public static String readString(int hkey, String key, String valueName)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		int[] handles = (int[]) regOpenKey.invoke(null, hkey, toCstr(key), KEY_READ);
		if (handles[1] != REG_SUCCESS) {
			return null;
		}
		byte[] value = (byte[]) regQueryValueEx.invoke(null, handles[0], toCstr(valueName));
		regCloseKey.invoke(null, handles[0]);
		// The stored value ends with the terminating zero byte.
		return (value == null) ? null : new String(value, 0, value.length - 1);
	}

	/**
	 * Stores the string value in an existing key.
	 */
	public static void writeStringValue(int hkey, String key, String valueName, String value)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		int[] handles = (int[]) regOpenKey.invoke(null, hkey, toCstr(key), KEY_ALL_ACCESS);
		if (handles[1] != REG_SUCCESS) {
			throw new IllegalArgumentException("rc=" + handles[1] + "  key=" + key);
		}
		regSetValueEx.invoke(null, handles[0], toCstr(valueName), toCstr(value));
		regCloseKey.invoke(null, handles[0]);
	}

	/*
	 * The registry calls take null-terminated strings in the platform charset. A setting that
	 * was never given (null) is stored as the empty string.
	 */
	private static byte[] toCstr(String str) {
		byte[] bytes = (str == null) ? new byte[0] : str.getBytes();
		byte[] result = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		return result;
	}
}

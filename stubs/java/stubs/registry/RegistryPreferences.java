/*
 * Stand-in for the Windows registry, which this machine has not: the private static registry
 * methods that the JDK's Windows preferences class declares (Java 8), with the same signatures,
 * keeping keys and values in a properties file named by the system property
 * stubs.registry.file, so that what one run writes the next run reads.
 */
package stubs.registry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.prefs.AbstractPreferences;

/**
 * The registry. A key is stored as "[path]", a value as "path\name"; strings come and go as
 * null-terminated bytes in the platform charset. The preferences node itself holds nothing.
 */
class RegistryPreferences extends AbstractPreferences {

	private static final int ERROR_SUCCESS = 0;
	private static final int ERROR_FILE_NOT_FOUND = 2;
	private static final int ERROR_INVALID_HANDLE = 6;
	private static final int REG_CREATED_NEW_KEY = 1;
	private static final int REG_OPENED_EXISTING_KEY = 2;

	private static final Map<Integer, String> ROOT_KEYS = Map.of(
			0x80000001, "HKEY_CURRENT_USER",
			0x80000002, "HKEY_LOCAL_MACHINE");

	private static final Map<Integer, String> openKeys = new HashMap<Integer, String>();
	private static int nextHandle = 1;

	RegistryPreferences() {
		super(null, "");
	}

	private static synchronized int[] WindowsRegOpenKey(int hKey, byte[] subKey, int securityMask) {
		String path = keyPath(hKey, subKey);
		if (path == null || !load().containsKey("[" + path + "]")) {
			return new int[] { 0, ERROR_FILE_NOT_FOUND };
		}
		return new int[] { open(path), ERROR_SUCCESS };
	}

	private static synchronized int WindowsRegCloseKey(int hKey) {
		return (openKeys.remove(hKey) == null) ? ERROR_INVALID_HANDLE : ERROR_SUCCESS;
	}

	private static synchronized int[] WindowsRegCreateKeyEx(int hKey, byte[] subKey) {
		String path = keyPath(hKey, subKey);
		if (path == null) {
			return new int[] { 0, ERROR_INVALID_HANDLE, 0 };
		}
		Properties store = load();
		boolean existed = store.containsKey("[" + path + "]");
		// Like the registry, every missing key on the way is created too.
		for (int end = path.indexOf('\\'); end >= 0; end = path.indexOf('\\', end + 1)) {
			store.setProperty("[" + path.substring(0, end) + "]", "");
		}
		store.setProperty("[" + path + "]", "");
		save(store);
		return new int[] { open(path), ERROR_SUCCESS, existed ? REG_OPENED_EXISTING_KEY : REG_CREATED_NEW_KEY };
	}

	private static synchronized byte[] WindowsRegQueryValueEx(int hKey, byte[] valueName) {
		String path = openKeys.get(hKey);
		String value = (path == null) ? null : load().getProperty(path + "\\" + string(valueName));
		return (value == null) ? null : (value + "\0").getBytes();
	}

	private static synchronized int WindowsRegSetValueEx(int hKey, byte[] valueName, byte[] value) {
		String path = openKeys.get(hKey);
		if (path == null) {
			return ERROR_INVALID_HANDLE;
		}
		Properties store = load();
		store.setProperty(path + "\\" + string(valueName), string(value));
		save(store);
		return ERROR_SUCCESS;
	}

	private static String keyPath(int hKey, byte[] subKey) {
		String parent = ROOT_KEYS.containsKey(hKey) ? ROOT_KEYS.get(hKey) : openKeys.get(hKey);
		String name = string(subKey);
		return (parent == null || name.isEmpty()) ? parent : parent + "\\" + name;
	}

	private static int open(String path) {
		openKeys.put(nextHandle, path);
		return nextHandle++;
	}

	private static String string(byte[] nullTerminated) {
		return new String(nullTerminated, 0, nullTerminated.length - 1);
	}

	private static File storeFile() {
		return new File(System.getProperty("stubs.registry.file",
				new File(System.getProperty("user.home"), "registry-stand-in.properties").getPath()));
	}

	private static Properties load() {
		Properties store = new Properties();
		if (storeFile().isFile()) {
			try (InputStream in = new FileInputStream(storeFile())) {
				store.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return store;
	}

	private static void save(Properties store) {
		storeFile().getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(storeFile())) {
			store.store(out, "Windows registry stand-in");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// The preferences node itself is not used: only the registry methods above are.

	@Override
	protected void putSpi(String key, String value) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected String getSpi(String key) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void removeSpi(String key) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void removeNodeSpi() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected String[] keysSpi() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected String[] childrenNamesSpi() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected AbstractPreferences childSpi(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void syncSpi() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void flushSpi() {
		throw new UnsupportedOperationException();
	}
}

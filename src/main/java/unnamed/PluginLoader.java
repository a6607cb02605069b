/*
 * Finds plugin jars, creates each one's entry class in its own class loader, and keeps the plugins
 * in a map keyed by name so that matches can be gathered from all of them. The constructor passes
 * each folder and bundle path to scanFile, which hands each accepted file to registerFile. That
 * method loads the manifest's main class through loadJarPlugin and instantiatePlugin, checks
 * validity and duplicates, extracts resources into the plugin directory, and then lets
 * registerPlugin store and attach the plugin. Bundle paths are also watched, and their keys are
 * polled on a schedule. Every message and literal comes from a string table that the static
 * initializer decodes before it builds the shared instance.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginLoader {
	public static final PluginLoader instance;
	/**
	 * Entries are looked up by position only; the table must be filled before the constructor
	 * runs, since it and its callees read from it.
	 */
	private static final String[] stringTable;

	static {
		// Decode the packed string table before creating the shared instance
		String[] table = new String[57];
		// The second call starts at the index the first returned, so both packed groups land in
		// one table of 57 slots, one after the other.
		int count = unpackStrings("", 40, 73, table, 0);
		unpackStrings("", 9, 77, table, count);
		stringTable = table;
		instance = new PluginLoader(null, new File[0], new File[0]);
	}

	// Each chunk is preceded by its length as a single char, except the first one.
	private static int unpackStrings(String packed, int firstLength, int key, String[] table, int count) {
		// Only the first chunk's length comes from the argument; after each chunk, one char gives
		// the next chunk's length. For example, with firstLength 3 and a length char of 2 after
		// it, the method reads 0..3, reads the length at 3, then reads 4..6, and stops at 6.
		int pos = 0;
		int length = firstLength;
		while (true) {
			table[count++] = decodeString(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length()) {
				// Returns the next free index so that a later call can append after these entries.
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * Each char is XORed with the key and with one of seven masks chosen by index mod 7, so index
	 * 8 uses the same mask as index 1; applying the routine again restores the input.
	 */
	private static String decodeString(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 77;
					break;
				default:
					mask = 114;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * May be null; passed unchanged to each plugin's attach.
	 */
	@Nullable
	private App owner;
	/**
	 * Keyed by the plugin's reported name, so a second put under the same name replaces the first.
	 */
	private final Map<String, Plugin> plugins;
	/**
	 * Slot i belongs to bundles[i]; the array becomes empty when watch setup fails with a general
	 * exception.
	 */
	private final WatchKey[] watchKeys;

	/**
	 * The extension is the text after the last dot and is compared exactly. Debug mode accepts
	 * either of two extensions; otherwise only one is accepted.
	 */
	private FilenameFilter createFilter() {
		if (Settings.DebugMode.isEnabled()) {
			return (File folder, String filename) -> {
				if (stringTable[39].equals(FilenameUtils.getExtension(filename))) return true;
				if (stringTable[14].equals(FilenameUtils.getExtension(filename)))
					return true;
				return false;
			};
		} else {
			return (File folder, String filename) -> {
				return stringTable[46].equals(FilenameUtils.getExtension(filename));
			};
		}
	}

	/**
	 * Always throws, so this constructor cannot be used even through reflection.
	 */
	private PluginLoader() {
		throw new IllegalAccessError(stringTable[8]);
	}

	public PluginLoader(@Nullable App owner, File[] scanFolders, File[] bundles) {
		this.plugins = new HashMap<>();
		this.owner = owner;

		// Scan folders are only scanned once, while bundle paths are scanned and also watched.
		for (File dir : scanFolders) {
			Log.logger.debug(stringTable[13] + dir);
			scanFile(dir);
		}
		// Slots after the point where setup stopped with NoSuchFileException stay null.
		WatchKey[] keys = new WatchKey[bundles.length];
		try {
			if (bundles.length > 0) {
				WatchService watcher = FileSystems.getDefault().newWatchService();
				for (int i = 0; i < bundles.length; i++) {
					File path = bundles[i];
					Log.logger.debug(stringTable[48] + path);
					scanFile(path);
					// Only create and modify events are requested on each bundle directory.
					keys[i] = path.toPath().register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
					// Polling is scheduled with a 500 delay on each pass of the loop.
					Scheduler.schedule(this::pollWatchEvents, 500L);
				}
			}
		} catch (NoSuchFileException e) {
			Log.logger.warn(stringTable[22]);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			keys = new WatchKey[0];
		}
		this.watchKeys = keys;
		// Each entry is split into a lib folder, a main class and an optional third part naming
		// folders of supporting jars.
		if (Platform2.isDevEnvironment()) {
			String[] pluginList = {};
			for (String n : pluginList) {
				String[] temp = n.split(stringTable[11]);
				String libDir = temp[0];
				String mainClass = temp[1];
				String supporting = null;
				Path p = Paths.get(stringTable[12] + libDir);
				if (temp.length == 3) {
					supporting = temp[2];
				} //for defining supplemental jars.
				loadFolderPlugin(p, mainClass, supporting);
			}
		}

	}

	/**
	 * Resolves each event's relative context against the watched directory to get the full path;
	 * create events register that file.
	 */
	private void pollWatchEvents() {
		if (watchKeys == null) return;
		for (WatchKey wk : this.watchKeys) {
			for (WatchEvent<?> e : wk.pollEvents()) {
				Path p = ((Path) wk.watchable()).resolve((Path) e.context());
				if (e.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
					registerFile(p.toAbsolutePath().toFile());
				} else if (e.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
					unregister(getPluginName(p.toAbsolutePath().toFile()));
				}
			}
		}
	}

	/**
	 * A name that is already registered returns true without checking whether it is enabled.
	 * Otherwise the class is loaded through this class's loader, instantiated and registered, and
	 * the result is the plugin's enabled flag only if the registered name equals the requested
	 * one. Every caught failure is logged at debug level and yields false.
	 */
	public boolean isClassAccepted(String name) {
		if (isRegistered(name)) return true;
		ClassLoader cl = this.getClass().getClassLoader();
		try {
			Class clazz = cl.loadClass(SymbolResolver.mapName(name));
			if (clazz == null) return false;
			Plugin cPlugin = instantiatePlugin(clazz, cl);
			// registerPlugin returns null for a null plugin, so this comparison then fails.
			if (name.equals(this.registerPlugin(cPlugin, cl))) {
				return cPlugin.isEnabled();
			}
		} catch (ClassNotFoundException e) {
			Log.logger.debug(stringTable[7] + name);
		} catch (InstantiationException e) {
			Log.logger.debug(stringTable[25] + name);
		} catch (IllegalAccessException e) {
			Log.logger.debug(stringTable[41] + name);
		} catch (java.lang.SecurityException e) {
			Log.logger.debug(stringTable[43] + name);
		} catch (java.lang.IllegalArgumentException | InvocationTargetException e) {
			Log.logger.debug(stringTable[26] + name);
		}
		return false;
	}

	/**
	 * Creates a new URLClassLoader, with the context loader as parent, on every call, and does not
	 * register the plugin. A jar without the main-class attribute returns null at once; every
	 * caught failure ends at the final log line and returns null.
	 */
	private Plugin loadJarPlugin(File jar) {
		try (JarFile j = new JarFile(jar)) {
			Manifest mf = j.getManifest();
			Attributes attrs = mf.getMainAttributes();
			String mainClass = attrs.getValue(stringTable[16]);
			if (mainClass == null) return null;
			URL url = new URL(stringTable[55] + jar.getAbsolutePath() + stringTable[50]);
			URLClassLoader loader = URLClassLoader.newInstance(new URL[]{url}, Thread.currentThread().getContextClassLoader());
			if (mainClass != null) {
					// The manifest name is passed through SymbolResolver.mapName before it is
					// loaded.
					Class pClass = loader.loadClass(SymbolResolver.mapName(mainClass));
					Log.logger.debug(stringTable[51] + describeClass(pClass));
					Plugin plugin = instantiatePlugin(pClass, loader);
					return plugin;
				} else {
				Log.logger.error(String.format(stringTable[42]));
			}
		} catch (ClassNotFoundException e) {
			Log.logger.error(String.format(stringTable[18]));
		} catch (IOException e) {
			Log.logger.error(String.format(stringTable[37]));
		} catch (InstantiationException e) {
			Log.logger.error(String.format(stringTable[24]));
			Log.logger.error(Log.stackTrace(e));
		} catch (IllegalAccessException e) {
			Log.logger.error(String.format(stringTable[20]));
			Log.logger.error(Log.stackTrace(e));
		} catch (Exception e) {
			Log.logger.error(String.format(stringTable[47]));
			Log.logger.error(Log.stackTrace(e));
		}
		Log.logger.error(String.format(stringTable[21]));
		return null;
	}

	/**
	 * Builds a class path from one entry under libDir plus the URLs collected from each listed
	 * folder, then loads the main class and registers it. Failures are printed to stderr and
	 * return null.
	 */
	private Plugin loadFolderPlugin(Path libDir, String mainClass, String additionalJars) {
		try {
			java.util.List<URL> urlList = new ArrayList<>();
			urlList.add(libDir.resolve(stringTable[1]).toUri()
				.toURL());
			if (additionalJars != null) {
					for (String s : additionalJars.split("")) {
					Collection<? extends URL> urls = collectJarUrls(libDir.resolve(s).toFile(), libDir.resolve(stringTable[31]).toFile());
					urlList.addAll(urls);
				}
			}
			// URLClassLoader needs an array, so the list is copied in order.
			URL[] urls = new URL[urlList.size()];
			for (int i = 0; i < urlList.size(); i++) {
				urls[i] = urlList.get(i);
			}
			URLClassLoader loader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
			Class pClass = loader.loadClass(SymbolResolver.mapName(mainClass));
			Plugin plugin = instantiatePlugin(pClass, loader);
			registerPlugin(plugin, loader);
			return plugin;
		} catch (MalformedURLException e) {
			e.printStackTrace(System.err);
		} catch (ClassNotFoundException e) {
			e.printStackTrace(System.err);
		} catch (InstantiationException e) {
			e.printStackTrace(System.err);
		} catch (IllegalAccessException e) {
			e.printStackTrace(System.err);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		} catch (java.lang.SecurityException e) {
			e.printStackTrace(System.err);
		} catch (java.lang.IllegalArgumentException e) {
			e.printStackTrace(System.err);
		} catch (InvocationTargetException e) {
			e.printStackTrace(System.err);
		}
		return null;
	}

	/**
	 * Only directories are handled, and any other path gives an empty list. Files with one suffix
	 * are copied into the plugin directory, and URLs are returned for files with another suffix
	 * that stay in the source folder.
	 */
	public Collection<? extends URL> collectJarUrls(File folder, File tempdir) throws IOException {
		List<URL> urls = new ArrayList<>();
		if (folder.isDirectory()) {
			String[] files = folder.list((dir, name) -> name.toLowerCase().endsWith(stringTable[53]));
			Path libDir = getPluginDir();
			if (!libDir.toFile().exists()) libDir.toFile().mkdirs();
			Path p = folder.toPath();
			for (String s : files) {
				File copyIn = p.resolve(s).toFile();
				File copyTo = libDir.resolve(s).toFile();
				// A copy that already exists is kept, not overwritten.
				if (!copyTo.exists()) {
					FileUtils.copyFile(copyIn, copyTo);
				}
			}
			String[] dlls = folder.list((dir, name) -> name.toLowerCase().endsWith(stringTable[3]));
			tempdir.toPath();
			for (String s : dlls) {
				urls.add(p.resolve(s).toUri()
					.toURL());
			}
		}
		return urls;
	}

	/**
	 * In the dev environment, folders named by a BundledPaths annotation are collected first. The
	 * context class loader is switched to the plugin's loader for construction and restored on
	 * both the normal and the exception path. A result that is not a Plugin gives null after the
	 * declared methods, interfaces and superclass chain have been logged.
	 */
	private Plugin instantiatePlugin(Class<?> pClass, ClassLoader loader) throws InstantiationException, IllegalAccessException, java.lang.SecurityException, java.lang.IllegalArgumentException, InvocationTargetException {
		// Check if we have any embedded jar's
		// Extract them somewhere (if needed)
		Plugin plugin = null;
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			if (Platform2.isDevEnvironment()) {
				if (pClass.isAnnotationPresent(BundledPaths.class)) {
					File dest = getPluginDir().toFile();
					BundledPaths b = pClass.getAnnotation(BundledPaths.class);
					for (String file : b.paths()) {
						File s = Paths.get(stringTable[49] + file)
							.toFile();
						try {
							collectJarUrls(s, dest);
						} catch (IOException e) {
							Log.logger.debug(String.format(stringTable[23], s, dest));
						}
					}
				}
			}
			// This check only logs; construction still goes ahead.
			if (!Plugin.class.isAssignableFrom(pClass)) {
				Log.logger.error(String.format(stringTable[17], describeClass(pClass)));
			}
			// Set so that the plugin's constructor and static setup see its own loader as the
			// context loader.
			Thread.currentThread().setContextClassLoader(loader);
			Object object = pClass.newInstance();
			if (Plugin.class.isInstance(object)) {
				plugin = Plugin.class.cast(object);
			} else {
				Log.logger.warn(String.format(stringTable[44], describeClass(pClass)));
			}

		} catch (Throwable e) {
			// Restored before rethrowing so that the caller's thread keeps its original loader.
			Thread.currentThread().setContextClassLoader(cl);
			if (plugin == null) {
				Log.logger.debug(stringTable[15]);
				for (Method method : pClass.getDeclaredMethods()) {
					Log.logger.debug(stringTable[32] + describeMethod(method));
				}
				Log.logger.debug(stringTable[40]);
				for (Class iclass : pClass.getInterfaces()) {
					Log.logger.debug(stringTable[33] + describeClass(iclass));
				}
				// Walks up the hierarchy one step at a time and logs each superclass, ending with
				// Object.
				while (pClass != null && !pClass.equals(Object.class)) {
					pClass = pClass.getSuperclass();
					Log.logger.debug(stringTable[6] + describeClass(pClass));
				}
			} else {
				Log.logger.debug(stringTable[54]);
			}
			throw e;
		}
		Thread.currentThread().setContextClassLoader(cl);
		if (plugin == null) {
			Log.logger.debug(stringTable[9]);
			for (Method method : pClass.getDeclaredMethods()) {
				Log.logger.debug(stringTable[33] + describeMethod(method));
			}
			Log.logger.debug(stringTable[35]);
			for (Class iclass : pClass.getInterfaces()) {
				Log.logger.debug(stringTable[33] + describeClass(iclass));
			}
			while (pClass != null && !pClass.equals(Object.class)) {
				pClass = pClass.getSuperclass();
				Log.logger.debug(stringTable[27] + describeClass(pClass));
			}
		} else {
			Log.logger.debug(stringTable[34]);
		}
		return plugin;
	}


	private static String describeMethod(Method method) {
		// The pattern's first argument is the method's full generic signature.
		return MessageFormat.format(stringTable[36], method.toGenericString());
	}

	private static String describeClass(Class<?> pClass) {
		// The pattern gets the simple name, the canonical name and the class itself as arguments 0
		// to 2.
		return MessageFormat.format(stringTable[4], pClass.getSimpleName(), pClass.getCanonicalName(), pClass);
	}

	private String getPluginName(File f) {
		// Loads the jar again in a fresh loader only to read its name; null if loading fails.
		Plugin p = this.loadJarPlugin(f);
		if (p != null) {
			return p.getName();
		}
		return null;
	}


	/**
	 * The dev environment uses a fixed relative path; otherwise the folder sits under the resolved
	 * base directory.
	 */
	private Path getPluginDir() {
		if (Platform2.isDevEnvironment()) {
			return new File(stringTable[45]).toPath();
		} else {
			return Paths.get(DirectoryResolver.getInstance()
				.getBaseDirectory())
				.resolve(stringTable[19]);
		}
	}
	public void unregister(String name) {
	}

	/**
	 * Order: store, set the class loader, attach to owner and loader, then log. Returns the name
	 * used as the key.
	 */
	private String registerPlugin(Plugin plugin, ClassLoader loader) {
		if (plugin == null) return null;
		plugins.put(plugin.getName(), plugin);
		plugin.setClassLoader(loader);
		plugin.attach(owner, this);
		Log.logger.debug(stringTable[5] + plugin.getClass()
			.getSimpleName());
		return plugin.getName();
	}

	/**
	 * Returns null for an invalid plugin or a failed extraction, and the existing name for a
	 * duplicate, which is left in place. The plugin is registered with the loader that defined its
	 * class, the one loadJarPlugin created.
	 */
	public String registerFile(File f) {
		Log.logger.debug(stringTable[10] + f);
		Plugin p = loadJarPlugin(f);
		if (!this.isPluginValid(p)) {
			Log.logger.error(String.format(stringTable[0], f.toString()));
			return null;
		}
		if (this.isRegistered(p.getName())) {
			Log.logger.error(String.format(stringTable[52], p.getName()));
			return p.getName();
		}
		if (!extractJarResources(f)) {
			Log.logger.error(String.format(stringTable[30], p.getName()));
			return null;
		}
		return registerPlugin(p, p.getClass()
			.getClassLoader());
	}

	/**
	 * A null default makes this the same as checking that get is not null.
	 */
	private boolean isRegistered(String pluginName) {
		return plugins.getOrDefault(pluginName, null) != null;
	}

	/**
	 * Copies entries with one suffix into the plugin directory under their base names and skips
	 * files that already exist. A failed entry is only logged; the method returns false only when
	 * the jar itself cannot be read.
	 */
	private boolean extractJarResources(File f) {
		try (JarFile jar = new JarFile(f)) {
			Enumeration<JarEntry> entries = jar.entries();
			Path extractTo = getPluginDir();
			if (!extractTo.toFile()
				.exists()) {
					extractTo.toFile()
						.mkdir();
			}
			JarEntry j = entries.nextElement();
			while (j != null) {
				String name = j.getName();
				if (name.endsWith(stringTable[38])) {
					// Folder parts are dropped, so entries with the same base name in different
					// folders go to one file and only the first is written.
					File extractFile = extractTo.resolve(FilenameUtils.getName(name))
						.toFile();
					if (!extractFile.exists()) {
						try (InputStream is = jar.getInputStream(j)) {
							extractFile.createNewFile();
							OutputStream os = new BufferedOutputStream(new FileOutputStream(extractFile), 4096);
							IOUtils.copy(is, os);
							os.close();
						} catch (Exception e) {
							Log.logger.debug(Log.stackTrace(e));
						}
					}
				}
				// Reads the next entry only when one remains, which ends the loop with null.
				j = entries.hasMoreElements() ? entries.nextElement() : null;
			}
			System.out.println(stringTable[2] + System.getProperty(stringTable[56]));
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
		return true;
	}

	private boolean isPluginValid(Plugin p) {
		return p != null && p.isValid();
	}

	public void scanFile(File f) {
		// A missing path is ignored. A directory is listed one level deep through the filter,
		// while a plain file is registered whatever its extension.
		if (!f.exists()) return;
		if (f.isDirectory()) {
			for (File pluginFile : f.listFiles(createFilter())) {
				registerFile(pluginFile);
			}
		} else {
			registerFile(f);
		}
	}

	/**
	 * Builds a loader with no scan or bundle paths, so nothing is registered at construction.
	 */
	static PluginLoader create(App m){
		return new PluginLoader(m, new File[0], new File[0]);
	}

	public static void main(String[] args) {

		System.out.println(stringTable[28]);

		// Runs with no owner and registers one fixed file.
		PluginLoader pLoad = create(null);
		pLoad.registerFile(new File(stringTable[29]));
	}

	/**
	 * Returns a new list filled by every registered plugin.
	 */
	public List<PluginMatch> findPlugins(Object o) {
		List<PluginMatch> list = new ArrayList<>();
		this.collectFrom(o, list);
		return list;
	}

	public void collectFrom(Object o, List<PluginMatch> matchList) {
		// HashMap order is unspecified, so the order in which plugins add matches is too.
		for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
			Plugin p = entry.getValue();
			p.collect(o, matchList);
		}
	}

	public void loadDirectory(String path) throws IOException {
		// Only copies and collects files; the URLs are discarded and no plugin is registered.
		collectJarUrls(new File(path), new File(""));
	}
}

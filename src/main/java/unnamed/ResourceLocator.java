/*
 * Finds resource URLs and builds icons from them. getFileUrl checks the local file system first
 * and otherwise asks the class loader for basePath plus the path. A static initializer fills a
 * shared string table from packed text; every file name and message below is an index into that
 * table, and basePath comes from it too. The deprecated locateUrl and resolveFileUrl also compare
 * a file's name with its canonical name, fall back to the base URL, log, and branch on the static
 * resourceRoot.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.Logger;

public class ResourceLocator
{
	/**
	 * Filled once in the static initializer with 37 slots; every lookup below indexes into it, so
	 * indexes must stay below 37.
	 */
	private static final String[] strings;
	private static final String separator;
	// Decodes the string table
	static
	{
		String[] table = new String[37];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// resourceRoot has no initializer of its own, so the null stored here stays until a setter
		// or locateUrl changes it.
		setResourceRoot(null);
		char partLength = 26;
		int position = -1;
		int key = 117;
		boolean lastPart = false;
		// Runs two passes over two packed sources. In each, the first chunk length is fixed, and
		// each later length is read from the character that follows the previous chunk; lastPart
		// stops the loop after the second pass.
		for(;;)
		{
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask repeats every 7 characters: index 9 gives 9 % 7 = 2, so case 2's mask
				// is used; each character is XORed with key ^ mask.
				switch(index % 7)
				{
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 27;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 64;
					break;
				case 4:
					mask = 17;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 114;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			// Entries are stored in decode order across both passes, so an entry's index is its
			// position in that combined sequence.
			table[count++] = new String(chars).intern();
			position += partLength;
			if(position < packedLength)
			{
				partLength = packed.charAt(position);
				continue;
			}
			if(lastPart)
				break;
			packed = "";
			packedLength = "".length();
			partLength = 29;
			position = -1;
			key = 53;
			lastPart = true;
		}
		strings = table;
		classKey = strings[19];
		separator = strings[26];
		primaryKey = strings[4];
		resourceDir = strings[23];
		libDir = strings[36];
		logoName = strings[12];
		resourceSuffix = strings[33];
		osResourcePrefix = strings[6];
		primaryVariantName = strings[7];
		basePath = strings[9];
	}
	public static String getBasePath() { return basePath;}
	public static void setBasePath(String basePath) { ResourceLocator.basePath = basePath; }
	/**
	 * Prefix for class loader lookups, joined with no separator added; it starts as a table entry
	 * and can be replaced through setBasePath.
	 */
	private static String basePath;
	public static URL getLogoUrl() {
		AppState state = AppState.getInstance();
		// Picks one of three entries: one when no AppState exists, one when it is active, and one
		// when it is inactive.
		return (state == null) ? getFileUrl(strings[17]) : state.isActive() ? getFileUrl(strings[1]) : getFileUrl(strings[8]);}
	public static Icon getLogo() { return new ImageIcon(getLogoUrl());}
	public static URL getVariantUrl(boolean isPrimary) {
		AppState state = AppState.getInstance();
		// An active state selects one pair of entries; an inactive or missing state selects the
		// other pair.
		if((state != null) && state.isActive())
			return isPrimary ? getFileUrl(strings[29]) : getFileUrl(strings[2]);
		return isPrimary ?
			getFileUrl(strings[35]) :
				getFileUrl(strings[18]);
	}
	public static Icon getVariantIcon(boolean isPrimary) { return new ImageIcon(getVariantUrl(isPrimary));}
	public static URL getAboutUrl() { return getFileUrl(strings[3]);}
	private static final String logoName, primaryVariantName, osResourcePrefix, libDir, resourceDir, resourceSuffix;
	private static final String classKey, primaryKey;
	public static Icon getAboutIcon() { return new ImageIcon(getAboutUrl());}
	public static final String getSeparator() { return strings[26];}
	public static Class<ResourceLocator> getLocatorClass() { return ResourceLocator.class; }
	public static URL resolveUrl(String base, String relPath) { return
			getFileUrl(base + relPath);}
	@Nullable public static URL findResource(String path)
	{
		if(path == null) return null;
		if(DebugFlags.isEnabled() &&
				path.contains(strings[31]))
			Log.logger.error(strings[21] + path);
		if(path.startsWith(""))
			path = path.substring(1);
		URL url = getLocatorClass().getClassLoader().getResource(path);
		return url;
	}
	/**
	 * Returns null for a null path; a malformed file URL is logged and the class-path lookup is
	 * still tried.
	 */
	@Nullable public static URL getFileUrl(String path)
	{
		if(path == null) return null;
		Path file = Paths.get(path);
		if (file.toFile().exists())
			try
			{
				return file.toUri().toURL();
			} catch (MalformedURLException e)
			{
				Log.warn(e, strings[34]);
			}
		return findResource(basePath + path);
	}
	private static IOException unwrapIoException(final IOException e) { return e; }
	/**
	 * T is inferred as an unchecked type at the call site, so a checked exception can be thrown
	 * without a throws clause.
	 */
	private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrowUnchecked(final java.lang.Throwable e) throws T
	{ throw (T) e; }
	@Nullable public static URL pathToUrl(Path path) { return getFileUrl(AppPaths.toText(path));}
	@Nullable public static URL findPathResource(Path path) { return
			findResource(AppPaths.toText(path));}
	@Deprecated
	public static URL findUrl(String fileName) { return locateUrl(fileName, true); }
	@Deprecated
	public static URL locateUrl(String fileName, boolean isVerbose)
	{
		String envResourceRoot = getResourceRoot();
		URL returnUrl = getFileUrl(fileName);
		located:
		{
			// A URL found on the first try is kept only when resourceRoot is null; otherwise the
			// plain File URL replaces it.
			if(returnUrl != null)
			{
				returnUrl = checkCanonicalUrl(basePath, fileName, returnUrl, isVerbose);
				if(envResourceRoot == null)
					break located;
			}
			try
			{
				if(fileName != null)
					returnUrl = new File(fileName).toURI().toURL();
			} catch (MalformedURLException e)
			{
				Log.logger.debug(Log.describe(e));
			}
			if(returnUrl != null)
			{
				// A URL whose protocol differs from the table entry is returned unchanged, with no
				// case check.
				if(!strings[15].equals(returnUrl.getProtocol()))
					break located;
				returnUrl = checkCanonicalUrl(basePath, fileName, returnUrl, true);
				if(envResourceRoot == null)
					break located;
			}
			// Reached only when both attempts fail to return; it falls back to the base URL and
			// logs the failure.
			returnUrl = getBaseUrl();
			if(isVerbose)
			{
				if(fileName != null)
					Log.logger.error(strings[10] + basePath + fileName);
				if(fileName == null || envResourceRoot != null)
					Log.logger.error(strings[27] + basePath);
			}
			// Dumps the current stack trace
			StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			for (StackTraceElement aStack : stack)
			{
				String s = aStack.toString();
				if (s.indexOf("") > -1)
					s = s.substring(s.indexOf(""), s.length());
				// With a logger and no resourceRoot, a frame is only logged; it also goes to
				// standard error when the logger is null or resourceRoot is set.
				if (Log.logger != null)
				{
					Log.logger.log(Log.level, strings[32] + s);
					if (envResourceRoot == null)
						continue;
				}
				System.err.println(strings[0] + s);
			}
		}
		// Runs on every path out of the labelled block, including successful ones.
		if(AppContext.getCache() != null)
			setResourceRoot("");
		return returnUrl;
	}
	/** Makes sure resources are picked up using the right case
	 */
	@Deprecated
	private static URL checkCanonicalUrl(String basePath, String fileName, URL returnUrl, boolean isVerbose)
	{
		try
		{
			File file = new File(returnUrl.getFile());
			File canonicalFile = new File(returnUrl.getFile()).getCanonicalFile();
			// A difference in the last name part, such as letter case, sends the lookup to the
			// base URL instead.
			if(!file.getName().equals(canonicalFile.getName()))
			{
				if(isVerbose) Log.logger.error(strings[14] + basePath + fileName +
						strings[22] +
						canonicalFile.getName());
				 returnUrl = getLocatorClass().getClassLoader().getResource(basePath + strings[26]);
			}
		} catch (IOException e)
		{
			if(isVerbose)
				Log.logger.error(strings[20] + basePath + fileName +
						strings[28] + e.getMessage());
			returnUrl = getLocatorClass().getClassLoader().getResource(basePath + strings[26]);
		}
		return returnUrl;
	}
	public static URL getBaseUrl()
	{
		// Returns null when the class loader has no such resource.
		URL url = getLocatorClass().getClassLoader().getResource(basePath + strings[26]);
		return url;
	}
	@Deprecated public static URL resolveFileUrl(String path)
	{
		URL retUrl = null;
		String envResourceRoot = getResourceRoot();
		try
		{
			if(path != null)
				retUrl = new File(path).toURI().toURL();
		} catch (MalformedURLException e)
		{
			Log.logger.debug(Log.describe(e));
		}
		if (retUrl != null)
		{
			// Only URLs whose protocol matches the table entry get the canonical-name check;
			// others return as they are.
			if (!strings[13].equals(retUrl.getProtocol()))
				return retUrl;
			try
			{
				File file = new File(retUrl.getFile());
				File canonicalFile = new File(retUrl.getFile()).getCanonicalFile();
				if (!file.getName().equals(canonicalFile.getName()))
				{
					Log.logger.error(strings[24] + path +
							strings[16] + canonicalFile.getName());
					retUrl = getFileUrl(basePath + strings[25]);
				}
				return retUrl;
			} catch (IOException e)
			{
				Logger logger = Log.logger;
				String errText = e.getMessage();
				logger.error(strings[30] + path +
						strings[5] + errText);
				retUrl = getFileUrl(basePath + strings[26]);
				// With a resourceRoot set, the root is reset and control falls through to the base
				// URL and the final log.
				if (envResourceRoot == null) return retUrl;
				AppContext.resetResourceRoot(new int[1]);
			}
		}
		// Reached when path is null, the URL could not be built, or after an IOException with a
		// resourceRoot set.
		retUrl = getFileUrl(basePath + strings[26]);
		if (path == null) return retUrl;
		Logger logger = Log.logger;
		String root = basePath;
		logger.error(strings[11] + root + path);
		return retUrl;
	}
	/**
	 * Null means unset; locateUrl and resolveFileUrl branch on whether it is null.
	 */
	private static String resourceRoot;
	public static String getResourceRoot() { return resourceRoot;}
	public static void setResourceRoot(String root) { ResourceLocator.resourceRoot = root; }
}

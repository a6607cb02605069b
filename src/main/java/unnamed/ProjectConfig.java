/*
 * Loads per-project settings from a line-based key/value file into a property map that already
 * holds defaults, then serves typed getters over that map. The constructor seeds defaults;
 * isConfigured finds the file once through findConfigPath, parses it with readConfigFile, pushes
 * three flags into global components and caches the outcome. Parsing tracks two mutually exclusive
 * sections: one fills the include/exclude pattern lists that shouldInclude reads, the other fills
 * the override map that lookupOverride reads. setValue is the single write path and enforces
 * per-key lock flags. matchesPattern's wildcard rules serve both filtering and override lookup.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ProjectConfig
{

  /**
   * Defaults are written at once, so every getter has a value even if isConfigured is never
   * called.
   */
  public ProjectConfig(Folder project)
  {
    this.project = project;
    initDefaults();
  }

  public static final String exportedKey;
  public static final String sharedSettingKey;
  public static final String configFileName;
  private static final String emptyTextKey;
  private static final String disabledKey;
  private static final String secondPathSettingKey;
  private static final String pathSettingKey;
  private static final String pathListKey;
  private static final String thirdTextKey;
  private static final String enabledKey;
  private static final String extraKey;
  private static final String formatKey;
  private static final String secondEnabledKey;
  private static final String optionKey;
  private static final String secondTextKey;
  private static final String textKey;
  @Deprecated
  private static final String legacyKey;

  private static final List<String> reservedKeys;

  /**
   * Every call passes false for the property argument, so a key already locked through hasFlag
   * keeps its value; in the constructor the map is still empty, so all defaults go in.
   */
  public void initDefaults()
  {
    setValue(textKey, strings[10], false);

    setValue(secondTextKey, strings[6], false);

    setValue(thirdTextKey, strings[88], false);

    setValue(disabledKey, Boolean.valueOf(false), false);

    // An empty list that addPath later reads back under the same key and appends to.
    setValue(pathListKey, new ArrayList(), false);

    setValue(formatKey, strings[85], false);

    setValue(secondPathSettingKey, strings[94], false);

    setValue(pathSettingKey, strings[50], false);

    setValue(strings[0], strings[38], false);

    setValue(emptyTextKey, "", false);

    setValue(enabledKey, Boolean.valueOf(true), false);

    setValue(secondEnabledKey, Boolean.valueOf(true), false);

    setValue(strings[62], Boolean.valueOf(false), false);
  }

  public boolean isConfigured(boolean allowParentSearch) {
    // configLoaded is a Boolean so that null means "not tried yet"; the first result is cached and
    // later calls ignore their allowParentSearch argument.
    if (this.configLoaded == null)
      this.configLoaded = Boolean.valueOf(resolveConfigPath(this.project, allowParentSearch));
    return CollectionUtils.isTrue(this.configLoaded);
  }
  /**
   * configPath starts as an empty path, so a failed lookup still reaches readConfigFile; the error
   * is shown in a dialog (type 0 is JOptionPane.ERROR_MESSAGE) and logged instead of being thrown.
   */
  private boolean resolveConfigPath(Folder project, boolean allowParentSearch) { Path configPath = Path.of("", new String[0]);
    try {
      configPath = findConfigPath(project, allowParentSearch);
    } catch (Exception e) {
      String message = Localizer.format(strings[15], new Object[0]) + project;
      String title = Localizer.format(strings[98], new Object[0]);
      JFrame frame = Application.getInstance() == null ? null : Application.getInstance().getMainFrame();
      JOptionPane.showMessageDialog(frame, message, title, 0);
      if (Log.logger != null)
        Log.logger.error(message);
    }
    // A parse failure returns false before any global component is touched.
    if (!readConfigFile(allowParentSearch, configPath))
      return false;
    // The global flags are read only after parsing, so values from the file take precedence over
    // defaults; without a file they come from defaults.
    BytesDecoder.setEnabled(this.settings.getBoolean(strings[67], false));
    SettingsManager.useShadowMap = this.settings.getBoolean(strings[27], false);

    Registry.AppSettings.setEnabled(this.settings.getBoolean(strings[70], false));

    // Even after a successful read, the result is false when CollectionUtils.isNull reports the
    // path, so "no file" counts as not configured.
    return !CollectionUtils.isNull(configPath);
  }

  private boolean readConfigFile(boolean allowParentSearch, Path path) {
    // line and lineNumber live outside the try so that the catch block can report the text and
    // number of the line that failed.
    String line = null;

    int lineNumber = 0;

    if (CollectionUtils.isNull(path)) {
      return true;
    }

    try (BufferedReader reader = new BufferedReader(new FileReader(path.toFile())))
    {
      // set while inside an include/exclude section or an override section
      boolean inFilterSection = false;
      // The two sections exclude each other: opening one while the other is open is refused and
      // logged.
      boolean inOverrideSection = false;

      while ((line = reader.readLine()) != null) {
        lineNumber++;
        line = line.trim();

        if (line.isEmpty())
        {
          continue;
        }
        if (line.startsWith("")) {
          continue;
        }

        // The first part is the key, the second the value, and a third part is read only by path
        // entries, as their label.
        String[] parts = line.split(strings[63]);

        if (parts.length == 0) {
          continue;
        }

        String key = parts[0].trim();
        String value;
        if (parts.length == 1) {
          value = "";
        } else {
          String[] split = TextUtils.split(parts[1], strings[40], true);
          if (!split[1].isEmpty()) {
            parts[1] = split[1];
          }
          value = parts[1].trim();
        }

        // Section-open key: the value picks which section; a wrong value or an already-open other
        // section logs an error, and the line is consumed either way.
        if (key.equals(strings[81])) {
          if ((value.equals(strings[34])) && (!inOverrideSection)) {
            inFilterSection = true;
          }
          else if ((value.equals(strings[86])) && (!inFilterSection)) {
            inOverrideSection = true;
          }
          else if (Log.logger != null)
            Log.logger.error(strings[65]);
          continue;
        }
        // Section-close key, mirroring the open rule; closing a section that is not open just
        // leaves its flag false.
        if (key.equals(strings[4])) {
          if ((value.equals(strings[75])) && (!inOverrideSection)) {
            inFilterSection = false;
          }
          else if ((value.equals(strings[24])) && (!inFilterSection)) {
            inOverrideSection = false;
          }
          else if (Log.logger != null)
            Log.logger.error(strings[84]);
          continue;
        }
        // Path entries are refused inside either section. The value is resolved against the
        // current settings, so variables set by earlier lines apply but later ones do not.
        if (key.equals(strings[87])) {
          if (inFilterSection || inOverrideSection) {
            if (Log.logger != null) {
              Log.logger.error(strings[41]);
            }
            continue;
          }
          DesktopUtil resolved = new DesktopUtil(value, Path.class).resolve(this.settings, this.project);
          String label = parts.length >= 3 ? parts[2].trim() : null;
          if (resolved.isValid())
          {
            addPath(resolved.getValue(), null, label);
          }
          continue;
        }
        // These five keys are stored directly and skip the reserved and unknown-key checks at the
        // end of the loop.
        if (key.equals(strings[25]) || key.equals(strings[73]) || key.equals(strings[23])
            || key.equals(strings[20]) || key.equals(strings[56])) {
          if (inFilterSection || inOverrideSection) {
            if (Log.logger != null) {
              Log.logger.error(key + strings[2]);
            }
            continue;
          }
          value = value.replaceAll("", "");
          setValue(key, value, allowParentSearch);
          continue;
        }
        if (key.equals(strings[14])) {
          if (inFilterSection || inOverrideSection) {
            if (Log.logger != null) {
              Log.logger.error(strings[77]);
            }
            continue;
          }
          // This key is also kept in lastSelectedPath, which getValue returns.
          this.lastSelectedPath = value;
          setValue(key, value, allowParentSearch);
          continue;
        }
        if (key.equals(strings[43])) {
          if (inFilterSection || inOverrideSection) {
            if (Log.logger != null) {
              Log.logger.error(strings[66]);
            }
            continue;
          }
          // The value is stored under a different key, the one getExcludedList reads back.
          setValue(strings[47], value, allowParentSearch);
          continue;
        }

        // In the filter section the key is the pattern; only one keyword as the first word of the
        // value makes it an include, and any other word makes it an exclude.
        if (inFilterSection) {
          String[] words = value.split("");
          if (words.length <= 0) {
            continue;
          }
          if (words[0].trim().toLowerCase().equals(strings[7])) {
            this.includedPaths.add(key);
          } else {
            this.excludedPaths.add(key);
          }
          continue;
        }
        // In the override section the full value is kept only when its first word matches one
        // keyword; other lines are dropped without a message.
        if (inOverrideSection) {
          String[] words = value.split("");
          if ((words.length > 0) && (words[0].trim().toLowerCase().equals(strings[96]))) {
            this.overrides.put(key, value);
          }
          continue;
        }

        // Generic entries: reserved keys are logged at info level and keys with no default at warn
        // level, but both are still stored, so unknown keys are accepted.
        if (key.startsWith("")) {
          key = key.substring(1, key.length());
        }
        else if (reservedKeys.contains(key)) {
          if (Log.logger != null) {
            Log.logger.info(strings[30] + key + strings[33] + value);
          }
        }
        else if (!this.settings.containsKey(key)) {
          if (Log.logger != null) {
            Log.logger.warn(strings[60] + key + strings[95] + value);
          }
        }
        setValue(key, value, allowParentSearch);
      }
    }
    catch (Exception e)
    {
      // Any exception aborts the rest of the file; values set before the failing line stay in the
      // settings.
      String message = Localizer.format(strings[18], new Object[0]) + path + strings[26] + lineNumber + strings[29] + line + "";

      String title = Localizer.format(strings[92], new Object[0]);

      JOptionPane.showMessageDialog(Application.withInstance(Application::getMainFrame, null), message, title, 0);

      if (Log.logger != null) {
        Log.logger.error(strings[1] + path + strings[45] + lineNumber + strings[16] + line + "");

        Log.logger.error(Log.describe(e));
      }

      return false;
    }
    return true;
  }

  /**
   * Rewrites the file only in project-local mode (parent search off), so a project without a
   * directory or without an existing file returns false and writes nothing.
   */
  public boolean saveToFile(@Nullable String content) {
    if (content == null) {
      return false;
    }

    Path configPath = findConfigPath(this.project, false);

    if (configPath == null) {
      return false;
    }

    AppPaths.writeString(configPath, content, true);
    return true;
  }

  public static Path getCacheDir(Path filePath) {
    return new Document2(null, filePath, false).getDirectory().resolve(strings[31]);
  }

  @Nullable
  private Path findConfigPath(@Nullable Folder project, boolean allowParentSearch) {
    if (project == null) {
      return null;
    }

    if (!allowParentSearch)
    {
      Path directory = project.getDirectory();

      if (CollectionUtils.isNull(directory)) {
        return null;
      }
      Path configPath = directory.resolve(configFileName);
      if (configPath.toFile().exists()) {
        if (Log.logger != null) {
          Log.logger.info(strings[57] + configPath);
        }
        return configPath;
      }

      if (Log.logger != null) {
        Log.logger.error(strings[54] + configPath);
      }
      return null;
    }

    Path configPath = Paths.get(AppEnvironment.getInstance().getHomeDirectory(), new String[] { strings[53] });

    if (configPath.toFile().exists()) {
      System.out.println(strings[59] + configPath);
      return configPath;
    }
    return null;
  }

  /**
   * Order matters: a project that includes everything wins, then exclusion beats inclusion, then a
   * stored setting is parsed as a boolean, else true. A name matching both lists is excluded.
   */
  public boolean shouldInclude(String sessionName)
  {
    if (this.project.includesAll()) {
      return true;
    }

    if (matchesAny(sessionName, this.excludedPaths))
      return false;
    if (matchesAny(sessionName, this.includedPaths))
      return true;
    String key = strings[58];
    if (this.settings.containsKey(key)) {
      return Boolean.parseBoolean(this.settings.getString(key, strings[74]));
    }

    return true;
  }

  private static boolean matchesAny(String text, Iterable<String> filePaths)
  {
    for (String str : filePaths) {
      if (matchesPattern(str, text)) {
        return true;
      }
    }
    return false;
  }

  static final Pattern spacePattern;
  static final Pattern replacePattern;
  static final Pattern escapePattern;
  static final Pattern trimPattern;

  /**
   * An empty pattern matches any name; a non-wildcard pattern needs exact equality.
   */
  static boolean matchesPattern(String pattern, String sessionName)
  {
    if ("".equals(pattern))
    {
      return true;
    }
    if (isWildcard(pattern)) {
      // Marker at both ends: the ends are stripped and the rest may occur anywhere, with recursion
      // if wildcards remain.
      if ((pattern.startsWith("")) && (pattern.endsWith(""))) {
        pattern = pattern.substring(1, pattern.length() - 1);

        if (isWildcard(pattern)) {
          return matchesPattern(pattern, sessionName);
        }
        return sessionName.contains(pattern);
      }if (pattern.startsWith("")) {
        pattern = pattern.substring(1, pattern.length());

        if (isWildcard(pattern)) {
          return matchesPattern(pattern, sessionName);
        }
        return sessionName.endsWith(pattern);
      }if (pattern.endsWith("")) {
        pattern = pattern.substring(0, pattern.length() - 1);

        if (isWildcard(pattern)) {
          return matchesPattern(pattern, sessionName);
        }
        return sessionName.startsWith(pattern);
      }if (pattern.contains("")) {
        String[] parts = spacePattern.split(pattern);

        switch (parts.length) {
        case 1:
          if ((pattern.startsWith(parts[0])) && (sessionName.startsWith(parts[0])))
            return true;
          if ((pattern.endsWith(parts[0])) && (sessionName.endsWith(parts[0])))
            return true;
          return false;
        // Two pieces become a prefix and a suffix test. The length check keeps both substrings in
        // range, since the pieces are shorter than the pattern; e.g. pieces "ab" and "yz" are
        // tested against the first two and last two characters.
        case 2:
          if (pattern.length() <= sessionName.length())
          {
            if ((matchesPattern(parts[0], sessionName.substring(0, parts[0].length()))) && (matchesPattern(parts[1], sessionName.substring(sessionName.length() - parts[1].length()))))
            {
              return true;
            }

          }

          return false;
        // With more than two pieces a warning is logged and control falls through to the
        // position-by-position check.
        default:
          Log.logger.warn(strings[55] + pattern + strings[37]);
        }

      }

      // Position-by-position check: the lengths must be equal. "ab+?" matches "ab7x", but "abxx"
      // fails at index 2 because 'x' is not a digit.
      if (sessionName.length() != pattern.length()) {
        return false;
      }
      for (int i = 0; i < sessionName.length(); i++) {
        char patternChar = pattern.charAt(i);
        char textChar = sessionName.charAt(i);

        switch (patternChar)
        {
        // '+' matches a single digit, '?' matches any character
        case '+':
          if ((textChar >= '0') && (textChar <= '9')) {
            continue;
          }
          return false;
        case '?':
          continue;
        }

        if (textChar != patternChar) {
          return false;
        }
      }

      return true;
    }

    return sessionName.equals(pattern);
  }

  /**
   * The three rewrites run in sequence, each on the output of the one before; flag 8 is
   * Pattern.MULTILINE.
   */
  static Pattern toPattern(String pattern) {
    String str = replacePattern
      .matcher(trimPattern
      .matcher(escapePattern.matcher(pattern)
      .replaceAll(strings[83])).replaceAll(strings[72])).replaceAll(strings[13]);

    return Pattern.compile(strings[91] + str + strings[36], 8);
  }

  /**
   * Decides whether matchesPattern applies marker rules or plain equality.
   */
  private static boolean isWildcard(String pattern) {
    return (pattern.contains("")) || (pattern.contains("")) || (pattern.contains(""));
  }

  /**
   * The first entry in the map's iteration order whose pattern matches wins; with no match a fixed
   * default is returned.
   */
  public String lookupOverride(String sessionName)
  {
    for (Map.Entry entry : this.overrides.entrySet()) {
      if (matchesPattern(entry.getKey().toString(), sessionName)) {
        return entry.getValue().toString();
      }
    }
    return strings[52];
  }

  /**
   * Matching uses candidate.equals, so a null argument matches nothing.
   */
  public boolean containsPath(@Nullable Path path) {
    for (Path candidate : getPaths()) {
      if (candidate.equals(path)) {
        return true;
      }
    }
    return false;
  }

  public List<Path> getPaths() {
    return this.settings.getList(strings[93], Path.class);
  }

  @Nullable
  public Path getFirstPath() {
    List<Path> paths = getPaths();
    return paths.isEmpty() ? null : paths.get(0);
  }

  /**
   * A duplicate returns SKIP before anything is registered. Otherwise the path is registered with
   * the project and appended; when content is given the file is rewritten, and a failed write
   * returns FAIL although the path stays added.
   */
  public RemoveResult addPath(@Nullable Path path, @Nullable String departureTerminal, @Nullable String filePath) {
    if (containsPath(path)) {
      Log.logger.error(strings[21], path);
      return RemoveResult.SKIP;
    }

    this.project.getPathRegistry().register(path, filePath);
    List<Path> paths = this.settings.getList(pathListKey, Path.class);
    paths.add(path);

    if (departureTerminal != null) {
      if (saveToFile(departureTerminal)) {
        return RemoveResult.SUCCESS;
      }
      return RemoveResult.FAIL;
    }

    return RemoveResult.SUCCESS;
  }

  /**
   * Override patterns mapped to their full value text, filled only by the override section.
   */
  private PropertyMap overrides = new PropertyMap();

  /**
   * A locked key written with property false keeps its value: an equal value returns silently, a
   * different one is reported. readConfigFile passes allowParentSearch here, so in that mode the
   * file can overwrite locked keys. A marked value sets the key's lock entry and is stored without
   * its first character.
   */
  public void setValue(Object key, Object value, boolean property) { key = key.toString();

    if ((!property) && (hasFlag(key.toString()))) {
      if (AppEnvironment.getProperty(this.settings, (String)key).equals(value.toString())) {
        return;
      }
      if (Log.logger != null) {
        Log.logger.error(strings[51] + key.toString() + strings[49] + value.toString() + "");
      }
      else {
        System.err.println(strings[68] + key.toString() + strings[3] + value.toString() + "");
      }
      return;
    }if (value.toString().startsWith("")) {
      this.settings.put(key + keySuffix, strings[69]);
      value = value.toString().substring(1, value.toString().length());
    }
    this.settings.put((String)key, value);
  }

  public boolean hasFlag(String key) {
    // The lock is a separate entry, the key plus keySuffix; Boolean.valueOf makes only "true", in
    // any case, count, and an absent entry means unlocked.
    String value = (String)this.settings.get(key + keySuffix);
    if ((value != null) && (Boolean.valueOf(value).booleanValue()))
      return true;
    return false;
  }

  /**
   * Central map behind every getter; lock entries share it under suffixed keys.
   */
  private PropertyMap settings = new PropertyMap();
  private static String keySuffix;
  /**
   * Pattern lists from the filter section; shouldInclude checks exclusions first.
   */
  private List<String> includedPaths = new ArrayList(50);
  private List<String> excludedPaths = new ArrayList(50);
  private String lastSelectedPath = strings[28];
  private Folder project;
  private boolean loaded;
  /**
   * Null until isConfigured first runs.
   */
  private Boolean configLoaded;
  private static final String[] strings;

  static {
    // the string table is stored as XOR-masked, length-prefixed chunks
    String[] decoded = new String[99];
    // After each chunk, pos points at the character holding the next chunk length; the
    // pre-increment at the top of the loop steps past it. Decoded entries are appended in order
    // across both sources.
    int count = 0;
    String[] sources = { "", "" };
    int[] firstChunkLengths = { 25, 12 };
    int[] seeds = { 10, 99 };
    int[] mask = { 44, 81, 94, 88, 121, 116, 60 };
    for (int source = 0; source < sources.length; source++) {
      String encoded = sources[source];
      int chunkLength = firstChunkLengths[source];
      int pos = -1;
      while (true) {
        pos++;
        char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
        for (int k = 0; k < chars.length; k++) {
          chars[k] = (char) (chars[k] ^ (seeds[source] ^ mask[k % 7]));
        }
        decoded[count++] = new String(chars).intern();
        pos += chunkLength;
        if (pos >= encoded.length()) {
          break;
        }
        chunkLength = encoded.charAt(pos);
      }
    }
    strings = decoded;

    // The key constants are assigned only after the table exists because they index into it.
    // Several equal keys matched in readConfigFile: pathListKey is also the path-entry key, and
    // four others are among the five directly stored keys.
    thirdTextKey = strings[48];
    secondPathSettingKey = strings[20];
    disabledKey = strings[39];
    configFileName = strings[97];
    pathSettingKey = strings[23];
    extraKey = strings[42];
    formatKey = strings[71];
    sharedSettingKey = strings[25];
    emptyTextKey = strings[73];
    enabledKey = strings[61];
    legacyKey = strings[78];
    exportedKey = strings[9];
    pathListKey = strings[87];
    optionKey = strings[5];
    secondTextKey = strings[80];
    textKey = strings[76];
    secondEnabledKey = strings[90];
    reservedKeys = Arrays.asList(new String[] {strings[17]});
    keySuffix = strings[46];
    // Flag 24 combines Pattern.LITERAL and MULTILINE, so the separator is matched as plain text.
    spacePattern = Pattern.compile("", 24);
    replacePattern = Pattern.compile(strings[35]);
    escapePattern = Pattern.compile(strings[32]);
    trimPattern = Pattern.compile(strings[12]);
  }

  public boolean isOptionEnabled() { return this.settings.getBoolean(strings[5], false); }

  public List<String> getExcludedList()
  {
    // A read-only one-element list holding the raw string stored by the parser's redirected key,
    // or "" if it is absent.
    return Collections.unmodifiableList(Arrays.asList(new String[] { this.settings.getString(strings[47], "") }));
  }

  public Path getDemoPath(Document2 file) {
    // Returns null while the feature is off, before the settings are consulted.
    if (!Feature.DEMOL_VIEW.isEnabled()) {
      return null;
    }
    return AppEnvironment.getPath(this.settings, strings[44], false, file);
  }

  public String getDisplayString(Document2 file)
  {
    // The format string is expanded against the given file, so placeholders resolve per document.
    String format = this.settings.getString(formatKey, strings[19]);
    return AppEnvironment.expand(this.settings, false, file, format);
  }

  public Path getAltPath(Document2 file) { return AppEnvironment.getPath(this.settings, strings[11], false, file); }

  public boolean isPrimaryOptionEnabled()
  {
    return this.settings.getBoolean(strings[22], true);
  }
  public boolean isSecondaryOptionEnabled() { return this.settings.getBoolean(strings[82], true); }

  public String getTextSetting() {
    return this.settings.getString(strings[64], strings[8]);
  }

  public String getSecondTextSetting() { return this.settings.getString(strings[79], strings[89]); }

  public String resolvePath(String text)
  {
    // Expands against the project rather than a file, with the second argument true, unlike the
    // per-file getters.
    return AppEnvironment.expand(this.settings, true, this.project, text);
  }

  /**
   * The last value of the parser's selected-path key, or the table default if the file never set
   * it.
   */
  public Object getValue() { return this.lastSelectedPath; }

}

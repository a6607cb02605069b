package unnamed;

import annotations.NotNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import app.opencl.ClContext;

public class QualitySettings
{
  private static final String[] stringTable;
  public static final String presetKey;
  private static final String qualityKey;
  private static final String textureKey;
  private static final String shadowKey;
  private static final String renderKey;
  private static final String bloomKey;
  private static final String resolutionKey;
  public static final Precision defaultTextureLevel;
  @NotNull
  private Precision textureLevel;
  public static Precision maxTextureLevel;
  private Detail shadowLevel;
  public static Detail maxShadowLevel;
  private static Detail defaultRenderLevel;
  private Detail renderLevel;
  private static boolean highDetailAllowed;
  private static boolean effectsAllowed;

  public Precision getTextureLevel()
  {
    if (this.textureLevel.capBy(QualitySettings.maxTextureLevel)) {
      return QualitySettings.maxTextureLevel;
    }

    return this.textureLevel;
  }

  public Detail getShadowLevel()
  {
    if (this.shadowLevel.capBy(QualitySettings.maxShadowLevel)) {
      return QualitySettings.maxShadowLevel;
    }

    return this.shadowLevel;
  }

  public Detail getRenderLevel()
  {
    if (this.renderLevel.capBy(QualitySettings.defaultRenderLevel)) {
      return QualitySettings.defaultRenderLevel;
    }

    return this.renderLevel;
  }

  public static boolean isHighDetailAllowed()
  {
    return QualitySettings.highDetailAllowed;
  }

  public static boolean isEffectsAllowed()
  {
    return QualitySettings.effectsAllowed;
  }

  public int frameBudget = Ranges.get(false);
  public int frameBudgetMax = Ranges.get(true);

  public boolean vsyncEnabled = false;
  private static QualitySettings defaultSettings;
  private static QualitySettings pendingSettings;
  private static final AtomicBoolean overridden;

  static
  {
    // decodes the encrypted string table
    final String[] strings = new String[36];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0014';
    int position = -1;
    int key = 3;
    boolean lastBlock = false;
    while (true) {
      position++;
      final char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
          case 0:
            mask = 66;
            break;
          case 1:
            mask = 6;
            break;
          case 2:
            mask = 76;
            break;
          case 3:
            mask = 43;
            break;
          case 4:
            mask = 100;
            break;
          case 5:
            mask = 64;
            break;
          default:
            mask = 87;
            break;
        }
        chars[index] = (char)(chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = '\u000e';
      position = -1;
      key = 45;
      lastBlock = true;
    }
    stringTable = strings;
    presetKey = QualitySettings.stringTable[3];
    qualityKey = QualitySettings.stringTable[19];
    renderKey = QualitySettings.stringTable[2];
    bloomKey = QualitySettings.stringTable[11];
    textureKey = QualitySettings.stringTable[7];
    resolutionKey = QualitySettings.stringTable[17];
    shadowKey = QualitySettings.stringTable[31];
    defaultTextureLevel = Precision.MEDIUM;
    maxTextureLevel = Precision.HIGH;
    maxShadowLevel = Detail.MEDIUM;
    QualitySettings.defaultRenderLevel = Detail.MEDIUM;
    QualitySettings.highDetailAllowed = true;
    QualitySettings.effectsAllowed = true;
    overridden = new AtomicBoolean(false);
  }

  public QualitySettings()
  {
    this.textureLevel = QualitySettings.defaultTextureLevel;

    this.shadowLevel = Detail.VERY_LOW;

    this.renderLevel = QualitySettings.defaultRenderLevel;

    copyFrom(createFromEnvironment());
  }

  public QualitySettings(final Precision textureLevel, final Detail shadowLevel, final boolean vsyncEnabled, final int frameBudget, final int frameBudgetMax)
  {
    this.textureLevel = QualitySettings.defaultTextureLevel;

    this.shadowLevel = Detail.VERY_LOW;

    this.renderLevel = QualitySettings.defaultRenderLevel;

    set(textureLevel, shadowLevel, vsyncEnabled, frameBudget, frameBudgetMax);
  }

  public QualitySettings(final QualitySettings qualitySettings)
  {
    this.textureLevel = QualitySettings.defaultTextureLevel;

    this.shadowLevel = Detail.VERY_LOW;

    this.renderLevel = QualitySettings.defaultRenderLevel;

    copyFrom(qualitySettings);
  }

  public final void set(final Precision textureLevel, final Detail shadowLevel, final boolean vsyncEnabled, final int frameBudget, final int frameBudgetMax)
  {
    this.textureLevel = textureLevel;
    this.shadowLevel = shadowLevel;
    this.vsyncEnabled = vsyncEnabled;
    this.frameBudget = frameBudget;
    this.frameBudgetMax = frameBudgetMax;
  }

  public final void copyFrom(final QualitySettings qualitySettings)
  {
    set(qualitySettings.textureLevel, qualitySettings.shadowLevel, qualitySettings.vsyncEnabled, qualitySettings.frameBudget, qualitySettings.frameBudgetMax);
  }

  @Override
  public boolean equals(final Object o)
  {
    return o instanceof QualitySettings && this.shadowLevel == ((QualitySettings)o).shadowLevel && this.textureLevel == ((QualitySettings)o).textureLevel && this.vsyncEnabled == ((QualitySettings)o).vsyncEnabled && this.frameBudget == ((QualitySettings)o).frameBudget && this.frameBudgetMax == ((QualitySettings)o).frameBudgetMax;
  }

  @Override
  public int hashCode()
  {
    return super.hashCode();
  }

  public static QualitySettings getPendingSettings()
  {
    if (QualitySettings.pendingSettings != null) {
      QualitySettings.pendingSettings.apply(false);
    }

    return createFromEnvironment();
  }

  public static QualitySettings getDefaultSettings()
  {
    if (QualitySettings.defaultSettings != null) {
      QualitySettings.defaultSettings.apply(false);
    }

    return createFromEnvironment();
  }

  public static void loadDefault()
  {
    loadFromDirectory(null);
  }

  public static void loadFromDirectory(final Path path)
  {
    if (path == null) {
      return;
    }
    final Path resolve = path.resolve(QualitySettings.stringTable[8]);
    if (resolve.toFile().exists()) {
      try (final InputStream inputStream = Files.newInputStream(resolve)) {
        loadFromStream(inputStream, true);
      }
      catch (final FileNotFoundException ex) {
        Log.warn(QualitySettings.stringTable[28] + path.toString() + QualitySettings.stringTable[9]);
      }
      catch (final IOException ex2) {
        Log.error(Log.toText(ex2));
      }
    }
  }

  public static void loadFromStream(final InputStream inputStream, final boolean b)
  {
    if (b) {
      QualitySettings.defaultSettings = createFromEnvironment();
    }
    QualitySettings.pendingSettings = createFromEnvironment();

    parseLines(inputStream);

    detectMemoryTier();

    if (!isOverridden()) {
      QualitySettings.pendingSettings.apply(false);
    }
  }

  protected static boolean parseLines(final InputStream inputStream)
  {
    if (inputStream == null) {
      return false;
    }

    try (final Scanner scanner = new Scanner(inputStream)) {
      while (scanner.hasNextLine()) {
        QualitySettings.pendingSettings.parseSetting(scanner.nextLine());
      }
      return true;
    } catch (NumberFormatException ex) {
      Log.error(Log.toText(ex));
      return false;
    }
  }

  protected static void detectMemoryTier() {
    final float maxMemoryGb = getMaxMemoryGb();
    final float highThreshold = MemoryTier.HIGH.threshold();
    Log.logger.info(QualitySettings.stringTable[24] + new DecimalFormat(QualitySettings.stringTable[23]).format(maxMemoryGb) + QualitySettings.stringTable[35] + (long)(maxMemoryGb * 1024.0f * 1024.0f * 1024.0f) + QualitySettings.stringTable[22]);
    if (maxMemoryGb < highThreshold) {
      Log.logger.info(QualitySettings.stringTable[32] + String.format(QualitySettings.stringTable[21], MemoryTier.HIGH.threshold()) + QualitySettings.stringTable[16]);
      QualitySettings.maxTextureLevel = Precision.HIGH;
      Log.logger.info(QualitySettings.stringTable[12]);
      QualitySettings.defaultRenderLevel = Detail.VERY_LOW;
    }
    if (maxMemoryGb < MemoryTier.MEDIUM.threshold()) {
      Log.logger.info(QualitySettings.stringTable[29]);
      QualitySettings.maxTextureLevel = Precision.MEDIUM;
      Log.logger.info(QualitySettings.stringTable[33]);
      QualitySettings.highDetailAllowed = false;
      Log.logger.info(QualitySettings.stringTable[25]);
      QualitySettings.effectsAllowed = false;
    }
    if (maxMemoryGb < MemoryTier.LOW.threshold()) {
      Log.logger.info(QualitySettings.stringTable[1]);
      QualitySettings.maxShadowLevel = Detail.LOW;
    }
    if (maxMemoryGb < MemoryTier.VERYLOW.threshold()) {
      Log.logger.info(QualitySettings.stringTable[18]);
      QualitySettings.maxShadowLevel = Detail.VERY_LOW;
    }
    OptionsManager.useAlternateSizes = (maxMemoryGb >= highThreshold);
  }

  public static float getMaxMemoryGb()
  {
    return Runtime.getRuntime().maxMemory() / 1.0737418E9f;
  }

  public static int getProcessorCount()
  {
    return Runtime.getRuntime().availableProcessors();
  }

  public static float getFrameLoad()
  {
    return ClContext.get().getLoad();
  }

  public static long getFrameCount()
  {
    return ClContext.get().getCount();
  }

  public static long getFrameTotal()
  {
    return ClContext.get().getTotal();
  }

  public static QualitySettings createFromEnvironment()
  {
    final Precision quality = OptionsManager.getQuality();
    Detail detail = Detail.VERY_LOW;
    if (OptionsManager.autoRefresh && OptionsManager.chatEnabled && OptionsManager.subtitlesEnabled) {
      detail = OptionsManager.lightingEnabled ? Detail.MEDIUM : Detail.LOW;
    }
    final int frameBudget = Ranges.get(false);
    final int frameBudget2 = Ranges.get(true);
    final boolean vsyncEnabled = Flags.vsyncEnabled;
    return new QualitySettings(quality, detail, vsyncEnabled, frameBudget, frameBudget2);
  }

  public void apply(final boolean b)
  {
    if (isOverridden()) {
      Log.logger.warn(QualitySettings.stringTable[10]);
    } else {
      final Detail shadowLevel = getShadowLevel();
      OptionsManager.subtitlesEnabled = (OptionsManager.chatEnabled = shadowLevel.meets(Detail.LOW));
      OptionsManager.autoRefresh = (OptionsManager.lightingEnabled = shadowLevel.meets(Detail.MEDIUM));
      OptionsManager.setQuality(this.getTextureLevel());
      Ranges.set(false, this.frameBudget);
      Ranges.set(true, this.frameBudgetMax);
    }
    if (b) {
      QualitySettings.pendingSettings.copyFrom(createFromEnvironment());
    }
  }

  void parseSetting(final String s) {
    final String[] split = s.split(QualitySettings.stringTable[6]);
    if (split.length != 2) {
      return;
    }

    final String anObject = split[1];
    final String key = split[0].trim().toUpperCase();
    if (key.equals(QualitySettings.stringTable[14])) {
      this.vsyncEnabled = Boolean.parseBoolean(anObject);
    } else if (key.equals(QualitySettings.stringTable[4])) {
      this.textureLevel = CollectionUtil.lookupEnum(Precision.class, anObject, QualitySettings.defaultTextureLevel);
    } else if (key.equals(QualitySettings.stringTable[26])) {
      this.frameBudget = Integer.parseInt(anObject);
    } else if (key.equals(QualitySettings.stringTable[30])) {
      this.frameBudgetMax = Integer.parseInt(anObject);
    } else if (key.equals(QualitySettings.stringTable[15])) {
      this.shadowLevel = CollectionUtil.lookupEnum(Detail.class, anObject, Detail.VERY_LOW);
    }
  }

  public void dump(@NotNull final PrintWriter printWriter) {
    printWriter.println(QualitySettings.stringTable[5] + new SimpleDateFormat().format(new Date()));
    final boolean noDefaults = QualitySettings.defaultSettings == null;

    if (noDefaults || QualitySettings.defaultSettings.textureLevel != this.textureLevel) {
      printWriter.println(QualitySettings.stringTable[20] + this.textureLevel.name());
    }
    if (noDefaults || QualitySettings.defaultSettings.shadowLevel != this.shadowLevel) {
      printWriter.println(QualitySettings.stringTable[13] + this.shadowLevel);
    }
    if (noDefaults || QualitySettings.defaultSettings.vsyncEnabled != this.vsyncEnabled) {
      printWriter.println(QualitySettings.stringTable[0] + this.vsyncEnabled);
    }

    printWriter.println("");
    if (noDefaults || QualitySettings.defaultSettings.frameBudget != this.frameBudget) {
      printWriter.println(QualitySettings.stringTable[34] + this.frameBudget);
    }
    if (noDefaults || QualitySettings.defaultSettings.frameBudgetMax != this.frameBudgetMax) {
      printWriter.println(QualitySettings.stringTable[27] + this.frameBudgetMax);
    }
  }

  public static boolean isOverridden()
  {
    return QualitySettings.overridden.get();
  }

  public static void clearOverride()
  {
    QualitySettings.overridden.set(false);
  }

  public static void setOverride()
  {
    QualitySettings.overridden.set(true);
  }
}

package unnamed;

import annotation.NonNull;

import geometry.Vec3;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

public class AppearanceStore {

  public static final Color whiteColor;
  public static final Vec3 whiteRgb;
  public static final Color redColor;
  public static final Vec3 redRgb;
  public static final Color greenColor;
  public static final Vec3 greenRgb;
  public static final Color darkGreenColor;
  public static final Vec3 darkGreenRgb;
  public static final Color blueColor;
  public static final Vec3 blueRgb;
  public static final Color yellowColor;
  public static final Vec3 yellowRgb;
  public static final Color lightGrayColor;
  public static final Vec3 lightGrayRgb;
  public static final Color darkGrayColor;
  public static final Vec3 darkGrayRgb;
  public static final Color blackColor;
  public static final Vec3 blackRgb;
  public Appearance defaultAppearance;
  public static final Hashtable<TextAttribute, Object> fontAttributes;

  public static final int textureMode = 5;
  public static final int cullNone = PolygonAttributes.CULL_NONE;
  public static final Composite glassComposite;
  public static final Composite ghostComposite;
  public static final Composite faintComposite;

  public static final int fontSize = 12;
  public static final int gridLines = 6;
  public static final int pointSizeLarge = 4;
  public static final int fontSizeLarge = 12;

  private static final boolean debugFlag = false;

  public static Appearance newAppearance() {
    final Appearance appearance = new Appearance();
    return appearance;
  }

  public static Color rgbToColor(final Vec3 rgb) {
    for (final NamedColor c : NamedColor.values()) {
      if (c.getRgb().equals(rgb)) {
        return c.getColor();
      }
    }
    final int tempRed = (int) (rgb.x * 255.0f);
    final int tempGreen = (int) (rgb.y * 255.0f);
    final int tempBlue = (int) (rgb.z * 255.0f);
    return new Color(tempRed, tempGreen, tempBlue);
  }

  public static Vec3 colorToRgb(final Color color) {
    return new Vec3(
        color.getRed() / 255.0f,
        color.getGreen() / 255.0f,
        color.getBlue() / 255.0f);
  }

  private LineAttributes lineAttributes = null;
  private Material material = null;
  private ColoringAttributes coloringAttributes = null;
  private RenderingAttributes renderingAttributes = null;
  private TextureAttributes textureAttributes = null;

  public static Color selectedColor;
  public static Vec3 selectedVertexRgb;
  public static Vec3 fallbackRgb;
  private static float defaultScale;
  private static float
      scaleX, scaleY, scaleZ, baseLineWidth, lineWidth, wideLineWidth;
  private static int alphaTestFunction;
  private static float alphaTestValue;

  private static Vec3 redDefaultRgb, greenDefaultRgb, blueDefaultRgb;

  private static float shininess;

  public static float baseScale;
  public static float doubleSize;
  public static float largeSize;
  private PropertyMap emptyProperties = new PropertyMap();

  private Map<String, TransparencyAttributes> transparencyMap;
  private Map<String, PolygonAttributes> polygonMap;
  private Map<String, LineAttributes> lineMap;
  private Map<String, PointAttributes> pointMap;
  private Map<String, Material> materialMap;
  private Map<String, Appearance> appearanceCache;

  public static Map<String, Vec3> normalRgbs;
  public static Map<String, Vec3> overrideRgbs;
  public static Map<String, Vec3> highlightRgbs;

  private void putMaterial(final Material material, final String group) {
    materialMap.put(group, (Material) material.cloneNodeComponent(true));
  }

  private void putPointAttributes(
      final PointAttributes attributes, final String group) {
    pointMap.put(group, (PointAttributes) attributes.cloneNodeComponent(true));
  }

  private void putLineAttributes(
      final LineAttributes attributes, final String group) {
    lineMap.put(group, (LineAttributes) attributes.cloneNodeComponent(true));
  }

  private void putTransparency(
      final TransparencyAttributes attributes, final String key) {
    transparencyMap.put(
        key, (TransparencyAttributes) attributes.cloneNodeComponent(true));
  }

  private void putPolygon(
      final PolygonAttributes attributes, final String group) {
    polygonMap.put(group, (PolygonAttributes) attributes.cloneNodeComponent(true));
  }

  private void setAllTransparency(final float value) {
    final Iterator<Map.Entry<String, TransparencyAttributes>> iterator =
        transparencyMap.entrySet().iterator();
    while (iterator.hasNext()) {
      final Map.Entry<String, TransparencyAttributes> entry = iterator.next();
      final TransparencyAttributes attributes = entry.getValue();
      if (attributes != null) {
        attributes.setTransparency(value);
      }
    }
  }

  private static void putNormalRgb(final Vec3 rgb, final String group) {
    normalRgbs.put(group, rgb);
  }

  public static void putOverrideRgb(final Vec3 rgb, final String group) {
    overrideRgbs.put(group, rgb);
  }

  public static Vec3 resolveRgb(
      final SelectionState state,
      final String group,
      final Color color,
      final Appearance appearance) {
    if (appearance != null) {
      final Material material = appearance.getMaterial();
      if (material != null) {
        final Vec3 diffuse = new Vec3();
        material.getDiffuseColor(diffuse);
        return diffuse;
      }
    }
    Vec3 rgb = null;
    if (overrideRgbs.containsKey(group)) {
      rgb = overrideRgbs.get(group);
    }
    if (rgb != null) {
      return rgb;
    }
    return new Vec3(
        color.getRed() / 255.0f,
        color.getGreen() / 255.0f,
        color.getBlue() / 255.0f);
  }

  public static Vec3 resolveNormalRgb(
      final SelectionState state,
      final String group,
      final Color color,
      final Appearance appearance) {
    if (state == SelectionState.SELECTED_VERTEX) {
      return AppearanceStore.selectedVertexRgb;
    }
    if (appearance != null) {
      final Material material = appearance.getMaterial();
      if (material != null) {
        final Vec3 diffuse = new Vec3();
        material.getDiffuseColor(diffuse);
        return diffuse;
      }
    }
    Vec3 rgb = null;
    if (normalRgbs.containsKey(group)) {
      rgb = normalRgbs.get(group);
    }
    if (rgb != null) {
      return rgb;
    }
    return new Vec3(
        color.getRed() / 255.0f,
        color.getGreen() / 255.0f,
        color.getBlue() / 255.0f);
  }

  public static Color resolveColor(
      final SelectionState state,
      final String group,
      final Color color,
      final Appearance appearance) {
    if (state == SelectionState.SELECTED_VERTEX) {
      return AppearanceStore.selectedColor;
    }
    if (appearance != null) {
      final Material material = appearance.getMaterial();
      if (material != null) {
        final Vec3 diffuse = new Vec3();
        material.getDiffuseColor(diffuse);
        return rgbToColor(diffuse);
      }
    }
    Vec3 rgb = null;
    if (normalRgbs.containsKey(group)) {
      rgb = normalRgbs.get(group);
    }
    if (rgb != null) {
      return rgbToColor(rgb);
    }
    return color;
  }

  private static void putHighlightRgb(final Vec3 rgb, final String group) {
    highlightRgbs.put(group, rgb);
  }

  public static Color vectorToColor(final Vec3 vector) {
    final int tempRed = (int) (vector.x * 255.0f);
    final int tempGreen = (int) (vector.y * 255.0f);
    final int tempBlue = (int) (vector.z * 255.0f);
    return new Color(tempRed, tempGreen, tempBlue);
  }

  public static Vec3 colorToVector(final Color color) {
    return new Vec3(
        color.getRed() / 255.0f,
        color.getGreen() / 255.0f,
        color.getBlue() / 255.0f);
  }

  public static void loadFromApplication(final Application application) {
    PropertyMap properties;
    if (application == null) {
      properties = new PropertyMap();
    } else {
      properties = application.getProperties();
    }
    final String[] stringTable = AppearanceStore.stringTable;
    if (properties.has(stringTable[57])) {
      AppearanceStore.shininess = ((Double) properties.get(stringTable[46])).floatValue();
    }
    final String[] stringTable2 = AppearanceStore.stringTable;
    if (properties.has(stringTable2[60])) {
      AppearanceStore.selectedVertexRgb = (Vec3) properties.get(stringTable2[17]);
      AppearanceStore.selectedColor = rgbToColor(AppearanceStore.selectedVertexRgb);
    }
    final String[] stringTable3 = AppearanceStore.stringTable;
    if (properties.has(stringTable3[78])) {
      AppearanceStore.baseLineWidth = ((Double) properties.get(stringTable3[20])).floatValue();
      AppearanceStore.wideLineWidth = AppearanceStore.baseLineWidth;
      AppearanceStore.lineWidth = AppearanceStore.baseLineWidth;
    }
    final String[] stringTable4 = AppearanceStore.stringTable;
    if (properties.has(stringTable4[69])) {
      AppearanceStore.wideLineWidth = ((Double) properties.get(stringTable4[94])).floatValue();
      AppearanceStore.lineWidth = AppearanceStore.wideLineWidth;
    }
    final String[] stringTable5 = AppearanceStore.stringTable;
    if (properties.has(stringTable5[50])) {
      AppearanceStore.lineWidth = ((Double) properties.get(stringTable5[90])).floatValue();
    }
    AppearanceStore.wideLineWidth = 2.0f * AppearanceStore.lineWidth;
    final String[] stringTable6 = AppearanceStore.stringTable;
    if (properties.has(stringTable6[104])) {
      AppearanceStore.defaultScale = ((Double) properties.get(stringTable6[97])).floatValue();
      AppearanceStore.scaleY = AppearanceStore.defaultScale;
      AppearanceStore.scaleX = AppearanceStore.defaultScale;
      AppearanceStore.scaleZ = AppearanceStore.defaultScale;
    }
    final String[] stringTable7 = AppearanceStore.stringTable;
    if (properties.has(stringTable7[79])) {
      AppearanceStore.scaleY = ((Double) properties.get(stringTable7[53])).floatValue();
      AppearanceStore.scaleX = AppearanceStore.scaleY;
      AppearanceStore.scaleZ = AppearanceStore.scaleY;
    }
    final String[] stringTable8 = AppearanceStore.stringTable;
    if (properties.has(stringTable8[48])) {
      AppearanceStore.scaleX = ((Double) properties.get(stringTable8[21])).floatValue();
    }
    final String[] stringTable9 = AppearanceStore.stringTable;
    if (properties.has(stringTable9[10])) {
      AppearanceStore.scaleZ = ((Double) properties.get(stringTable9[100])).floatValue();
    }
    final String[] stringTable10 = AppearanceStore.stringTable;
    if (properties.has(stringTable10[26])) {
      AppearanceStore.alphaTestFunction = (Integer) properties.get(stringTable10[75]);
    }
    final String[] stringTable11 = AppearanceStore.stringTable;
    if (properties.has(stringTable11[81])) {
      AppearanceStore.alphaTestValue = ((Double) properties.get(stringTable11[38])).floatValue();
    }
    final String[] stringTable12 = AppearanceStore.stringTable;
    AppearanceStore.redDefaultRgb = (Vec3) properties.get(stringTable12[96]);
    AppearanceStore.greenDefaultRgb = (Vec3) properties.get(stringTable12[24]);
    AppearanceStore.blueDefaultRgb = (Vec3) properties.get(stringTable12[86]);
    if (AppearanceStore.redDefaultRgb == null) {
      AppearanceStore.redDefaultRgb = new Vec3(Color.red);
    }
    if (AppearanceStore.greenDefaultRgb == null) {
      AppearanceStore.greenDefaultRgb = new Vec3(Color.green);
    }
    if (AppearanceStore.blueDefaultRgb == null) {
      AppearanceStore.blueDefaultRgb = new Vec3(Color.blue);
    }
  }

  public AppearanceStore() {
    transparencyMap = new HashMap<String, TransparencyAttributes>();
    polygonMap = new HashMap<String, PolygonAttributes>();
    lineMap = new HashMap<String, LineAttributes>();
    pointMap = new HashMap<String, PointAttributes>();
    materialMap = new HashMap<String, Material>();
    appearanceCache = new HashMap<String, Appearance>();
    lineAttributes = new LineAttributes(1.0f, 0, true);
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setCapability(1);
    material = new Material();
    final int state = Renderer.getState();
    material.setCapability(0);
    material.setCapability(1);
    material.setLightingEnable(true);
    material.setShininess(AppearanceStore.shininess);
    coloringAttributes = new ColoringAttributes();
    coloringAttributes.setShadeModel(1);
    renderingAttributes = new RenderingAttributes();
    renderingAttributes.setCapability(3);
    renderingAttributes.setCapability(11);
    renderingAttributes.setCapability(1);
    renderingAttributes.setCapability(13);
    renderingAttributes.setCapability(10);
    renderingAttributes.setAlphaTestFunction(AppearanceStore.alphaTestFunction);
    renderingAttributes.setAlphaTestValue(AppearanceStore.alphaTestValue);
    textureAttributes = new TextureAttributes();
    textureAttributes.setTextureMode(5);
    final PointAttributes ghostPoint = new PointAttributes();

    ghostPoint.setPointSize(20.0f);

    ghostPoint.setPointAntialiasingEnable(false);
    final String[] stringTable = AppearanceStore.stringTable;
    this.putPointAttributes(ghostPoint, stringTable[44]);
    AppearanceStore.putNormalRgb(AppearanceStore.redRgb, stringTable[42]);
    final LineAttributes ghostLine = new LineAttributes();
    ghostLine.setLineAntialiasingEnable(true);
    ghostLine.setLineWidth(2.0f);
    ghostLine.setLinePattern(2);
    this.putLineAttributes(ghostLine, stringTable[102]);
    final LineAttributes edgeLine = new LineAttributes();
    edgeLine.setLineAntialiasingEnable(true);
    edgeLine.setLineWidth(1.5f);
    this.putLineAttributes(edgeLine, stringTable[0]);
    this.putLineAttributes(edgeLine, stringTable[29]);
    this.putLineAttributes(edgeLine, stringTable[3]);
    final LineAttributes sceneLine = new LineAttributes();
    sceneLine.setLineAntialiasingEnable(true);
    sceneLine.setLineWidth(1.0f);
    sceneLine.setLinePattern(0);
    this.putLineAttributes(sceneLine, stringTable[91]);
    this.putLineAttributes(sceneLine, stringTable[51]);
    this.putLineAttributes(sceneLine, stringTable[1]);
    this.putLineAttributes(sceneLine, stringTable[56]);
    final LineAttributes boundsLine = new LineAttributes();
    boundsLine.setLineAntialiasingEnable(true);
    boundsLine.setLineWidth(2.0f);
    boundsLine.setLinePattern(0);
    this.putLineAttributes(boundsLine, stringTable[95]);
    final LineAttributes uvLine = new LineAttributes();
    uvLine.setLineAntialiasingEnable(true);
    uvLine.setLineWidth(2.0f);
    uvLine.setLinePattern(2);
    this.putLineAttributes(uvLine, stringTable[16]);
    this.putLineAttributes(uvLine, stringTable[71]);
    final LineAttributes faceLine = new LineAttributes();
    faceLine.setLineAntialiasingEnable(true);
    faceLine.setLineWidth(1.0f);
    faceLine.setLinePattern(2);
    this.putLineAttributes(faceLine, stringTable[63]);
    this.putLineAttributes(faceLine, stringTable[66]);
    final LineAttributes extrudeLine = new LineAttributes();
    extrudeLine.setLineAntialiasingEnable(true);
    extrudeLine.setLineWidth(3.0f);
    this.putLineAttributes(extrudeLine, stringTable[82]);
    this.putLineAttributes(extrudeLine, stringTable[5]);
    this.putLineAttributes(extrudeLine, stringTable[13]);
    this.putLineAttributes(extrudeLine, stringTable[103]);

    final LineAttributes shellLine = new LineAttributes();
    shellLine.setLineAntialiasingEnable(true);
    shellLine.setLineWidth(3.0f);
    this.putLineAttributes(shellLine, stringTable[25]);
    this.putLineAttributes(shellLine, stringTable[30]);
    this.putLineAttributes(shellLine, stringTable[101]);
    this.putLineAttributes(shellLine, stringTable[80]);
    final LineAttributes hullLine = new LineAttributes();
    hullLine.setLineAntialiasingEnable(true);
    hullLine.setLineWidth(2.0f);
    this.putLineAttributes(hullLine, stringTable[4]);
    final LineAttributes warnLine = new LineAttributes();
    warnLine.setLineAntialiasingEnable(true);
    warnLine.setLineWidth(6.0f);
    this.putLineAttributes(warnLine, stringTable[33]);
    final LineAttributes boxLine = new LineAttributes();
    boxLine.setLineAntialiasingEnable(true);
    boxLine.setLineWidth(2.0f);
    this.putLineAttributes(boxLine, stringTable[18]);
    this.putLineAttributes(boxLine, stringTable[39]);
    final PolygonAttributes ghostFill = new PolygonAttributes();
    ghostFill.setPolygonMode(2);
    ghostFill.setCullFace(cullNone);
    ghostFill.setBackFaceNormalFlip(true);
    this.putPolygon(ghostFill, stringTable[11]);
    this.putPolygon(ghostFill, stringTable[2]);
    this.putPolygon(ghostFill, stringTable[88]);
    this.putPolygon(ghostFill, stringTable[62]);
    this.putPolygon(ghostFill, stringTable[32]);
    this.putPolygon(ghostFill, stringTable[14]);
    this.putPolygon(ghostFill, stringTable[34]);
    this.putPolygon(ghostFill, stringTable[59]);
    final PolygonAttributes dimmedFill = new PolygonAttributes();
    dimmedFill.setPolygonMode(2);
    dimmedFill.setCullFace(1);
    this.putPolygon(dimmedFill, stringTable[99]);
    this.putPolygon(dimmedFill, stringTable[68]);
    this.putPolygon(dimmedFill, stringTable[52]);
    final PolygonAttributes wireFill = new PolygonAttributes();
    wireFill.setPolygonMode(1);
    wireFill.setCullFace(cullNone);
    this.putPolygon(wireFill, stringTable[28]);
    final TransparencyAttributes nearClear = new TransparencyAttributes();
    nearClear.setTransparencyMode(0);
    nearClear.setTransparency(0.1f);
    this.putTransparency(nearClear, stringTable[89]);
    final TransparencyAttributes softClear = new TransparencyAttributes();
    softClear.setTransparencyMode(0);
    softClear.setTransparency(0.3f);
    this.putTransparency(softClear, stringTable[87]);
    this.putTransparency(softClear, stringTable[74]);
    this.putTransparency(softClear, stringTable[31]);
    this.putTransparency(softClear, stringTable[85]);
    this.putTransparency(softClear, stringTable[22]);
    this.putTransparency(softClear, stringTable[45]);
    this.putTransparency(softClear, stringTable[73]);
    this.putTransparency(softClear, stringTable[67]);
    this.putTransparency(softClear, stringTable[62]);
    this.putTransparency(softClear, stringTable[32]);
    this.putTransparency(softClear, stringTable[14]);
    this.putTransparency(softClear, stringTable[61]);
    this.putTransparency(softClear, stringTable[92]);
    this.putTransparency(softClear, stringTable[19]);
    this.putTransparency(softClear, stringTable[105]);
    this.putTransparency(softClear, stringTable[93]);
    this.putTransparency(softClear, stringTable[54]);
    this.putTransparency(softClear, stringTable[64]);
    this.putTransparency(softClear, stringTable[72]);
    this.putTransparency(softClear, stringTable[43]);
    this.putTransparency(softClear, stringTable[40]);
    this.putTransparency(softClear, stringTable[58]);
    final int i = state;
    final TransparencyAttributes midClear = new TransparencyAttributes();
    midClear.setTransparencyMode(0);
    midClear.setTransparency(0.7f);
    this.putTransparency(midClear, stringTable[8]);
    final TransparencyAttributes noClear = new TransparencyAttributes();
    noClear.setTransparencyMode(0);
    noClear.setTransparency(1.0f);
    this.putTransparency(noClear, stringTable[49]);
    this.putTransparency(noClear, stringTable[2]);
    this.putTransparency(noClear, stringTable[37]);
    this.putTransparency(noClear, stringTable[9]);
    AppearanceStore.putHighlightRgb(AppearanceStore.whiteRgb, stringTable[89]);
    AppearanceStore.putHighlightRgb(AppearanceStore.whiteRgb, stringTable[55]);
    AppearanceStore.putHighlightRgb(AppearanceStore.whiteRgb, stringTable[65]);
    AppearanceStore.putHighlightRgb(AppearanceStore.redDefaultRgb, stringTable[76]);
    AppearanceStore.putHighlightRgb(AppearanceStore.greenDefaultRgb, stringTable[23]);
    AppearanceStore.putHighlightRgb(AppearanceStore.blueDefaultRgb, stringTable[6]);
    AppearanceStore.putHighlightRgb(AppearanceStore.redRgb, stringTable[83]);
    AppearanceStore.putHighlightRgb(AppearanceStore.blueRgb, stringTable[27]);
    AppearanceStore.putHighlightRgb(AppearanceStore.greenRgb, stringTable[47]);
    AppearanceStore.putHighlightRgb(AppearanceStore.redRgb, stringTable[98]);
    AppearanceStore.putHighlightRgb(AppearanceStore.yellowRgb, stringTable[35]);
    AppearanceStore.putHighlightRgb(AppearanceStore.yellowRgb, stringTable[70]);
    AppearanceStore.putHighlightRgb(AppearanceStore.yellowRgb, stringTable[2]);
    AppearanceStore.putHighlightRgb(AppearanceStore.darkGreenRgb, stringTable[62]);
    AppearanceStore.putHighlightRgb(AppearanceStore.greenRgb, stringTable[32]);
    AppearanceStore.putHighlightRgb(AppearanceStore.redRgb, stringTable[14]);
    AppearanceStore.putHighlightRgb(AppearanceStore.whiteRgb, stringTable[77]);
    AppearanceStore.putHighlightRgb(AppearanceStore.redRgb, stringTable[84]);
    this.defaultAppearance =
        this.buildAppearance(this.buildKey(SelectionState.UNSELECTED, stringTable[15], "", false, "", AppearanceStore.yellowColor, null, false));
    switch (i) {
      default:
        AppState.clear(new int[5]);
      case 0:
    }
  }

  public static Vec3 resolveVectorFor(
      final SelectionState state,
      final boolean isCamera,
      final String group,
      final Color color,
      final Camera camera) {
    if (state == SelectionState.SELECTED_VERTEX) {
      return AppearanceStore.selectedVertexRgb;
    }
    // the overlay colour applies to selections when no inactive camera is given
    final boolean useOverlay =
        (camera == null || camera.isActive())
            && SettingsManager.showHud
            && state == SelectionState.SELECTED;
    if (useOverlay) {
      return colorToRgb(SettingsManager.overlayColor);
    }
    Vec3 rgb = null;
    if (AppearanceStore.highlightRgbs.containsKey(group)) {
      rgb = AppearanceStore.highlightRgbs.get(group);
    }
    if (rgb != null) {
      return rgb;
    }
    if (color != null) {
      return colorToRgb(color);
    }
    return AppearanceStore.fallbackRgb;
  }

  private String buildKey(
      final SelectionState state,
      final String group,
      final String shape,
      final boolean isCamera,
      final String key,
      final Color color,
      final Camera camera,
      final boolean noValue) {
    return AppearanceBuilder.buildKey(
        state,
        group,
        shape,
        isCamera,
        key,
        color,
        camera,
        noValue,
        transparencyMap,
        polygonMap,
        lineMap,
        pointMap,
        materialMap);
  }

  private Appearance buildAppearance(final String key) {
    return AppearanceBuilder.buildAppearance(
        key,
        transparencyMap,
        polygonMap,
        lineMap,
        pointMap,
        materialMap,
        lineAttributes,
        renderingAttributes,
        baseLineWidth,
        lineWidth,
        wideLineWidth,
        shininess);
  }

  public static Material createMaterial(
      final int rValue, final int gValue, final int bValue, final float shine) {
    return createMaterialShiny(
        new Vec3(rValue / 255.0f, gValue / 255.0f, bValue / 255.0f), shine);
  }

  public static Material createDefaultMaterial(
      final int rValue, final int gValue, final int bValue) {
    return createMaterialShiny(
        new Vec3(rValue / 255.0f, gValue / 255.0f, bValue / 255.0f),
        AppearanceStore.shininess);
  }

  public static Material createMaterialShiny(
      @NonNull final Vec3 value, final float shininess) {
    final Material material = new Material();
    material.setCapability(0);
    material.setCapability(1);
    material.setLightingEnable(true);
    material.setShininess(shininess);
    applyColors(material, value);
    return material;
  }

  public static Material createDefaultMaterial(@NonNull final Vec3 rgb) {
    return createMaterialShiny(rgb, AppearanceStore.shininess);
  }

  public static void applyColors(
      @NonNull final Material material, final Vec3 value) {
    material.setDiffuseColor(value);
    material.setAmbientColor(0.0f, 0.0f, 0.0f);
    material.setSpecularColor(0.5f, 0.5f, 0.5f);
  }

  public Appearance buildCachedAppearance(
      final SelectionState state,
      final String group,
      final String key,
      final boolean isCameraMode,
      final String view,
      final Color color,
      final Camera camera,
      final boolean inspecting) {
    if (camera == null) {
      Log.logger.debug(AppearanceStore.stringTable[7]);
      return newDefaultAppearance();
    }
    final String actualKey =
        this.buildKey(
            state, group, key, isCameraMode, view, color, camera, inspecting);
    Appearance app = this.appearanceCache.get(actualKey);
    if (app == null) {
      app = this.buildAppearance(actualKey);
      this.appearanceCache.put(actualKey, app);
      if (this.appearanceCache.size() % 10 == 0) {
        Log.logger.debug(AppearanceStore.stringTable[36] + this.appearanceCache.size());
      }
    }
    return app;
  }

  public static Appearance newDefaultAppearance() {
    final Appearance gApp = newAppearance();
    return gApp;
  }

  public Appearance appearanceFor(@NonNull final RenderRequest request) {
    final int state = Renderer.getState();
    SelectionState selectionState = SelectionState.UNSELECTED;
    // with a zero state, selection takes precedence over hovering
    selection:
    {
      if (request.selected) {
        selectionState = SelectionState.SELECTED;
        if (state == 0) {
          break selection;
        }
      }
      if (request.hovered) {
        selectionState = SelectionState.HOVERED;
      }
    }

    Appearance appearance =
        this.buildCachedAppearance(
            selectionState,
            request.key,
            request.group,
            request.flag,
            null,
            request.color,
            request.camera,
            request.locked);

    if (!AppearanceStore.stringTable[41].equals(request.group)
        && !request.selected
        && !request.hovered
        && request.opacity != -1.0f) {
      final Appearance cloned =
          (Appearance) appearance.cloneNodeComponent(true);
      final TransparencyAttributes transp = new TransparencyAttributes();
      transp.setTransparencyMode(0);
      transp.setTransparency(request.opacity);
      cloned.setTransparencyAttributes(transp);
      appearance = cloned;
    }
    if (Application.current() != null && Application.current().isWireframe()) {
      final Appearance cloned =
          (Appearance) appearance.cloneNodeComponent(true);
      final PolygonAttributes poly = new PolygonAttributes();
      poly.setPolygonMode(1);
      cloned.setPolygonAttributes(poly);
      appearance = cloned;
    }
    return appearance;
  }

  public Appearance appearanceWithOpacity(
      final String key,
      final SelectionState state,
      final boolean hovered,
      final float opacity,
      final String group,
      final String shape,
      final Color color,
      final Camera camera,
      final boolean selected) {
    Appearance appearance =
        this.buildCachedAppearance(
            state, key, group, hovered, null, color, camera, selected);
    if (!AppearanceStore.stringTable[41].equals(group)
        && state != SelectionState.SELECTED
        && state != SelectionState.HOVERED
        && opacity != -1.0f) {
      final Appearance cloned =
          (Appearance) appearance.cloneNodeComponent(true);
      final TransparencyAttributes transp = new TransparencyAttributes();
      transp.setTransparencyMode(0);
      transp.setTransparency(opacity);
      cloned.setTransparencyAttributes(transp);
      appearance = cloned;
    }
    if (Application.current() != null && Application.current().isWireframe()) {
      final Appearance cloned =
          (Appearance) appearance.cloneNodeComponent(true);
      final PolygonAttributes poly = new PolygonAttributes();
      poly.setPolygonMode(1);
      cloned.setPolygonAttributes(poly);
      appearance = cloned;
    }
    return appearance;
  }

  private static final String[] stringTable;

  static {
    final String[] stringTable2 = new String[106];
    int n3 = 0;
    String blob = "";
    int length = "".length();
    char chunkLength = '\u0005';
    int position = -1;
    int key = 122;
    boolean lastBlob = false;
    // strings are stored as length-prefixed chunks of two blobs, each chunk XOR-decoded
    while (true) {
      position++;
      final char[] charArray =
          blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
          case 0:
            mask = 60;
            break;
          case 1:
            mask = 109;
            break;
          case 2:
            mask = 28;
            break;
          case 3:
            mask = 1;
            break;
          case 4:
            mask = 125;
            break;
          case 5:
            mask = 30;
            break;
          default:
            mask = 31;
            break;
        }
        charArray[index] = (char) (charArray[index] ^ (key ^ mask));
        index++;
      } while (index < charArray.length);
      stringTable2[n3++] = new String(charArray).intern();
      if ((position += chunkLength) < length) {
        chunkLength = blob.charAt(position);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      length = "".length();
      chunkLength = '\u0017';
      position = -1;
      key = 24;
      lastBlob = true;
    }
    stringTable = stringTable2;
    whiteColor = NamedColor.COLOR_WHITE.getColor();
    whiteRgb = NamedColor.COLOR_WHITE.getRgb();
    redColor = NamedColor.COLOR_RED.getColor();
    redRgb = NamedColor.COLOR_RED.getRgb();
    greenColor = NamedColor.COLOR_GREEN.getColor();
    greenRgb = NamedColor.COLOR_GREEN.getRgb();
    darkGreenColor = NamedColor.COLOR_DARK_GREEN.getColor();
    darkGreenRgb = NamedColor.COLOR_DARK_GREEN.getRgb();
    blueColor = NamedColor.COLOR_BLUE.getColor();
    blueRgb = NamedColor.COLOR_BLUE.getRgb();
    yellowColor = NamedColor.COLOR_YELLOW.getColor();
    yellowRgb = NamedColor.COLOR_YELLOW.getRgb();
    lightGrayColor = NamedColor.COLOR_LIGHT_GRAY.getColor();
    lightGrayRgb = NamedColor.COLOR_LIGHT_GRAY.getRgb();
    darkGrayColor = NamedColor.COLOR_DARK_GRAY.getColor();
    darkGrayRgb = NamedColor.COLOR_DARK_GRAY.getRgb();
    blackColor = NamedColor.COLOR_BLACK.getColor();
    blackRgb = NamedColor.COLOR_BLACK.getRgb();
    fontAttributes = new Hashtable<TextAttribute, Object>();
    AppearanceStore.fontAttributes.put(TextAttribute.FAMILY, AppearanceStore.stringTable[12]);
    AppearanceStore.fontAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
    AppearanceStore.fontAttributes.put(TextAttribute.SIZE, new Float(15.0f));
    glassComposite = AlphaComposite.getInstance(3, 0.5f);
    ghostComposite = AlphaComposite.getInstance(3, 0.2f);
    faintComposite = AlphaComposite.getInstance(3, 0.1f);
    selectedColor = whiteColor;
    selectedVertexRgb = whiteRgb;
    fallbackRgb = blueRgb;
    defaultScale = 1.0f;
    scaleX = 1.0f;
    scaleY = 1.0f;
    scaleZ = 1.0f;
    baseLineWidth = 1.0f;
    lineWidth = 1.0f;
    wideLineWidth = 1.0f;
    alphaTestFunction = 2;
    alphaTestValue = 1.0f;
    shininess = 64.0f;
    baseScale = 1.0f;
    doubleSize = 2.0f;
    largeSize = 5.0f;
    normalRgbs = new HashMap<String, Vec3>();
    overrideRgbs = new HashMap<String, Vec3>();
    highlightRgbs = new HashMap<String, Vec3>();
  }
}

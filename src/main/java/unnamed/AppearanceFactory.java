package unnamed;

import annotations.NotNull;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import measure.Vector32;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

public class AppearanceFactory
{
    // strings are stored packed and xor-masked; they are unpacked once when the class loads
    private static final String[] stringTable = unpackStringTable();

    public static final Color whiteColor = SceneColor.COLOR_WHITE.toColor();
    public static final Vector32 whiteVector = SceneColor.COLOR_WHITE.toVector();
    public static final Color redColor =  SceneColor.COLOR_RED.toColor();
    public static final Vector32 redVector = SceneColor.COLOR_RED.toVector();
    public static final Color greenColor = SceneColor.COLOR_GREEN.toColor();
    public static final Vector32 greenVector = SceneColor.COLOR_GREEN.toVector();
    public static final Color darkGreenColor = SceneColor.COLOR_DARK_GREEN.toColor();
    public static final Vector32 darkGreenVector = SceneColor.COLOR_DARK_GREEN.toVector();
    public static final Color blueColor = SceneColor.COLOR_BLUE.toColor();
    public static final Vector32 blueVector = SceneColor.COLOR_BLUE.toVector();
    public static final Color yellowColor = SceneColor.COLOR_YELLOW.toColor();
    public static final Vector32 yellowVector = SceneColor.COLOR_YELLOW.toVector();
    public static final Color lightGrayColor = SceneColor.COLOR_LIGHT_GRAY.toColor();
    public static final Vector32 lightGrayVector = SceneColor.COLOR_LIGHT_GRAY.toVector();
    public static final Color darkGrayColor = SceneColor.COLOR_DARK_GRAY.toColor();
    public static final Vector32 darkGrayVector = SceneColor.COLOR_DARK_GRAY.toVector();
    public static final Color blackColor = SceneColor.COLOR_BLACK.toColor();
    public static final Vector32 blackVector = SceneColor.COLOR_BLACK.toVector();

    public Appearance defaultAppearance;

    public static final Hashtable<TextAttribute, Object> fontAttributes = new Hashtable<TextAttribute, Object>();
    static
    {
        fontAttributes.put(TextAttribute.FAMILY, stringTable[73]);
        fontAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
        fontAttributes.put(TextAttribute.SIZE, new Float(15));
    }

    public static final int textureMode = TextureAttributes.REPLACE;
    public static final int cullNone = PolygonAttributes.CULL_NONE;

    public static final Composite alphaHalf = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F);
    public static final Composite alphaLow = AlphaComposite.getInstance (AlphaComposite.SRC_OVER, 0.2F);
    public static final Composite alphaFaint = AlphaComposite.getInstance (AlphaComposite.SRC_OVER, 0.1F);

    public static final int sizeLimit = 12;

    public static final int defaultSides = 6;

    public static final int gridDivisions = 4;
    public static final int arcSegments = 12;

    private LineAttributes lineAttributes = null;

    private Material material = null;

    private ColoringAttributes coloringAttributes = null;

    private RenderingAttributes renderingAttributes = null;

    private TextureAttributes textureAttributes = null;

    private static final boolean debugEnabled = false;

    public static Color selectedVertexColor = whiteColor;
    public static Vector32 selectedVertexVector = whiteVector;
    public static Vector32 defaultVector = blueVector;

    private static float    primaryScale = 1,
                            secondaryScale = 1,
                            tertiaryScale = 1,
                            quaternaryScale = 1,

                            outlineWidth = 1,
                            wireWidth = 1,
                            hoverWidth = 1;

    private static int alphaTestFunction = 2;
    private static float alphaTestValue = 1;

    private static float shininess = 64;

    public static float unitScale = 1, doubleScale = 2, maxScale = 5;

    public static Map<String, Vector32> selectedVectors  = new HashMap<>();
    public static Map<String, Vector32> diffuseVectors  = new HashMap<>();

    public static Map<String, Vector32> overrideVectors = new HashMap<>();

    private static String[] unpackStringTable()
    {
        String[] table = new String[106];
        int count = unpackSegment( "", ' ', 40, table, 0 );
        unpackSegment( "", '\u0007', 95, table, count );
        return table;
    }

    // each entry is preceded by its length; the first length is passed in
    private static int unpackSegment( String packed, char firstLength, int key, String[] table, int count )
    {
        int length = firstLength;
        int position = -1;
        while( true ) {
            position++;
            char[] chars = packed.substring( position, position + length ).toCharArray();
            int i = 0;
            do {
                chars[i] = (char)( chars[i] ^ ( key ^ mask( i ) ) );
                i++;
            } while( i < chars.length );
            table[count++] = new String( chars ).intern();
            position += length;
            if( position >= packed.length() ) return count;
            length = packed.charAt( position );
        }
    }

    private static int mask( int index )
    {
        switch( index % 7 ) {
            case 0: return 112;
            case 1: return 4;
            case 2: return 40;
            case 3: return 29;
            case 4: return 114;
            case 5: return 45;
            default: return 86;
        }
    }

    public static Appearance createAppearance() {
        return new Appearance();
    }

    public static Color vectorToNamedColor( Vector32 vector )
    {
        for( SceneColor namedColor : SceneColor.values() ) {
            Vector32 namedColorVector = namedColor.toVector();
            if( namedColorVector.equals( vector ) ) {
                return namedColor.toColor();
            }
        }
        return new Color(
                (int)( 255f * vector.x ),
                (int)( 255f * vector.y ),
                (int)( 255f * vector.z ) );
    }

    public static Vector32 colorToVector( Color color )
    {
        return new Vector32(
                color.getRed() / 255f,
                color.getGreen() / 255f,
                color.getBlue() / 255f );
    }

    public static void loadSettings(App app) {
        PropertyMap properties = app == null ? new PropertyMap() : app.getProperties();

        if( properties.has( stringTable[12] ) ) {
            shininess = (float) (double) (Double) properties.get( stringTable[13] );
        }

        if( properties.has( stringTable[30] ) ) {
            selectedVertexVector = (Vector32)properties.get( stringTable[10] );
            selectedVertexColor = vectorToNamedColor( selectedVertexVector );
        }

        if( properties.has( stringTable[15] ) ) {
            outlineWidth = (float) (double) (Double) properties.get( stringTable[85] );
            hoverWidth = wireWidth = outlineWidth;
        }

        if( properties.has( stringTable[102] ) ) {
            hoverWidth = (float) (double) (Double) properties.get( stringTable[97] );
            wireWidth = hoverWidth;
        }

        if( properties.has( stringTable[58] ) ) {
            wireWidth = (float) (double) (Double) properties.get( stringTable[88] );
        }
        hoverWidth = 2f * wireWidth;

        if( properties.has( stringTable[60] ) ) {
            primaryScale = (float) (double) (Double) properties.get( stringTable[37] );
            tertiaryScale = primaryScale;
            secondaryScale = primaryScale;
            quaternaryScale = primaryScale;
        }

        if( properties.has( stringTable[49] ) ) {
            tertiaryScale = (float) (double) (Double) properties.get( stringTable[19] );
            secondaryScale = tertiaryScale;
            quaternaryScale = tertiaryScale;
        }
        if( properties.has( stringTable[92] ) ) {
            secondaryScale = (float) (double) (Double) properties.get( stringTable[43] );
        }

        if( properties.has( stringTable[76] ) ) {
            quaternaryScale = (float) (double) (Double) properties.get( stringTable[74] );
        }

        if( properties.has( stringTable[0] ) ) {
            alphaTestFunction = (Integer) properties.get( stringTable[87] );
        }

        if( properties.has( stringTable[33] ) ) {
            alphaTestValue = (float)(double) (Double) properties.get( stringTable[77] );
        }

        xAxisVector = (Vector32)properties.get( stringTable[46] );
        yAxisVector = (Vector32)properties.get( stringTable[66] );
        zAxisVector = (Vector32)properties.get( stringTable[39] );

        if( xAxisVector == null ) xAxisVector = new Vector32( Color.red );
        if( yAxisVector == null ) yAxisVector = new Vector32( Color.green );
        if( zAxisVector == null ) zAxisVector = new Vector32( Color.blue );
    }

    private static Vector32 xAxisVector = new Vector32( Color.red ), yAxisVector = new Vector32( Color.green ), zAxisVector = new Vector32( Color.blue );

    private PropertyMap properties = new PropertyMap();

    private Map<String, TransparencyAttributes> transparencyAttributesByName = new HashMap<>();
    private Map<String, PolygonAttributes> polygonAttributesByName = new HashMap<>();
    private Map<String, LineAttributes> lineAttributesByName = new HashMap<>();
    private Map<String, PointAttributes> pointAttributesByName = new HashMap<>();
    private Map<String, Material> materialsByName = new HashMap<>();

    private void putMaterial( Material fill, String name )
    {
        materialsByName.put( name, (Material) fill.cloneNodeComponent( true ) );
    }

    private void putPointAttributes( PointAttributes a, String name )
    {
        pointAttributesByName.put( name, (PointAttributes) a.cloneNodeComponent( true ) );
    }

    private void putLineAttributes( LineAttributes la, String name )
    {
        lineAttributesByName.put( name, (LineAttributes) la.cloneNodeComponent( true ) );
    }

    private void putTransparencyAttributes( TransparencyAttributes ta, String name )
    {
        transparencyAttributesByName.put( name, (TransparencyAttributes) ta.cloneNodeComponent( true ) );
    }

    private void putPolygonAttributes( PolygonAttributes pa, String name )
    {
        polygonAttributesByName.put( name, (PolygonAttributes) pa.cloneNodeComponent( true ) );
    }

    private void setTransparency( float transparency )
    {
        for( Map.Entry<String, TransparencyAttributes> entry : transparencyAttributesByName.entrySet() ) {
            TransparencyAttributes ta = entry.getValue();
            if( ta != null ) ta.setTransparency( transparency );
        }
    }

    private static void putSelectedVector( Vector32 color, String locator )
    {
        selectedVectors.put( locator, color );
    }

    public static void putDiffuseVector( Vector32 vector, String locator )
    {
        diffuseVectors.put( locator, vector );
    }

    public static Vector32 diffuseVectorFor( SelectionState selecton, String key, Color color, Appearance appearance ) {
        if (appearance != null) {
            Material material = appearance.getMaterial();
            if( material != null ) {
                Vector32 vector = new Vector32();
                material.getDiffuseColor(vector);
                return  vector;
            }
        }
        Vector32 vector = null;
        if( diffuseVectors.containsKey( key ) ) vector = diffuseVectors.get( key );
        if( vector != null ) {
            return vector;
        }
        // fall back to the given color
        return new Vector32(
                color.getRed() / 255f,
                color.getGreen() / 255f,
                color.getBlue() / 255f );
    }

    public static Vector32 selectionVectorFor( SelectionState selecton, String key, Color color, Appearance appearance ){
        if( selecton == SelectionState.SELECTED_VERTEX ) return selectedVertexVector;

        if (appearance != null) {
            Material material = appearance.getMaterial();
            if( material != null ) {
                Vector32 vector = new Vector32();
                material.getDiffuseColor(vector);
                return  vector;
            }
        }


        Vector32 vector = null;
        if( selectedVectors.containsKey( key ) ) vector = selectedVectors.get( key );
        if( vector != null ) {
            return vector;
        }
        // fall back to the given color
        return new Vector32(
                color.getRed() / 255f,
                color.getGreen() / 255f,
                color.getBlue() / 255f );
    }

    public static Color selectionColorFor( SelectionState selecton, String key, Color color, Appearance appearance )
    {
        if( selecton == SelectionState.SELECTED_VERTEX ) return selectedVertexColor;

        if (appearance != null) {
            Material material = appearance.getMaterial();
            if( material != null ) {
                Vector32 vector = new Vector32();
                material.getDiffuseColor(vector);
                return vectorToNamedColor( vector );
            }
        }


       Vector32 vector = null;
        if( selectedVectors.containsKey( key ) ) vector = selectedVectors.get( key );
        if( vector != null ) {
            return vectorToNamedColor( vector );
        }
        // fall back to the given color
        return color;
    }

    private static void putOverrideVector( Vector32 color, String locator )
    {
        overrideVectors.put( locator, color );
    }

    public static Color vectorToColor( Vector32 vector )
    {
        return new Color(
                (int)( 255f * vector.x ),
                (int)( 255f * vector.y ),
                (int)( 255f * vector.z ) );
    }

    public static Vector32 colorToVectorCopy( Color color )
    {
        return new Vector32(
                color.getRed() / 255f,
                color.getGreen() / 255f,
                color.getBlue() / 255f );
    }

    public AppearanceFactory()
    {
        lineAttributes = new LineAttributes( 1f, LineAttributes.PATTERN_SOLID, true );
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setCapability( 1 );

        material = new Material();

        material.setCapability( 0 );

        material.setCapability( 1 );

        material.setLightingEnable(true);
        material.setShininess( shininess );

        coloringAttributes = new ColoringAttributes();
        coloringAttributes.setShadeModel(ColoringAttributes.NICEST);

        renderingAttributes =    new RenderingAttributes();
        renderingAttributes.setCapability( 3 );
        renderingAttributes.setCapability( 11 );
        renderingAttributes.setCapability( 1 );
        renderingAttributes.setCapability( 13 );
        renderingAttributes.setCapability( 10 );
        renderingAttributes.setAlphaTestFunction( alphaTestFunction );
        renderingAttributes.setAlphaTestValue(alphaTestValue);

        textureAttributes = new TextureAttributes();
        textureAttributes.setTextureMode(textureMode);

        PointAttributes pointAttributes = new PointAttributes();
        pointAttributes.setPointSize(  20 );
        pointAttributes.setPointAntialiasingEnable( false );
        putPointAttributes( pointAttributes, stringTable[98] );

        putSelectedVector( redVector, stringTable[64] );

        LineAttributes selectedAssociationLineAttributes = new LineAttributes();
        selectedAssociationLineAttributes.setLineAntialiasingEnable(true);
        selectedAssociationLineAttributes.setLineWidth( 2 );
        selectedAssociationLineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);
        putLineAttributes( selectedAssociationLineAttributes, stringTable[70] );

        LineAttributes edgeLineAttributes1 = new LineAttributes();
        edgeLineAttributes1.setLineAntialiasingEnable( true );
        edgeLineAttributes1.setLineWidth( 1.5f );

        putLineAttributes(edgeLineAttributes1, stringTable[96]);
        putLineAttributes(edgeLineAttributes1, stringTable[100]);
        putLineAttributes(edgeLineAttributes1, stringTable[65]);

        LineAttributes edgeLineAttributes2 = new LineAttributes();
        edgeLineAttributes2.setLineAntialiasingEnable( true );
        edgeLineAttributes2.setLineWidth( 1 );
        edgeLineAttributes2.setLinePattern( LineAttributes.PATTERN_SOLID );

        putLineAttributes(edgeLineAttributes2, stringTable[51]);
        putLineAttributes(edgeLineAttributes2, stringTable[84]);
        putLineAttributes(edgeLineAttributes2, stringTable[83]);
        putLineAttributes(edgeLineAttributes2, stringTable[25]);

        LineAttributes edgeLineAttributes3 = new LineAttributes();
        edgeLineAttributes3.setLineAntialiasingEnable( true );
        edgeLineAttributes3.setLineWidth( 2 );
        edgeLineAttributes3.setLinePattern( LineAttributes.PATTERN_SOLID );

        putLineAttributes(edgeLineAttributes3, stringTable[72]);

        LineAttributes dottedLineAttributes = new LineAttributes();
        dottedLineAttributes.setLineAntialiasingEnable( true );
        dottedLineAttributes.setLineWidth( 2 );
        dottedLineAttributes.setLinePattern( LineAttributes.PATTERN_DOT );

        putLineAttributes(dottedLineAttributes, stringTable[34]);
        putLineAttributes(dottedLineAttributes, stringTable[101]);

        LineAttributes edgeLineAttributes4 = new LineAttributes();
        edgeLineAttributes4.setLineAntialiasingEnable( true );
        edgeLineAttributes4.setLineWidth( 1 );
        edgeLineAttributes4.setLinePattern( LineAttributes.PATTERN_DOT );

        putLineAttributes(edgeLineAttributes4, stringTable[14]);
        putLineAttributes(edgeLineAttributes4, stringTable[99]);

        LineAttributes edgeLineAttributes5 = new LineAttributes();
        edgeLineAttributes5.setLineAntialiasingEnable( true );
        edgeLineAttributes5.setLineWidth( 3 );

        putLineAttributes(edgeLineAttributes5, stringTable[5]);
        putLineAttributes(edgeLineAttributes5, stringTable[23]);
        putLineAttributes(edgeLineAttributes5, stringTable[63]);
        putLineAttributes(edgeLineAttributes5, stringTable[90]);

        LineAttributes arrowLineAttributes = new LineAttributes();
        arrowLineAttributes.setLineAntialiasingEnable( true );
        arrowLineAttributes.setLineWidth( 3 );

        putLineAttributes(arrowLineAttributes, stringTable[79]);
        putLineAttributes(arrowLineAttributes, stringTable[71]);
        putLineAttributes(arrowLineAttributes, stringTable[8]);
        putLineAttributes(arrowLineAttributes, stringTable[20]);

        LineAttributes lineAttributes2 = new LineAttributes();
        lineAttributes2.setLineAntialiasingEnable( true );
        lineAttributes2.setLineWidth( 2 );

        putLineAttributes(lineAttributes2, stringTable[4]);

        LineAttributes thickLineAttributes = new LineAttributes();
        thickLineAttributes.setLineAntialiasingEnable( true );
        thickLineAttributes.setLineWidth( 6 );

        putLineAttributes(thickLineAttributes, stringTable[45]);

        LineAttributes handleLineAttributes = new LineAttributes();
        handleLineAttributes.setLineAntialiasingEnable( true );
        handleLineAttributes.setLineWidth( 2 );

        putLineAttributes(handleLineAttributes, stringTable[54]);
        putLineAttributes(handleLineAttributes, stringTable[24]);

        PolygonAttributes fillCullNonePolygonAttributes = new PolygonAttributes();
        fillCullNonePolygonAttributes.setPolygonMode( PolygonAttributes.POLYGON_FILL );
        fillCullNonePolygonAttributes.setCullFace( PolygonAttributes.CULL_NONE );
        fillCullNonePolygonAttributes.setBackFaceNormalFlip( true );

        putPolygonAttributes(fillCullNonePolygonAttributes, stringTable[55]);
        putPolygonAttributes(fillCullNonePolygonAttributes, stringTable[104]);
        putPolygonAttributes(fillCullNonePolygonAttributes, stringTable[26]);
        putPolygonAttributes(fillCullNonePolygonAttributes, stringTable[50]);
        putPolygonAttributes(fillCullNonePolygonAttributes, stringTable[21]);
        putPolygonAttributes(fillCullNonePolygonAttributes, stringTable[103]);
        putPolygonAttributes(fillCullNonePolygonAttributes, stringTable[80]);
        putPolygonAttributes(fillCullNonePolygonAttributes, stringTable[59]);

        PolygonAttributes fillCullBackPolygonAttributes = new PolygonAttributes();
        fillCullBackPolygonAttributes.setPolygonMode( PolygonAttributes.POLYGON_FILL );
        fillCullBackPolygonAttributes.setCullFace( PolygonAttributes.CULL_BACK );
        putPolygonAttributes(fillCullBackPolygonAttributes, stringTable[89]);
        putPolygonAttributes(fillCullBackPolygonAttributes, stringTable[6]);
        putPolygonAttributes(fillCullBackPolygonAttributes, stringTable[93]);

        PolygonAttributes wireFrameCullNonePolygonAttributes = new PolygonAttributes();
        wireFrameCullNonePolygonAttributes.setPolygonMode( PolygonAttributes.POLYGON_LINE );
        wireFrameCullNonePolygonAttributes.setCullFace( PolygonAttributes.CULL_NONE );
        putPolygonAttributes(wireFrameCullNonePolygonAttributes, stringTable[9]);

        TransparencyAttributes alphaPortalTransparencyAttributes = new TransparencyAttributes();
        alphaPortalTransparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST);
        alphaPortalTransparencyAttributes.setTransparency( 0.1f );
        putTransparencyAttributes(alphaPortalTransparencyAttributes, stringTable[27]);

        TransparencyAttributes alphaGreaterTransparencyAttributes = new TransparencyAttributes();
        alphaGreaterTransparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST);
        alphaGreaterTransparencyAttributes.setTransparency( 0.3f );
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[75]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[22]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[52]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[91]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[38]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[11]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[42]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[44]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[50]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[21]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[103]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[40]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[78]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[16]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[57]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[7]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[48]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[67]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[61]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[41]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[56]);
        putTransparencyAttributes(alphaGreaterTransparencyAttributes, stringTable[36]);

        TransparencyAttributes alphaMidnightTransparencyAttributes = new TransparencyAttributes();
        alphaMidnightTransparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST);
        alphaMidnightTransparencyAttributes.setTransparency( 0.7f );
        putTransparencyAttributes(alphaMidnightTransparencyAttributes, stringTable[28]);

        TransparencyAttributes invisibleTransparencyAttributes = new TransparencyAttributes();
        invisibleTransparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST);
        invisibleTransparencyAttributes.setTransparency( 1 );
        putTransparencyAttributes(invisibleTransparencyAttributes, stringTable[86]);
        putTransparencyAttributes(invisibleTransparencyAttributes, stringTable[104]);
        putTransparencyAttributes(invisibleTransparencyAttributes, stringTable[31]);
        putTransparencyAttributes(invisibleTransparencyAttributes, stringTable[105]);

        putOverrideVector( whiteVector, stringTable[27] );
        putOverrideVector( whiteVector, stringTable[2] );
        putOverrideVector( whiteVector, stringTable[68] );

        putOverrideVector( xAxisVector, stringTable[69] );
        putOverrideVector( yAxisVector, stringTable[81] );
        putOverrideVector( zAxisVector, stringTable[62] );
        putOverrideVector( redVector, stringTable[3] );

        putOverrideVector( blueVector, stringTable[29] );
        putOverrideVector( greenVector, stringTable[53] );
        putOverrideVector( redVector, stringTable[1] );

        putOverrideVector( yellowVector, stringTable[95] );
        putOverrideVector( yellowVector, stringTable[17] );
        putOverrideVector( yellowVector, stringTable[104] );
        putOverrideVector( darkGreenVector, stringTable[50] );
        putOverrideVector( greenVector, stringTable[21] );
        putOverrideVector( redVector, stringTable[103] );

        putOverrideVector( whiteVector, stringTable[82] );
        putOverrideVector( redVector, stringTable[35] );

        defaultAppearance = buildAppearance(
                appearanceKey( SelectionState.UNSELECTED, stringTable[18], "", false, "", yellowColor, null, false ));
    }


    public static Vector32 overrideVectorFor(SelectionState state, boolean isGhost, String locator, Color fill, Condition opacity) {
        if( state == SelectionState.SELECTED_VERTEX ) return selectedVertexVector;
        boolean result = opacity == null || opacity.isSatisfied();
        if( result ) {
            // selected objects take the accent color in colorblind mode
            result = OptionsManager.colorblindMode && state == SelectionState.SELECTED;
        }
        if( result ) return colorToVector( OptionsManager.accentColor );

        Vector32 vector = null;
        if( overrideVectors.containsKey( locator ) ) vector = overrideVectors.get( locator );
        if( vector != null ) {
            return vector;
        }
        // fall back to the given color
        if( fill != null ) {
            return colorToVector( fill );
        }
        return defaultVector;
    }

    private String appearanceKey(SelectionState state, String className, String roleName, boolean isGhost, String theSlotValueDataTipText, Color fill, Condition opacity, boolean shared) {
        return AppearanceBuilder.build(state, className, roleName, isGhost, theSlotValueDataTipText, fill, opacity, shared, transparencyAttributesByName, polygonAttributesByName, lineAttributesByName, pointAttributesByName, materialsByName );
    }

    private Appearance buildAppearance(String k) {
        return AppearanceBuilder.build(k, transparencyAttributesByName, polygonAttributesByName, lineAttributesByName, pointAttributesByName, materialsByName, lineAttributes, renderingAttributes, outlineWidth, wireWidth, hoverWidth, shininess);
    }

    public static Material createMaterialWithShininess(int r, int g, int b, float shininess) {
        return createMaterial(new Vector32(r/255f, g/255f, b/255f), shininess);
    }

    public static Material createDefaultMaterial(int r, int g, int b) {
        return createMaterial( new Vector32( r /255f, g /255f, b /255f), shininess);
    }

    public static Material createMaterial( @NotNull Vector32 color, float shininess) {
        Material material = new Material();
        material.setCapability( 0 );
        material.setCapability( 1 );
        material.setLightingEnable(true);
        material.setShininess( shininess );
        setMaterialColors(material, color);
        return material;
    }

    public static Material createMaterialFromVector( @NotNull Vector32 color) {
        return createMaterial(color, shininess);
    }


    public static void setMaterialColors( @NotNull Material material, Vector32 color ) {
        material.setDiffuseColor( color );
        material.setAmbientColor( 0f, 0f, 0f );
        material.setSpecularColor( 0.5f, 0.5f, 0.5f );
    }

    /**
     * Returns the cached appearance for the key built from the arguments, building it on first use.
     */
    public Appearance getAppearance(SelectionState selectionState, String className, String roleName, boolean isGhost, String theSlotValueDataTipText, Color fill, Condition opacity, boolean shared) {
        if (opacity == null) {
            Log.logger.debug( stringTable[47] );
            return createDefaultAppearance();
        }
        String k = appearanceKey(selectionState, className, roleName, isGhost, theSlotValueDataTipText, fill, opacity, shared);
        Appearance result = appearanceCache.get(k);
        if (result == null) {
            result = buildAppearance(k);
            appearanceCache.put(k, result);
            if (appearanceCache.size() % 10 == 0)
                Log.logger.debug(stringTable[32] + appearanceCache.size());
        }
        return result;
    }


    public static Appearance createDefaultAppearance() {
        return AppearanceFactory.createAppearance();
    }

    private Map<String, Appearance> appearanceCache = new HashMap<>();

    /**
     * Applies the request's transparency and the wireframe mode to copies of the cached appearance.
     */
    public Appearance getStyledAppearance(@NotNull StyleRequest request) {
        String action = request.roleName;
        SelectionState state = SelectionState.UNSELECTED;
        if (request.selected) {
            state = SelectionState.SELECTED;
        } else if (request.hovered) {
            state = SelectionState.HOVERED;
        }
        Appearance appearance = getAppearance(state, request.className, action, request.ghost, null, request.fill, request.opacity, request.shared);
        if (!stringTable[7].equals(action) && !request.selected && !request.hovered && request.transparency != -1) {
            Appearance transparentAppearance = (Appearance) appearance.cloneNodeComponent(true);
            TransparencyAttributes ta = new TransparencyAttributes();
            ta.setTransparencyMode(TransparencyAttributes.FASTEST);
            ta.setTransparency(request.transparency);
            transparentAppearance.setTransparencyAttributes(ta);
            appearance = transparentAppearance;
        }
        if(( App.instance() != null) && App.instance().isWireframe()) {
            Appearance wireframeAppearance = (Appearance)appearance.cloneNodeComponent( true );
            PolygonAttributes wireframe = new PolygonAttributes();
            wireframe.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            wireframeAppearance.setPolygonAttributes(wireframe);
            appearance = wireframeAppearance;
        }
        return appearance;
    }

    public Appearance getTransparentAppearance(String className, SelectionState selectionState, boolean isGhost, float alpha,
                                               String roleName, String tipText, Color fill, Condition opacity, boolean shared) {
        Appearance appearance = getAppearance(selectionState, className, roleName, isGhost, null, fill, opacity, shared);
        if (!stringTable[94].equals(roleName) && selectionState != SelectionState.SELECTED && selectionState != SelectionState.HOVERED && alpha != -1 ) {
            Appearance transparentAppearance = (Appearance) appearance.cloneNodeComponent(true);
            TransparencyAttributes ta = new TransparencyAttributes();
            ta.setTransparencyMode(TransparencyAttributes.FASTEST);
            ta.setTransparency(alpha);
            transparentAppearance.setTransparencyAttributes(ta);
            appearance = transparentAppearance;
        }
        if (( App.instance() != null) && App.instance().isWireframe()) {
            Appearance wireframeAppearance = (Appearance) appearance.cloneNodeComponent(true);
            PolygonAttributes wireframe = new PolygonAttributes();
            wireframe.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            wireframeAppearance.setPolygonAttributes(wireframe);
            appearance = wireframeAppearance;
        }
        return appearance;
    }

    /** @return an appearance with this factory's texture attributes, with a texture unit for each one {@code canvas} (may be null) has */
    public Appearance createAppearance(org.jogamp.java3d.Canvas3D canvas) {
        Appearance appearance = new Appearance();
        appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_UNIT_STATE_WRITE);
        appearance.setTextureAttributes(textureAttributes);
        Object units = canvas != null ? canvas.queryProperties().get("textureUnitStateMax") : null;
        if (units instanceof Integer && (Integer) units > 1)
            appearance.setTextureUnitState(new org.jogamp.java3d.TextureUnitState[(Integer) units]);
        return appearance;
    }

    /** Puts the texture of {@code handle} (none when it is not loaded) on the texture unit {@code unit} of {@code appearance}. */
    public void applyTexture(Appearance appearance, int unit, bundle.ResourceHandle handle) {
        org.jogamp.java3d.Texture texture = handle != null ? handle.getTexture() : null;
        org.jogamp.java3d.TextureUnitState[] states = appearance.getTextureUnitState();
        if (states != null && unit < states.length) {
            states[unit] = new org.jogamp.java3d.TextureUnitState(texture, textureAttributes, null);
            appearance.setTextureUnitState(states);
        } else if (unit == 0) {
            appearance.setTexture(texture);
        }
    }

    /** The factory the appearances of the registered textures ({@link AppearanceRegistry}) are made with. */
    public static final AppearanceFactory INSTANCE = new AppearanceFactory();
}

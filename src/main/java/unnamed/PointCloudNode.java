package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import geometry.Vector3;
import measure.Vector32;
import measure.Vector4;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointCloudNode extends BranchGroup {
    private ShaderAppearance appearance = createAppearance();

    public int getSourceIndex() {
        return sourceIndex;
    }

    private int sourceIndex = 0;
    private Mesh pointData = null;

    private Shape3D shape;
    private ScheduledFuture<?> pendingTask;
    private boolean visible; // visibility flag
    private PointProperty pointSizeProp;
    private Vector4 lastBounds;
    private PointProperty positionProp;

    private PointProperty scaleProp;
    private PointProperty alphaProp;
    private PointProperty radiusProp;
    private PointProperty thicknessProp;
    private PointProperty countProp;
    private PointProperty opacityProp;

    private static final float DEFAULT_POINT_SIZE = 1f;
    private static final boolean ANTIALIAS_DEFAULT = false;
    protected static final PointAttributes defaultPointAttrs;
    protected static final PointAttributes secondaryPointAttrs;
    protected static final PointAttributes tertiaryPointAttrs;
    protected static final PointAttributes sharedPointAttributes;
    protected static final double INV_PI = 0.31830987334251404;
    private static final String pointSizeKey;
    private static final String colorKey;

    public static final String textureKey;
    @Deprecated @NotImplemented
    public static final String depthKey;

    @Deprecated @NotImplemented
    public static final String blendKey;

    public static final String alphaKey;
    public static final String fadeKey;
    public static final String offsetKey;
    private static ShaderFactory shaderFactory;
    private static final String[] lookupStrings;

    static {
        // decodes the lookup table in two passes, each with its own seed
        String[] decoded = new String[38];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u000f';
        int offset = -1;
        int seed = 49;
        boolean secondPass = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 122;
                        break;
                    case 4:
                        key = 127;
                        break;
                    case 5:
                        key = 8;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < length) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (secondPass) {
                break;
            }
            encoded = "";
            length = "".length();
            segmentLength = '\r';
            offset = -1;
            seed = 121;
            secondPass = true;
        }

        lookupStrings = decoded;
        fadeKey = decoded[13];
        textureKey = decoded[35];
        alphaKey = decoded[10];
        offsetKey = decoded[18];
        pointSizeKey = decoded[23];
        colorKey = decoded[8];
        blendKey = decoded[9];
        depthKey = decoded[30];
        defaultPointAttrs = new PointAttributes(DEFAULT_POINT_SIZE, ANTIALIAS_DEFAULT);
        secondaryPointAttrs = new PointAttributes(DEFAULT_POINT_SIZE, ANTIALIAS_DEFAULT);
        tertiaryPointAttrs = new PointAttributes(DEFAULT_POINT_SIZE, ANTIALIAS_DEFAULT);

        sharedPointAttributes = new PointAttributes(DEFAULT_POINT_SIZE, ANTIALIAS_DEFAULT);
        sharedPointAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
        sharedPointAttributes.setCapability(PointAttributes.ALLOW_ANTIALIASING_WRITE);

        App.register(PointCloudNode::applyPointState, new ProjectInfo(decoded[20]));

        shaderFactory = ShaderFactory.forName(decoded[7]);
    }


    public void applyVisibility(boolean visible) {
        this.visible = visible;
        shaderFactory.set(appearance, lookupStrings[28], visible ? 1f : 0f);
    }

    public boolean isVisible() {
        return visible;
    }

    public Mesh getPointData() {
        return this.pointData;
    }


    @Override
    public void detach(){
        super.detach();
        if(pendingTask != null)
        {
            pendingTask.cancel(false);
        }
    }

    private static ShaderAppearance createAppearance() {
        ShaderAppearance appearance = shaderFactory.create((Canvas3D) null);
        appearance.setPointAttributes(sharedPointAttributes);
        return appearance;
    }

    public PointCloudNode() {
        super.setPickable(false);
        this.setCapability(ALLOW_DETACH);
        super.setUserData(lookupStrings[26]);
        int[] slots = Slots.acquire();
        this.pointSizeProp = shaderFactory.bind(appearance, lookupStrings[1], Float.class);
        this.positionProp = shaderFactory.bind(appearance, lookupStrings[3], Vector3.class);
        this.scaleProp = shaderFactory.bind(appearance, lookupStrings[15], Float.class);
        this.alphaProp = shaderFactory.bind(appearance, lookupStrings[4], Float.class);
        this.radiusProp = shaderFactory.bind(appearance, lookupStrings[2], Float.class);
        this.thicknessProp = shaderFactory.bind(appearance, lookupStrings[12], Float.class);
        this.countProp = shaderFactory.bind(appearance, lookupStrings[32], Integer.class);
        this.opacityProp = shaderFactory.bind(appearance, lookupStrings[24], Float.class);
        shaderFactory.set(appearance, lookupStrings[34], 1f);
        shaderFactory.set(appearance, lookupStrings[29], 1f);
        shaderFactory.set(appearance, lookupStrings[31], 1f);
        this.shape = new Shape3D();
        shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
        shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        shape.setAppearance(appearance);
        addChild(shape);

        if(Arrays.getDefault() == null) Slots.store(new int[3]  );
    }

    public boolean setFromNode(Vector32 point) {
        boolean newer = isNewer(point, lastBounds);
        if (point == null || newer) {
            Vector4 vector4 = point == null ? new Vector4() :
                    new Vector4(point.x, point.y, point.z, 0f);
            boolean b = point == null;
            shaderFactory.set(appearance, lookupStrings[0], b ? 0f : 1f);
            shaderFactory.set(appearance, lookupStrings[22], vector4);
            lastBounds = b ? null : vector4;
        }
        return newer;
    }

    private static boolean isNewer(Vector32 vector, Vector4 lastBounds) {
        if (vector != null) {
            if (lastBounds == null) {
                return true;
            }
            return vector.getY() > lastBounds.getY();
        }
        return false;
    }

    public PointCloudNode(PointInput input, boolean visible) {
        this();
        this.visible = visible;
        this.pointData = new Mesh();
        if (input != null)
            this.pointData.setTexture(input.texture);
        setFromIp(input);
        setEnabled(false);
    }

    public void setFromIp(PointInput input) {
        String s = null;
        sourceIndex = 0;
        if (input != null) {
            s = input.getName();
            sourceIndex = input.index;
        }
        this.shape.setAppearance(appearance);
        Geometry g = null;
        if (input != null) {
            g = input.geometry;
        }
        if (g != null) {
            if (shape.getGeometry() != g)
                shape.setGeometry(g);
            shape.setUserData(s);
        }
    }

    public PointCloudNode(List<Vertex> vertices, ConfigSnapshot snapshot) {
        this();
        this.pointData = new Mesh();
        if (vertices != null && !vertices.isEmpty()) {
            pointData.setVertices(vertices);
            loadFrom(vertices, snapshot);
        }
    }

    private void loadFrom(List<Vertex> vertices, ConfigSnapshot snapshot) {
        if (CollectionUtil.isEmpty(vertices))
            return;
        PointInput input = new PointInput(vertices.stream(), vertices.size(), new float[0], false, false, 10);
        if (!input.isValid())
            return;
        setFromIp(input);
    }

    public void setAppearance(Appearance appearance) {
        if (shape != null)
            shape.setAppearance(appearance);
    }

    public static void applyPointState(App app) {
        boolean antialias;
        antialias = sharedPointAttributes.getPointAntialiasingEnable();
        applyPoint(app.getPointSize(), antialias);
    }

    public static void applyPoint(float size, boolean antialias) {
        setPointSize(size);
        setAntialias(antialias);
    }

    public static void setPointSize(float size) {
        sharedPointAttributes.setPointSize(size);
    }

    public static void setAntialias(boolean enabled) {
        sharedPointAttributes.setPointAntialiasingEnable(enabled);
    }

    public void noopUpdate(float pointSize, boolean scaling, double heightScale, Vector32 vector3, PropertyMap propertyMap) {
    }

    public static boolean isAntialias() {
        return sharedPointAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getPointAttributes() {
        return sharedPointAttributes;
    }

    public void updateProps(Vector3 position, float alpha, float scale, float radius, float thickness, int count) {

        positionProp.setValue(position);
        alphaProp.setValue(alpha);
        scaleProp.setValue(scale);
        radiusProp.setValue(radius);
        thicknessProp.setValue(thickness);
        countProp.setValue(count);
    }

    public void setOpacity(double opacity) {
        opacityProp.setValue((float) opacity);
    }

    public void setSizeValue(float pointSize) {
        if (pointSizeProp == null)
            pointSizeProp = shaderFactory.bind(appearance, lookupStrings[5], Float.class);
        pointSizeProp.setValue(pointSize);
    }

    public void applyStyle(boolean state, PointStyle pointStyle) {
        int[] slots = Slots.acquire();
        if (state) {
            shaderFactory.set(appearance, lookupStrings[6], 1f);
            shaderFactory.set(appearance, lookupStrings[21], pointStyle.getColor());
            shaderFactory.set(appearance, lookupStrings[36], pointStyle.getTexture());
            shaderFactory.set(appearance, lookupStrings[11], ShaderFactory.convert(pointStyle.getDepth()));
            shaderFactory.set(appearance, lookupStrings[25], pointStyle.getBlend());
            if(slots != null)
                return;
        }
        shaderFactory.set(appearance, lookupStrings[14], 0f);
        shaderFactory.set(appearance, lookupStrings[17], PointStyle.DEFAULT_STYLE);
        shaderFactory.set(appearance, lookupStrings[19], PointStyle.DEFAULT_SHADING);
        shaderFactory.set(appearance, lookupStrings[16], ShaderFactory.DEFAULT_MODE);
        shaderFactory.set(appearance, lookupStrings[27], 0);
    }

    public void clearAppearance() {
        shaderFactory.clear(appearance);
    }

    public void setHighlighted(boolean highlighted) {
        shaderFactory.set(appearance, lookupStrings[37], highlighted ? 1f : 0f);
    }

    public void setEnabled(boolean state) {
        shaderFactory.set(appearance, lookupStrings[33], state);
    }


}

package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Paths;

import bundle.Entry;
import bundle.Kind;
import bundle.Loader;
import bundle.Source;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.logging.log4j.util.Supplier;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SvgRenderer {

    private static final FileTypes FILE_TYPES;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[31];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '!';
        int pos = -1;
        int key = 119;
        boolean lastBlob = false;
        // Each chunk is preceded by its length and decoded with the key and a 7-entry mask.
        while (true) {
            char[] split = blob.substring(++pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0 -> mask = 4;
                    case 1 -> mask = 106;
                    case 2 -> mask = 58;
                    case 3 -> mask = 38;
                    case 4 -> mask = 19;
                    case 5 -> mask = 103;
                    default -> mask = 78;
                }
                split[index] = (char) (split[index] ^ (key ^ mask));
                index++;
            } while (index < split.length);
            decoded[count++] = new String(split).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0007';
            pos = -1;
            key = 31;
            lastBlob = true;
        }
        STRINGS = decoded;
        FILE_TYPES = new FileTypes(STRINGS[21]);
    }

    private SvgRenderer() {
    }

    //---------------------------------------------
    // SVG document loading and rendering.
    //---------------------------------------------

    public static BufferedImage renderSvg(URL url, int width, int height, Color color, String rgrDataProperty) {
        if (url == null) {
            return null;
        }
        try {
            Log.logger.info(STRINGS[12],
                    new Supplier<?>[]{() -> System.getProperty(STRINGS[0])});
            System.setProperty(STRINGS[26],
                    STRINGS[9]);
            SAXSVGDocumentFactory factory = createFactory();
            if (factory == null) {
                return null;
            }

            Document doc = factory.createDocument(
                    url.toString());

            Node titleNode = doc.getElementsByTagName(
                    STRINGS[18]).item(0);
            String svgTitle = "";
            if (titleNode != null) {
                svgTitle = doc.getElementsByTagName(
                        STRINGS[4]).item(0).getTextContent();
            }
            // Rewrite the title text according to the platform name.
            String end;
            String platformName = DirectoryResolver.getPlatformName();
            platformName = platformName == null ? STRINGS[3] : platformName;
            if (platformName.contains(STRINGS[7]) || platformName.contains(STRINGS[19])) {
                end = svgTitle.replace(STRINGS[16], STRINGS[29])
                        .replace(STRINGS[17], STRINGS[13]);
            } else {
                end = svgTitle.replace(STRINGS[8], STRINGS[1])
                        .replace(STRINGS[2], STRINGS[30]);
            }
            if (titleNode != null) {
                doc.getElementsByTagName(STRINGS[4]).item(0).setTextContent(end);
            }
            return rasterize(width, height, color, doc);
        } catch (IOException e) {
            Log.logger.error(STRINGS[27] + url);
            Log.logger.error(e);
        }
        return null;
    }

    private static SAXSVGDocumentFactory createFactory() {
        String parser = XMLResourceDescriptor.getXMLParserClassName();
        return new SAXSVGDocumentFactory(parser);
    }

    private static BufferedImage rasterize(int width, int height, Color color, Document doc) {
        UserAgentAdapter userAgent = new UserAgentAdapter();
        BridgeContext bridgeContext = new BridgeContext(userAgent);

        GVTBuilder builder = new GVTBuilder();
        final GraphicsNode rootGN = builder.build(bridgeContext, doc);
        double svgHeight = bridgeContext.getDocumentSize().getHeight();
        double svgWidth = bridgeContext.getDocumentSize().getWidth();

        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D) image.getGraphics();

        if (color != null) {
            g2d.setColor(color);
            g2d.fillRect(0, 0, width, height);
        }

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                RenderingHints.VALUE_STROKE_PURE);

        double scale = Math.min(width / svgWidth,
                height / svgHeight);
        g2d.scale(scale, scale);

        g2d.translate(0, 0);
        rootGN.paint(g2d);
        g2d.dispose();

        return image;
    }

    public static BufferedImage renderSvgSized(URL url, int width, int height) {
        return renderSvg(url, width, height, null, null);
    }

    public static BufferedImage renderSvgSquare(URL url, int size) {
        return renderSvg(url, size, size, null, null);
    }

    public static BufferedImage renderSvgFromString(String url, int size) {
        try {
            URL res = new URL(url);
            return renderSvg(res, size, size, null, null);
        } catch (MalformedURLException e) {
            Log.logger.error(STRINGS[14]);
        }
        return null;
    }

    //---------------------------------------------
    // SVG Element Rendering.
    //---------------------------------------------

    /**
     * Render an SVG element from the current SVG document at 200x200 pixels.
     */
    public static BufferedImage renderSvgElementDefault(String elementId, Color color, String rgbRotationData) {
        return renderSvgElement(elementId, color, rgbRotationData, 200, 200);
    }

    public static BufferedImage renderSvgElement(String elementId, Color color, String rgbRotationData, int width, int height) {
        String rt = RuntimeInfo.getRuntimeFlag();
        try {
            String resPath = FILE_TYPES.resolve(STRINGS[11], false);
            Source source = Source.of(Kind.APP_PACKAGE, Paths.get(resPath));
            Entry entry = Loader.INSTANCE.load(source);
            Document doc = parseDocument(entry);
            if (doc == null) {
                Log.logger.error(STRINGS[20], entry);
                return null;
            }

            Element el = DomHelper.findElement(doc.getDocumentElement(), elementId);
            if (el != null) {
                el.setAttribute(STRINGS[22], STRINGS[5]);

                if (color != null) {
                    el.setAttribute(STRINGS[28], CollectionUtil.toColorString(color));
                }
                if (color == null || rt == null) {
                    el.setAttribute(STRINGS[23], STRINGS[6]);
                }

                if (rgbRotationData != null) {
                    el.setAttribute(STRINGS[10], rgbRotationData);
                }
                if (rgbRotationData == null || rt == null) {
                    el.setAttribute(STRINGS[25], "");
                }
                if (rt == null) {
                    Log.logger.error(STRINGS[24], elementId);
                }
            } else {
                Log.logger.error(STRINGS[24], elementId);
            }

            return rasterize(width, height, null, doc);
        } catch (Exception e) {
            Log.logger.error(Log.stackTraceOf(e));
        }
        return null;
    }

    private static Document parseDocument(Entry entry) {
        try {
            SAXSVGDocumentFactory factory = createFactory();

            if (factory == null || !entry.isValid()) {
                return null;
            }

            final Document doc = factory.createDocument(
                    null, new StringReader(entry.getContent()));
            doc.normalize();
            return doc;
        } catch (Exception e) {
            Log.logger.error(STRINGS[15]);
            Log.logger.error(Log.stackTraceOf(e));
            return null;
        }
    }
}

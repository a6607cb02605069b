/*
 * Loads a measurement file by opening its header state, then parsing an embedded XML document into
 * named pages, one optional series entry, a mesh of orientation transforms and an image list.
 * Samples are then streamed through a SampleReader, either one at a time or in blocks, using the
 * header from that state. Static helpers parse numbers with a zero fallback and format decimals by
 * hand. Instances come only from open, which must call readFile before parseDocument because both
 * parsing and sample reading use the state it stores. The main method benchmarks reading the first
 * page, then exports either point samples with two PNG maps or each listed image.
 */
package unnamed;

import measure.Angle;
import measure.Locatable;
import measure.Matrix;
import measure.Quaternion;
import measure.RotationData;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MeasurementFile {

    /**
     * Sums the length of every page, e.g. two pages of lengths 100 and 250 give 350; an empty page
     * map gives -1 rather than 0, so callers can tell "nothing parsed" apart from empty pages.
     */
    public long totalLength() {
        return pages != null && !pages.isEmpty()?
                pages.values().stream().map(page -> page.length).collect(Collectors.summingLong(Long::longValue))
                :  -1L;
    }

    /**
     * Never throws on malformed text: a NumberFormatException yields 0, and warn only controls
     * whether a message is logged, e.g. ("1.5x", "scale", true) logs with the property name and
     * returns 0.
     */
    public static float parseFloat(String stringValue, String property, boolean warn){
        float result = 0;

        try {
            result = Float.parseFloat(stringValue);
        } catch (NumberFormatException ex) {
            if(warn){
                // With null input the value part of the message is left empty, so only the prefix
                // (and property name) is logged.
                String strVal = stringValue != null? strings[8]+stringValue+"" : "";
                if(property == null || property.equals("")){
                    Log.logger.warn(strings[31]+strVal);
                } else {
                    Log.logger.warn(strings[47]+property+strVal);
                }
            }
        }

        return result;
    }

    public static double parseDouble(String stringValue, String property, boolean warn){
        double result = 0;

        try {
            result = Double.parseDouble(stringValue);
        } catch (NumberFormatException ex) {
            if(warn){
                String strVal = stringValue != null? strings[8]+stringValue+"" : "";
                if(property == null || property.equals("")){
                    Log.logger.warn(strings[58]+strVal);
                } else {
                    Log.logger.warn(strings[66]+property+strVal);
                }
            }
        }

        return result;
    }

    /**
     * Integer.parseInt reports null input as a NumberFormatException, so null also returns 0 here,
     * logged only when warn is set.
     */
    public static int parseInt(String stringValue, String property, boolean warn){
        int result = 0;

        try {
            result = Integer.parseInt(stringValue);
        } catch (NumberFormatException ex) {
            if(warn){
                String strVal = stringValue != null? strings[8]+stringValue+"" : "";
                if(property == null || property.equals("")){
                    Log.logger.warn(strings[52]+strVal);
                } else {
                    Log.logger.warn(strings[64]+property+strVal);
                }
            }
        }

        return result;
    }

    /**
     * Same fallback rules as parseInt: unparsable or null text returns 0L, and the message names
     * the property only when it is non-empty.
     */
    public static long parseLong(String stringValue, String property, boolean warn){
        long result = 0L;

        try {
            result = Long.parseLong(stringValue);
        } catch (NumberFormatException ex) {
            if(warn){
                String strVal = stringValue != null? strings[4]+stringValue+"" : "";
                if(property == null || property.equals("")){
                    Log.logger.warn(strings[49]+strVal);
                } else {
                    Log.logger.warn(strings[67]+property+strVal);
                }
            }
        }

        return result;
    }

    /**
     * Set once by the private constructor; parseDocument derives the base name and the sibling
     * output path from it.
     */
    File file;
    public File getFile(){
        return file;
    }
    public void setFile(File file){
        this.file = file;
    }

    /**
     * Assigned by readFile; parseDocument reads through it and every SampleReader takes its
     * header, so it must be set before either runs.
     */
    FileState reader;

    /**
     * Sorted map; parseDocument stores the single series entry under one fixed key.
     */
    private Map<String,Series> infoMap = new TreeMap();
    /**
     * Sorted by page name, so getPages iterates alphabetically, while firstPage follows document
     * order instead.
     */
    private Map<String,Page> pages = new TreeMap();
    private Page firstPage;
    /**
     * Stays null until parseDocument finds an image list element; main iterates it in the image
     * export branch.
     */
    private List<ImageEntry> images;

    /**
     * Rebuilt on each parse, gaining two transforms for every page element processed while an
     * orientation element exists.
     */
    private Mesh transforms;

    /**
     * Only indices 0 to 9 exist, so appendDecimal accepts precisions 0 to 9; 10^9 is the largest
     * power that fits in an int.
     */
    private static final int[] powersOfTen = {
        1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000
    };

    public Collection<Page> getPages(){
        return pages.values();
    }

    /**
     * Unknown names fall back to firstPage, which is itself null when no page has been parsed.
     */
    public Page getPage(String name){
        if(pages.containsKey(name)){
            return pages.get(name);
        } else {
            return firstPage;
        }
    }

    private MeasurementFile(File path) {
        setFile(path);
    }

    /**
     * Sets the n lowest bits one by one, e.g. n = 3 gives 0b111 = 7.
     */
    private static long lowBitMask(int n) {
        long mask = 0;
        for (int i = 0; i < n; i++) {
            mask |= 1 << i;
        }
        return  mask;
    }

    // Open the header file state
    private void readFile() throws FileNotFoundException, IOException {
        // The state stored here supplies the bytes parseDocument reads and the header passed to
        // every SampleReader.
        reader = FileStateIO.openState(getFile());
    }

    // Read and parse the XML metadata document.
    private String parseDocument(boolean readToDisk) throws FileNotFoundException, IOException{
        // Reads the raw XML bytes; when readToDisk is set, a text copy is first written beside the
        // measurement file under its base name plus a fixed suffix.
        byte[] xmlData = FileStateIO.readBytes(getFile(), reader);
        if(readToDisk) {
            // new String(byte[]) decodes with the platform default charset, both here and for the
            // returned text.
            String str = new String(xmlData);
            String xmlName = FilenameUtils.getBaseName(file.getName()) + strings[54];
            File xmlFile = file.toPath().getParent().resolve(xmlName).toFile();
            try {
                // Failures while creating or writing the copy are only logged at debug level, so a
                // failed copy never stops parsing.
                if(!xmlFile.exists()){
                    xmlFile.createNewFile();
                }
            } catch (IOException fnf) {
                Log.logger.debug(Log.stackTrace(fnf));
            }

            try(PrintWriter xmlWriter = new PrintWriter(xmlFile)) {
                xmlWriter.println(str);
            } catch (FileNotFoundException fnf) {
                Log.logger.debug(Log.stackTrace(fnf));
            }
        }

        Document xmlDoc = FileStateIO.parseXml(xmlData);
        // A document that cannot be parsed returns null before any page is stored, leaving pages
        // empty and firstPage null.
        if(xmlDoc == null){
            return null;
        }

        // Normalizing merges adjacent text nodes, so getTextContent on the template and supervisor
        // elements returns a single run of text.
        xmlDoc.getDocumentElement().normalize();
        Element root = xmlDoc.getDocumentElement();
        Element drawing = (Element)root.getElementsByTagName(strings[17]).item(0);
        try{
            //Read series node
            Element series = (Element)drawing.getElementsByTagName(strings[34]).item(0);
            if(series != null){
                Element bandNameNode = (Element)(
                    (Element)series.getElementsByTagName(strings[28])
                                .item(0)
                    ).getElementsByTagName(strings[26])
                    .item(0);
                Series seriesInfo = new Series(this, bandNameNode);
                infoMap.put(strings[9], seriesInfo);
            }

            // Read pages
            transforms = new Mesh();
            NodeList pagesNode = drawing.getElementsByTagName(strings[2]);
            // Each page element gets a template name a and a page name b; non-element nodes in the
            // list are skipped.
            for(int i = 0; i < pagesNode.getLength(); i++){
                Node n = pagesNode.item(i);
                if(n instanceof Element) {
                    Element pageNode = (Element)n;
                    // Get template and supervisor names to construct a unique page name
                    String a = "";
                    NodeList template = pageNode.getElementsByTagName(strings[42]);
                    if(template != null && template.getLength() > 0){
                        a = template.item(0).getTextContent();
                        // normalize the template name
                        while (a.startsWith("")){
                            a = a.substring(1);
                        }
                        while (a.length() < 3){
                            a = "" + a;
                        }
                    }

                    // The file's base name is the default page name; a supervisor element replaces
                    // it.
                    String b = FilenameUtils.getBaseName(file.getName());
                    NodeList supervisor = pageNode.getElementsByTagName(strings[35]);
                    if(supervisor != null && supervisor.getLength() > 0){
                        b = supervisor.item(0).getTextContent();
                        // Names are made distinct only when the drawing has more than one page
                        // element, e.g. if "S" is already stored the loop tries "S" plus separator
                        // plus 1, then plus 2, and keeps the first free one.
                        if(pagesNode.getLength() > 1){
                            // strict is static, so this template suffix applies to every file
                            // parsed while it is set.
                            if(strict && !a.equals("")){
                                b += "" + a;
                            }

                            //Ensure that page names are distinct
                            String pageName = b;
                            int pageNo = 0;
                            while (pages.containsKey(pageName)){
                                pageNo++;
                                pageName = b + strings[43] + pageNo;
                            }
                            b = pageName;
                        }
                    }

                    // Load specification node
                    NodeList specNode = pageNode.getElementsByTagName(strings[73]);
                    // A page is stored only when it has a specification element; under a name that
                    // is already present, put replaces the earlier page.
                    if(specNode != null && specNode.getLength() > 0 ){
                        Page page = new Page(this, (Element)specNode.item(0), pageNode, b,  a);
                        pages.put(b, page);
                        // Records the first page stored in document order, which can differ from
                        // the first key of the sorted pages map.
                        if( firstPage == null){
                            firstPage = pages.get(b);
                        }
                    }

                    // Read in mesh orientation
                    Element orientationNode = (Element)(drawing.getElementsByTagName(strings[62]).item(0));
                    if(orientationNode != null){
                        double m00, m01, m02, m10, m11, m12;
                        // Any of the six entries without a matching child element stays 0.0.
                        m00 = m01 = m02 = m10 = m11 = m12 = 0.0;

                        NodeList indexChildren = orientationNode.getChildNodes();
                        for(int k = 0; k < indexChildren.getLength(); k++){
                            Node childNode = indexChildren.item( k );
                            if(childNode instanceof Element) {
                                // Each child element is matched by its name against six fixed
                                // names; children with other names are ignored.
                                Attribute childValue = new Attribute((Element)childNode);

                                String nodeName = childNode.getNodeName();
                                if(nodeName.equals(strings[21])){
                                    m00 = childValue.asDouble().doubleValue();
                                } else if(nodeName.equals(strings[6])){
                                    m01 = childValue.asDouble().doubleValue();
                                } else if(nodeName.equals(strings[30])){
                                    m02 = childValue.asDouble().doubleValue();
                                } else if(nodeName.equals(strings[29])){
                                    m10 = childValue.asDouble().doubleValue();
                                } else if(nodeName.equals(strings[13])){
                                    m11 = childValue.asDouble().doubleValue();
                                } else if(nodeName.equals(strings[32])){
                                    m12 = childValue.asDouble().doubleValue();
                                }
                            }
                        }

                        // Both rows are converted to angles relative to the orientation matrix of
                        // the page stored under b, and each angle becomes one mesh transform.
                        Matrix mat = pages.get(b).getOrientation();
                        Angle euler1 = MatUtil.toAngle(m00, m01, m02, mat);
                        Angle euler2 = MatUtil.toAngle(m10, m11, m12, mat);
                        transforms.add(Coordinates.fromAngle(euler1));
                        transforms.add(Coordinates.fromAngle(euler2));
                    }
                }
            }
        } catch (IOException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }

        // Load image list
        Element imgListNode = (Element)root.getElementsByTagName( strings[61] ).item( 0 );
        if(imgListNode != null) {
            NodeList imageNodes = imgListNode.getElementsByTagName( strings[50] );
            Log.logger.info(strings[23] + imageNodes.getLength() );
            images = new ArrayList(imageNodes.getLength());
            for (int i = 0; i < imageNodes.getLength(); i++) {
                Node imageNode = imageNodes.item(i);
                ImageEntry entry = new ImageEntry(this, imageNode);
                images.add(entry);
            }
        }
        // Returns the raw XML text; open ignores it and keeps only the parsed state.
        return new String(xmlData);
    }

    // Reads up to samplesCount samples of the series.
    public Sample[] readSamples(Series series, int samplesCount) throws IOException {
        Sample[] res;
        // A negative or too large count is clamped to the series length, e.g. asking 50 of a
        // 40-sample series yields an array of 40.
        if(samplesCount < 0 || samplesCount > series.length) {
            samplesCount = (int)series.length;
        }

        res = new Sample[samplesCount];
        // Each call builds its own reader from the file, the series and the stored header, and
        // reads exactly samplesCount samples without checking hasMore.
        SampleReader reader = new SampleReader(getFile(), series, this.reader.header);
        for (int i = 0; i < samplesCount; i++){
            res[i] = reader.readSample();
        }

        return res;
    }

    // Applies the action to each sample of the series.
    public long forEachSample(Series series, Consumer<Sample> action, long samplesCount) throws IOException, Exception {

        // Same clamping as readSamples; the loop below also stops early once the reader reports no
        // more samples.
        if(samplesCount < 0 || samplesCount > series.length) {
            samplesCount = (int)series.length;
        }
        SampleReader reader = new SampleReader(getFile(), series, this.reader.header);
        for (int i = 0; i < samplesCount; i++){
            if(reader.hasMore()){
                Sample sample = reader.readSample();
                action.accept(sample);
            } else {
                break;
            }
        }
        // Returns the reader's own count, not the loop index, so the caller learns how many
        // samples were actually delivered.
        return reader.count;
    }

    // Applies the action to blocks of samples of the series.
    public long forEachBlock(Series series, Consumer<Block> action, int desiredCapacity, long samplesCount) throws IOException, Exception {
        // The long count is clamped as in forEachSample; -1 therefore means the whole series.
        if(samplesCount < 0 || samplesCount > series.length) {
            samplesCount = (int)series.length;
        }
        SampleReader reader = new SampleReader(getFile(), series, this.reader.header);
        // The do-while runs the action at least once, even for a count of 0; e.g. 125376 samples
        // with capacity 1000 gives at most 126 blocks, since 376 samples remain after 125 blocks.
        do {
            action.accept(reader.readBlock(desiredCapacity));
            samplesCount -= desiredCapacity;
        } while (samplesCount > 0 && reader.hasMore());

        return reader.count;
    }

    /**
     * Writes ten header lines from format strings in the table: width, height, origin, the three
     * orientation rows twice with different formats, then the origin again.
     */
    private void writeHeader(PrintWriter writer, Page page) {
        writer.println(String.format(strings[19], page.getWidth()).replace("",""));
        writer.println(String.format(strings[51], page.getHeight()).replace("",""));
        writer.println(String.format(strings[20], page.origin.x, page.origin.y, page.origin.z).replace("",""));
        writer.println(String.format(strings[25], page.orientation.m00, page.orientation.m01, page.orientation.m02).replace("",""));
        writer.println(String.format(strings[25], page.orientation.m10, page.orientation.m11, page.orientation.m12).replace("",""));
        writer.println(String.format(strings[25], page.orientation.m20, page.orientation.m21, page.orientation.m22).replace("",""));
        writer.println(String.format(strings[10], page.orientation.m00, page.orientation.m01, page.orientation.m02).replace("",""));
        writer.println(String.format(strings[40], page.orientation.m10, page.orientation.m11, page.orientation.m12).replace("",""));
        writer.println(String.format(strings[40], page.orientation.m20, page.orientation.m21, page.orientation.m22).replace("",""));
        writer.println(String.format(strings[70], page.origin.x, page.origin.y, page.origin.z).replace("",""));
    }

    /**
     * Converts the path and delegates, so both overloads apply the same checks.
     */
    public static MeasurementFile open(Path path, boolean readToDisk) {
        return open(path.toFile(), readToDisk);
    }

    public static MeasurementFile open(File file, boolean readToDisk) {
        // Bad arguments throw IllegalArgumentException: null, a missing file, or a name whose
        // lower-cased form lacks the expected suffix.
        if(file == null){
            throw new IllegalArgumentException(strings[22]);
        }
        if(!file.exists()){
            throw new IllegalArgumentException(strings[36]);
        }
        if(!file.toString().toLowerCase().endsWith(strings[59])){
            throw new IllegalArgumentException(strings[60]);
        }
        Log.logger.info(strings[14] + file.getAbsolutePath());
        // readFile must precede parseDocument; an IOException from either is logged and turns into
        // a null result, so callers must check for null.
        try {
            MeasurementFile measurementFile = new MeasurementFile(file);
            measurementFile.readFile();
            measurementFile.parseDocument(readToDisk);
            return measurementFile;
        } catch (IOException ex) {
            Log.logger.error(strings[0]);
            Log.logger.error(Log.stackTrace(ex));
            return null;
        }
    }

    // Export the measurement data to a delimited text file.
    public static void main(String[] args) {
        // args[0] is the measurement file and optional args[1] the export directory; printAndExit
        // waits for a key press and then exits with status 1.
        if(CollectionUtil.isEmpty(args)) {
            printAndExit(strings[1]);
        }

        Path scanPath = null;
        Path exportPath = null;

        MeasurementFile rcsFile = null;

        try {
            // Command line validation
            scanPath = Paths.get(args[0]);
            if(args.length > 1){
                exportPath = Paths.get( args[1] );
            } else {
                // Without a second argument the export directory is a fixed name beside the
                // measurement file.
                Path parent = scanPath.getParent();
                exportPath = parent.resolve(strings[16]);
            }

            // Load the measurement file
            rcsFile = open(scanPath, true);
            //sample loading test
            System.out.println(strings[69]);
            // A Page is passed where readSamples expects a Series, and up to 50 samples are
            // printed as a quick read check.
            Sample[] firstFifty = rcsFile.readSamples(rcsFile.getFirstPage(), 50);
            for(Sample sample : firstFifty){
                System.out.println(sample);
            }
        } catch (IOException ex){ //fail to read
            Log.logger.error(strings[53]);
            Log.logger.error(Log.stackTrace(ex));
            printAndExit(strings[24]);
        } catch (NullPointerException npe) {
            System.out.println(strings[11]);
        } catch (InvalidPathException pex){
            printAndExit(strings[5]);
        }

        try {
            long start = 0L;
            long samplesProcessed;
            final int REPEAT_N_TIMES = 10;
            // Passed as the sample count for each run, not as a block capacity; the capacities are
            // the 10, 100 and 1000 given below.
            final int BLOCK_SIZE = 125376;
            long[] times   = new long[REPEAT_N_TIMES];
            // Counts samples whose value for one fixed key is exactly 0.0; getAndSet(0) prints and
            // resets it after each benchmark so runs do not add up.
            AtomicLong zeroCount = new AtomicLong();
            Page firstPage = rcsFile.getFirstPage();
            // The benchmark runs only when the first page carries a given attribute.
            if(firstPage.hasAttribute(strings[3])) {
                Consumer<Sample> singleReader = sample->{
                    if(sample.getValue(strings[63]).doubleValue() == 0.0){
                        zeroCount.incrementAndGet();
                    }
                };

                //Loop a certain number of internal measurements
                for (int i = 0; i < times.length; i++){
                    long t0 = System.currentTimeMillis();
                    rcsFile.forEachSample(firstPage,  singleReader, BLOCK_SIZE );
                    times[i] = System.currentTimeMillis() - t0;
                }
                printStats(  strings[7], REPEAT_N_TIMES, BLOCK_SIZE,  times);
                System.out.println(strings[33]+zeroCount.getAndSet(0L));

                //using blocks
                Consumer<Block> blockReader = block->{
                    for(int j = 0; j < block.count; j++){
                        if(block.getValue(j, strings[63]).doubleValue() == 0.0){
                            zeroCount.incrementAndGet();
                        }
                    }
                };
                // The same work in blocks of 10, then 100, then 1000 samples, so the three stats
                // lines compare block capacities.
                for (int i = 0; i < times.length; i++){
                    long t0 = System.currentTimeMillis();
                    rcsFile.forEachBlock(firstPage,  blockReader, 10, BLOCK_SIZE );
                    times[i] = System.currentTimeMillis() - t0;
                }
                printStats(  strings[48], REPEAT_N_TIMES, BLOCK_SIZE,  times);
                System.out.println(strings[71]+zeroCount.getAndSet(0L));

                for (int i = 0; i < times.length; i++){
                    long t0 = System.currentTimeMillis();
                    rcsFile.forEachBlock(firstPage,  blockReader, 100, BLOCK_SIZE );
                    times[i] = System.currentTimeMillis() - t0;
                }
                printStats(  strings[12], REPEAT_N_TIMES, BLOCK_SIZE,  times);
                System.out.println(strings[71]+zeroCount.getAndSet(0L));

                for (int i = 0; i < times.length; i++){
                    long t0 = System.currentTimeMillis();
                    rcsFile.forEachBlock(firstPage,  blockReader, 1000, BLOCK_SIZE );
                    times[i] = System.currentTimeMillis() - t0;
                }
                printStats(  strings[57], REPEAT_N_TIMES, BLOCK_SIZE,  times);
                System.out.println(strings[71]+zeroCount.getAndSet(0L));

                // Marks the start of the export timing reported after the text export.
                start = System.currentTimeMillis();

            }

            // Ensure the export directory exists
            Checks.ensureDirectory(exportPath);

            // XYZ and RGB export
            Page page = rcsFile.getFirstPage();
            // Pages with pixels get point and image map export; otherwise each entry of the image
            // list is exported.
            if(page.hasPixels()) {
                String baseName = FilenameUtils.getBaseName(scanPath.toString());
                final File scanFile = exportPath.resolve(baseName + strings[39]).toFile();
                // The output is buffered in 4 MiB (4194304 bytes) before reaching the file.
                try(PrintWriter writer = new PrintWriter(new BufferedOutputStream( new FileOutputStream(scanFile), 1024 * 1024 * 4 ) )){
                    int imageWidth = page.getWidth();
                    int imageHeight = page.getHeight();
                    // Used to flip rows so that sample row 0 lands on the bottom image line.
                    int lastRow = page.getHeight() - 1;

                    BufferedImage bwMap = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_4BYTE_ABGR);
                    BufferedImage colorMap = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_4BYTE_ABGR);

                    int blockSize = 1000;
                    String sep = " ";
                    // Each sample becomes one line: x, y, z and intensity with five decimals, then
                    // red, green and blue as integers, each followed by one space, and sets one
                    // pixel in each map.
                    Consumer<Block> blockAction = (Block block)->{
                        StringBuilder buf = new StringBuilder(50);
                        for(int i = 0; i < block.count; i++){
                            //each sample
                            buf.setLength(0);
                            appendDecimal(block.getValue(i, firstPage.xKey).doubleValue(), 5, buf);
                            buf.append(sep);
                            appendDecimal(block.getValue(i, firstPage.yKey).doubleValue(), 5, buf);
                            buf.append(sep);
                            appendDecimal(block.getValue(i, firstPage.zKey).doubleValue(), 5, buf);
                            buf.append(sep);
                            double intensity = block.getValue(i, firstPage.intensityKey).doubleValue();
                            appendDecimal(intensity, 5, buf);
                            buf.append(sep);
                            int red = block.getValue(i, firstPage.redKey).intValue();
                            buf.append(String.valueOf(red));
                            buf.append(sep);
                            int green = block.getValue(i, firstPage.greenKey).intValue();
                            buf.append(String.valueOf(green));
                            buf.append(sep);
                            int blue = block.getValue(i, firstPage.blueKey).intValue();
                            buf.append(String.valueOf(blue));
                            buf.append(sep);
                            int r = block.getValue(i, firstPage.rowKey).intValue();
                            int c = block.getValue(i, firstPage.colKey).intValue();
                            // Packs opaque ARGB, e.g. red 200, green 100, blue 50 gives
                            // 0xFFC86432; masking keeps each channel to its low eight bits.
                            int pixColRGB = 0xff << 24 | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
                            colorMap.setRGB(c, lastRow - r, pixColRGB); //invert row
                            //scale intensity to 8 bits
                            int level = (int)(intensity * 255);
                            int pixBWRGB = 0xff << 24 | (level & 0xff) << 16 | (level & 0xff) << 8 | (level & 0xff);
                            bwMap.setRGB(c, lastRow - r, pixBWRGB); //invert row
                            writer.println(buf.toString());
                        }
                    };

                    // The header must precede the samples in the text file; -1 asks forEachBlock
                    // for the whole series.
                    rcsFile.writeHeader(writer, page);
                    samplesProcessed = rcsFile.forEachBlock(firstPage, blockAction, blockSize, -1L);

                    // The maps are written only after every block has been processed, so every
                    // pixel a sample covers has been set.
                    File imageFilename = scanFile.toPath().getParent().resolve(baseName + strings[55]).toFile();
                    ImageFiles.writeImage(bwMap, imageFilename, ImageFormat.PNG);

                    imageFilename = scanFile.toPath().getParent().resolve(baseName + strings[27]).toFile();
                    ImageFiles.writeImage(colorMap, imageFilename, ImageFormat.PNG);
                }

                long end = System.currentTimeMillis();
                long[] time = {end - start};
                // One repeat over the actual number of samples processed, timed from start to the
                // end of the export.
                printStats(strings[15], 1, samplesProcessed, time);
            } else {
                // Image metadata export
                Iterator<ImageEntry> ie = rcsFile.images.iterator();
                while( ie.hasNext() ){
                    ImageEntry img = ie.next();
                    if(img.isPresent()) {
                        ScanPoint geo = ScanPoint.fromString( FileFilter2.toFileName( img.name ) );
                        Matrix matLines = MatUtil.identity();

                        RotationData rot = MatUtil.toRotationData( img.rotation );
                        MatUtil.applyLocation(matLines, (Locatable) img.location);
                        MatUtil.applyRotation(matLines, rot);
                        geo.createDeliverable( Coordinates.fromMatrix(matLines) );
                        BufferedImage bufImg = img.loadImage();
                        if(bufImg != null){
                            ImageSaver.save( geo, bufImg, exportPath, img.name );
                        } else {
                            //report the failure
                            Diagnostics.logger.report( strings[45], img.name );
                        }
                    } else {
                        // Other entries are loaded and written in their own format with the load
                        // time printed; a failure is reported for this image only, and the loop
                        // continues.
                        try {
                            File filename = exportPath.resolve( img.format.fileName( img.name, true ) ).toFile();
                            long t0 = System.currentTimeMillis();
                            BufferedImage bufImg = img.loadImage();
                            long t = System.currentTimeMillis() - t0;
                            ImageFiles.writeImage( bufImg, filename, img.format);
                            //print image size and load time
                            System.out.format(strings[18], bufImg.getWidth(), bufImg.getHeight(), t);
                            System.out.println();
                        } catch (Exception ex) {
                            Diagnostics.logger.report( strings[65], img.format.fileName( img.name, true ) );
                            Log.logger.error(Log.stackTrace(ex));
                        }
                    }
                }
            }
        } catch (Exception ex){
            Log.logger.error(strings[37]);
            Log.logger.error(Log.stackTrace(ex));
            printAndExit(strings[41]);
        }



        System.exit(0);
    }

    public Page getFirstPage(){
        return firstPage;
    }
    /**
     * Times are milliseconds; e.g. 10 runs of 125376 samples taking 2000 ms in all print 2.0 s
     * total, 0.2 s average, about 1595 ns per sample and 626880 samples per second.
     */
    private static void printStats(String label, int repeats, long sampleCount, long[] times){
        System.out.format(strings[68], label, repeats*sampleCount, sampleCount, repeats);
        long total = Arrays.stream(times).sum();
        System.out.format(strings[44], (double)total / 1000 );//seconds
        double avg = Arrays.stream(times).average().getAsDouble();
        System.out.format(strings[38], avg / 1000 );//seconds
        System.out.format(strings[72], total * 1E06 / (sampleCount * repeats) );//nanoseconds/sample
        System.out.format(strings[46], (long)(int)((sampleCount * repeats) / ( total / 1000.0) )  );
    }

    /**
     * Blocks until one byte arrives on standard input, so a console window stays open before the
     * exit with status 1.
     */
    private static void printAndExit(String text) {
        System.out.println(text);
        try {
            System.in.read();
        } catch (IOException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
        System.exit(1);
    }

    /**
     * Normalizes first, then builds the rotation matrix with x as the scalar part and (y, z, w) as
     * the vector part; e.g. (1, 0, 0, 0) yields the identity matrix.
     */
    static RotationData toMatrix(float x, float y, float z, float w){
        RotationData mat = new RotationData();
        Quaternion q = new Quaternion(x, y, z, w);
        q.normalize();
        // element-wise conversion
        mat.m00 = q.x*q.x + q.y*q.y - q.z*q.z - q.w*q.w;
        mat.m01 = 2.0f * (q.y*q.z - q.x*q.w);
        mat.m02 = 2.0f * (q.x*q.z + q.y*q.w);
        mat.m10 = 2.0f * (q.x*q.w + q.y*q.z);
        mat.m11 = q.x*q.x - q.y*q.y + q.z*q.z - q.w*q.w;
        mat.m12 = 2.0f * (q.z*q.w - q.x*q.y);
        mat.m20 = 2.0f * (q.y*q.w - q.x*q.z);
        mat.m21 = 2.0f * (q.x*q.y + q.z*q.w);
        mat.m22 = q.x*q.x - q.y*q.y - q.z*q.z + q.w*q.w;
        return mat;
    }

    /**
     * Capacity 21 fits a sign, up to ten integer digits, the point and nine decimals without
     * growing.
     */
    public static String formatDecimal(double value, int precision){
        StringBuilder buf = new StringBuilder(21);
        appendDecimal(value, precision, buf);
        return buf.toString();
    }

    // Number of significant bits of the difference between the two values
    static int log2(long lower, long higher){
        // Finds the bit length of the difference by halving the search width: e.g. lower 0 and
        // higher 10 (0b1010) pass the 0xc and 0x2 tests and the final 0x1 test, giving 4; equal
        // inputs give 0.
        long high = higher - lower;
        int v = 0;
        if((high &   -4294967296L) != 0) { high >>= 32; v += 32; }
        if((high &       0xffff0000L) != 0) { high >>= 16; v += 16; }
        if((high &           0xff00L) != 0) { high >>= 8;  v += 8;  }
        if((high &             0xf0L) != 0) { high >>= 4;  v += 4;  }
        if((high &              0xcL) != 0) { high >>= 2;  v += 2;  }
        if((high &              0x2L) != 0) { high >>= 1;  v += 1;  }
        if((high &              0x1L) != 0) { v += 1;  }

        return v;
    }

    public static void appendDecimal(double value, int precision, StringBuilder buf) {
        // The sign is written first and the magnitude is rounded, so a small negative such as
        // -0.0001 at precision 2 prints "-0.00".
        if(value < 0){
            buf.append('-');
            value = -value;
        }

        int expon = powersOfTen[precision]; // 10^precision
        // Rounds half up on the magnitude, e.g. 3.14159 at precision 2 gives 314, printed as "3."
        // then 14.
        long tumbler = (long)(expon * value + 0.5);
        buf.append(tumbler / expon).append('.');
        long decimal = tumbler % expon;
        // pad the fraction with leading zeros
        for(int i = ( precision - 1 ); ; i-- ){
            if(i > 0 && decimal < powersOfTen[i]){
                buf.append('0');
            } else {
                break;
            }
        }
        buf.append(decimal);
    }

    /**
     * Before parsing, an empty mesh is returned, so callers never receive null.
     */
    public Mesh getTransforms(){
        if(transforms != null){
            return transforms;
        } else {
            return new Mesh();
        }
    }

    /**
     * Default label taken from the string table.
     */
    public String label = strings[56];

    static int limit = 1000;
    /**
     * Static, so it affects page naming for every file parsed in this process.
     */
    public static boolean strict = false;
    static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;


    /**
     * Replaced by a new two-element array inside decodeStrings during class initialization, before
     * any instance exists.
     */
    private static ArrayUtil[] meta;
    /**
     * Static initializers run in textual order, and meta has no initializer of its own, so the
     * array assigned inside decodeStrings is kept.
     */
    private static final String[] strings = decodeStrings();

    public static void setMeta(ArrayUtil[] meta) {
        MeasurementFile.meta = meta;
    }

    public static ArrayUtil[] getMeta() {
        return meta;
    }

    // Decodes the string table: length-prefixed chunks, each XOR-ed with a key and a 7-step mask
    private static String[] decodeStrings() {
        // Fills up to 74 entries; each chunk's length comes from the character just before it,
        // except the first chunk, whose length is preset.
        String[] table = new String[74];
        int count = 0;
        setMeta(new ArrayUtil[2]);
        String s = "";
        int length = "".length();
        char c = 21;
        int key = 120;
        boolean lastPart = false;
        int j = -1;
        while(true){
            j++;
            char[] ac = s.substring(j, j + c).toCharArray();
            int l = 0;
            do {
                int mask;
                // The mask depends only on the position in the chunk modulo seven, so position 8
                // reuses the mask of position 1.
                switch(l % 7){
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 120;
                    break;
                }
                ac[l] ^= key ^ mask;
                l++;
            } while(l < ac.length);

            // Interning makes entries identical to equal string literals elsewhere.
            table[count++] = new String(ac).intern();
            // j += c moves to the next length character; while it is inside the source, that
            // character sets the next chunk length.
            if( ( j += c ) < length ){
                c = s.charAt(j);
                continue;
            }
            if(lastPart){
                break;
            }
            // After the first source is used up, the loop restarts once on a second source with
            // its own key and initial length, and stops when that one ends.
            s = "";
            length = "".length();
            c = '(';
            j = -1;
            key = 7;
            lastPart = true;
        }
        return table;
    }
}

package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.Matrix;
import geometry.Matrix4;
import geometry.Vector32;
import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SpreadsheetExporter {

   private static final Locale LOCALE;
   private static final int DEFAULT_DECIMALS = 5;
   public static final Messages areaUnit;
   public static final Messages lengthUnit;
   public static final Messages volumeUnit;
   public static final Messages massUnit;
   public static final Messages speedUnit;
   public static final Messages angleUnit;
   public static final Messages timeUnit;
   public static final Messages pressureUnit;
   public static final Messages temperatureUnit;
   public static final Messages forceUnit;
   public static final Messages energyUnit;
   public static final Messages powerUnit;
   public static final Messages densityUnit;
   public static final Messages flowUnit;
   public static final Messages frequencyUnit;
   public static final Messages pressureDropUnit;
   public static final Messages heatUnit;
   public static final Messages electricUnit;
   public static final Messages percentUnit;
   public static final String rootTagName;
   public static final String sheetName;
   public static final String headerLabel;
   public static final String footerLabel;
   public static final String emptyValueText;
   public static final String EMPTY = "";
   public static final String NO_PREFIX = "";
   public static final String NO_SUFFIX = "";
   public static final String LINE_BREAK = "\n";
   public static final String titleText;
   public static final String LINE_SEPARATOR;
   public static final String TAB = "\t";
   public static final String commentLabel;
   public static final FileType surfaceFileType;
   public static final FileType dataFileType;
   public static final FileType volumeFileType;
   public static final FileType kilogramUnit;
   public static final FileType secondUnit;
   public static final FileType radianUnit;
   public static final FileType degreeUnit;
   public static final FileType pascalUnit;
   public static final FileType newtonUnit;
   public static final FileType kilogramForceUnit;
   public static final FileType wattUnit;
   public static final FileType hertzUnit;
   public static final FileType kelvinUnit;
   public static final FileType voltUnit;
   public static final FileType ampereUnit;
   public static final FileType ohmUnit;
   public static final FileType literUnit;
   public static final FileType gramUnit;
   public static final FileType millimeterUnit;
   public static final FileType kilometerUnit;
   public static final FileType hectareUnit;
   public static final FileType tonneUnit;
   public static final FileType minuteUnit;
   public static final FileType hourUnit;
   public static final FileType dayUnit;
   public static final FileType yearUnit;
   public static final FileType celsiusUnit;
   public static final FileType fahrenheitUnit;
   public static final FileType calorieUnit;
   public static final FileType kilowattUnit;
   public static final FileType megawattUnit;
   public static final FileType decibelUnit;
   public static final FileType inchUnit;
   public static final FileType footUnit;
   public static final FileType gallonUnit;
   public static final FileType poundUnit;
   public static final FileType ounceUnit;
   public static final FileType milesUnit;
   public static final FileType metricDefault;
   public static final FileType imperialDefault;
   public static final FileType alternateDefault;
   public static final FileType defaultUnitSystem;
   public static final UnitSystem[] supportedSystems;
   private static final String[] stringTable;

   static {
      // Decodes the packed string table: length-prefixed chunks, each XORed with a rotating mask.
      String[] strings = new String[134];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '&';
      int offset = -1;
      int key = 35;
      boolean lastPart = false;

      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 37;
               break;
            case 1:
               mask = 115;
               break;
            case 2:
               mask = 93;
               break;
            case 3:
               mask = 66;
               break;
            case 4:
               mask = 69;
               break;
            case 5:
               mask = 33;
               break;
            default:
               mask = 60;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         strings[count++] = new String(chars).intern();
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }

         if (lastPart) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = '\u0003';
         offset = -1;
         key = 63;
         lastPart = true;
      }

      stringTable = strings;
      sheetName = stringTable[121];
      emptyValueText = stringTable[56];
      rootTagName = stringTable[42];
      footerLabel = stringTable[18];
      titleText = stringTable[106];
      headerLabel = stringTable[17];
      commentLabel = stringTable[36];
      LOCALE = Locale.FRENCH;
      areaUnit = new Messages(stringTable[4]);
      lengthUnit = new Messages(stringTable[107]);
      volumeUnit = new Messages(stringTable[71]);
      massUnit = new Messages(stringTable[110]);
      speedUnit = new Messages(stringTable[120]);
      angleUnit = new Messages(stringTable[66]);
      timeUnit = new Messages(stringTable[72]);
      pressureUnit = new Messages(stringTable[49]);
      temperatureUnit = new Messages(stringTable[58]);
      forceUnit = new Messages(stringTable[3]);
      energyUnit = new Messages(stringTable[90]);
      powerUnit = new Messages(stringTable[101]);
      densityUnit = new Messages(stringTable[130]);
      flowUnit = new Messages(stringTable[109]);
      frequencyUnit = new Messages(stringTable[100]);
      pressureDropUnit = new Messages(stringTable[127]);
      heatUnit = new Messages(stringTable[23]);
      electricUnit = new Messages(stringTable[111]);
      percentUnit = new Messages(stringTable[7]);
      LINE_SEPARATOR = System.lineSeparator();
      surfaceFileType = new FileType(stringTable[19]);
      dataFileType = new FileType(stringTable[116]);
      volumeFileType = new FileType(stringTable[63]);
      kilogramUnit = new FileType(stringTable[50]);
      secondUnit = new FileType(stringTable[80]);
      radianUnit = new FileType(stringTable[123]);
      degreeUnit = new FileType(stringTable[69]);
      pascalUnit = new FileType(stringTable[126]);
      newtonUnit = new FileType(stringTable[45]);
      kilogramForceUnit = new FileType(stringTable[83]);
      wattUnit = new FileType(stringTable[70]);
      hertzUnit = new FileType(stringTable[73]);
      kelvinUnit = new FileType(stringTable[89]);
      voltUnit = new FileType(stringTable[95]);
      ampereUnit = new FileType(stringTable[16]);
      ohmUnit = new FileType(stringTable[102]);
      literUnit = new FileType(stringTable[48]);
      gramUnit = new FileType(stringTable[81]);
      millimeterUnit = new FileType(stringTable[62]);
      kilometerUnit = new FileType(stringTable[92]);
      hectareUnit = new FileType(stringTable[37]);
      tonneUnit = new FileType(stringTable[133]);
      minuteUnit = new FileType(stringTable[30]);
      hourUnit = new FileType(stringTable[20]);
      dayUnit = new FileType(stringTable[77]);
      yearUnit = new FileType(stringTable[76]);
      celsiusUnit = new FileType(stringTable[87]);
      fahrenheitUnit = new FileType(stringTable[132]);
      calorieUnit = new FileType(stringTable[39]);
      kilowattUnit = new FileType(stringTable[84]);
      megawattUnit = new FileType(stringTable[119]);
      decibelUnit = new FileType(stringTable[129]);
      inchUnit = new FileType(stringTable[75]);
      footUnit = new FileType(stringTable[33]);
      gallonUnit = new FileType(stringTable[78]);
      poundUnit = new FileType(stringTable[2]);
      ounceUnit = new FileType(stringTable[94]);
      milesUnit = new FileType(stringTable[131]);
      metricDefault = new FileType(stringTable[114]);
      imperialDefault = new FileType(stringTable[8]);
      alternateDefault = new FileType(stringTable[99]);
      defaultUnitSystem = OsInfo.isMetric() ? imperialDefault : alternateDefault;
      supportedSystems = new UnitSystem[]{UnitSystem.PRIMARY};
   }

   private SpreadsheetExporter() {
   }

   public static boolean writeXmlFile(File file, CurveResource resource, Matrix matrix) {
      try {
         Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
         Element root = document.createElement(stringTable[96]);
         document.appendChild(root);
         if (resource instanceof BoundResource bound) {
            bound.forEachGroup((Consumer<BoundResource>) child -> {
               root.appendChild(document.createElement(child.getName()));
            });
         }

         for (CanvasItem item : BoundResource.collectItems(resource)) {
            root.appendChild(document.createElement(item.getGroupName()));
         }

         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(stringTable[105], stringTable[54]);
         transformer.setOutputProperty(stringTable[57], "");
         transformer.transform(new DOMSource(document), new StreamResult(file));
         return true;
      } catch (ParserConfigurationException | TransformerException e) {
         Log.logger.debug(Log.stackTrace(e));
         return false;
      }
   }

   private static Charset defaultCharset() {
      return Charset.forName(stringTable[115]);
   }

   public static BufferedWriter openWriter(Path path) throws IOException {
      File file = toDataFile(path);
      Charset charset = defaultCharset();
      FileWriter fileWriter = new FileWriter(file, charset);
      BufferedWriter writer = new BufferedWriter(fileWriter);
      return writer;
   }

   private static File toDataFile(Path path) {
      return dataFileType.withExtension(path, true).toFile();
   }

   public static BufferedReader openReader(Path path) throws IOException {
      File file = toDataFile(path);
      Charset charset = defaultCharset();
      FileReader fileReader = new FileReader(file, charset);
      BufferedReader reader = new BufferedReader(fileReader);
      return reader;
   }

   public static List<String> readAllLines(Path path) throws IOException {
      Charset charset = defaultCharset();
      return Files.readAllLines(path, charset);
   }

   public static boolean writeAllGroups(Path directory, Map<String, List<CanvasItem>> groups) {
      for (Map.Entry<String, List<CanvasItem>> entry : groups.entrySet()) {
         String name = entry.getKey();
         List<CanvasItem> items = entry.getValue();
         Log.logger.info(stringTable[25], name);
         if (!SheetWriter.write(directory, name, items, ExportMode.DEFAULT)) {
            Log.logger.error(stringTable[13], name);
            return false;
         }
      }

      return true;
   }

   public static void putFormattedValue(Column column, Object value, Map<Column, String> values) {
      values.put(column, formatValue(value, LOCALE, DEFAULT_DECIMALS));
   }

   public static String formatValue(Object value, Locale locale, int decimals) {
      if (value == null) {
         return null;
      }

      String text;
      if (value instanceof UnitConverter<?> quantity) {
         text = formatQuantity(quantity, locale, decimals);
      } else if (value instanceof Color color) {
         text = ValueFormat.format(color);
      } else if (value instanceof Number number) {
         if (ValueFormat.isWholeNumber(number)) {
            text = number.toString();
         } else {
            text = NumberFormatter.format(number, decimals, 1, locale);
         }
      } else if (value instanceof DesktopUtil desktopValue) {
         text = desktopValue.toString();
      } else if (value instanceof String string) {
         return string;
      } else if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
         return value.toString();
      } else {
         Log.logger.error(stringTable[0], value);
         text = value.toString();
      }

      return CollectionUtils.escape(text);
   }

   private static String formatQuantity(UnitConverter<?> quantity, Locale locale, int decimals) {
      QuantityType type = quantity.getQuantityType();
      switch (type) {
      case LENGTH:
         return quantity.to(Unit.METRE).format(decimals, locale);
      case SURFACE:
         return quantity.to(SurfaceUnit.METRE2).format(decimals, locale);
      case VOLUME:
         return quantity.to(VolumeUnit.METRE3).format(decimals, locale);
      case ANGLE:
         return quantity.to(AngleUnit.RADIAN).format(decimals, locale);
      case TIME:
         return quantity.to(TimeUnit2.SECONDS).format(decimals, locale);
      default:
         return quantity.format(decimals, locale);
      }
   }

   public static Map<String, List<CanvasItem>> groupByName(CurveResource resource) {
      return groupByName(BoundResource.collectItems(resource));
   }

   public static Map<String, List<CanvasItem>> groupByName(List<CanvasItem> items) {
      Map<String, List<CanvasItem>> groups = new HashMap<>();
      if (items != null) {
         for (CanvasItem item : items) {
            String name = item.getGroupName();
            List<CanvasItem> group;
            if (groups.get(name) == null) {
               group = new ArrayList<>();
               groups.put(name, group);
            } else {
               group = groups.get(name);
            }

            group.add(item);
         }
      }

      return groups;
   }

   public static boolean writeTextFileWithColors(File file, CurveResource resource, ArrayList<Color> colors, Matrix matrix) {
      List<String> lines = new ArrayList<>();
      Application application = Application.getInstance();
      String name = application.getName();
      String version = application.getVersion();
      lines.add(stringTable[60] + name + stringTable[88] + version + "");
      lines.add("");
      lines.add(new SimpleDateFormat(stringTable[118]).format(new Date()));
      lines.add(stringTable[41]);
      lines.add(stringTable[79]);
      lines.add(stringTable[67]);
      lines.add(stringTable[32]);
      lines.add(stringTable[31]);
      lines.add("" + resource.getName());
      resource.appendLines(lines, 0, resource, colors, matrix);
      lines.add(stringTable[46]);
      lines.add(stringTable[26]);
      lines.add("");
      String content = String.join(LINE_BREAK, lines);

      try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
         writer.write(content);
         return true;
      } catch (IOException e) {
         Log.logger.error(stringTable[6] + Log.stackTrace(e));
         return false;
      }
   }

   public static boolean isMetricSystem(UnitSystem system) {
      if (!FileFilters.MSZ.equals(system) && !FileFilters.VSZ.equals(system)) {
         return false;
      }

      return true;
   }

   public static boolean isSupportedSystem(FormatTarget target) {
      if (!FileFilters.MSZ.matches(target) && !FileFilters.MSZ2.matches(target) && !FileFilters.VSZ.matches(target)) {
         return false;
      }

      return true;
   }

   public static boolean writeTextFile(File file, CurveResource resource, Matrix matrix) {
      ArrayList<Color> colors = new ArrayList<>(64);
      colors.add(null);
      return writeTextFileWithColors(file, resource, colors, matrix);
   }

   public static void writeReport(File file, CurveResource resource, Matrix matrix, boolean detailed) {
      writeReportDetailed(file, resource, matrix, detailed);
   }

   public static boolean writeReportDetailed(File file, CurveResource resource, Matrix matrix, boolean detailed) {
      SimpleDateFormat format = new SimpleDateFormat(stringTable[38]);
      List<String> lines = new ArrayList<>();
      String environment = AppEnvironment.describeSystem();
      AppEnvironment current = AppEnvironment.current();
      if (current != null) {
         environment = current.getSystemName() + "" + current.getSystemVersion();
      }

      lines.add(stringTable[10]);
      lines.add(stringTable[52] + Application.getInstance().getName());
      lines.add(stringTable[44]);
      lines.add(stringTable[5]);
      lines.add(stringTable[28] + format.format(new Date()));
      lines.add(stringTable[112] + environment);
      lines.add(stringTable[113]);
      lines.add(stringTable[53]);
      resource.appendReportLines(lines, 0, resource, matrix, stringTable[97], detailed);
      boolean written = false;
      String content = String.join(LINE_BREAK, lines);

      try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
         writer.write(content);
         written = true;
      } catch (IOException e) {
         Log.logger.error(stringTable[64] + Log.stackTrace(e));
      }

      boolean pipesWritten = true;
      BoundResource parent = null;
      List<SizedTarget> targets = new ArrayList<>();
      if (resource instanceof SizedTarget) {
         parent = ((SizedTarget) resource).getParent();
         targets.add((SizedTarget) resource);
      } else if (resource instanceof BoundResource bound) {
         bound.forEachDescendant(child -> {
            if (child instanceof SizedTarget) {
               targets.add((SizedTarget) child);
            }
         });
         parent = bound;
      }

      if (!CollectionUtils.isEmpty(targets) && parent != null) {
         String separator = "\t";
         String quote = "";
         boolean hasPipes = false;
         List<String> pipeLines = new ArrayList<>();
         pipeLines.add(stringTable[14]);
         pipeLines.add(stringTable[65] + Application.getInstance().getName());
         pipeLines.add(stringTable[82]);
         pipeLines.add(stringTable[108]);
         pipeLines.add(stringTable[12] + format.format(new Date()));
         pipeLines.add(stringTable[86] + environment);
         pipeLines.add(stringTable[93]);

         for (SizedTarget target : targets) {
            if (!target.isEnabled()) {
               continue;
            }

            List<?> points = target.getPoints(false);
            if (CollectionUtils.isEmpty(points) || points.size() < 2) {
               continue;
            }

            hasPipes = true;
            String placement = target.getParent().getPlacement().relativeTo(parent.getPlacement());
            String name = target.getName().replaceAll(" ", "");
            String line = stringTable[40] + name + separator + stringTable[103] + quote + placement + quote;
            String comment = cleanText(target.getComment());
            if (!CollectionUtils.isBlank(comment)) {
               String unquoted = comment.replace(quote, "");
               line = line + separator + stringTable[104] + quote + unquoted + quote;
            }

            pipeLines.add(line);
            // A closed outline adds the segment back to the first point.
            int segmentCount = points.size() + (target.isClosed() ? 1 : 0);
            for (int index = 0; index < segmentCount - 1; index++) {
               Vector32 start = new Vector32((Tuple3f) points.get(index));
               Vector32 end = new Vector32((Tuple3f) points.get((index + 1) % points.size()));
               String startText = formatPoint(start, target.getFolder(), matrix, null);
               String endText = formatPoint(end, target.getFolder(), matrix, null);
               String diameter = formatScaled(2.0F * target.getRadius(false), matrix);
               pipeLines.add(stringTable[11] + separator + stringTable[35] + startText + separator + stringTable[24] + endText
                     + separator + stringTable[1] + quote + diameter + quote);
            }
         }

         if (hasPipes) {
            String baseName = AppPaths.removeExtension(file.getAbsolutePath());
            File pipeFile = new File(baseName + stringTable[29]);
            String pipeContent = String.join(LINE_BREAK, pipeLines);

            try (BufferedWriter writer = new BufferedWriter(new FileWriter(pipeFile))) {
               writer.write(pipeContent);
            } catch (IOException e) {
               Log.logger.error(stringTable[22] + Log.stackTrace(e));
               pipesWritten = false;
            }
         }
      }

      if (!written || !pipesWritten) {
         return false;
      }

      return true;
   }

   public static String formatNumberText(String name, int index, CurveResource resource, boolean prefixed) {
      String text = "" + CollectionUtils.clean(!CollectionUtils.isBlank(name) ? name : CanvasItem.defaultName(index));
      if (prefixed && resource instanceof BoundResource) {
         text = ((BoundResource) resource).pathPrefix(resource, prefixed) + text;
      }

      return text.replaceAll(" ", "");
   }

   public static String cleanText(String text) {
      return text != null ? CollectionUtils.clean(text.replace("\n", "")) : "";
   }

   public static String formatPoint(Vector32 point, Folder folder, Matrix matrix, String label) {
      Vector32 transformed = RotationUtils.transform(new Vector32(point), matrix);
      float x = (float) transformed.x * 1000.0F;
      float y = (float) transformed.y * 1000.0F;
      float z = (float) transformed.z * 1000.0F;
      String xText = String.format(Locale.US, stringTable[98], Float.valueOf(x));
      String yText = String.format(Locale.US, stringTable[98], Float.valueOf(y));
      String zText = String.format(Locale.US, stringTable[98], Float.valueOf(z));
      String suffix = !CollectionUtils.isBlank(label) ? stringTable[43] + label : "";
      String result = stringTable[91] + xText + stringTable[125] + yText + stringTable[47] + zText + stringTable[21] + suffix;
      if (AppState.current() != null) {
         ExecutionState.report("");
      }

      return result;
   }

   public static String formatPlane(Matrix4 plane, Matrix matrix, Folder folder) {
      Matrix combined = MatrixUtil.compose(new Object[]{matrix, plane});
      Matrix full = MatrixUtil.multiply(new Matrix[]{folder.getTransform(false), combined});
      return RotationUtils.format(new Matrix4(full), true, false);
   }

   public static String formatMeters(double value) {
      double converted = AngleUtils.toDegrees(value);
      return String.format(Locale.US, stringTable[98], Double.valueOf(converted)) + stringTable[51];
   }

   public static String formatScaled(double value, Matrix matrix) {
      double scaled = (matrix != null ? matrix.getScale() : 1.0) * value * 1000.0;
      return String.format(Locale.US, stringTable[124], Double.valueOf(scaled)) + stringTable[59];
   }

   public static String unitSuffix(String value) {
      String upper = value.toUpperCase();
      if (upper.equals(stringTable[15])) {
         return stringTable[34];
      }

      if (upper.equals(stringTable[74])) {
         return stringTable[128];
      }

      if (upper.equals(stringTable[128])) {
         return stringTable[117];
      }

      return stringTable[34];
   }

   public static boolean writeAllSurfaces(Path directory, Map<String, List<CanvasItem>> groups) {
      for (Map.Entry<String, List<CanvasItem>> entry : groups.entrySet()) {
         if (!writeSurfaceFile(directory, entry.getKey(), entry.getValue())) {
            return false;
         }
      }

      return true;
   }

   public static boolean writeAllVolumes(Path directory, Map<String, List<CanvasItem>> groups) {
      for (Map.Entry<String, List<CanvasItem>> entry : groups.entrySet()) {
         if (!writeVolumeFile(directory, entry.getKey(), entry.getValue())) {
            return false;
         }
      }

      return true;
   }

   public static boolean copyFileToPath(File directory, Path source) {
      Path target = directory.toPath().resolve(stringTable[68]);
      if (!CollectionUtils.isMissing(source) && source.toFile().exists()) {
         if (!AppPaths.prepareDirectory(target, true)) {
            return false;
         }

         return Stitcher.run(source.toString(), directory.toString(), target.toString()) == 0;
      }

      Log.logger.error(stringTable[27] + String.valueOf(source));
      return false;
   }

   public static boolean writeSurfaceFile(Path directory, String name, List<CanvasItem> items) {
      if (items.isEmpty()) {
         return true;
      }

      CanvasItem first = items.get(0);
      if (!first.exportsSurface()) {
         return true;
      }

      File file = directory.resolve(surfaceFileType.fileName(name, true)).toFile();

      try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
         String prefix = SurfaceFormat.INSTANCE.linePrefix();
         String timestamp = DateUtil.timestamp();
         writer.write(prefix + stringTable[55] + timestamp + "\n");
         writer.write(SurfaceFormat.INSTANCE.linePrefix() + CollectionUtils.join("\t", first.getColumns()) + stringTable[9]);
         for (CanvasItem item : items) {
            item.writeSurface(writer);
         }
      } catch (IOException e) {
         Log.logger.error(stringTable[85] + Log.stackTrace(e));
         return false;
      }

      return true;
   }

   public static boolean writeVolumeFile(Path directory, String name, List<CanvasItem> items) {
      if (items.isEmpty()) {
         return true;
      }

      CanvasItem first = items.get(0);
      if (!first.exportsVolume()) {
         return true;
      }

      File file = directory.resolve(volumeFileType.fileName(name, true)).toFile();

      try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
         writer.write(VolumeFormat.INSTANCE.linePrefix() + VolumeFormat.INSTANCE.format(stringTable[122], DateUtil.timestamp()) + "\n");
         writer.write("\n");
         for (CanvasItem item : items) {
            item.writeVolume(writer);
         }
      } catch (IOException e) {
         Log.logger.error(stringTable[61] + Log.stackTrace(e));
         return false;
      }

      return true;
   }

   public static boolean writeBinaryFile(File file, CurveResource resource, Matrix matrix) {
      try (BinaryWriter writer = new BinaryWriter(file)) {
         List<CanvasItem> items = BoundResource.collectItems(resource);
         if (items != null) {
            for (CanvasItem item : items) {
               item.writeBinary(writer, matrix);
            }
         }

         return true;
      } catch (IOException e) {
         Log.logger.debug(Log.stackTrace(e));
         return false;
      }
   }

   public static boolean writeReportWithFlag(File file, CurveResource resource, Matrix matrix, boolean detailed) {
      return writeReportDetailed(file, resource, matrix, detailed);
   }

   public static boolean writeDisabled(File file, CurveResource resource, Matrix matrix) {
      return false;
   }
}

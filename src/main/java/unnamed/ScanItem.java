/*
 * Wraps a source BaseScan, copies its state in when built, and exposes it as an ordered list of
 * columns for display, import and export. getValue resolves a column through ColumnType, then
 * SurveyField, then the base class, falling back to an empty string. importValues walks a header
 * and one record, first mapping known names onto internal fields and the pixel, then storing each
 * value through its registered column. convert and exportTo move the scan through its states and
 * push results back with linkToSource, while isOutdated compares this item with the source after
 * each stored value.
 */
package unnamed;

import annotations.MaybeNull;
import annotations.NeverNull;

import geometry.Matrix4;
import geometry.PointLike;

import imaging.Resolution;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point2d;

import processing.ProcessingTask;

/**
 * A {@link BaseScan} that wraps a source scan and exposes its values as columns.
 */
public class ScanItem extends BaseScan {
	
	/**
	 * The wrapped scan: equals compares it by identity, and linkToSource and linkFromSource copy
	 * state between it and this item.
	 */
	@NeverNull
	final BaseScan source;
	/**
	 * Column order fixed by the constructor; columnStream streams this list as it stands.
	 */
	private List<Column> columns;
	/**
	 * Paired with pixel: a hand-picked location is kept only as a pixel, not applied as a
	 * location.
	 */
	private boolean handPicked = false;
	/** The pixel that was used to pick the position, if any. */
	private Point2d pixel;
	
	/** Decoded text table. */
	private static final String[] strings;
	
	static {
		// Filled in order, with index counting entries; each encoded part is preceded by a char
		// giving its length, and the first length is '\n', that is 10.
		String[] table = new String[58];
		int index = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\n';
		int position = -1;
		// mode -1 marks the first block, decoded with key 79; once it is used up, data switches to
		// the second block, key becomes 54 and mode 0, and when that block ends the table is
		// published to strings.
		outer: while (true) {
			int key = 79;
			position++;
			String part = data.substring(position, position + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int i = 0;
				do {
					int salt;
					switch (i % 7) {
					case 0:
						salt = 99;
						break;
					case 1:
						salt = 84;
						break;
					case 2:
						salt = 122;
						break;
					case 3:
						salt = 120;
						break;
					case 4:
						salt = 14;
						break;
					case 5:
						salt = 41;
						break;
					default:
						salt = 46;
						break;
					}
					// Each char is XORed with key ^ salt, where salt cycles through seven values
					// by position; for example i = 8 gives i % 7 = 1, salt 84, and with key 79 the
					// mask is 79 ^ 84 = 27.
					chars[i] = (char) (chars[i] ^ (key ^ salt));
					i++;
				} while (i < chars.length);
				String decoded = new String(chars).intern();
				switch (mode) {
				case 0:
					table[index++] = decoded;
					// Skips past the part just read; if data remains, the char there is the next
					// part's length.
					if ((position += partLength) < dataLength) {
						partLength = data.charAt(position);
						break;
					}
					strings = table;
					break outer;
				default:
					table[index++] = decoded;
					if ((position += partLength) < dataLength) {
						partLength = data.charAt(position);
						continue outer;
					}
					// switch to the second block of encoded text
					data = "";
					dataLength = "".length();
					partLength = '\n';
					position = -1;
					break;
				}
				// Reached while reading the second block, including right after the switch from
				// the first, so every later part is decoded with key 54.
				key = 54;
				position++;
				part = data.substring(position, position + partLength);
				mode = 0;
			}
		}
	}
	
	public ScanItem() {
		this(new BaseScan());
	}
	
	
	/**
	 * requireNonNull makes a null scan fail at once; column order is id, name, status, all
	 * ColumnType values, comment, then all SurveyField values.
	 */
	public ScanItem(@NeverNull BaseScan scan) {
		this.source = Objects.requireNonNull(scan);
		copyFrom(scan);
		columns = new ArrayList<>();
		columns.add(LocationColumns.LOC_ID);
		columns.add(ScanColumns.NAME);
		
		columns.add(LocationColumns.LOC_STATUS);
		
		columns.addAll(Arrays.asList(ColumnType.values()));
		columns.add(ScanColumns.COMMENT);
		
		columns.addAll(Arrays.asList(SurveyField.values()));
		
		validateLocation();
	}

	/**
	 * The delegated constructor gives this item a fresh BaseScan source; a file that fails
	 * validation is set as source, otherwise the item binds with no callback.
	 */
	public ScanItem(@NeverNull Path scan) {
		this();
		if(!validateFile(scan, false))
			setSource(scan);
		else
			bindTo(null);
		validateLocation();
	}

	
	@Override
	public boolean bindTo(Callback callback) {
		// State is copied from the source only when its binding succeeds, so a failed bind leaves
		// this item unchanged.
		if(source.bindTo(callback)) {
			copyFrom(source);
			return true;
		}
		
		return false;
	}

	@Override
	public boolean validateFile(@MaybeNull Path file, boolean checkDeep) {
		// Both the base check and the source's check must pass; the source is not asked when the
		// first fails.
		return super.validateFile(file, checkDeep)
				&& source.validateFile(file, checkDeep);
	}


	@Override
	public boolean equals(Object obj) {
		if(!super.equals(obj))
			return false;
		
		/* only check that both come from the same source scan,
		 * the rest is compared by super.equals */
		if(obj instanceof ScanItem that)
			return this.source == that.source;
		
		return false;
	}

	/** Must be overriden to synchronize with equals */
	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), source);
	}


	public boolean linkToSource() {
		// Pushes this item's state into the source, the reverse of linkFromSource; both always
		// report true.
		this.source.copyFrom(this);
		return true;
	}


	public boolean linkFromSource() {
		copyFrom(source);
		return true;
	}
	
	
	@Override
	public Object getValue(Column column) {
		
		// Lookup order matters: a ColumnType reading wins over a SurveyField reading, which wins
		// over the base class value.
		Object value = null;
		
		ColumnType type = column.as(ColumnType.class);
		
		if(type != null)
			value = readColumn(type);
		
		if(value == null) {
			SurveyField surveyField = column.as(SurveyField.class);
			if(surveyField != null) 
				value = readSurveyField(surveyField);
		}
		
		if(value == null) 
			value = super.getValue(column);
		
		// Callers never receive null; an unknown or empty column reads as "".
		if(value == null)
			value = "";
		
		return value;
	}


	private Object readColumn(ColumnType field) {
		switch(field) {
		// Orientation is tested before derivation, so an oriented scan that is also derived
		// reports the oriented label.
		case TYPE: 			return isOriented() ? strings[55] : isDerived() ? strings[14] : strings[26];
		case PATH:
		case FILENAME:
		case EXTENSION: 	
			// An unconverted scan reports its original file and any other state its converted
			// file; PATH returns the parent Path object, FILENAME a string without extension,
			// EXTENSION the file type as a string.
			Path path = getState() == ScanState.UNCONVERTED ? getOriginalPath() : getConvertedPath();
			
			if(path != null)
				return field == ColumnType.PATH ? path.getParent()
						: field == ColumnType.FILENAME ? FileNames.stripExtension(path.getFileName()).toString()
								: field == ColumnType.EXTENSION ? FileType.of(path).toString()
										: null;
				
			return null;
			
		case LEVEL: 		
			return getLevel().getLabel();
		
		case X:
		case Y:
		case Z:
			// X, Y and Z are the translation column of the transform matrix: m03, m13 and m23.
			Matrix4 matrix = Transforms.toMatrix(getTransform());
			return field == ColumnType.X ? matrix.m03 
					: field == ColumnType.Y ? matrix.m13
							: field == ColumnType.Z ? Double.valueOf(matrix.m23) 
									: null;
			
		// A scan that is not oriented reports a north angle of 0 rather than converting its stored
		// angle.
		case NORTH_ANGLE: 	return isOriented() ? AngleConversions.toDegrees(getNorthAngle()) : 0;
		case LINKED_LOCATOR: {
			var source = getLinkedLocator();
			return source == null ? null : source.getLocatorId();
		}
		case COLOR: {
			Color color = getColor();
			return String.format(strings[7], color.getRed(), color.getGreen(), color.getBlue());
		}
		case HANDPICKED:	return String.format(strings[24], Boolean.valueOf(handPicked));
		case PIXEL_X: 
			// Coordinates are rounded to whole pixels, so 12.5 reads as 13; with no pixel the cell
			// is "".
			return pixel != null ? Long.valueOf(Math.round(pixel.x)) : "";
		case PIXEL_Y:
			return pixel != null ? Long.valueOf(Math.round(pixel.y)) : "";
		default:
			return null;
		}
	}


	private Object readSurveyField(SurveyField field) {
		switch(field) {
		case SURVEY_NAME:		return getField(strings[56]);
		case EDF_PALIER: 		return getField(strings[42]);
		case EDF_CNPE: 			return getField(strings[5]);
		case EDF_TRANCHE: 		return getField(strings[46]);
		case EDF_BATIMENT: 		return getField(strings[28]);
		case EDF_PLANCHER: 		return getField(strings[57]);
		case EDF_LOCAL: 		return getField(strings[33]);
		case EDF_INDEX:			return getField(strings[6]);
		case EDF_NIVEAU: 		return getField(strings[17]);
		case EDF_DED: 			return getField(strings[31]);
		case EDF_DATESCAN: 		return getField(strings[27]);
		case SCANNER_MODEL: 	return getField(strings[39]);
		case PRODUCER_NAME: 	return getField(strings[3]);
			
		default:
			return null;
		}
	}


	@Override
	public Stream<Column> columnStream() {
		return columns.stream();
	}

	public void importValues(
			List<String> header, 
			ValueProvider data,  
			int recordNumber) {
		

		// Header index i matches field i of record recordNumber in data.
		for(int i = 0; i < header.size(); i++) {
			String name = header.get(i);
			String value = data.get(recordNumber, i);
			//map imported names onto internal fields first
			mapImportedValue(name, value);
			// The name is registered before lookup, so find can return a column created from this
			// import; when it still returns null an error names the column and the scan, and the
			// value is skipped.
			Column.register(this, name, value);

			Column importColumn = Column.find(name, this);
			
			if(importColumn == null) {
				AppLog.LOG.error(strings[15]
						+ name + strings[41]
						+ getName());
			}else 
				storeValue(importColumn, value, false);
		}
	}

	/**
	 * @param name
	 * @param value
	 */
	private void mapImportedValue(String name, String value) {

		// Empty values are skipped here so they leave existing fields untouched; they still reach
		// storeValue below.
		if ("".equals(value)) return;

		if(name.equals(strings[0])) {
			setHandPicked(Boolean.parseBoolean(value));
		} else if(name.equals(strings[32])) {
			setColor(Color.decode(value));
		} else if(name.equals(strings[1])) {
			// The angle is ignored for unoriented scans; a comma is read as a decimal point, so
			// "12,5" becomes 12.5 degrees.
			if(!isOriented()) return;
			setNorthAngle(AngleConversions.fromDegrees(Double.parseDouble(value.replace(',', '.'))),
					true);
		} else if(name.equals(strings[23])) {
			setField(strings[28], value, false);
		} else if(name.equals(strings[4])) {
			setField(strings[5], value, false);
		} else if(name.equals(strings[12])) {
			setField(strings[31], value, false);
		} else if(name.equals(strings[43])) {
			setField(strings[6], value, false);
		} else if(name.equals(strings[16])) {
			setField(strings[33], value, false);
		} else if(name.equals(strings[25])) {
			setField(strings[17], value, false);
		} else if(name.equals(strings[18])) {
			setField(strings[42], value, false);
		} else if(name.equals(strings[49])) {
			setField(strings[57], value, false);
		} else if(name.equals(strings[51])) {
			setField(strings[46], value, false);
		} else if(name.equals(strings[45])) {
			// The date is stored as given and also reformatted into a second field.
			setField(strings[27], value, false);
			//also store the reformatted date
			setField(strings[50], 
					DateUtil.reformat(
						value,
						strings[53],
						strings[34]), 
					false);
		} else if(name.equals(strings[54])) {
			setField(strings[48], value, false);
		} else if(name.equals(strings[11])) {
			setField(strings[13], value, false);
		} else if(name.equals(strings[52])) {
			setField(strings[19], value, false);
		} else if(name.equals(strings[30])) {
			// Each pixel coordinate is set alone, keeping the other or 0: importing x = 40 with no
			// pixel gives (40, 0), then y = 25 gives (40, 25).
			setPixel(
					Double.parseDouble(value), 
					pixel == null ? 0 : pixel.y);
		} else if(name.equals(strings[47])) {
			setPixel(
					pixel == null ? 0 : pixel.x,
					Double.parseDouble(value));
		}
	}

	
	/**
	 * Always clears the pixel, so an imported hand-picked flag read after the pixel columns
	 * discards the imported pixel.
	 */
	public void setHandPicked(boolean handPicked) {
		this.handPicked = handPicked;
		this.pixel = null;
	}

	private void setPixel(double x, double y) {
		this.pixel = new Point2d(x, y);
	}
	
	public void setStatus(ScanState status) {
		this.status = status;
	}
	

	
	public static ScanItem open(String path) {
		return create(path, 0);
	}

	
	public static ScanItem create(String path, int level) {
		// Status is set to UNCONVERTED last, after defaults are applied to the new item.
		ScanItem scan = new ScanItem(new BaseScan(path));
		
		scan.setImageType(ImageType.UHD);
		scan.setTargetFormat(TargetFormat.UHD);
		scan.setLevelIndex(level);
		scan.applyDefaults();
		scan.setStatus(ScanState.UNCONVERTED);
		return scan;
	}

	
	public boolean exportTo(
			Log2 logger,
			Path patch) {
		// A scan in PATCH state counts as already exported.
		if(isInState(ScanState.PATCH))
			return true;
		
		boolean isFullExport = ExportRules.isFullExport(this);
		
		if(isFullExport) {
			String msg = String.format(strings[40], this);
			AppLog.LOG.warn(msg);
			logger.warn(msg);
		}
		
		Path published = getPublishedPath();
		// Exports only when a published path exists and differs from the target; otherwise returns
		// false.
		if(!PathChecks.isEmpty(published) 
				&& !patch.equals(published)) {
			AppLog.LOG.info(strings[20] + published + strings[2] + patch);
			// Kept so the item can be relocated back if copying or moving fails.
			Path source = getConvertedPath();
			if(!relocate(patch))
				return false;
			boolean success = false;
			//full exports and scans not in LOC_RAW are copied, the others are moved
			if(isFullExport ||
					!isInState(ScanState.LOC_RAW)) {
				if(AppPaths.copy(
						published.toFile(), 
						patch.toFile(), 
						true))
					success = true;
			} else if(AppPaths.move(published.toFile(), 
					patch.toFile(), true))
				success = true;

			// Rolls the location back to the previous converted path and reports failure.
			if(!success) {
				relocate(source);
				return success;
			}

			// The exported file is the target folder plus the converted file's name; it is cleaned
			// up when the converted check passes but it is not the current converted path.
			Path exported = patch.resolve(source.getFileName());
			AppPaths.prepare(exported.toFile(), true);
			if(checkConverted(true) && !exported.equals(getConvertedPath()))
				AppPaths.cleanUp(exported);

			releaseFiles(null, getContainer(), null);
			
			setStatus(ScanState.PUBLISHED);
			
			setDirty(false);

			return success;
		}
		
		return false;
	}

	public boolean convert(Converter converter, 
			Context context) {
		
		// Published, analysed, raw-located and imported scans are treated as already converted.
		if(isInState(ScanState.PUBLISHED, 
				ScanState.DE, 
				ScanState.LOC_RAW)
				|| isImported())
			return true;
		
		if(!isInState(ScanState.UNCONVERTED)) {
			context.getLog().error(strings[9]
					+ this + strings[29]);
			return false;
		}
		
		if (converter == null) {
			context.getLog().error(strings[10]
					+ this + strings[44]);
			return false;
		}
		
		// UHD and PANO scans go through ScanConversion, POI scans through runAnalysis; any other
		// type fails.
		switch(getImageType()) {
		case UHD:
		case PANO:
			if(!ScanConversion.run(this, converter, context))
				return false;
			break;
		case POI:
			if(!runAnalysis(context))
				return false;
			break;
		default:
			return false;
		}
		
		// The item stays dirty if the container fails to synchronize, since the method then
		// returns false before clearing it.
		setDirty(true);

		if(!linkToSource())
			return false;

		if(getContainer().synchronize(context.getLog())) {
			lastConversion = null;
			bindTo(null);
			setDirty(false);

			refreshState();
			return true;
		}

		return false;
	}

	
	private boolean runAnalysis(Context context) {
		Log2 logger = context.getLog();
		logger.report(strings[36], new Label(strings[8]+getName()+strings[38]));
		
		// The analysis runs as a POI task at 8K using this scan's container, settings and name.
		ProcessingTask analysis = ProcessingTask.create(
				getContainer(),
				getSettings(),
				ImageType.POI,
				Resolution._8K,
				getName(),
				false,
				true);
		
		analysis
		.withQuality(getQuality())
		.withFormat(getFormat().toString())
		.setActive(true);
		
		boolean b = analysis
				.execute(new ScanResult(
						null, 
						null, 
						null, 
						ResultStatus.SUCCESS),
						null, 
						context.getLog(), 
						false);
		// Output is adopted even when execution fails; only success moves the scan to DE.
		adoptOutput(analysis.getOutput());

		if(b) {
			context.getLog().report(strings[21], 
					new Label(strings[22]
							+ getName() + strings[35]));
			setStatus(ScanState.DE);
		}else
			context.getLog().reportFailure(new Label(strings[37]));
		
		return b;
	}


	public static ScanItem createEmpty() {
		ScanItem item = new ScanItem();
		item.setReusable(false);
		return item;
	}


	@Override
	public boolean isHandPicked() {
		return handPicked;
	}


	public Point2d getPixel() {
		return pixel;
	}
	
	@Override
	public boolean applyLocation(@MaybeNull PointLike location) {
		// Never treats the location as hand-picked, so it always marks the item dirty and applies
		// the location.
		return updateLocation(location, false);
	}
	
	@Override
	public boolean updateLocation(@MaybeNull PointLike location, boolean handPicked) {
		// A PickedPixel is stored only as the pixel and returns without applying a location or
		// marking dirty; any other location clears the pixel first.
		if(handPicked) {
			setHandPicked(location instanceof PickedPixel);
			if(isHandPicked()) {
				setPixel(location.getX(), location.getY());
				return true;// a picked pixel is only kept as pixel
			}else
				pixel = null;	
		}
				
		setDirty(true);
		
		return super.applyLocation(location);
	}
	
	@Override
	public boolean storeValue(Column column, 
			Object value,
			boolean allowFail) {
		// The base result is ignored; the return value says whether the item now differs from its
		// source.
		super.storeValue(column, value, allowFail);
		return isOutdated();
	}


	@Override
	public boolean isOutdated() {
		// Recomputes and caches outdated, true when there is no source or this item no longer
		// matches it.
		outdated = source == null ? true : !matches(source);
		return outdated;
	}

}

package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import render.Target;

import measure.Locatable;
import measure.Matrix;

import processing.Session;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point2d;

public class ScanPoint extends DbRecord
{
	@NotNull
	final DbRecord wrapped;
	private List<LinkTarget> attributes;
	private boolean handPicked = false;
	private Point2d pixelPosition; // position of the point in the 2D plan, kept only while it is hand-picked

	/** Table of encoded string resources, decoded once when the class loads. */
	private static final String[] STRINGS;

	static
	{
		String[] table = new String[58];
		int count = decodeStrings("", '\u0004', 77, table, 0);
		decodeStrings("", '\u0012', 88, table, count);
		STRINGS = table;
	}

	/**
	 * Decodes a run of length-prefixed chunks into the table.
	 *
	 * @return the number of table entries filled so far.
	 */
	private static int decodeStrings(String data, int firstLength, int key, String[] table, int count)
	{
		int[] mask = { 21, 57, 30, 100, 76, 29, 115 };
		int chunkLength = firstLength;
		int pos = 0;
		while (true)
		{
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			}
			while (j < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= data.length())
			{
				return count;
			}
			// the length of the next chunk precedes it
			chunkLength = data.charAt(pos);
			pos++;
		}
	}

	public ScanPoint()
	{
		this(new DbRecord());
	}

	public ScanPoint(@NotNull DbRecord rawCloud)
	{
		this.wrapped = Objects.requireNonNull(rawCloud);
		setDelegate(rawCloud);
		attributes = new ArrayList<>();
		attributes.add(LocationField.LOC_ID);
		attributes.add(RecordField.NAME);
		attributes.add(LocationField.LOC_STATUS);
		attributes.addAll(Arrays.asList(AttributeKey.values()));
		attributes.add(RecordField.COMMENT);
		attributes.addAll(Arrays.asList(SurveyKey.values()));
		initDefaults();
	}

	public ScanPoint(@NotNull Path location)
	{
		this();
		int[] flags = ItemConfig.getFlags();

		if (!open(location, false))
		{
			load(location);
			if (flags != null)
			{
				read(null);
			}
		}
		else
		{
			read(null);
		}

		initDefaults();
	}

	@Override
	public boolean read(ReadOptions options)
	{
		if (wrapped.read(options))
		{
			setDelegate(wrapped);
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean open(@Nullable final Path location, boolean readOnly)
	{
		return super.open(location, readOnly) && wrapped.open(location, readOnly);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}
		if (obj instanceof ScanPoint)
		{
			ScanPoint sp = (ScanPoint) obj;
			return wrapped == sp.wrapped;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(super.hashCode(), wrapped);
	}

	public boolean linkToDelegate()
	{
		wrapped.setDelegate(this);
		return true;
	}

	public boolean linkDelegate()
	{
		setDelegate(wrapped);
		return true;
	}

	/** Resolves attribute and survey keys before falling back to the record's own values. */
	@Override
	public Object getValue(LinkTarget linkTarget)
	{
		Object obj = null;
		AttributeKey attributeKey = linkTarget.get(AttributeKey.class);
		if (attributeKey != null)
		{
			obj = attributeValue(attributeKey);
		}
		if (obj == null)
		{
			SurveyKey surveyKey = linkTarget.get(SurveyKey.class);
			if (surveyKey != null)
			{
				obj = surveyValue(surveyKey);
			}
		}
		if (obj == null)
		{
			obj = super.getValue(linkTarget);
		}
		if (obj == null)
		{
			obj = "";
		}
		return obj;
	}

	private Object attributeValue(AttributeKey key)
	{
		Object ret;
		switch (key)
		{
			case TYPE:
				ret = isLocated() ? STRINGS[21] : isSpherical() ? STRINGS[54] : STRINGS[22];
				break;

			case PATH:
			case FILENAME:
			case EXTENSION:
				Path path = getScanState() == ScanState.UNCONVERTED ? getOriginalPath() : getPublishedPath();
				if (path != null)
				{
					ret = key == AttributeKey.PATH ? path.getParent() : key == AttributeKey.FILENAME ? FileNames.normalize(path.getFileName()).toString() : key == AttributeKey.EXTENSION ? Extensions.extensionOf(path).toString() : null;
				}
				else
				{
					ret = null;
				}
				break;

			case LEVEL:
				ret = getScanLevel().levelValue();
				break;

			case X:
			case Y:
			case Z:
				Matrix matrix = Matrices.matrixOf(getCoordinates());
				ret = key == AttributeKey.X ? matrix.m03 : key == AttributeKey.Y ? matrix.m13 : key == AttributeKey.Z ? matrix.m23 : null;
				break;

			case NORTH_ANGLE:
				ret = isLocated() ? AngleUtil.parseAngle(getNorthAngle()).doubleValue() : 0.0d;
				break;

			case LINKED_LOCATOR:
				DbRecord locator = getLinkedLocator();
				ret = locator == null ? null : locator.getIndex();
				break;

			case COLOR:
				Color color = getColor();
				ret = String.format(STRINGS[46], color.getRed(), color.getGreen(), color.getBlue());
				break;

			case HANDPICKED:
				ret = String.format(STRINGS[42], handPicked);
				break;

			case PIXEL_X:
				ret = pixelPosition != null ? Math.round(pixelPosition.x) : "";
				break;

			case PIXEL_Y:
				ret = pixelPosition != null ? Math.round(pixelPosition.y) : "";
				break;

			default:
				ret = null;
		}

		return ret;
	}

	private Object surveyValue(SurveyKey key)
	{
		switch (key)
		{
			case SURVEY_NAME:
				return getAttribute(STRINGS[17]);

			case EDF_PALIER:
				return getAttribute(STRINGS[10]);

			case EDF_CNPE:
				return getAttribute(STRINGS[19]);

			case EDF_TRANCHE:
				return getAttribute(STRINGS[8]);

			case EDF_BATIMENT:
				return getAttribute(STRINGS[51]);

			case EDF_PLANCHER:
				return getAttribute(STRINGS[30]);

			case EDF_LOCAL:
				return getAttribute(STRINGS[44]);

			case EDF_INDEX:
				return getAttribute(STRINGS[3]);

			case EDF_NIVEAU:
				return getAttribute(STRINGS[32]);

			case EDF_DED:
				return getAttribute(STRINGS[40]);

			case EDF_DATESCAN:
				return getAttribute(STRINGS[26]);

			case SCANNER_MODEL:
				return getAttribute(STRINGS[47]);

			case PRODUCER_NAME:
				return getAttribute(STRINGS[41]);

			default:
				return null;
		}
	}

	@Override
	public Stream<LinkTarget> streamAttributes()
	{
		return attributes.stream();
	}

	/**
	 * Load attributes from values and associate them to this ScanPoint.
	 *
	 * @param attributes list of attribute names.
	 * @param table      the table holding the values.
	 * @param lineIndex  the row of the table to read.
	 */
	public void loadAttributes(List<String> attributes, ValueTable table, int lineIndex)
	{
		int[] flags = ItemConfig.getFlags();
		for (int j = 0; (flags != null && j == 0) || j < attributes.size(); j++)
		{
			String key = attributes.get(j);
			String value = table.valueAt(lineIndex, j);
			applyAttribute(key, value);

			LinkTarget.link(this, key, value);
			LinkTarget linkTarget = LinkTarget.resolve(key, this);
			if (linkTarget == null)
			{
				AppLog.logger.error(STRINGS[45] + key + STRINGS[4] + getLabel());
				if (flags != null)
				{
					setValue(linkTarget, value, false);
				}
			}
			else
			{
				setValue(linkTarget, value, false);
			}
		}
	}

	private void applyAttribute(String key, String value)
	{
		int[] flags = ItemConfig.getFlags();

		if (value == "")
		{
			return;
		}

		// each key enters the chain of steps below at its own step
		int step;
		if (key.equals(STRINGS[2]))
		{
			step = 0;
		}
		else if (key.equals(STRINGS[37]))
		{
			setPixelPosition(Double.parseDouble(value), pixelPosition != null ? pixelPosition.y : 0.0);
			return;
		}
		else if (key.equals(STRINGS[15]))
		{
			setPixelPosition(pixelPosition != null ? pixelPosition.x : 0.0, Double.parseDouble(value));
			return;
		}
		else if (key.equals(STRINGS[33]))
		{
			step = 1;
		}
		else if (key.equals(STRINGS[25]))
		{
			step = 2;
		}
		else if (key.equals(STRINGS[38]))
		{
			step = 3;
		}
		else if (key.equals(STRINGS[53]))
		{
			step = 4;
		}
		else if (key.equals(STRINGS[14]))
		{
			step = 5;
		}
		else if (key.equals(STRINGS[18]))
		{
			step = 6;
		}
		else if (key.equals(STRINGS[49]))
		{
			step = 7;
		}
		else if (key.equals(STRINGS[5]))
		{
			step = 8;
		}
		else if (key.equals(STRINGS[29]))
		{
			step = 9;
		}
		else if (key.equals(STRINGS[43]))
		{
			step = 10;
		}
		else if (key.equals(STRINGS[48]))
		{
			step = 11;
		}
		else if (key.equals(STRINGS[7]))
		{
			step = 12;
		}
		else if (key.equals(STRINGS[16]))
		{
			step = 13;
		}
		else if (key.equals(STRINGS[6]))
		{
			step = 14;
		}
		else if (key.equals(STRINGS[13]))
		{
			setAttribute(STRINGS[1], value, false);
			return;
		}
		else
		{
			return;
		}

		switch (step)
		{
			case 0:
				setHandPicked(Boolean.parseBoolean(value));
				if (flags == null) {
					return;
				}
			case 1:
				setColor(Color.decode(value));
				if (flags == null) {
					return;
				}
			case 2:
				if (!isLocated())
				{
					return;
				}
				setNorthAngle(AngleUtil.normalize(Double.parseDouble(value.replace(',', '.'))).doubleValue(), true);
				if (flags == null) {
					return;
				}
			case 3:
				setAttribute(STRINGS[51], value, false);
				if (flags == null) {
					return;
				}
			case 4:
				setAttribute(STRINGS[19], value, false);
				if (flags == null) {
					return;
				}
			case 5:
				setAttribute(STRINGS[40], value, false);
				if (flags == null) {
					return;
				}
			case 6:
				setAttribute(STRINGS[3], value, false);
				if (flags == null) {
					return;
				}
			case 7:
				setAttribute(STRINGS[44], value, false);
				if (flags == null) {
					return;
				}
			case 8:
				setAttribute(STRINGS[32], value, false);
				if (flags == null) {
					return;
				}
			case 9:
				setAttribute(STRINGS[10], value, false);
				if (flags == null) {
					return;
				}
			case 10:
				setAttribute(STRINGS[30], value, false);
				if (flags == null) {
					return;
				}
			case 11:
				setAttribute(STRINGS[8], value, false);
				if (flags == null) {
					return;
				}
			case 12:
				setAttribute(STRINGS[26], value, false);
				setAttribute(STRINGS[50], DateUtil.reformatDate(value, STRINGS[52], STRINGS[31]), false);
				if (flags == null) {
					return;
				}
			case 13:
				setAttribute(STRINGS[23], value, false);
				if (flags == null) {
					return;
				}
			default:
				setAttribute(STRINGS[39], value, false);
				if (flags == null) {
					return;
				}
				setAttribute(STRINGS[1], value, false);
		}
	}

	public void setHandPicked(boolean handPicked)
	{
		this.handPicked = handPicked;
		pixelPosition = null;
	}

	private void setPixelPosition(double x, double y)
	{
		pixelPosition = new Point2d(x, y);
	}

	public void setStatus(ScanState status)
	{
		this.scanState = status;
	}

	/**
	 * This method creates a ScanPoint from the specified name.
	 *
	 * @param name the name of the new record.
	 * @return a new ScanPoint instance.
	 */
	public static ScanPoint fromString(String name)
	{
		return create(name, 0);
	}

	/**
	 * Create a ScanPoint from the specified name and given an ID number.
	 *
	 * @param name the name of the new record.
	 * @param id the ID number to use.
	 * @return a new ScanPoint instance.
	 */
	public static ScanPoint create(String name, int id)
	{
		ScanPoint scanPoint = new ScanPoint(new DbRecord(name));
		scanPoint.setSettings(ScanFormat.UHD);
		scanPoint.setQuality(Quality.UHD);
		scanPoint.setId(id);
		scanPoint.prepare();
		scanPoint.setStatus(ScanState.UNCONVERTED);
		return scanPoint;
	}

	/**
	 * Moves the files of this ScanPoint to the given directory.
	 *
	 * @param progress  The progress listener for this relocation job.
	 * @param directory The directory to which we move this ScanPoint.
	 *
	 * @return {@code true} if everything went well.
	 */
	public boolean relocate(ProgressListener3 progress, Path directory)
	{
		int[] flags = ItemConfig.getFlags();
		if (hasStatus(new ScanState[] { ScanState.PATCH }))
		{
			return true;
		}

		boolean used = Deliverables.isUsed(this);
		if (used)
		{
			String message = String.format(STRINGS[27], this);
			AppLog.logger.warn(message);
			progress.report(message);
		}

		// Get current directory
		Path path = getPath();
		if (PathUtil.isEmpty(path) || directory.equals(path))
		{
			return false;
		}

		AppLog.logger.info(STRINGS[9] + path + STRINGS[34] + directory);
		Path oldPublishedLocation = getPublishedPath();
		if (!moveTo(directory))
		{
			return false;
		}

		// Files in use, or not in the LOC_RAW state, are copied; the others are moved
		boolean status = false;
		if (used || !hasStatus(new ScanState[] { ScanState.LOC_RAW }))
		{
			if (Files2.copy(path.toFile(), directory.toFile(), true))
			{
				status = true;
				if (flags != null)
				{
					Files2.move(path.toFile(), directory.toFile(), true);
				}
			}
		}
		else if (Files2.move(path.toFile(), directory.toFile(), true))
		{
			status = true;
		}

		if (!status)
		{
			// Go back to the previous location
			moveTo(oldPublishedLocation);
			if (flags == null)
			{
				return status;
			}
		}

		Path archiveLocation = directory.resolve(oldPublishedLocation.getFileName());
		Files2.delete(archiveLocation.toFile(), true);

		if (isAttached(true) && !archiveLocation.equals(getPublishedPath()))
		{
			Files2.removeTree(archiveLocation);
		}

		assign(null, getProject(), null);
		setStatus(ScanState.PUBLISHED);
		setChanged(false);

		return status;
	}

	/**
	 * Publishes this ScanPoint to the given destination, reporting to the progress listener of the view state.
	 *
	 * @param folder    the destination to publish to.
	 * @param viewState the user interface state.
	 * @return {@code true} if the ScanPoint is published.
	 */
	public boolean publish(Destination folder, ViewState viewState)
	{
		if (hasStatus(new ScanState[] { ScanState.PUBLISHED, ScanState.DE, ScanState.LOC_RAW }) || isDelivered())
		{
			return true;
		}
		else if (!hasStatus(new ScanState[] { ScanState.UNCONVERTED }))
		{
			viewState.getListener().log(STRINGS[55] + this + STRINGS[36]);
			return false;
		}
		else if (folder == null)
		{
			viewState.getListener().log(STRINGS[11] + this + STRINGS[12]);
			return false;
		}
		switch (getSettings())
		{
			case PANO:
			case UHD:
				if (!Transfers.transfer(this, folder, viewState))
				{
					return false;
				}
				break;

			case POI:
				if (!createDeliverable(viewState))
				{
					return false;
				}
				break;

			default:
				return false;
		}

		setChanged(true);
		if (!linkToDelegate())
		{
			return false;
		}

		if (!getProject().validate(viewState.getListener()))
		{
			return false;
		}

		pendingDeliverable = null;
		read(null);
		setChanged(false);
		clearPending();
		return true;
	}

	/**
	 * This method notifies the observer of the progress of the deliverable
	 * creation. Feedback is passed directly to the progress listener.
	 *
	 * @param viewState The state of the user interface, providing the progress listener.
	 */
	private boolean createDeliverable(ViewState viewState)
	{
		viewState.getListener().logs(STRINGS[28], new Message(STRINGS[20] + getLabel() + STRINGS[35]));
		Session session = Session.open(getProject(), getSourceDir(), ScanFormat.POI, Target._8K, getLabel(), false, true);
		int[] flags = ItemConfig.getFlags();

		session.withInput(getOutput()).withOutput(getFolder().toString()).withFlag(true);

		boolean completed = session.run(new RenderResult(null, null, null, ResultStatus.SUCCESS), null, viewState.getListener(), false);
		setResult(session.getResult());
		if (completed)
		{
			viewState.getListener().logs(STRINGS[57], new Message(STRINGS[0] + getLabel() + STRINGS[56]));
			setStatus(ScanState.DE);
			if (flags == null) {
				return completed;
			}
		}
		viewState.getListener().logMessage(new Message(STRINGS[24]));
		return completed;
	}

	public static ScanPoint createInactive()
	{
		ScanPoint sp = new ScanPoint();
		sp.setActive(false);
		return sp;
	}

	@Override
	public boolean isHandPicked()
	{
		return handPicked;
	}

	public Point2d getPixelPosition()
	{
		return pixelPosition;
	}

	@Override
	public boolean setLocation(@Nullable Locatable locatable)
	{
		return setLocation(locatable, false);
	}

	/**
	 * Places this point where a picture of it was taken, as a measurement file gives it.
	 *
	 * @param location the place, in the program's axes.
	 * @return {@code true} if the point took the place.
	 */
	public boolean createDeliverable(Locatable location)
	{
		return setLocation(location, false);
	}

	@Override
	public boolean setLocation(@Nullable Locatable locatable, boolean autoLink)
	{
		if (autoLink)
		{
			setHandPicked(locatable instanceof SphericalPoint);
			if (isHandPicked())
			{
				setPixelPosition(locatable.getX(), locatable.getY());
				return true;
			}
			else
			{
				pixelPosition = null;
			}
		}
		setChanged(true);
		return super.setLocation(locatable);
	}

	@Override
	public boolean setValue(LinkTarget linkTarget, Object value, boolean notify)
	{
		super.setValue(linkTarget, value, notify);
		return refreshStale();
	}

	@Override
	public boolean refreshStale()
	{
		if (wrapped == null)
		{
			stale = true;
		}
		else
		{
			stale = !isOutdated(wrapped);
		}
		return stale;
	}

	/** @return the part of the scan's data a viewer shows as selected: the node named after the scan, at its pose */
	public NodeSelection getNodeSelection()
	{
		return new NodeSelection(getLabel(), getCoordinates());
	}

	/** Gives a setting of the scan dialog's settings panel (style, colour or range) to the scan. */
	public void applySetting(ScanSetting setting)
	{
		setting.applyTo(this);
	}

	/** @return whether the scan has a pose of its own (else viewers show it with the default transform) */
	public boolean isTransformed()
	{
		return isLocated();
	}

	/** @return the scan's data in the scene: a resource of its published (else original) file, with the scan as its node */
	public BoundResource getDataset()
	{
		BoundResource dataset = new BoundResource(getLabel(), getOutput());
		dataset.addCamera(new Camera2(getLabel()));
		return dataset;
	}

	/** The file type of a scan's picture, as a new scan is stored under its name. */
	public static final FileTypes EXTENSION = new FileTypes("jpg");
}

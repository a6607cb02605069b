/*
 * Builds Swing form rows, formats times and dates, writes text lines to a stream, and computes
 * planar pivot transforms. The form builders place each component with a layout constraint
 * assembled from the static string table plus a row index, and the copy methods move values
 * between a CheckboxRow and an Axis. The static initializer fills that table before any method
 * runs, and the mutable cachedStrings array changes the results of writeSortedMap,
 * computeTransform and computeProjectedTransform when it is null.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Node2;
import geometry.Normal3f;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DecimalFormatter {

	/**
	 * Multiplies by 1000, casts to int to drop the fraction toward zero, then divides as float:
	 * 2.34567 gives 2345.67, then 2345, then 2.345, and -1.2349 gives -1.234. Magnitudes beyond
	 * the int range clamp to Integer.MAX_VALUE or MIN_VALUE before the division.
	 */
	public static float truncateToThousandths(double value)
	{
		return ((int)(value * 1000)) / 1000f;
	}
	
	public static FieldRow addPointFields(JPanel parent, String defaultLabel, String label, Matrix4 matrix, AtomicInteger gridyRef)
	{
		// Same as the full overload with difference labels turned on.
		return addPointFields(parent, defaultLabel, label, matrix, gridyRef, true);
	}
	
	/**
	 * Puts three fields for the matrix translation column (m03, m13, m23) on row gridyRef. When
	 * addDifFields is set and matrix is non-null, it also puts a difference label under each field
	 * on row gridyRef+1. A null matrix gives empty fields and no labels.
	 */
	public static FieldRow addPointFields(JPanel parent, String defaultLabel, String label, Matrix4 matrix, AtomicInteger gridyRef, boolean addDifFields)
	{
		FieldRow properties = new FieldRow();
		
		properties.titleLabel = new JLabel(defaultLabel+"");
		properties.label=label;
		properties.addDifFields=addDifFields;
		parent.add(properties.titleLabel, strings[4] + gridyRef.get() + strings[7]);
		
		properties.transform = matrix;
		properties.xField = new JTextField();
		properties.xField.setColumns(10);
		// The field shows the truncated value, not a rounded one.
		properties.xField.setText( matrix != null ? "" + truncateToThousandths(matrix.m03) : "");
		parent.add(properties.xField, strings[30] + gridyRef.get() + strings[21]);
		if(addDifFields && matrix != null) {
			// Parses the truncated text back, so the difference is only what truncation removed:
			// m03 = 1.23456 shows 1.234, the difference is about -0.00056, and that truncates to
			// 0.0.
			float fieldValue = Float.parseFloat(properties.xField.getText());
			properties.xDifLabel = new JLabel();
			// A table entry is put before the number only when the difference is zero or more,
			// because negative values already carry a minus sign.
			properties.xDifLabel.setText( label + strings[18] + (fieldValue - matrix.m03 >= 0 ? strings[15] : "") + truncateToThousandths(fieldValue-matrix.m03) +"");
			parent.add(properties.xDifLabel, strings[30] + (gridyRef.get()+1) + strings[7]);
		}
		
		properties.yField = new JTextField();
		properties.yField.setColumns(10);
		properties.yField.setText( matrix != null ? "" + truncateToThousandths(matrix.m13) : "");
		parent.add(properties.yField, strings[5] + gridyRef.get() + strings[7]);
		
		if(addDifFields && matrix != null) {
			float fieldValue = Float.parseFloat(properties.yField.getText());
			properties.yDifLabel = new JLabel();
			properties.yDifLabel.setText( label + strings[34] + (fieldValue - matrix.m13 >= 0 ? strings[0] : "") + truncateToThousandths(fieldValue-matrix.m13) +"");
			parent.add(properties.yDifLabel, strings[5] + (gridyRef.get()+1) + strings[7]);
		}
		
		properties.zField = new JTextField();
		properties.zField.setColumns(10);
		properties.zField.setText( matrix != null ? "" + truncateToThousandths(matrix.m23) : "");
		parent.add(properties.zField, strings[33] + gridyRef.get() + strings[7]);
		
		if(addDifFields && matrix != null) {
			float fieldValue = Float.parseFloat(properties.zField.getText());
			properties.zDifLabel = new JLabel();
			properties.zDifLabel.setText( label + strings[27] + (fieldValue - matrix.m23 >= 0 ? strings[0] : "") + truncateToThousandths(fieldValue-matrix.m23) +"");
			parent.add(properties.zDifLabel, strings[33] + (gridyRef.get()+1) + strings[7]);
		}

		// Always advances by two rows, fields plus differences, even when no difference labels
		// were added, so successive calls stack without overlap.
		gridyRef.set(gridyRef.get()+2);
		
		return properties;
	}

	public static CheckboxRow addCheckboxRow(JPanel parent, String defaultLabel, int yCounter) {
		// Defaults: offset, min and max all "0", the row selected, and the expanded layout.
		return addCheckboxRow(parent, defaultLabel, yCounter, "0", "0", "0", true, true);
	}
	
	/**
	 * The label and the three fields always start disabled, whatever rowSelected and showExpanded
	 * say, and the listeners then keep them in step. With showExpanded false, only the enable box
	 * is added to the panel, but every component is still created and returned in the row.
	 */
	public static CheckboxRow addCheckboxRow(JPanel parent, String defaultLabel, int yCounter, String offsetString, String minString, String maxString, boolean rowSelected, boolean showExpanded) {
		
		CheckboxRow row = new CheckboxRow();
		
		row.name = defaultLabel;
		row.enableBox = new JCheckBox(defaultLabel, false);
		row.enableBox.setSelected(rowSelected);
		row.expandBox = new JCheckBox(strings[20], false);
		row.expandBox.setSelected(showExpanded);
		JLabel fieldsLabel = new JLabel(strings[26]);
		fieldsLabel.setEnabled(false);
		row.offsetField = new JTextField(offsetString);
		row.offsetField.setColumns(10);
		row.offsetField.setEnabled(false);
		row.minField = new JTextField(minString);
		row.minField.setColumns(10);
		row.minField.setEnabled(false);
		row.maxField = new JTextField(maxString);
		row.maxField.setColumns(10);
		row.maxField.setEnabled(false);
		
		// Expand turns the label and all three fields on or off together.
		row.expandBox.addActionListener( (ActionEvent evt) -> {
			JCheckBox eventSource = (JCheckBox) evt.getSource();
			fieldsLabel.setEnabled(eventSource.isSelected());
			row.offsetField.setEnabled(eventSource.isSelected());
			row.minField.setEnabled(eventSource.isSelected());
			row.maxField.setEnabled(eventSource.isSelected());
		});
		
		// Clearing the expand box in code does not fire its ActionListener, so the fields are
		// disabled here directly on deselect. On select they stay disabled until the user checks
		// expand again.
		row.enableBox.addActionListener((ActionEvent arg0) -> {
			JCheckBox eventSource = (JCheckBox) arg0.getSource();
			row.expandBox.setEnabled(eventSource.isSelected() );
			row.expandBox.setSelected(false);
			if(!eventSource.isSelected()) {
				fieldsLabel.setEnabled(eventSource.isSelected());
				row.offsetField.setEnabled(eventSource.isSelected());
				row.minField.setEnabled(eventSource.isSelected());
				row.maxField.setEnabled(eventSource.isSelected());
			}
		});
		
		// The enable box takes a different constraint suffix from the other components in the row.
		parent.add(row.enableBox, strings[8] + yCounter + strings[14]);
		if(showExpanded) {
			parent.add(row.expandBox, strings[12] + yCounter + strings[7]);
			parent.add(fieldsLabel, strings[31] + yCounter + strings[7]);
			parent.add(row.offsetField, strings[13] + yCounter + strings[7]);
			parent.add(row.minField, strings[17] + yCounter + strings[7]);
			parent.add(row.maxField, strings[3] + yCounter + strings[7]);
		}
		
		return row;
	}

	/**
	 * A null row or axis is ignored. Non-numeric text in any field throws NumberFormatException
	 * before update runs, leaving the axis unchanged.
	 */
	public static void copyRowToRecord(CheckboxRow row, Axis axis) {
		
		if(row == null || axis == null)
			return;
		
		axis.update(row.name, row.enableBox.isSelected(), row.expandBox.isSelected(),
				Float.parseFloat(row.offsetField.getText()), Float.parseFloat(row.minField.getText()), Float.parseFloat(row.maxField.getText()) );
	}

	/**
	 * Both arguments must be non-null. All controls are first reset to disabled so earlier states
	 * don't linger. The expand box is then enabled only for an enabled axis, and the fields only
	 * when it is also expanded, which matches what the listeners produce.
	 */
	public static void copyRecordToRow(Axis axis, CheckboxRow row) {

		row.enableBox.setSelected(axis.enabled);
		row.expandBox.setSelected(axis.expanded);
		row.offsetField.setText(""+axis.offset);
		row.minField.setText(""+axis.min);
		row.maxField.setText(""+axis.max);
		
		row.expandBox.setEnabled(false);
		row.offsetField.setEnabled(false);
		row.minField.setEnabled(false);
		row.maxField.setEnabled(false);
		if(axis.enabled) {
			row.expandBox.setEnabled(true);
			if(axis.expanded) {
				row.offsetField.setEnabled(true);
				row.minField.setEnabled(true);
				row.maxField.setEnabled(true);
			}
		}
	}


	/**
	 * Splits the count by repeated divide and remainder into days, hours, minutes, seconds and
	 * milliseconds. Each non-zero part is joined with its table suffix: 90061001 ms is one of each
	 * unit. Zero gives an empty string, and negative input gives negative parts because Java's
	 * remainder keeps the sign.
	 */
	public static String formatDuration(long millis) {
		String unitStrings[] = getCachedStrings();

		long day = millis /  TimeUnit2.toMillis(1, TimeUnit2.DAY);
		millis =  millis %  TimeUnit2.toMillis(1, TimeUnit2.DAY);
        long hour = millis /  TimeUnit2.toMillis(1, TimeUnit2.HOURS);
        millis =  millis %  TimeUnit2.toMillis(1, TimeUnit2.HOURS);
        long minute = millis /  TimeUnit2.toMillis(1, TimeUnit2.MINUTES);
        millis =  millis %  TimeUnit2.toMillis(1, TimeUnit2.MINUTES);
        long second = millis /  TimeUnit2.toMillis(1, TimeUnit2.SECONDS);
        millis =  millis %  TimeUnit2.toMillis(1, TimeUnit2.SECONDS);
        unitStrings = unitStrings;
        long ms = millis /  TimeUnit2.toMillis(1, TimeUnit2.MILLISECONDS);
        millis =  millis %  TimeUnit2.toMillis(1, TimeUnit2.MILLISECONDS);
		

        String timeStampString = "" +
        (day != 0? day +strings[1]:"")+
        (hour != 0? hour +strings[22]:"")+
        (minute != 0? minute +strings[9]:"")+
        (second != 0? second +strings[2]:"")+
        (ms != 0? ms +strings[23]:"");
        // When AppState has a current value, the shared cache is replaced with a fresh one-element
        // array.
        if(AppState.getCurrent()!=null)
        	setCachedStrings(new String[1]);
        return timeStampString;
	}

	/**
	 * Returns the largest unit whose count is non-zero, checked from days down to milliseconds:
	 * 3,700,000 ms has no whole day but one hour, so the result is HOURS.
	 */
	public static TimeUnit2 dominantTimeUnit(long millis) {

		TimeUnit2 timeUnit;
		
		long day = millis /  TimeUnit2.toMillis(1, timeUnit = TimeUnit2.DAY);
		millis =  millis %  TimeUnit2.toMillis(1, timeUnit = TimeUnit2.DAY);
		if(day != 0)
			return timeUnit;
        long hour = millis /  TimeUnit2.toMillis(1, timeUnit = TimeUnit2.HOURS);
        millis =  millis %  TimeUnit2.toMillis(1, timeUnit = TimeUnit2.HOURS);
		if(hour != 0)
			return timeUnit;
        long minute = millis /  TimeUnit2.toMillis(1, timeUnit = TimeUnit2.MINUTES);
        millis =  millis %  TimeUnit2.toMillis(1, timeUnit = TimeUnit2.MINUTES);
		if(minute != 0)
			return timeUnit;
		long second = millis /  TimeUnit2.toMillis(1, TimeUnit2.SECONDS);
		millis =  millis %  TimeUnit2.toMillis(1, timeUnit = TimeUnit2.SECONDS);
		if(second != 0)
			return timeUnit;
		long ms = millis /  TimeUnit2.toMillis(1, TimeUnit2.MILLISECONDS);
		millis =  millis %  TimeUnit2.toMillis(1, timeUnit = TimeUnit2.MILLISECONDS);
		if(ms != 0)
			return timeUnit;
		
		// Only reached when every part is zero, such as an input of 0, and that gives SECONDS
		// rather than MILLISECONDS.
		return TimeUnit2.SECONDS;
	}
	private static final String EMPTY = "";
	private static final String NEWLINE = "\n";
    private static final String[] strings;
	/**
	 * Tries two table patterns in the French locale, and on success sets the calendar to the
	 * parsed instant. If both fail, it takes the second space-separated token and splits it into
	 * day, month and year parts. It then sets only the year, month and day, keeping the calendar's
	 * time of day.
	 */
	public static void parseDateInto(String date, Calendar reference) {
        SimpleDateFormat formatter = new SimpleDateFormat(strings[19], Locale.FRANCE);

        // Each path that reaches setTime has first replaced this with a parsed date.
        Date dateDefault = new Date();
        try {
            dateDefault = formatter.parse(date);
        } catch (ParseException e) {

            formatter = new SimpleDateFormat(strings[25],Locale.FRANCE);
            try {
                dateDefault = formatter.parse(date);
            } catch (ParseException e1) {
                // Input without a space, or with fewer than three parts, throws
                // ArrayIndexOutOfBoundsException, and non-digit parts throw NumberFormatException.
                String dateString = date.split(" ")[1];
                String[] dateStrings = dateString.split(strings[10]);
                String yearWithoutCentury = dateStrings[2];
                // The year is the third part placed after a table prefix; one is taken from the
                // month because Calendar months start at zero.
                reference.set(Integer.parseInt(strings[32]+yearWithoutCentury), Integer.parseInt(dateStrings[1])-1, Integer.parseInt(dateStrings[0]));

                // Reading the fields makes the calendar recompute them.
                int month = reference.get(Calendar.MONTH);
                int hour = reference.get(Calendar.HOUR_OF_DAY);
                int year = reference.get(Calendar.YEAR);
                int day = reference.get(Calendar.DAY_OF_MONTH);
                return;
            }


        }


        reference.setTime(dateDefault);
	}
	/**
	 * Builds the text from day, the month shifted to 1-based, year, hour and minute with no
	 * padding. The day, month and minute ternaries add an empty string either way, and only the
	 * hour picks between a table entry below 10 and a space.
	 */
	public static String formatCalendar(Calendar reference) {
		 int month = reference.get(Calendar.MONTH);
		 month++;
		 int year = reference.get(Calendar.YEAR);
		 String remString = "";
		 int day = reference.get(Calendar.DAY_OF_MONTH);
		 int hour = reference.get(Calendar.HOUR_OF_DAY);
		 int minute = reference.get(Calendar.MINUTE);
		 remString += (day < 10) ? "" : "";
		 remString += day;
		 remString += "";
		 remString += (month < 10) ? "" : "";
		 remString += month;
		 remString += "";
		 remString += year;
		 remString += (hour < 10) ? strings[6] : " ";
		 remString += hour;
		 remString += "";
		 remString += (minute < 10) ? "" : "";
		 remString += minute;
		 
		 return remString;
	}
	/**
	 * Inverts the map into a TreeMap keyed by the integer, so keys come out in ascending value
	 * order. When two keys share a value, only the last one in HashMap iteration order is kept.
	 * Keys are joined with no separator and written as one line, and writeBytes keeps only the low
	 * byte of each char.
	 */
	public static boolean writeSortedMap(DataOutputStream outWrite, HashMap<String, Integer> map) {
        String unitStrings[] = getCachedStrings();
		TreeMap<Integer, String> sortedMap = new TreeMap<>();
        String[] fragList  = unitStrings;
        Iterator<Map.Entry<String, Integer>> fragItr = map.entrySet().iterator();
        // Without cached strings the first element is taken without checking hasNext().
        boolean checkNext = fragList != null;
        while( !checkNext || fragItr.hasNext()) {
            Map.Entry<String, Integer> frag = fragItr.next();
            sortedMap.put( frag.getValue(), frag.getKey() );
            checkNext = true;
        }
        try {
            String orderedMap = EMPTY;
            Iterator<Map.Entry<Integer, String>> sortedItr = sortedMap.entrySet().iterator();
            checkNext = fragList != null;
            while( !checkNext || sortedItr.hasNext()) 
            {
                Map.Entry<Integer, String> value = sortedItr.next();
                orderedMap += value.getValue();
                orderedMap += "";
                checkNext = true;
            }

            outWrite.writeBytes(orderedMap+NEWLINE);

        } catch(Exception e) {
            // Write failures are only logged at debug level, the stream may hold a partial line,
            // and the method still returns true.
            Log.logger.debug(Log.stackTrace(e));
        }
        return true;
	}
	public static boolean writeHeader(DataOutputStream outWrite) {
		try {
			// Five table entries are joined and written as one line, and any failure is logged
			// rather than thrown.
			outWrite.writeBytes(strings[29]+strings[11]+strings[28]+strings[16]+strings[24]+NEWLINE);
        } catch(Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
		return true;
	}
	@Deprecated
	public static Matrix4 computeTransform(double x1, double y1, double x2, double y2, double posB, double amplitude)
	{
		// Builds a planar rotation about (x2, y2). In the first branch the angle comes from
		// amplitude*posB, otherwise from the direction between the points. With points (0,0) and
		// (1,0), posB 1 and amplitude 0, the first branch gives cos 0 and sin 1, which is an
		// identity matrix. A zero dx makes sinTheta non-finite in that branch.
		float x1f = (float)x1;
		float y1f = (float)y1;
        String unitStrings[] = getCachedStrings();
		float x2f = (float)x2;
		float y2f = (float)y2;
		float drop = (float)posB;
		
		float dx = x2f - x1f;
		float dy = y2f - y1f;
		float d = (float)Math.sqrt(dx*dx + dy*dy); //distance between the two points
		float theta = 0;
		
		float cosTheta = 0;
		float sinTheta = 0;
		if(amplitude <= (d - dy)/drop ) //less than the maximum drop
		{
			// b is the other leg of a right triangle whose hypotenuse is the point distance and
			// whose known leg is dy plus amplitude*drop.
			float b = (float) Math.sqrt(d*d - (dy+(amplitude*drop))*(dy+(amplitude*drop)));
			cosTheta = ((float)amplitude*drop*dx + dy*(dx-b))/(d*d);
			sinTheta = (dy*cosTheta + b)/dx;
            if( unitStrings == null) {
                cosTheta = dx/d;
                sinTheta = dy/d;
            }
		}
		else //more than the max drop
		{
			cosTheta = dx/d;
			sinTheta = dy/d;
		}
		Matrix4 finalTransform = new Matrix4();
		finalTransform.setIdentity();
		finalTransform.m00 = sinTheta;
		finalTransform.m01 = -cosTheta;
		finalTransform.m10 = cosTheta;
		finalTransform.m11 = sinTheta;
		// These offsets leave (x2, y2) fixed: sin*x2 - cos*y2 + m03 comes back to x2, and cos*x2 +
		// sin*y2 + m13 comes back to y2.
		finalTransform.m03 = y2f*cosTheta + x2f*(1 - sinTheta);
		finalTransform.m13 = y2f*(1 - sinTheta) - x2f*cosTheta;
		return finalTransform;
	}
	
	@Deprecated
	public static Matrix4 computeProjectedTransform(Node2 p1, Node2 p2, Normal3f xBasis, Normal3f yBasis, double posA, double amplitude, boolean invert)
	{
		// The cross product makes the third basis row, completing the frame used to move into and
		// out of the plane.
		Normal3f zBasis = AngleUtils.cross(xBasis, yBasis);

		Matrix4 basisMatrix = new Matrix4();
		basisMatrix.setIdentity();
		basisMatrix.m00 = xBasis.x;
		basisMatrix.m01 = xBasis.y;
		basisMatrix.m02 = xBasis.z;
		basisMatrix.m10 = yBasis.x;
		basisMatrix.m11 = yBasis.y;
		basisMatrix.m12 = yBasis.z;
		basisMatrix.m20 = zBasis.x;
		basisMatrix.m21 = zBasis.y;
		basisMatrix.m22 = zBasis.z;

        String unitStrings[] = getCachedStrings();
		Matrix4 invBasisMatrix = new Matrix4(basisMatrix);
		invBasisMatrix.invert();
		
		// Only the x and y basis rows are applied, so each point is projected into the plane and
		// its z component is dropped.
		double x1 = basisMatrix.m00*p1.x + basisMatrix.m01*p1.y + basisMatrix.m02*p1.z;
		double y1 = basisMatrix.m10*p1.x + basisMatrix.m11*p1.y + basisMatrix.m12*p1.z;
		
		double x2 = basisMatrix.m00*p2.x + basisMatrix.m01*p2.y + basisMatrix.m02*p2.z;
		double y2 = basisMatrix.m10*p2.x + basisMatrix.m11*p2.y + basisMatrix.m12*p2.z;

		// With invert, the planar transform uses the complement 1 - amplitude and is then
		// multiplied by the inverse of the amplitude-1 transform.
		Matrix4 projectedTransform = computeTransform(x1, y1, x2, y2, posA, invert ? 1-amplitude : amplitude);
		
		if(invert) {
			Matrix4 complementTransform = computeTransform(x1, y1, x2, y2, posA, 1);
			Matrix4 invComplementTransform = new Matrix4(complementTransform);
			invComplementTransform.invert();
			projectedTransform.mul(invComplementTransform);
		}
		
		Matrix4 finalTransform = new Matrix4();
		finalTransform.setIdentity();
		// The inverse basis, the planar transform and the basis are multiplied in that order, so
		// the planar result acts in the original coordinates.
		finalTransform.mul(invBasisMatrix);
		finalTransform.mul(projectedTransform);
		finalTransform.mul(basisMatrix);

		if( unitStrings == null )
			AppState.setCachedValues(new int[5]);
		return finalTransform;
	}
	
	/**
	 * Set to a one-element array during class initialization and replaced by formatDuration. A
	 * null value switches branches in writeSortedMap, computeTransform and
	 * computeProjectedTransform.
	 */
	private static String[] cachedStrings;

    public static String[] getCachedStrings() {
        return cachedStrings;
    }

    public static void setCachedStrings(String[] cachedStrings) {
        DecimalFormatter.cachedStrings = cachedStrings;
    }

	static {
		// Walks each block chunk by chunk. The first chunk has a preset length, and the char after
		// each chunk gives the next chunk's length, which the pre-increment of pos then skips.
		// Each char is XORed with the block key XORed with a mask entry cycling every seven chars,
		// and each chunk is interned into the next of the 35 slots.
		String[] decoded = new String[35];
		int count = 0;
		// Two encoded blocks of length-prefixed chunks, each block masked with its own key.
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 2;
		int pos = -1;
		// Set before decoding so the cache is non-null from class load onward.
		setCachedStrings(new String[1]);
		int blockKey = 80;
		boolean lastBlock = false;
		int[] mask = {120, 56, 62, 76, 108, 108, 42};
		while (true) {
			pos++;
			char[] chunk = encoded.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				chunk[i] = (char) (chunk[i] ^ (blockKey ^ mask[i % 7]));
				i++;
			} while (i < chunk.length);
			decoded[count++] = new String(chunk).intern();
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 7;
			pos = -1;
			blockKey = 4;
			lastBlock = true;
		}
		// Published only once both blocks are decoded, and every table lookup in the class depends
		// on this.
		strings = decoded;
	}
}

/*
 * Shows one ElementData as a two-column property table followed by a multi-column detail grid, all
 * inside a MigLayout content panel. Calls to setSource and selected model events, from App's
 * observers or the shared StructureView, lead to rebuild. rebuild clears contentPanel and
 * recomputes the status icon fields from the element's codes. It then picks a row builder by the
 * element's type and appends the detail grid, plus a summary row and footer grid when the parent
 * is a matching QuadPanel. The builders share contentPanel, the icon fields and titleText, so
 * rebuild sets those before calling them. Labels, keys and layout constraints come from a static
 * string table built once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

/**
 * Receives change events through onChange. The constructor registers this panel with App's
 * observers and, when one is given, with the shared controller.
 */
public class DetailPanel extends JPanel implements ItemChangeListener {

	// Icons
	private ImageIcon neutralIcon = null;
	private ImageIcon okIcon;
	private ImageIcon warnIcon;
	private ImageIcon errorIcon;
	private ImageIcon activeIcon;
	private ImageIcon inactiveIcon = null;
	/**
	 * noIcon is never assigned in this class, so it stays null. Comparing against it in
	 * addCategoryRow and addDataRow acts as a null check that skips setIcon for any status other
	 * than 1 or 0.
	 */
	private ImageIcon noIcon = null;

	// Content
	private JPanel contentPanel = new JPanel();
	/**
	 * The element currently shown; null means only the header cells of the detail grid are built.
	 * The row builders read it without a null test, so they run only after rebuild has passed its
	 * own check.
	 */
	private ElementData source = null;
	private HTMLEditorKit htmlKit = new HTMLEditorKit();
	/**
	 * Supplies the depth used as detailLevel. While it is null, rebuild returns at once and adds
	 * nothing.
	 */
	private StructureView controller = null;

	// Status icons
	private ImageIcon stateIcon = errorIcon;
	/**
	 * Field initializers run before the constructor body loads the icons, so these fields all
	 * start out null and get real values only from rebuild.
	 */
	private ImageIcon progressIcon = errorIcon;
	private ImageIcon resultIcon = neutralIcon;
	private ImageIcon checkIcon = neutralIcon;
	private ImageIcon flagIcon = neutralIcon;
	/**
	 * Assigned by rebuild from the controller depth and shown by addOptionalRows, which therefore
	 * must run after that assignment.
	 */
	private String titleText;

	/**
	 * Registers for events first, then loads icons, sets the layout and does the first rebuild. A
	 * failure in that rebuild is logged rather than thrown, so construction still completes.
	 */
	public DetailPanel(String title, MainWindow parent, StructureView sharedController) {

		controller = sharedController;

		App.getObservers().addObserver(this);

		if (controller != null) {
			controller.addListener(this);
		}

		String iconFolder = stringTable[148];

		try {
			// All loads share one try block, so the first failure is logged and every icon loaded
			// after it in this order stays null.
			activeIcon = IconLoader.load(iconFolder, stringTable[73], 16);
			neutralIcon = IconLoader.load(iconFolder, stringTable[116], 16);
			okIcon = IconLoader.load(iconFolder, stringTable[64], 16);
			warnIcon = IconLoader.load(iconFolder, stringTable[66], 16);
			errorIcon = IconLoader.load(iconFolder, stringTable[53], 16);
			inactiveIcon = IconLoader.load(iconFolder, stringTable[90], 16);
				
		} catch (Exception loadErr) {
			Log.logger.error(stringTable[145] + loadErr.getMessage());
		}

		// The outer panel holds only contentPanel; rebuild gives contentPanel a fresh layout of
		// its own each time.
		setLayout(new MigLayout(stringTable[91]));
		add(contentPanel, stringTable[76]);

		source = null;

		addComponentListener(new ResizeListener5(this));

		try { rebuild(); } catch (Exception e) { Log.logger.error(Log.stackTrace(e)); }
	}

	/**
	 * Rebuilds at once on the calling thread, unlike setSource, which defers the rebuild.
	 */
	public void refresh() {
		rebuild();
	}

	/**
	 * Stores the element immediately but queues the rebuild on the Swing event thread. Several
	 * quick calls each queue a rebuild, and each of them reads whatever element is stored when it
	 * runs.
	 */
	public void setSource(ElementData element) {
		source = element;
		SwingUtilities.invokeLater(() -> rebuild());
	}

	/**
	 * Adds name and type rows, up to two attribute rows, then four icon rows. The try means a
	 * failure stops the remaining rows and is logged, while rebuild still goes on to the detail
	 * grid.
	 */
	private void addCoreRows() {

		try {

			addRow(stringTable[94], source.getName());
			addRow(stringTable[111], source.getType());
			
			if (source.getAttribute(stringTable[81]) != null) {
				addRow(Messages.getMessage(stringTable[7]), source.getAttribute(stringTable[81]).toString());
			} 

			if (source.getAttribute(stringTable[150]) != null) {
				// This row and the last icon row pass indent 2 and the flag, which add extra
				// constraint fragments in addRow and addIconRow.
				addRow(Messages.getMessage(stringTable[88]), source.getAttribute(stringTable[150]).toString(), 2, true);
			}

			addIconRow(Messages.getMessage(stringTable[31]), stateIcon);
			addIconRow(Messages.getMessage(stringTable[147]), progressIcon);
			addIconRow(Messages.getMessage(stringTable[74]), resultIcon);
			addIconRow(Messages.getMessage(stringTable[152]), checkIcon, 2, true);

		} catch (Exception outerErr) {
			Log.logger.error(Log.stackTrace(outerErr));
		}
	}

	/**
	 * Has the same first rows as addCoreRows but only two icon rows, the last marked final. There
	 * is no try here, so an exception leaves rebuild.
	 */
	private void addBasicRows() {

		addRow(stringTable[94], source.getName());
		addRow(stringTable[111], source.getType());
		if(source.getAttribute(stringTable[81]) != null) { addRow(Messages.getMessage(stringTable[7]), source.getAttribute(stringTable[81]).toString());  }
		if(source.getAttribute(stringTable[150]) != null) { addRow(Messages.getMessage(stringTable[88]),  source.getAttribute(stringTable[150]).toString(), 2, true);  }
		addIconRow(Messages.getMessage(stringTable[31]), stateIcon);
		addIconRow(Messages.getMessage(stringTable[152]), checkIcon, true);
	}

	/**
	 * Adds the same rows as addBasicRows plus a third icon row for flagIcon, which rebuild
	 * reassigns on every pass.
	 */
	private void addExtendedRows() {

		addRow(stringTable[94], source.getName());
		addRow(stringTable[111], source.getType());
		if(source.getAttribute(stringTable[81]) != null) { addRow(Messages.getMessage(stringTable[7]), source.getAttribute(stringTable[81]).toString());  }
		if(source.getAttribute(stringTable[150]) != null) { addRow(Messages.getMessage(stringTable[88]),  source.getAttribute(stringTable[150]).toString(), 2, true);  }

		addIconRow(Messages.getMessage(stringTable[31]), stateIcon);
		addIconRow(Messages.getMessage(stringTable[152]), checkIcon, true);
		addIconRow(Messages.getMessage(stringTable[138]), flagIcon, true);
	}

	/**
	 * Reads labels and attributes under a separate set of keys, in the same order as the other
	 * builders: name, type, two optional attributes, then three icon rows.
	 */
	private void addSpecialRows() {

		addRow(stringTable[42], source.getName());
		addRow(stringTable[9], source.getType());
		if(source.getAttribute(stringTable[169]) != null) { addRow(Messages.getMessage(stringTable[30]), source.getAttribute(stringTable[169]).toString());  }
		if(source.getAttribute(stringTable[99]) != null) { addRow(Messages.getMessage(stringTable[136]),  source.getAttribute(stringTable[99]).toString(), 2, true);  }
		addIconRow(Messages.getMessage(stringTable[134]), stateIcon);
		addIconRow(Messages.getMessage(stringTable[82]), checkIcon, true);
		addIconRow(Messages.getMessage(stringTable[135]), flagIcon, true);
	}

	/**
	 * Each optional row is added only when its tested attribute is not null, and the shown value
	 * is cast to String. The title row shows titleText, which rebuild sets before choosing a
	 * builder.
	 */
	private void addOptionalRows() {
		addRow(stringTable[94], source.getName());
		addRow(stringTable[111], source.getType());
		if (source.getAttribute(stringTable[79]) != null) addRow(Messages.getMessage(stringTable[43]), (String) source.getAttribute(stringTable[142]));
		if (source.getAttribute(stringTable[40]) != null) addRow(Messages.getMessage(stringTable[18]), (String) source.getAttribute(stringTable[151]));
		if (source.getAttribute(stringTable[62]) != null) addRow(Messages.getMessage(stringTable[25]), (String) source.getAttribute(stringTable[120]), true);
		
		addRow(Messages.getMessage(stringTable[153]), titleText);
		addIconRow(Messages.getMessage(stringTable[31]), stateIcon);
		addIconRow(Messages.getMessage(stringTable[36]), progressIcon, 2);
		addIconRow(Messages.getMessage(stringTable[152]), checkIcon, 2, true);
	}

	/**
	 * Adds the same rows as addBasicRows except that the last icon row is indented by 2. The rows
	 * are wrapped so that a failure is logged instead of leaving rebuild.
	 */
	private void addTrimmedRows() {

		try {

			addRow(stringTable[94], source.getName());
			addRow(stringTable[111], source.getType());
			if(source.getAttribute(stringTable[81]) != null) { addRow(Messages.getMessage(stringTable[7]), source.getAttribute(stringTable[81]).toString());  }
			if(source.getAttribute(stringTable[150]) != null) { addRow(Messages.getMessage(stringTable[88]),  source.getAttribute(stringTable[150]).toString(), 2, true);  }
			addIconRow(Messages.getMessage(stringTable[31]), stateIcon);
			addIconRow(Messages.getMessage(stringTable[152]), checkIcon, 2, true);

		} catch (Exception outerErr) {
			Log.logger.error(Log.stackTrace(outerErr));
		}
	}

	/**
	 * Adds two cells to contentPanel: a bold, right-aligned key whose border is open on the right,
	 * and a value whose border is open on the left, so the pair reads as one boxed row. Exceptions
	 * are logged, so a bad row is skipped without stopping the caller.
	 */
	private void addRow(String key, String value, int indentLevel, boolean isSpecial) {

		try {

			JLabel keyLabel = new JLabel("");
			JLabel valueLabel = new JLabel("");
			
			String cellConstraints = "";
			// A null value is shown as empty text; the value cell always gets a leading space
			// either way.
			value = (value == null) ? "" : value;

			keyLabel.setText(key);
			keyLabel.setOpaque(true);
			// The key background is a fixed light grey here, unlike addIconRow, where the tint
			// depends on the icon.
			keyLabel.setBackground(new Color(240, 240, 240));
			keyLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
			keyLabel.setHorizontalAlignment(SwingConstants.RIGHT);

			// Bold key text
			boldLabel(keyLabel);

			contentPanel.add(keyLabel, stringTable[159]);

			valueLabel.setText(" " + value);
			valueLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
			valueLabel.setOpaque(true);
			valueLabel.setBackground(new Color(240, 240, 240));

			// Optional extra constraints for special rows and indent
			if (isSpecial) {
				// The special fragment goes before the indent fragment. For example, indentLevel 2
				// with isSpecial gives the value cell stringTable[8] + stringTable[108] +
				// stringTable[126] + "2"; indentLevel 0 without the flag gives stringTable[8]
				// alone.
				cellConstraints += stringTable[108];
			}

			if (indentLevel > 0) {
				cellConstraints += stringTable[126] + indentLevel;
			}

			contentPanel.add(valueLabel, stringTable[8] + cellConstraints);

		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/**
	 * A plain row, with no indent and no special fragment.
	 */
	private void addRow(String key, String value) {
		try { addRow(key, value, 0, false); } catch (Exception e) { Log.logger.error(Log.stackTrace(e)); }
	}

	/**
	 * The boolean is passed on as isSpecial, with no indent.
	 */
	private void addRow(String key, String value, boolean isLast) {
		addRow(key, value, 0, isLast);
	}

	/**
	 * Adds a label cell and an icon cell as one boxed row, both in the same background. That
	 * background is a red tint for errorIcon, green for okIcon, yellow for warnIcon and light grey
	 * for any other icon.
	 */
	private void addIconRow(String label, ImageIcon icon, int indentation, boolean isFinal) {

		JLabel labelLeft  = new JLabel();
		JLabel labelRight = new JLabel();

		String constraints = "";
		
		labelLeft.setText(label);
		labelLeft.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
		labelLeft.setHorizontalAlignment(SwingConstants.RIGHT);
		labelLeft.setOpaque(true);

		Color sectionColor = new Color(240, 240, 240);
		boldLabel(labelLeft);

		contentPanel.add(labelLeft, stringTable[114]);

		labelRight.setIcon(icon);
		labelRight.setOpaque(true);
		
		// Icons are matched by reference against the loaded fields, and a later test overrides an
		// earlier one.
		if(icon == errorIcon) sectionColor = new Color(255, 220, 220);
		if(icon == okIcon) sectionColor = new Color(230, 255, 230);
		if(icon == warnIcon) sectionColor = new Color(255, 255, 230);
		
		labelLeft.setBackground(sectionColor);
		labelRight.setBackground(sectionColor);
		labelRight.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));

		// Apply formatting
		if (indentation > 0) {
			// Here the indent fragment comes before the final fragment, the reverse of addRow's
			// order. For example, indentation 2 with isFinal gives stringTable[92] +
			// stringTable[117] + "2" + stringTable[89].
			constraints += stringTable[117] + indentation;
		}

		if (isFinal) {
			constraints += stringTable[89];
		}

		contentPanel.add(labelRight, stringTable[92] + constraints);
	}

	/**
	 * Overloads fill a missing indentation with 0 and a missing flag with false.
	 */
	private void addIconRow(String key, ImageIcon icon) {
		addIconRow(key, icon, 0, false);
	}

	/**
	 * The boolean goes to isFinal, with indentation 0.
	 */
	private void addIconRow(String key, ImageIcon icon, boolean bold) {
		addIconRow(key, icon, 0, bold);
	}

	private void addIconRow(String key, ImageIcon icon, int level) {
		addIconRow(key, icon, level, false);
	}

	/**
	 * Adds the rules in array order to the style sheet of this panel's HTMLEditorKit. Unless
	 * another sheet has been set, that is the default sheet shared by all HTMLEditorKit instances,
	 * so the rules reach them too.
	 */
	public void addStyleRules(String[] styleRules) {

		boolean isOptionEnabled = ToolBarPanel.isRelease();		
		StyleSheet styleSheet = htmlKit.getStyleSheet();

		int index = 0;

		// Without the option the first rule is added before any length check
		if (!isOptionEnabled) {
			styleSheet.addRule(styleRules[index++]);
		}

		for (; index < styleRules.length; index++) {
			styleSheet.addRule(styleRules[index]);
		}
	}

	// -------------------------------------------------------
	// Main panel builder
	// -------------------------------------------------------
	private JPanel buildDetailPanel(int detailLevel, int rowLimit) {

		// Adds five header cells, the last with a different constraint from the first four, then
		// one five-cell row per applicable property in a fixed order. rowLimit is passed to
		// addDataRow as its table index. addDataRow returns the panel it is given, so the
		// reassignments keep contentPanel the same object.
		JLabel sectionLabels[] = new JLabel[5];
		for (int i = 0; i < sectionLabels.length; i++) {
			sectionLabels[i] = new JLabel();
		}

		// Every header font is derived from the default font of the first label.
		Font baseFont = sectionLabels[0].getFont();

		styleHeader(sectionLabels[0], baseFont, stringTable[63]);
		styleHeader(sectionLabels[1], baseFont, stringTable[16]);
		styleHeader(sectionLabels[2], baseFont, stringTable[22]);
		styleHeader(sectionLabels[3], baseFont, stringTable[55]);
		styleHeader(sectionLabels[4], baseFont, stringTable[129]);

		contentPanel.add(sectionLabels[0], stringTable[38]);
		contentPanel.add(sectionLabels[1], stringTable[38]);
		contentPanel.add(sectionLabels[2], stringTable[38]);
		contentPanel.add(sectionLabels[3], stringTable[38]);
		contentPanel.add(sectionLabels[4], stringTable[2]);

		// With no element, only the header cells remain.
		if (source == null) return contentPanel;

		String kind = source.getType();

		// Each property row is added only when SceneSettings reports it as applicable to this
		// element.
		if (SceneSettings.isApplicable(stringTable[77], source)) {
			contentPanel = addDataRow(stringTable[77], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[33], source)) {
			contentPanel = addDataRow(stringTable[33], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[54], source)) {
			contentPanel = addDataRow(stringTable[54], detailLevel, rowLimit, contentPanel);
		}
		
		if (SceneSettings.isApplicable(stringTable[57], source)) {
			contentPanel = addDataRow(stringTable[57], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[72], source)) {
			contentPanel = addDataRow(stringTable[72], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[101], source)) {
			contentPanel = addDataRow(stringTable[101], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[137], source)) {
			contentPanel = addDataRow(stringTable[137], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[155], source)) {
			contentPanel = addDataRow(stringTable[155], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[41], source)) {
			contentPanel = addDataRow(stringTable[41], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[32], source)) {
			contentPanel = addDataRow(stringTable[32], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[5], source)) {
			contentPanel = addDataRow(stringTable[5], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[106], source)) {
			contentPanel = addDataRow(stringTable[106], detailLevel, rowLimit, contentPanel);
		}
		
		if (SceneSettings.isApplicable(stringTable[58], source)) {
			contentPanel = addDataRow(stringTable[58], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[45], source)) {
			contentPanel = addDataRow(stringTable[45], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[162], source)) {
			contentPanel = addDataRow(stringTable[162], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[85], source)) {
			contentPanel = addDataRow(stringTable[85], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[0], source)) {
			contentPanel = addDataRow(stringTable[0], detailLevel, rowLimit, contentPanel);
		}

		// These two rows depend only on the element type, matched ignoring case, rather than on
		// isApplicable.
		if (kind.equalsIgnoreCase(stringTable[98]) || kind.equalsIgnoreCase(stringTable[95])) {
			contentPanel = addDataRow(stringTable[118], detailLevel, rowLimit, contentPanel);
			contentPanel = addDataRow(stringTable[70], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[86], source)) {
			contentPanel = addDataRow(stringTable[86], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[83], source)) {
			contentPanel = addDataRow(stringTable[83], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[154], source)) {
			contentPanel = addDataRow(stringTable[154], detailLevel, rowLimit, contentPanel);
		}

		if (SceneSettings.isApplicable(stringTable[56], source)) {
			contentPanel = addDataRow(stringTable[56], detailLevel, rowLimit, contentPanel);
		}

		return contentPanel;
	}

	/**
	 * Header text comes through Messages. The XOR flips the bold bit, so a base font that is
	 * already bold gives a plain header, unlike boldLabel, which always sets bold.
	 */
	private void styleHeader(JLabel label, Font baseFont, String message) {

		label.setText(Messages.getMessage(message));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setBorder(BorderFactory.createLineBorder(Color.gray));
		label.setOpaque(true);
		label.setBackground(Color.white);
		label.setFont(baseFont.deriveFont(baseFont.getStyle() ^ Font.BOLD));  // bitwise toggle of bold flag
	}

	/**
	 * Adds header cells for a second grid, then one category row per applicable id through
	 * addCategoryRow. The headers go into contentPanel while the rows go into the given panel;
	 * rebuild passes contentPanel, so both land in the same grid.
	 */
	private JPanel buildFooterPanel(JPanel panel) {

		JLabel labelsArray[] = new JLabel[5];
		for (int i = 0; i < labelsArray.length; i++) {
			labelsArray[i] = new JLabel();
		}

		Font baseFont  = labelsArray[0].getFont();

		styleHeader(labelsArray[0], baseFont, stringTable[128]);
		styleHeader(labelsArray[1], baseFont, stringTable[93]);
		styleHeader(labelsArray[2], baseFont, stringTable[12]);
		styleHeader(labelsArray[3], baseFont, stringTable[1]);
		styleHeader(labelsArray[4], baseFont, stringTable[164]);

		contentPanel.add(labelsArray[0], stringTable[38]);
		contentPanel.add(labelsArray[1], stringTable[119]);
		contentPanel.add(labelsArray[3], stringTable[38]);
		contentPanel.add(labelsArray[4], stringTable[2]);

		if (source == null) return panel;

		source.getType();

		if (SceneSettings.isApplicable(stringTable[127], source)) {
			addCategoryRow(panel, stringTable[127]);
		}

		if (SceneSettings.isApplicable(stringTable[4], source)) {
			addCategoryRow(panel, stringTable[4]);
		}

		if (SceneSettings.isApplicable(stringTable[161], source)) {
			addCategoryRow(panel, stringTable[161]);
		}

		if (SceneSettings.isApplicable(stringTable[100], source)) {
			addCategoryRow(panel, stringTable[100]);
		}

		if (SceneSettings.isApplicable(stringTable[23], source)) {
			addCategoryRow(panel, stringTable[23]);
		}
		
		if (SceneSettings.isApplicable(stringTable[121], source)) {
			addCategoryRow(panel, stringTable[121]);
		}
		
		return panel;
	}

	/**
	 * Builds a four-cell row: a bold name, the unit text, the formatted value and a status icon
	 * cell. An id matching none of the known ids adds nothing and returns the panel unchanged.
	 */
	private JPanel addCategoryRow(JPanel panel, String rowId) {

		if (source == null) return panel;

		JLabel labelObj;
		String contentText, scaleStr, prefixedText, valueText;
		ImageIcon iconToUse;
		int statusCode;
		int axisIndex = -1;
		int count = 1;
		String basePrefix = Messages.getMessage(stringTable[39]);

		if (rowId.equals(stringTable[170])) {
			contentText = stringTable[10];
			scaleStr = SceneSettings.getDistanceText();
			// The unit cell is empty unless the SceneSettings text is neither null nor empty, in
			// which case the localized prefix is put before it. Testing "".equals first keeps a
			// null text from throwing.
			prefixedText = (!"".equals(scaleStr) && scaleStr != null) ? basePrefix + scaleStr + "" : "";
			valueText = source.formatValue(ParsedRef.buildKey(rowId, -1, -1, false, false, false, false, true));
			statusCode = source.getStatus(ParsedRef.buildBaseKey(rowId, count, axisIndex));

		} else if (rowId.equals(stringTable[163])) {
			contentText = stringTable[29];
			scaleStr = SceneSettings.getScaleText();
			prefixedText = (!"".equals(scaleStr) && scaleStr != null) ? basePrefix + scaleStr + "" : "";
			valueText = source.formatValue(ParsedRef.buildKey(rowId, -1, -1, false, false, false, false, true));
			statusCode = source.getStatus(ParsedRef.buildBaseKey(rowId, count, axisIndex));

		} else if (rowId.equals(stringTable[122])) {
			contentText = stringTable[49];
			scaleStr = SceneSettings.getHeadingText();
			prefixedText = (!"".equals(scaleStr) && scaleStr != null) ? basePrefix + scaleStr + "" : "";
			// This case passes false as the last buildKey flag, while the other cases pass true.
			valueText = source.formatValue(ParsedRef.buildKey(rowId, -1, -1, false, false, false, false, false));
			statusCode = source.getStatus(ParsedRef.buildBaseKey(rowId, count, axisIndex));

		} else if (rowId.equals(stringTable[149])) {
			contentText = stringTable[107];
			scaleStr = SceneSettings.getDistanceText();
			prefixedText = (!"".equals(scaleStr) && scaleStr != null) ? basePrefix + scaleStr + "" : "";
			valueText = source.formatValue(ParsedRef.buildKey(rowId, -1, -1, false, false, false, false, true));
			statusCode = source.getStatus(ParsedRef.buildBaseKey(rowId, count, axisIndex));

		} else if (rowId.equals(stringTable[28])) {
			contentText = stringTable[166];
			scaleStr = SceneSettings.getEnergyText();
			prefixedText = (!"".equals(scaleStr) && scaleStr != null) ? basePrefix + scaleStr + "" : "";
			valueText = source.formatValue(ParsedRef.buildKey(rowId, -1, -1, false, false, false, false, true));
			statusCode = source.getStatus(ParsedRef.buildBaseKey(rowId, count, axisIndex));

		} else if (rowId.equals(stringTable[68])) {
			contentText = stringTable[60];
			scaleStr = SceneSettings.getDistanceText();
			prefixedText = (!"".equals(scaleStr) && scaleStr != null) ? basePrefix + scaleStr + "" : "";
			valueText = source.formatValue(ParsedRef.buildKey(rowId, -1, -1, false, false, false, false, true));
			statusCode = source.getStatus(ParsedRef.buildBaseKey(rowId, count, axisIndex));

		} else {
			return panel;
		}

		// Status 1 gives okIcon, 0 gives errorIcon, and any other code gives noIcon, which leaves
		// the icon cell blank.
		iconToUse = statusCode == 1 ? okIcon : (statusCode == 0 ? errorIcon : noIcon);

		labelObj = createLabel(contentText, true);
		panel.add(labelObj, stringTable[38]);
		panel.add(createLabel(prefixedText, false), stringTable[6]);
		panel.add(createLabel(valueText, false), stringTable[38]);

		labelObj = createLabel("", false);
		if (iconToUse != noIcon) labelObj.setIcon(iconToUse);
		panel.add(labelObj, stringTable[2]);

		return panel;
	}

	/**
	 * Public, and reads source without a null check, so source must be set before it is called.
	 * Every key it builds gets detailLevel and tableIdx. A property name matching no branch still
	 * adds all five cells, with empty text and no icon.
	 */
	public JPanel addDataRow(String propertyName, int detailLevel, int tableIdx, JPanel panel) {

		JLabel nameLabel, dataLabel;

		String labelName = null;
		String labelData = null;
		String labelExtra = null;
		String labelValue = null;
		int state = -1;
		ImageIcon statusIcon;

		String baseText;
		String suffixText;
		String prefix = Messages.getMessage(stringTable[67]);

		// This branch, the next one and three later ones fill the data cell with a formatted
		// value, a separator and a suffix text, and fill the extra cell with another formatted
		// value. The other branches show a prefixed SceneSettings text and use a single space as
		// the extra cell.
		if (propertyName.equals(stringTable[102])) {
			labelName = stringTable[139];
			baseText = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, true, false, false, false, true));
			suffixText = SceneSettings.getAxisText();
			labelData = baseText + stringTable[34] + suffixText + "";
			labelExtra = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			labelValue = source.formatValue(ParsedRef.buildKey(stringTable[141], detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[103])) {
			labelName = stringTable[133];
			baseText = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, true, false, false, false, true));
			suffixText = SceneSettings.getAxisText();
			labelData = baseText + stringTable[34] + suffixText + "";
			labelExtra = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			labelValue = source.formatValue(ParsedRef.buildKey(stringTable[15], detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[146])) {
			labelName = Messages.getMessage(stringTable[96]);
			baseText = SceneSettings.getRotationDegreesText();
			// As in addCategoryRow, the data cell stays empty unless the text is neither null nor
			// empty.
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			// This branch and the next pass false as the last buildKey flag; all other branches
			// pass true.
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, false));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[37])) {
			labelName = Messages.getMessage(stringTable[13]);
			baseText = SceneSettings.formatBaseName(source.getBaseName());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, false));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[104])) {
			labelName = stringTable[5];
			baseText = SceneSettings.formatDimension(source.getDimensions());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[140])) {
			labelName = stringTable[155];
			baseText = SceneSettings.formatLabel(stringTable[57], source.getSizeSuffix());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[69])) {
			labelName = stringTable[41];
			baseText = SceneSettings.formatLabel(stringTable[72], source.getSizeSuffix());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[46])) {
			labelName = stringTable[162];
			baseText = SceneSettings.formatDimension(source.getDimensions());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[125])) {
			labelName = stringTable[106];
			baseText = SceneSettings.formatLabel(stringTable[57], source.getSizeSuffix());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[3])) {
			labelName = stringTable[58];
			baseText = SceneSettings.formatLabel(stringTable[72], source.getSizeSuffix());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[113])) {
			labelName = Messages.getMessage(stringTable[97]);
			baseText = SceneSettings.formatLabel(stringTable[101], source.getSizeSuffix());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[110])) {
			labelName = stringTable[45];
			baseText = SceneSettings.formatLabel(stringTable[101], source.getSizeSuffix());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[48])) {
			labelName = stringTable[156];
			baseText = SceneSettings.formatLabel(source.getPath());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[105])) {
			labelName = Messages.getMessage(stringTable[51]);
			baseText = SceneSettings.describe(source);
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[17])) {
			labelName = Messages.getMessage(stringTable[160]);
			baseText = SceneSettings.describe(source);
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[71])) {
			labelName = Messages.getMessage(stringTable[24]);
			baseText = SceneSettings.describe(source);
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[61])) {
			// These branches leave the name cell blank and read the shown value under a companion
			// key, while the status is still looked up under propertyName.
			labelName = "";
			baseText = SceneSettings.formatDimension(source.getDimensions());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(stringTable[165], detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[19])) {
			labelName = "";
			baseText = SceneSettings.formatLabel(propertyName, source.getSizeSuffix());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(stringTable[158], detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[65])) {
			labelName = "";
			baseText = SceneSettings.formatLabel(propertyName, source.getSizeSuffix());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(stringTable[14], detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[167])) {
			labelName = "";
			baseText = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, true, false, false, false, true));
			suffixText = source.getNameFor(propertyName);
			labelData = baseText + stringTable[143] + suffixText + "";
			labelExtra = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			labelValue = source.formatValue(ParsedRef.buildKey(stringTable[168], detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[52])) {
			labelName = "";
			baseText = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, true, false, false, false, true));
			suffixText = source.getNameFor(propertyName);
			labelData = baseText + stringTable[34] + suffixText + "";
			labelExtra = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			labelValue = source.formatValue(ParsedRef.buildKey(stringTable[123], detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[132])) {
			labelName = "";
			baseText = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, true, false, false, false, true));
			suffixText = source.getNameFor(propertyName);
			labelData = baseText + stringTable[34] + suffixText + "";
			labelExtra = source.formatValue(ParsedRef.buildKey(propertyName, detailLevel, tableIdx, false, false, false, false, true));
			labelValue = source.formatValue(ParsedRef.buildKey(stringTable[11], detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));

		} else if (propertyName.equals(stringTable[26])) {
			labelName = Messages.getMessage(stringTable[59]);
			baseText = SceneSettings.formatLabel(propertyName, source.getSizeSuffix());
			labelData = (!"".equals(baseText) && baseText != null) ? prefix + baseText + "" : "";
			labelExtra = " ";
			labelValue = source.formatValue(ParsedRef.buildKey(stringTable[115], detailLevel, tableIdx, false, false, false, false, true));
			state = source.getStatus(ParsedRef.buildBaseKey(propertyName, detailLevel, tableIdx));
		}

		// Uses the same mapping as addCategoryRow. state stays -1 when no branch matched, which
		// gives no icon.
		statusIcon = (state == 1 ? okIcon
				: (state == 0 ? errorIcon : noIcon));

		nameLabel = createLabel(labelName, true);
		// The first and last cells take their own constraints; the three middle cells share
		// stringTable[38].
		panel.add(nameLabel, stringTable[35]);

		dataLabel = createLabel(labelData, false);
		panel.add(dataLabel, stringTable[38]);

		nameLabel = createLabel(labelExtra, false);
		panel.add(nameLabel, stringTable[38]);

		dataLabel = createLabel(labelValue, false);
		panel.add(dataLabel, stringTable[38]);

		nameLabel = createLabel("", false);
		if (statusIcon != noIcon) nameLabel.setIcon(statusIcon);
		panel.add(nameLabel, stringTable[21]);

		return panel;
	}

	// Utility method to create a standard label
	private JLabel createLabel(String text, boolean bold) {
		
		// Grid cells are centred and white with a light grey line border, unlike the grey matte
		// borders of the property rows.
		JLabel label = new JLabel();
		
		label.setText(text);
		label.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		
		if (bold) boldLabel(label);
		
		label.setOpaque(true);
		label.setBackground(Color.white);
		
		return label;
	}

	/**
	 * ORing in 1, the value of Font.BOLD, keeps any italic bit and always ends bold, so applying
	 * it twice changes nothing.
	 */
	private void boldLabel(JLabel labelName) {
		Font font = labelName.getFont();
		labelName.setFont(font.deriveFont(font.getStyle() | 1));
	}

	/**
	 * Fills contentPanel in this order: icon fields, type-specific rows, detail grid, then the
	 * parent summary with its footer. The row builders read the icon fields, so those must be set
	 * first. Exceptions from the unguarded builders pass out to the caller.
	 */
	final void rebuild() {

		boolean isOptionEnabled = ToolBarPanel.isRelease();
		int detailLevel = 0;

		// Returns before clearing, so without a controller whatever contentPanel already holds
		// stays there.
		if (controller == null) return;

		// Clean existing UI elements
		contentPanel.removeAll();
		contentPanel.revalidate();
		contentPanel.repaint();

		// Setup layout constraints
		contentPanel.setLayout(new MigLayout(stringTable[50], stringTable[80], stringTable[124]));

		// Determine detail level
		detailLevel = controller.getDepth();
		// Depth 2 selects one title key; every other depth selects the other.
		titleText = (detailLevel == 2) ? stringTable[131] : stringTable[157];

		if (source == null) return;

		String kind = source.getType();

		// Assign primary status icon
		stateIcon = source.supportsLevel(detailLevel) ? okIcon : noIcon;

		// Determine state icons
		int status = source.getStateCode();
		// stateIcon becomes okIcon when the element supports this depth, otherwise the null
		// noIcon. progressIcon changes only for state codes 1 and 0, and resultIcon only for state
		// 1 with mode 1 or 0. Any other code keeps the icon from the previous rebuild, even if
		// that was for another element.
		if (status == 1) {

			progressIcon = activeIcon;

			if (source.getModeCode() == 1) {
				resultIcon = warnIcon;
			} else if (source.getModeCode() == 0) {
				resultIcon = errorIcon;
			}

		} else if (status == 0) {
			progressIcon = inactiveIcon;
		}

		int levelState = source.getLevelState(detailLevel);

		// checkIcon likewise keeps its old value for level states other than 1 and 0.
		if (levelState == 1) {
			checkIcon = okIcon;
		}

		if (levelState == 0) {
			checkIcon = errorIcon;
		}

		// flagIcon is reassigned on every pass, so unlike the other status icons it never carries
		// over.
		int flagState = source.getFlagCode(stringTable[144]);

		// Only with the option enabled is a positive flag state shown as ok
		if (flagState == 1 && isOptionEnabled) {
			flagIcon = okIcon;
		} else {
			flagIcon = errorIcon;
		}

		// Select layout handler based on kind
		int layout = -1;
		// A type matching none of these leaves layout at -1, so only the default message row is
		// added.
		if (kind.equals(stringTable[20])) {
			layout = 0;
		} else if (kind.equals(stringTable[75])) {
			layout = 1;
		} else if (kind.equals(stringTable[171]) || kind.equals(stringTable[87])) {
			layout = 2;
		} else if (kind.equals(stringTable[78])) {
			layout = 3;
		} else if (kind.equals(stringTable[112])) {
			layout = 4;
		} else if (kind.equals(stringTable[130])) {
			layout = 5;
		}

		// Without the option each handler falls through to the next one
		switch (layout) {

		// For example, with a type giving layout 3: with the option on, only addExtendedRows runs.
		// With it off, addExtendedRows, addSpecialRows and addTrimmedRows all run, followed by the
		// default row.
		case 0:
			addCoreRows();
			if (isOptionEnabled) break;

		case 1:
			addBasicRows();
			if (isOptionEnabled) break;

		case 2:
			addOptionalRows();
			if (isOptionEnabled) break;

		case 3:
			addExtendedRows();
			if (isOptionEnabled) break;

		case 4:
			addSpecialRows();
			if (isOptionEnabled) break;

		case 5:
			addTrimmedRows();
			if (isOptionEnabled) break;

		default:
			// The default row has an empty key and a localized message as its value.
			addRow("", Messages.getMessage(stringTable[27]));
			break;
		}

		// Build the detail table
		buildDetailPanel(detailLevel, -1);

		// Extra rows when the parent is a matching quad panel
		ElementData holder = SceneSettings.findParent(source);

		// The summary row joins the element's summary and the parent's summary with a separator
		// and is marked special. The footer grid is added only in this case.
		if (holder != null && holder instanceof QuadPanel && stringTable[84].equals(holder.getType())) {

			String firstLabel = Messages.getMessage(stringTable[47]);
			String classification = source.getSummary();
			String origin = holder.getSummary();

			addRow(firstLabel, classification + stringTable[44] + origin, true);

			buildFooterPanel(contentPanel);
		}
	}

	/**
	 * Matrix and structure changes rebuild only when the event is not accepted, and rebuild twice
	 * when the option is off. The listed content changes always rebuild once, and all other types
	 * are ignored. The rebuild runs on whichever thread delivers the event.
	 */
	@Override
	public void onChange(ModelEvent e) {

		boolean isOptionEnabled = ToolBarPanel.isRelease();

		switch (e.getChangeType()) {

		case MATRIX_MODIFIED:
		case STRUCTURE_MODIFIED:
			if (!e.isAccepted()) {
				rebuild();
				if (!isOptionEnabled) rebuild();
			}
			return;

		case COMMENTS_MODIFIED:
		case NAME_MODIFIED:
		case HYPERLINK_MODIFIED:
		case ITEM_GROUP_MODIFIED:
		case SRC_LOCATOR_NAME_MODIFIED:
		case CREATE_MODE_TERMINATED:
			rebuild();
			break;

		default:
			return;
		}
	}

	/**
	 * Filled once by the static initializer with 172 slots. The labels, attribute keys, message
	 * keys and layout constraints used above are indices into it.
	 */
	private static final String[] stringTable;
	/**
	 * Set to entry 109 when the class loads.
	 */
	private static final String titleKey; 
	
	static {

		// Walks two encoded strings in turn and decodes each chunk with the current key. The
		// character right after a chunk gives the next chunk's length, and offset is
		// pre-incremented to step over it. The first chunk of each string has a fixed length
		// instead. When the first string ends, the loop switches to the second with its own key
		// and first length, and it stops at the end of that one. The total number of chunks must
		// not exceed 172.
		final String[] result = new String[172];

		int index = 0;
		String encoded = "";
		int len = encoded.length();
		char segmentLength = 7;
		int offset = -1;
		int key = 109;
		boolean secondPart = false;

		// Each segment is prefixed by its length; the first segment's length is fixed
		while (true) {
			offset++;
			String chunk = encoded.substring(offset, offset + segmentLength);
			result[index++] = decode(chunk, key);
			offset += segmentLength;

			if (offset < len) {
				segmentLength = encoded.charAt(offset);
				continue;
			}

			if (secondPart) {
				break;
			}

			encoded = "";
			len = encoded.length();
			segmentLength = 17;
			offset = -1;
			key = 35;
			secondPart = true;
		}

		stringTable = result;

		titleKey = stringTable[109];  
	}

	/**
	 * XORs each character with the key combined with a mask that cycles through seven fixed values
	 * by position; for example, index 8 gives 8 % 7 = 1 and so uses mask 61. The result is
	 * interned, so equal entries share one String instance.
	 */
	private static String decode(String encoded, int key) {

		char[] buffer = encoded.toCharArray();
		int i = 0;

		do {
			int mask;

			switch (i % 7) {
			case 0: mask = 42; break;
			case 1: mask = 61; break;
			case 2: mask = 11; break;
			case 3: mask = 80; break;
			case 4: mask = 29; break;
			case 5: mask = 81; break;
			default: mask = 23; break;
			}

			buffer[i] = (char) (buffer[i] ^ (key ^ mask));
			i++;
		} while (i < buffer.length);

		return new String(buffer).intern();
	}
}

/*
 * Builds a Swing detail panel that shows one Item2 as a grid of labelled rows, value cells and
 * coloured status icons. rebuildContent is the hub: it clears the shared contentPanel and gives it
 * a new MigLayout, then derives the icon fields from the item's check and status values. It then
 * adds a section chosen by the item's category, followed by the group value rows, and adds a
 * pairing row with detail rows when a paired LinkedItem exists. Every section and row builder
 * appends to contentPanel in call order, so the order of calls fixes the order of the grid.
 * Rebuilds come from the constructor, refresh, setItem (deferred to the Swing event thread) and
 * model change events.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

/**
 * Registered in its constructor as a change listener with the application and, when one is given,
 * with the controller; onModelChanged is where those notifications arrive.
 */
public class ItemDetailPanel extends JPanel implements ChangeListener2 {
    /**
     * Table of labels, message keys and layout constraint strings, filled once by the static
     * initializer; code throughout uses fixed indices into it, so changing the order of entries
     * changes every reference.
     */
    private static final String[] strings;

    /**
     * Writes a five-column header row and then one value row per matching category check into
     * contentPanel, and returns that same panel. viewMode and index are passed unchanged to every
     * addItemRow call; rebuildContent passes -1 as the index. With no current item only the
     * headers are added.
     */
    private JPanel buildGroupPanel(int viewMode, int index) {
        JLabel firstHeader = new JLabel();
        JLabel secondHeader = new JLabel();
        JLabel thirdHeader = new JLabel();
        JLabel fourthHeader = new JLabel();
        JLabel fifthHeader = new JLabel();
        // All five headers start from the first label's default font, so setupHeaderLabel toggles
        // bold from the same base style for each of them.
        Font font = firstHeader.getFont();
        setupHeaderLabel(firstHeader, font, strings[57]);
        setupHeaderLabel(secondHeader, font, strings[65]);
        setupHeaderLabel(thirdHeader, font, strings[6]);
        setupHeaderLabel(fourthHeader, font, strings[162]);
        setupHeaderLabel(fifthHeader, font, strings[111]);
        // The headers are added before any value row, so they form the first grid row of this
        // group; the four earlier headers share strings[50] and the last one uses strings[66].
        this.contentPanel.add(firstHeader, strings[50]);
        this.contentPanel.add(secondHeader, strings[50]);
        this.contentPanel.add(thirdHeader, strings[50]);
        this.contentPanel.add(fourthHeader, strings[50]);
        this.contentPanel.add(fifthHeader, strings[66]);
        // Without an item there is nothing to test categories against, so only the header row is
        // produced.
        if (this.currentItem == null) {
            return this.contentPanel;
        } else {
            // category is read once for the direct text comparison further down; every other check
            // passes the whole item to GameSettings.isInCategory.
            String category = this.currentItem.getCategory();
            // The checks are independent, so an item can match several names and gets one row per
            // match, in this fixed order; addItemRow returns the panel it received, so each
            // reassignment leaves contentPanel pointing at the same panel.
            if (GameSettings.isInCategory(strings[78], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[78], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[35], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[35], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[91], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[91], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[20], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[20], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[70], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[70], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[136], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[136], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[74], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[74], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[161], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[161], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[168], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[168], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[83], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[83], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[166], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[166], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[71], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[71], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[72], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[72], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[85], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[85], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[68], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[68], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[67], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[67], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[95], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[95], viewMode, index, this.contentPanel);
            }

            // Unlike the other checks, this one compares the category text directly and ignores
            // case; a match on either strings[106] or strings[99] adds two rows together,
            // strings[160] and then strings[144].
            if (category.equalsIgnoreCase(strings[106]) || category.equalsIgnoreCase(strings[99])) {
                this.contentPanel = this.addItemRow(strings[160], viewMode, index, this.contentPanel);
                this.contentPanel = this.addItemRow(strings[144], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[42], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[42], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[92], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[92], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[25], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[25], viewMode, index, this.contentPanel);
            }

            if (GameSettings.isInCategory(strings[30], this.currentItem)) {
                this.contentPanel = this.addItemRow(strings[30], viewMode, index, this.contentPanel);
            }

            return this.contentPanel;
        }
    }

    /**
     * Adds name and type rows, two optional property rows and three icon rows, using the mainIcon,
     * statusIcon and extraIcon values that rebuildContent stored just before. There is no try
     * block here, unlike addSummarySection and addWarningSection, so an exception thrown by the
     * item reaches rebuildContent.
     */
    private void addStatusSection() {
        // The first two labels are used exactly as stored in the table; the later labels are first
        // looked up through Messages.
        this.addRow(strings[81], this.currentItem.getName());
        this.addRow(strings[141], this.currentItem.getTypeName());
        // The property is read twice, once for the null test and once for its text; a null
        // property leaves the row out entirely.
        if (this.currentItem.getProperty(strings[46]) != null) {
            this.addRow(Messages.get(strings[104], new Object[0]), this.currentItem.getProperty(strings[46]).toString());
        }

        if (this.currentItem.getProperty(strings[113]) != null) {
            // A span of 2 with wrap makes the value cover two cells and ends the grid row after
            // it.
            this.addLabeledRow(Messages.get(strings[114], new Object[0]), this.currentItem.getProperty(strings[113]).toString(), 2, true);
        }

        // Icon rows without wrap sit side by side; the two wrap flags end one row after statusIcon
        // and another after extraIcon.
        this.addIconRow(Messages.get(strings[31], new Object[0]), this.mainIcon);
        this.addIconRow(Messages.get(strings[171], new Object[0]), this.statusIcon, true);
        this.addIconRow(Messages.get(strings[36], new Object[0]), this.extraIcon, true);
    }

    /**
     * Starts with the same rows as addStatusSection, then adds four icon rows: main, secondary,
     * tertiary and status, with the last one spanning two cells and ending the row. Any exception
     * is logged through Log and swallowed, so a failing item leaves a partly built section rather
     * than stopping the rebuild.
     */
    private void addSummarySection() {
        try {
            this.addRow(strings[81], this.currentItem.getName());
            this.addRow(strings[141], this.currentItem.getTypeName());
            if (this.currentItem.getProperty(strings[46]) != null) {
                this.addRow(Messages.get(strings[104], new Object[0]), this.currentItem.getProperty(strings[46]).toString());
            }

            if (this.currentItem.getProperty(strings[113]) != null) {
                this.addLabeledRow(Messages.get(strings[114], new Object[0]), this.currentItem.getProperty(strings[113]).toString(), 2, true);
            }

            this.addIconRow(Messages.get(strings[31], new Object[0]), this.mainIcon);
            // secondaryIcon and tertiaryIcon are set by rebuildContent from getCheckState and
            // getCheckResult; of the section builders here, this is the only one that shows
            // tertiaryIcon.
            this.addIconRow(Messages.get(strings[47], new Object[0]), this.secondaryIcon);
            this.addIconRow(Messages.get(strings[79], new Object[0]), this.tertiaryIcon);
            this.addIconRow(Messages.get(strings[171], new Object[0]), this.statusIcon, 2, true);
        } catch (Exception e) {
            Log.logger.error(Log.formatException(e));
        }

    }

    /**
     * Adds name and type rows, up to three optional text rows, a row with the title that
     * rebuildContent chose for the current view mode, and three icon rows.
     */
    private void addNoteSection() {
        this.addRow(strings[81], this.currentItem.getName());
        this.addRow(strings[141], this.currentItem.getTypeName());
        // Each optional row is guarded by one property key and shows the value read under another
        // key. The cast to String happens before addRow is entered, so a value of any other type
        // throws a ClassCastException out of this method, and addRow's own catch never sees it.
        if (this.currentItem.getProperty(strings[76]) != null) {
            this.addRow(Messages.get(strings[100], new Object[0]), (String)this.currentItem.getProperty(strings[147]));
        }

        if (this.currentItem.getProperty(strings[61]) != null) {
            this.addRow(Messages.get(strings[105], new Object[0]), (String)this.currentItem.getProperty(strings[55]));
        }

        if (this.currentItem.getProperty(strings[28]) != null) {
            // Passing true ends the grid row after this value cell.
            this.addRow(Messages.get(strings[86], new Object[0]), (String)this.currentItem.getProperty(strings[11]), true);
        }

        // rebuildContent sets title before it checks for a null item, so this row always reflects
        // the current view mode.
        this.addRow(Messages.get(strings[125], new Object[0]), this.title);
        this.addIconRow(Messages.get(strings[31], new Object[0]), this.mainIcon);
        // The secondary icon spans two cells without wrapping; the status icon then also spans two
        // and wraps, which closes the row.
        this.addIconRow(Messages.get(strings[29], new Object[0]), this.secondaryIcon, 2);
        this.addIconRow(Messages.get(strings[171], new Object[0]), this.statusIcon, 2, true);
    }

    /**
     * A minimal section with the shared leading rows plus the main and status icons only;
     * exceptions are logged and swallowed, as in addSummarySection.
     */
    private void addWarningSection() {
        try {
            this.addRow(strings[81], this.currentItem.getName());
            this.addRow(strings[141], this.currentItem.getTypeName());
            if (this.currentItem.getProperty(strings[46]) != null) {
                this.addRow(Messages.get(strings[104], new Object[0]), this.currentItem.getProperty(strings[46]).toString());
            }

            if (this.currentItem.getProperty(strings[113]) != null) {
                this.addLabeledRow(Messages.get(strings[114], new Object[0]), this.currentItem.getProperty(strings[113]).toString(), 2, true);
            }

            this.addIconRow(Messages.get(strings[31], new Object[0]), this.mainIcon);
            this.addIconRow(Messages.get(strings[171], new Object[0]), this.statusIcon, 2, true);
        } catch (Exception e) {
            Log.logger.error(Log.formatException(e));
        }

    }

    /**
     * Has the same shape as addStatusSection without the extra icon row, but takes all of its
     * labels from a separate set of entries: strings[138], strings[82], strings[140], strings[10],
     * strings[14] and strings[37]. The property keys strings[46] and strings[113] are the same as
     * in the other sections.
     */
    private void addTypeSection() {
        this.addRow(strings[138], this.currentItem.getName());
        this.addRow(strings[82], this.currentItem.getTypeName());
        if (this.currentItem.getProperty(strings[46]) != null) {
            this.addRow(Messages.get(strings[140], new Object[0]), this.currentItem.getProperty(strings[46]).toString());
        }

        if (this.currentItem.getProperty(strings[113]) != null) {
            this.addLabeledRow(Messages.get(strings[10], new Object[0]), this.currentItem.getProperty(strings[113]).toString(), 2, true);
        }

        this.addIconRow(Messages.get(strings[14], new Object[0]), this.mainIcon);
        this.addIconRow(Messages.get(strings[37], new Object[0]), this.statusIcon, true);
    }

    /**
     * Matches addStatusSection line for line, except that the extraIcon row is labelled through
     * strings[0] rather than strings[36]; a change to the shared rows has to be made in both
     * methods.
     */
    private void addFlagSection() {
        this.addRow(strings[81], this.currentItem.getName());
        this.addRow(strings[141], this.currentItem.getTypeName());
        if (this.currentItem.getProperty(strings[46]) != null) {
            this.addRow(Messages.get(strings[104], new Object[0]), this.currentItem.getProperty(strings[46]).toString());
        }

        if (this.currentItem.getProperty(strings[113]) != null) {
            this.addLabeledRow(Messages.get(strings[114], new Object[0]), this.currentItem.getProperty(strings[113]).toString(), 2, true);
        }

        this.addIconRow(Messages.get(strings[31], new Object[0]), this.mainIcon);
        this.addIconRow(Messages.get(strings[171], new Object[0]), this.statusIcon, true);
        this.addIconRow(Messages.get(strings[0], new Object[0]), this.extraIcon, true);
    }

    /**
     * Assigned from entry 145 of the table by the static initializer, after the table is filled.
     */
    private static final String defaultTitleSeparator;
    /**
     * The constructor loads the icons in this order: pending, gray, ok, warning, error, done; if
     * one load throws, the ones after it stay null. iconNone is not loaded there, and the row
     * builders compare against it to decide whether a cell gets an icon.
     */
    private ImageIcon iconGray = null;
    private ImageIcon iconOk = null;
    private ImageIcon iconWarning = null;
    private ImageIcon iconError = null;
    private ImageIcon iconPending = null;
    private ImageIcon iconDone = null;
    private ImageIcon iconNone = null;
    /**
     * The grid that every builder writes into. The constructor adds it to this panel, and each
     * rebuildContent empties it and gives it a new MigLayout.
     */
    private JPanel contentPanel = new JPanel();
    /**
     * The item being displayed; null means the grid stays empty after a rebuild. setItem replaces
     * it, and each rebuild reads it at the moment it runs.
     */
    private Item2 currentItem = null;
    /**
     * Its stylesheet receives the rules passed to addStyleRules.
     */
    private HTMLEditorKit htmlKit = new HTMLEditorKit();
    /**
     * Supplies the view mode for every rebuild; when it is null, rebuildContent returns before
     * touching the grid, and the constructor registers no listener with it.
     */
    private Controller controller = null;
    // the icons are not loaded yet here, so these start out as null
    private ImageIcon mainIcon = this.iconError;
    private ImageIcon secondaryIcon = this.iconError;
    private ImageIcon tertiaryIcon = this.iconGray;
    private ImageIcon statusIcon = this.iconGray;
    private ImageIcon extraIcon = this.iconGray;
    /**
     * Chosen by rebuildContent from the view mode and read by addNoteSection.
     */
    private String title;

    /**
     * Appends a bold, right-aligned label cell and a value cell to contentPanel, both on a light
     * gray background. The matte borders leave the right edge of the label and the left edge of
     * the value open, so the pair reads as one box. The value constraint is strings[97], then the
     * wrap part, then the span part; span 2 with wrap gives strings[97] + strings[43] +
     * strings[13] + "2", and a span of 0 or less adds no span part.
     */
    private void addLabeledRow(String text, String value, int span, boolean wrap) {
        try {
            JLabel label = new JLabel("");
            JLabel valueLabel = new JLabel("");
            String constraints = "";
            // Without this, the concatenation below would show the text null in the cell instead
            // of leaving it blank.
            if (value == null) {
                value = "";
            }

            label.setText(text);
            label.setOpaque(true);
            label.setBackground(new Color(240, 240, 240));
            label.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
            // 4 is SwingConstants.RIGHT, so the label text sits against the value cell next to it.
            label.setHorizontalAlignment(4);
            this.makeBold(label);
            this.contentPanel.add(label, strings[169]);
            // The leading space keeps the value text off the cell's left edge, which has no
            // border.
            valueLabel.setText(" " + value);
            valueLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
            valueLabel.setOpaque(true);
            valueLabel.setBackground(new Color(240, 240, 240));
            if (wrap) {
                constraints = constraints + strings[43];
            }

            if (span > 0) {
                constraints = constraints + strings[13] + span;
            }

            // Any exception from building or adding the cells is logged and swallowed, so one bad
            // row does not stop the rest of the section.
            this.contentPanel.add(valueLabel, strings[97] + constraints);
        } catch (Exception e) {
            Log.logger.error(Log.formatException(e));
        }

    }

    /**
     * Uses no span and no wrap. addLabeledRow already catches its own exceptions, so this outer
     * catch only sees anything that escapes that method.
     */
    private void addRow(String text, String value) {
        try {
            this.addLabeledRow(text, value, 0, false);
        } catch (Exception e) {
            Log.logger.error(Log.formatException(e));
        }

    }

    /**
     * Lets the caller end the grid row; unlike the two-argument form, it has no catch of its own.
     */
    private void addRow(String text, String value, boolean wrap) {
        this.addLabeledRow(text, value, 0, wrap);
    }

    /**
     * Appends a bold, right-aligned label cell and an icon cell that share a background colour:
     * light red for iconError, light green for iconOk, light yellow for iconWarning and light gray
     * otherwise. Icons are compared by reference with the loaded fields. Here the span part comes
     * before the wrap part, the reverse of addLabeledRow, so span 2 with wrap gives strings[58] +
     * strings[117] + "2" + strings[80].
     */
    private void addIconRow(String text, ImageIcon icon, int span, boolean wrap) {
        JLabel label = new JLabel();
        JLabel iconLabel = new JLabel();
        String constraints = "";
        label.setText(text);
        label.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
        label.setHorizontalAlignment(4);
        label.setOpaque(true);
        Color background = new Color(240, 240, 240);
        this.makeBold(label);
        this.contentPanel.add(label, strings[110]);
        iconLabel.setIcon(icon);
        iconLabel.setOpaque(true);
        // The three tests run in order and a later match replaces an earlier colour; this matters
        // only when two of the fields hold the same reference, for example when both loads failed
        // and both are null.
        if (icon == this.iconError) {
            background = new Color(255, 220, 220);
        }

        if (icon == this.iconOk) {
            background = new Color(230, 255, 230);
        }

        if (icon == this.iconWarning) {
            background = new Color(255, 255, 230);
        }

        // The label gets the same background as the icon cell, so the whole row is tinted, not
        // just the icon.
        label.setBackground(background);
        iconLabel.setBackground(background);
        iconLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
        if (span > 0) {
            constraints = constraints + strings[117] + span;
        }

        if (wrap) {
            constraints = constraints + strings[80];
        }

        this.contentPanel.add(iconLabel, strings[58] + constraints);
    }

    /**
     * Uses no span and no wrap, so the next cell continues the same grid row.
     */
    private void addIconRow(String text, ImageIcon icon) {
        this.addIconRow(text, icon, 0, false);
    }

    /**
     * Ends the grid row after the icon cell without spanning any extra cells.
     */
    private void addIconRow(String text, ImageIcon icon, boolean wrap) {
        this.addIconRow(text, icon, 0, wrap);
    }

    /**
     * Spans the icon cell across span cells without ending the row.
     */
    private void addIconRow(String text, ImageIcon icon, int span) {
        this.addIconRow(text, icon, span, false);
    }

    /**
     * Adds the rules to the stylesheet of htmlKit in array order. The loop alternates between a
     * bounds test and adding one rule, and it returns once index reaches rules.length.
     */
    public void addStyleRules(String[] rules) {
        String key = ViewToolBar.getKey();
        StyleSheet styleSheet = this.htmlKit.getStyleSheet();
        int length = rules.length;
        int index = 0;
        boolean checkBounds = key != null;

        while(true) {
            if (checkBounds) {
                if (index >= length) {
                    return;
                }

                checkBounds = false;
                continue;
            }

            styleSheet.addRule(rules[index]);
            ++index;
            checkBounds = true;
        }
    }

    /**
     * Adds a second header row to contentPanel and then one detail row per matching category check
     * to the panel argument, and returns that panel. The headers always go to contentPanel
     * whatever the argument is; rebuildContent passes contentPanel, so headers and rows end up in
     * one grid.
     */
    private JPanel buildHeaderPanel(JPanel panel) {
        JLabel firstHeader = new JLabel();
        JLabel secondHeader = new JLabel();
        JLabel thirdHeader = new JLabel();
        JLabel fourthHeader = new JLabel();
        JLabel fifthHeader = new JLabel();
        Font font = firstHeader.getFont();
        setupHeaderLabel(firstHeader, font, strings[118]);
        setupHeaderLabel(secondHeader, font, strings[152]);
        setupHeaderLabel(thirdHeader, font, strings[170]);
        setupHeaderLabel(fourthHeader, font, strings[142]);
        setupHeaderLabel(fifthHeader, font, strings[134]);
        this.contentPanel.add(firstHeader, strings[50]);
        this.contentPanel.add(secondHeader, strings[59]);
        this.contentPanel.add(fourthHeader, strings[50]);
        this.contentPanel.add(fifthHeader, strings[66]);
        // Without an item only the header row is added.
        if (this.currentItem == null) {
            return panel;
        } else {
            this.currentItem.getTypeName();
            // Each matching check adds one detail row in this fixed order; addDetailRow adds
            // nothing for a name it has no case for.
            if (GameSettings.isInCategory(strings[32], this.currentItem)) {
                this.addDetailRow(panel, strings[88]);
            }

            if (GameSettings.isInCategory(strings[62], this.currentItem)) {
                this.addDetailRow(panel, strings[8]);
            }

            if (GameSettings.isInCategory(strings[133], this.currentItem)) {
                this.addDetailRow(panel, strings[163]);
            }

            if (GameSettings.isInCategory(strings[154], this.currentItem)) {
                this.addDetailRow(panel, strings[103]);
            }

            if (GameSettings.isInCategory(strings[4], this.currentItem)) {
                this.addDetailRow(panel, strings[132]);
            }

            if (GameSettings.isInCategory(strings[121], this.currentItem)) {
                this.addDetailRow(panel, strings[159]);
            }

            return panel;
        }
    }

    /**
     * Appends one four-cell detail row for a known name: a bold heading, a description built from
     * a GameSettings angle text, the item's value text and a status icon cell. Value keys are
     * built with -1 for both indices, and status keys with baseIndex 1 and subIndex -1, so no view
     * mode reaches this method.
     */
    private JPanel addDetailRow(JPanel panel, String name) {
        if (this.currentItem == null) {
            return panel;
        } else {
            int baseIndex = 1;
            int subIndex = -1;
            // prefix is looked up once per call and placed in front of every non-empty
            // description.
            String prefix = Messages.get(strings[102], new Object[0]);
            String heading;
            String description;
            String value;
            int status;
            String formatted;
            // A switch on the name's hashCode picks a case, and equals inside the case confirms
            // it; a name that matches no case, or only shares a hash with one, returns the panel
            // with nothing added.
            switch(name.hashCode()) {
                case -1303520506:
                    if (!name.equals(strings[103])) {
                        return panel;
                    }

                    heading = strings[23];
                    formatted = GameSettings.formatMinAngle();
                    // Both an empty and a null result give an empty description; any other text T
                    // becomes prefix + T.
                    if (!"".equals(formatted) && formatted != null) {
                        description = prefix + formatted + "";
                    } else {
                        description = "";
                    }

                    // The value and the status come from different keys: the text from buildKey
                    // with -1 indices and the last flag set, the status from buildBaseKey(name, 1,
                    // -1).
                    value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, -1, -1, false, false, false, false, true));
                    status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, baseIndex, subIndex));
                    break;
                case -172990407:
                    if (!name.equals(strings[88])) {
                        return panel;
                    }

                    heading = strings[63];
                    formatted = GameSettings.formatMaxAngle();
                    if (!"".equals(formatted) && formatted != null) {
                        description = prefix + formatted + "";
                    } else {
                        description = "";
                    }

                    value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, -1, -1, false, false, false, false, true));
                    status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, baseIndex, subIndex));
                    break;
                case -105785488:
                    if (!name.equals(strings[132])) {
                        return panel;
                    }

                    heading = strings[149];
                    formatted = GameSettings.formatRadiansAsDegrees();
                    if (!"".equals(formatted) && formatted != null) {
                        description = prefix + formatted + "";
                    } else {
                        description = "";
                    }

                    // Of the cases in this method, only this one passes false as the last buildKey
                    // flag.
                    value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, -1, -1, false, false, false, false, false));
                    status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, baseIndex, subIndex));
                    break;
                case 162147447:
                    if (!name.equals(strings[8])) {
                        return panel;
                    }

                    heading = strings[89];
                    formatted = GameSettings.formatMinAngle();
                    if (!"".equals(formatted) && formatted != null) {
                        description = prefix + formatted + "";
                    } else {
                        description = "";
                    }

                    value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, -1, -1, false, false, false, false, true));
                    status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, baseIndex, subIndex));
                    break;
                case 553127678:
                    if (!name.equals(strings[159])) {
                        return panel;
                    }

                    heading = strings[157];
                    formatted = GameSettings.formatStepAngle();
                    if (!"".equals(formatted) && formatted != null) {
                        description = prefix + formatted + "";
                    } else {
                        description = "";
                    }

                    value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, -1, -1, false, false, false, false, true));
                    status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, baseIndex, subIndex));
                    break;
                case 1204876936:
                    if (!name.equals(strings[163])) {
                        return panel;
                    }

                    heading = strings[1];
                    formatted = GameSettings.formatMinAngle();
                    if (!"".equals(formatted) && formatted != null) {
                        description = prefix + formatted + "";
                    } else {
                        description = "";
                    }

                    value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, -1, -1, false, false, false, false, true));
                    status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, baseIndex, subIndex));
                    break;
                default:
                    return panel;
            }

            ImageIcon icon;
            // Status 1 maps to iconOk and 0 to iconError; anything else maps to iconNone, which
            // leaves the icon cell blank.
            if (status == 1) {
                icon = this.iconOk;
            } else if (status == 0) {
                icon = this.iconError;
            } else {
                icon = this.iconNone;
            }

            // Cells are added left to right; the description cell uses strings[108] and the icon
            // cell strings[66], while the heading and value cells share strings[50].
            JLabel cell = this.createValueLabel(heading, true);
            panel.add(cell, strings[50]);
            cell = this.createValueLabel(description, false);
            panel.add(cell, strings[108]);
            cell = this.createValueLabel(value, false);
            panel.add(cell, strings[50]);
            cell = this.createValueLabel("", false);
            // No icon is set for iconNone, so an unknown status leaves an empty white cell.
            if (icon != this.iconNone) {
                cell.setIcon(icon);
            }

            panel.add(cell, strings[66]);
            return panel;
        }
    }

    /**
     * ORs the bold bit (1) into the current style, so an italic font becomes bold italic and a
     * font that is already bold stays bold.
     */
    private void makeBold(JLabel label) {
        Font font = label.getFont();
        label.setFont(font.deriveFont(font.getStyle() | 1));
    }

    /**
     * Centres the translated text (alignment 0) in a white cell with a gray box border. The style
     * is XORed with 1, which toggles bold rather than setting it: a plain base font (style 0)
     * becomes bold, while a bold base font would become plain.
     */
    private void setupHeaderLabel(JLabel label, Font font, String key) {
        label.setText(Messages.get(key, new Object[0]));
        label.setHorizontalAlignment(0);
        label.setBorder(BorderFactory.createLineBorder(Color.gray));
        label.setOpaque(true);
        label.setBackground(Color.white);
        label.setFont(font.deriveFont(font.getStyle() ^ 1));
    }

    /**
     * Registers for change events, loads the status icons, installs the outer layout with
     * contentPanel inside it and runs a first rebuild; exceptions from that rebuild are logged
     * rather than thrown.
     */
    public ItemDetailPanel(String caption, MainFrame frame, Controller controller) {
        this.controller = controller;
        // The panel subscribes to the application in every case, and to the controller only when
        // one is given.
        Application.getInstance().addListener(this);
        if (this.controller != null) {
            this.controller.addListener(this);
        }

        String iconFolder = strings[64];

        // Icons load at 16 pixels in a fixed order. If one load throws, the icons after it stay
        // null and only the exception message is logged, so the row builders then work with null
        // icons.
        try {
            this.iconPending = IconLoader.loadIcon(iconFolder, strings[19], 16);
            this.iconGray = IconLoader.loadIcon(iconFolder, strings[116], 16);
            this.iconOk = IconLoader.loadIcon(iconFolder, strings[167], 16);
            this.iconWarning = IconLoader.loadIcon(iconFolder, strings[90], 16);
            this.iconError = IconLoader.loadIcon(iconFolder, strings[41], 16);
            this.iconDone = IconLoader.loadIcon(iconFolder, strings[3], 16);
        } catch (Exception e) {
            Logger logger = Log.logger;
            String message = e.getMessage();
            logger.error(strings[98] + message);
        }

        this.setLayout(new MigLayout(strings[26]));
        this.add(this.contentPanel, strings[18]);
        // No item is shown until setItem is called, so the first rebuild below produces at most an
        // empty grid.
        this.currentItem = null;
        this.addComponentListener(new ResizeListener(this));

        try {
            // Runs last so that the icons, contentPanel and layout it depends on are already in
            // place.
            this.rebuildContent();
        } catch (Exception e) {
            Logger logger = Log.logger;
            String trace = Log.formatException(e);
            logger.error(trace);
        }

    }

    /**
     * Rebuilds at once on the calling thread, whereas setItem defers its rebuild to the Swing
     * event thread.
     */
    public void refresh() {
        this.rebuildContent();
    }

    /**
     * Stores the item at once but queues the rebuild on the Swing event thread. Each queued task
     * reads currentItem when it runs, so several quick calls all rebuild with the latest item.
     */
    public void setItem(Item2 item) {
        this.currentItem = item;
        SwingUtilities.invokeLater(() -> {
            this.rebuildContent();
        });
    }

    /**
     * Appends a five-cell value row for one name to the given panel and returns that panel. In
     * measured cases the description is the value text read with the first buildKey flag set,
     * followed by a separator and a unit, and the detail is the plain value text. In limit cases
     * the description is prefix plus a GameSettings text and the detail is a single space. Status
     * always comes from buildBaseKey(name, viewMode, index).
     */
    public JPanel addItemRow(String name, int viewMode, int index, JPanel panel) {
            ImageIcon icon = null;
            JLabel cell = null;
            String description = null;
            String formatted = null;
            String detail = null;
            String value = null;
            String heading = null;
            int status = -1;
            // prefix is looked up once per call and shared by every limit-style description below.
            String prefix = Messages.get(strings[75], new Object[0]);

            // A name with no case here, or one that only shares a hash with a case, still adds a
            // row: all texts stay null and status stays -1, so the row has empty cells and no
            // icon.
            switch(name.hashCode()) {
                case -1575937732:
                    if (name.equals(strings[130])) {
                        heading = strings[84];
                        // The description reads the key built with the first flag true and the
                        // detail reads it with that flag false, so the two cells show different
                        // keys for the same name. With formatted 12 and unit mm, the description
                        // is 12, then the strings[93] separator, then mm.
                        formatted = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, true, false, false, false, true));
                        String unit = GameSettings.formatUnit();
                        description = formatted + strings[93] + unit + "";
                        detail = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        // The value column reads a related key, strings[17], while the status is
                        // still read under name.
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(strings[17], viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case -1575937731:
                    if (name.equals(strings[53])) {
                        heading = strings[151];
                        formatted = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, true, false, false, false, true));
                        String unit = GameSettings.formatUnit();
                        description = formatted + strings[93] + unit + "";
                        detail = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(strings[143], viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case -140825662:
                    if (name.equals(strings[49])) {
                        // This heading is looked up through Messages, whereas several other cases
                        // use a table entry as it is.
                        heading = Messages.get(strings[7], new Object[0]);
                        formatted = GameSettings.formatDegrees();
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        // Limit rows have no detail text; the detail cell gets a single space
                        // instead.
                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, false));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case -70627923:
                    if (name.equals(strings[33])) {
                        heading = Messages.get(strings[77], new Object[0]);
                        // The description text here depends on the item's mode, and the value key
                        // passes false as the last flag, as in the case above.
                        formatted = GameSettings.formatValue(this.currentItem.getMode());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, false));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 68371:
                    if (name.equals(strings[109])) {
                        // The heading reuses strings[166], which buildGroupPanel also passes to
                        // isInCategory as a category name.
                        heading = strings[166];
                        formatted = GameSettings.formatRangeForName(this.currentItem.getRangeName());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 68378:
                    if (name.equals(strings[165])) {
                        heading = strings[161];
                        // formatRangeByName gets a fixed entry here, strings[20], which
                        // buildGroupPanel also tests as a category; the next case does the same
                        // with strings[70].
                        formatted = GameSettings.formatRangeByName(strings[20], this.currentItem.getRanges());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 68379:
                    if (name.equals(strings[54])) {
                        heading = strings[168];
                        formatted = GameSettings.formatRangeByName(strings[70], this.currentItem.getRanges());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 2107613:
                    if (name.equals(strings[107])) {
                        heading = strings[68];
                        formatted = GameSettings.formatRangeForName(this.currentItem.getRangeName());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 2107620:
                    if (name.equals(strings[12])) {
                        heading = strings[71];
                        formatted = GameSettings.formatRangeByName(strings[20], this.currentItem.getRanges());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 2107621:
                    if (name.equals(strings[112])) {
                        heading = strings[72];
                        formatted = GameSettings.formatRangeByName(strings[70], this.currentItem.getRanges());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 2119804:
                    if (name.equals(strings[16])) {
                        heading = Messages.get(strings[122], new Object[0]);
                        // The range text is looked up under strings[136] for both this case and
                        // the next one; only their headings differ.
                        formatted = GameSettings.formatRangeByName(strings[136], this.currentItem.getRanges());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted;
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 65336306:
                    if (name.equals(strings[38])) {
                        heading = strings[85];
                        formatted = GameSettings.formatRangeByName(strings[136], this.currentItem.getRanges());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 149755244:
                    if (name.equals(strings[127])) {
                        heading = strings[115];
                        // The description text is built from the item's curve.
                        formatted = GameSettings.formatCurveValue(this.currentItem.getCurve());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 307391947:
                    if (name.equals(strings[87])) {
                        heading = Messages.get(strings[51], new Object[0]);
                        // formatTrackValue takes the whole item; the next two cases make the same
                        // call and differ only in their headings and names.
                        formatted = GameSettings.formatTrackValue(this.currentItem);
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 1129361141:
                    if (name.equals(strings[158])) {
                        heading = Messages.get(strings[45], new Object[0]);
                        formatted = GameSettings.formatTrackValue(this.currentItem);
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 1258443860:
                    if (name.equals(strings[123])) {
                        heading = Messages.get(strings[48], new Object[0]);
                        formatted = GameSettings.formatTrackValue(this.currentItem);
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 1866133176:
                    if (name.equals(strings[124])) {
                        // This case and the five similar ones after it leave heading empty, so
                        // their first cell is blank.
                        heading = "";
                        formatted = GameSettings.formatRangeForName(this.currentItem.getRangeName());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        // value is read under strings[120], not under name, while status still
                        // uses name, so the icon and the shown value come from different keys.
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(strings[120], viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 1866133183:
                    if (name.equals(strings[34])) {
                        heading = "";
                        // Here the range lookup uses the row name itself rather than a fixed table
                        // entry.
                        formatted = GameSettings.formatRangeByName(name, this.currentItem.getRanges());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(strings[164], viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 1866133184:
                    if (name.equals(strings[137])) {
                        heading = "";
                        formatted = GameSettings.formatRangeByName(name, this.currentItem.getRanges());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(strings[52], viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 1866133186:
                    if (name.equals(strings[119])) {
                        heading = "";
                        // A measured row whose unit comes from the item for this name; this case
                        // joins the parts with strings[2] rather than the strings[93] used by the
                        // other measured rows.
                        formatted = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, true, false, false, false, true));
                        String unit = this.currentItem.getUnit(name);
                        description = formatted + strings[2] + unit + "";
                        detail = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(strings[60], viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 1866133187:
                    if (name.equals(strings[44])) {
                        heading = "";
                        formatted = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, true, false, false, false, true));
                        String unit = this.currentItem.getUnit(name);
                        description = formatted + strings[93] + unit + "";
                        detail = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(strings[39], viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 1866133188:
                    if (name.equals(strings[73])) {
                        heading = "";
                        formatted = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, true, false, false, false, true));
                        String unit = this.currentItem.getUnit(name);
                        description = formatted + strings[93] + unit + "";
                        detail = this.currentItem.getValueText(ValueKeyMatcher.buildKey(name, viewMode, index, false, false, false, false, true));
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(strings[155], viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
                    break;
                case 2015553911:
                    if (name.equals(strings[56])) {
                        heading = Messages.get(strings[69], new Object[0]);
                        // The range lookup uses name, while the value is read under strings[5].
                        formatted = GameSettings.formatRangeByName(name, this.currentItem.getRanges());
                        if (!"".equals(formatted) && formatted != null) {
                            description = prefix + formatted + "";
                        } else {
                            description = "";
                        }

                        detail = " ";
                        value = this.currentItem.getValueText(ValueKeyMatcher.buildKey(strings[5], viewMode, index, false, false, false, false, true));
                        status = this.currentItem.getValueStatus(ValueKeyMatcher.buildBaseKey(name, viewMode, index));
                    }
            }

            // Uses the same status-to-icon mapping as addDetailRow.
            if (status == 1) {
                icon = this.iconOk;
            } else if (status == 0) {
                icon = this.iconError;
            } else {
                icon = this.iconNone;
            }

            // Cells go in the order heading, description, detail, value, icon; the first uses
            // strings[135], the last strings[153], and the middle three share strings[50].
            cell = this.createValueLabel(heading, true);
            panel.add(cell, strings[135]);
            cell = this.createValueLabel(description, false);
            panel.add(cell, strings[50]);
            cell = this.createValueLabel(detail, false);
            panel.add(cell, strings[50]);
            cell = this.createValueLabel(value, false);
            panel.add(cell, strings[50]);
            // The icon cell starts empty and receives an icon only for status 0 or 1.
            cell = this.createValueLabel("", false);
            if (icon != this.iconNone) {
                cell.setIcon(icon);
            }

            panel.add(cell, strings[153]);
            return panel;
        }

    /**
     * Creates a centred (alignment 0), opaque white cell with a light gray line border; only
     * heading cells pass bold as true.
     */
    private JLabel createValueLabel(String text, boolean bold) {
        JLabel label = new JLabel();
        label.setText(text);
        label.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        label.setHorizontalAlignment(0);
        if (bold) {
            this.makeBold(label);
        }

        label.setOpaque(true);
        label.setBackground(Color.white);
        return label;
    }

    /**
     * Rebuilds the whole grid from scratch. It clears contentPanel, installs a new MigLayout and
     * sets title from the view mode. Then, if there is a current item, it updates the icon fields
     * and adds a category section, the group rows and, when a paired LinkedItem exists, the
     * pairing and detail rows. It runs on whatever thread calls it.
     */
    final void rebuildContent() {
        String key = ViewToolBar.getKey();
        // Without a controller there is no view mode, so nothing is cleared or drawn.
        if (this.controller == null) {
            return;
        }

        // The old cells are removed before the layout is replaced and new rows are added;
        // otherwise the previous item's rows would stay ahead of the new ones in the grid.
        this.contentPanel.removeAll();
        this.contentPanel.revalidate();
        this.contentPanel.repaint();
        // The new MigLayout takes its layout, column and row constraints from three table entries.
        this.contentPanel.setLayout(new MigLayout(strings[24], strings[139], strings[131]));
        int viewMode = this.controller.getViewMode();
        // View mode 2 selects strings[148] as the title; any other mode, including 0, selects
        // strings[9].
        if (viewMode == 2) {
            this.title = strings[148];
        } else {
            this.title = strings[9];
        }

        // title is set before this test, so it is current even when no item is shown; with no item
        // the grid is left empty.
        if (this.currentItem == null) {
            return;
        }

        String category = this.currentItem.getCategory();
        // mainIcon is iconOk when the item is active in this view mode and iconNone, a blank cell,
        // otherwise.
        this.mainIcon = this.currentItem.isActiveIn(viewMode) ? this.iconOk : this.iconNone;
        int checkState = this.currentItem.getCheckState();

        // Overall result of this block: check state 1 sets secondaryIcon to iconPending, and sets
        // tertiaryIcon to iconWarning for check result 1, iconError for result 0, or leaves it
        // unchanged for any other result. Check state 0 sets secondaryIcon to iconDone, and any
        // other state changes neither field.
        checkBlock: {
            if (checkState == 1) {
                this.secondaryIcon = this.iconPending;
                if (this.currentItem.getCheckResult() == 1) {
                    this.tertiaryIcon = this.iconWarning;
                    if (key != null) {
                        break checkBlock;
                    }
                }

                if (this.currentItem.getCheckResult() != 0) {
                    break checkBlock;
                }

                this.tertiaryIcon = this.iconError;
                if (key != null) {
                    break checkBlock;
                }
            }

            if (checkState == 0) {
                this.secondaryIcon = this.iconDone;
            }
        }

        // Status 1 gives iconOk and status 0 gives iconError; any other value keeps the statusIcon
        // from the previous rebuild.
        int itemStatus = this.currentItem.getStatusIn(viewMode);
        statusBlock: {
            if (itemStatus == 1) {
                this.statusIcon = this.iconOk;
                if (key != null) {
                    break statusBlock;
                }
            }

            if (itemStatus == 0) {
                this.statusIcon = this.iconError;
            }
        }

        // The extra status is read under strings[146]; any value other than 1 sets extraIcon to
        // iconError.
        int extraStatus = this.currentItem.getStatus(strings[146]);
        extraBlock: {
            if (extraStatus == 1) {
                this.extraIcon = this.iconOk;
                if (key != null) {
                    break extraBlock;
                }
            }

            if (extraStatus == 0) {
                this.extraIcon = this.iconError;
                if (key == null) {
                    this.extraIcon = this.iconError;
                }
            } else {
                this.extraIcon = this.iconError;
            }
        }

        // each matched category adds its section; unmatched categories get the fallback row
        sections: {
            fallback: {
                warningSection: {
                    flagSection: {
                        statusSection: {
                            noteSection: {
                                // The hash picks a case and equals confirms it. Each labelled
                                // break continues right after the block it names: noteSection
                                // leads to addNoteSection (strings[129], strings[22]) and
                                // statusSection to addStatusSection (strings[126]). flagSection
                                // leads to addFlagSection (strings[156]), warningSection to
                                // addWarningSection (strings[27]) and fallback to the fallback
                                // row. A plain break reaches addTypeSection (strings[21]), and
                                // strings[96] calls addSummarySection inside its own case.
                                switch(category.hashCode()) {
                                    case -1846435544:
                                        if (!category.equals(strings[126])) {
                                            break fallback;
                                        }
                                        break statusSection;
                                    case -1812257982:
                                        if (!category.equals(strings[129])) {
                                            break fallback;
                                        }
                                        break noteSection;
                                    case -1103457724:
                                        if (!category.equals(strings[156])) {
                                            break fallback;
                                        }
                                        break flagSection;
                                    case 2104238:
                                        if (!category.equals(strings[27])) {
                                            break fallback;
                                        }
                                        break warningSection;
                                    case 2507666:
                                        if (!category.equals(strings[21])) {
                                            break fallback;
                                        }
                                        break;
                                    case 93087508:
                                        if (!category.equals(strings[96])) {
                                            break fallback;
                                        }

                                        this.addSummarySection();
                                        // A non-null toolbar key leaves the section step right
                                        // after the summary.
                                        if (key == null) {
                                            break;
                                        }
                                        break sections;
                                    case 1347703757:
                                        if (!category.equals(strings[22])) {
                                            break fallback;
                                        }
                                        break noteSection;
                                    default:
                                        break fallback;
                                }

                                this.addTypeSection();
                                // Each later section also leaves through sections when the toolbar
                                // key is non-null, so in that case exactly one section is added.
                                if (key != null) {
                                    break sections;
                                }
                            }

                            this.addNoteSection();
                            if (key != null) {
                                break sections;
                            }
                        }

                        this.addStatusSection();
                        if (key != null) {
                            break sections;
                        }
                    }

                    this.addFlagSection();
                    if (key != null) {
                        break sections;
                    }
                }

                this.addWarningSection();
                if (key != null) {
                    break sections;
                }
            }

            // The fallback row pairs an empty label with a translated message.
            this.addRow("", Messages.get(strings[150], new Object[0]));
        }

        // The returned panel is ignored because buildGroupPanel writes into contentPanel itself;
        // -1 is passed to it as the index.
        this.buildGroupPanel(viewMode, -1);
        // The pairing row and the second header and detail rows appear only when the paired
        // segment is a LinkedItem whose type name equals strings[101]; instanceof also rules out
        // null.
        Item2 paired = GameSettings.findPairedSegment(this.currentItem);
        if (paired instanceof LinkedItem && strings[101].equals(paired.getTypeName())) {
            String text = Messages.get(strings[128], new Object[0]);
            String ownLabel = this.currentItem.getLabel();
            String pairedLabel = paired.getLabel();
            // The two labels are joined with strings[15], and true ends the grid row before
            // buildHeaderPanel adds its headers.
            this.addRow(text, ownLabel + strings[15] + pairedLabel, true);
            this.buildHeaderPanel(this.contentPanel);
        }

    }

    /**
     * Name, group, comment, hyperlink, locator-name and create-mode events rebuild straight away
     * on the thread that delivers them. Structure and matrix events rebuild only when the event is
     * not adjusting, and every other type is ignored.
     */
    @Override
    public void onModelChanged(ChangeEvent2 event) {
        String key = ViewToolBar.getKey();
        switch(event.getType()) {
            case SRC_LOCATOR_NAME_MODIFIED:
            case NAME_MODIFIED:
            case ITEM_GROUP_MODIFIED:
            case COMMENTS_MODIFIED:
            case HYPERLINK_MODIFIED:
            case CREATE_MODE_TERMINATED:
                break;
            case STRUCTURE_MODIFIED:
            case MATRIX_MODIFIED:
                if (!event.isAdjusting()) {
                    this.rebuildContent();
                    if (key == null) {
                        break;
                    }
                }
                return;
            default:
                return;
        }

        this.rebuildContent();
    }

    static {
        // decodes the obfuscated string table
        String[] decoded = new String[172];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '0';
        int position = -1;
        int key = 33;
        boolean lastBlock = false;
        while (true) {
            position++;
            // Each pass copies chunkLength characters starting just after position; position
            // starts at -1, so the first chunk begins at index 0.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with the current key combined with one of seven masks,
                // chosen by the character's position modulo 7.
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each chunk is interned and stored at the next table index, so the table follows the
            // chunk order.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // After each chunk, the next character of the data gives the length of the
                // following chunk.
                chunkLength = data.charAt(position);
                continue;
            }
            // The loop covers two data blocks; after the first it switches to the second block's
            // key and starting length, and it stops after the second block.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001d';
            position = -1;
            key = 110;
            lastBlock = true;
        }
        // The static table is assigned only once every entry is in place, and
        // defaultTitleSeparator is read from it afterwards.
        strings = decoded;
        defaultTitleSeparator = strings[145];
    }
}

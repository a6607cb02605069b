/*
 * Shows a title label, a mode combo box and four checkboxes that mirror a Settings object.
 * loadFromSettings copies the object into the widgets, and saveToSettings copies the widgets back.
 * applySettings fills the widgets from any Settings or from defaults without touching the held
 * one. Each user change to a widget calls the onChange callback through notifyChanged.
 */
package unnamed;

import model.Settings;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends JPanel {

    private static final long serialVersionUID = -6351478280801270029L;

    private static final int gap = 6;
    private JLabel statusLabel;

    protected final Settings settings;
    protected JCheckBox firstBox;
    protected JCheckBox secondBox;
    protected JCheckBox thirdBox;
    protected JCheckBox fourthBox;
    protected JComboBox<String> modeCombo;
    protected final @NotNull Runnable onChange;

    public @NotNull Settings getSettings() {
        return settings;
    }

    SettingsPanel(@NotNull Settings settings, @NotNull String title, @Nullable Runnable onChange) {
        super(new MigLayout(texts[0], texts[9], texts[3]));
        // A null settings throws NullPointerException here, before any widget is built.
        this.settings = Objects.requireNonNull(settings);
        this.onChange = onChange;
        buildUi(title);
    }

    /**
     * createModeCombo assigns modeCombo, so it must run before loadFromSettings, which runs last
     * once every widget exists. The combo's listener is already attached at that point, so
     * selecting its index there can call onChange during construction.
     */
    protected final void buildUi(String title) {
        statusLabel = new JLabel(title);
        add(statusLabel, texts[7]);

        add(createModeCombo());

        firstBox = new JCheckBox(texts[11]);
        firstBox.addActionListener(e -> notifyChanged());
        add(firstBox);

        secondBox = new JCheckBox(texts[1]);
        secondBox.addActionListener(e -> notifyChanged());
        add(secondBox);

        thirdBox = new JCheckBox(texts[6]);
        thirdBox.addActionListener(e -> notifyChanged());
        add(thirdBox);

        fourthBox = new JCheckBox(texts[2]);
        fourthBox.addActionListener(e -> notifyChanged());
        add(fourthBox);

        loadFromSettings();
    }

    /**
     * JComboBox.setSelectedIndex throws IllegalArgumentException for a mode outside -1 to 6, since
     * the combo holds 7 entries.
     */
    public final boolean loadFromSettings() {
        modeCombo.setSelectedIndex(settings.getMode());
        firstBox.setSelected(settings.isFirstOption());
        secondBox.setSelected(settings.isSecondOption());
        thirdBox.setSelected(settings.isThirdOption());
        fourthBox.setSelected(settings.isFourthOption());

        return true;
    }

    public final boolean saveToSettings() {
        settings.setMode(modeCombo.getSelectedIndex(), true,
                true);
        settings.setFirstOption(firstBox.isSelected());
        settings.setSecondOption(secondBox.isSelected());
        settings.setThirdOption(thirdBox.isSelected());
        settings.setFourthOption(fourthBox.isSelected());

        return true;
    }

    /**
     * Does nothing when the constructor received a null callback.
     */
    protected void notifyChanged() {
        if (onChange != null) {
            onChange.run();
        }
    }

    private JComboBox<String> createModeCombo() {
        modeCombo = new JComboBox<>();
        modeCombo.addItem(Messages.get(texts[8]));
        modeCombo.addItem(Messages.get(texts[14]));
        modeCombo.addItem(Messages.get(texts[4]));
        modeCombo.addItem(Messages.get(texts[12]));

        String programsLabel = Messages.get(texts[5]);
        // Adds three formatted entries for 4, 5 and 6 after the four fixed ones, so combo indexes
        // 4, 5 and 6 carry those same numbers.
        for (int i = 4; i <= 6; i++) {
            modeCombo.addItem(String.format(texts[13], programsLabel, i));
        }

        modeCombo.addActionListener(e -> notifyChanged());
        return modeCombo;
    }

    /**
     * Compares the widgets' current state, not the Settings objects. The same instance returns
     * true, null returns false, and otherwise all five widget values must match.
     */
    boolean matchesState(@Nullable SettingsPanel other) {

        if (Objects.equals(this, other)) {
            return true;
        }
        if (other == null) {
            return false;
        }

        return modeCombo.getSelectedIndex() == other.modeCombo.getSelectedIndex()
                && firstBox.isSelected() == other.firstBox.isSelected()
                && secondBox.isSelected() == other.secondBox.isSelected()
                && thirdBox.isSelected() == other.thirdBox.isSelected()
                && fourthBox.isSelected() == other.fourthBox.isSelected();
    }

    
    public void setErrorState(boolean isError) {
        // Clears the error colour by using the panel's own foreground rather than a fixed colour.
        statusLabel.setForeground(isError ? Color.RED : getForeground());
    }

    /**
     * The parameter shadows the field and only the widgets change here. null resets them to index
     * 0 and all boxes unchecked.
     */
    public void applySettings(Settings settings) {
        boolean isOpencl = SceneSettingsDialog.magicValue() != 0;
        if (settings == null) {
            modeCombo.setSelectedIndex(0);
            firstBox.setSelected(false);
            secondBox.setSelected(false);
            thirdBox.setSelected(false);
            fourthBox.setSelected(false);
        } else {
            int mode = settings.getMode();
            // A mode within range is selected, but when the flag read above is zero it is logged
            // and replaced by 0. With 7 entries, mode 9 logs and selects 0, and mode 5 with a
            // nonzero flag selects 5.
            if (mode < modeCombo.getItemCount()) {
                modeCombo.setSelectedIndex(mode);

                if (!isOpencl) {
                    Log.warn(texts[10], mode);
                    modeCombo.setSelectedIndex(0);
                }
            } else {
                Log.warn(texts[10], mode);
                modeCombo.setSelectedIndex(0);
            }
            firstBox.setSelected(settings.isFirstOption());
            secondBox.setSelected(settings.isSecondOption());
            thirdBox.setSelected(settings.isThirdOption());
            fourthBox.setSelected(settings.isFourthOption());
        }
    }
    private static final String[] texts;

    // Decodes the packed string table.
    static {
        String[] t = new String[15];
        int idx = 0;
        String k = "";
        int i = k.length();
        char m = 5;
        int j = -1;
        int salt = 124;
        boolean last = false;
        while (true) {
            j++;
            char[] o = k.substring(j, j + m).toCharArray();
            int n = o.length;
            int l = 0;
            do {
                o[l] = (char) (o[l] ^ (salt ^ (l % 7 == 0 ? 51
                        : l % 7 == 1 ? 28
                        : l % 7 == 2 ? 94
                        : l % 7 == 3 ? 87
                        : l % 7 == 4 ? 10
                        : l % 7 == 5 ? 18
                        : 10)));
                l++;
            } while (l < n);
            t[idx++] = new String(o).intern();
            if ((j += m) < i) {
                m = k.charAt(j);
                continue;
            }
            if (last) {
                break;
            }
            k = "";
            i = k.length();
            m = 6;
            j = -1;
            salt = 5;
            last = true;
        }
        texts = t;
    }
}

/*
 * Builds a settings form with a disabled locale combo, a default-value spinner and one bordered
 * section per quantity type. The static block fills one shared text table that supplies message
 * keys, layout specifications and spinner entries. In each section, every setting gets a label, a
 * combo of the type's enum constants and a value spinner. Edits are written back immediately,
 * through Setting.setValue for combos and Translations.setValue for spinners.
 */
package unnamed;

import annotation.MaybeNull;

import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeListener;

/** Panel displaying unit settings. */
public class UnitSettingsPanel extends JPanel {
    private static final String title;
    private static final String[] valueChoices;

    private static final FormLayoutFactory gridBuilder;
    private static final ListCellRenderer<Choice> enumRenderer;
    private static final String[] defaultChoices;

    private static final String[] texts;

    static {
        // Two packed texts with different seeds; in each, the first chunk has 13 chars and every later chunk is
        // prefixed by its length.
        String[] decoded = new String[14];
        // count is not reset between passes, so the chunks of the second text follow those of the
        // first in the same 14-slot array.
        int count = 0;
        for (int pass = 0; pass < 2; pass++) {
            String packed = "";
            // Each pass uses a different seed, so the same mask table yields different
            // per-character keys for the two texts.
            int seed = pass == 0 ? 4 : 127;
            int length = packed.length();
            // The first chunk of each pass is 13 characters long, the value of '\r'.
            char chunkLength = '\r';
            int pos = 0;
            while (true) {
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask = switch (j % 7) {
                        case 0 -> 109;
                        case 1 -> 31;
                        case 2 -> 11;
                        case 3 -> 108;
                        case 4 -> 78;
                        case 5 -> 92;
                        default -> 38;
                    };
                    // The key for character j is the seed XOR the mask picked by j modulo 7, so
                    // the masks restart at the beginning of every chunk.
                    chars[j] ^= seed ^ mask;
                }
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                // Once the end of the text is reached, the pass stops; otherwise the next
                // character gives the length of the following chunk and is skipped before it is
                // read.
                if (pos >= length) break;
                chunkLength = packed.charAt(pos);
                pos++;
            }
        }
        texts = decoded;
        title = texts[3];
        // This factory is shared by every instance, and createLocalePanel calls build() on it each
        // time a panel is made.
        gridBuilder = new FormLayoutFactory().rows(texts[5]).columns(texts[8]);
        // Ordering matters here: valueChoices has 12 entries and defaultChoices has 11, and only
        // their first or last entries come from the text table.
        valueChoices = new String[]{texts[1], "", "", "", "", "", "", "", "", "", "", texts[7]};
        defaultChoices = new String[]{"", "", "", "", "", "", "", "", "", "", texts[10]};
        enumRenderer = new ChoiceRenderer();
    }

    public UnitSettingsPanel() {
        // The unit system is used here only to decide whether AppState.store is called.
        String system = UnitConverter.getSystem();
        JPanel measurementsPanel = new JPanel();
        measurementsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Messages.get(texts[6], new Object[0])));

        FormLayoutFactory builder = new FormLayoutFactory();
        measurementsPanel.setLayout(builder.rows(texts[12]).columns(texts[9]).build());
        measurementsPanel.add(createLocalePanel());

        QuantityType[] types = new QuantityType[]{QuantityType.LENGTH, QuantityType.ANGLE, QuantityType.SURFACE,
                QuantityType.VOLUME};

        // One builder is reused for all four sections; addUnitSection calls build() on it once per
        // section.
        builder = new FormLayoutFactory().rows(texts[4]).columns(texts[11]);
        if (system != null) AppState.store(new int[2]);
        // The array order fixes the order in which the sections appear inside the measurements
        // panel.
        for (QuantityType type : types) addUnitSection(measurementsPanel, type, builder);

        add(measurementsPanel);
    }

    /**
     * Populates the locale settings panel.
     * @return panel preloaded with locale settings
     */
    public final JPanel createLocalePanel() {
        JPanel result = new JPanel();
        result.setLayout(gridBuilder.build());

        result.add(new JLabel(Messages.get(texts[0], new Object[0])));
        result.add(createLocaleCombo());
        result.add(new JLabel(Messages.get(texts[2], new Object[0])));
        // The spinner gets no setting, so its changes go to Translations.setValue with a null
        // setting.
        result.add(createOptionSpinner(defaultChoices, null));
        return result;
    }

    /**
     * Creates the locale select combo box.
     * @return a combo box
     */
    public JComboBox<Locale> createLocaleCombo() {
        JComboBox<Locale> comboBox = new JComboBox<>();
        comboBox.setModel(new DefaultComboBoxModel<>(Locale.getAvailableLocales()));
        comboBox.setSelectedItem(Translations.getLocale());
        // The combo shows the current locale but cannot be changed by the user.
        comboBox.setEnabled(false);
        return comboBox;
    }

    @SuppressWarnings("unchecked")
    private void addUnitSection(JPanel parentPanel, QuantityType type, FormLayoutFactory layout) {
        UnitConverter.getSystem();
        Class<? extends Enum<?>> enumClass = (Class<? extends Enum<?>>) type.getType();
        // Types whose value class is not an enum get no section at all.
        if (!enumClass.isEnum()) return;
        JPanel mainPanel = new JPanel();
        String key = type.name();
        // The section title key is a fixed prefix followed by the constant name of the quantity
        // type.
        String title = Messages.get(texts[13] + key, new Object[0]);
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));

        mainPanel.setLayout(layout.build());
        // This cast works through array covariance only when the enum implements Choice.
        Choice[] choices = (Choice[]) enumClass.getEnumConstants();
        for (Setting setting : type.getSettings()) {
            JLabel label = new JLabel(setting.getLabel());
            mainPanel.add(label);

            final JComboBox<Choice> choiceCbo = new JComboBox<>(choices);
            choiceCbo.setRenderer(enumRenderer);
            choiceCbo.setSelectedItem(setting.getValue());
            // The selected index is mapped back into the same choices array used to fill the
            // combo, so index order and value order agree.
            choiceCbo.addActionListener(e -> setting.setValue(choices[choiceCbo.getSelectedIndex()], true));
            mainPanel.add(choiceCbo);
            mainPanel.add(createOptionSpinner(valueChoices, setting));
            parentPanel.add(mainPanel);
        }
    }

    /**
     * Creates a spinner to specify a unit property.
     *
     * @param defaultValues the default values to support
     * @param setting         the setting to update
     */
    private static JSpinner createOptionSpinner(String[] defaultValues, @MaybeNull final Setting setting) {
        final SpinnerListModel model = new SpinnerListModel(defaultValues);
        // The flag tells Translations whether a real setting is attached.
        model.setValue(Translations.resolve(Translations.getValue(setting), setting != null));

        ChangeListener listener = e -> {
            String val = (String) model.getValue();
            // The entry equal to texts[3] clears the value by storing null, and any other entry
            // must parse as an integer.
            Integer v = texts[3].equals(val) ? null : Integer.valueOf(val);
            Translations.setValue(setting, v);
        };
        model.addChangeListener(listener);
        return new JSpinner(model);
    }
}

/*
 * Builds a settings panel with three titled sections (color pair, tint and gradient) and keeps
 * each slider, checkbox, preset combo and the stored settings in step. Every slider or checkbox
 * change, preset choice and settings reload goes through one setter per value. The setter's
 * UpdateSource decides which of three targets it updates: the combo selection, the persisted
 * AppContext2 value and the slider position. A shared updating flag stops the Swing events that
 * those updates fire from re-entering the setters. Primary and secondary colors go through their
 * own selection models, and each color change is written to the shared color settings.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;

import net.miginfocom.swing.MigLayout;

public class EffectSettingsPanel extends JPanel {

    private static final long serialVersionUID = -6616527905946889856L;


    /**
     * Project settings: slider and preset changes are persisted here, and loadSettings and the
     * panel builders read their start values from here.
     */
    private AppContext2 settings;
    /**
     * Local color configuration that every setter mirrors its value into; the panel builders also
     * give it the initial color and gradient modes.
     */
    private ColorSettings colorConfig = new ColorSettings();
    /**
     * Mutable mode that the setters edit in place; it is also the first combo entry, and its
     * snapshot() is what gets matched against the presets.
     */
    private ColorMode colorMode = new DefaultColorMode();
    private GradientMode gradientMode = new DefaultGradientMode();

    /**
     * Reentrancy guard: true means a setter may run. Each setter clears it while it pushes values
     * into sliders and combos, so the listeners those pushes fire return at once.
     */
    @Deprecated private boolean updating = true;

    private JSlider brightnessSlider;
    private JSlider sizeSlider;
    private JSlider widthSlider;
    private JSlider countSlider;
    private JSlider spacingSlider;
    private JCheckBox optionCheckBox;
    private JComboBox<ColorMode> colorModeCombo;
    private JComboBox<GradientMode> gradientModeCombo;

    public static final int DEFAULT_MAX = 50;
    public static final int DEFAULT_COUNT = 20;
    public static final int DEFAULT_WIDTH = 50;
    public static final int DEFAULT_HEIGHT = 50;
    public static final double DEFAULT_RATIO = 0.2d;

    public static final Color PRIMARY_COLOR = new Color(0, 102, 255);
    public static final Color SECONDARY_COLOR = Color.WHITE;

    /**
     * Hold PRIMARY_COLOR and SECONDARY_COLOR only until loadColorSelection overwrites them from
     * the shared color settings.
     */
    private final ColorSelectionModel primaryColorModel = new DefaultColorSelectionModel(PRIMARY_COLOR);
    private final ColorSelectionModel secondaryColorModel = new DefaultColorSelectionModel(SECONDARY_COLOR);
    /**
     * Shared by the link checkbox; when selected, the secondary color is edited and stored on its
     * own, otherwise the primary color is stored for both.
     */
    private final JToggleButton.ToggleButtonModel linkColorsModel = new JToggleButton.ToggleButtonModel();

    /**
     * Depends on field order: colorMode and gradientMode are set before these lists, so the live
     * objects become entry 0, followed by the three presets.
     */
    private List<ColorMode> colorModes = CollectionUtil.listOf(new ColorMode[] {this.colorMode, ColorModePreset.SMALL, ColorModePreset.MEDIUM, ColorModePreset.POWERFUL});
    private List<GradientMode> gradientModes = CollectionUtil.listOf(new GradientMode[] {this.gradientMode, GradientModePreset.SMALL, GradientModePreset.MEDIUM, GradientModePreset.POWERFUL});

    // CONSTRUCTOR ::::::::::::[
    /**
     * Constructor for Effect Panel GUI
     */
    public EffectSettingsPanel(final AppContext4 projectContext) {

        // Must come before the panel builders, which read scale, brightness, inversion, count,
        // width and ratio from settings.
        this.settings = projectContext.getAppContext();

        final Layout2 layout = new Layout2();
        setLayout(layout
                .columns(strings[60])
                .rows(strings[41])
                .gap(strings[24])
                .build()
        );

        // Colors are loaded before createColorPanel so that the panel's initial enable pass sees
        // the loaded link state.
        loadColorSelection();
        add(createColorPanel());
        add(createTintPanel());
        add(createGradientPanel());

        // Runs after all three panels exist, because the setters it calls move the sliders and
        // combos.
        loadSettings();

        /* color events */
        primaryColorModel.addChangeListener(e -> this.onColorChanged());
        // Color listeners are attached last, so loading the saved colors above never writes them
        // back through storeColors.
        secondaryColorModel.addChangeListener(e -> this.onColorChanged());
        linkColorsModel.addChangeListener(e -> this.onColorChanged());
    }


    /**
     * Reads the current models and stores the pair on every change to either color or to the link
     * toggle.
     */
    private void onColorChanged() {
        final boolean linked = linkColorsModel.isSelected();
        final Color primaryColor = primaryColorModel.getSelectedColor();
        // With the link toggle off, picking blue as primary stores blue as both colors, whatever
        // the secondary model holds.
        final Color secondaryColor = linked ? secondaryColorModel.getSelectedColor() : primaryColor;

        storeColors(primaryColor, secondaryColor);
    }

    /**
     * Copies the shared primary and secondary colors into the selection models and derives the
     * link toggle from them.
     */
    private void loadColorSelection() {
        final ColorSettings colors = DirectoryResolver.getInstance().getColorSettings();

        primaryColorModel.setSelectedColor(colors.getPrimaryColor());
        secondaryColorModel.setSelectedColor(colors.getSecondaryColor());
        // The toggle is selected only when the two saved colors differ; equal colors start
        // unlinked.
        linkColorsModel.setSelected(!primaryColorModel.getSelectedColor().equals(secondaryColorModel.getSelectedColor()));
    }

    private JPanel createColorPanel() {

        final JPanel colorPanel = new JPanel();

        // Labels throughout are resolved by Messages from entries of the static string table;
        // layout constraints also come from that table.
        colorPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        final JButton swapButton = new JButton(Messages.get(strings[49]));

        colorPanel.setLayout(new Layout2()
                .columns(strings[45])
                .rows(strings[37])
                .gap(strings[38])
                .build());

        // Uses linkColorsModel as its model, so the checkbox and onColorChanged always see the
        // same state.
        final JCheckBox linkButton = new JCheckBox(Messages.get(strings[64]));
        linkButton.setModel(linkColorsModel);
        linkButton.setToolTipText(Messages.get(strings[29]));
        colorPanel.add(linkButton);

        // Saves the secondary color first so it survives the overwrite; each setSelectedColor
        // fires onColorChanged, and the second call stores the swapped pair.
        swapButton.addActionListener(e -> {
            final Color secondary = secondaryColorModel.getSelectedColor();

            secondaryColorModel.setSelectedColor(primaryColorModel.getSelectedColor());
            primaryColorModel.setSelectedColor(secondary);
        });

        colorPanel.add(swapButton, strings[3]);

        final JButton primaryColorButton = createColorButton(this.primaryColorModel);
        primaryColorButton.setToolTipText(Messages.get(strings[54]));

        colorPanel.add(new JLabel(Messages.get(strings[39])));
        colorPanel.add(primaryColorButton, strings[47]);

        final JLabel secondaryColorLabel = new JLabel(Messages.get(strings[21]));
        final JButton secondaryColorButton = createColorButton(this.secondaryColorModel);

        colorPanel.add(secondaryColorLabel);
        secondaryColorButton.setToolTipText(Messages.get(strings[12]));
        colorPanel.add(secondaryColorButton, strings[47]);

        // Enables the secondary color button, its label and the swap button only while the link
        // toggle is selected.
        final Runnable colorModeChangeTask = () -> {
            final boolean enable = linkColorsModel.isSelected();
            secondaryColorButton.setEnabled(enable);
            swapButton.setEnabled(enable);
            secondaryColorLabel.setEnabled(enable);
        };

        linkColorsModel.addChangeListener(e -> colorModeChangeTask.run());
        // Runs once now so the enabled state matches the toggle loaded by loadColorSelection.
        colorModeChangeTask.run();

        return colorPanel;
    }

    /**
     * Wraps ColorButtonFactory with a fixed 60x25 size, no margin, no focus ring and a hand
     * cursor.
     */
    private JButton createColorButton(@NotNull ColorSelectionModel model) {

        final JButton colorButton = ColorButtonFactory.create(null, model, getRootPane(), null);
        colorButton.setPreferredSize(new Dimension(60, 25));
        colorButton.setVisible(true);
        colorButton.setMargin(new Insets(0, 0, 0, 0));
        colorButton.setFocusPainted(false);
        colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

        return colorButton;
    }

    private JPanel createTintPanel() {
        final JPanel tintPanel = new JPanel();
        tintPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[25]), TitledBorder.LEADING, TitledBorder.TOP, null, null));

        tintPanel.setLayout(new MigLayout("", strings[56], strings[16]));

        final JLabel postProcessLabel = new JLabel(Messages.get(strings[8]));
        postProcessLabel.setToolTipText(Messages.get(strings[13]));
        postProcessLabel.setHorizontalAlignment(SwingConstants.LEFT);
        tintPanel.add(postProcessLabel, strings[31]);

        // The combo model gets its own Vector copy of colorModes, so later changes to the list do
        // not reach the combo.
        colorModeCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(colorModes)));
        colorModeCombo.setToolTipText(Messages.get(strings[14]));

        tintPanel.add(colorModeCombo, strings[58]);
        // Brightness is held as a fraction and scaled to hundredths, so 0.35 becomes 35; the cast
        // drops any remainder.
        final ColorMode initialColorMode = new DefaultColorMode(settings.getScale(), (int)(settings.getBrightness() * 100.0F), settings.isInverted()).snapshot();

        colorConfig.setColorMode(initialColorMode);
        // A non-editable JComboBox only changes selection when an existing entry equals the given
        // object, so this picks a preset only if the snapshot matches one.
        colorModeCombo.setSelectedItem(initialColorMode);

        // Added after the initial selection so that selecting the start mode does not apply it as
        // a preset.
        colorModeCombo.addActionListener(this::onColorModeChanged);

        final JLabel sizeSliderLabel = new JLabel(Messages.get(strings[6]));
        sizeSliderLabel.setToolTipText(Messages.get(strings[46]));
        tintPanel.add(sizeSliderLabel, strings[52]);

        // JSlider(min, max) starts at the midpoint, here (2 + 50) / 2 = 26, until loadSettings
        // sets the real scale.
        sizeSlider = new JSlider(2, 50);
        SliderBinder.bindFormatter(sizeSlider, v -> String.format(strings[34], v));

        // Slider moves take the SpinnerUpdate path: they persist to settings and reselect the
        // combo, but leave the slider alone.
        sizeSlider.addChangeListener(e -> setScale(sizeSlider.getValue(), UpdateSource.SpinnerUpdate));
        sizeSlider.setToolTipText(Messages.get(strings[63]));
        tintPanel.add(sizeSlider, strings[62]);

        final JLabel brightnessLabel = new JLabel(Messages.get(strings[26]));
        brightnessLabel.setToolTipText(Messages.get(strings[18]));
        brightnessLabel.setHorizontalAlignment(SwingConstants.LEFT);
        tintPanel.add(brightnessLabel, strings[10]);

        // Brightness is in hundredths from -1.0 to 1.0; it is set to 0 explicitly, since the
        // midpoint would be 0 anyway.
        brightnessSlider = new JSlider(-100, 100);
        brightnessSlider.setValue(0);
        SliderBinder.bindFormatter(brightnessSlider, v -> String.format(strings[28], v));
        brightnessSlider.addChangeListener(e -> setBrightness(brightnessSlider.getValue(), UpdateSource.SpinnerUpdate));
        brightnessSlider.setToolTipText(Messages.get(strings[2]));
        tintPanel.add(brightnessSlider, strings[53]);

        // Starts checked from settings; clicks take the same SpinnerUpdate path as the sliders.
        optionCheckBox = new JCheckBox(Messages.get(strings[7]), settings.isInverted());
        optionCheckBox.addActionListener(e -> setInverted(optionCheckBox.isSelected(), UpdateSource.SpinnerUpdate));
        tintPanel.add(optionCheckBox, strings[50]);

        return tintPanel;
    }

    private JPanel createGradientPanel() {
        final JPanel gradientPanel = new JPanel();

        gradientPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[1]), TitledBorder.LEADING, TitledBorder.TOP, null, null));

        gradientPanel.setLayout(new MigLayout("", strings[42], strings[5]));

        final JLabel gradPresetLabel = new JLabel(Messages.get(strings[51]));
        gradPresetLabel.setToolTipText(Messages.get(strings[23]));
        gradPresetLabel.setHorizontalAlignment(SwingConstants.LEFT);
        gradientPanel.add(gradPresetLabel, strings[44]);

        gradientModeCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(gradientModes)));
        gradientModeCombo.setToolTipText(Messages.get(strings[4]));

        gradientPanel.add(gradientModeCombo, strings[40]);
        // The ratio is cast to int, which truncates toward zero (2.7 becomes 2) before it goes
        // into the initial gradient mode.
        final GradientMode initialGradientMode = new DefaultGradientMode(settings.getCount(), settings.getWidth(), (int)settings.getRatio()).snapshot();

        colorConfig.setGradientMode(initialGradientMode);
        gradientModeCombo.setSelectedItem(initialGradientMode);
        // Added after the initial selection for the same reason as the color combo's listener.
        gradientModeCombo.addActionListener(this::onGradientModeChanged);

        final JLabel countSliderLabel = new JLabel(Messages.get(strings[15]));
        countSliderLabel.setToolTipText(Messages.get(strings[22]));
        gradientPanel.add(countSliderLabel, strings[9]);

        // Count runs 1 to 20; width and spacing below run 1 to 50.
        countSlider = new JSlider(1, 20);
        SliderBinder.bindFormatter(countSlider, v -> String.format(strings[11], v));

        countSlider.addChangeListener(e -> setCount(countSlider.getValue(), UpdateSource.SpinnerUpdate));
        countSlider.setToolTipText(Messages.get(strings[32]));
        gradientPanel.add(countSlider, strings[35]);

        final JLabel widthSliderLabel = new JLabel(Messages.get(strings[59]));
        widthSliderLabel.setToolTipText(Messages.get(strings[33]));
        widthSliderLabel.setHorizontalAlignment(SwingConstants.LEFT);
        gradientPanel.add(widthSliderLabel, strings[55]);

        widthSlider = new JSlider(1, 50);
        SliderBinder.bindFormatter(widthSlider, v -> String.format(strings[43], v));

        widthSlider.addChangeListener(e -> setWidth(widthSlider.getValue(), UpdateSource.SpinnerUpdate));
        widthSlider.setToolTipText(Messages.get(strings[36]));
        gradientPanel.add(widthSlider, strings[30]);

        final JLabel bandSpacingLabel = new JLabel(Messages.get(strings[20]));
        bandSpacingLabel.setToolTipText(Messages.get(strings[61]));
        gradientPanel.add(bandSpacingLabel, strings[57]);

        spacingSlider = new JSlider(1, 50);
        SliderBinder.bindFormatter(spacingSlider, v -> String.format(strings[19], v));

        spacingSlider.addChangeListener(e -> setSpacing(spacingSlider.getValue(), UpdateSource.SpinnerUpdate));
        spacingSlider.setToolTipText(Messages.get(strings[48]));
        gradientPanel.add(spacingSlider, strings[17]);

        return gradientPanel;
    }

    /* EVENTS */
    private void onColorModeChanged(ActionEvent evt) {
        // Looks the entry up by index, which gives the preset object held in the combo, not a
        // copy.
        final ColorMode preset = colorModeCombo.getItemAt(colorModeCombo.getSelectedIndex());
        applyColorMode(preset);
    }

    private void onGradientModeChanged(ActionEvent evt) {
        final GradientMode preset = gradientModeCombo.getItemAt(gradientModeCombo.getSelectedIndex());
        applyGradientMode(preset);
    }

    /* UTIL */
    private void applyColorMode(ColorMode preset) {
        setBrightness(preset.getBrightness(), UpdateSource.ComboUpdate);
        setInverted(preset.isInverted(), UpdateSource.ComboUpdate);
        setScale(preset.getScale(), UpdateSource.ComboUpdate);
        this.colorConfig.getColorMode().snapshot();
    }

    /**
     * Gradient counterpart of applyColorMode; it sets spacing, width and count in that order.
     */
    private void applyGradientMode(GradientMode preset) {
        setSpacing(preset.getSpacing(), UpdateSource.ComboUpdate);
        setWidth(preset.getWidth(), UpdateSource.ComboUpdate);
        setCount(preset.getCount(), UpdateSource.ComboUpdate);
        this.colorConfig.getGradientMode().snapshot();
    }

    /**
     * Handles all three sources: SpinnerUpdate writes the combo and settings, ComboUpdate writes
     * settings and the slider, GUIUpdate writes the combo and the slider. The other setters share
     * this pattern.
     */
    private void setBrightness(int value, UpdateSource source) {
        if (!updating)
            return;

        updating = false;
        // Converts hundredths to the fraction that settings holds, e.g. 35 becomes 0.35f.
        float val = value / 100f;

        colorConfig.setBrightness(value);
        colorMode.setBrightness(value);

        // Selecting a matching preset can fire the combo's action listener; applyColorMode then
        // returns early in every setter because updating is false.
        if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
            colorModeCombo.setSelectedItem(colorMode.snapshot());

        if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
            settings.setBrightness(val, true);

        // setValue fires the slider's change listener, which is blocked by the same guard, so it
        // does not loop back into this method.
        if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
            brightnessSlider.setValue(value);

        updating = true;
    }

    /**
     * The scale arrives as a double and intValue() truncates it, e.g. 7.9 becomes 7, before it is
     * stored anywhere.
     */
    private void setScale(double value, UpdateSource source) {
        if (!updating)
            return;

        updating = false;
        int scaleValue = Double.valueOf(value).intValue();
        colorMode.setScale(scaleValue);
        colorConfig.setScale(scaleValue);

        if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
            colorModeCombo.setSelectedItem(colorMode.snapshot());

        if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
            settings.setScale(scaleValue, true);

        if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
            sizeSlider.setValue(scaleValue);

        updating = true;
    }

    /**
     * Settings keeps inversion as an int flag: 1 for true, 0 for false.
     */
    private void setInverted(boolean value, UpdateSource source) {

        if (!updating)
            return;

        updating = false;

        colorConfig.setInverted(value);
        colorMode.setInverted(value);

        if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
            colorModeCombo.setSelectedItem(colorMode.snapshot());

        if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
            settings.setInvertedFlag(value ? 1 : 0, true);

        if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
            optionCheckBox.setSelected(value);

        updating = true;
    }

    /**
     * Same three-way routing as setBrightness, writing into gradientMode and countSlider.
     */
    private void setCount(int value, UpdateSource source) {
        if (!updating)
            return;

        updating = false;

        colorConfig.setCount(value);
        gradientMode.setCount(value);

        if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
            gradientModeCombo.setSelectedItem(gradientMode.snapshot());

        if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
            settings.setCount(value, true);

        if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
            countSlider.setValue(value);

        updating = true;
    }

    /**
     * Same routing for the width value and widthSlider.
     */
    private void setWidth(int value, UpdateSource source) {
        if (!updating)
            return;

        updating = false;

        colorConfig.setWidth(value);
        gradientMode.setWidth(value);

        if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
            gradientModeCombo.setSelectedItem(gradientMode.snapshot());

        if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
            settings.setWidth(value, true);

        if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
            widthSlider.setValue(value);

        updating = true;
    }

    /**
     * Same routing for the spacing value and spacingSlider.
     */
    private void setSpacing(int value, UpdateSource source) {
        if (!updating)
            return;

        updating = false;

        colorConfig.setSpacing(value);
        gradientMode.setSpacing(value);

        if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
            gradientModeCombo.setSelectedItem(gradientMode.snapshot());

        if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
            settings.setSpacing(value, true);

        if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
            spacingSlider.setValue(value);

        updating = true;
    }

    /**
     * Writes to the shared color settings reached through DirectoryResolver, not to the local
     * colorConfig.
     */
    private void storeColors(Color primaryColor, Color secondaryColor) {
        DirectoryResolver.getInstance().getColorSettings().setColors(primaryColor, secondaryColor);
    }

    public static boolean checkStrings(String[] strings) {
        return false;
    }

    /**
     * Pulls every value from settings back into the controls using GUIUpdate, which moves the
     * sliders and combos without persisting. It can be called again after construction to resync.
     */
    public void loadSettings() {
        try {
            this.updating = true;

            // A missing entry or a non-Double value throws here; the catch below logs it and skips
            // the rest of the reload.
            final double value = (Double) this.settings.getSettings().get(strings[27]);
            this.settings.setScaleDouble(value, false);

            /* trigger all update events to populate with current settings values */
            setScale(this.settings.getScale(), UpdateSource.GUIUpdate);
            setInverted(this.settings.isInverted(), UpdateSource.GUIUpdate);

            setWidth(this.settings.getWidth(), UpdateSource.GUIUpdate);
            setCount(this.settings.getCount(), UpdateSource.GUIUpdate);
            setSpacing((int)this.settings.getSpacing(), UpdateSource.GUIUpdate);

            // Brightness is set on the slider directly. If the value changes, the slider's
            // listener handles it as a SpinnerUpdate, which also writes it back to settings and
            // reselects the combo.
            final int brightnessValue = (int)(this.settings.getBrightness() * 100.0);
            brightnessSlider.setValue(brightnessValue);
        }

        catch (Exception e) {
            // On any failure the stack trace goes to the verbose debug log and the remaining
            // values keep their previous state.
            Log.verbose.debug(Log.stackTrace(e));
            return;
        }

        finally {
            // Restores the guard even if an exception escaped a setter after it cleared updating,
            // which would otherwise block every later change.
            this.updating = true;
        }
    }



    /**
     * Static table of 65 strings used for message keys, layout constraints and format patterns; it
     * is filled once in the static block below, before any instance exists.
     */
    private static final String[] strings;

    static {
        // the string table is stored as two blobs of length-prefixed chunks, each XOR-encoded with its own key
        final String[] decoded = new String[65];
        // Index of the next slot in decoded; it advances by one for each chunk across both blobs.
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // Length of the first chunk in the current blob; every later chunk's length is read from
        // the char just before it.
        char chunkLength = '-';
        // Starts at -1 so the increment at the top of the loop lands on 0 for the first chunk;
        // later, the same increment skips the length char.
        int position = -1;
        int key = 114;
        boolean lastBlob = false;
        while (true) {
            position++;
            // Takes chunkLength chars starting at position as the next chunk to decode.
            final char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by index, so chars 0, 7, 14 and so on share
                // a mask.
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                // Each char is XORed with the blob's key combined with the positional mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // If the blob has more data, the char at the new position gives the next chunk's
            // length.
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // Stops once the second blob is exhausted.
            if (lastBlob)
                break;
            // Switches to the second blob, with its own first-chunk length and key, and starts it
            // at position -1 again.
            blob = "";
            blobLength = "".length();
            chunkLength = '6';
            position = -1;
            key = 46;
            lastBlob = true;
        }
        // Published only after all chunks are decoded.
        strings = decoded;
    }

}

package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class PathPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	@NotNull
	protected Path selectedPath;

	protected JButton applyButton;

	@NotNull
	protected final FileSettings settings;

	private JPanel contentPanel;
	private JTextArea previewArea;

	public PathPanel(@NotNull FileSettings settings) {
		this.settings = Objects.requireNonNull(settings);

		buildUi();
	}

	public final JPanel buildUi() {
		loadPath();

		setLayout(new FormLayoutBuilder(strings[4], strings[9], strings[11]).build());

		JCheckBox checkBoxAbstract = new JCheckBox((Icon) null, settings.isActive());
		checkBoxAbstract.setText(Messages.format(strings[3], new Object[0]));
		checkBoxAbstract.setToolTipText(Messages.format(strings[0], new Object[0]));
		checkBoxAbstract.addActionListener(e -> updateEnabled(checkBoxAbstract.isSelected()));
		add(checkBoxAbstract);

		contentPanel = new JPanel();
		contentPanel.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.setLayout(new MigLayout(strings[7], strings[2], strings[10]));
		add(contentPanel);

		List<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter(strings[8], strings[6]));
		FileFilters.register(filters);

		FileChooserPanel fcp = new FileChooserPanel(selectedPath, new Messages(strings[1]), filters, this::trySetPath);
		contentPanel.add(fcp);

		applyButton = new JButton(Messages.format(strings[5], new Object[0]));
		applyButton.setToolTipText(strings[12]);
		applyButton.addActionListener(evt -> applyPath());
		contentPanel.add(applyButton);

		previewArea = new JTextArea("");
		JScrollPane scroll = new JScrollPane(previewArea);
		scroll.setPreferredSize(new Dimension(300, 200));
		contentPanel.add(scroll);

		updateEnabled(settings.isActive());

		return this;
	}

	private void updateEnabled(boolean newValue) {
		settings.setActive(newValue);
		previewArea.setText(settings.getPreview().asText());
		ComponentUtils.setEnabledRecursive(contentPanel, newValue);
	}

	private boolean trySetPath(@Nullable Path path) {
		return setPath(path);
	}

	private boolean setPath(@Nullable Path path) {
		if (path == null)
			return false;

		selectedPath = path;

		return true;
	}

	private void applyPath() {
		settings.setFile(selectedPath.toFile());
		previewArea.setText(settings.getPreview().asText());
	}

	@NotNull
	public Path loadPath() {
		File file = settings.getFile();
		selectedPath = file == null ? Paths.get("") : file.toPath();

		return selectedPath;
	}

	private static final String[] strings;

	// decodes the string table of this panel
	static {
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '1';
		int offset = -1;
		outer: while (true) {
			int key = 65;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int endCheck;
				if (charCount <= 1) {
					endCheck = 0;
				} else {
					endCheck = 1;
				}
				while (true) {
					if (endCheck != 0) {
						if (limit <= index) {
							String value = new String(buffer).intern();
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = ""
											.length();
									chunkLength = '\u0004';
									offset = -1;
									break;
							}
							key = 87;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						endCheck = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] target = buffer;
					int position = index;
					while (true) {
						char original = target[position];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 30;
								break;
							case 1:
								salt = 48;
								break;
							case 2:
								salt = 97;
								break;
							case 3:
								salt = 116;
								break;
							case 4:
								salt = 38;
								break;
							case 5:
								salt = 87;
								break;
							default:
								salt = 83;
								break;
						}
						target[position] = (char) (original ^ (xorKey ^ salt));
						index++;
						if (chunkKey != 0) {
							endCheck = 1;
							break;
						}
						xorKey = chunkKey;
						target = buffer;
						position = chunkKey;
					}
				}
			}
		}
	}
}

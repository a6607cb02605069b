package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A choice of the languages the program has texts in: English (the texts of the default bundle) and each
 * language of which a bundle ({@code unnamed/messages_xx.properties}) ships. It lists the languages by
 * their names and gives their codes.
 */
public class LanguageComboBox extends JComboBox<String> {
	private static final long serialVersionUID = 1L;
	private static final String DEFAULT_LANGUAGE = "en";

	public LanguageComboBox() {
		for (String code : availableLanguages())
			addItem(code);
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				String name = value == null ? "" : displayName(value.toString());
				return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
			}
		});
	}

	/** @return the codes of the languages the program has texts in, English first */
	static List<String> availableLanguages() {
		List<String> codes = new ArrayList<>();
		codes.add(DEFAULT_LANGUAGE);
		for (String code : Locale.getISOLanguages())
			if (!code.equals(DEFAULT_LANGUAGE)
					&& LanguageComboBox.class.getResource("/unnamed/messages_" + code + ".properties") != null)
				codes.add(code);
		return codes;
	}

	private static String displayName(String code) {
		Locale locale = new Locale(code);
		return locale.getDisplayLanguage(locale);
	}

	/** @return the code of the language chosen ("en", "fr", ...) */
	public String getSelectedLanguage() {
		Object selected = getSelectedItem();
		return selected == null ? DEFAULT_LANGUAGE : selected.toString();
	}

	/** The same as {@link #getSelectedLanguage()}. */
	public String getLanguage() {
		return getSelectedLanguage();
	}

	/**
	 * Chooses a language; one the program has no texts in chooses English.
	 *
	 * @param code a language code or tag ("fr", "fr-FR"), or null
	 */
	public void setLanguage(String code) {
		String language = code == null || code.isEmpty() ? DEFAULT_LANGUAGE
				: Locale.forLanguageTag(code.replace('_', '-')).getLanguage();
		for (int i = 0; i < getItemCount(); i++)
			if (getItemAt(i).equals(language)) {
				setSelectedIndex(i);
				return;
			}
		setSelectedItem(DEFAULT_LANGUAGE);
	}
}

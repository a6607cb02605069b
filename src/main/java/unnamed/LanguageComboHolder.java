package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;

/**
 * A combo box of the languages the program's texts are written in (language codes, each shown by its name in its
 * own language).
 */
public class LanguageComboHolder extends JComboBox<String> {
	private static final long serialVersionUID = 1L;

	/** the languages looked for among the program's texts; English is the base bundle's */
	private static final String[] CANDIDATES = { "en", "de", "fr", "es", "it", "pt", "nl", "pl", "ru", "zh", "ja" };

	public LanguageComboHolder() {
		for (String language : findLanguages())
			addItem(language);
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index,
					boolean selected, boolean focus) {
				String text = value == null ? "" : Locale.forLanguageTag(value.toString()).getDisplayLanguage(
						Locale.forLanguageTag(value.toString()));
				return super.getListCellRendererComponent(list, text, index, selected, focus);
			}
		});
	}

	/** @return the codes of the languages the program has texts in, English first */
	static List<String> findLanguages() {
		List<String> languages = new ArrayList<>();
		languages.add(CANDIDATES[0]);
		for (int i = 1; i < CANDIDATES.length; i++) {
			try {
				ResourceBundle bundle = ResourceBundle.getBundle("unnamed.messages", Locale.forLanguageTag(CANDIDATES[i]),
						ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
				if (CANDIDATES[i].equals(bundle.getLocale().getLanguage()))
					languages.add(CANDIDATES[i]);
			} catch (MissingResourceException e) {
				// no texts in this language
			}
		}
		return languages;
	}

	/** @return the code of the language chosen, or "" */
	public String getSelectedLanguage() {
		Object item = getSelectedItem();
		return item == null ? "" : item.toString();
	}

	/** Chooses the language {@code code}; a language the program has no texts in chooses the first one. */
	public void setSelectedLanguage(String code) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i).equals(code)) {
				setSelectedIndex(i);
				return;
			}
		}
		if (getItemCount() > 0)
			setSelectedIndex(0);
	}
}

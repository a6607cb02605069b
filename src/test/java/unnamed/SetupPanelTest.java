/*
 * Drives SetupPanel's controls on the event dispatch thread. Its radio buttons enable or disable
 * the single-choice combo and the apply button. Its options check box hides the run button and
 * disables the primary option combo, and a second click restores them. Its advanced button shows
 * the advanced editor. A handler item passed to the panel becomes the application's change handler
 * on apply, and the advanced editor's select and deselect buttons set its selection. Each test
 * disposes both windows and resets the shared handler.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The set-up dialog: its choice, its options check box and its advanced editor. */
class SetupPanelTest {
	/**
	 * Looks only at direct children of the content pane, matching class and localized text. It
	 * throws an AssertionError naming the key when none matches.
	 */
	private static AbstractButton button(SetupPanel panel, Class<?> kind, String key) {
		for (Component c : panel.getContentPane().getComponents())
			if (kind.isInstance(c) && ((AbstractButton) c).getText().equals(Messages.get(key)))
				return (AbstractButton) c;
		throw new AssertionError(key);
	}

	@Test
	void choiceEnablesTheSingleChoiceAndTheCheckBoxShowsTheOptions() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			SetupPanel panel = new SetupPanel("set up", null, "item");
			try {
				button(panel, JRadioButton.class, "setup.options").doClick();
				// The options choice disables the single-choice combo and the apply button.
				assertFalse(panel.singleChoiceCombo.isEnabled());
				assertFalse(panel.applyButton.isEnabled());
				button(panel, JRadioButton.class, "setup.single").doClick();
				assertTrue(panel.singleChoiceCombo.isEnabled());
				assertTrue(panel.applyButton.isEnabled());

				// Ticking the check box hides the run button and disables the primary option
				// combo.
				button(panel, JCheckBox.class, "setup.showOptions").doClick();
				assertFalse(panel.runButton.isVisible());
				assertFalse(panel.primaryOptionCombo.isEnabled());
				// Unticking it brings the run button back and leaves the hint label enabled.
				button(panel, JCheckBox.class, "setup.showOptions").doClick();
				assertTrue(panel.runButton.isVisible());
				assertTrue(panel.hintLabel.isEnabled());

				button(panel, AbstractButton.class, "setup.advanced").doClick();
				assertTrue(panel.advancedEditor.isVisible());
			} finally {
				panel.advancedEditor.dispose();
				panel.dispose();
			}
		});
	}

	/** A handler that keeps its selection. */
	private static final class Handler implements ChangeHandler {
		private boolean selected;

		@Override
		public String getLabel() {
			return "handler";
		}

		@Override
		public boolean isSelected() {
			return selected;
		}

		@Override
		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public PropertyMap getProperties() {
			// A fresh empty map on each call; the tests read no properties.
			return new PropertyMap();
		}
	}

	@Test
	void applyMakesTheItemTheChangeHandlerAndTheAdvancedEditorSelectsIt() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Handler handler = new Handler();
			SetupPanel panel = new SetupPanel("set up", null, handler);
			try {
				// Apply registers the panel's item as the application's change handler.
				panel.applyButton.doClick();
				assertSame(handler, Application.getChangeHandler());

				// The advanced editor is an AdvancedDialog when the item is a handler.
				AdvancedDialog advanced = (AdvancedDialog) panel.advancedEditor;
				advanced.selectButton.doClick();
				assertTrue(handler.isSelected());
				advanced.deselectButton.doClick();
				assertFalse(handler.isSelected());
			} finally {
				// The change handler is global, so it is cleared for later tests.
				Application.setChangeHandler(null);
				panel.advancedEditor.dispose();
				panel.dispose();
			}
		});
	}
}

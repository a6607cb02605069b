package unnamed;

import java.util.Objects;

import javax.swing.DefaultComboBoxModel;

/**
 * The ways of navigating shown in the mouse settings screen; choosing another one tells the screen that
 * its settings changed.
 */
class ProviderComboModel extends DefaultComboBoxModel<ProviderItem> {
	private static final long serialVersionUID = 1L;
	private final MouseSettingsPanel owner;

	ProviderComboModel(MouseSettingsPanel owner, ProviderItem[] items) {
		super(items);
		this.owner = owner;
	}

	@Override
	public void setSelectedItem(Object item) {
		boolean changed = !Objects.equals(item, getSelectedItem());
		super.setSelectedItem(item);
		if (changed && owner.onChange != null)
			owner.onChange.run();
	}
}

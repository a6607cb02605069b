package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lets the user choose the edition (mode) that the licence is used in. Its result is 0 when the user
 * chose one, 2 when the dialog was cancelled.
 */
public class ModeSelectionDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JComboBox<EdfMode> modeCombo = new JComboBox<>();
	private int result = 2;

	/**
	 * @param owner the window the dialog belongs to
	 * @param initialMode the mode chosen at first (the one in use)
	 */
	public ModeSelectionDialog(Window owner, EdfMode initialMode) {
		super(owner, ModalityType.APPLICATION_MODAL);
		setTitle(Messages2.get("license.mode"));
		for (EdfMode m : EdfMode.values())
			if (m != EdfMode.UNDEFINED)
				modeCombo.addItem(m);
		if (initialMode != null && initialMode != EdfMode.UNDEFINED)
			modeCombo.setSelectedItem(initialMode);
		JPanel center = new JPanel(new BorderLayout(8, 8));
		center.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		center.add(new JLabel(Messages2.get("license.mode")), BorderLayout.WEST);
		center.add(modeCombo, BorderLayout.CENTER);
		JButton ok = new JButton(Messages2.get("license.ok"));
		ok.addActionListener(e -> {
			result = 0;
			setVisible(false);
		});
		JButton cancel = new JButton(Messages2.get("license.cancel"));
		cancel.addActionListener(e -> {
			result = 2;
			setVisible(false);
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		buttons.add(ok);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(owner);
	}

	/** @return 0 when the user chose a mode, 2 when the dialog was cancelled */
	public int getResult() {
		return result;
	}

	/** @return the mode chosen */
	public EdfMode getMode() {
		return (EdfMode) modeCombo.getSelectedItem();
	}
}

package unnamed;

import java.awt.event.HierarchyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

/**
 * The state of the machine the program runs on: the Java runtime, the operating system, the processors and the
 * memory in use, which is read again every two seconds while the panel is shown.
 */
public class SystemStatusPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel memoryLabel = new JLabel();
	private final Timer timer = new Timer(2000, e -> refresh());

	public SystemStatusPanel() {
		super(new MigLayout("", "[][grow]", ""));
		add(new JLabel("Java"));
		add(new JLabel(System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")"), "wrap");
		add(new JLabel("OS"));
		add(new JLabel(System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
				+ System.getProperty("os.arch")), "wrap");
		add(new JLabel("CPU"));
		add(new JLabel(String.valueOf(Runtime.getRuntime().availableProcessors())), "wrap");
		add(new JLabel("RAM"));
		add(memoryLabel, "wrap");
		refresh();
		addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0)
				return;
			if (isShowing())
				timer.start();
			else
				timer.stop();
		});
	}

	/** Shows the memory in use now, of the most the program may use, in MB. */
	void refresh() {
		Runtime rt = Runtime.getRuntime();
		long mb = 1024 * 1024;
		memoryLabel.setText((rt.totalMemory() - rt.freeMemory()) / mb + " / " + rt.maxMemory() / mb + " MB");
	}
}

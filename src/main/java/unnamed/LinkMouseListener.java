package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;

/**
 * A click on a label that shows a link (an HTML {@code <a href>}, or the address itself) opens the
 * address in the system's browser.
 */
class LinkMouseListener extends MouseAdapter {
	private static final Pattern HREF = Pattern.compile("href=[\"']([^\"']+)[\"']");

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!(e.getSource() instanceof JLabel) || !Desktop.isDesktopSupported())
			return;
		String text = ((JLabel) e.getSource()).getText();
		Matcher m = HREF.matcher(text);
		String address = m.find() ? m.group(1) : text.replaceAll("<[^>]*>", "").trim();
		try {
			Desktop.getDesktop().browse(new URI(address));
		} catch (Exception ex) {
			Log.logger.warn("link can't be opened: " + address + ": " + ex.getMessage());
		}
	}
}

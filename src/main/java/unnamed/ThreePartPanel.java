package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ThreePartPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private AppContext host;
	private HeaderPanel headerPanel;
	private SettingsPanel bodyPanel;
	private FooterPanel footerPanel;
	public HeaderPanel getHeaderPanel() {
		return headerPanel;
	}
	public SettingsPanel getBodyPanel() {
		return bodyPanel;
	}
	public FooterPanel getFooterPanel() {
		return footerPanel;
	}
	public void setHost(AppContext host) {
		this.host = host;
		this.getHeaderPanel().setHost(this.host);
		this.getBodyPanel().setHost(this.host);
		this.getFooterPanel().setHost(this.host);
	}
	public ThreePartPanel(AppContext host) {
		SettingsPanel.getMarker();
		this.host = host;
		setLayout(new MigLayout(strings[0], strings[1], strings[6]));
		headerPanel = new HeaderPanel(this.host);
		add(headerPanel, strings[2]);
		bodyPanel = new SettingsPanel(this.host);
		add(bodyPanel, strings[3]);
		footerPanel = new FooterPanel(this.host);
		footerPanel.setBorder(null);
		
		add(footerPanel, strings[4]);
		MenuOwner menuOwner = MenuOwner.create();
		menuOwner.setOwner(this);
		menuOwner.setHost(this.host);
		add(menuOwner.getComponent(), strings[5]);
		
		if (AppState.getCurrent() != null) {
			SettingsPanel.setMarker(new int[2]);
		}
	}
	private static final String[] strings;
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0005';
		int offset = -1;
		int salt = 119;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int position = 0;
			// each char is xor-ed with the salt and a key cycling over seven values
			do {
				int key;
				switch (position % 7) {
					case 0:
						key = 23;
						break;
					case 1:
						key = 60;
						break;
					case 2:
						key = 122;
						break;
					case 3:
						key = 18;
						break;
					case 4:
						key = 51;
						break;
					case 5:
						key = 7;
						break;
					default:
						key = 110;
						break;
				}
				chars[position] = (char) (chars[position] ^ (salt ^ key));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '$';
			offset = -1;
			salt = 73;
			lastPart = true;
		}
		strings = decoded;
	}
}

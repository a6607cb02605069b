/*
 * A collapsible Swing card that implements ExpandableView. Its header holds an icon, a title, a
 * date, a status label and three buttons. Below it sits a content area with a subtitle, primary
 * and secondary buttons and a read-only wrapping description. The expand toggle shows or hides
 * that content area and swaps the card's border. The card also keeps a mutable list of item
 * strings and an index, and forwards change and notify calls to its ListHost. Layout constraints,
 * labels and icon names come from a static string table that is filled when the class initialises.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The constructor reads stringTable, iconKey and the static fields below it. Java runs the static
 * block before any instance exists, so those values are always ready when the constructor uses
 * them.
 */
public class ExpandableListPanel extends JPanel implements ExpandableView{
	private static final long serialVersionUID = 7318150672720215839L;
	/**
	 * The constructor seeds this list with two table entries. getItems returns this same list, so
	 * callers share it and can change it.
	 */
	private List<String> items = new ArrayList<>();
	@NonNull
	private ListHost host;
	/**
	 * Stays at -1 until setIndex is called.
	 */
	private int index = -1;
	public ExpandableListPanel(@NonNull ListHost host)  {
		AppState[] states = StateHolder.getStates();
		this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		this.host = host;
		items.add(stringTable[2]);
		items.add(stringTable[41]);
		// The expand listener captures both borders: focusBorder is for the expanded state and
		// defaultBorder for the collapsed one.
		LineBorder focusBorder =  new LineBorder(new Color(0, 0, 0), 2,  true);
		EtchedBorder defaultBorder = new EtchedBorder(EtchedBorder.LOWERED, null, null);
		// Replaces the bevel border set a few lines above, so the card starts out etched.
		this.setBorder(defaultBorder);
		setLayout(new MigLayout(stringTable[36], stringTable[28], stringTable[12]));
		/* header */
		JPanel headerPanel = new JPanel();
		headerPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		add(headerPanel, stringTable[25]);
		headerPanel.setLayout(new MigLayout(stringTable[14], stringTable[33], stringTable[21]));
		/* title panel */
		JLabel titleIcon = new JLabel();
		titleIcon.setIcon(IconLoader.load(stringTable[42], stringTable[26], 14));
		headerPanel.add(titleIcon, stringTable[13]);
		titleLabel = new JLabel(stringTable[11]);
		titleLabel.setFont(new Font(stringTable[6], Font.BOLD, 11));
		headerPanel.add(titleLabel, stringTable[24]);
		toggleButton = new JButton();
		toggleButton.addActionListener( ev -> {
			host.createListener(this);
		});
		toggleButton.setIcon(IconLoader.load(iconKey, stringTable[23], 16));
		toggleButton.setMaximumSize(new Dimension(40, 40));
		if (host != null) {
			// The host builds this listener, and it is registered only when a host reference is
			// present.
			toggleButton.addActionListener(host.createListener(this));
			
		}
		headerPanel.add(toggleButton, stringTable[32]);
		JLabel dateLabel = new JLabel();
		String date = DateUtil.now();
		tertiaryButton = new JButton("");
		tertiaryButton.addActionListener ( ev -> {
		});
		tertiaryButton.setIcon(IconLoader.load(stringTable[34], stringTable[16], 16));
		tertiaryButton.setMaximumSize(new Dimension(40, 40));
		tertiaryButton.setMargin(new Insets(0,0,0,0));
		headerPanel.add(tertiaryButton,stringTable[35]);
		dateLabel.setText(date);
		headerPanel.setBackground(null);
		headerPanel.add(dateLabel, stringTable[1]);
		statusLabel = new JLabel(stringTable[3]);
		headerPanel.add(statusLabel, stringTable[7]);
		final JPanel contentPanel = new JPanel();
		final JToggleButton expandButton = new JToggleButton();
		expandButton.setIcon(IconLoader.load(iconKey, stringTable[20], 16));
		expandButton.setMaximumSize(new Dimension(40, 30));
		expandButton.setToolTipText(Messages.get(stringTable[5]));
		// Selecting the toggle shows contentPanel and applies focusBorder. If StateHolder returns
		// a non-null array at click time, defaultBorder is put back straight away. In HOVER mode
		// the display manager is also asked to update this card, so the change in size is laid out
		// again.
		expandButton.addActionListener( event -> {
			AppState[] currentStates = StateHolder.getStates();
			
			contentPanel.setVisible(expandButton.isSelected());
			if (!expandButton.isSelected() ) {
				
				this.setBorder(defaultBorder);
			}
			else {
				this.setBorder(focusBorder);
				if (currentStates != null) {
					this.setBorder(defaultBorder);
					
				}
				
			}
			if (displayMode == DisplayMode.HOVER) {
				AppContext.getInstance().getDisplayManager().update(this);
			}
		});
		headerPanel.add(expandButton, stringTable[17]);
		add(contentPanel,stringTable[4]);
		contentPanel.setLayout(new MigLayout(stringTable[14], stringTable[31], stringTable[30]));
		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, stringTable[9]);
		buttonPanel.setLayout(new MigLayout(stringTable[14], stringTable[19], stringTable[22]));
		subtitleLabel = new JLabel(stringTable[10]);
		buttonPanel.add(subtitleLabel, stringTable[37]);
		secondaryButton = new JButton();
		secondaryButton.setIcon(IconLoader.load(iconKey, stringTable[38], 16));
		primaryButton = new JButton();
		primaryButton.setIcon(IconLoader.load(iconKey, stringTable[29], 16));
		buttonPanel.add(primaryButton, stringTable[18]);
		buttonPanel.add(secondaryButton, stringTable[27]);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		contentPanel.add(scrollPane, stringTable[39]);
		descriptionArea = new JTextArea();
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setLineWrap(true);
		descriptionArea.setText(stringTable[8]);
		descriptionArea.setEditable(false);
		descriptionArea.setToolTipText(stringTable[40]);
		scrollPane.setViewportView(descriptionArea);
		// A JButton's model is not selected by default, so the content area starts collapsed.
		contentPanel.setVisible(toggleButton.isSelected());
		if (states != null) {
			AppState.setMarker(new int[1]);
		}
	}
	private static final String iconKey;
	private static final String textKey;
	private static final NotificationType notificationType;
	private JLabel titleLabel;
	private JLabel subtitleLabel;
	private JButton primaryButton;
	private JButton secondaryButton;
	private JButton toggleButton;
	private JTextArea descriptionArea;
	private JLabel statusLabel;
	private JButton tertiaryButton;
	/**
	 * HOVER is the default mode. It controls the extra update in the expand listener and the
	 * toggle styling in setDisplayMode.
	 */
	private DisplayMode displayMode = DisplayMode.HOVER;
	@Override
	public void setTitle(String title) {
		// The title is cut to 24 characters before it is shown. Then onChanged asks the host to
		// refresh. Of the text setters, only this one triggers that refresh.
		title = TextUtils.truncate(title, 24);
		titleLabel.setText(title);
		this.onChanged();
	}
	@Override
	public String getTitle() {
		return titleLabel.getText();
	}
	
	public void setSubtitle(String subtitle) {
		// The subtitle is always shown after a fixed prefix from the string table.
		subtitleLabel.setText(stringTable[15]+subtitle);
	}
	public void setStatus(String status) {
		statusLabel.setText(status);
	}
	public void setDescription(String description) {
		descriptionArea.setText(description);
	}
    public void addPrimaryListener(ActionListener listener) {
        primaryButton.addActionListener(listener);
    }
    public void setPrimaryTooltip(String tooltip) {
        primaryButton.setToolTipText(tooltip);
    }
	public Component getPrimaryButton() {
		return primaryButton;
	}
    public void addSecondaryListener(ActionListener listener) {
		secondaryButton.addActionListener(listener);
	}
    public void setSecondaryTooltip(String tooltip) {
		secondaryButton.setToolTipText(tooltip);
	}
	public Component getSecondaryButton() {
		return secondaryButton;
	}
	public void addTertiaryListener(ActionListener listener) {
        tertiaryButton.addActionListener(listener);
    }
	public void setTertiaryTooltip(String tooltip) {
        tertiaryButton.setToolTipText(tooltip);
    }
	public Component getTertiaryButton() {
		return tertiaryButton;
	}
	@Override
	public void setIndex(int index) {
		this.index = index;
	}
	@Override
	public int getIndex() {
		return index;
	}
	@Override
	public NotificationKind getNotificationType() {
		return notificationType;
	}
	@Override
	public Component setDisplayMode(DisplayMode displayMode) {
		AppState[] states = StateHolder.getStates();
		this.displayMode = displayMode;
		switch (displayMode) {
			case HOVER:
				getToggleButton().setText("");
				getToggleButton().setIcon(null);
				if (states == null) {
					break;
				}
			case LIST:
				getToggleButton().setText("");
				getToggleButton().setIcon(IconLoader.load(iconKey, stringTable[0], 16));
				break;
			default:
				break;
		}
		this.setAlignmentX(LEFT_ALIGNMENT);
		this.getPreferredSize();
		this.setOpaque(false);
		return this;
	}
	@Override
	public void onChanged() {
		// Each call goes straight to host.refresh; nothing is batched.
		host.refresh();
	}
	@Override
	public AbstractButton getToggleButton() {
		return this.toggleButton;
	}
	@Override
	public List<String> getItems() {
		return this.items;
	}
	@Override
	public void addItem(String item) {
		// Duplicates are kept. removeItem later removes only the first equal entry.
		this.items.add(item);
	}
	/**
	 * Adds each of the given items to the list.
	 * @param items
	 */
	@Override
	public void addItems(String[] items) {
		StateHolder.getStates();
		for (String item :items) {
			this.items.add(item);
		}
	}
	
	@Override
	public void removeItems(String[] items) {
		StateHolder.getStates();
		for (String item :items) {
			// List.remove(Object) removes only the first equal entry per name, and names not in
			// the list are ignored.
			this.items.remove(item);
		}
	}
	@Override
	public void removeItem(String item) {
		this.items.remove(item);
	}
	@Override
	public void notifyHost() {
		// Passes this card to the host, so the host can tell which view called.
		host.notifyView(this);
	}
	@Override
	@Nullable
	public Callback getHeader() {
		// Always returns null; this card has no header callback.
		return null;
	}
	@Override
	public void onPropertyChanged(String propertyName, String propertyValue) {
		
	}
	@Override
	public void handleSelection(String key) {
		this.handleKey(key);
	}

	private static final String[] stringTable;
	static {
		// Fills 44 slots from two data sources in turn. Each source is a run of parts, and every
		// part after the first starts with a char giving its length. The first part's length and
		// the XOR salt come from the values below, and the second source gets its own starting
		// length and salt.
		String[] strings = new String[44];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\f';
		int offset = -1;
		int salt = 99;
		boolean lastPart = false;
		while (true) {
			// Pre-incrementing moves from -1 to 0 on the first pass. On later passes it steps over
			// the length char that the previous pass read at offset.
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int position = 0;
			// each char is xor-ed with the salt and a key cycling over seven values
			do {
				int key;
				switch (position % 7) {
					case 0:
						key = 104;
						break;
					case 1:
						key = 27;
						break;
					case 2:
						key = 67;
						break;
					case 3:
						key = 89;
						break;
					case 4:
						key = 12;
						break;
					case 5:
						key = 62;
						break;
					default:
						key = 33;
						break;
				}
				// The mask is the salt XORed with the cycling key. For example, at position 0 with
				// salt 99 the key is 104, so the mask is 99 ^ 104 = 11.
				chars[position] = (char) (chars[position] ^ (salt ^ key));
				position++;
			} while (position < chars.length);
			strings[count++] = new String(chars).intern();
			// When characters remain, the char right after this part gives the next part's length.
			if ((offset += partLength) < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			// lastPart is set after the first source is used up, so the loop makes exactly two
			// source passes before it stops.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '#';
			offset = -1;
			salt = 110;
			lastPart = true;
		}
		stringTable = strings;
		// These are assigned only after the table is filled because they read entries from it.
		textKey = stringTable[14];
		iconKey = stringTable[43];
		notificationType = NotificationType.SUBSCRIPTIONNOTIFICATION;
	}
}

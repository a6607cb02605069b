/*
 * Builds a modal dialog that lists named items. Each name is looked up through the given
 * Environment2 and shown as an ItemRow followed by a separator, inside a pane that scrolls only
 * vertically, with an OK button that disposes the dialog. The layout constraint strings come from
 * a static table that is filled once when the class loads. Both constructors store the name list
 * and then call initLayout, which calls createItemPane, so items must be set before layout starts.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog2 extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Set by the constructor before initLayout runs. createItemPane iterates over it, so an empty
	 * list still yields a pane with only the leading row constraint.
	 */
	private List<String> items;

	private static final String[] strings;

	static {
		String[] decoded = new String[11];
		int count = decodeChunks("", 2, 11, decoded, 0);
		decodeChunks("", 13, 45, decoded, count);
		strings = decoded;
	}

	// Reads length-prefixed chunks from data and XORs each character with the key and a rotating mask
	private static int decodeChunks(String data, int firstLength, int key, String[] out, int count) {
		int length = data.length();
		int chunkLength = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			}
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * Picks one of seven fixed values by index % 7, so the mask repeats every seven characters;
	 * index 8 gives 8 % 7 = 1 and returns 118.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 12;
		case 1:
			return 118;
		case 2:
			return 101;
		case 3:
			return 18;
		case 4:
			return 116;
		case 5:
			return 106;
		default:
			return 92;
		}
	}

	/**
	 * CONSTRUCTORS
	 */
	public ItemListDialog2(JFrame parent, Environment2 environment, String... itemNames) {
		// Arrays.asList gives a fixed-size list view backed by the varargs array, and items then
		// holds that view.
		this(parent, environment, Arrays.asList(itemNames));
	}

	public ItemListDialog2(JFrame parent, Environment2 environment, List<String> itemNames) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.items = itemNames;
		initLayout(environment);
		
		if(ArrayUtil.getCache() == null) {
			Session.set("");
		}
		
		
	}

	private void initLayout(Environment2 environment) {
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);	
		setTitle(strings[10]);
		getContentPane().setLayout(new MigLayout("", strings[1], strings[4]));
		setResizable(false);

		// The dialog starts at the parent's top-left corner with a 356x356 size. pack() at the end
		// of this method recomputes the size from the content.
		if (getParent() != null) {
			setBounds(getParent().getX(), getParent().getY(), 356, 356);
			setMaximumSize(new Dimension(getParent().getWidth()/2, getParent().getHeight()/2));
		} else {
			setBounds(100, 100, 356, 356);
			setMaximumSize(new Dimension(512, 512));
		}	
		
		JScrollPane scroller = createItemPane(environment);
		getContentPane().add(scroller,strings[8]);

		JButton okButton = new JButton(strings[6]);
		// OK only disposes the dialog; it records no choice for the caller.
		okButton.addActionListener(e -> dispose());
		
		getContentPane().add(okButton,strings[3]);


		pack();
	}

	private JScrollPane createItemPane(Environment2 environment) {
		
		JPanel pane = new JPanel();
		StringBuilder rows = new StringBuilder();
		// The row constraint string gets one leading entry plus one entry per item.
		rows.append(strings[0]);
		for (int i=0; i<items.size(); i++) {
			rows.append(strings[5]);
		}

		pane.setLayout(new MigLayout("", strings[7], rows.toString()));

		// i advances twice per item, so each ItemRow and its separator get consecutive indexes;
		// with 3 items the rows use 0, 2 and 4 and the separators use 1, 3 and 5.
		int i = 0;
		for (String itemName : items) {
			ItemRow row = new ItemRow(environment.getItem(itemName));
			pane.add(row, String.format(strings[2],i++));
			pane.add(new JSeparator(), String.format(strings[9],i++));
		}

		JScrollPane sc = new JScrollPane(pane);
		// With horizontal scrolling disabled and the vertical bar always shown, long lists scroll
		// vertically only.
		sc.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		sc.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		if (getParent() != null) {
			sc.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight()/2));
		} else {
			sc.setMaximumSize(new Dimension(356, 356));
		}
		
		return sc;

	}

	

}

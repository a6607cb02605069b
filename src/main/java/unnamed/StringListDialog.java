package unnamed;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

/**
 *
 * This class displays a modal dialog with a list of strings provided by the caller
 *
 */

public class StringListDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private List<String> items;

	public StringListDialog(JFrame parent, AppInfo dataProvider, String... items) {
		this(parent,dataProvider,Arrays.asList(items));
	}

	public StringListDialog(JFrame parent, AppInfo dataProvider, List<String> items) {
		super (parent, ModalityType.APPLICATION_MODAL);
		Checks.getMode();
		this.items = items;
		initialize(dataProvider);
		if(ControlState.current() != null) {
			Checks.setMode("");
		}
	}

	private void initialize (AppInfo dataProvider) {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		String mode = Checks.getMode();
		setTitle(strings[2]);
		getContentPane().setLayout(new MigLayout("",strings[9],strings[6]));
		setResizable(false);
		if(getParent() != null) {
			setBounds(getParent().getX(),getParent().getY(),356,356);
			setMaximumSize(new Dimension(getParent().getWidth()/2,getParent().getHeight()/2));
		}
		if((mode == null) || (getParent() == null)) {
			setBounds(100,100,356,356);
			setMaximumSize(new Dimension(512,512));
		}
		JScrollPane listScroller = createItemScroll(dataProvider);
		getContentPane().add(listScroller,strings[5]);
		JButton btnClose = new JButton(strings[8]);
		btnClose.addActionListener(actionEvent -> {
				dispose();
		});
		getContentPane().add(btnClose,strings[0]);
		pack();
	}

	private JScrollPane createItemScroll (AppInfo dataProvider) {
		String mode = Checks.getMode();
		JPanel pane = new JPanel();
		StringBuilder rows = new StringBuilder();
		rows.append(strings[10]);
		// without a mode the first pass skips the bounds check
		boolean skipCheck = (mode == null);
		for(int index = 0; skipCheck || (index < items.size()); index++) {
			skipCheck = false;
			rows.append(strings[3]);
		}
		pane.setLayout(new MigLayout("",strings[1],rows.toString()));
		int index = 0;
		Iterator<String> iterator = items.iterator();
		skipCheck = (mode == null);
		while(skipCheck || iterator.hasNext()) {
			skipCheck = false;
			String itemKey = iterator.next();
			EntryRow row = new EntryRow(dataProvider.getEntry(itemKey));
			pane.add(row,String.format(strings[7],index++));
			pane.add(new JSeparator(),String.format(strings[4],index++));
		}
		JScrollPane listScroller = new JScrollPane(pane);
		listScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		if(getParent() != null) {
			listScroller.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight()/2));
			if(mode != null) {
				return listScroller;
			}
		}
		listScroller.setMaximumSize(new Dimension(356, 356));
		return listScroller;
	}
	private static final String[] strings;
	// decodes the text table from two encoded segments
	static {
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\b';
		int position = -1;
		int key = 7;
		boolean secondSegment = false;
		while (true) {
			position++;
			String part = data.substring(position, position + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 123;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 64;
					break;
				case 4:
					mask = 68;
					break;
				case 5:
					mask = 58;
					break;
				default:
					mask = 58;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < length) {
				partLength = data.charAt(position);
				continue;
			}
			if (secondSegment) {
				break;
			}
			data = "";
			length = data.length();
			partLength = '\u0006';
			position = -1;
			key = 10;
			secondSegment = true;
		}
		strings = decoded;
	}
}

/*
 * Builds a Swing window that links one page (an Account) to others in its document. The
 * constructor stores the page and its document, then builds three regions: link controls at the
 * top, a table of linked pages in the middle and OK, Cancel and help buttons at the bottom. The
 * page list, the table model and a title-to-page map are shared state. The combo box and the Add
 * and OK handlers read the map to turn a selected title back into a page. Every label and layout
 * string comes from the static strings table, which is filled once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class PageLinkDialog extends JFrame implements KeyHandler, MouseListener {
	private JPanel contentPanel;
	DefaultTableModel tableModel;
	JTable pageTable;
	ItemStore context = null;
	private Account currentPage = null;
	Event2 document = null;
	/**
	 * Holds one entry per table row, in the same order: it is filled first from the page's linked
	 * pages, then by each Add click. The Add handler does not check for duplicates, so the same
	 * page can appear more than once.
	 */
	ArrayList<Account> pages = new ArrayList<>();
    public ArrayList<Account> getPages() {
		return this.pages;
	}
	/**
	 * Filled only in addLinkControls. If two pages share a title, the later page in the document's
	 * list wins.
	 */
	private HashMap<String, Account> pagesByTitle = new HashMap<>();
	private JTextField nameField;
	private JComboBox pageCombo;

	public PageLinkDialog(String dialogTitle, ItemStore oItemHost, Account oItem) {
		this.context = oItemHost;
		this.currentPage = oItem;
		// Must be set before addLinkControls runs, because that method reads the document's page
		// list.
		document = this.currentPage.getDocument();
		setTitle(dialogTitle);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		
		// Only setBounds decides the initial 450x300 size. This preferred size matters only if the
		// frame is later packed or placed in a layout.
		this.setPreferredSize(new Dimension(700, 700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(
				new MigLayout("", strings[57], strings[49]));
		
		JPanel panel = new JPanel();
		contentPanel.add(panel, strings[22]);
		panel.setLayout(new MigLayout("", strings[8], strings[12]));
        addWindowFocusListener(new WindowFocusHandler(this));

		// Creates pageCombo and fills pagesByTitle. The OK handler below depends on both.
		addLinkControls(panel);

		JPanel panel_1 = new JPanel();
        final JScrollPane scrollPane = new JScrollPane();

		panel_1.setLayout(
				new MigLayout("", strings[8], strings[24]));
		panel_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[59], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		panel_1.add(scrollPane, strings[20]);

		contentPanel.add(panel_1, strings[48]);
		
        final Object[] replicationColumns =
                new Object[] { strings[62], strings[45], strings[51], strings[66], strings[21], strings[35], strings[63], strings[7] };
		/**
		 * Use a custom table model
		 */
		tableModel = new ResultTableModel(this, null, replicationColumns);
        
        if(oItem.getLinkedPages().size() > 0) {
            // Each linked entity is cast to Account, so a linked entity of any other type throws
            // ClassCastException here.
            for (Entity p : oItem.getLinkedPages()) {
                Account page = (Account)p;
                pages.add(page);
                // Add the row to the table
                tableModel.addRow(new Object[] {
                        page.getId(),
                        page.getTitle(),
                        page.getTarget().getName(),
                        page.getPath().getText(),
                        page.getOffsetText(),
                        page.getLabel(),
                        page.getAttribute(strings[30]),
                        page.getProperty(strings[28])
                });
            }
        }

		// Built after the initial rows are added, so the table starts out showing the existing
		// links.
		pageTable = new EntryTable(this, tableModel);

		// Set the table viewport
		scrollPane.setViewportView(pageTable);

		// Add a mouse listener
		pageTable.addMouseListener(new TableMouseHandler(this));

		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, strings[37]);

		JButton okButton = new JButton(strings[15]);

		// Add ok handler that links the current page to the selected one
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With an empty combo the selection is null, so the lookup finds nothing unless
				// some page's title was null. In that case nothing is linked and the window just
				// hides.
				String pageTitle = (String) pageCombo.getSelectedItem();
				Account selectedPage = pagesByTitle.get(pageTitle);
				if (selectedPage != null) {
					// Sets the link in both directions: the parent on the current page and the
					// child in the selected page's children.
					currentPage.setParent(selectedPage);
					selectedPage.getChildren().add(currentPage);
				}

				// Hiding keeps the frame and its page list alive, so a caller can still read
				// getPages afterwards.
				setVisible(false);
			}
		});
		buttonPane.setLayout(
				new MigLayout("", strings[55], strings[40]));
		buttonPane.add(okButton, strings[1]);

		JButton cancelButton = new JButton(strings[29]);

		// Add cancel handler
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		buttonPane.add(cancelButton, strings[36]);
		
		// The help text is built once here, at construction, by buildMessage.
		JButton helpButton = ButtonFactory.createButton(null, strings[46],
                strings[46], strings[46], strings[46], strings[41], null,
                new ActionHandler(this, ""), new Messages(null, buildMessage()), 32);

		helpButton.setSelected(false);
		buttonPane.add(helpButton, strings[42]);

	}

	/**
	 * Joins table entries in a fixed order into one help string. The entry at index 27 is inserted
	 * between several sections, and the part with targetProductName is added only when that entry
	 * is not null.
	 */
	public String buildMessage() {
		
		// Build the help message
		String targetProductName = strings[47];
		String helpMessage =
				strings[18] + strings[19];
		if (targetProductName != null) {
			helpMessage += strings[6] + targetProductName
					+ strings[68];
		}
		helpMessage += strings[5];
		helpMessage += strings[25];
		helpMessage += strings[64];
		helpMessage +=
				strings[13];
		helpMessage += strings[54];
		helpMessage +=
				strings[56];

		helpMessage += strings[2];

		helpMessage += strings[27];

		helpMessage += strings[33];

		helpMessage +=
				strings[61];

		helpMessage += strings[65];

		helpMessage += strings[27];

		helpMessage +=
				strings[31];

		helpMessage += strings[43];

		helpMessage +=
				strings[50];

		helpMessage += strings[27];

		helpMessage += strings[23];

		helpMessage +=
				strings[10];

		helpMessage += strings[27];

		helpMessage +=
				strings[58];
		helpMessage += strings[26];

		helpMessage += strings[27];

		helpMessage += strings[34];

		helpMessage += strings[60];
		return helpMessage;
	}

	private void addLinkControls(JPanel panel) {
		// Sized one short of the page count because the loop skips the current page. This assumes
		// the current page appears exactly once in the document's list.
		String[] pageTitles = new String[document.getPages().size() - 1];
		int i = 0;
		for (Entity page : document.getPages()) {
			Account theFrame = (Account) page;
			// Pages are compared by reference, not by title.
			if (theFrame != currentPage) {
				pageTitles[i] = theFrame.getTitle();
				pagesByTitle.put(theFrame.getTitle(), theFrame);
				i++;
			}
		}

		JPanel linkSourcePanel = new JPanel();
		linkSourcePanel.setLayout(
				new MigLayout("", strings[8], strings[24]));
		linkSourcePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[0], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		panel.add(linkSourcePanel, strings[20]);

		linkSourcePanel.add(new JLabel(strings[53]), strings[39]);

		nameField = new JTextField();
		nameField.setText(currentPage.getTitle());
		linkSourcePanel.add(nameField, strings[17]);
		nameField.setColumns(10);

		JPanel linkTargetPanel = new JPanel();
		linkTargetPanel.setLayout(
				new MigLayout("", strings[8], strings[24]));
		linkTargetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[44], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		panel.add(linkTargetPanel, strings[16]);

		linkTargetPanel.add(new JLabel(strings[4]), strings[11]);

		// pageTitles is never null here. When the document holds only the current page, the array
		// is empty and the combo starts with no items.
		pageCombo = (pageTitles != null && pageTitles.length > 0
				? new JComboBox(pageTitles)
				: new JComboBox());
		pageCombo.addActionListener(new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
			
		});

		linkTargetPanel.add(pageCombo, strings[9]);

		JButton selectButton = new JButton(strings[3]);
		selectButton.addActionListener( new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
			
		});

		linkTargetPanel.add(selectButton, strings[14]);

		JButton addButton = new JButton(strings[52]);
		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				String pageTitle = (String) pageCombo.getSelectedItem();
				Account selectedPage = pagesByTitle.get(pageTitle);
				// A null lookup ends the handler before anything is added, so the table and the
				// page list stay in step.
				if (selectedPage == null) {
					return;
				}
				// Adds the page to the list before its row is added to the model, keeping list
				// index and row index matched.
				pages.add(selectedPage);
				// Add the row to the table
                tableModel.addRow(new Object[] {
                        selectedPage.getId(),
                        selectedPage.getTitle(),
                        selectedPage.getTarget().getName(),
                        selectedPage.getPath().getText(),
                        selectedPage.getOffsetText(),
                        selectedPage.getLabel(),
                        selectedPage.getAttribute(strings[30]),
                        selectedPage.getProperty(strings[28])
                });

				
			}
			
		});

		linkTargetPanel.add(addButton, strings[38]);
		linkTargetPanel.add(new JSeparator(), strings[32]);
		linkTargetPanel.add(new JSeparator(), strings[67]);

	}

	/**
	 * The dialog's own mouse callbacks do nothing; the table has its own TableMouseHandler, added
	 * in the constructor.
	 */
	@Override
	public void mouseClicked(MouseEvent actionEvent) {

	}

	@Override
	public void mouseEntered(MouseEvent actionEvent) {

	}

	@Override
	public void mouseExited(MouseEvent actionEvent) {

	}

	@Override
	public void mousePressed(MouseEvent actionEvent) {

	}

	@Override
	public void mouseReleased(MouseEvent actionEvent) {

	}
@Override
public boolean handleKeyEvent(KeyEvent oInput) {
        return false;

}

    private static final String[] strings;

    // Decodes the string table from its two encoded blocks
    static {
        // Holds 69 slots, enough for the highest index used in this class, 68.
        String[] decoded = new String[69];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk's length is given directly. Each later length is read from the character
        // that follows the previous chunk.
        char chunkLength = '\u001b';
        // Starts at -1 because the loop increments it before each substring. The first chunk
        // therefore starts at 0, and each later one starts just past its length character.
        int position = -1;
        int key = 87;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk, so index 7
                // reuses the mask of index 0.
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                // Each character is XORed with key ^ mask. For example, with key 87 and index 0
                // the value is 87 ^ 76 = 27.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // The strings are stored in order of decoding, so a string's index in the table is its
            // chunk's position across both blocks.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // If characters remain after the chunk, the next one is the length of the following
            // chunk and the loop continues in the same block.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Ends after the second block; lastBlock is set only when the loop switches to that
            // block.
            if (lastBlock) {
                break;
            }
            // Switches to the second block, which has its own starting chunk length 18 and key 37.
            // Position is reset to -1 for the same reason as at the start.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0012';
            position = -1;
            key = 37;
            lastBlock = true;
        }
        strings = decoded;
    }
}

package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ColumnExportFrame extends JFrame {

	private static final long serialVersionUID = -1385175209613859822L;
	
	public Style titleStyle;
	public Style bodyStyle;
	public Style captionStyle;
	private HeaderPanel headerPanel;
	
	private JPanel buttonBarPanel;
	private JPanel checkBoxPanel;
	private JButton exportButton;

	public int dialogResult = JOptionPane.CANCEL_OPTION;
	public String lastPath = "";

	
	ActionListener closeListener = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			close();
		}
	};
	
	private JXTable table;
	private JScrollPane tableScrollPane;
	private ColumnExportFrame frame;
	private JCheckBox[] columnCheckBoxes;
	
	
	private final int closeOperation = JFrame.DISPOSE_ON_CLOSE; 

	private static final String[] STRINGS;

	/*
	 * Decode the text table: each chunk is prefixed by its length and XOR-masked
	 */
	static {
		String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0003';
		int position = -1;
		int key = 69;
		boolean lastPart = false;

		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();

			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 49;
						break;
					case 1:
						mask = 113;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 50;
						break;
					case 4:
						mask = 35;
						break;
					case 5:
						mask = 89;
						break;
					default:
						mask = 17;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}

			if (lastPart) {
				break;
			}

			// continue with the second encoded block
			lastPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\b';
			position = -1;
			key = 60;
		}

		STRINGS = decoded;
	}

	public ColumnExportFrame() {
		super();
				
		setDefaultCloseOperation(closeOperation);
		
		frame = this;
		
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
		 
		getRootPane().registerKeyboardAction(closeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        setIconImage(Toolkit.getDefaultToolkit().getImage(ColumnExportFrame.class.getResource(STRINGS[47])));

        addWindowListener(new WindowClosingHandler(this));
		
		/*
		 * Frame
		 */
		setTitle(STRINGS[52]);
		setSize(888, 795);
		
		
		getContentPane().setLayout(new MigLayout("", STRINGS[44], STRINGS[14]));
		
		headerPanel = new HeaderPanel();
		getContentPane().add(headerPanel, STRINGS[9]);	
		
		checkBoxPanel = new JPanel();
		checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(checkBoxPanel, STRINGS[21]);
		checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		tableScrollPane = new JScrollPane();
		getContentPane().add(tableScrollPane, STRINGS[39]);
				
		table = new JXTable();
		tableScrollPane.setViewportView(table);
		
		buttonBarPanel = new JPanel();
		buttonBarPanel.setBorder(null);
		getContentPane().add(buttonBarPanel, STRINGS[45]);
		buttonBarPanel.setLayout(new MigLayout(STRINGS[19], STRINGS[56], STRINGS[3]));

		JPanel buttonPanel = new JPanel();
		buttonBarPanel.add(buttonPanel, STRINGS[32]);
		buttonPanel.setLayout(new MigLayout(STRINGS[53], STRINGS[6], STRINGS[50]));

		
		/*
		 * Close Button
		 */
		JButton btnClose = new JButton(STRINGS[25]);
		btnClose.setActionCommand(STRINGS[1]);
	    btnClose.setIcon(IconLoader.load(STRINGS[23], STRINGS[18], 16));

		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				close();
			}
		});
		buttonPanel.add(btnClose, STRINGS[26]);
	
		/*
		 * Export button
		 */
		exportButton = new JButton(STRINGS[58]);
		exportButton.setFont(new Font(STRINGS[5], Font.BOLD, 11));
		exportButton.setActionCommand(STRINGS[38]);
	    exportButton.setIcon(IconLoader.load(STRINGS[24], STRINGS[43], 16));

		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				exportTable();
			}
		});
		getRootPane().setDefaultButton(exportButton);
		buttonPanel.add(exportButton, STRINGS[28]);
		
	}
	

	
	

	/**
	 * Create the table model contents
	 */
	final void refreshColumns() {
		/*
		 * Column Model
		 */
				
		DefaultTableModel model = new DefaultTableModel(0, 0);
		
		columnCheckBoxes = new JCheckBox[LicenseStatus.values().length+2];
		
		int columnIndex = 0;
		
		model.addColumn(STRINGS[33]);
		
		columnIndex++;
		
		model.addColumn(STRINGS[22]);

		LicenseStatus[] requiredLicenses = {
				LicenseStatus.DISCOVERPLUS, 
				LicenseStatus.STANDARD, 
				LicenseStatus.EXPERT, 
				LicenseStatus.EDFAVANCEE};

		// add the columns for each license type
		for (LicenseStatus ls: LicenseStatus.values()) {
			
			columnIndex++;
			
			boolean selected = false;
			
			for (LicenseStatus rls:requiredLicenses) {
				if (ls.equals(rls)) {
					selected = true;
					break;
				}
			}
			
			columnCheckBoxes[columnIndex] = new JCheckBox(ls.getLabel());
			columnCheckBoxes[columnIndex].setSelected(selected);
			columnCheckBoxes[columnIndex].addActionListener(new ColumnToggleListener(this, columnIndex));
			checkBoxPanel.add(columnCheckBoxes[columnIndex]);
			
			model.addColumn(ls.getLabel());
		}
		
		/*
		 * add the rows for each diagnostic check
		 */
		String[] row = new String[LicenseStatus.values().length+2];
		
		for (DiagnosticCheck dc: DiagnosticCheck.values()) {
			
			int cellIndex = 0;
			
			row[cellIndex] = dc.getName();
			
			cellIndex++;
			
			row[ cellIndex]  = dc.getDescription();
			
			for (LicenseStatus ls: LicenseStatus.values()) {
				
				FeatureFlags.check(ls);
				
				cellIndex++;
				
				if (ls.equals(LicenseStatus.EXPERT)) {
					if (dc == DiagnosticCheck.ExportFormat_STEP) {
						System.out.println(true);
					}					
				}
				
				row[cellIndex] = dc.isRequired()? STRINGS[8]: "";
			}
			
			model.addRow(row);
		}
			
		table.setModel(model);
		
		TableColumn c = table.getColumnModel().getColumn(0);
		
		c.setMinWidth(100);
		c.setMaxWidth(200);
		c.setPreferredWidth(150);
		
		c = table.getColumnModel().getColumn(1);
		
		c.setMinWidth(150);
		c.setMaxWidth(250);
		c.setPreferredWidth(200);
		
		// set the remaining column widths

		try {
			for (int i=2;i<LicenseStatus.values().length+2;i++) {

				setColumnWidth(i, 70, 100);
			}
			
			exportButton.setEnabled(true);
			
			frame.validate();
			frame.toFront();

		} catch(IllegalArgumentException e) {
			throw e;
		}
	}
	
	void setColumnWidth(int columnIndex, int minWidth, int maxWidth) {
		
		JCheckBox checkbox = columnCheckBoxes[columnIndex];

		if (checkbox == null) {
			System.err.println(STRINGS[49] + columnIndex);
			return;
		}
		
		if (columnIndex>table.getColumnModel().getColumnCount()) {
			System.err.println(STRINGS[42] + columnIndex);
			return;
		}
		
		TableColumn c = table.getColumnModel().getColumn(columnIndex);;
		
		if (!columnCheckBoxes[columnIndex].isSelected()) {
			minWidth = maxWidth = 0;
		}
		
				c.setMinWidth(minWidth);
				c.setMaxWidth(maxWidth);
				c.setPreferredWidth(minWidth);

				frame.validate();
	}
	
	private void updateColumn(int columnIndex, boolean state) {
		
		TableColumn c = table.getColumnModel().getColumn(columnIndex);;
		
		JCheckBox cb = columnCheckBoxes[columnIndex];
		
		boolean selected = cb.isSelected();
		
		frame.validate();
	}
	
	private void exportTable() {
				
		saveTable();
		
	}
	


	/**
	 * close dialog
	 */
	final void close() {
		dialogResult = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}


	/**
	 * Write a text summary of the table to file
	 * @param fileName - where to save the file
	 * @param columns - a list of license types to include
	 * @throws FileNotFoundException
	 * @throws IllegalArgumentException
	 * 
	 */
	public static void writeTableFile(final String fileName, ArrayList<String>columns) throws FileNotFoundException, IllegalArgumentException {


		PrintWriter pw = null;

		String sep = "";
		
		try {

			File file = new File(fileName);

			pw = new PrintWriter(file);

			LicenseStatus[] columnLicenseStatus = new LicenseStatus[LicenseStatus.values().length];

			if (columns.isEmpty()) {
				columnLicenseStatus = LicenseStatus.values();

			} else {

				// build an array of license status for the column headers
				int columnIndex = 0;
				int columnCount = 0;

				for (String arg : columns) {					

					for (LicenseStatus ls : LicenseStatus.values()) {
						if (arg.equals(ls.getLabel())) {
							columnLicenseStatus[columnIndex] = ls;
							columnIndex++;
							break;
						}
					}

					columnCount++;

					if (columnCount!= columnIndex) {
						throw new IllegalArgumentException(arg + STRINGS[16]);					
					}
				}
			} 

			// create the column headers
			StringBuilder sb = new StringBuilder(STRINGS[35]);

			for (LicenseStatus ls: columnLicenseStatus) {
				
				if (ls == null) {
					break;
				}
				
				sb.append(sep).append(ls.getLabel());
			}
			sb.append(sep);
			pw.println(sb.toString());

			/*
			 * add the rows for each diagnostic check
			 */

			for (DiagnosticCheck dc: DiagnosticCheck.values()) {

				sb = new StringBuilder("");
				sb.append(dc.getName()).append(sep).append(dc.getDescription());

				for (LicenseStatus ls: columnLicenseStatus) {
					
					if (ls == null) {
						break;
					}

					FeatureFlags.check(ls);

					String requirement = dc.isRequired()? STRINGS[4]: "";
					sb.append(sep).append(requirement);
				}	
				sb.append(sep);
				pw.println(sb.toString());
			}

		} finally {	if (pw != null) {pw.close();} }
	}
	
	public static void main(String[] args) {
		
		/*
		 *  Process any command line arguments
		 */

		if (args.length > 0 && args[0].equals(STRINGS[57])) {

			if (args.length<2) {
				throw new IllegalArgumentException(STRINGS[29]);
			}

			String fileName = args[1];

			// build a list of the column license types

			ArrayList<String> columns = new ArrayList<>();

			for (int argIndex=0; argIndex+2 < args.length; argIndex++) {

				if (columns.contains(args[argIndex+2].toUpperCase())) {
					continue;
				}

				columns.add(args[argIndex+2].toUpperCase());
			}

			// write the data

			try {
				ColumnExportFrame.writeTableFile(fileName, columns);
				System.out.println(STRINGS[36] + fileName);
				return;

			} catch (FileNotFoundException e) {
				System.err.println(STRINGS[30] + fileName);
				return;
			} catch (IllegalArgumentException e) {
				System.err.println(e.getMessage());
				return;
			}
		}

		/*
		 *  Set application style
		 */

		Properties properties = new Properties();
		properties.put(STRINGS[51], "");
		properties.put(STRINGS[2], STRINGS[20]);
		properties.put(STRINGS[12], STRINGS[15]);		
		properties.put(STRINGS[7], STRINGS[15]);
		properties.put(STRINGS[46], STRINGS[59]);		
		properties.put(STRINGS[41], STRINGS[0]);
		properties.put(STRINGS[17], STRINGS[34]);	

		try {
			AluminiumLookAndFeel.setTheme(properties);
			UIManager.setLookAndFeel(STRINGS[37]);

		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}

		/*
		 *  Start the app in the UI thread
		 */

		EventQueue.invokeLater(new MainLauncher());	
	}

	/**
	 * Display a save file dialog
	 * @param current_dir Starting directory
	 * @param default_name Default file name
	 * @param fileExtension File extension
	 */
	private File chooseSaveFile(Path current_dir, String default_name, String fileExtension) {

		/* Set default file name */
		File file = current_dir.resolve(default_name + fileExtension).toFile();

		/*
		 *  Create a fileChooser object
		 */

		FileChooser chooser = new FileChooser(current_dir.toFile());
		chooser.setDialogTitle(Localizer.get(STRINGS[40]));

		// single files only
		chooser.setMultiSelectionEnabled(false);

		// only file names with the corresponding extension
		chooser.setAcceptAllFileFilterUsed(false);

		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setSelectedFile(file);

		File selectedFile = null;

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

			selectedFile = chooser.getSelectedFile();

			/*
			 * check for file extension and add if not present
			 */
			String extension = FilenameUtils.getExtension(selectedFile.getName());

			if (!("." + extension).equalsIgnoreCase(fileExtension) ) {
				selectedFile = new File(selectedFile + fileExtension);
			}
		}

		return selectedFile;
	}
		
	private boolean saveTable() {
		Path current_dir = Paths.get(System.getProperty(STRINGS[11]));

		/*
		 * Get File via save dialog.
		 */

		String defaultName = STRINGS[55];

		File fileName = this.chooseSaveFile(current_dir, defaultName, STRINGS[54]);

		if (fileName == null) {
			return false;
		}

		boolean fileDeleted = true;
		/*
		 * Prompt for overwriting existing file
		 */
		if (fileName.exists()) {
			int result = JOptionPane.showConfirmDialog(this,
					STRINGS[27],
					STRINGS[13], 
					JOptionPane.OK_CANCEL_OPTION);

			if (result != JOptionPane.OK_OPTION)
				return false;
			else {
				try {
					fileDeleted = fileName.delete();
				} catch (Exception e) {
					fileDeleted = false;
				}
			}
		}

		if (!fileDeleted) {
			JOptionPane.showMessageDialog(this, STRINGS[48] + defaultName
					+ STRINGS[10], STRINGS[31],
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		/*
		 *  Create the file
		 */
		try {
			FileWriter fstream = new FileWriter(fileName, false);

			PrintWriter out = new PrintWriter(fstream);

			String separator = "";

			int numRows = table.getRowCount();
			int numColumns = table.getColumnCount();
			Object datavalues[] = new Object[table.getColumnCount()];
			Object colvalues[] = new Object[table.getRowCount()];

			StringBuilder columiHeadings = new StringBuilder();

			for (int col = 0; col < numColumns; col++) {
				columiHeadings.append(table.getColumnName(col) + separator);
			}
			
			out.println(columiHeadings);
			
			for (int row = 0; row < numRows; row++) {

				StringBuilder rowData = new StringBuilder();

				for (int col = 0; col < numColumns; col++) {
					rowData.append((String) table.getValueAt(row, col) + separator );
				}
				
				out.println(rowData);
			}

			out.close();
			fstream.close();

		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
		return true;
	}
}

/*
 * Edits a Project's name, description, date, type and demo mode in a modal dialog and drives it
 * through design, publish and file-copy steps. The constructor builds the form, loads the project
 * into it with transferData(false) and only then attaches listeners, so edits mark the dialog
 * dirty through markDirty. The apply, next and close buttons lead to saveProject, runAction and
 * closeDialog, which change the shared state, status, pending and needsSave fields. updateButtons
 * and updateEnabled then recompute labels and enabled flags from those fields. Publishing runs
 * asynchronously through AppSettings, and its result routes to onPublishSuccess or
 * resetAfterFailure, both ending in finishSession.
 */
package unnamed;

import Registry.Project;
import Registry.ProjectState;
import Registry.ProjectType;
import core.FeatureFlag;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

public class ProjectDialog2 extends JDialog implements KeyHandler
{
	/**
	 * Taken from the string table at index 9; resolveTargetPath appends it as an extra folder when
	 * the chosen output equals the document's default path.
	 */
	private static final String configKey;
	private static final long serialVersionUID = 1L;
	
	private transient Project project;

	private JTextField nameField;
	private JTextArea descriptionArea;
	private JXDatePicker datePicker;
	private JComboBox<String> typeBox;
	private JButton closeButton;
	private JButton applyButton;
	private JButton nextButton;
	
	/**
	 * Returned by showModal; saveProject sets it from pending or needsSave before clearing
	 * needsSave, and a successful publish clears it.
	 */
	private boolean modified = false;
	
	private ProjectState state;
	private JComboBox<String> modeBox;
	private FeatureFlag mode;
	/**
	 * 0 when idle, 1 while a publish is running (updateEnabled disables the dialog then), 2 after
	 * a publish or copy has set a result state.
	 */
	private int status = 0;
	private JLabel statusLabel;
	/**
	 * Unapplied edits; while true the apply button is enabled and the next button is disabled.
	 */
	private boolean pending = false;
	
	private boolean needsSave = false;
	private JButton okButton;
	/**
	 * Result of canCopy captured before publishing; finishSession restores the busy flag to this
	 * value.
	 */
	private boolean copied;

	private static final String[] STRINGS;

	// Decodes the encoded string table used throughout this dialog
	static
	{
		// Holds 69 entries, so every STRINGS index used below must be under 69.
		String[] decoded = new String[69];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0010';
		int position = -1;
		int keyBase = 47;
		boolean lastBlock = false;
		while (true)
		{
			position++;
			// Each chunk starts one character past the length character that precedes it, which is
			// why position is incremented before the substring.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 58;
						break;
					case 1:
						mask = 85;
						break;
					case 2:
						mask = 35;
						break;
					case 3:
						mask = 65;
						break;
					case 4:
						mask = 108;
						break;
					case 5:
						mask = 55;
						break;
					default:
						mask = 104;
						break;
				}
				// Each character is XORed with keyBase XOR a mask that cycles through seven values
				// by position within the chunk, so one chunk's decoding does not depend on other
				// chunks.
				chars[index] = (char) (chars[index] ^ (keyBase ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength)
			{
				// The character right after a chunk gives the next chunk's length.
				chunkLength = data.charAt(position);
			}
			else if (!lastBlock)
			{
				data = "";
				dataLength = data.length();
				chunkLength = '\u0015';
				position = -1;
				keyBase = 69;
				lastBlock = true;
			}
			else
			{
				break;
			}
		}
		STRINGS = decoded;
		configKey = STRINGS[9];
	}

	public Project getProject()
	{
		return project;
	}
	
	/**
	 * Any field edit lands here: it flags unsaved work, enables apply, blocks the next step until
	 * the edit is applied, and enables OK unless the mode is DISABLED.
	 */
	private void markDirty()
	{
		needsSave = true;
		pending = true;
		applyButton.setEnabled(true);
		nextButton.setEnabled(false);
		okButton.setEnabled(mode != FeatureFlag.DISABLED);
	}
	
	public ProjectDialog2(Window owner, Project project)
	{
		// APPLICATION_MODAL makes setVisible(true) in showModal block until the dialog is hidden.
		super(owner, Messages.get(STRINGS[36]), ModalityType.APPLICATION_MODAL);
		this.project = project;
		
		getContentPane().setLayout(new MigLayout("", STRINGS[21], STRINGS[58]));

		JLabel nameLabel = new JLabel(Messages.get(STRINGS[48]));
		getContentPane().add(nameLabel, STRINGS[52]);

		nameField = new JTextField();
		getContentPane().add(nameField, STRINGS[11]);

		JLabel descriptionLabel = new JLabel(Messages.get(STRINGS[3]));
		getContentPane().add(descriptionLabel, STRINGS[15]);

		descriptionArea = new JTextArea();
		descriptionArea.setFont(descriptionLabel.getFont());
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		
		final JScrollPane descriptionPane = new JScrollPane(descriptionArea);
		getContentPane().add(descriptionPane, STRINGS[27]);

		JLabel dateLabel = new JLabel(Messages.get(STRINGS[1]));
		getContentPane().add(dateLabel, STRINGS[40]);

		datePicker = new JXDatePicker();
		getContentPane().add(datePicker, STRINGS[17]);
		
		JLabel typeLabel = new JLabel(Messages.get(STRINGS[56]));
		getContentPane().add(typeLabel, STRINGS[5]);


		// NONE is left out of the list, so combo index i stands for the constant with ordinal i +
		// 1 (see getSelectedType).
		final Vector<String> items = new Vector<>(ProjectType.values().length);
		for (final ProjectType value : ProjectType.values())
		{
			if (value != ProjectType.NONE)
			{
				items.add(value.getLabel());
			}
		}
		typeBox = new JComboBox<>(items);
		getContentPane().add(typeBox, STRINGS[31]);
		
		JLabel modeLabel = new JLabel(Messages.get(STRINGS[53]));
		getContentPane().add(modeLabel, STRINGS[35]);
		
		final Vector<String> demo = new Vector<>();
		demo.add(Messages.get(STRINGS[29]));
		demo.add(Messages.get(STRINGS[63]));
		demo.add(Messages.get(STRINGS[50]));
		modeBox = new JComboBox<>(demo);
		getContentPane().add(modeBox, STRINGS[12]);
		
		JLabel statusCaption = new JLabel(Messages.get(STRINGS[34]));
		getContentPane().add(statusCaption, STRINGS[67]);

		statusLabel = new JLabel(STRINGS[16]);
		getContentPane().add(statusLabel, STRINGS[49]);

		okButton = new JButton(Messages.get(STRINGS[18]));
		getContentPane().add(okButton, STRINGS[55]);
		okButton.addActionListener(e -> confirmClose());
		
		applyButton = new JButton();
		applyButton.setIcon(IconLoader.load(STRINGS[2], STRINGS[59], 12));
		getContentPane().add(applyButton, STRINGS[4]);
		
		nextButton = new JButton(Messages.get(STRINGS[8]));
		getContentPane().add(nextButton, STRINGS[45]);

		closeButton = new JButton();
		closeButton.setIcon(IconLoader.load(STRINGS[0], STRINGS[22], 12));
		getContentPane().add(closeButton, STRINGS[66]);
		
		// Packing before setLocationRelativeTo centers the dialog at its final size.
		pack();
		// finish construction
		this.setLocationRelativeTo(owner);
		
		// Fields are filled before addListeners runs, so loading the project does not fire
		// markDirty.
		transferData(false);
		addListeners();
		
		if (AppState.current() != null)
		{
			SettingsDialog2.setSessionKey("");
		}
		
	}

	/**
	 * Opens the settings editor for the selected mode; only when it returns true does the project
	 * leave AppSettings, move back to DESIGN with status 0 and block the window close button.
	 */
	private boolean confirmClose()
	{
		final boolean canclose = SettingsDialog3.openEditor(SwingUtilities.getWindowAncestor(this), 
				readSelectedMode(), false);
		if (canclose)
		{
			removeCurrentProject();
			needsSave = true;
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			
			revertToDesign();
			updateButtons();
			updateEnabled();
		}
		
		return canclose;
	}
	
	public static void removeProject(Project project)
	{
		AppSettings.instance().removeProjects(Arrays.asList(project), false);
	}
	
	private void removeCurrentProject()
	{
		removeProject(project);
	}
	
	/**
	 * Takes a project snapshot before forcing the DESIGN state and marks the dialog pending.
	 */
	private void revertToDesign()
	{
		pending = true;
		project.snapshot();
		setState(ProjectState.DESIGN, 0);
	}
	
	private void addListeners()
	{
		ComponentUtil.bind(nameField, ce -> markDirty()); 
		ComponentUtil.bind(descriptionArea, ce -> markDirty()); 
		datePicker.addActionListener(l -> markDirty());
		typeBox.addActionListener(l -> markDirty());
		// Reads the mode first so the mode field is current before markDirty decides whether to
		// enable OK.
		modeBox.addActionListener(l -> { readSelectedMode(); markDirty(); } );

		applyButton.addActionListener(ae -> saveProject());
		
		nextButton.addActionListener(ae -> runAction());
		closeButton.addActionListener(ae -> closeDialog());
	}
	
	/**
	 * modified is computed before needsSave is cleared, so showModal still reports that a save
	 * happened. Fields are written to the project between snapshot and commit.
	 */
	private void saveProject()
	{
		modified = pending || needsSave;
		project.snapshot();
		needsSave = false;
		transferData(true);
		removeCurrentProject();
		project.commit();	
	}
	
	/**
	 * When no session key is set, each case falls through to the next, so a DESIGN project runs
	 * startPublish, publishFiles and markCompiled in turn.
	 */
	private void runAction()
	{
		final String sessionKey = SettingsDialog2.getSessionKey();
		
		switch (project.getState())
		{
			case DESIGN:
				startPublish();
				if (sessionKey != null)
				{
					updateEnabled();
					break;
				}
			case COMPILED:
				publishFiles();
				if (sessionKey != null)
				{
					updateEnabled();
					break;
				}
			case PUBLISHED:
				markCompiled();
				updateEnabled();
				break;
			default:
				updateEnabled();
		}
	}
	
	/**
	 * When not publishing the dialog is hidden; with a session key it returns there. Otherwise,
	 * and always during a publish, the open project is cleared and status returns to 0.
	 */
	private void closeDialog()
	{
		final String sessionKey = SettingsDialog2.getSessionKey();

		if (status != 1)
		{
			setVisible(false);
			if (sessionKey != null)
			{
				return;
			}
		}
		
		AppSettings.instance().clearProject();
		status = 0;
		
	}

	/**
	 * The labeled block takes the first matching label and icon only when a session key is set;
	 * without one each case overwrites the previous and the default case's empty text wins.
	 */
	private void updateButtons()
	{
		final ProjectState projState = currentState();
		
		final String sessionKey = SettingsDialog2.getSessionKey();
		
		final String applyText = Messages.get(STRINGS[10]);
		final String closeName = Messages.get((status != 1) ? STRINGS[25] : STRINGS[64]);
		String publishName;
		ImageIcon nextIcon;
		resolved:
		{
			if (status == 1)
			{
				publishName = Messages.get(STRINGS[54]);
				nextIcon = IconLoader.load(STRINGS[62], STRINGS[47], 16);
				if (sessionKey != null)
				{
					break resolved;
				}
			}
			switch (projState)
			{
			case DESIGN:
				publishName = Messages.get(STRINGS[38]);
				nextIcon = IconLoader.load(STRINGS[39], STRINGS[43], 16);
				if (sessionKey != null)
				{
					break resolved;
				}
			case COMPILED:
				publishName = Messages.get(STRINGS[33]);
				nextIcon = IconLoader.load(STRINGS[0], STRINGS[28], 16);
				if (sessionKey != null)
				{
					break resolved;
				}
			case PUBLISHED:
				publishName = Messages.get(STRINGS[6]);
				nextIcon = IconLoader.load(STRINGS[42], STRINGS[13], 16);
				if (sessionKey != null)
				{
					break resolved;
				}
			default:
				publishName = "";
				nextIcon = IconLoader.load(STRINGS[51], "", 16);
			}
		}
		
		nextButton.setText(publishName);
		nextButton.setIcon(nextIcon);
		applyButton.setText(applyText);
		closeButton.setText(closeName);
		
		okButton.setIcon(IconLoader.load(STRINGS[30], STRINGS[60], 16));
	}

	/**
	 * Inverse of setSelectedType; the +1 holds only while NONE is the first ProjectType constant.
	 * Example: combo index 0 maps to ordinal 1.
	 */
	private ProjectType getSelectedType()
	{
		return ProjectType.values()[typeBox.getSelectedIndex() + 1];
	}

	private ProjectState currentState()
	{
		return state;
	}

	/**
	 * Index 0 or any index above 2 gives DISABLED. Indexes 1 and 2 give their demo modes only with
	 * a session key; without one both fall through to DISABLED.
	 */
	private FeatureFlag readSelectedMode()
	{
		final String sessionKey = SettingsDialog2.getSessionKey();
		
		switch (modeBox.getSelectedIndex())
		{
			default:
				mode = FeatureFlag.DISABLED;
				break;
			case 1:
				mode = FeatureFlag.DEMO_PATCH;
				if (sessionKey != null)
				{
					break;
				}
			case 2:
				mode = FeatureFlag.DEMO_HQ_FLATTEN;
				if (sessionKey != null)
				{
					break;
				} 
				mode = FeatureFlag.DISABLED;
		}
		return mode;
	}

	/**
	 * A change of mode resets the modes held by AppSettings before the new one is stored. The
	 * combo index is chosen with the same fall-through rule as readSelectedMode.
	 */
	private void applyMode(FeatureFlag selectedMode)
	{
		final String sessionKey = SettingsDialog2.getSessionKey();
		
		if (mode != selectedMode)
		{
			AppSettings.instance().resetModes();
		}
		mode = selectedMode;
		int index;
		switch (mode)
		{
		case DEMO_PATCH:
			index = 1;
			if (sessionKey != null)
			{
				break;
			}
		case DEMO_HQ_FLATTEN:
			index = 2;
			if (sessionKey != null)
			{
				break;
			}
			index = 0;
			break;
		default:
			index = 0;
		}
		modeBox.setSelectedIndex(index);
	}

	@Override
	public boolean handleKeyEvent(KeyEvent ke)
	{
		// Every key event is reported as handled.
		return true;
	}

	/**
	 * The push and pop bracket the blocking setVisible call, so the dialog stays on the modal
	 * stack for exactly as long as it is shown.
	 */
	public boolean showModal()
	{
		Application.modalStack().push(this);
		setVisible(true);
		Application.modalStack().pop(this);
		return modified;
	}
	
	/**
	 * With save true the fields are written into the project; a session key makes it return there,
	 * otherwise it goes on to reload every field from the project. With save false it only loads.
	 * Both paths end by recomputing pending and the buttons.
	 */
	private void transferData(boolean save)
	{
		final String sessionKey = SettingsDialog2.getSessionKey();
		
		if (save)
		{
			project.setName(nameField.getText());
			project.setDescription(descriptionArea.getText());
			project.setDate(datePicker.getDate());
			project.setType(getSelectedType());
			// Unsaved project changes force the DESIGN state and status 0 before the demo mode is
			// stored.
			if(project.hasUnsaved() == true)
			{
				setState(ProjectState.DESIGN, 0);
			}
			project.setDemoMode(readSelectedMode());
			if (sessionKey != null)
			{
				pending = needsSave;
				updateButtons();
				updateEnabled();
				return;
			}
		}
		
		nameField.setText(project.getName());
		descriptionArea.setText(project.getDescription());
		datePicker.setDate(project.getDate());
		setSelectedType(project.getType());
		mode = project.getDemoMode();
		applyMode(mode);
		setState(project.getState(), status);
		pending = needsSave;
		updateButtons();
		updateEnabled();
	}
	
	private void setSelectedType(ProjectType type)
	{
		project.setType(type);
		// Example: a type with ordinal 3 selects combo index 2.
		typeBox.setSelectedIndex(type.ordinal() - 1);
	}
	
	/**
	 * The status label shows the state's own label only for the open project and only with a
	 * session key; otherwise the generic message is shown.
	 */
	private void setState(ProjectState state, int status)
	{
		final String sessionKey = SettingsDialog2.getSessionKey();
		
		this.status = status;
		this.state = state;
		project.setState(state);
		
		if (project == AppSettings.instance().getOpenProject())
		{
			statusLabel.setText(this.state.getLabel());
			if (sessionKey != null)
			{
				return;
			}
		}
		
		statusLabel.setText(Messages.get(STRINGS[44]));
	}
	
	private void updateEnabled()
	{
		// Everything is disabled during a publish (status 1). Next needs the open project and no
		// pending edits, and close is allowed once a publish is no longer busy or when idle with
		// nothing to save.
		final boolean enable = status != 1;
		
		ComponentUtil.setTreeEnabled(this, enable);
		applyButton.setEnabled(enable && pending);
		okButton.setEnabled(enable && mode != FeatureFlag.DISABLED);
		
		nextButton.setEnabled(project == AppSettings.instance().getOpenProject()
				&& enable && !pending);
		closeButton.setEnabled(
				//(publishing && no longer busy) or (idle && nothing left to save)
				(status == 1 && !AppSettings.instance().isBusy())
				||(enable && !needsSave));
		
	}
	
	/**
	 * Returns null when the user cancels the confirmation or confirmClose refuses, and an
	 * already-completed-with-SKIPPED future when a publish is already running.
	 */
	private CompletableFuture<ResultStatus> startPublish()
	{
		//Check if already in publish mode, if so, skip publish
		if (status == 1)
		{
			return CompletableFuture.supplyAsync(() -> ResultStatus.SKIPPED);
		}
		
		//Resolve pending work first
		final AppSettings appSettings = AppSettings.instance();
		if (appSettings.hasPendingWork())
		{
			Log.logger.error(STRINGS[14]);
			appSettings.resolveConflicts(true, true, this);
			appSettings.clearProject();
			appSettings.resetPublish();
		}

		//Ask for confirmation before publishing
		final Set<Path> files = appSettings.getDirtyFiles();
		final int confirm = JOptionPane.showConfirmDialog(this, 
				Messages.get(STRINGS[37], files.size()), 
				Messages.get(STRINGS[65], 3), JOptionPane.OK_CANCEL_OPTION);
		if (confirm != JOptionPane.OK_OPTION)
		{
			return null;
		}

		//check if has flatten - if not, mark flatten.
		if (readSelectedMode() != FeatureFlag.DEMO_HQ_FLATTEN)
		{
			applyMode(FeatureFlag.DEMO_HQ_FLATTEN);
			if (!confirmClose())
			{
				return null;
			}
			saveProject();
		}
		
		copied = appSettings.canCopy();

		// Busy is set, closing is blocked and status is 1 before transferData, so the refresh it
		// ends with disables the dialog.
		appSettings.setBusy(true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		status = 1;
		transferData(true);	
		
		return appSettings.publish(null)
		.thenApplyAsync(result -> 
		{
			final String localKey = SettingsDialog2.getSessionKey();
			if (result == ResultStatus.SUCCESS)
			{
				onPublishSuccess();
				if (localKey != null)
				{
					return result;
				}
			}
			
			// Without a session key this also runs after a success, returning the project to
			// DESIGN.
			resetAfterFailure();
			return result;
		})
		.exceptionally((e) ->
		{
			Log.logger.error(STRINGS[23]);
			Log.logger.error(Log.describe(e));
			// Only resets when onPublishSuccess has not already moved status to 2.
			if (status < 2)
			{
				resetAfterFailure();
			}
			
			return ResultStatus.SKIPPED;
		});
	}
	
	//fail
	private void resetAfterFailure()
	{
		setState(ProjectState.DESIGN, 0);
		finishSession();
	}
	
	//Success
	private void onPublishSuccess()
	{
		setState(ProjectState.COMPILED, 2);
		needsSave = false;
		pending = false;
		// After state COMPILED and status 2 are set, flags are cleared and the project is reverted
		// before the session is finished. Answering yes queues publishFiles on the event thread.
		project.revert();
		finishSession();
		modified = false;
		//Question
		final int value = JOptionPane.showConfirmDialog(this, 
				Messages.get(STRINGS[61]), 
				Messages.get(STRINGS[68]), JOptionPane.YES_NO_OPTION);
		if (value == JOptionPane.YES_OPTION)
		{
			SwingUtilities.invokeLater(() -> publishFiles());
		}
	}
	
	/**
	 * Shared end of both publish outcomes: restores busy to the captured copied value, removes the
	 * project, lets the window close again and refreshes the controls and settings.
	 */
	private void finishSession()
	{
		AppSettings.instance().setBusy(copied);
		removeCurrentProject();
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		updateButtons();
		updateEnabled();
		AppSettings.instance().refresh();		
	}
	
	/**
	 * Not allowed during a publish. PUBLISHED is set before copying, so a failed copy reverts to
	 * COMPILED, removes the project and shows an error. On success it offers to open the target
	 * folder.
	 */
	private boolean publishFiles()
	{
		if (status == 1)
		{
			return false;
		}
		
		transferData(true);
		final Path target = resolveTargetPath();
		if (target == null)
		{
			return false;
		}
		
		final AppSettings appSettings = AppSettings.instance();
		Path sourcePath = appSettings.getOutputPath();
		try
		{
			if (!AppPaths.prepare(target, true))
			{
				return false;
			}
			//update state
			setState(ProjectState.PUBLISHED, 2);
			FileUtils.copyDirectory(sourcePath.toFile(), target.toFile());
			appSettings.setTarget(target);
			project.setTarget(target);
		}
		catch (Exception e)
		{
			setState(ProjectState.COMPILED, 2);
			Log.logger.error(STRINGS[41] + sourcePath + STRINGS[20] + target);
			Log.logger.error(Log.describe(e));
			removeCurrentProject();
			JOptionPane.showMessageDialog(null, STRINGS[7] + target, "",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		updateButtons();
		final int user = JOptionPane.showConfirmDialog(null,  
				Messages.get(STRINGS[19], STRINGS[26], STRINGS[57], target),
				"", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		
		if (user == JOptionPane.YES_OPTION)
		{
			DesktopUtil.open(target);
		}
		
		return true;
	}
	
	/**
	 * Refused during a publish; otherwise sets COMPILED with status 2 and writes the fields
	 * through transferData.
	 */
	private boolean markCompiled()
	{
		if (status == 1)
		{
			return false;
		}
		setState(ProjectState.COMPILED, 2);
		transferData(true);
		
		return true;
	}

	/**
	 * Returns null if the project has no items, there is no active document, the chooser is
	 * cancelled or the final path is not usable. The chooser starts in the document's source path,
	 * or its default path when that is unset.
	 */
	public Path resolveTargetPath()
	{
		//Ensure files present
		final List<String> projectItems = project.getItems();
		if (projectItems.isEmpty())
		{
			return null;
		}
		
		Path outputPath = null;
		
		//Ensure Document can be retrieved
		final Document2 doc = AppContext2.getInstance().getActiveDocument();
		if (doc == null)
		{
			Log.logger.error(STRINGS[24]);
			return null; 
		}
		
		Path sourcePath = doc.getSourcePath();
		final Path defaultPath = doc.getDefaultPath();
		
		if (PathUtil.isUnset(sourcePath))
		{
			sourcePath = defaultPath;
		}
		
		//Prompt for directory location
		outputPath = FileChooser.choose(Messages.get(STRINGS[32]), 
				sourcePath, this);
		if (outputPath == null)
		{
			return null;
		}
		
		//append project name
		try
		{
			outputPath = outputPath.resolve(project.getName());
		}
		catch (Exception e)
		{
			Log.logger.error(Log.describe(e));
			// If the project name cannot be resolved as a path, a fixed folder name from the table
			// is used instead.
			outputPath = outputPath.resolve(STRINGS[46]);
		}
		
		//Keep destination apart from the default path
		if (outputPath.equals(defaultPath))
		{
			try
			{
				outputPath = outputPath.resolve(configKey);
			}
			catch (Exception e)
			{
				Log.logger.error(Log.describe(e));
				return null;
			}
		}
		
		outputPath = AppEnvironment.normalize(outputPath);
		
		if (!AppPaths.isUsable(outputPath))
		{
			outputPath = null;
		}
		
		return outputPath;
	}
}

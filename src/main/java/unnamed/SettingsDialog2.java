package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog2 extends JDialog implements DataListener2, KeyHandler {

	private static final long serialVersionUID = 1L;

	ActionListener cancelAction = (ae) -> {
		onCloseRequested( );
	};

	private boolean						ready	= false;

	@Deprecated
	boolean								updating	= false;

	boolean								cacheDirChanged;

	boolean								outputDirChanged;

	boolean								dataDirChanged		= false;

	private JButton						applyButton;

	boolean								dirty					= false;

	protected JList<?>						optionList			= null;

	protected int							lastListIndex		= 0;

	protected ListSelectionListener			listSelectionHandler	= null;

	@NotNull
	private final JTabbedPane					tabs;

	private JTextField						bindingPathField;

	private JTextField						profileField;

	private JTextField						dataRootField;

	private JTextField						workDirField;

	private JCheckBox						portableCheck;

	private JButton							workDirResetButton;

	private JButton							workDirBrowseButton;

	private JTextField						dataDirField;

	private JLabel							userLabel;

	private JPanel							pathsPanel;

	private LanguageComboHolder				languageCombo;

	private String							savedDataPath	= "";

	public String								selectedLanguage			= "";

	private JCheckBox						sharingEnabledCheck;

	private JLabel							sharingLabel;

	private JTextField						sharingNameField;

	private JCheckBox						firstOptionCheck;

	private JCheckBox						secondOptionCheck;

	private static int						selectedTab;

	/** The key of the running settings session; the dialogs' branches take their normal path while it is set. */
	private static volatile String			sessionKey				= "";

	/** @return the key of the running settings session, or null when none is set */
	public static String getSessionKey( )
	{
		return sessionKey;
	}

	/** @param key the key of the running settings session (null: none) */
	public static void setSessionKey( String key )
	{
		sessionKey = key;
	}

	private JCheckBox						alwaysOnCheck;

	private JCheckBox						autoSaveCheck;

	private JLabel							bindingsLabel;

	private JTextField						cacheDirField;

	private JLabel							cacheStatusLabel;

	private JLabel							cacheDirTitleLabel;

	private JTextField						outputDirField;

	private JLabel							outputStatusLabel;

	private JLabel							outputDirTitleLabel;

	@NotNull
	private final JPanel						contentPanel;

	private JPanel							themePanel;

	private PathChooserPanel					pathChooser;

	private String							lookAndFeelName		= LookAndFeelManager.currentTheme;

	@Nullable
	private ProjectSource projectSource;

	private JTextField						remotePathField;

	private JLabel							themeLabel;

	private JRadioButton					optionOneRadio;

	private JRadioButton					optionTwoRadio;

	private JRadioButton					optionThreeRadio;

	@NotNull
	private List<Callable<Boolean>>			validators				= new ArrayList<>( );

	private JLabel							pathLabel;

	private JPanel	advancedPanel	;

	@NotNull
	private final AppContext4 settings;

	@NotNull
	private final AppContext config;

	@NotNull
	private final Path dataPath;

	protected AppContext4 getSettings( )
	{
		return this.settings;
	}

	public void selectListItem( String name )
	{
		try
		{
			int nextMatch = optionList.getNextMatch( name, 0, Position.Bias.Forward );

			if( nextMatch != -1 )
			{
				optionList.setSelectedIndex( nextMatch );
			}
			else
				optionList.clearSelection( );
		}
		catch( Exception e1 )
		{
			Log.logger.error( e1 );
		}
	}

	public void refreshState( )
	{
		// Only proceed if the settings dialog is ready

		String[] strings = stringTable;

		boolean state = true;

		boolean userFound = false;

		if( ready )
		{
			// Indicate that the system is busy

			setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

			this.settings.getMainWindow( ).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

			Log.trace( strings[ 89 ] );

			// Prevent re-entrant calls to this method

			if( updating == false )
			{
				updating = true;

				// First step - validate the profile name

				if( profileField.getText( )
						.trim( ) != "" )
				{
					// If build options are available, the user name is taken from them

					BuildOptions build = AppContext3.getInstance( )
							.get( BuildOptions.class );

					JLabel tempLabel = new JLabel( );
					JLabel profileIcon = new JLabel( );

					if( build != null )
					{
						tempLabel.setIcon( IconLoader.load( strings[ 25 ], strings[ 169 ], 14 ) );
						tempLabel.setToolTipText( Messages2.text( strings[ 152 ] ) );

						String username = build.getDisplayName( ) + strings[ 167 ] + build.getDetail( );

						this.userLabel.setText( username );
						this.userLabel.setToolTipText( null );
						profileField.setToolTipText( null );

						profileIcon.setVisible( true );
						profileIcon.setToolTipText( BuildTooltips.describe( build ) );

						userFound = true;
					}
					else
					{
						tempLabel.setIcon( IconLoader.load( strings[ 25 ], strings[ 161 ], 14 ) );
						tempLabel.setToolTipText( Messages2.text( strings[ 143 ] ) );

						this.userLabel.setForeground( Color.RED );
						this.userLabel.setToolTipText( Messages2.text( strings[ 11 ] ) );

						profileField.setForeground( Color.RED );
						profileField.setToolTipText( Messages2.text( strings[ 11 ] ) );

						profileIcon.setVisible( false );
					}
				}

				// Step 2: Check if the binding package path is valid

				boolean bindingPathValid = !bindingPathField.getText( )
						.trim( )
						.equals( "" );

				Boolean.valueOf( false );

				JLabel iconLabel = new JLabel( );
				JLabel profileIcon = new JLabel( );

				if( bindingPathValid && userFound )
				{
					// Step 3: Check the validity of the path to the working directory

					if( portableCheck.isSelected( ) )
					{
						workDirResetButton.setEnabled( true );
						workDirField.setEnabled( true );
						workDirBrowseButton.setEnabled( true );

						iconLabel.setVisible( true );

						state &= PathChooserPanel.validatePath( workDirField, iconLabel, "", "", false, false ) != null;
					}
					else
					{
						iconLabel.setVisible( false );

						workDirResetButton.setEnabled( false );
						workDirField.setEnabled( false );
						workDirBrowseButton.setEnabled( false );
					}

					// Step 4: If the data directory has been changed, then it needs to be checked

					profileIcon.setVisible( true );

					boolean dataDirValid = PathChooserPanel.validatePath( dataDirField, profileIcon, "", "", false, false ) != null;

					if( dataDirChanged == true && dataDirValid == false )
					{
						state = false;
					}
				}

				boolean cacheDirValid = PathChooserPanel.validatePath( cacheDirField, cacheStatusLabel, "", "", false, false ) != null;

				if( cacheDirChanged == true && cacheDirValid == false )
				{
					state = false;
				}

				boolean outputDirValid = PathChooserPanel.validatePath( outputDirField, outputStatusLabel, "", "", true, false ) != null;

				if( outputDirChanged == true && outputDirValid == false )
				{
					state = false;
				}

				updating = false;
			}

			applyButton.setEnabled( false );

			if( dirty == true )
				if( state == true )
					applyButton.setEnabled( true );

			// Restore the default cursor so that input is accepted again.

			setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );

			this.settings.getMainWindow( ).setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
		}
	}

	public void updateTabIcons( )
	{
		String[] strings = stringTable;

		String colorScheme;

		selectedTab = tabs.getSelectedIndex( );

		for( int count = 0; count < tabs.getTabCount( ); count++ )
		{
			if( count != selectedTab )
			{
				colorScheme = strings[ 30 ];
			}
			else
				colorScheme = strings[ 28 ];

			SettingsTab listType = SettingsTab.fromIndex( count );

			if( listType != null )
			{
				ImageIcon icon = IconLoader.load( strings[ 25 ] + colorScheme, listType.getIconName( ), 24 );

				tabs.setIconAt( count, icon );
			}
		}

		tabs.repaint( );
	}

	@NotNull
	public SettingsDialog2 selectTab( int index )
	{
		// 0=General, 1=Sharing, 2=Bindings, 3=Interface, 4=System

		if( index > -1 && index < tabs.getTabCount( ) )
		{
			SettingsDialog2.selectedTab = index;

			tabs.setSelectedIndex( SettingsDialog2.selectedTab );
		}

		return this;
	}

	/**
	 * @return the name of the project the settings are shown for (the active one), or null when none is open
	 */
	public static String getActiveName( )
	{
		Project project = AppContext2.getInstance( ).getActiveProject( );

		return project == null ? null : project.getName( );
	}

	/**
	 * Create the dialog.
	 */
	public SettingsDialog2( Window owner, @NotNull AppContext4 settings )
	{
		super( owner, Dialog.ModalityType.APPLICATION_MODAL );

		addWindowListener( new SettingsWindowListener( this ) );

		QuantityObservers.register( new SettingsObserver( this ) );

		getContentPane( ).setLayout( new MigLayout( "", stringTable[102], stringTable[45] ) );

		this.contentPanel = createContentPanel( );

		this.tabs = new JTabbedPane( JTabbedPane.TOP );

		this.settings = Objects.requireNonNull( settings, stringTable[98] );

		this.config = this.settings.getConfig( );

		this.dataPath = this.config.getOutputDir( );

		try
		{
			KeyStroke stroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );

			this.getRootPane( ).registerKeyboardAction( this.cancelAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW );

			this.setSize( 650, 720 );

			this.setResizable( true );

			String[] strings = stringTable;

			Log.logger.debug( strings[ 81 ] );

			// Add the tabs to the content panel

			contentPanel.add( tabs );

			tabs.setFocusable( false );

			tabs.addChangeListener( new TabChangeListener( this ) );

			String tab = strings[ 35 ];

			applyButton = createButtonBar( tab );

			tabs.addTab( SettingsTab.GENERAL.getTitle( ), SettingsTab.GENERAL.getIcon( ), createGeneralPanel( tab ), null );
			tabs.addTab( SettingsTab.SHARING.getTitle( ), SettingsTab.SHARING.getIcon( ), createSharingPanel( tab ), null );
			tabs.addTab( SettingsTab.BINDINGS.getTitle( ), SettingsTab.BINDINGS.getIcon( ), createBindingsPanel( ), null );
			tabs.addTab( SettingsTab.INTERFACE.getTitle( ), SettingsTab.INTERFACE.getIcon( ), createInterfacePanel( tab ), null );
			tabs.addTab( SettingsTab.SYSTEM.getTitle( ), SettingsTab.SYSTEM.getIcon( ), createSystemPanel( ), null );

			// Now retrieve the settings for this application.

			this.loadSettings( );
			this.refreshFields( );

			// Now apply the language to control components

			this.applyLanguage( );

			// Set a flag to indicate that the component state has been
			// initialized

			ready = true;

			dirty = false;

			// Here we select the currently selected tab

			this.selectTab( selectedTab );

			// Center the settings dialog relative to its owner

			this.setLocationRelativeTo( owner );
		}
		catch( Exception e )
		{
			Log.logger.error( Messages2.text( stringTable[ 180 ] ) + e.getMessage( ) );

			Log.logger.error( Log.stackTrace( e ) );
		}
	}

	private JPanel createContentPanel( )
	{
		JPanel temp = new JPanel( );

		temp.setLayout( new BorderLayout( 0, 0 ) );

		this.getContentPane( ).add( temp, stringTable[ 43 ] );

		return temp;
	}

	private BindingsPanel createBindingsPanel( )
	{
		BindingsPanel bindingsPanel = new BindingsPanel( this.getSettings( ), this::markDirty ) ;

		this.validators.add( bindingsPanel::checkInput );

		return bindingsPanel;
	}

	/**
	 * Runs all registered validators and returns true if all pass.
	 *
	 * @return true if all validators pass, false if any fail.
	 */
	public boolean runValidators( )
	{
		for( Callable<Boolean> validator : this.validators )
		{
			try
			{
				if( !Boolean.TRUE.equals( validator.call( ) ) )
				{
					return false;
				}
			}
			catch( Exception e )
			{
				Log.logger.error( Log.stackTrace( e ) );

				return false;
			}
		}

		return true;
	}

	/**
	 * Create the general settings tab.
	 *
	 * @param tabContent the font name used for the controls
	 * @return the general settings panel
	 */
	private JPanel createGeneralPanel( String tabContent )
	{
		JPanel generalTab; // First tab - General

		String[] strings = stringTable;

		// General settings for the application

		generalTab = new JPanel( );

		this.pathsPanel = new JPanel( );

		this.pathsPanel.setPreferredSize( new Dimension( 503, 90 ) );

		JLabel titleLabel = new JLabel( Messages2.text( strings[ 17 ] ) );

		titleLabel.setOpaque( true );
		titleLabel.setFont( titleLabel.getFont( )
				.deriveFont( Font.BOLD | Font.ITALIC ) );

		generalTab.setLayout( new MigLayout( "", strings[ 177 ], strings[ 19 ] ) );

		LabelledBorder pathsBorder = new LabelledBorder( titleLabel, this.pathsPanel, BorderFactory.createEtchedBorder( ) );

		this.pathsPanel.setBorder( pathsBorder );

		generalTab
				.add( this.pathsPanel,
						strings[ 70 ] );

		this.pathsPanel.setLayout( new MigLayout( "", strings[ 49 ], strings[ 50 ] ) );

		JLabel label = new JLabel( Messages2.text( strings[ 124 ] ) );

		label.setToolTipText( Messages2.text( strings[ 149 ] ) );

		this.pathsPanel.add( label, strings[ 165 ] );
		label.setFont( new Font( tabContent, Font.ITALIC, 11 ) );

		this.dataRootField = new JTextField( );

		this.pathsPanel.add( dataRootField, strings[ 158 ] );

		this.dataRootField.setEnabled( false );
		this.dataRootField.setEditable( false );
		this.dataRootField.setToolTipText( Messages2.text( strings[ 14 ] ) );
		this.dataRootField.setFont( new Font( tabContent, Font.PLAIN, 11 ) );
		this.dataRootField.setColumns( 10 );
		this.dataRootField.setBorder( BorderFactory.createCompoundBorder( this.dataRootField.getBorder( ), BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) ) );

		this.portableCheck = new JCheckBox( Messages2.text( strings[ 156 ] ) );

		this.portableCheck.setEnabled( false );

		this.pathsPanel.add( portableCheck, strings[ 0 ] );

		portableCheck.addActionListener( (ev) -> {
			if( !updating )
			{
				dirty = true;
				refreshState( );
			}
		} );

		String applicationName = Messages2.text( strings[ 20 ] );

		this.portableCheck.setToolTipText( strings[ 131 ] + applicationName + strings[ 120 ] );

		this.portableCheck.setFont( new Font( tabContent, Font.PLAIN, 11 ) );

		this.workDirField = new JTextField( );

		this.workDirField.setToolTipText( Messages2.text( strings[ 155 ] ) );

		this.workDirField.addKeyListener( new WorkDirKeyListener( this ) );

		this.pathsPanel.add( workDirField, strings[ 122 ] );

		this.workDirField.setEnabled( false );
		this.workDirField.setFont( new Font( tabContent, Font.PLAIN, 11 ) );
		this.workDirField.setColumns( 10 );
		this.workDirField.setBorder( BorderFactory.createCompoundBorder( this.workDirField.getBorder( ), BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) ) );

		this.workDirBrowseButton = new JButton( "" );

		this.workDirBrowseButton.setIcon( IconLoader.load( strings[ 142 ], strings[ 3 ], 24 ) );

		this.pathsPanel.add( workDirBrowseButton, strings[ 175 ] );

		workDirBrowseButton.addActionListener( (ev) -> {
			File selected = new File( this.workDirField.getText( ) );

			FileChooser chooser = new FileChooser( );

			chooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
			chooser.setCurrentDirectory( selected.getAbsoluteFile( ) );
			chooser.setSelectedFile( selected.getAbsoluteFile( ) );
			chooser.setDialogTitle( Messages2.text( strings[ 24 ] ) );
			chooser.setApproveButtonText( Messages2.text( strings[ 130 ] ) );

			int result = chooser.showOpenDialog( this );

			File lastFile = null;

			this.requestFocus( );

			switch( result )
			{
			case JFileChooser.APPROVE_OPTION:
				File target = null;

				if( chooser.getSelectedFile( ) != null )
				{
					if( chooser.getSelectedFile( ).exists( ) )
					{
						target = chooser.getSelectedFile( );
					}
					else
						target = new File( chooser.getSelectedFile( ).getParent( ) );

					this.dirty = true;

					this.workDirField.setText( target.getAbsolutePath( ) );
					this.workDirField.setToolTipText( workDirField.getText( ) );
				}
				break;
			}

			chooser.removeAll( );

			chooser = null;
			selected = null;
		} );

		this.workDirBrowseButton.setEnabled( false );

		this.dataDirField = new JTextField( );

		this.dataDirField.addKeyListener( new DataDirKeyListener( this ) );

		JLabel dataDirLabel = new JLabel( Messages2.text( strings[ 121 ] ) );

		this.pathsPanel.add( dataDirLabel, strings[ 185 ] );

		dataDirLabel.setToolTipText( null );
		dataDirLabel.setFont( new Font( tabContent, Font.ITALIC, 11 ) );
		this.pathsPanel.add( dataDirField, strings[ 99 ] );

		dataDirField.setToolTipText( Messages2.text( strings[ 116 ] ) );
		dataDirField.setFont( new Font( tabContent, Font.PLAIN, 11 ) );
		dataDirField.setColumns( 10 );
		dataDirField.setBorder( BorderFactory.createCompoundBorder( this.dataDirField.getBorder( ), BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) ) );

		JLabel workDirLabel = new JLabel( "" );
		workDirLabel.setIcon( IconLoader.load( strings[ 25 ], strings[ 100 ], 14 ) );
		workDirLabel.setHorizontalAlignment( SwingConstants.CENTER );
		workDirLabel.setFont( new Font( tabContent, Font.PLAIN, 11 ) );
		this.pathsPanel.add( workDirLabel, strings[ 58 ] );

		JLabel dataDirStatusLabel = new JLabel( "" );
		dataDirStatusLabel.setIcon( IconLoader.load( strings[ 25 ], strings[ 169 ], 14 ) );
		dataDirStatusLabel.setHorizontalAlignment( SwingConstants.CENTER );
		dataDirStatusLabel.setFont( new Font( tabContent, Font.PLAIN, 11 ) );
		this.pathsPanel.add( dataDirStatusLabel, strings[ 48 ] );

		JLabel dataRoodLabel = new JLabel( "" );
		dataRoodLabel.setIcon( IconLoader.load( strings[ 25 ], strings[ 169 ], 14 ) );
		dataRoodLabel.setHorizontalAlignment( SwingConstants.CENTER );
		dataRoodLabel.setFont( new Font( tabContent, Font.PLAIN, 11 ) );
		this.pathsPanel.add( dataRoodLabel, strings[ 66 ] );

		JButton changeDataDirButton = new JButton( );

		changeDataDirButton.setIcon( IconLoader.load( strings[ 25 ], strings[ 36 ], 24 ) );
		changeDataDirButton.setMaximumSize( new Dimension( 30, 30 ) );
		changeDataDirButton.setEnabled( !config.isDataDirLocked( ) );

		this.pathsPanel.add( changeDataDirButton, strings[ 42 ] );

		this.workDirResetButton = new JButton( Messages2.text( strings[ 128 ] ) );

		this.pathsPanel.add( workDirResetButton, strings[ 107 ] );

		this.workDirResetButton.setEnabled( false );

		changeDataDirButton.addActionListener( (ev) -> {
			File selected = new File( dataDirField.getText( ) );

			FileChooser chooser = new FileChooser( );

			chooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
			chooser.setCurrentDirectory( selected.getAbsoluteFile( ) );
			chooser.setSelectedFile( selected.getAbsoluteFile( ) );
			chooser.setDialogTitle( Messages2.text( strings[ 75 ] ) );
			chooser.setApproveButtonText( Messages2.text( strings[ 186 ] ) );

			int result = chooser.showOpenDialog( this );

			File target = null;

			requestFocus( );

			switch( result )
			{
			case JFileChooser.APPROVE_OPTION:
				if( chooser.getSelectedFile( ) != null )
				{
					if( chooser.getSelectedFile( ).exists( ) )
					{
						target = chooser.getSelectedFile( );
					}
					else
						target = new File( chooser.getSelectedFile( ).getParent( ) );

					dirty = true;
					dataDirChanged = true;

					dataDirField.setText( target.getAbsolutePath( ) );
					dataDirField.setToolTipText( dataDirField.getText( ) );
				}
				break;
			}

			chooser.removeAll( );

			chooser = null;
			selected = null;
		} );

		JPanel userPanel = new JPanel( );

		userPanel.setBorder( new EtchedBorder( EtchedBorder.LOWERED, null, null ) );

		generalTab
				.add( userPanel, strings[ 101 ] );

		userPanel.setLayout( new MigLayout( "", strings[ 126 ], strings[ 170 ] ) );

		JLabel temp;

		temp = new JLabel( "" );
		userPanel.add( temp, strings[ 59 ] );
		temp.setIcon( IconLoader.load( strings[ 25 ], strings[ 123 ], 24 ) );
		temp.setHorizontalAlignment( SwingConstants.CENTER );
		temp.setFont( new Font( tabContent, Font.PLAIN, 11 ) );

		this.userLabel = new JLabel( strings[ 136 ] );
		userPanel.add( this.userLabel, strings[ 23 ] );
		this.userLabel.setFont( new Font( tabContent, Font.BOLD, 11 ) );

		temp = new JLabel( "" );
		userPanel.add( temp, strings[ 96 ] );
		temp.setIcon( IconLoader.load( strings[ 25 ], strings[ 169 ], 14 ) );
		temp.setHorizontalAlignment( SwingConstants.CENTER );
		temp.setFont( new Font( tabContent, Font.PLAIN, 11 ) );

		this.profileField = new JTextField( "" );
		userPanel.add( this.profileField, strings[ 8 ] );

		profileField.setEnabled( false );
		profileField.setEditable( false );
		profileField.setFont( new Font( tabContent, Font.PLAIN, 11 ) );
		profileField.setColumns( 10 );
		profileField.setBorder( BorderFactory.createCompoundBorder( profileField.getBorder( ), BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) ) );

		ConfigSnapshot buildSnapshot = AppContext3.getInstance( )
				.getSnapshot( );

		String chooserTitle = Messages.format( strings[ 179 ], new Object[ 0 ] ) ;

		this.pathChooser = new PathChooserPanel( this, config.getBasePath( ), buildSnapshot.getDirectory( ), chooserTitle, "", strings[ 73 ], true, true, false );

		userPanel.add( this.pathChooser, strings[ 176 ] );

		ComponentUtil.setDecorated( pathChooser, false );

		JPanel bindingsPanel = new JPanel( );

		bindingsPanel.setBorder( new EtchedBorder( EtchedBorder.LOWERED, null, null ) );

		generalTab
				.add( bindingsPanel, strings[ 146 ] );

		bindingsPanel.setLayout( new MigLayout( "", strings[ 2 ], strings[ 127 ] ) );

		this.bindingsLabel = new JLabel( "" );
		bindingsPanel.add( this.bindingsLabel, strings[ 164 ] );
		this.bindingsLabel.setFont( new Font( tabContent, Font.PLAIN, 11 ) );

		temp = new JLabel( Messages2.text( strings[ 145 ] ) );

		bindingsPanel.add( temp, strings[ 109 ] );

		temp.setFont( new Font( tabContent, Font.PLAIN, 11 ) );

		bindingPathField = new JTextField( );
		bindingsPanel.add( bindingPathField, strings[ 157 ] );

		bindingPathField.setEditable( false );
		bindingPathField.setToolTipText( Messages2.text( strings[ 33 ] ) );
		bindingPathField.setFont( new Font( tabContent, Font.BOLD, 14 ) );
		bindingPathField.setColumns( 10 );

		JTextField webDirPath;

		webDirPath = new JTextField( );

		bindingsPanel.add( webDirPath, strings[ 182 ] );

		webDirPath.setEditable( false );
		webDirPath.setEnabled( false );
		webDirPath.setColumns( 10 );

		JPanel optionsPanel;

		optionsPanel = new JPanel( );

		optionsPanel.setBorder( new TitledBorder( UIManager.getBorder( strings[ 71 ] ), Messages2.text( strings[ 151 ] ), TitledBorder.LEADING, TitledBorder.TOP, null ) );

		optionsPanel
				.setLayout( new MigLayout( strings[ 113 ], strings[ 92 ], strings[ 118 ] ) );

		firstOptionCheck = new JCheckBox( Messages2.text( strings[ 34 ] ) );

		firstOptionCheck.setEnabled( false );

		firstOptionCheck.addActionListener( (ae) -> {
			markDirty( );
		} );

		optionsPanel.add( firstOptionCheck, strings[ 76 ] );

		secondOptionCheck = new JCheckBox( Messages2.text( strings[ 46 ] ) );

		secondOptionCheck.setEnabled( false );

		secondOptionCheck.addActionListener( (ae) -> {
			markDirty( );
		} );

		secondOptionCheck.setSelected( false );

		optionsPanel.add( secondOptionCheck, strings[ 111 ] );

		generalTab.add( optionsPanel, strings[ 63 ] );

		return generalTab; // end of add tab 1
	}

	private Component createSharingPanel( String tabContent )
	{
		JPanel tempPanel; // Temp panel used to simplify construction of tabs
		JPanel wrapperPanel; // Wrapper panel used to simplify construction of tabs

		String[] strings = stringTable;

		JPanel prefetchSharingTab = new JPanel( );

		prefetchSharingTab.setLayout( new MigLayout( "", strings[ 117 ], strings[ 61 ] ) );

		wrapperPanel = new JPanel( );
		wrapperPanel.setPreferredSize( new Dimension( 503, 90 ) );
		wrapperPanel.setBounds( 3, 339, 581, 119 );

		JLabel titleLabel = new JLabel( Messages2.text( strings[ 77 ] ) );

		titleLabel.setOpaque( true );
		titleLabel.setFont( titleLabel.getFont( )
				.deriveFont( Font.BOLD | Font.ITALIC ) );

		wrapperPanel.setBorder( new LabelledBorder( titleLabel, wrapperPanel, BorderFactory.createEtchedBorder( ) ) );

		prefetchSharingTab
				.add( wrapperPanel, strings[ 43 ] );

		wrapperPanel.setLayout( new MigLayout( strings[ 60 ], strings[ 110 ], strings[ 9 ] ) );

		this.cacheDirTitleLabel = new JLabel( Messages2.text( strings[ 114 ] ) );

		this.cacheDirTitleLabel.setToolTipText( strings[ 119 ] );
		this.cacheDirTitleLabel.setFont( new Font( tabContent, Font.ITALIC, 11 ) );

		wrapperPanel.add( this.cacheDirTitleLabel, strings[ 105 ] );

		this.cacheStatusLabel = new JLabel( "" );

		this.cacheStatusLabel.setIcon( IconLoader.load( strings[ 25 ], strings[ 169 ], 14 ) );
		this.cacheStatusLabel.setHorizontalAlignment( SwingConstants.CENTER );
		this.cacheStatusLabel.setFont( new Font( tabContent, Font.PLAIN, 11 ) );

		wrapperPanel.add( this.cacheStatusLabel, strings[ 140 ] );

		this.cacheDirField = new JTextField( );

		this.cacheDirField.addKeyListener( new CacheDirKeyListener( this ) );

		this.cacheDirField.setFont( new Font( tabContent, Font.PLAIN, 11 ) );

		this.cacheDirField.setColumns( 10 );

		this.cacheDirField.setBorder( BorderFactory.createCompoundBorder( dataDirField.getBorder( ), BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) ) );

		wrapperPanel.add( cacheDirField, strings[ 134 ] );

		JButton selectCachePathButton = new JButton( "" );

		wrapperPanel.add( selectCachePathButton, strings[ 135 ] );

		selectCachePathButton.setMaximumSize( new Dimension( 30, 30 ) );
		selectCachePathButton.setIcon( IconLoader.load( strings[ 25 ], strings[ 36 ], 24 ) );
		selectCachePathButton.setEnabled( !config.isCacheDirLocked( ) );

		selectCachePathButton.addActionListener( (ev) -> {
			this.settings.getApp( ).suspendUpdates( );

			File target = new File( this.cacheDirField.getText( ) );
			Messages filter = new Messages( strings[ 22 ] ) ;

			target = FileDialog.choose( DialogMode2.OPEN_ONE, target, filter );

			this.requestFocus( );

			if( target != null )
			{
				if( !target.exists( ) )
				{
					target = target.getParentFile( );
				}

				this.cacheDirField.setText( target.getAbsolutePath( ) );

				this.dirty = true;
				this.cacheDirChanged = true;

				this.refreshState( );
			}
		} );

		tempPanel = new JPanel( );
		wrapperPanel.add( tempPanel, strings[ 178 ] );
		tempPanel.setLayout( new MigLayout( strings[ 60 ], strings[ 78 ], strings[ 86 ] ) );

		this.sharingEnabledCheck = new JCheckBox( Messages2.text( strings[ 93 ] ) );
		this.sharingEnabledCheck.setEnabled( false );

		tempPanel.add( this.sharingEnabledCheck, strings[ 10 ] );

		this.sharingLabel = new JLabel( Messages2.text( strings[ 37 ] ) );

		tempPanel.add( this.sharingLabel, strings[ 56 ] );

		this.sharingNameField = new JTextField( );

		this.sharingNameField.addKeyListener( new SharingNameKeyListener( this ) );

		tempPanel.add( sharingNameField, strings[ 183 ] );

		sharingNameField.setColumns( 10 );

		wrapperPanel = new JPanel( );

		wrapperPanel.setPreferredSize( new Dimension( 503, 90 ) );

		wrapperPanel.setBounds( 3, 339, 581, 119 );

		JLabel dataDirTitleLabel = new JLabel( Messages2.text( strings[ 166 ] ) );

		dataDirTitleLabel.setOpaque( true );

		dataDirTitleLabel.setFont( dataDirTitleLabel.getFont( )
				.deriveFont( Font.BOLD | Font.ITALIC ) );

		wrapperPanel.setBorder( new LabelledBorder( dataDirTitleLabel, wrapperPanel, BorderFactory.createEtchedBorder( ) ) );

		prefetchSharingTab
				.add( wrapperPanel, strings[ 101 ] );

		wrapperPanel.setLayout( new MigLayout( strings[ 60 ], strings[ 26 ], strings[ 5 ] ) );

		outputDirTitleLabel = new JLabel( Messages2.text( strings[ 97 ] ) );
		outputDirTitleLabel.setToolTipText( strings[ 52 ] );
		outputDirTitleLabel.setFont( new Font( tabContent, Font.ITALIC, 11 ) );
		wrapperPanel.add( outputDirTitleLabel, strings[ 129 ] );

		this.outputStatusLabel = new JLabel( );
		this.outputStatusLabel.setIcon( IconLoader.load( strings[ 25 ], strings[ 169 ], 14 ) );
		this.outputStatusLabel.setHorizontalAlignment( SwingConstants.CENTER );
		wrapperPanel.add( outputStatusLabel, strings[ 7 ] );

		this.outputDirField = new JTextField( );

		this.outputDirField.addKeyListener( new OutputDirKeyListener( this ) );

		this.outputDirField.setFont( new Font( tabContent, Font.PLAIN, 11 ) );

		this.outputDirField.setColumns( 10 );

		this.outputDirField.setBorder( BorderFactory.createCompoundBorder( dataDirField.getBorder( ), BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) ) );

		wrapperPanel.add( outputDirField, strings[ 134 ] );

		JButton outputDirButton = new JButton( "" );
		wrapperPanel.add( outputDirButton, strings[ 138 ] );
		outputDirButton.setMaximumSize( new Dimension( 30, 30 ) );
		outputDirButton.setIcon( IconLoader.load( strings[ 25 ], strings[ 36 ], 24 ) );
		outputDirButton.setEnabled( !config.isOutputDirLocked( ) );

		AppContext2 context = AppContext2.getInstance( ) ;

		if( context.getActiveProject( ) != null )
		{
			JLabel repositoryLabel = new JLabel( Messages2.text( strings[ 147 ] ) );
			wrapperPanel.add( repositoryLabel, strings[ 148 ] );

			this.remotePathField = new JTextField( );
			this.remotePathField.setEditable( false );
			this.remotePathField.setText( context.getProjectSource( ).getRemote( ).getPath( ).toString( ) );
			wrapperPanel.add( remotePathField, strings[ 16 ] );
			remotePathField.setColumns( 10 );
		}

		outputDirButton.addActionListener( (ev) -> {
			this.settings.getApp( ).suspendUpdates( );

			File target = new File( this.outputDirField.getText( ) );
			Messages filter = new Messages( strings[ 125 ] ) ;

			target = FileDialog.choose( DialogMode2.OPEN_ONE, target, filter );

			this.requestFocus( );

			if( target != null )
			{
				if( !target.exists( ) )
				{
					target = target.getParentFile( );
				}

				this.outputDirField.setText( target.getAbsolutePath( ) );
			}

			this.dirty = true;
			this.outputDirChanged = true;

			this.refreshState( );
		} );

		return prefetchSharingTab;
	}

	private Component createInterfacePanel( String tabContent )
	{
		String[] strings = stringTable;

		JPanel interfaceTab = new JPanel( );

		interfaceTab.setLayout( new MigLayout( "", strings[ 133 ], strings[ 94 ] ) );

		createInterfaceSections( interfaceTab, tabContent );

		addExtraSections( interfaceTab );

		return interfaceTab;
	}

	/**
	 * Adds the advanced section, with its auto save option, to the Interface tab.
	 */
	protected void addExtraSections( JPanel interfaceTab )
	{
		createAdvancedPanel( interfaceTab );
		createAutoSaveCheck( ) ;
	}

	protected void createAdvancedPanel( JPanel interfaceTab )
	{
		advancedPanel = new JPanel( );

		interfaceTab.add( advancedPanel, stringTable[ 160 ] );

		advancedPanel.setLayout( new MigLayout( "", stringTable[ 6 ], stringTable[ 53 ] ) );
		TitledBorder advancedBorder = ComponentUtil.createTitledBorder( stringTable[ 27 ], Color.GRAY, 2, new Font( stringTable[ 106 ], Font.BOLD, 14 ) );
		advancedPanel.setBorder( advancedBorder );
	}

	protected void createThemeRadios( )
	{
		ButtonGroup group = new ButtonGroup( );

		optionOneRadio = new JRadioButton( Messages2.text( stringTable[ 187 ] ) );
		themePanel.add( optionOneRadio, stringTable[ 174 ] );
		optionTwoRadio = new JRadioButton( Messages2.text( stringTable[ 13 ] ) );
		themePanel.add( optionTwoRadio, stringTable[ 159 ] );
		optionThreeRadio = new JRadioButton( Messages2.text( stringTable[ 153 ] ) );
		themePanel.add( optionThreeRadio, stringTable[ 4 ] );
		group.add( optionOneRadio );
		group.add( optionTwoRadio );
		group.add( optionThreeRadio );

		optionOneRadio.addActionListener( this::onThemeRadioChanged );
		optionTwoRadio.addActionListener( this::onThemeRadioChanged );
		optionThreeRadio.addActionListener( this::onThemeRadioChanged );

		selectThemeRadio( );
	}

	protected void selectThemeRadio( )
	{
		if( this.settings.getColorMode( ) == 16 )
		{
			optionOneRadio.setSelected( true );
		}
		else if( this.settings.getColorMode( ) == 48 )
		{
			optionThreeRadio.setSelected( true );
		}
		else
			optionTwoRadio.setSelected( true );
	}

	protected void createAlwaysOnCheck( )
	{
		alwaysOnCheck = new JCheckBox( Messages2.text( stringTable[ 163 ] ) );
		alwaysOnCheck.setEnabled( false );
		alwaysOnCheck.setSelected( true );

		themePanel.add( alwaysOnCheck, stringTable[ 137 ] );
	}

	protected void createTooltipCheck( )
	{
		JCheckBox check = new JCheckBox( Messages2.text( stringTable[ 87 ] ) );
		check.addActionListener( tooltipListener( check ) );
		check.setSelected( true );
		themePanel.add( check, stringTable[ 171 ] );
	}

	protected void createThemeLabel( )
	{
		themeLabel = new JLabel( Messages2.text( stringTable[ 173 ] ) );
		themePanel.add( themeLabel, stringTable[ 74 ] );
	}

	protected void createAutoSaveCheck( )
	{
		autoSaveCheck = new JCheckBox( Messages2.text( stringTable[ 65 ] ) );
		autoSaveCheck.addActionListener( autoSaveListener( ) );
		autoSaveCheck.setSelected( this.config.isAutoSave( ) );
		advancedPanel.add( autoSaveCheck, stringTable[ 184 ] );
	}

	private ActionListener autoSaveListener( )
	{
		return ( ActionEvent evt ) -> {
			markDirty( );
		};
	}

	/**
	 * Creates the tooltip listener for the check box.
	 * <p>
	 * The listener:
	 * <ul>
	 *   <li>{@code markDirty()}</li>
	 *   <li>enable/disable tooltip manager based on selection</li>
	 * </ul>
	 * </p>
	 *
	 * @return non-null ActionListener
	 */
	protected ActionListener tooltipListener( JCheckBox cb )
	{
		return ( ActionEvent evt ) -> {
			markDirty( );
			ToolTipManager.sharedInstance( ).setEnabled( cb.isSelected( ) );
		};
	}

	protected void createInterfaceSections( JPanel interfaceTab, String tabContent )
	{

		createThemePanel( interfaceTab );
		createInterfaceHeader( );
		createLanguageCombo( );
		createTooltipCheck( );
		createAlwaysOnCheck( );
		createListSection( tabContent );
		createThemeLabel( );
		createThemeRadios( );
	}

	protected void createThemePanel( JPanel interfaceTab )
	{
		themePanel = new JPanel( );
		interfaceTab.add( themePanel, stringTable[ 39 ] );
		themePanel.setLayout( new MigLayout( "", stringTable[ 32 ], stringTable[ 112 ] ) );
		TitledBorder themeBorder = ComponentUtil.createTitledBorder( stringTable[ 69 ], Color.GRAY, 2, new Font( stringTable[ 51 ], Font.BOLD, 14 ) );
		themePanel.setBorder( themeBorder );
	}

	protected void createLanguageCombo( )
	{
		languageCombo = new LanguageComboHolder( );
		languageCombo.addActionListener( languageListener( ) );
		themePanel.add( languageCombo, stringTable[ 85 ] );
	}

	protected void createInterfaceHeader( )
	{
		JLabel headerLabel = new JLabel( Messages2.text( stringTable[ 29 ] ) );
		themePanel.add( headerLabel, stringTable[ 154 ] );
	}

	/**
	 * Creates the language combo listener.
	 *
	 * <p>Returned listener:
	 * <ul>
	 *   <li>Ignores events if {@code ready == false}.</li>
	 *   <li>Stores selected language from combo into {@code selectedLanguage}.</li>
	 *   <li>Passes the new locale to {@link Messages2#setLocale(Locale)}.</li>
	 *   <li>Passes the new locale to {@link QuantityObservers#localeChanged(Locale)}.</li>
	 *   <li>Shows localized info message.</li>
	 *   <li>Refreshes dirty state and reapplies language.</li>
	 * </ul>
	 * </p>
	 *
	 * @return non-null ActionListener
	 */
	protected ActionListener languageListener( )
	{
		return ( ActionEvent ae ) -> {
			// Guard against events before initialization completes.
			if( !ready )
				return;

			// Store selection.
			selectedLanguage = languageCombo.getSelectedLanguage( );

			// Build locale.
			Locale locale = new Locale.Builder( ).setLanguage( selectedLanguage )
					.build( );

			// Apply locale and notify observers.
			Messages2.setLocale( locale );
			QuantityObservers.localeChanged( locale );

			// Localized informational notification.
			String message = Messages2.text( stringTable[ 40 ] );
			LanguageSupport.refresh( );
			String title = Messages2.text( stringTable[ 38 ] );
			JOptionPane.showMessageDialog( this, message, title, JOptionPane.INFORMATION_MESSAGE );

			// Mark state dirty and refresh UI language.
			markDirty( );
			applyLanguage( );
		};
	}

	protected void createListSection( String tabContent )
	{
		createListLabel( );
		createThemeList( tabContent );
	}

	protected void createThemeList( String tabContent )
	{
		optionList = new JList<>( LookAndFeelManager.themeIds );
		optionList.setFont( new Font( tabContent, Font.PLAIN, 12 ) );
		optionList.setBorder( new EtchedBorder( EtchedBorder.LOWERED, null, null ) );
		optionList.setSelectedIndex( 0 );
		optionList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		listSelectionHandler = listSelectionListener( );
		optionList.addListSelectionListener( listSelectionHandler );
		themePanel.add( optionList, stringTable[ 144 ] );
	}

	protected void createListLabel( )
	{
		JLabel listLabel = new JLabel( Messages2.text( stringTable[ 91 ] ) );
		themePanel.add( listLabel, stringTable[ 132 ] );
	}

	/**
	 * Creates the {@link ListSelectionListener} used by {@link #optionList}.
	 *
	 * <p>Behavior:
	 * <ul>
	 *   <li>Ignores selection-adjusting events (intermediate drag/keyboard steps).</li>
	 *   <li>Marks state dirty if not currently updating.</li>
	 *   <li>Ignores reselecting the same selected index.</li>
	 *   <li>Refreshes look and feel on the Swing EDT for the newly selected theme.</li>
	 *   <li>If no selection exists, restores selection to {@link #lastListIndex}.</li>
	 * </ul>
	 * </p>
	 *
	 * @return non-null ListSelectionListener
	 */
	protected ListSelectionListener listSelectionListener( )
	{
		return ( ListSelectionEvent lse ) -> {
			// Ignore transient adjusting events; only handle final selection state.
			if( lse.getValueIsAdjusting( ) )
				return;

			if( updating != true )
			{
				dirty = true;
			}

			if( optionList.getSelectedIndex( ) != -1 )
			{
				// Ignore reselecting the same item.
				if( lastListIndex == optionList.getSelectedIndex( ) )
					return;

				// Mark dirty because user changed theme selection.
				markDirty( );

				// Track selected index and refresh theme on EDT.
				lastListIndex = optionList.getSelectedIndex( );
				SwingUtilities.invokeLater( this::refreshLookAndFeel );
			}
			else
			{
				// Restore previous selection when selection is cleared.
				optionList.setSelectedIndex( lastListIndex );
			}
		};
	}

	/**
	 * Creates the button bar with the apply and cancel buttons.
	 *
	 * @param titleFont the name of the font used for the buttons
	 * @return the apply button
	 */
	private JButton createButtonBar( String titleFont )
	{
		JPanel footerPanel = new JPanel( );

		footerPanel.setBorder( null );
		footerPanel.setBounds( 0, 513, 589, 37 );

		String[] strings = stringTable;

		// Add a button to apply changes

		JButton resetButton = new JButton( Messages2.text( strings[ 72 ] ) );
		resetButton.setIcon( IconLoader.load( strings[ 25 ], strings[ 169 ], 24 ) );
		resetButton.setFont( new Font( titleFont, Font.BOLD, 11 ) );
		resetButton.addActionListener( (ev) -> {
			closeDialog( true );
		} );

		// Now add the button for cancelling the change

		JButton cancelButton = new JButton( Messages2.text( strings[ 181 ] ) );

		cancelButton.addActionListener( (ae) -> this.onCloseRequested( ) );

		footerPanel.setLayout( new MigLayout( "", strings[ 54 ], strings[ 189 ] ) );

		cancelButton.setIcon( IconLoader.load( strings[ 25 ], strings[ 64 ], 24 ) );

		cancelButton.setActionCommand( strings[ 31 ] );

		footerPanel
				.add( cancelButton, strings[ 43 ] );
		resetButton.setActionCommand( strings[ 84 ] );
		footerPanel.add( resetButton, strings[ 103 ] );

		// Hook this command to the ENTER KEY

		getRootPane( ).setDefaultButton( resetButton );

		// Add the panel to the dialog

		getContentPane( ).add( footerPanel, strings[ 101 ] );

		return resetButton;
	}

	private JPanel createSystemPanel( )
	{
		JPanel systemPanel = new JPanel( );

		String[] strings = stringTable;

		systemPanel.setBorder( new TitledBorder( UIManager.getBorder( strings[ 68 ] ), Messages2.text( strings[ 139 ] ), TitledBorder.LEADING, TitledBorder.TOP, null ) );
		systemPanel.setLayout( new FormLayoutFactory( ).columns( strings[ 188 ] ).rows( strings[ 108 ] ).build( ) );

		JRadioButton buttonA = new JRadioButton( Messages2.text( strings[ 88 ] ) );
		buttonA.setSelected( true );
		systemPanel.add( buttonA, strings[ 168 ] );

		JRadioButton buttonB = new JRadioButton( Messages2.text( strings[ 12 ] ) );
		buttonB.setEnabled( false );
		systemPanel.add( buttonB, strings[ 18 ] );
		systemPanel.add( new JLabel( Messages2.text( strings[ 67 ] ) ), strings[ 95 ] );
		systemPanel.add( new JLabel( strings[ 82 ] ), strings[ 15 ] );

		JTextField memField = new JTextField( );
		memField.setEnabled( false );
		memField.setText( "" );
		memField.setHorizontalAlignment( SwingConstants.RIGHT );
		memField.setColumns( 10 );
		systemPanel.add( memField, strings[ 41 ] );
		systemPanel.add( new JLabel( strings[ 90 ] ), strings[ 162 ] );

		JTextField prefetchField = new JTextField( );
		prefetchField.setEnabled( false );
		prefetchField.setText( "" );
		prefetchField.setHorizontalAlignment( SwingConstants.RIGHT );
		prefetchField.setColumns( 10 );
		systemPanel.add( prefetchField, strings[ 62 ] );
		systemPanel.add( new JLabel( strings[ 79 ] ), strings[ 104 ] );

		JTextField otherMemField = new JTextField( );
		otherMemField.setEnabled( false );
		otherMemField.setText( "" );
		otherMemField.setHorizontalAlignment( SwingConstants.RIGHT );
		otherMemField.setColumns( 10 );
		systemPanel.add( otherMemField, strings[ 47 ] );

		JCheckBox enableToolTips = new JCheckBox( Messages2.text( strings[ 80 ] ) );
		enableToolTips.setEnabled( false );
		systemPanel.add( enableToolTips, strings[ 21 ] );
		systemPanel.add( new SystemStatusPanel( ), strings[ 83 ] );
		return systemPanel;
	}

	public void onThemeRadioChanged( ActionEvent evt )
	{
		if( this.optionThreeRadio.isSelected( ) )
		{
			// Nothing to do if this mode is already active

			if( this.settings.getColorMode( ) == 48 )
			{
				return;
			}

			this.settings.setColorMode( 48 );
		}
		else if( this.optionOneRadio.isSelected( ) )
		{
			// Nothing to do if this mode is already active

			if( this.settings.getColorMode( ) == 16 )
			{
				return;
			}

			this.settings.setColorMode( 16 );
		}
		else
		{
			// Nothing to do if this mode is already active

			if( this.settings.getColorMode( ) == 32 )
			{
				return;
			}

			this.settings.setColorMode( 32 );
		}

		// Update the active look and feel

		AppContext.applyColorMode( this.settings.getColorMode( ) );

		this.settings.reloadTheme( );

		this.settings.refreshPanels( );

		// Switch to another theme and back so that the active theme is reloaded

		String activeTheme = LookAndFeelManager.getActiveTheme( );

		LookAndFeelManager.selectTheme( LookAndFeelManager.themeNames[ 8 ] );

		LookAndFeelManager.selectTheme( activeTheme );

		this.settings.refreshUi( );

		SwingUtilities.updateComponentTreeUI( this.settings.getMainWindow( ) );

		this.markDirty( );
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JDialog#dispose()
	 */
	@Override
	public void dispose( )
	{
		settings.getApp( ).unsubscribe( this );

		super.dispose( );
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.Window#setVisible(boolean)
	 */
	@Override
	public void setVisible( boolean flag )
	{
		// When this dialog becomes visible, it must be added to
		// the list of dialog subscribers.

		if( flag )
		{
			settings.getApp( ).subscribe( this );
		}
		else
			settings.getApp( ).unsubscribe( this );

		super.setVisible( flag );
	}

	public void markDirty( )
	{
		if( updating != false )
		{
			return;
		}

		dirty =
				true;

		if( applyButton != null )
		{
			applyButton.setEnabled( true );
		}
	}

	public void loadSettings( )
	{
		updating = true;

		try
		{
			ConfigSnapshot configSetting = AppContext3.getInstance( )
					.getSnapshot( );

			try
			{
				dirty = false;
				cacheDirChanged = false;
				dataDirChanged = false;

				applyButton.setEnabled( false );

				if( this.savedDataPath.isEmpty( ) )
				{
					this.savedDataPath = AppContext.getLanguageSetting( );
				}
			}
			catch( Exception e2 )
			{
				throw e2;
			}

			this.selectedLanguage = this.savedDataPath;

			workDirField.setText( this.config.getWorkDir( configSetting ) );

			workDirField.setToolTipText( workDirField.getText( ) );

			portableCheck.setSelected( config.isPortable( ) );

			dataDirField.setText( this.config.getDataDir( configSetting ).toString( ) );
			dataDirField.setToolTipText( dataDirField.getText( ) );

			Project project = Application.getProject( );

			pathChooser.setPath( project.getRoot( ).toString( ) );

			String sharingName = config.getSharingName( );

			if( sharingName.isEmpty( ) )
			{
				sharingName = config.getDefaultName( );
			}

			sharingNameField.setText( sharingName );

			firstOptionCheck.setSelected( false );
			secondOptionCheck.setSelected( false );
		}
		catch( Exception e1 )
		{
			Log.logger.error( Log.stackTrace( e1 ) );
		}

		this.refreshFields( );
	}

	private boolean validateAndSave( )
	{
		if( !runValidators( ) )
		{
			return false;
		}

		String[] strings = stringTable;

		String cannotCreateFolderMessage = Messages.format( strings[ 150 ], new Object[ 0 ] ) ;
		String failureMessage = "";

		File target = new File( this.workDirField.getText( ) );

		if( !target.exists( ) )
		{
			try
			{
				target.mkdirs( );
			}
			catch( Exception e1 )
			{
				failureMessage += ( "\n" + cannotCreateFolderMessage + target.getAbsolutePath( ) );

				Log.logger.error( failureMessage );
			}
		}

		target = new File( this.dataDirField.getText( ) );

		if( !target.exists( ) )
		{
			try
			{
				target.mkdirs( );
			}
			catch( Exception e1 )
			{
				failureMessage += ( "\n" + cannotCreateFolderMessage + target.getAbsolutePath( ) );

				Log.logger.error( failureMessage );
			}
		}

		if( !target.exists( ) )
		{
			try
			{
				target.mkdirs( );
			}
			catch( Exception e1 )
			{
				failureMessage += ( "\n" + cannotCreateFolderMessage + target.getAbsolutePath( ) );

				Log.logger.error( failureMessage );
			}
		}

		try
		{
			config.setWorkDir( this.workDirField.getText( ) );

			// Save the 'Portable' option selection

			this.config.setPortable( String.valueOf( portableCheck.isSelected( ) ) );

			if( this.config.isDataDirLocked( ) == false )
			{
				this.config.setDataDir( this.dataDirField.getText( ) );
			}
		}
		catch( Exception e )
		{
			throw e;
		}

		if( this.cacheDirField.getText( )
				.equalsIgnoreCase( config.getCacheDir( )
						.toString( ) ) == false )
		{
			target = new File( this.cacheDirField.getText( ) );

			if( !target.exists( ) )
			{
				try
				{
					target.mkdirs( );

					this.config.setCacheDir( this.cacheDirField.getText( ) );
				}
				catch( Exception e1 )
				{
					failureMessage += ( "\n" + cannotCreateFolderMessage + "\n" + target.getAbsolutePath( ) );

					Log.logger.error( failureMessage );
				}
			}
			else
				this.config.setCacheDir( this.cacheDirField.getText( ) );
		}

		try
		{
			this.config.setSharingEnabled( String.valueOf( this.sharingEnabledCheck.isSelected( ) ) );

			if( this.config.isSharingNameLocked( ) == false )
			{
				this.config.setSharingName( this.sharingNameField.getText( ) );
			}
		}
		catch( Exception e1 )
		{
			throw e1;
		}

		if( this.outputDirField.getText( )
				.equalsIgnoreCase( this.config.getOutputDir( )
						.toString( ) ) == false )
		{
			target = new File( this.outputDirField.getText( ) );

			if( !target.exists( ) )
			{
				failureMessage += ( "\n" + Messages.format( strings[ 115 ], new Object[ 0 ] ) ) + "\n" + target.getAbsolutePath( );

				Log.logger.error( failureMessage );
			}
			else
				this.config.setOutputDir( this.outputDirField.getText( ) );
		}

		AppContext2 build = this.getSettings( )
				.getApp( );

		try
		{
			build.setFirstOption( this.firstOptionCheck.isSelected( ) );
			build.setSecondOption( this.secondOptionCheck.isSelected( ) );

			this.savedDataPath = AppContext.getLanguageSetting( );

			if( !failureMessage.isEmpty( ) )
			{
				JOptionPane.showMessageDialog( this, failureMessage, strings[ 172 ], JOptionPane.ERROR_MESSAGE );

				// Return false to indicate that the save failed.

				return false;
			}
		}
		catch( Exception e1 )
		{
			throw e1;
		}

		// Save succeeded.

		return true;
	}

	/**
	 * Closes the dialog, optionally saving changes.
	 *
	 * @param save If true, persists settings; otherwise reverts.
	 */
	private void closeDialog( boolean save )
	{
		if( save )
		{
			if( !validateAndSave( ) )
			{
				// Prevent dialog from closing on failure.
				setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
				return;
			}

			// Only when the selected language differs from the saved one.
			if( !selectedLanguage.equals( savedDataPath ) )
			{
				AppContext.setLanguageSetting( selectedLanguage );
			}

			// Persist selected Look and Feel.
			if( lookAndFeelName != null )
			{
				config.setLookAndFeel( lookAndFeelName );
			}

			this.config.setAutoSave( autoSaveCheck.isSelected( ) );

			ConfigSnapshot configSnapshot = AppContext3.getInstance( )
					.getSnapshot( );

			File target = this.config.getOutputDir( )
					.toFile( );

			AppContext2 context = AppContext2.getInstance( ) ;

			projectSource = null;

			if( context != null )
			{
				projectSource = context.getProjectSource( );
			}

			if( projectSource != null )
			{
				if( projectSource.checkDirectory( target ) == Choice.SUCCESS )
				{
					projectSource.updateDirectory( this.dataPath );
				}
			}

			this.config.save( ) ;

			this.config.apply( configSnapshot );
		}
		else
		{
			loadSettings( );
		}

		dirty = false;
		dispose( );
	}

	final void onCloseRequested( )
	{
		int answer = JOptionPane.NO_OPTION;

		if( dirty )
		{
			String state = stringTable[ 55 ];
			String title = stringTable[ 44 ];

			answer = JOptionPane.showConfirmDialog( this, Messages2.text( state ), Messages2.text( title ), JOptionPane.YES_NO_CANCEL_OPTION );
		}

		switch( answer )
		{
		case JOptionPane.YES_OPTION:
			this.closeDialog( true );
			break;

		case JOptionPane.NO_OPTION:
			this.closeDialog( false );
			break;

		case JOptionPane.CANCEL_OPTION:
			this.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
			break;

		default:
			break;
		}
	}

	public void refreshLookAndFeel( )
	{
		try
		{
			LookAndFeelManager.selectTheme( LookAndFeelManager.themeNames[ 8 ] );

			LookAndFeelManager.applyThemeIndex( this.lastListIndex );

			this.lookAndFeelName = LookAndFeelManager.getActiveTheme( );

			this.settings.reloadTheme( );
			this.settings.refreshPanels( );
			this.settings.refreshUi( );

			SwingUtilities.updateComponentTreeUI( settings.getMainWindow( ) );

			for( Window w : Window.getWindows( ) )
			{
				if( w.isDisplayable( ) )
				{
					SwingUtilities.updateComponentTreeUI( w );
				}
			}

			this.pack( );

			this.markDirty( );
		}
		catch( Exception err )
		{
			Log.logger.debug( Log.stackTrace( err ) );
		}
	}

	public void scrollToLeadSelection( JList<?> list )
	{
		int selectedIndex = list.getLeadSelectionIndex( );

		Rectangle rect = list.getCellBounds( selectedIndex, selectedIndex );

		if( rect != null )
			list.scrollRectToVisible( rect );
	}

	/**
	 * Marks the settings as changed and refreshes the dialog state.
	 */
	@Override
	public void onDataChanged( DataEvent evt )
	{
		this.dirty = true;
		this.refreshState( );
	}

	private void refreshFields( )
	{
		String[] strings = stringTable;

		this.setTitle( Messages2.text( strings[ 57 ] ) );

		bindingsLabel.setText( Messages2.text( strings[ 141 ] ) );

		ConfigSnapshot configSnapshot = AppContext3.getInstance( )
				.getSnapshot( );

		this.bindingPathField.setText( this.config.getDefaultName( ) );
		this.dataRootField.setText( this.config.getDataRoot( configSnapshot, false ).toString( ) );
		this.workDirField.setText( this.config.getWorkDir( configSnapshot ) );

		this.portableCheck.setSelected( this.config.isPortable( ) );

		this.dataDirField.setText( this.config.getDataDir( configSnapshot ).toString( ) );
		this.dataDirField.setEnabled( !this.config.isDataDirLocked( ) );

		this.cacheDirField.setText( this.config.getCacheDir( ).toString( ) );
		this.cacheDirField.setEnabled( !this.config.isCacheDirLocked( ) );
		this.cacheDirField.setToolTipText( this.cacheDirField.getText( ) );

		this.sharingEnabledCheck.setSelected( this.config.isSharingEnabled( ) );
		this.sharingNameField.setText( this.config.getSharingName( ) );
		this.sharingNameField.setEnabled( !this.config.isSharingNameLocked( ) );

		this.outputDirField.setText( this.config.getOutputDir( ).toString( ) );
		this.outputDirField.setEnabled( !this.config.isOutputDirLocked( ) );
		this.outputDirField.setToolTipText( this.outputDirField.getText( ) );

		updating = false;

		refreshState( );
	}

	/**
	 * Method that ensure that all the components adhere to the selected locale
	 * for this dialog.
	 */
	private void applyLanguage( )
	{
		this.updating = true;

		String id = Messages2.getLocale( ).getLanguage( );

		// Fall back to the default language
		if( id.equals( "" ) )
			id = stringTable[ 1 ];

		languageCombo.setSelectedLanguage( id );

		this.refreshState( );

		updating = false;
	}

	public void showAndFocus( )
	{
		setVisible( true );
		toFront( );
	}

	@Override
	public boolean handleKey( KeyEvent aa )
	{
		return true;
	}

	private static final String[] stringTable ;
	static
	{
		String[] strings = new String[ 190 ];
		int count = 0;

		String data = "";
		int dataLength = "".length( );
		char chunkLength = '"';
		int offset = -1;
		int key = 22;
		boolean lastBlock = false;

		// Each chunk is followed by the length of the next chunk
		while( true )
		{
			offset++;

			char[] chars = data.substring( offset, offset + chunkLength ).toCharArray( );
			int index = 0;

			do
			{
				int mask;

				switch( index % 7 )
				{
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 35;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 26;
					break;
				}

				chars[ index ] = (char) ( chars[ index ] ^ ( key ^ mask ) );
			}
			while( ++index < chars.length );

			strings[ count++ ] = new String( chars ).intern( );

			offset += chunkLength;

			if( offset < dataLength )
			{
				chunkLength = data.charAt( offset );
				continue;
			}

			if( lastBlock )
				break;

			// Switch to the second block, which uses another key
			data = "";
			dataLength = "".length( );
			chunkLength = '\u000e';
			offset = -1;
			key = 9;
			lastBlock = true;
		}

		stringTable = strings;
		selectedTab = 0;
	}
}

/*
 * A Swing notification card with a header row (service icon, title, expand button, a third icon
 * button, creation time, value label and a show/hide toggle) above a collapsible body (info label,
 * two icon buttons and a read-only wrapped text area). A static initializer fills a shared string
 * table, and the constructor takes all layout constraints, icon names and default texts from it.
 * The toggle shows or hides the body, swaps the border and, in HOVER mode, asks the application's
 * panel host to update this card. render records the display mode and restyles the expand button,
 * while refresh and close are passed on to the ResultSink given at construction.
 */
package unnamed;

import annotations.NotNull;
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
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ExpandableInfoPanel extends JPanel implements Notification {

	private static final long serialVersionUID = 7318150672720215839L;
	/**
	 * Assigned in the static block from strings[1], the same entry most IconLoader.load calls pass
	 * as their first argument.
	 */
	private static final String iconPath;
    /**
     * Assigned from strings[30], the entry the header, body and button panels use as their first
     * MigLayout constraint.
     */
    private static final String layoutConstraints;
    /**
     * Seeded with two table entries by the constructor; it accepts duplicates, and removing a
     * value drops only its first equal entry.
     */
    private List<String> items = new ArrayList<String>();

    @NotNull
    private ResultSink sink;

    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;

    private static final Kind kind;

    private JLabel titleLabel;
    private JLabel infoLabel;
    private JButton firstButton;
    private JButton secondButton;
    private JButton expandButton;
    private JTextArea textArea;
    private JLabel valueLabel;
    private JButton thirdButton;
    /**
     * Read by the toggle listener, so render must set it before HOVER-specific behaviour changes.
     */
    private DisplayMode displayMode = DisplayMode.HOVER;

    private static final String[] strings;
    
    static {
    	// The table holds 44 entries and each loop pass decodes one; a chunk's length is the char
    	// just before it, and the first length of each source is given here.
    	String[] decoded = new String[30+14];
    	int i = 0;
    	String s = "";
    	int n_s = s.length();
    	char n_c = 28;
    	int p = -1;
    	int k = 121;
    	boolean lastChunk = false;
    	
    	for( ; ; ) {
			p++;
			char[] cs = s.substring(p, p+n_c).toCharArray();
			// every character is masked with the chunk key and a seven-step cycle
			int j = 0;
			// The mask cycles by position, so for example index 8 uses case 1 because 8 % 7 is 1.
			do {
				int mask;
				switch( j % 7 ) {
				case 0: mask = 47; break;
				case 1: mask = 79; break;
				case 2: mask = 44; break;
				case 3: mask = 20; break;
				case 4: mask = 78; break;
				case 5: mask = 61; break;
				default: mask = 57; break;
				}
				cs[j] = (char) (cs[j] ^ (k ^ mask));
				j++;
			} while( j < cs.length );
			decoded[ i++ ] = new String(cs).intern();
			// After the chunk, p points at the next length char; once past the end, the loop moves
			// on to the second source or stops.
			if( (p += n_c) < n_s ) {
				n_c = s.charAt(p);
				continue;
			}
			if( lastChunk )
				break;
			// the second chunk uses another key
			lastChunk = true;
			s = "";
			n_s = s.length();
			n_c = 12;
			p = -1;
			k = 33;
    	}
    	strings = decoded;
    	iconPath = strings[1];
    	layoutConstraints = strings[30];
    	kind = Kind.SUBSCRIPTIONNOTIFICATION;
    }
    
    public ExpandableInfoPanel(
    		@NotNull final ResultSink sink
    	) {
        // The etched border set below replaces this one, so the card starts etched.
        this.setBorder( new BevelBorder( BevelBorder.RAISED, null, null, null, null ) );
        this.sink = sink;
        items.add( strings[32] );
        items.add( strings[22] );
        // Applied while the body is shown; standardBorder is restored when it is hidden.
        final LineBorder hoverBorder = new LineBorder( new Color( 0, 0, 0 ), 2, true );
        final EtchedBorder standardBorder = new EtchedBorder( EtchedBorder.LOWERED, null, null );
        this.setBorder( standardBorder );

        // MigLayout takes layout, column and row constraints in that order.
        this.setLayout( new MigLayout( strings[5], strings[21], strings[38] ) );

        final JPanel header = new JPanel();
        header.setBorder( new BevelBorder( BevelBorder.RAISED, null, null, null, null ) );
        this.add( header, strings[23] );
        header.setLayout( new MigLayout( strings[30], strings[29], strings[6] ) );

        JLabel serviceIconLabel = new JLabel();
        serviceIconLabel.setIcon( IconLoader.load( strings[1], strings[36], 14 ) );
        header.add( serviceIconLabel, strings[8] );

        titleLabel = new JLabel( strings[41] );
        titleLabel.setFont( new Font( strings[2], Font.BOLD, 11 ) );
        header.add( titleLabel, strings[42] );

        expandButton = new JButton();
        expandButton.addActionListener( listener -> sink.listenerFor( ExpandableInfoPanel.this ) );
        expandButton.setIcon( IconLoader.load( strings[1], strings[43], 16 ) );
        expandButton.setMaximumSize(new Dimension(40, 40));
        // Adds the sink's listener only when a sink was passed.
        if( sink != null )
            expandButton.addActionListener( sink.listenerFor( this ) );
        header.add( expandButton, strings[0] );

        JLabel timingLabel = new JLabel();
        // Formatted once, so the label keeps the construction time.
        final String dateText = DateTimeUtil.formatPatternH();
        thirdButton = new JButton( "" );
        thirdButton.addActionListener( e -> {
        } );
        thirdButton.setIcon( IconLoader.load( strings[39], strings[3], 16 ) );
        thirdButton.setMaximumSize(new Dimension(40, 40));
        // Zero margins let the 16-pixel icon fill the small button.
        thirdButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        header.add( thirdButton, strings[17] );

        timingLabel.setText( dateText );
        header.setBackground( null );
        header.add( timingLabel, strings[37] );

        valueLabel = new JLabel( strings[20] );
        header.add( valueLabel, strings[16] );

        final JPanel bodyPanel = new JPanel();

        JToggleButton toggleMax = new JToggleButton();
        toggleMax.setIcon( IconLoader.load( strings[1], strings[35], 16 ) );
        toggleMax.setMaximumSize( new Dimension( 40, 30 ) );
        toggleMax.setToolTipText( Messages.format( strings[40] ) );
        toggleMax.addActionListener( event -> {
				// The body's visibility always follows the toggle's selected state, and the border
				// follows it too.
				bodyPanel.setVisible( toggleMax.isSelected() );
                if( toggleMax.isSelected() ) {
                    setBorder( hoverBorder );
                } else {
                    setBorder( standardBorder );
                }
                // Only HOVER mode asks the host to relayout; other modes rely on their own
                // container.
                if( displayMode == DisplayMode.HOVER )
                    AppController.instance().getPanelHost().update( this );
			}
        );
        header.add( toggleMax, strings[31] );
        this.add( bodyPanel, strings[25] );
        bodyPanel.setLayout( new MigLayout( strings[30], strings[26], strings[10] ) );

        JPanel buttons = new JPanel();
        bodyPanel.add( buttons, strings[14] );
        buttons.setLayout( new MigLayout( strings[30], strings[15], strings[27] ) );

        infoLabel = new JLabel( strings[7] );
        buttons.add( infoLabel, strings[9] );

        secondButton = new JButton();
        secondButton.setIcon( IconLoader.load( strings[1], strings[19], 16 ) );

        firstButton = new JButton();
        firstButton.setIcon( IconLoader.load( strings[1], strings[4], 16 ) );
        buttons.add( firstButton, strings[33] );
        buttons.add( secondButton, strings[24] );

        {
            JScrollPane scrollPane = new JScrollPane();
            scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
            bodyPanel.add( scrollPane, strings[11] );

            textArea = new JTextArea();
            textArea.setWrapStyleWord( true );
            textArea.setLineWrap( true );
            textArea.setText( strings[28] );
            textArea.setEditable( false );
            textArea.setToolTipText( strings[12] );
            scrollPane.setViewportView( textArea );
        }
        // A new JButton is not selected, so the body starts hidden, matching the unselected
        // toggle.
        bodyPanel.setVisible( expandButton.isSelected() );
    }

    @Override
    public void setTitle( final String title ) {
        // titles are cut to 24 characters
        final String truncatedTitle = StringUtil.truncate( title, 24 );
        titleLabel.setText( truncatedTitle );
        // Passed on to the sink, so a title change triggers the sink's refresh.
        refresh();
    }

    @Override
    public String getTitle() {
        return titleLabel.getText();
    }

    public void setInfoText( String info ) {
        // Each call replaces the text with the table prefix plus the new info, so prefixes do not
        // pile up.
        infoLabel.setText( strings[18] + info );
    }

    public void setValueText( String value ) {
        valueLabel.setText( value );
    }

    public void setBodyText( String body ) {
        textArea.setText( body );
    }

    public void addFirstListener( ActionListener listener ) {
        firstButton.addActionListener( listener );
    }

    public void setFirstTooltip( String tt ) {
        firstButton.setToolTipText( tt );
    }

    public Component firstButton() {
        return firstButton;
    }

    public void addSecondListener( ActionListener listener ) {
        secondButton.addActionListener( listener );
    }

    public void setSecondTooltip( String tt ) {
        secondButton.setToolTipText( tt );
    }

    public Component secondButton() {
        return secondButton;
    }

    public void addThirdListener( ActionListener listener ) {
        thirdButton.addActionListener( listener );
    }

    public void setThirdTooltip( String tt ) {
        thirdButton.setToolTipText( tt );
    }

    public Component thirdButton() {
        return thirdButton;
    }


    /**
     * Attributes are ignored by this card.
     */
    @Override
    public void setAttribute( String name, String value ) {
    }

    @Override
    public void receive( final String value ) {
        // The value is handed to handle.
        handle( value );
    }

    @Override
    public void setIndex( final int index ) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public KindType getKind() {
        return kind;
    }

    /**
     * Mode-specific styling is applied only to the expand button; the returned component is always
     * this panel.
     */
    @Override
    public Component render( DisplayMode displayMode ) {
        this.displayMode = displayMode;

        switch( this.displayMode ) {
            case HOVER: {
                // HOVER leaves the expand button with neither text nor icon.
                expandButton.setText( "" );
                expandButton.setIcon( null );
                break;
            }
            case LIST: {
                expandButton.setText( "" );
                // LIST takes its icon from strings[13] rather than the shared icon path.
                expandButton.setIcon( IconLoader.load( strings[13], strings[34], 16 ) );
                break;
            }
            // Any other mode keeps the expand button as it was.
            default: {
                break;
            }
        }
        this.setAlignmentX( Component.LEFT_ALIGNMENT );
        this.getPreferredSize();
        // Not opaque, so the host's background shows around the card.
        this.setOpaque( false );
        return this;
    }

    @Override
    public void refresh() {
		sink.refresh();
    }

    @Override
    public AbstractButton getExpandButton() {
        return expandButton;
    }

    @Override
    public List<String> getItems() {
        // Returns the list itself, so callers' changes alter this card's items.
        return items;
    }

    @Override
    public void addItem( final String value ) {
        items.add( value );
    }

    @Override
    public void addItems(String[] values) {
        // Values are appended in array order, duplicates included; a null array throws
        // NullPointerException.
        for( String value: values )
            items.add( value );
    }

    @Override
    public void removeItems(String[] values) {
        // Each value removes at most one matching entry.
        for( String value: values )
            items.remove( value );
    }

    @Override
    public void removeItem( final String value ) {
        items.remove( value );
    }

    @Override
    public void close() {
        // The sink is given this card, so it can tell which notification to close.
        this.sink.close( this );
    }

	@Override
	@Nullable
	public ReadOptions getReadOptions() {
		// No read options are offered.
		return null;
	}

}

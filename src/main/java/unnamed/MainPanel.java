/*
 * The application's main panel stacks a top panel, an options panel, a bottom panel and a
 * TaskRunner's component in one MigLayout, all built with the same AppController. A static
 * initializer decodes the seven layout constraint strings with the same chunked XOR scheme as the
 * cards. The constructor reads OptionsPanel's test mode before building children and may invert it
 * afterwards.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	private AppController controller;
	
	private TopPanel topPanel;
	private OptionsPanel optionsPanel;
	private BottomPanel bottomPanel;
	
        public TopPanel topPanel() {
            return topPanel;
        }
        
        public OptionsPanel optionsPanel() {
            return optionsPanel;
        }
        
        public BottomPanel bottomPanel() {
            return bottomPanel;
        }
        
	/**
	 * Must follow construction, since the child panels are dereferenced; only these three panels
	 * receive the new controller.
	 */
	public void setController( AppController controller ) {
            this.controller = controller;
            this.topPanel().setController( this.controller );
            this.optionsPanel().setController( this.controller );
            this.bottomPanel().setController( this.controller );
	}

	private static final String[] strings;
	
	static {
		// Seven entries: the first source starts with a five-char chunk under key 89, the second
		// with a 34-char chunk under key 97.
		String[] decoded = new String[ 0 + 7 ];
		int i = 0;
		String s = "";
		int n_s = s.length();
		char n_c = 5;
		int p = -1;
		int k = 89;
		boolean lastChunk = false;

		for( ; ; ) {
			p++;
			char[] cs = s.substring(p, p+n_c).toCharArray();
			// every character is masked with the chunk key and a seven-step cycle
			int j = 0;
			do {
				int mask;
				switch( j % 7 ) {
				case 0: mask = 2; break;
				case 1: mask = 47; break;
				case 2: mask = 59; break;
				case 3: mask = 65; break;
				case 4: mask = 124; break;
				case 5: mask = 30; break;
				default: mask = 114; break;
				}
				cs[j] = (char) (cs[j] ^ (k ^ mask));
				j++;
			} while( j < cs.length );
			decoded[ i++ ] = new String( cs ).intern();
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
			n_c = 34;
			p = -1;
			k = 97;
		}
		strings = decoded;
	}
	
	public MainPanel(AppController controller) {
		
                // Captured before any child is built and used only at the end of the constructor.
                boolean b = OptionsPanel.testMode();
            
		this.controller = controller;
		
                setLayout(new MigLayout( strings[ 0 ], strings[ 5 ], strings[ 2 ] ) );
		
		topPanel = new TopPanel(this.controller);
		add(topPanel, strings[ 6 ] );
		
		optionsPanel = new OptionsPanel(this.controller);
		add(optionsPanel, strings[ 3 ] );
		
		bottomPanel = new BottomPanel(this.controller);
		bottomPanel.setBorder(null);
		add(bottomPanel, strings[ 4 ] );
		
		TaskRunner runner = TaskRunner.create();
		runner.setPanel( this );
		runner.setController(this.controller);
                Component c = runner.getComponent();
		add( c, strings[ 1 ] );
                
                // When ArrayUtil.current() is null the flag becomes the inverse of the captured
                // value: true at entry ends as false.
                final boolean testMode = ArrayUtil.current() == null;
                if( testMode ) {
                    OptionsPanel.setTestMode( !b );
                }
                
	}

}

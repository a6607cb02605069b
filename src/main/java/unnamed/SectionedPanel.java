/*
 * Lays out up to three stacked sub-panels, chosen by bit flags given at construction, for
 * subclasses to fill. Each enabled section gets its own layout and is added, then its onXxxBuilt
 * hook is called; subclasses override these hooks to add content.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SectionedPanel extends JPanel {



    /**
     * All three panels are created whether or not their flag is set, so subclasses can reference
     * them without null checks; unflagged ones are never added.
     */
    protected JPanel topPanel, middlePanel, bottomPanel;

    /**
     * Bit values for the constructor's flags argument; combine them with |, e.g. 5 builds the top
     * and bottom sections and skips the middle.
     */
    public static final byte FLAG_TOP = 1;
    public static final byte FLAG_MIDDLE = 2;
    public static final byte FLAG_BOTTOM = 4;
    
    protected byte flags = 0;

    private static final String[] strings;

    // decodes the packed string table
    static {
        // Fills the eight layout constraint entries used below, with the same chunked XOR scheme
        // as FilePathPanel.
        String[] table = new String[8];
        int[] mask = {44, 8, 78, 5, 72, 77, 70};
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        int key = 101;
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 6;
            key = 90;
            position = -1;
            lastBlock = true;
        }
        strings = table;
    }
    
    
    /**
     * True when any bit of target is also set in flags, so a combined mask such as 3 matches if
     * either top or middle is enabled.
     */
    protected boolean hasFlag(byte target) {
        return ((flags & target) != 0);
    }
    
    public SectionedPanel(byte flags) {

        topPanel = new JPanel();
        middlePanel = new JPanel();
        bottomPanel = new JPanel();

        this.flags = flags;
        
              
        setBounds(100, 100, 450, 300);
        this.setPreferredSize(new Dimension(700, 700));
        
        this.setLayout(new MigLayout("", strings[0], strings[3]));
        
        // Runs during superclass construction, so overridden hooks execute before the subclass's
        // own field initializers and constructor body.
        buildSections();
    }




    /**
     * Sections are added in a fixed order, top, middle, then bottom, which decides their order in
     * the layout.
     */
    public void buildSections() {
        
        if (hasFlag(FLAG_TOP)) {
            buildTopPanel();
        }
        
        if (hasFlag(FLAG_MIDDLE)) {
            buildMiddlePanel();
        }
        
        if (hasFlag(FLAG_BOTTOM)) {
            buildBottomPanel();
        }
    }

    protected void buildTopPanel() {
        
        topPanel.setLayout(new MigLayout("", strings[6], strings[7]));
        add(topPanel, strings[4]);
        
        onTopPanelBuilt();
    }
    
    /**
     * Called right after the top panel is laid out and added; empty by default.
     */
    protected void onTopPanelBuilt() {
        //executed when the top panel is built (if applicable)
    }

    protected void buildMiddlePanel() {
        middlePanel.setLayout(new MigLayout("", strings[0], strings[1]));

        add(middlePanel, strings[5]);
        
        onMiddlePanelBuilt();
    }
    
    protected void onMiddlePanelBuilt() {
        //executed when the middle panel is built (if applicable)
    }

    protected void buildBottomPanel() {
        bottomPanel.setLayout(new MigLayout("", strings[0], strings[1]));
        add(bottomPanel, strings[2]);
        
        onBottomPanelBuilt();
    }
    
    protected void onBottomPanelBuilt() {
        //executed when the bottom panel is built (if applicable)
    }
}

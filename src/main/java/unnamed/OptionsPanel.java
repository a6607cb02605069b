package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Panel with three toggle buttons, their text fields and an item combo box.
 */
public class OptionsPanel extends JPanel implements ItemChangeListener {

    private static final long serialVersionUID = 1L;

    private static final Color red;
    private static final Color green;
    private static final Color blue;
    private static final Color gray;
    private static final Border grayBorder;
    private static final Border emptyBorder;
    private static final Font plainFont;
    private static final Font boldFont;
    
    private AppContext2 controller = null;
    private  OptionsCallback presenter = AppContext.getOptionsCallback();
    private JToggleButton firstToggle;
    private JToggleButton secondToggle;
    private JToggleButton thirdToggle;

    JComboBox<Item> itemCombo;
    private JButton iconButton;
    private JPanel comboPanel;
    private JTextField firstField;
    private JTextField secondField;
    private JTextField thirdField;
    private JTextField fourthField;
    private JPanel togglePanel;
    private InfoDialog infoDialog;


    public OptionsCallback getPresenter() { return this.presenter; }
    public void setPresenter(OptionsCallback presenter) { this.presenter = presenter; }
    public JToggleButton getFirstToggle() { return firstToggle; }
    public JToggleButton getSecondToggle() { return secondToggle; }
    public JToggleButton getThirdToggle() { return thirdToggle; }
    public void setController(AppContext2 controller) { this.controller = controller; }
    public JTextField getFirstField() { return firstField; }
    public JTextField getSecondField() { return secondField; }
    public JTextField getThirdField() { return thirdField; }
    public JTextField getFourthField() { return fourthField; }

    public void toggleFirst() { if(firstToggle.isEnabled()) firstToggle.setSelected(! firstToggle.isSelected()); }
    public void toggleSecond() { if(secondToggle.isEnabled()) secondToggle.setSelected(! secondToggle.isSelected()); }
    public void toggleThird() { if(thirdToggle.isEnabled()) thirdToggle.setSelected(! thirdToggle.isSelected()); }
    public void setFirstText(String text) { firstToggle.setText(text); }
    public void setSecondText(String text) { secondToggle.setText(text); }
    public void setThirdText(String text) { thirdToggle.setText(text); }

    
    public OptionsPanel(final AppContext2 controller) {
        super();
        try {
            setController(controller);
            setLayout(new MigLayout(strings[0], strings[1], strings[5]));
            setPreferredSize(new Dimension(465, 48));
            
            togglePanel = new JPanel();
            togglePanel.setLayout(new MigLayout(strings[17], strings[22], strings[9]));

            final int toggleSize = 20;
            final String toggleStyle = strings[10];
            List icons = ButtonFactory.loadIcons(strings[35], strings[3]);

            firstToggle = ButtonFactory.createToggleButton(
                    Messages.DEFAULT, icons, toggleStyle,
                    new Messages(strings[11], ""), toggleSize, true
            );
            firstToggle.addActionListener(e -> handleToggle(firstToggle));
            togglePanel.add(firstToggle, strings[24]);

            icons = ButtonFactory.loadIcons(strings[31], strings[19]);

            secondToggle = ButtonFactory.createToggleButton(
                    Messages.DEFAULT, icons, toggleStyle,
                    new Messages(strings[29], ""), toggleSize, true
            );
            secondToggle.addActionListener(e -> handleToggle(secondToggle));
            togglePanel.add(secondToggle, strings[8]);

            icons = ButtonFactory.loadIcons(strings[28], strings[20]);

            thirdToggle = ButtonFactory.createToggleButton(
                    Messages.DEFAULT, icons, toggleStyle,
                    new Messages(strings[29], ""), toggleSize, true
            );
            thirdToggle.addActionListener(e -> handleToggle(thirdToggle));
            togglePanel.add(thirdToggle, strings[16]);
        
            comboPanel = new JPanel();
            add(comboPanel, strings[14]);
            comboPanel.setLayout(new MigLayout("", strings[33], strings[7]));

            String iconName = strings[12];
            iconButton = new JButton();
            iconButton.addActionListener(e -> showInfoDialog());
            Icon infoIcon = IconLoader.loadIcon(iconName, strings[13], 20);
            iconButton.setIcon(infoIcon);
            Icon selectedIcon = IconLoader.loadIcon(iconName, strings[6], 20);
            iconButton.setSelectedIcon(selectedIcon);
            Icon rolloverIcon = IconLoader.loadIcon(iconName, strings[32], 20);
            iconButton.setRolloverIcon(rolloverIcon);
            comboPanel.add(iconButton, strings[30]);
        
            itemCombo = new JComboBox<>();
            itemCombo.setEditable(false);
            comboPanel.add(itemCombo, strings[18]);
            itemCombo.setRenderer(new ItemRenderer2());

            String initialText = strings[15];
            try {
                firstField = new JTextField(initialText);
                initField(firstField);
                togglePanel.add(firstField, strings[25]);
                
                secondField = new JTextField(initialText);
                initField(secondField);
                togglePanel.add(secondField, strings[2]);

                thirdField = new JTextField(initialText);
                initField(thirdField);
                togglePanel.add(thirdField, strings[26]);

                fourthField = new JTextField();
                initField(fourthField);
                if (Platform2.isSupported()) {
                    togglePanel.add(fourthField, strings[34]);
                }

            } catch (Exception e) {
                throw wrapException(e);
            }

            firstField.setEditable(false);
            secondField.setEditable(false);
            thirdField.setEditable(false);
            fourthField.setEditable(false);
            
            add(togglePanel, strings[27]);

            App.getInstance().addItemChangeListener(this);
            
        } catch (Exception e) {
            Log.logger.error(e);
        }
    }
    private void showInfoDialog() {
        Owner owner = controller.getView().getOwner();
        infoDialog = new InfoDialog(owner, Messages.format(strings[23]), true);
        infoDialog.showDialog();
        infoDialog = null;
    }

    private void initField(JTextField field) {
        field.setFont(plainFont);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setMargin(new java.awt.Insets(20, 0, 0, 30));
        javax.swing.border.CompoundBorder border = new javax.swing.border.CompoundBorder(
                emptyBorder, grayBorder
        );
        field.setBorder(border);
    }

    public void updateToggles() {
        
        if(controller == null) {
            return;
        }
        
        final Settings3 s3 = Settings3.getInstance();

        if(s3.isDisabled()) {
            firstToggle.setSelected(false);
            secondToggle.setSelected(false);
            thirdToggle.setSelected(false);
            firstToggle.setEnabled(false);
            secondToggle.setEnabled(false);
            thirdToggle.setEnabled(false);
            return;
        }

        firstToggle.setSelected(s3.isFirstSelected());
        secondToggle.setSelected(s3.isSecondSelected());
        thirdToggle.setSelected(s3.isThirdSelected());
        styleField(firstField, firstToggle.isSelected(), red);
        styleField(secondField, secondToggle.isSelected(), green);
        styleField(thirdField, thirdToggle.isSelected(), blue);

        firstToggle.setEnabled(secondToggle.isSelected() && thirdToggle.isSelected() ? false : true);
        secondToggle.setEnabled(firstToggle.isSelected() && thirdToggle.isSelected() ? false : true);
        thirdToggle.setEnabled(firstToggle.isSelected() && secondToggle.isSelected() ? false : true);
    }

    private void handleToggle(JToggleButton toggle) {

        boolean live = isLive();
        if(controller == null) {
            return;
        }

        final Settings3 s3 = Settings3.getInstance();

        if(s3.isDisabled()) {
            firstToggle.setSelected(false);
            secondToggle.setSelected(false);
            thirdToggle.setSelected(false);
            firstToggle.setEnabled(false);
            secondToggle.setEnabled(false);
            thirdToggle.setEnabled(false);
            s3.setFirstSelected(false);
            s3.setThirdSelected(false);
            s3.setSecondSelected(false);
            return;
        }

        if(toggle == firstToggle){
            thirdToggle.setEnabled(! firstToggle.isSelected() || ! secondToggle.isSelected());
            secondToggle.setEnabled(! firstToggle.isSelected() || ! thirdToggle.isSelected());
            s3.setFirstSelected(firstToggle.isSelected());
            styleField(firstField, firstToggle.isSelected(), red);
            if(!live)  { return; } 
        }
        if(toggle == secondToggle){
            thirdToggle.setEnabled(! secondToggle.isSelected() || ! firstToggle.isSelected());
            firstToggle.setEnabled(! secondToggle.isSelected() || ! thirdToggle.isSelected());
            s3.setSecondSelected(secondToggle.isSelected());
            styleField(secondField, secondToggle.isSelected(), green);
            if(!live) { return; }
        }
        if(toggle == thirdToggle){
            firstToggle.setEnabled(! thirdToggle.isSelected() || ! secondToggle.isSelected());
            secondToggle.setEnabled(! thirdToggle.isSelected() || ! firstToggle.isSelected());
            s3.setThirdSelected(thirdToggle.isSelected());
            styleField(thirdField, thirdToggle.isSelected(), blue);
        }
    }

    private void styleField(JTextField field, boolean select, final Color color) {
        boolean live = isLive();   
        if(select){
           field.setFont(boldFont);
           field.setBorder(new javax.swing.border.CompoundBorder(
               emptyBorder,
               javax.swing.BorderFactory.createMatteBorder(2, 2, 2, 2, color)
           ));
           if(!live) { return; }
        }
        field.setFont(plainFont);
        field.setBorder(new javax.swing.border.CompoundBorder(
               emptyBorder, grayBorder
                       ));
    }
      
    public void populateCombo(App app) {

        itemCombo.addActionListener(new ComboListener(this));
        Item[] items = getVisibleItems();
        boolean testMode = testMode();

        itemCombo.setModel(new javax.swing.DefaultComboBoxModel<>(items));

        int n = 0;
        int indx = 0;
        boolean succ = testMode;
        
        while(true) {
            if(succ) {
            	if(indx >= itemCombo.getItemCount()) {
        	    break; }
        	succ = false; 
        	continue;
            }
            Item item = itemCombo.getItemAt(indx);
            Item configured = item.getConfigSnapshot() !=  null ? item.getConfigSnapshot().getSelectedItem() : null;
            if(configured != null && item.equals(configured)) n = indx;
            indx++;
            succ = true;
        }
            
        itemCombo.setSelectedIndex(n);
    }
    
    public void reloadItems() {
        Item[] allItems = getVisibleItems();
        itemCombo.setModel(new DefaultComboBoxModel<>(allItems));
        if(infoDialog != null) {
            infoDialog.refresh();
        }
        selectCurrentItem();
    }

    private Item[] getVisibleItems() {
        Item[] allItems = Application.getItems(true);
        if(CollectionUtil.isEmpty(allItems)) {
            return allItems;
        }
        Item[] items = Arrays.stream(allItems)
                .filter(f -> {
                    return !(f instanceof TrashableItem)
                            || !((TrashableItem) f).isInTrash();
                })
                .toArray(Item[]::new);
        return items;
    }

    public void selectCurrentItem() {

        final boolean testMode = testMode();
        Item currentItem = Application.getInstance().getCurrentItem();
        int index = 0;
        boolean next = testMode;

        int wanted = itemCombo.getSelectedIndex();

        while(true) {
            if(next) {
        	if(index >= itemCombo.getItemCount()) {
        	    return; 
        	}
        	next = false;
        	continue;
            }
            Item item = itemCombo.getItemAt(index);
            if(currentItem.sameAs(item)) {
        	if(wanted == index) {
        	    return; }
        	itemCombo.setSelectedIndex(index);
        	if(testMode) {
        	    return; }
            }
            index++;
            next = true;
        }
    }


    @Override
    public void onItemEvent(ModelEvent event) {
        boolean testMode = testMode();
        ChangeEvent2 item;
        if(!((item = event.getItem()) instanceof TrashableItem)) {
            return;
        }
        TrashableItem itemFromEvent = (TrashableItem) item;
        if(event.getType() != ChangeType.ITEM_MOVED_TO_OR_FROM_TRASH) { 
            return; }
        DefaultComboBoxModel model = (DefaultComboBoxModel) itemCombo.getModel();
        if(model == null) {
            return;
        }
        if(itemFromEvent.isInTrash()) { 
            model.removeElement(itemFromEvent);                 
            ConfigSnapshot configSnapshot = Application.getConfigSnapshot();
            if(configSnapshot == null) {
                return;
            }
            Item configured = configSnapshot.getSelectedItem();
            if(configured == null) {
                configured = configSnapshot.getDefaultItem();
            }
            if(configured == null) {
                return;
            }
            int max = 0;
            boolean next = testMode;
            while(true) {
                if(next) {
            	if(max >= itemCombo.getItemCount()) {
            	    if(testMode) {
            	        return; }
            	    break; }
            	next = false;
            	continue;
                }
                if(configured.sameAs(itemCombo.getItemAt(max))) {
                    itemCombo.setSelectedIndex(max);
                    if(testMode) {
                	return; }
                }
                max++;
                next = true;
            }
        }
        if(model.getIndexOf(itemFromEvent) < 0) {
            model.addElement(itemFromEvent);
        }
    }

    private static boolean testMode;

    public static void setTestMode(boolean testMode) { OptionsPanel.testMode = testMode; }

    public static boolean testMode() { return testMode; }

    public static boolean isLive() { return !testMode(); }
    
    
    private static Exception wrapException(final Exception toWrap) {
        return toWrap;
    }
    
    
    private static final String[] strings;

    static {
        String[] table = new String[36];
        int tableIndex = 0;
        setTestMode(true);
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 109;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chunk = blob.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            // each char is xored with the blob key and a rolling seven-value mask
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chunk[charIndex] = (char) (chunk[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chunk.length);
            table[tableIndex++] = new String(chunk).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            key = 75;
            secondBlob = true;
        }
        strings = table;
        red = Color.RED;
        green = Color.GREEN;
        blue = Color.BLUE;
        gray = Color.GRAY;
        grayBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, gray);
        emptyBorder = new EmptyBorder(0, 0, 0, 0);
        plainFont = new Font(strings[4], Font.PLAIN, 11);
        boldFont = new Font(strings[21], Font.BOLD, 11);
    }
    
    
}

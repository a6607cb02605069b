package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import net.miginfocom.swing.MigLayout;

public class ColorPickerDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    JPanel contentPanel;
    private JFrame frame = null;
    private static final String[] strings;

    public static void main(String args[]) {
        EventQueue.invokeLater(() -> {
            try {
                ColorPickerDialog dialog = new ColorPickerDialog();
                dialog.setVisible(true);
            } catch (Exception e) {
                Log.logger.error(e);
            }
        });
    }

    public static boolean isMouseOver(Component component) {
        Point mousePosition = MouseInfo.getPointerInfo().getLocation();
        Rectangle componentBounds = component.getBounds();
        componentBounds.setLocation(component.getLocationOnScreen());
        return componentBounds.contains(mousePosition);
    }

    public ColorPickerDialog() {
        this.setUndecorated(true);
        this.setResizable(false);
        this.setType(Window.Type.UTILITY);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setBounds(100, 100, 421, 120);
        this.contentPanel = new JPanel();
        this.contentPanel.addMouseListener(new DragListener(this));
        this.contentPanel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.black));
        int[] flags = ObfuscationUtil.getFlags();
        this.setContentPane(this.contentPanel);
        this.contentPanel.setLayout(new MigLayout(strings[1], strings[2], strings[0]));
        JColorChooser chooser = new JColorChooser();
        AbstractColorChooserPanel[] panels = new AbstractColorChooserPanel[chooser.getChooserPanels().length];
        panels[0] = ColorPickerDialog.findChooserPanel(chooser, strings[4]);
        chooser.getSelectionModel().addChangeListener(changeEvent -> {});
        this.contentPanel.add(panels[0], strings[3]);
        if (ArrayUtil.getState() == null) {
            ObfuscationUtil.setFlags(new int[1]);
        }
    }

    public static AbstractColorChooserPanel findChooserPanel(JColorChooser chooser, String className) {
        int[] flags = ObfuscationUtil.getFlags();
        AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
        for (int i = 0; i < panels.length; ++i) {
            if (panels[i].getClass().getName().equals(className)) {
                return panels[i];
            }
        }
        return null;
    }

    // Decodes the encoded string table used by this dialog.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        outer: while (true) {
            int key = 111;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\r';
                                    position = -1;
                                    break;
                            }
                            key = 101;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int outputKey = keyValue;
                        char original = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 60;
                                break;
                            case 1:
                                mask = 3;
                                break;
                            case 2:
                                mask = 30;
                                break;
                            case 3:
                                mask = 114;
                                break;
                            case 4:
                                mask = 64;
                                break;
                            case 5:
                                mask = 63;
                                break;
                            default:
                                mask = 122;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (outputKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            state = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }
}

package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.Matrix4;
import geometry.Node2;
import geometry.Vector;
import net.miginfocom.swing.MigLayout;

public class AccountView extends BaseDialog {

    JTable table;
    private KeyframeListPanel listPanel = null;
    DefaultTableModel tableModel;
    Event2 event;
    private List<Account> tasks = new ArrayList<>();
    private JTextField xDisplay = new JTextField();
    private JTextField yDisplay = new JTextField();
    private JTextField zDisplay = new JTextField();
    private JTextField zField = new JTextField();
    private JTextField yField = new JTextField();
    private JTextField xField = new JTextField();
    private JTextField nameField = new JTextField();
    private Vector position = new Vector();
    private final EventListenerList trackListeners = new EventListenerList();
    private ButtonGroup buttonGroup = null;
    private JPanel namePanel;
    JPanel positionFieldsPanel;
    // When set, loops skip their first bounds check
    private static int[] flowGuard;
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[71];
        int count = 0;
        setFlowGuard((int[]) null);
        String blob = "";
        int blobLength = ""
                .length();
        char partLength = '\u0006';
        int offset = -1;
        outer: while (true) {
            int key = 124;
            offset++;
            String part = blob.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += partLength) < blobLength) {
                                        partLength = blob.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += partLength) < blobLength) {
                                        partLength = blob.charAt(offset);
                                        continue outer;
                                    }
                                    blob = "";
                                    blobLength = ""
                                            .length();
                                    partLength = '\u0016';
                                    offset = -1;
                                    break;
                            }
                            key = 71;
                            offset++;
                            part = blob.substring(offset, offset + partLength);
                            stage = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int keyValue = key;
                    char[] target = chars;
                    int targetIndex = index;
                    while (true) {
                        char original = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 47;
                                break;
                            case 1:
                                mask = 46;
                                break;
                            case 2:
                                mask = 38;
                                break;
                            case 3:
                                mask = 74;
                                break;
                            case 4:
                                mask = 29;
                                break;
                            case 5:
                                mask = 78;
                                break;
                            default:
                                mask = 19;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (keyValue ^ mask));
                        index++;
                        if (key != 0) {
                            checkDone = true;
                            break;
                        }
                        keyValue = key;
                        target = chars;
                        targetIndex = key;
                    }
                }
            }
        }
    }

    public List<Event2> getEvents() {
        return sequenceManager.getEvents();
    }

    public JRadioButton getSelectedRadio() {
        int[] guard = getFlowGuard();
        Enumeration e = buttonGroup.getElements();
        boolean checkNext = guard == null;
        while (true) {
            if (checkNext && !e.hasMoreElements()) {
                return null;
            }
            AbstractButton button = (AbstractButton) e.nextElement();
            if (button.isSelected()) {
                return (JRadioButton) button;
            }
            checkNext = true;
        }
    }

    public void addTrackListener(TrackListener l) {
        TrackListener[] listeners = trackListeners.getListeners(TrackListener.class);
        int[] guard = getFlowGuard();
        int i = 0;
        boolean checkBounds = guard == null;
        while (true) {
            if (checkBounds && i >= listeners.length) {
                trackListeners.add(TrackListener.class, l);
                return;
            }
            if (listeners[i] == l) {
                return;
            }
            i++;
            checkBounds = true;
        }
    }

    public void removeTrackListener(TrackListener l) {
        trackListeners.remove(TrackListener.class, l);
    }

    public TrackListener[] getTrackListeners() {
        return trackListeners.getListeners(TrackListener.class);
    }

    public AccountView(String title, MainWindow3 window, Event2 event) {
        super(title, window, (byte) 6);
        this.event = event;

        if (this.event == null) {
            Matrix4 matrix = new Matrix4();
            matrix.setIdentity();
            this.event = new Event2(sequenceManager.nextId(), (getEvents() != null ? getEvents().size() : 0) + "", "", 0L, matrix);
            Matrix4 identity = new Matrix4();
            identity.setIdentity();
            this.event.setMatrix(identity);
        }
        initLayout();
    }

    @Override
    protected void initMiddlePanel() {
        middlePanel = new ToolPanel(this, (byte) 7);
        contentPanel.add(middlePanel, strings[70]);
        onMiddlePanelReady();
    }

    @Override
    protected void onOk() {
        int[] guard = getFlowGuard();
        okButton.setName(strings[28]);

        List schedules = event.getPages();

        if ((schedules.size() == 0) && (tasks.size() == 0)) {

            int n = JOptionPane.showConfirmDialog(this, strings[15], strings[69], JOptionPane.YES_NO_OPTION);

            if (n == JOptionPane.NO_OPTION) {
                return;
            }
        }
        applyFields();
        event.setSchedules(tasks);

        Event2 v = event;
        if (!sequenceManager.getEvents().contains(v)) {
            List<Event2> events = getEvents();
            if (events != null) {
                sequenceManager.addEvent(v);
                if (guard != null) {
                    sequenceManager.updateEvent(v);
                }

            }
        } else {
            sequenceManager.updateEvent(v);
        }
        this.setVisible(false);
    }

    @Override
    protected void onCancel() {
        int n = JOptionPane.showConfirmDialog(this, strings[62], strings[52], JOptionPane.YES_NO_OPTION);
        if (n == JOptionPane.YES_OPTION) {
            this.setVisible(false);
        }

    }

    private void applyFields() {
        int[] guard = getFlowGuard();
        event.setEventName(nameField.getText());

        float x = Float.parseFloat(xField.getText());
        float y = Float.parseFloat(yField.getText());
        float z = Float.parseFloat(zField.getText());

        ExportSession session = AppContext2.currentSession();
        Folder f = session.getFolder();
        Vector v = f.fromDisplay(x, y, z, true);
        Node2 p = new Node2(v);

        Matrix4 translation = new Matrix4();
        translation.setIdentity();
        translation.m03 = p.x;
        translation.m13 = p.y;
        translation.m23 = p.z;
        event.setMatrix(translation);

        Iterator iterator = event.getPages().iterator();
        boolean checkNext = guard == null;
        while (true) {
            if (checkNext && !iterator.hasNext()) {
                String text = getSelectedRadio().getText();
                if (text == strings[57]) {
                    event.setTrackMode(TrackMode.valueOf(strings[56]));
                    if (guard == null) {
                        return;
                    }
                }
                event.setTrackMode(TrackMode.valueOf(strings[55]));
                return;
            }
            Account sched = (Account) (Entity) iterator.next();
            sched.computeDuration();
            sched.updateMatrix();
            checkNext = true;
        }
    }

    public void addTablePanel(JPanel contentPanel, JPanel tablePanel) {
        contentPanel.add(tablePanel, strings[34]);
        tablePanel.setLayout(new MigLayout("", strings[13], strings[27]));
        TitledBorder timeborder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null),
                strings[14], TitledBorder.CENTER, TitledBorder.TOP, null, null);

        tablePanel.setBorder(timeborder);
        int[] guard = getFlowGuard();

        JScrollPane sp = new JScrollPane();
        tablePanel.add(sp, strings[29]);

        Object[] columns = {strings[16], strings[2], strings[40], strings[64], strings[44], strings[6], strings[68], strings[39]};

        tableModel = new ResultTableModel(this, null, columns);

        if (event.getPages().size() > 0) {

            Iterator iterator = event.getPages().iterator();
            boolean checkNext = guard == null;
            while (true) {
                if (checkNext && !iterator.hasNext()) {
                    break;
                }
                Entity entity = (Entity) iterator.next();
                try {
                    addTaskRow((Account) entity);
                } catch (Throwable ex) {
                    System.out.println(ex.toString());
                }
                checkNext = true;
            }
        }
        table = new EntryTable(this, tableModel);
        sp.setViewportView(table);
        table.addMouseListener(new AccountTableMouseListener(this));
    }

    public void addPositionPanel(JPanel positionPanel) {
        positionPanel.setLayout(new MigLayout("", strings[0], strings[25]));

        TitledBorder timeborder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null),
                strings[65], TitledBorder.CENTER, TitledBorder.TOP, null, null);

        positionPanel.setBorder(timeborder);

        namePanel = new JPanel();
        namePanel.setLayout(new MigLayout("", strings[0], strings[25]));
        positionPanel.add(namePanel, strings[9]);

        JCheckBox checkbox = new JCheckBox(strings[32]);
        positionPanel.add(checkbox, strings[46]);

        checkbox.addActionListener(new VisibilityToggleListener(this, positionPanel));

        positionFieldsPanel = new PositionPanel(this);
        positionFieldsPanel.setLayout(new MigLayout("", strings[0], strings[25]));

        addNameRow(namePanel);

        addPositionFields(positionFieldsPanel, true);
    }

    private void addNameRow(JPanel positionPanel) {

        // event name
        JLabel positionLabel = new JLabel(strings[58]);
        positionPanel.add(positionLabel, strings[21]);
        nameField = new JTextField();
        nameField.setText(event.getEventName());
        positionPanel.add(nameField, strings[17]);
        nameField.setColumns(10);
    }

    private void addPositionFields(JPanel positionPanel, boolean panel) {

        JLabel positionLabel = new JLabel(strings[50]); // x,y,z position
        positionLabel.setEnabled(panel);
        positionPanel.add(positionLabel, strings[1]);

        Matrix4 matrix4v = this.event.getMatrix();
        Vector p = new Vector();

        ExportSession session = AppContext2.currentSession();
        int[] guard = getFlowGuard();
        Folder f = session.getFolder();

        if (matrix4v != null) {
            p = f.toDisplay(matrix4v.getM03(),
                    matrix4v.getM13(),
                    matrix4v.getM23(), true);

        }

        position = new Vector(p.x, p.y, p.z);

        xField.setEnabled(panel);
        positionPanel.add(xField, strings[51]);
        xField.setColumns(10);
        xField.setText(position.x + "");

        ChangeListener updateX = changeEvent -> {
            position.x = Float.parseFloat(xField.getText());
            xDisplay.setText(FormUtils.truncateToThousandths(position.x) + "");
            fireItemChanged();
        };
        ComponentUtil.addChangeListener(xField, updateX);

        yField.setEnabled(panel);
        positionPanel.add(yField, strings[42]);
        yField.setColumns(10);

        yField.setText(position.y + "");

        ChangeListener updateY = changeEvent -> {
            position.y = Float.parseFloat(yField.getText());
            yDisplay.setText(FormUtils.truncateToThousandths(position.y) + "");
            fireItemChanged();
        };
        ComponentUtil.addChangeListener(yField, updateY);

        zField.setEnabled(panel);

        positionPanel.add(zField, strings[8]);
        zField.setColumns(10);

        zField.setText(position.z + "");

        ChangeListener updateZ = changeEvent -> {
            position.z = Float.parseFloat(zField.getText());
            zDisplay.setText(FormUtils.truncateToThousandths(position.z) + "");
            fireItemChanged();
        };
        ComponentUtil.addChangeListener(zField, updateZ);

        JLabel trackLabel = new JLabel(strings[67]);
        trackLabel.setEnabled(panel);

        positionPanel.add(trackLabel, strings[38]);

        JRadioButton r1 = new JRadioButton(strings[10]);
        JRadioButton r2 = new JRadioButton(strings[4]);

        if (event.getTrackMode() == TrackMode.Sequenceur_Camera) {
            r2.setSelected(true);
            if (guard != null) {
                r1.setSelected(true);
            }
        } else {
            r1.setSelected(true);
        }

        buttonGroup = new ButtonGroup();
        buttonGroup.add(r1);
        buttonGroup.add(r2);

        r1.setEnabled(panel);

        r2.setEnabled(panel);

        positionPanel.add(r1, strings[23]);
        positionPanel.add(r2, strings[30]);
    }

    public void addListPanel(JPanel contentPanel, JPanel listPanel) {
        JPanel taskListPanel = new JPanel();

        taskListPanel.setLayout(new MigLayout("", strings[0], strings[25]));

        contentPanel.add(taskListPanel, strings[54]);
        AccountView.this.listPanel = new KeyframeListPanel(this, new Account(this.event));

        AccountView.this.addTrackListener(AccountView.this.listPanel);
        AccountView.this.addDialogListener(AccountView.this.listPanel);
        preferences.addChangeListener(AccountView.this.listPanel);
        taskListPanel.add(AccountView.this.listPanel, strings[1]);
        addAddTaskButton(taskListPanel);
    }

    private void addAddTaskButton(JPanel positionPanel) {
        JButton addButton = new JButton(strings[31]);

        addButton.addActionListener((ActionEvent e) -> {
            Account sched = new Account(event);
            AccountView.this.listPanel.applyTo(sched);
            sched.setId((tableModel.getRowCount() + 1) + "");
            addTaskRow(sched);
            tasks.add(sched);
        });
        positionPanel.add(addButton, strings[38]);

    }

    private void addTaskRow(Account sched) {
        String id = sched.getId();
        String name = sched.getName();
        String targetLabel = sched.getTarget().getLabel();
        String pathName = sched.getPath() == null ? "" : sched.getPath().getName();
        String duration = sched.getPath() == null ? "" : FormUtils.formatDuration(sched.getPath().getDuration());
        String offset = sched.getOffsetText();
        String callback = sched.getCallback();
        String note = sched.getAnnotationText() == null ? "" : sched.getAnnotationText();
        Object[] columnsData = new Object[]{id, name, targetLabel, pathName, duration, offset, callback, note};
        tableModel.addRow(columnsData);
    }

    @Override
    public String buildTitle() {
        String t = strings[59];
        int[] guard = getFlowGuard();
        String result = strings[18];
        result += strings[66];
        if (t != null) {
            result += strings[61] + t + strings[36];
        }
        result += strings[22];
        result += strings[19];
        result += strings[20];
        result += strings[5];
        result += strings[3];
        result += strings[11];
        result += strings[37];
        result += strings[47];
        result += strings[49];
        result += strings[12];
        result += strings[43];
        result += strings[47];
        result += strings[41];
        result += strings[24];
        result += strings[45];
        result += strings[47];
        result += strings[63];
        result += strings[53];
        result += strings[47];
        result += strings[48];
        result += strings[33];
        result += strings[47];
        result += strings[60];
        result += strings[35];
        if (guard != null) {
            FlowGuardHolder.setFlowGuard(new int[2]);
        }
        return result;
    }

    private void fireItemChanged() {
        TrackEvent ev = new TrackEvent();
        int[] guard = getFlowGuard();
        ev.put(strings[7], position);
        TrackListener[] trackListeners;
        int length = (trackListeners = getTrackListeners()).length;
        int i = 0;
        boolean checkBounds = guard == null;
        while (true) {
            if (checkBounds && i >= length) {
                return;
            }
            trackListeners[i].trackChanged(ev);
            i++;
            checkBounds = true;
        }
    }

    private void fireItemsReset() {
        int[] guard = getFlowGuard();
        if ((getDialogListeners() != null) && (getDialogListeners().length > 0)) {
            TrackEvent ev = new TrackEvent();
            ev.put(strings[26], position);
            TrackListener[] trackListeners;
            int length = (trackListeners = getTrackListeners()).length;
            int i = 0;
            boolean checkBounds = guard == null;
            while (true) {
                if (checkBounds && i >= length) {
                    return;
                }
                trackListeners[i].trackChanged(ev);
                i++;
                checkBounds = true;
            }
        }
    }

    static SequenceManager getSequenceManager(AccountView view) {
        return view.sequenceManager;
    }

    public static void setFlowGuard(int[] guard) {
        flowGuard = guard;
    }

    public static int[] getFlowGuard() {
        return flowGuard;
    }

    /** @return the account of that id, among those added on the screen and then those of the event; or null */
    Account findAccount(String id) {
        for (Account account : tasks)
            if (account.getId().equals(id))
                return account;
        for (Entity entity : event.getPages())
            if (entity instanceof Account && ((Account) entity).getId().equals(id))
                return (Account) entity;
        return null;
    }

    /** Takes {@code account} off the accounts added on the screen and off the event. */
    void removeAccount(Account account) {
        tasks.remove(account);
        event.getPages().remove(account);
    }

    /** The same as {@link #getFlowGuard()}, under the name the screen's listeners use. */
    public static int[] getFlags() {
        return flowGuard;
    }

    /** The same as {@link #getFlowGuard()}, under the name the key frame panel uses. */
    public static int[] getCounters() {
        return flowGuard;
    }

    /** The same as {@link #setFlowGuard(int[])}, under the name the key frame panel uses. */
    public static void setCounters(int[] guard) {
        flowGuard = guard;
    }
}

/*
 * Base window for the application's dialogs: an always-on-top frame built from up to three panels,
 * chosen by a bit mask and wrapped in a scroll pane. The constructor only wires in the owner's
 * store, its app state and a new SequenceManager. initLayout must be called afterwards to build
 * the panels, call the panel hooks and add the OK, Cancel and extra buttons. Subclasses react
 * through the empty hooks onOk and onCancel, after which the frame hides itself. As a
 * DataEventListener it relays updated, saved, validated and refreshed events to listeners added
 * with addDialogListener; every other callback does nothing.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class BaseDialog extends JFrame implements KeyHandler, MouseListener, DataEventListener {

  protected JPanel contentPanel;
  protected MainWindow3 owner;
  protected ItemStore session = null;
  protected Application preferences = null;
  /** The events of the store, as the dialogs that edit them use them. */
  protected SequenceManager sequenceManager = null;
  protected JPanel topPanel = new JPanel();
  protected JPanel middlePanel = new JPanel();
  protected JPanel bottomPanel = new JPanel();
  /**
   * Bits of flags, each selecting one panel in initLayout; they can be OR-ed, e.g. FLAG_TOP |
   * FLAG_BOTTOM = 5 builds the top and bottom panels but no middle one.
   */
  protected static final byte FLAG_TOP = 1;
  protected static final byte FLAG_MIDDLE = 2;
  protected static final byte FLAG_BOTTOM = 4;
  /**
   * Set once by the constructor; zero builds no panel, leaving only the empty scrolled content
   * panel.
   */
  protected byte flags = 0;
  protected JButton okButton;
  protected JButton cancelButton;
  /**
   * Holds only DataEventListener entries; the relay methods iterate the array from getListeners,
   * which is empty rather than null when none are registered.
   */
  private final EventListenerList listeners = new EventListenerList();
  private JScrollPane scrollPane;

  public static void main(final String[] args) {
    // Runs the launcher on the Swing event dispatch thread.
    EventQueue.invokeLater(new DialogLauncher());
  }

  public MainWindow3 getMainWindow() {
    return this.owner;
  }

  public ItemStore getSession() {
    return this.session;
  }

  public Application getPreferences() {
    return this.preferences;
  }

  /**
   * True when any bit of flag is set in flags; with flags 6 and flag 2, 6 & 2 = 2, so true.
   */
  protected boolean hasFlag(final byte flag) {
    return (this.flags & flag) != 0;
  }

  public void addDialogListener(final DataEventListener listener) {
    this.listeners.add(DataEventListener.class, listener);
  }

  public void removeDialogListener(final DataEventListener listener) {
    this.listeners.remove(DataEventListener.class, listener);
  }

  public DataEventListener[] getDialogListeners() {
    return this.listeners.getListeners(DataEventListener.class);
  }

  /**
   * owner must be non-null and its getController must return a non-null store, since both are
   * dereferenced here; the store is read before the app state and SequenceManager that need it. No
   * components are built here, so callers run initLayout afterwards.
   */
  public BaseDialog(final String title, final MainWindow3 owner, final byte flags) {
    super();

    this.owner = owner;
    this.session = this.owner.getController();
    this.preferences = this.session.getAppState();
    this.sequenceManager = new SequenceManager(this.session);

    this.setTitle(title);

    this.setAlwaysOnTop(true);
    this.setBounds(100, 100, 450, 300);
    this.flags = flags;

    this.registerFocusRefresher();
  }

  public void initLayout() {

    this.contentPanel = new JPanel();

    // The content panel is wrapped so that scroll bars appear when required.
    this.scrollPane = new JScrollPane(this.contentPanel);
    this.setContentPane(this.scrollPane);

    this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    // Layout constraints come from the string table; entry 14 also serves as the top panel's
    // column constraint.
    this.contentPanel.setLayout(new MigLayout("", STRINGS[14], STRINGS[6]));

    // Panels are added to the content panel in top, middle, bottom order; a cleared bit skips both
    // its panel and its hook.
    if (this.hasFlag(FLAG_TOP)) {
      this.initTopPanel();
    }

    if (this.hasFlag(FLAG_MIDDLE)) {
      this.initMiddlePanel();
    }

    if (this.hasFlag(FLAG_BOTTOM)) {
      this.initBottomPanel();
    }

    // validate lays out the newly added components; repaint(50) asks for a repaint within 50
    // milliseconds.
    this.validate();
    this.repaint(50);
  }

  protected void initTopPanel() {
    this.topPanel.setLayout(new MigLayout("", STRINGS[14], STRINGS[17]));
    this.contentPanel.add(this.topPanel, STRINGS[19]);
    this.onTopPanelReady();
  }

  /**
   * Empty hook called after topPanel is laid out and attached to the content panel; overriding it
   * is where top-panel content goes.
   */
  protected void onTopPanelReady() {

  }

  protected void initMiddlePanel() {
    this.middlePanel.setLayout(new MigLayout("", STRINGS[11], STRINGS[12]));
    this.contentPanel.add(this.middlePanel, STRINGS[7]);
    this.onMiddlePanelReady();
  }

  protected void onMiddlePanelReady() {

  }

  /**
   * Buttons are added in OK, Cancel, extra order; initButtons is protected, so an override changes
   * the first two while the extra button is still added.
   */
  protected void initBottomPanel() {
    this.bottomPanel.setLayout(new MigLayout("", STRINGS[9], STRINGS[22]));
    this.contentPanel.add(this.bottomPanel, STRINGS[21]);

    this.initButtons();

    this.addExtraButton();
  }

  protected void initButtons() {

    this.addOkButton();

    this.addCancelButton();
  }

  private void addOkButton() {
    this.okButton = new JButton(STRINGS[20]);
    // onOk runs before the frame hides, so it can still read the dialog's fields; the frame is
    // hidden, not disposed, unless onOk throws.
    this.okButton.addActionListener(l -> {

      this.onOk();

      this.setVisible(false);
    });
    this.bottomPanel.add(this.okButton, STRINGS[0]);
  }

  protected void onOk() {

  }

  /**
   * Unlike addOkButton this is protected, so a subclass can replace the Cancel button.
   */
  protected void addCancelButton() {
    this.cancelButton = new JButton(STRINGS[15]);
    this.cancelButton.addActionListener(l -> {
      this.onCancel();
      this.setVisible(false);
    });
    this.bottomPanel.add(this.cancelButton, STRINGS[5]);
  }

  protected void onCancel() {

  }

  private void addExtraButton() {

    // Local value handed to ButtonFactory; it shadows the panel-selection field of the same name
    // without changing it.
    final int flags = 32;

    final String theme = STRINGS[16];

    final String cmd = STRINGS[2];
    final String shortcut = null;
    final String name = null;
    final String group = null;
    // All four icon states use the same table entry.
    final String icon = theme;
    final String iconRollover = theme;
    final String iconPressed = theme;
    final String iconSelected = theme;

    final ActionCommandListener listeners = new ActionCommandListener(this, "");

    // Built with a null group and the title from buildTitle.
    final Messages iconLoader = new Messages(group, this.buildTitle());

    final JButton button = ButtonFactory.createButton(name, icon, iconSelected, iconRollover, iconPressed, cmd,
        shortcut, listeners, iconLoader, flags);
    button.setSelected(false);

    this.bottomPanel.add(button, STRINGS[4]);
  }

  /**
   * Concatenates table entries: entries 13 and 3, then the group entry 10 between entries 8 and 18
   * when it is non-null, then entry 1.
   */
  public String buildTitle() {

    final String group = STRINGS[10];

    String title = STRINGS[13] + STRINGS[3];

    if (group != null) {
      title = title + STRINGS[8] + group + STRINGS[18];
    }

    return title + STRINGS[1];
  }

  private void registerFocusRefresher() {
    // Attached once, from the constructor; the handler receives this frame.
    this.addWindowFocusListener(new WindowFocusHandler(this));
  }

  @Override
  public boolean handleKeyPressed(final KeyEvent inputData) {

    // Both branches return true, so every key, Control included, gives the same result.
    switch (inputData.getKeyCode()) {

      case KeyEvent.VK_CONTROL:
        return true;

      default:
        return true;

    }
  }

  @Override
  public void mouseClicked(final MouseEvent e) {

  }

  @Override
  public void mouseEntered(final MouseEvent e) {

  }

  @Override
  public void mouseExited(final MouseEvent e) {

  }

  @Override
  public void mousePressed(final MouseEvent e) {

  }

  @Override
  public void mouseReleased(final MouseEvent e) {

  }

  @Override
  public void onOpened(final ModelEvent event) {

  }

  @Override
  public void onClosing(final ModelEvent event) {

  }

  @Override
  public void onClosed(final ModelEvent event) {

  }

  @Override
  public void onIconified(final ModelEvent event) {

  }

  @Override
  public void onDeiconified(final ModelEvent event) {

  }

  @Override
  public void onActivated(final ModelEvent event) {

  }

  @Override
  public void onDeactivated(final ModelEvent event) {

  }

  @Override
  public void onShown(final ModelEvent event) {

  }

  @Override
  public void onCreated(final ModelEvent event) {

  }

  @Override
  public void onEnabled(final ModelEvent event) {

  }

  @Override
  public void onDisabled(final ModelEvent event) {

  }

  @Override
  public void onResized(final ModelEvent event) {

  }

  /**
   * Forwards the event to each registered dialog listener in the order getListeners returns them;
   * with none registered the loop does nothing.
   */
  @Override
  public void onUpdated(final ModelEvent event) {

    for (final DataEventListener b : this.getDialogListeners())
      b.onUpdated(event);
  }

  @Override
  public void onMoved(final ModelEvent event) {

  }

  @Override
  public void onSaved(final ModelEvent event) {

    for (final DataEventListener b : this.getDialogListeners())
      b.onSaved(event);
  }

  @Override
  public void onValidated(final ModelEvent event) {

    // The null and length checks skip the loop when no listener is registered; the array is
    // fetched anew for each check and again for the loop.
    if ((this.getDialogListeners() != null) && (this.getDialogListeners().length > 0))
      for (final DataEventListener b : this.getDialogListeners())
        b.onValidated(event);

  }

  @Override
  public void onReset(final ModelEvent event) {

  }

  @Override
  public void onRefreshed(final ModelEvent event) {

    if ((this.getDialogListeners() != null) && (this.getDialogListeners().length > 0))
      for (final DataEventListener b : this.getDialogListeners())
        b.onRefreshed(event);

  }

  @Override
  public void onStarted(final ModelEvent event) {

  }

  @Override
  public void onStopped(final ModelEvent event) {

  }

  @Override
  public void onPaused(final ModelEvent event) {

  }

  @Override
  public void onResumed(final ModelEvent event) {

  }

  @Override
  public void onFinished(final ModelEvent event) {

  }

  /**
   * Filled once by the static block below; the indices used above run from 0 to 22, within its 23
   * slots.
   */
  private static final String[] STRINGS;

  // Decodes the string table: each encoded source holds length-prefixed segments,
  // every character XOR-ed with a per-source key and a position-dependent mask.
  static {

    final String[] strings = new String[23];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    // Length of the first segment; later lengths are read from the character just after each
    // segment.
    char segmentLength = '\u0019';
    int position = -1;
    int key = 51;
    boolean secondSource = false;

    while (true) {
      // Steps past the length character, or from -1 to 0 for the first segment.
      position++;
      final char[] chars = encoded.substring(position, position + segmentLength).toCharArray();

      int index = 0;
      do {
        final int mask;
        // The mask repeats every seven characters and restarts with each segment, since index
        // starts at zero.
        switch (index % 7) {
          case 0:
            mask = 119;
            break;
          case 1:
            mask = 71;
            break;
          case 2:
            mask = 102;
            break;
          case 3:
            mask = 92;
            break;
          case 4:
            mask = 85;
            break;
          case 5:
            mask = 100;
            break;
          default:
            mask = 54;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);

      // Each segment becomes one table entry, in order, so count equals the number of segments
      // decoded.
      strings[count++] = new String(chars).intern();

      position += segmentLength;
      // A position still inside the source points at the next segment's length character.
      if (position < encodedLength) {
        segmentLength = encoded.charAt(position);
        continue;
      }

      if (secondSource) {
        break;
      }

      // Once the first source is used up, the state is reset for the second source with its own
      // first length and key; reaching the end of that source exits the loop.
      encoded = "";
      encodedLength = "".length();
      segmentLength = '\u001b';
      position = -1;
      key = 97;
      secondSource = true;
    }

    STRINGS = strings;
  }
}

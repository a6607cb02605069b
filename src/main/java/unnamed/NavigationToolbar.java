/*
 * Builds a non-draggable overlay toolbar of navigation and display buttons for a Flags owner,
 * sized and placed by getShape. create makes the toolbar, then addModeButtons walks the requested
 * ToolMode list in order and calls one builder per mode, so the list order is the button order.
 * Each builder loads icons from ICON_DIR at BUTTON_SIZE, wraps them in an OverlayButton and sets a
 * click action that reads or changes state on the owner or the App singleton. The two movement
 * modes add a hidden copy of the toolbar as a submenu plus an ExpandButton that shows and hides
 * it. Icon file names and tooltip keys come from the STRINGS table, which is filled once when the
 * class loads.
 */
package unnamed;

import annotations.NotNull;

import gui.ExpandButton;
import gui.IconPaint;
import gui.OverlayButton;
import gui.OverlayElement;
import gui.OverlayPanel;
import gui.OverlayUtils;
import gui.Target;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class NavigationToolbar extends OverlayPanel {

  /**
   * Edge length passed to every icon load and to the size-only OverlayButton constructor.
   */
  private static final int BUTTON_SIZE = 30;
  /**
   * Must stay above ICON_DIR because static initialisers run in textual order and ICON_DIR reads
   * from this table.
   */
  private static final String[] STRINGS = decodeStrings();
  private static final Path ICON_DIR = Paths.get(STRINGS[37], STRINGS[52]);
  /**
   * Fill and active paints share alpha 250 and are nearly opaque, while the border uses alpha 150
   * so it shows through more.
   */
  private static final Paint FILL_PAINT = new Color(160, 160, 160, 250);
  private static final Paint BORDER_PAINT = new Color(160, 160, 160, 150);
  private static final Paint ACTIVE_PAINT = new Color(180, 180, 180, 250);
  /**
   * Multiplies the centring offset in getShape, so a toolbar left at 0 draws at the top edge.
   * create sets it to 1; the copy constructor leaves it at 0.
   */
  private float scale = 0;
  /**
   * Only CENTER changes the vertical position in getShape; any other value gives a fixed offset of
   * 5.
   */
  private Alignment alignment = Alignment.CENTER;

  /**
   * Used by create for a top-level toolbar; paints come from the shared class constants.
   */
  NavigationToolbar(Flags flags, Alignment alignment) {

    super(flags);
    fillPaint = FILL_PAINT;
    activePaint = ACTIVE_PAINT;
    borderPaint = BORDER_PAINT;
    this.alignment = alignment;
  }

  /**
   * Builds a submenu that shares the source's owner, paints and options. alignment stays CENTER
   * and scale stays 0, so getShape puts the copy at vertical position 0.
   */
  NavigationToolbar(NavigationToolbar navigationToolbar) {

    super(navigationToolbar.owner);
    fillPaint = navigationToolbar.fillPaint;
    activePaint = navigationToolbar.activePaint;
    borderPaint = navigationToolbar.borderPaint;
    options = navigationToolbar.options;
  }

  // Decodes the packed string table; within a chunk every segment after the first is preceded by its length.
  private static String[] decodeStrings() {

    // Holds 64 entries; the second chunk starts writing at the count the first chunk returns, so
    // the chunks fill consecutive slots.
    String[] strings = new String[64];
    int count = decodeChunk(strings, 0, "", '\u001d', 1);
    decodeChunk(strings, count, "", '\u0011', 105);
    return strings;
  }

  /**
   * Writes segments into strings starting at count and returns the next free index. Each chunk has
   * its own XOR mask.
   */
  private static int decodeChunk(String[] strings, int count, String data, int firstLength, int mask) {

    int length = data.length();
    int segmentLength = firstLength;
    // Starts at -1 because the increment at the top of the loop steps over the length character
    // before each segment; on the first pass it lands on index 0.
    int position = -1;
    while (true) {
      position++;
      strings[count++] = decodeSegment(data.substring(position, position + segmentLength), mask);
      position += segmentLength;
      // A chunk ends when the read position reaches the end of data; otherwise the character at
      // that position is the next segment's length.
      if (position >= length) {
        return count;
      }
      segmentLength = data.charAt(position);
    }
  }

  private static String decodeSegment(String segment, int mask) {

    char[] chars = segment.toCharArray();
    int index = 0;
    // the first character is decoded even when the segment is shorter than two characters
    do {
      // Each character is XORed with the chunk mask combined with a key that depends on its
      // position in the segment.
      chars[index] = (char) (chars[index] ^ (mask ^ keyAt(index)));
      index++;
    } while (index < chars.length);
    // Interned, so equal decoded entries share one String instance.
    return new String(chars).intern();
  }

  /**
   * Returns a key that repeats every seven positions, so index 9 gets the same key as index 2.
   */
  private static int keyAt(int index) {

    return switch (index % 7) {
      case 0 -> 55;
      case 1 -> 75;
      case 2 -> 20;
      case 3 -> 48;
      case 4 -> 12;
      case 5 -> 5;
      default -> 44;
    };
  }

  /**
   * Keeps the toolbar fixed in its computed spot so the user cannot move it.
   */
  @Override
  protected boolean isDraggable() {

    return false;
  }

  /**
   * Activates on both mouse press and mouse release by passing the combined mask of the two event
   * types.
   */
  @Override
  protected int getActivationEventType() {

    return EventType.EVT_TYPE_MOUSE_PRESSED.combine(EventType.EVT_TYPE_MOUSE_RELEASED);
  }

  @Override
  public int getSlotHeight() {

    return super.getSlotHeight();
  }

  /**
   * Gets the anchor's slot width, with 0 as the fallback value given to Values.mapOrDefault.
   * getShape uses it as the x offset, so the toolbar sits just right of its anchor.
   */
  private Integer getLeftOffset() {

    return Values.mapOrDefault(anchor, OverlayElement::getSlotWidth, 0);
  }

  @Override
  public RoundRectangle2D getShape(Dimension containerSize) {

    // Computes a 10-pixel rounded rectangle one pixel right of the anchor. With CENTER, scale 1,
    // container height 400 and slot height 40, y is (400 - 40) / 2 = 180. Otherwise y is 5.
    int slotHeight = getSlotHeight();
    int width = getSlotWidth();
    int horizontalPosition = getLeftOffset() + 1;
    int verticalPosition = 5;
    if (alignment == Alignment.CENTER) {
      verticalPosition = (int) (scale * (containerSize.height - slotHeight) / 2f);
    }
    return new RoundRectangle2D.Double(horizontalPosition, verticalPosition, width, slotHeight, 10, 10);
  }

  /**
   * Returns a hidden copy holding only the buttons for toolMode, built for the source toolbar's
   * owner. The caller adds the copy as an element and toggles its visibility.
   */
  private static NavigationToolbar copyWithModeButtons(NavigationToolbar navigationToolbar, ToolMode toolMode) {

    NavigationToolbar copy = new NavigationToolbar(navigationToolbar);
    copy.setVisible(false);
    for (OverlayButton button : buildModeButtons(navigationToolbar.getOwner(), toolMode)) {
      copy.addButton(button);
    }
    return copy;
  }

  /**
   * Only MOVE_AROUND, MOVE_LEGACY and ZOOM yield buttons. The switch has no default, so every
   * other mode returns an empty list, and addModeButtons never calls this for them.
   */
  private static List<OverlayButton> buildModeButtons(Flags flags, ToolMode toolMode) {

    List<OverlayButton> buttons = new ArrayList<>();
    switch (toolMode) {
      case MOVE_AROUND -> {
        buttons.add(createFaceButton(flags, ViewFace.FRONT, STRINGS[61]));
        buttons.add(createFaceButton(flags, ViewFace.RIGHT, STRINGS[34]));
        buttons.add(createFaceButton(flags, ViewFace.BACK, STRINGS[22]));
        buttons.add(createFaceButton(flags, ViewFace.LEFT, STRINGS[45]));
        buttons.add(createFaceButton(flags, ViewFace.UP, STRINGS[55]));
        buttons.add(createFaceButton(flags, ViewFace.DOWN, STRINGS[1]));
        buttons.add(createFaceButton(flags, ViewFace.LEFT_45, STRINGS[23]));
        buttons.add(createFaceButton(flags, ViewFace.RIGHT_45, STRINGS[47]));
      }
      case MOVE_LEGACY -> {
        buttons.add(createMoveButton(flags, MoveDirection.MOVE_RIGHT, STRINGS[10]));
        buttons.add(createMoveButton(flags, MoveDirection.MOVE_LEFT, STRINGS[39]));
        buttons.add(createMoveButton(flags, MoveDirection.MOVE_UP, STRINGS[35]));
        buttons.add(createMoveButton(flags, MoveDirection.MOVE_DOWN, STRINGS[49]));
        buttons.add(createMoveButton(flags, MoveDirection.MOVE_FORWARD, STRINGS[50]));
        buttons.add(createMoveButton(flags, MoveDirection.MOVE_BACKWARD, STRINGS[15]));
      }
      case ZOOM -> {
        // ZOOM reuses the forward and backward move buttons and their icon entries from
        // MOVE_LEGACY.
        buttons.add(createMoveButton(flags, MoveDirection.MOVE_FORWARD, STRINGS[50]));
        buttons.add(createMoveButton(flags, MoveDirection.MOVE_BACKWARD, STRINGS[15]));
      }
    }
    return buttons;
  }

  /**
   * The same icon serves both states, so only the button's own highlighting shows a press. The
   * tooltip key is a prefix entry followed by the enum constant name.
   */
  private static OverlayButton createFaceButton(Flags flags, ViewFace viewFace, String filename) {

    final IconPaint iconOff = OverlayUtils.loadIcon(ICON_DIR.resolve(filename), BUTTON_SIZE, flags);
    final OverlayButton button = new OverlayButton(
        iconOff,
        iconOff,
        Color.DARK_GRAY.brighter(),
        new Messages(STRINGS[2].concat(viewFace.name())),
        EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    // Captures flags at build time, so clicks act on the owner passed in, not on whatever the
    // toolbar owns later.
    button.setAction(e -> flags.setViewFace(viewFace));
    return button;
  }

  private static OverlayButton createMoveButton(Flags flags, MoveDirection moveDirection, String filename) {

    final IconPaint iconOff = OverlayUtils.loadIcon(ICON_DIR.resolve(filename), BUTTON_SIZE, flags);
    final OverlayButton button = new OverlayButton(
        iconOff,
        iconOff,
        Color.DARK_GRAY.brighter(),
        new Messages(STRINGS[21].concat(moveDirection.name())),
        EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    // Hands the move to the direction constant, which applies it to the captured flags.
    button.setAction(e -> moveDirection.apply(flags));
    return button;
  }

  /**
   * Gives the new toolbar scale 1 so getShape centres it vertically when alignment is CENTER.
   * Buttons are added in the order of toolModes; a null list gives an empty toolbar.
   */
  public static NavigationToolbar create(@NotNull Flags flags,
                                         List<ToolMode> toolModes,
                                         Alignment alignment) {

    final NavigationToolbar navigationToolbar = new NavigationToolbar(flags, alignment);
    navigationToolbar.scale = 1;
    addModeButtons(navigationToolbar, toolModes);
    return navigationToolbar;
  }

  private static void addModeButtons(NavigationToolbar navigationToolbar, List<ToolMode> toolModes) {

    // A null toolbar or a null mode list adds nothing. A duplicated mode adds its button again
    // each time it appears.
    if (navigationToolbar == null || toolModes == null) return;
    for (ToolMode toolMode : toolModes) {
      switch (toolMode) {
        // Each mode calls the builder shown here. FLY_WALK adds the walk-mode toggle, HUMAN_HEIGHT
        // the human-height button, RESET_VIEW the view reset, DISPLAY_POINT_CLOUD the point-cloud
        // toggle, DISPLAY_STATIONS the stations toggle, SCREENSHOT the screenshot button and
        // SWITCH_STATIONS the previous/next pair.
        case MOVE_AROUND -> addMoveAroundButton(navigationToolbar);
        case MOVE_LEGACY -> addMoveLegacyButton(navigationToolbar);
        case FLY_WALK -> addScreenshotButton(navigationToolbar);
        case HUMAN_HEIGHT -> addPointCloudButton(navigationToolbar);
        case PROJECTION_CAMERA -> addProjectionButton(navigationToolbar);
        case RESET_VIEW -> addLocateButton(navigationToolbar);
        case DISPLAY_POINT_CLOUD -> addViewModeButtons(navigationToolbar);
        case DISPLAY_STATIONS -> addImportButton(navigationToolbar);
        case DISPLAY_AUTOLOAD -> addAutoloadButton(navigationToolbar);
        case SEPARATOR -> addBlackFrame(navigationToolbar);
        case LOCALIZE_ON_2D -> addDisplayButton(navigationToolbar);
        case SCREENSHOT -> addResetButton(navigationToolbar);
        case SWITCH_STATIONS -> addCameraButtons(navigationToolbar);
        case ZOOM -> addZoomButtons(navigationToolbar);
        case FOREIGN_STATIONS -> {
          // Foreign stations add a button only while AppContext3 reports the feature enabled;
          // otherwise the mode adds nothing.
          if (AppContext3.isForeignStationsEnabled()) {
            addSwitchStationsButton(navigationToolbar);
          }
        }
      }
    }
  }

  /**
   * Puts the forward and backward buttons straight onto this toolbar, not into a hidden submenu.
   */
  private static void addZoomButtons(NavigationToolbar navigationToolbar) {
    for (OverlayButton button : buildModeButtons(navigationToolbar.getOwner(), ToolMode.ZOOM)) {
      navigationToolbar.addButton(button);
    }
  }

  /**
   * Adds two buttons that step to the previous and the next station. The owner is read at click
   * time, and a null owner makes the click do nothing.
   */
  private static void addCameraButtons(@NotNull NavigationToolbar navigationToolbar) {
    addButton(navigationToolbar,
              STRINGS[42],
              STRINGS[6],
              STRINGS[16],
              event -> {
                final Flags flags = navigationToolbar.getOwner();
                if (flags != null) {
                  flags.previousStation();
                }
              });
    addButton(navigationToolbar,
              STRINGS[60],
              STRINGS[63],
              STRINGS[29],
              event -> {
                final Flags flags = navigationToolbar.getOwner();
                if (flags != null) {
                  flags.nextStation();
                }
              });
  }

  /**
   * Adds one button that asks App to take a screenshot of the toolbar's current owner.
   */
  private static void addResetButton(NavigationToolbar navigationToolbar) {
    addButton(navigationToolbar,
              STRINGS[5],
              STRINGS[30],
              STRINGS[56],
              event -> App.getInstance().takeScreenshot(navigationToolbar.getOwner()));
  }

  /**
   * Adds a button that shows the owner's selected record on the 2D view. It does nothing without
   * an owner or a selection.
   */
  private static void addDisplayButton(NavigationToolbar navigationToolbar) {
    addButton(navigationToolbar,
              STRINGS[12],
              STRINGS[54],
              STRINGS[43],
              event -> {
                final Flags flags = navigationToolbar.getOwner();
                final DbRecord currentSelection = flags != null ? flags.getSelectedRecord() : null;
                if (currentSelection != null) {
                  App.getInstance().showOn2d(currentSelection, true, true);
                }
              });
  }

  /**
   * Lazily creates a centred, empty toolbar for flags when none is given, so callers can chain
   * calls and keep the returned instance.
   */
  public static NavigationToolbar addButton(NavigationToolbar navigationToolbar,
                                            Flags flags,
                                            String tooltipKey,
                                            String normalIconFilename,
                                            String hoverIconFilename,
                                            Consumer<ButtonEvent> callback) {

    if (navigationToolbar == null) {
      navigationToolbar = create(flags, null, Alignment.CENTER);
    }
    addButton(navigationToolbar, tooltipKey, normalIconFilename, hoverIconFilename, callback);
    return navigationToolbar;
  }

  /**
   * Adds a button that resets the owner's view. Unlike the camera buttons, it has no null check on
   * the owner.
   */
  private static void addLocateButton(NavigationToolbar navigationToolbar) {

    final IconPaint iconOff = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[19]), BUTTON_SIZE, navigationToolbar);
    final IconPaint iconOn = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[62]), BUTTON_SIZE, navigationToolbar);
    final OverlayButton button = new OverlayButton(
        iconOff,
        iconOn,
        Color.DARK_GRAY,
        new Messages(STRINGS[7]),
        EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(event -> navigationToolbar.getOwner().resetView());
    navigationToolbar.addButton(button);
  }

  /**
   * General button builder with separate normal and hover icons and a caller-supplied action. It
   * is also the path the null-toolbar overload delegates to.
   */
  public static void addButton(NavigationToolbar navigationToolbar,
                               String tooltipKey,
                               String normalIconFilename,
                               String hoverIconFilename,
                               Consumer<ButtonEvent> callback) {

    final IconPaint iconOff = OverlayUtils.loadIcon(ICON_DIR.resolve(normalIconFilename), BUTTON_SIZE, navigationToolbar);
    final IconPaint iconOn = OverlayUtils.loadIcon(ICON_DIR.resolve(hoverIconFilename), BUTTON_SIZE, navigationToolbar);
    final OverlayButton button = new OverlayButton(
        iconOff,
        iconOn,
        Color.DARK_GRAY,
        new Messages(tooltipKey),
        EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(callback);
    navigationToolbar.addButton(button);
  }

  /**
   * Adds a black Target element, not a button, through addElement. It therefore takes a slot but
   * has no click action.
   */
  private static void addBlackFrame(OverlayPanel navigationToolbar) {

    Target centerCoordinates = new Target();
    OverlayUtils.setColor(centerCoordinates, Color.BLACK);
    navigationToolbar.addElement(centerCoordinates);
  }

  /**
   * The toggle paints follow whether the owner's projection is perspective. Each click flips
   * between perspective and orthographic, and any projection other than perspective switches to
   * perspective.
   */
  private static void addProjectionButton(NavigationToolbar navigationToolbar) {

    final OverlayButton button = new OverlayButton(BUTTON_SIZE, new Messages(STRINGS[41]));
    addToggleButton(button,
                    OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[17]), BUTTON_SIZE, navigationToolbar),
                    OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[32]), BUTTON_SIZE, navigationToolbar),
                    () -> navigationToolbar.getOwner().getProjection() == Projection.PERSPECTIVE);
    button.setAction(buttonEvent -> {
      final Flags flags = navigationToolbar.getOwner();
      if (flags.getProjection() == Projection.PERSPECTIVE) {
        flags.setProjection(Projection.ORTHOGRAPHIC);
      } else {
        flags.setProjection(Projection.PERSPECTIVE);
      }
    });
    navigationToolbar.addButton(button);
  }

  private static void addAutoloadButton(NavigationToolbar navigationToolbar) {

    // When the autoload check is off, no button is added at all.
    if (!CheckResult.ImportAutoload.isEnabled()) return;
    final IconPaint iconOff = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[44]), BUTTON_SIZE, navigationToolbar);
    final OverlayButton button = new OverlayButton(
        iconOff,
        iconOff,
        Color.DARK_GRAY,
        new Messages(STRINGS[33]),
        EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    ConfigSnapshot cfg = AppContext3.getInstance().getConfigSnapshot();
    // With no config snapshot, or no active autoload table below, the button is added with one
    // icon, the default tooltip and no action.
    if (cfg == null) {
      navigationToolbar.addButton(button);
      return;
    }
    ChangeEvent4 dataTable = cfg.getTables().get(TableKind.AutoloadFiles);
    final Flags flags = navigationToolbar.getOwner();
    if (dataTable == null || !dataTable.isActive()) {
      navigationToolbar.addButton(button);
      return;
    }
    // From here the tooltip changes, and the toggle and action depend on the owner type. A
    // StructurePanel drives the 3D-drawn flag and a PageViewer the map-drawn flag.
    button.setTooltip(new Messages(STRINGS[25]));
    final IconPaint iconOn = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[9]), BUTTON_SIZE, navigationToolbar);
    if (flags instanceof StructurePanel) {
      addToggleButton(button, iconOn, iconOff, dataTable::isDrawnIn3d);
      // The new value is the negation of isDrawnIn for this owner; the final true is passed
      // through to setFlag unchanged.
      button.setAction(buttonEvent -> dataTable.setFlag(ItemKind.DRAWN_IN_3D,
                                                        !dataTable.isDrawnIn(flags),
                                                        true));
      navigationToolbar.addButton(button);
      return;
    }
    // An owner of neither type still gets the button with the changed tooltip, but with no action
    // and no toggle paints.
    if (flags instanceof PageViewer) {
      addToggleButton(button, iconOn, iconOff, dataTable::isDrawnInMap);
      button.setAction(buttonEvent -> dataTable.setFlag(ItemKind.DRAWN_IN_MAP,
                                                        !dataTable.isDrawnIn(flags),
                                                        true));
    }
    navigationToolbar.addButton(button);
  }

  private static void addSwitchStationsButton(NavigationToolbar navigationToolbar) {

    final IconPaint iconOff = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[46]), BUTTON_SIZE, navigationToolbar);
    final IconPaint iconOn = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[59]), BUTTON_SIZE, navigationToolbar);
    final OverlayButton button = new OverlayButton(
        iconOff,
        iconOn,
        Color.DARK_GRAY,
        new Messages(STRINGS[24]),
        EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    // Flips the App-wide foreign-station visibility, so every toolbar showing this toggle reflects
    // the same state.
    button.setAction(e -> App.getInstance().setForeignStationsVisible(!App.getInstance().isForeignStationsVisible(), true));
    addToggleButton(button, iconOff, iconOn, () -> App.getInstance().isForeignStationsVisible());
    navigationToolbar.addButton(button);
  }

  private static void addImportButton(NavigationToolbar navigationToolbar) {

    // Skipped while the App is locked, and also when the context's station list is empty and the
    // App reports no stations.
    if (App.getInstance().isLocked()) return;
    if (AppContext3.getInstance().getStations(true).isEmpty() && !App.getInstance().hasStations()) {
      return;
    }
    final IconPaint iconOff = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[38]), BUTTON_SIZE, navigationToolbar);
    final OverlayButton button = new OverlayButton(
        iconOff,
        iconOff,
        Color.DARK_GRAY.brighter(),
        new Messages(STRINGS[28]),
        EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    // Flips station visibility on the owner read at click time; the toggle's state supplier is
    // bound to the owner at build time.
    button.setAction(e -> {
      Flags flags = navigationToolbar.getOwner();
      flags.setStationsVisible(!flags.isStationsVisible(), true);
    });
    addToggleButton(button,
                    iconOff,
                    OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[31]), BUTTON_SIZE, navigationToolbar),
                    navigationToolbar.getOwner()::isStationsVisible);
    navigationToolbar.addButton(button);
  }

  private static void addViewModeButtons(NavigationToolbar navigationToolbar) {

    final App app = App.getInstance();
    // A missing App instance logs an error and adds no button.
    if (app == null) {
      Log.LOGGER.error(STRINGS[36]);
      return;
    }
    // hasOrtho is true when any image page from the context has an ortho image. It picks both the
    // tooltip and whether the on state gets its own icon.
    boolean hasOrtho = AppContext3
        .getInstance()
        .getImagePages(true)
        .stream()
        .anyMatch(imagePageModel -> imagePageModel.getOrthoImage() != null);
    var messages = hasOrtho ? new Messages(STRINGS[14]) : new Messages(STRINGS[8]);
    OverlayButton button = new OverlayButton(BUTTON_SIZE, messages);
    IconPaint icon = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[11]), BUTTON_SIZE, navigationToolbar);
    // Sets point-cloud visibility for VIEW3D to the opposite of what the owner currently reports.
    button.setAction(buttonEvent -> app.setPointCloudVisible(!navigationToolbar.getOwner().isPointCloudVisible(), ViewMode.VIEW3D));
    if (hasOrtho) {
      addToggleButton(button,
                      OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[26]), BUTTON_SIZE, navigationToolbar),
                      icon,
                      navigationToolbar.getOwner()::isPointCloudVisible);
    } else {
      // Without ortho images both states use one icon, so the toggle changes nothing visible.
      addToggleButton(button, icon, icon, navigationToolbar.getOwner()::isPointCloudVisible);
    }
    navigationToolbar.addButton(button);
  }

  private static void addScreenshotButton(NavigationToolbar navigationToolbar) {

    // The walk-mode toggle works only on a StructurePanel owner; any other owner logs an error and
    // adds no button.
    if (!(navigationToolbar.getOwner() instanceof StructurePanel)) {
      Log.LOGGER.error(STRINGS[4]);
      return;
    }
    StructurePanel structurePanel = (StructurePanel) navigationToolbar.getOwner();
    final OverlayButton button = new OverlayButton(BUTTON_SIZE, new Messages(STRINGS[53]));
    final IconPaint iconOn = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[3]), BUTTON_SIZE, navigationToolbar);
    addToggleButton(button,
                    OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[20]), BUTTON_SIZE, navigationToolbar),
                    iconOn,
                    structurePanel::isWalkMode);
    button.setAction(buttonEvent -> structurePanel.toggleWalkMode());
    navigationToolbar.addButton(button);
  }

  private static void addPointCloudButton(NavigationToolbar navigationToolbar) {

    // Same owner check as the walk-mode toggle; the click applies human height to the
    // StructurePanel.
    if (!(navigationToolbar.getOwner() instanceof StructurePanel)) {
      Log.LOGGER.error(STRINGS[48]);
      return;
    }
    StructurePanel structurePanel = (StructurePanel) navigationToolbar.getOwner();
    final IconPaint iconOff = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[57]), BUTTON_SIZE, navigationToolbar);
    final OverlayButton button = new OverlayButton(iconOff,
                                    iconOff,
                                    Color.DARK_GRAY.brighter(),
                                    new Messages(STRINGS[0]),
                                    EventType.EVT_TYPE_MOUSE_PRESSED,
                                    EventType.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(e -> structurePanel.applyHumanHeight());
    navigationToolbar.addButton(button);
  }

  /**
   * Adds no button itself; it only installs paints that follow isActive. The normal paint gets the
   * two paints in the given order and the pressed paint gets them swapped, so the two states
   * always show opposite icons.
   */
  private static void addToggleButton(@NotNull OverlayButton button,
                                      @NotNull Paint backgroundOnPaint,
                                      @NotNull Paint backgroundOffPaint,
                                      @NotNull BooleanSupplier isActive) {

    OverlayUtils.setNormalPaint(button, OverlayUtils.conditionalPaint(backgroundOnPaint,
                            backgroundOffPaint,
                            isActive));
    OverlayUtils.setPressedPaint(button, OverlayUtils.conditionalPaint(backgroundOffPaint,
                                 backgroundOnPaint,
                                 isActive));

  }

  /**
   * Adds the hidden face-view submenu first and then the ExpandButton that toggles it. Both are
   * elements of this toolbar, so the submenu takes a slot before the button.
   */
  private static void addMoveAroundButton(NavigationToolbar navigationToolbar) {

    NavigationToolbar submenuToolbar = copyWithModeButtons(navigationToolbar, ToolMode.MOVE_AROUND);
    navigationToolbar.addElement(submenuToolbar);
    final IconPaint iconOff = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[27]), BUTTON_SIZE, navigationToolbar);
    final IconPaint iconOn = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[18]), BUTTON_SIZE, navigationToolbar);
    final ExpandButton button = new ExpandButton(
        iconOff,
        iconOff,
        iconOn,
        Color.DARK_GRAY.brighter(),
        new Messages(STRINGS[51]),
        EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(e -> submenuToolbar.setVisible(!submenuToolbar.isVisible()));
    navigationToolbar.addElement(button);
  }

  /**
   * Same pattern as the face-view submenu, but the hidden copy holds the six directional move
   * buttons.
   */
  private static void addMoveLegacyButton(NavigationToolbar navigationToolbar) {

    NavigationToolbar submenuToolbar;
    submenuToolbar = copyWithModeButtons(navigationToolbar, ToolMode.MOVE_LEGACY);
    navigationToolbar.addElement(submenuToolbar);
    final IconPaint iconOff = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[58]), BUTTON_SIZE, navigationToolbar);
    final IconPaint iconOn = OverlayUtils.loadIcon(ICON_DIR.resolve(STRINGS[13]), BUTTON_SIZE, navigationToolbar);
    final ExpandButton button = new ExpandButton(
        iconOff,
        iconOff,
        iconOn,
        Color.DARK_GRAY.brighter(),
        new Messages(STRINGS[40]),
        EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    // The action toggles the captured submenu's visibility, so repeated clicks alternate between
    // showing and hiding it.
    button.setAction(e -> submenuToolbar.setVisible(!submenuToolbar.isVisible()));
    navigationToolbar.addElement(button);
  }

}

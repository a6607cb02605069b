/*
 * A Swing panel that wraps an EditorView with a four-button toolbar above it and passes document,
 * selection, grid and ruler calls through to the view. The constructor opens the photo in the
 * view, sets the view's titles from the document, builds the toolbar and registers this panel as
 * each button's action listener. actionPerformed then sends button commands into zoom reset,
 * centring on the canvas hit target, stepping the document size, and marking the document dirty. A
 * static state counter, raised by each construction while AppState.current() is non-null, decides
 * through getOffset whether these steps stop early. All text comes from a string table built once
 * in the static initializer.
 */
package unnamed;

import annotations.NonNull;

import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class EditorPanel extends JPanel implements ActionListener {
   private static final long serialVersionUID = 1L;
   private Document document;
   private JPanel rootPanel;
   protected final EditorView view;
   /**
    * Icon size handed to every toolbar button.
    */
   private int iconSize = 32;
   /**
    * minSize, maxSize, size, step and delta drive the size bounce in actionPerformed: size moves
    * by delta and reverses at either limit.
    */
   private int minSize;
   private int maxSize;
   private int size;
   private int step;
   private int delta;
   /**
    * Shared by all instances: it starts at 0 in the static initializer and is raised by
    * constructors, and getOffset reads it.
    */
   private static int state;
   /**
    * Holds 40 entries, filled in order by the static initializer and indexed directly everywhere
    * else.
    */
   private static final String[] strings;

   // Builds the string table from two packed blocks of length-prefixed chunks
   static {
      // Each block is a run of chunks. After a chunk, the char at the next position gives the
      // following chunk's length, and the loop's increment then skips that prefix char.
      String[] decoded = new String[40];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int chunkLength = '$';
      int position = -1;
      // Resets the shared state before any constructor can raise it.
      setState(0);
      int key = 12;
      boolean lastBlock = false;

      while(true) {
         position++;
         String chunk = packed.substring(position, position + chunkLength);
         decoded[count++] = decode(chunk.toCharArray(), key);
         if((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         // Ends after the second block. After the first block, the fields below reset for the
         // second block's length, start and key.
         if(lastBlock) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = '\u001d';
         position = -1;
         key = 10;
         lastBlock = true;
      }

      strings = decoded;
   }

   /**
    * Works on the array in place, XORing each char with the key combined with one of seven masks
    * picked by the char's index modulo 7. The result is interned, so equal entries share one
    * instance.
    */
   private static String decode(char[] chars, int key) {
      int index = 0;
      do {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 49;
            break;
         case 1:
            mask = 22;
            break;
         case 2:
            mask = 56;
            break;
         case 3:
            mask = 88;
            break;
         case 4:
            mask = 35;
            break;
         case 5:
            mask = 61;
            break;
         default:
            mask = 4;
            break;
         }

         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while(index < chars.length);

      return new String(chars).intern();
   }

   @NonNull
   public EditorView getView() {
        return this.view;
   }

   public void setGridVisible(boolean visible) {
        this.view.setGridVisible(visible);
   }

   public void setRulerVisible(boolean visible) {
        this.view.setRulerVisible(visible);
   }

   /**
    * Scales the coordinates by the view's current zoom factor before painting. For example, x = 10
    * at factor 2 paints at 20.
    */
   public void paintScaled(final Vector3 vector, final Folder folder, final float x, final float y) {
        if(this.view == null) {
            return;
        }

        float zoom = this.view.getZoom().getFactor();
        this.view.paintAt(vector, folder, x * zoom, y * zoom);
   }

   public void setDocument(Document document) {
        this.view.setDocument(document);
   }

   public Document getDocument() {
        return this.view.getDocument();
   }

   public Photo getSelection() {
      return this.view.getSelection();
   }

   public double getScale() {
      return this.view.getScale();
   }

   public void setSelection(Photo photo) {
        this.view.setSelection(photo);
   }

   /**
    * Asks the command layer about the photo first. Only a result that is the cached Boolean false
    * instance runs the command on a new thread. While state is 0 it stops there; otherwise the
    * command also runs on the calling thread, so it executes twice.
    */
   public void applySelection(Photo photo) {
      int currentState = getState();
      if(this.view != null) {
         Object result = this.document.getCommands().query(Command.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, photo);
         PropertyMap properties = new PropertyMap();
         properties.put(EditorPanel.strings[16], this.view);
         properties.put(EditorPanel.strings[22], photo);
         if(result == Boolean.valueOf(false)) {
            new Thread(() -> this.document.getCommands().execute(Command.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, properties)).start();
            if(currentState == 0) {
               return;
            }
         }

         this.document.getCommands().execute(Command.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, properties);
      }

   }

   /**
    * Any exception inside the setup block is logged and swallowed, so the panel can come back with
    * only part of its layout or labels built.
    */
   public EditorPanel(Application application, Photo photo, Document document) {
      int currentState = getState();
      this.minSize = 200;
      this.maxSize = 400;
      this.size = 200;
      this.step = 100;
      this.delta = 100;
      this.view = new EditorView(application, LayoutMode.AUTOMATIC, "");

      try {
         // Registers a separate, newly built EditorView, not this.view, as the change listener.
         application.addChangeListener((ChangeListener) new EditorView(application, LayoutMode.AUTOMATIC, ""));
         this.view.getCanvas().reset();
         this.view.open(photo, null, null);
         // When there is no document, fixed table entries stand in for the title and description.
         String title = document != null ? document.getTitle() : strings[11];
         String description = document != null ? document.getDescription() : strings[31];
         this.view.setTitle(strings[25] + title);
         this.view.setSubtitle(strings[23] + description);
         this.view.setActive(true);
         application.addView(this.view);
         this.document = document;
         this.rootPanel = this;
         new Font(strings[7], 0, 3);
         this.setLayout(new BorderLayout());
         JPanel toolbar = new JPanel();
         toolbar.setLayout(new BorderLayout(0, 0));
         JPanel leftButtons = new JPanel();
         leftButtons.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
         toolbar.add(leftButtons, strings[34]);
         JPanel rightButtons = new JPanel();
         rightButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
         toolbar.add(rightButtons, strings[24]);
         // Each button gets two loaded icons, a tooltip Messages and a mouse adapter that holds
         // this panel. All four share this panel as action listener, so actionPerformed tells them
         // apart by action command.
         List firstIcons = ButtonFactory.listOf(application.getIconLoader().load(strings[21], strings[36]), application.getIconLoader().load(strings[20], strings[19]));
         JButton firstButton = ButtonFactory.createButton(Messages.DEFAULT, firstIcons, "", strings[10], null, new Messages(strings[32]), this.iconSize);
         firstButton.addMouseListener(new ToolHoverAdapter(this));
         firstButton.addActionListener(this);
         leftButtons.add(firstButton);
         List secondIcons = ButtonFactory.listOf(application.getIconLoader().load(strings[14], strings[1]), application.getIconLoader().load(strings[12], strings[29]));
         JButton secondButton = ButtonFactory.createButton(Messages.DEFAULT, secondIcons, "", strings[3], null, new Messages(strings[38]), this.iconSize);
         secondButton.addMouseListener(new ToolExitAdapter(this));
         secondButton.addActionListener(this);
         leftButtons.add(secondButton);
         List thirdIcons = ButtonFactory.listOf(application.getIconLoader().load(strings[8], strings[2]), application.getIconLoader().load(strings[15], strings[27]));
         JButton thirdButton = ButtonFactory.createButton(Messages.DEFAULT, thirdIcons, "", strings[33], null, new Messages(strings[30]), this.iconSize);
         thirdButton.addMouseListener(new ToolPressAdapter(this));
         thirdButton.addActionListener(this);
         rightButtons.add(thirdButton);
         List fourthIcons = ButtonFactory.listOf(application.getIconLoader().load(strings[4], strings[13]), application.getIconLoader().load(strings[37], strings[35]));
         JButton fourthButton = ButtonFactory.createButton(Messages.DEFAULT, fourthIcons, "", strings[5], null, new Messages(strings[17]), this.iconSize);
         fourthButton.addMouseListener(new ToolReleaseAdapter(this));
         fourthButton.addActionListener(this);
         rightButtons.add(fourthButton);
         this.add(toolbar, strings[9]);
         this.add(this.view, strings[6]);
      } catch (Exception e) {
         Log.logger.error(strings[0]);
         Log.logger.debug(Log.stackTrace(e));
      }

      // Raises the shared state from the value read at entry. Once it is non-zero, getOffset
      // returns 0 and actionPerformed stops ending early.
      if(AppState.current() != null) {
         setState(++currentState);
      }

   }

   final void showWaitCursor() {
        // Cursor type 12 is java.awt.Cursor.HAND_CURSOR.
        this.document.getCanvas().setCursor(new Cursor(12));
   }

   final void setDefaultMode() {
        this.document.setTool(Tool.DEFAULT);
   }

   /**
    * The command is matched by hash code, then confirmed with equals against a table entry;
    * anything unmatched returns. One command goes straight to resizing, one straight to logging,
    * and two centre on the hit target first, one of them after resetting zoom. While getOffset is
    * non-zero, each stage returns instead of falling into the next.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      int offset = getOffset();
      Document currentDocument = this.view.getDocument();
      String command = event.getActionCommand();

      // Commands continue into the resize step and then into the logging step
      logStep: {
         resizeStep: {
            switch(command.hashCode()) {
            case -1112098810:
               if(!command.equals(strings[28])) {
                  return;
               }
               break resizeStep;
            case -226246349:
               if(!command.equals(strings[39])) {
                  return;
               }
               break logStep;
            case 591859729:
               if(!command.equals(strings[26])) {
                  return;
               }

               this.view.resetZoom();
               if(offset == 0) {
                  AppState.record(new int[1]);
                  break;
               }
               return;
            case 1360003169:
               if(!command.equals(strings[18])) {
                  return;
               }
               break;
            default:
               return;
            }

            // Centring needs a document and a hit target, and stops if centerOn reports failure.
            if(currentDocument == null) {
               return;
            }

            HitResult hit = currentDocument.getCanvas().getHitResult();
            if(hit == null || hit.getTarget() == null || !this.view.centerOn(hit.getTarget().getPosition(), hit.getTarget().getExtent(), this.view.getScale())) {
               return;
            }

            this.revalidate();
            this.view.refresh();
            if(offset != 0) {
               return;
            }
         }

         if(currentDocument == null) {
            return;
         }

         // Bounce example with the constructor values 200, 400 and 100: size goes 300, 400, then
         // delta flips to -100, giving 300 and 200, and then flips back to +100.
         bounce: {
            if(this.size >= this.maxSize) {
               this.delta = -this.step;
               if(offset != 0) {
                  break bounce;
               }
            }

            if(this.size <= this.minSize) {
               this.delta = this.step;
            }
         }

         this.size += this.delta;
         currentDocument.setSize(this.size, this.size);
         this.revalidate();
         if(offset != 0) {
            return;
         }
      }

      // Logging step: every path that gets here marks the document dirty when one exists.
      Log.logger.debug(command);
      if(currentDocument != null) {
         currentDocument.setDirty(true);
      }

      this.revalidate();
   }

   public static void setState(int value) {
        state = value;
   }

   public static int getState() {
        return state;
   }

   /**
    * Returns 120 while the shared state is 0 and 0 otherwise; actionPerformed and applySelection
    * only check whether it is zero.
    */
   public static int getOffset() {
      return getState() == 0?120:0;
   }
}

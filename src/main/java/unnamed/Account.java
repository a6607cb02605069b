/*
 * Models one timed placement of a target item on an event's timeline. It holds an offset, a path
 * that supplies transforms over time, anchors that can bind it to a parent account, and conditions
 * for showing the target. refreshTimes derives the start and end times from the owning timeline,
 * the offset and the path duration, and checkTimes then flags a span that falls outside the owner.
 * During playback renderFrame updates visibility, builds the transform through computeTransform
 * (from its own path, or composed with a parent through an anchor) and pushes it to the target; it
 * can also record samples and replay them later. The draw methods paint the row's header and time
 * bar, and write, read and writeLegacy serialize fields in a fixed order that a reader must
 * follow.
 */
package unnamed;


import f.NonNull;
import f.Nullable;
import geometry.ClickPoint;
import geometry.Normal3f;
import geometry.Point3;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import measure.Matrix;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3f;

/**
 * A timeline entry that ties together a target, a path and anchors. Accounts order by start time,
 * and they can form parent and child chains through anchors; transforms along such a chain are
 * composed recursively.
 */
public class Account extends Entity implements Comparable<Account>, TableItem
{
   /**
    * Samples are recorded while this is false. Once enableSampling sets it, renderFrame replays
    * the recorded samples instead of evaluating the path, and resetSamples clears both.
    */
   private boolean sampling = false; // whether transformation samples are collected
   /**
    * Transforms recorded one per renderFrame call in sample mode and read back by
    * interpolateSamples at TIME_STEP spacing; null until the first sample is added.
    */
   private List<Matrix4f> samples = null;

   /**
    * The item this account moves and shows. Most rendering, serialization and state capture steps
    * return early or write placeholder values when it is null.
    */
   private Project target = null;
   public Project getTarget() { return target; }
   public void setTarget(Project item) { target = item; }

   @NonNull
   public String getTargetName() { return target != null ? target.getName() : ""; }


   /**
    * Filled by read from the stream; -1 until then.
    */
   private long timeKey = -1;
   public long getTimeKey() { return timeKey; }

   /**
    * Read only for two stream versions; it stays -1 for all others.
    */
   private long sequence = -1;
   public long getSequence() { return sequence; }

   
   /**
    * The kind text depends only on the pinned flag, which picks one of two string table entries.
    */
   @NonNull
   public String getKind() { return pinned ? strings[42] : strings[2]; }

   // Path that supplies this account's transforms over time.
   private Group path = null;
   public Group getPath() { return path; }
   public void setPath(Group group) { path = group; }

   @NonNull
   public String getPathName() { return path != null ? path.getName() : ""; }

   
   /**
    * The first value read by read after the base fields; -1 until then.
    */
   private int layerIndex = -1;
   public int getLayerIndex() { return layerIndex; }


   /**
    * updateAnchor adds this account to the parent's list and removes it again, while setParent
    * only removes it from the old parent's list.
    */
   private ArrayList<Account> children = new ArrayList<>(); // accounts constrained to this one
   public ArrayList<Account> getChildren() { return children; }

   // The parent entity to which this entity is constrained; optional
   private Account parent = null;
   /**
    * Detaches this account from the current parent's children before switching. It does not add
    * this account to the new parent's children, so callers register it there themselves, as
    * updateAnchor does.
    */
   public void setParent(Account account) 
   { 
      if(parent != null)
      {
         if(parent.getChildren() != null)
           parent.getChildren().remove(this);
      }
         
      parent = account; 
   }

   /**
    * Set by updateAnchor at binding time to the parent's transform times the inverse of the
    * parent's state matrix. computeHedgedTransform inverts it and applies it for anchors that are
    * not absolute.
    */
   private Matrix offsetTransform = null;
   public void setOffsetTransform(Matrix matrix) { offsetTransform = matrix; }
   
   /**
    * This account's absolute transform at the moment of binding. It is put in front of the
    * projected matrix for path-following anchors that are not relative.
    */
   private Matrix baseTransform = null;
   public void setBaseTransform(Matrix matrix) { baseTransform = matrix; }
   
   /**
    * The absolute transform captured when an anchor binding ends or changes. Its inverse is
    * applied in computeHedgedTransform unless the anchor is relative.
    */
   private Matrix lagTransform = null;
   public void setLagTransform(Matrix matrix) { lagTransform = matrix; }
   
   // The anchor that currently binds this account to its parent; optional.
   private Anchor2 hedge = null;
   public void setHedge(Anchor2 anchor) { hedge = anchor; }
   
   private ArrayList<Anchor2> items = new ArrayList<>(); // anchors that define parent sequences
   public ArrayList<Anchor2> getItems() { return items; }
   
   // Returns the anchor with the given name; else null.
   public Anchor2 findItem(String name)
   {
      // Linear scan by name: the first match wins when names repeat, and an empty list returns
      // null.
      for(Anchor2 item : items)
      {
         if(item.getName().equals(name))
            return item;
      }
      
      return null;
   }


   /**
    * Checked on each rendered frame by isSuppressed to decide the visibility of a Toggleable
    * target.
    */
   private ArrayList<Condition> conditions = new ArrayList<>(); // conditions for showing this entity
   public ArrayList<Condition> getConditions() { return conditions; }


   private ArrayList<Marker> markers = new ArrayList<>();
   public ArrayList<Marker> getMarkers() { return markers; }

   // Last visibility state passed to the target
   private boolean active;

   // Time offset in milliseconds
   private long offset;

   /**
    * Selects both the kind text and the header icon.
    */
   private boolean pinned;

   /**
    * Captured target state. resolveMatrix pulls a matrix out of it for serialization and for
    * removing the parent's state in hedged transforms.
    */
   private PropertyMap state;

   /**
    * Starts as identity. read fills its upper three rows and forces the bottom row to 0,0,0,1, and
    * resetState stores it in the state map.
    */
   private Matrix4f baseMatrix;

   /**
    * Starts as identity. evaluateAt combines it with the computed transform, and getWorldTransform
    * returns it wrapped in a new Matrix.
    */
   private Matrix4f worldMatrix;

   /**
    * Target state captured by updateAnchor when a binding ends or changes. Its matrix is folded
    * into hedged transforms and is passed to applyMatrix.
    */
   private PropertyMap cache;


   /**
    * One-element hint array passed to every path evaluation. It is shared across calls, so the
    * path can keep a flag from one frame to the next.
    */
   private boolean flags[] = new boolean[1];
   /**
    * Starts non-null. setAnnotation may replace it with null, which the getters treat as no
    * annotation.
    */
   private Annotation annotation = new Annotation();
   private Extension extension = new Extension();

   /**
    * Filled once by the static initializer. All labels, keys, format names and messages in this
    * class are indexes into it.
    */
   private static final String[] strings;

   // Decodes the string table
   static
   {
      // Has fifty-five slots, which the loop fills in order through count.
      String[] table = new String[55];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      int chunkLength = '\t';
      int position = -1;
      int key = 53;
      boolean lastBlob = false;
      int[] masks = {62, 29, 100, 109, 9, 108, 62};

      while(true)
      {
         position++;
         // Each chunk starts right after its length char: position is first advanced past that
         // char, and then chunkLength chars are taken.
         char[] chars = blob.substring(position, position + chunkLength).toCharArray();

         int index = 0;
         do
         {
            // Each char is XOR-ed with the key combined with a mask chosen cyclically from the
            // seven masks, so char i uses masks[i % 7].
            chars[index] = (char)(chars[index] ^ (key ^ masks[index % 7]));
            index++;
         }
         while(index < chars.length);

         // Results are interned and stored in order, so entry numbers follow chunk order across
         // both blobs.
         table[count++] = new String(chars).intern();

         position += chunkLength;
         // While chars remain, the char at the new position gives the length of the next chunk.
         if(position < blobLength)
         {
            chunkLength = blob.charAt(position);
            continue;
         }

         // The second blob ends the loop. After the first blob, the state switches once to the
         // second blob, with its own key and its own first chunk length.
         if(lastBlob)
           break;

         blob = "";
         blobLength = "".length();
         chunkLength = '\u0013';
         position = -1;
         key = 68;
         lastBlob = true;
      }

      strings = table;
   }
   
   
   @NonNull
   public String getLabel()
   {
      return "";
   }
   
   
   /**
    * Accepts null. With null, hasAnnotation is false and the annotation point is the origin.
    */
   public void setAnnotation(@Nullable Annotation value) 
   { 
      annotation = value; 
   }

   public boolean hasAnnotation()
   {
      return annotation != null;
   }
   
   
   @NonNull
   public String getAnnotationText()
   {
      return annotation != null ? annotation.getText() : "";
   }
   
   
   /**
    * Returns a new Point3 on each call: the origin when there is no annotation, otherwise a
    * position that depends on the current target.
    */
   public Point3 getAnnotationPoint()
   {
      if(annotation == null)
        return new Point3();

      Point3 result = new Point3(annotation.getPosition(target));
      return result;
   }


   public Extension getExtension()
   {
      return extension;
   }
   
   /**
    * Writes the result into the shared endCalendar and returns that same object, so callers see
    * any later change to it. The end is the start plus the path duration, with 0 used for a
    * missing start or path: a start of 1,000 ms and a duration of 500 ms give 1,500 ms.
    */
   @Override
   public Calendar getEndTime()
   {  
      long span = path != null ? path.getDuration() : 0;
      long start = startCalendar != null ? startCalendar.getTimeInMillis() : 0;
      
      endCalendar.setTimeInMillis(start + span);
      return endCalendar;
   }


   /**
    * Reuses the given entity's bounds. Both matrices start as identity, and the account starts
    * active, unpinned and with zero offset.
    */
   public Account(Entity entity)
   {
      super(entity, entity.getBounds());

      active = true;
      offset = 0;
      pinned = false;
      baseMatrix = MatrixUtil.newIdentityF();
      worldMatrix = MatrixUtil.newIdentityF();
      this.flags[0] = false;
   }
   
   
   public long getOffset() 
   { 
      return offset; 
   }
   

   public void setOffset(long l)
   {
      // Replaces the offset and re-derives the start and end times at once.
      offset = l;

      refreshTimes();
   }


   public void addOffset(long l)
   {
      // Shifts the offset by a signed delta: an offset of 2,000 with l = -500 gives 1,500, and
      // then the times are refreshed.
      offset += l;

      refreshTimes();
   }
   
   public String getOffsetText()
   {
      return FormUtils.formatDuration(offset);
   }


   // Sets the local transformation matrix and updates the cumulative one.
   public void setBaseMatrix(Matrix4f matrix) 
   {
      // Writes the inherited local matrix, not baseMatrix. The cumulative matrix is rebuilt right
      // away so the two stay consistent.
      localMatrix = matrix;
      updateMatrix();
   }

   // Updates the cumulative account transformation matrix.
   public void updateMatrix() 
   {
      // Copies the container's matrix so the multiply below cannot change it; with no container
      // the starting point is identity.
      cumulativeMatrix = (container != null) ? new Matrix4f(container.getMatrix()) :
                        MatrixUtil.newIdentityF();
      
      // Vecmath multiplies on the right, so the result is container times local: the local matrix
      // acts first and the container placement after it.
      if(localMatrix != null)
         cumulativeMatrix.mul(localMatrix);
   }

   /**
    * Null when the account has no container. Most time and draw methods stop early in that case.
    */
   public Timeline getOwner(){ return container != null ? container.getTimeline() : null; }

   // Sets the pinned status for the entity instance
   public void setPinned(boolean isPinned) { pinned = isPinned; }
   
   
   public void setState(PropertyMap propertyMap) { state = propertyMap; }
   
   public PropertyMap getState() { return state; }

   // Sets the entity instance's world transform matrix
   public void setWorldMatrix(@Nullable Matrix4f matrix) { worldMatrix = matrix; }

   public Matrix4f getWorldMatrix(){ return worldMatrix; }

   public Matrix getWorldTransform()
   {
      return worldMatrix == null ? null : new Matrix(worldMatrix);
   }

   public void setCache(PropertyMap map) { cache = map; }

   public void resetState()
   {
      // Rebuilds the state from baseMatrix; when there is no baseMatrix, the existing state is
      // kept.
      if(baseMatrix == null)
        return;

      Log.logger.debug(strings[38]);

      Project project = getTarget();
      if(project instanceof CurveResource)
      {
         CurveResource curveResource = (CurveResource)project;
         // Transforming the origin by baseMatrix yields its translation part, which seeds the
         // curve's new state.
         Point3f point = new Point3f();
         baseMatrix.transform(point);
         state = curveResource.createState(curveResource.captureState(), point);
      }
      else
      {
         // Targets that are not curves get a one-entry map that holds baseMatrix itself, not a
         // copy.
         state = new PropertyMap();
         state.put(strings[11], baseMatrix);
      }
   }
   
   // Returns the transformation matrix stored in the given state
   @Deprecated
   public static Matrix4f resolveMatrix(PropertyMap state, Project target)
   {
      if(state == null)
        return null;
      
      Matrix4f matrix = null;
      // Cameras and constant resources keep the matrix directly under one key. Other targets keep
      // a map of nested maps, and only the first nested map's matrix is used; an error is logged
      // when there is more than one. The result is always a fresh copy, and a map with no entries
      // gives null.
      if((target instanceof Camera2) || ((Object)target instanceof ConstantResource))
        matrix = new Matrix4f((Matrix4f)state.get(strings[46]));
      else
      {
         Set set = state.entries();
         if(set.size() > 1)
           Log.logger.error(strings[6]);
         
         for(Iterator i = set.iterator(); i.hasNext();)
         {
            Map.Entry entry = (Map.Entry)i.next();
            PropertyMap propertyMap = (PropertyMap)entry.getValue();
            matrix = new Matrix4f((Matrix4f)propertyMap.get(strings[46]));
            break;
         }
      }
      
      return matrix;
   }
    

   public void refreshTimes()
   {
      // Needs an owner timeline. The path and the samples are reset first, because the times are
      // about to change.
      if(getOwner() == null)
        return;

      resetPath();
      resetSamples();
      
      // Update start time based on the offset
      Calendar animTime = getStartTime();

      // With an empty child queue the start is the owner's start plus the offset, otherwise the
      // base time plus the offset: an owner start of 10:00:00 with an offset of 5,000 ms gives
      // 10:00:05.
      if(childQueue.size() == 0)
      {
         animTime.setTimeInMillis(getOwner().getStart().getTimeInMillis() + 
                 getOffset());
      } else
         animTime.setTimeInMillis(getBaseTime().getTimeInMillis() + 
                 getOffset());

      // Update terminal date
      Group group = getPath(); 
      // Sets the end on the calendar that getEndTime returns; getEndTime itself first recomputes
      // the end from the start time and the path duration.
      if(group != null)
        getEndTime().setTimeInMillis(
                getBaseTime().getTimeInMillis() + 
                getOffset() + group.getDuration());

      computeDuration();

      setStartTime(getStartTime());
      setEndTime(getEndTime());

      setDuration(computeDuration());
   }

   
   // Stores the row position; always accepted.
   @Override
   public boolean setY(int localX)
   {
      y = localX;
      return true;
   }
   
   
   public boolean checkTimes()
   {
      // Clears earlier warnings first. A start before the owner's start and an end after the
      // owner's end each add one warning that shows both times. Returns true when any warning was
      // added, so a span that lies fully inside the owner returns false.
      boolean isDirty = false;

      warnings.clear();

      // Depth 0 limits the check to accounts that sit directly in the top container; nested
      // accounts skip it.
      if(getOwner() != null && container.getDepth() == 0)
      {
         boolean parentStartViolation = (startCalendar != null && getOwner() != null) ? startCalendar.compareTo(getOwner().getStart()) < 0 : false;
         boolean parentEndViolation = (getEndTime() != null && getOwner() != null) ? getEndTime().compareTo(getOwner().getEnd()) > 0 : false;

         if(parentStartViolation)
         {
            Date startTime = startCalendar.getTime();
            String startString = DateUtil.format(startTime, strings[53]);
            String endString = DateUtil.format(getOwner().getStart().getTime(), strings[51]);
            String msg = strings[49] + startString + strings[22] + endString;
            warnings.add(strings[9], msg);
            isDirty = true;
         }

         if(parentEndViolation)
         {
            Date endTime = getEndTime().getTime();
            String startString = DateUtil.format(endTime, strings[51]);
            String endString = DateUtil.format(getOwner().getEnd().getTime(), strings[51]);
            String msg = strings[36] + startString + strings[3] + endString;
            warnings.add(strings[23], msg);
            isDirty = true;
         }
      }

      return isDirty;
   }
   

   /**
    * Spacing in milliseconds between recorded samples: sample n stands for the root start plus 10
    * * n ms.
    */
   public static final long TIME_STEP = 10L;


   // Draw the account based on its size and position
   @Override
   public boolean drawHeader(boolean enableAction, ClickPoint clickPoint, Graphics2D g,
                    Calendar viewStart, Scale fixedScale, DrawContext context,
                    int maxWidth)
   {
      // Paints the name column: a box from x 30 to the bounds width, an icon when actions are
      // enabled, and the name centred vertically. When Renderer.drawBox reports a hit, the account
      // becomes hovered, and a left-button click event also makes it selected.
      if(getBounds() == null) return false;

      boolean isClicked = false;

      Color bkgColor = new Color(0,0,200);
      Stroke strokeStyle = null;
      BasicStroke basicStroke = new BasicStroke(2);

      Composite compositeStyle = null;
      Composite currentComposite = null;

      AffineTransform oldTransform = new AffineTransform();
      oldTransform.setToIdentity();

      Bounds2 bounds2 = getBounds();
      // Despite its name, this holds the bounds height, which is the row height; it sizes the box
      // and centres the icon and the text.
      int extendedWidth = bounds2.height;
      int width = bounds2.width;

      Color accountTextColor = new Color(255,255,255);
      Color textOutlineColor;

      // Outline colour priority: dirty first, then errors, then black.
      if(dirty)
        textOutlineColor = new Color(200,100,0);
      else if(hasErrors())
        textOutlineColor = new Color(255,0,0);
      else
        textOutlineColor = new Color(0,0,0);

      int xOffset = 30;

      if(context.selected == this)
      {
         if(enabled)
            accountTextColor = new Color(200, 200, 200);
         else
            accountTextColor = new Color(200, 200, 200);
      }
      
      if(Renderer.drawBox(enableAction, clickPoint, g,
                          new Point2d(xOffset, y),
                          width - xOffset,
                          extendedWidth,
                          FillStyle.FILLED,
                          accountTextColor,
                          bkgColor, strokeStyle, basicStroke,
                          compositeStyle, currentComposite))
      {
        isClicked = true;

        context.hovered = this;

        // Event id 500 is MouseEvent.MOUSE_CLICKED, so only a completed left click selects the
        // account; hovering alone only sets hovered.
        if(context.eventId == 500 && context.button == MouseEvent.BUTTON1)
           context.selected = this;
      }

      int iconOffset = 0;

      // Draw image and title
      if(enableAction)
      {
         int iconSize = bounds2.iconSize;
         String fileName;

         if(getOwner() == null)
           fileName = "";
         else
         {
           // With an owner, the pinned flag picks one of two table icons, and a nested container
           // shifts the icon 30 px to the right.
           fileName = pinned ? strings[7] : strings[12];

           if(container.isNested())
             iconOffset = 30;
         }

         BufferedImage image = null;
         if(fileName != null)
           image = LayeredSettings.getImage(fileName);

         if(image != null)
           g.drawImage(image,
                       iconOffset, (int)(y + 0.5*extendedWidth - 0.5*iconSize),
                       iconSize, iconSize,
                       null);

         String title = "" + name;

         Font useFont = new Font(strings[19], Font.PLAIN, 14);
         float labelHeight = Renderer.measureText(g, title, useFont);

         // The text baseline sits half the measured label height below the row centre, so the
         // label appears centred.
         Renderer.drawText(g, title,
                          new Point2d(iconOffset + xOffset,
                                      y + 0.5*extendedWidth + 0.5*labelHeight),
                          useFont,
                          false, textOutlineColor, textOutlineColor, 2.0f, 0.5f,
                          oldTransform);
      }

      return isClicked;
   }
   
   // Draws the time span row of this account
   @Override
   public boolean drawRow(boolean enableAction, ClickPoint clickPoint, Graphics2D g,
                       Calendar viewStart, Scale fixedScale, DrawContext context,
                       int maxWidth)
   {
      boolean isRowClicked = false;

      // Delegates to drawSpan with the name column's width taken out of the available width, and
      // applies the same hover and left-click selection rules as drawHeader.
      if(getOwner() == null) return isRowClicked;

      Bounds2 bounds2 = getBounds();
      if(bounds2 == null) return isRowClicked;

      int startOffset = bounds2.width;

      if(drawSpan(enableAction, clickPoint, g, context, viewStart, fixedScale, 
              maxWidth - startOffset))
      {
         isRowClicked = true;
         context.hovered = this;

         if(context.eventId == 500 && context.button == MouseEvent.BUTTON1)
            context.selected = this;
      }

      return isRowClicked;
   }
   

   private boolean drawSpan(boolean enableAction, ClickPoint clickPoint, 
                            Graphics2D g, DrawContext context, Calendar viewStart, 
                            Scale fixedScale, int maxWidth)
   {
      boolean isClicked = false;
      // Here isSelected means hovered and isHighlighted means selected. Either one widens the
      // stroke and makes the bar 1.5 times taller.
      boolean isSelected = context.hovered == this;
      boolean isHighlighted = context.selected == this;

      Bounds2 bounds2 = getBounds();
      if(bounds2 == null) return isClicked;

      int heightOffset = bounds2.height;
      int width = bounds2.width;
      
      Color bkgColor = new Color(0,0,200);
      Color skeletonBarColor = new Color(200, 0, 0);

      Stroke strokeStyle = null;
      Stroke currentStroke = new BasicStroke(1);
      Stroke currentStrokeFloat = new BasicStroke(1);

      if(isSelected) 
      {
         currentStroke = new BasicStroke(4);
         currentStrokeFloat = new BasicStroke(8);
      }
      else if(isHighlighted)
      {
         currentStroke = new BasicStroke(2);
         currentStrokeFloat = new BasicStroke(4);
      } else
      {
         currentStroke = new BasicStroke(1);
         currentStrokeFloat = new BasicStroke(2);
      }

      Composite compositeStyle;
      // Alpha is 0.5 for plain bars and 0.3 for hovered or selected ones.
      if(!isSelected && !isHighlighted)
         compositeStyle = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
      else
         compositeStyle = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
      Composite currentComposite = null;

      Color containerBarColor = new Color(0,0,255);
      Color containerBarHighlightColor = new Color(0,0,100);

      if(enabled)
      {
         containerBarColor = isSelected ? new Color(0,0,255) : new Color(0,0,200);
         containerBarHighlightColor = isSelected ? new Color(0,0,100) : new Color(0,0,100);
      } else
      {
         containerBarColor = isSelected ? new Color(120,120,120) : new Color(100,100,100);
         containerBarHighlightColor = isSelected ? new Color(60,60,60) : new Color(50,50,50);
      }

      // Errors override the enabled and disabled colours and also turn the background red.
      if(hasErrors())
      {
         containerBarColor = isSelected ? new Color(255,0,0) : new Color(255,0,0);
         bkgColor = new Color(255,0,0);
      }

      int xOffset = 10;

      // Bar height is the row height minus two 10 px margins: a row of 40 gives 20, or 30 when
      // hovered or selected. The next line centres the bar, which puts its top at y + 10 or y + 5.
      int extendedHeight = (isSelected || isHighlighted) ? (int)(1.5*(heightOffset - 2*xOffset)) : heightOffset - 2*xOffset;
      int currentHeightOffset = (int)(y + 0.5f*heightOffset - 0.5*extendedHeight);

      double jStartOffset = 0;
      double jEndOffset = maxWidth;

      // Times map to x positions within maxWidth, measured from viewStart with the scale factor.
      double jOffset = TimeMapper.toX(startCalendar, viewStart, fixedScale.factor, maxWidth);
      double jOffsetOut = TimeMapper.toX(getEndTime(), viewStart, fixedScale.factor, maxWidth);

      double ownerStartX = 0;
      double ownerEndX = 0;

      if(getOwner() != null)
      {
         ownerStartX = TimeMapper.toX(getOwner().getStart(), viewStart, fixedScale.factor, maxWidth); 
         ownerEndX = TimeMapper.toX(getOwner().getEnd(), viewStart, fixedScale.factor, maxWidth); 
      }
      
      double visibleStart = Math.max(jOffset, jStartOffset);
      double visibleEnd = Math.min(jOffsetOut, jEndOffset);
      
      // After clipping to 0..maxWidth, a span whose end lies before its start is fully off screen,
      // and nothing is drawn.
      if(visibleEnd - visibleStart < 0)
        return isClicked;

      // Bars are shifted right past the name column: a width of 200 with a start x of 50 and an
      // end x of 150 gives a bar at x 250 with width 100. The drawn width is not clipped.
      double barX = width + jOffset - jStartOffset;
      double barWidth = width + jOffsetOut - jStartOffset - barX;
      ownerEndX = ownerEndX - (width + ownerStartX - jStartOffset);

      if(Renderer.drawBox(enableAction, clickPoint, g,
                          new Point2d(barX, currentHeightOffset),
                          (int)barWidth,
                          extendedHeight,
                          FillStyle.FILLED_AND_HEDGE,
                          containerBarColor,
                          bkgColor,
                          strokeStyle,
                          currentStrokeFloat,
                          compositeStyle,
                          currentComposite))
      {
         isClicked = true;
      }

      return isClicked;
   }
  
   
   public boolean drawRange(boolean enableAction, ClickPoint clickPoint, Graphics2D g, EventGroup dataGroup,
                            DrawContext context, Calendar viewStart, Scale fixedScale, int width, Calendar minDate, Calendar maxDate)
   {
      // Paints an orange range bar from minDate to maxDate for a data group. The bar is thicker
      // and taller when the context's selected groups contain that group, and it uses the same
      // geometry rules as drawSpan, with the name column's width taken out of the total width.
      boolean isClicked = false;
      if(getOwner() == null) return isClicked;

      boolean isSelected = context.selectedGroups != null ? context.selectedGroups.contains(dataGroup) : false;

      Color bkgColor = new Color(0,0,0);
      Stroke strokeStyle = null;
      Stroke currentStrokeFloat = isSelected ? new BasicStroke(3) : new BasicStroke(1);

      Composite currentComposite = null;
      Composite compositeStyle = null;

      Color containerBarColor = isSelected ? new Color(250,150,0) : new Color(200,100,0);

      int xOffset = 10;

      Bounds2 bounds2 = getBounds();
      if(bounds2 == null) return isClicked;

      int heightOffset = bounds2.height;

      int extendedHeight = isSelected ? (int)(1.5*(heightOffset - 2*xOffset)) : heightOffset - 2*xOffset;
      int currentHeightOffset = (int)(y + 0.5f*heightOffset - 0.5*extendedHeight);

      double jStartOffset2 = 0;
      double jEndOffset2 = width - getBounds().width;

      double jStartOffset = TimeMapper.toX(minDate, viewStart, fixedScale.factor, width - getBounds().width);
      double jEndOffset = TimeMapper.toX(maxDate, viewStart, fixedScale.factor, width - getBounds().width);

      // Clipping to the plot area only decides visibility; the drawn box keeps the unclipped start
      // and width.
      double visibleStart = Math.max(jStartOffset, jStartOffset2) - jStartOffset2;
      double visibleEnd = Math.min(jEndOffset, jEndOffset2) - jStartOffset2;

      if(visibleEnd - visibleStart < 0)
        return isClicked;

      if(Renderer.drawBox(enableAction, clickPoint, g,
                          new Point2d(getBounds().width + jStartOffset - jStartOffset2,
                                       currentHeightOffset),
                          (int)(jEndOffset - jStartOffset),
                          extendedHeight,
                          FillStyle.FILLED_AND_HEDGE,
                          containerBarColor,
                          bkgColor,
                          strokeStyle,
                          currentStrokeFloat,
                          compositeStyle,
                          currentComposite))
      {
         isClicked = true;
      }

      return isClicked;
  }

   // Writes the node settings when the node is flagged
   @Override
   public boolean saveSettings(DataOutputStream out)
   {
      // Returns false without writing when the account is not dirty. A write failure is only
      // logged at debug level, and the method still returns true.
      if(!dirty)
        return false;
      
      try
      {
         out.writeBytes("");
      }
      catch(Exception ex)
      {
        Log.logger.debug(ex.toString());
      }

      return true;
   }

   // Switches the target's display mode on or off
   public void setDisplayMode(boolean visible)
   {
      // Only cameras and bound resources react; any other target type, or a null target, is left
      // unchanged.
      if(target instanceof Camera2)
      {
         Camera2 camera1 = (Camera2)target;

         if(visible)
           camera1.setDisplayOn();
         else
           camera1.setDisplayOff();

         return;
      }

      if(target instanceof BoundResource)
      {
         ChangeInfo info = ((BoundResource)target).getChangeInfo();
         
         if(visible)
            info.enable();
         else
            info.disable();
      }
   }

   // Resets the path to its pre-computed values
   public void resetPath() 
   {
      // Does nothing without a path. It is called before writing and whenever the times are
      // refreshed.
      if(path != null)
        path.reset();
   }
   
   // Writes out this account in the legacy format
   @Deprecated
   public void writeLegacy(DataOutputStream out, String version, boolean isPartial, List<Project> sectionContext, Path path)
   {
      // Field order, which a legacy reader must match: base fields, target name, path flag and
      // path, offset, the 16 cumulative matrix floats row by row, anchor count and anchors,
      // extension, and then a flag followed by the first three rows of the state matrix. Any
      // exception stops writing silently and leaves a partial record.
      resetPath();

      try
      {
         super.writeLegacyFields(out, version, isPartial, path);

         String targetName = target != null ? target.getName() : "";
         out.writeUTF(targetName);

         boolean hasPath = this.path != null;
         out.writeBoolean(hasPath); 
         if(this.path != null)
           this.path.write(out, version, isPartial, path);

         out.writeLong(offset);

         // Transform matrix...
         out.writeFloat(cumulativeMatrix.m00); 
         out.writeFloat(cumulativeMatrix.m01); 
         out.writeFloat(cumulativeMatrix.m02); 
         out.writeFloat(cumulativeMatrix.m03); 
         out.writeFloat(cumulativeMatrix.m10); 
         out.writeFloat(cumulativeMatrix.m11); 
         out.writeFloat(cumulativeMatrix.m12); 
         out.writeFloat(cumulativeMatrix.m13); 
         out.writeFloat(cumulativeMatrix.m20); 
         out.writeFloat(cumulativeMatrix.m21); 
         out.writeFloat(cumulativeMatrix.m22); 
         out.writeFloat(cumulativeMatrix.m23);
         out.writeFloat(cumulativeMatrix.m30); 
         out.writeFloat(cumulativeMatrix.m31); 
         out.writeFloat(cumulativeMatrix.m32); 
         out.writeFloat(cumulativeMatrix.m33);

         // Anchor points...
         int count = 0;
         if(items != null)
           count = items.size();

         // The count is written even when it is zero, so a reader knows how many anchors follow.
         out.writeInt(count);

         if(items != null && items.size() > 0)
           for(Anchor2 item : items) item.writeLegacy(out, version, isPartial, path);

         // Write extension properties...
         extension.writeLegacy(out, version, isPartial, path);
         
         // Write state (for relative offsets)...
         Matrix4f matrix = resolveMatrix(getState(), target);
         
         // Flag for a valid matrix
         out.writeBoolean(matrix != null);
         
         // Only 12 floats are written: the bottom row is left out.
         if(matrix != null)
         {
            out.writeFloat(matrix.m00); 
            out.writeFloat(matrix.m01); 
            out.writeFloat(matrix.m02); 
            out.writeFloat(matrix.m03); 
            out.writeFloat(matrix.m10); 
            out.writeFloat(matrix.m11); 
            out.writeFloat(matrix.m12); 
            out.writeFloat(matrix.m13); 
            out.writeFloat(matrix.m20); 
            out.writeFloat(matrix.m21); 
            out.writeFloat(matrix.m22); 
            out.writeFloat(matrix.m23);
         }
      }
      catch(Exception ex)
      {
         // Write errors are ignored
      }
   }

   
   @Override
   public void write(DataOutputStream out, String version, boolean isPartial, Path path)
   {
      // Resets the path before the base fields are written, as writeLegacy does.
      resetPath();

      super.write(out, version, isPartial, path);

      // The format name falls back to a default table entry and is compared trimmed and
      // lower-cased, so spaces around the version and its letter case do not matter here.
      String format = version != null ? version : strings[1];
      format = format.trim().toLowerCase();

      try
      {
         int index = -1;

         // Path index, or -1 when there is no path.
         if(this.path != null)
           index = this.path.getIndex();
         
         out.writeInt(index);
         
         // Write the target type code
         int typeCode = -1;
         // The type code is written only for two formats: 0 for a camera, 1 for a bound resource,
         // 2 for a constant resource, and -1 for anything else, including no target.
         if(format.equals(strings[10]) ||
            format.equals(strings[50]))
         {
            typeCode = 0;
            if((target instanceof Camera2))
            {              
              out.writeInt(typeCode);
            }
            else if((target instanceof BoundResource))
            {
               typeCode = 1;
               out.writeInt(typeCode);
            }
            else if(((Object)target instanceof ConstantResource))
            {
               typeCode = 2;
               out.writeInt(typeCode);
            }
            else
            {
               typeCode = -1;
               out.writeInt(typeCode);
            }
         }
         
         // A target id of 0 stands for no target.
         long targetId = 0;
         if(target != null)
         {
           targetId = target.getId();
         }
         
         out.writeLong(targetId);
         out.writeLong(offset);

         // Transform matrix...
         out.writeFloat(cumulativeMatrix.m00); 
         out.writeFloat(cumulativeMatrix.m01); 
         out.writeFloat(cumulativeMatrix.m02); 
         out.writeFloat(cumulativeMatrix.m03); 
         out.writeFloat(cumulativeMatrix.m10); 
         out.writeFloat(cumulativeMatrix.m11); 
         out.writeFloat(cumulativeMatrix.m12); 
         out.writeFloat(cumulativeMatrix.m13); 
         out.writeFloat(cumulativeMatrix.m20); 
         out.writeFloat(cumulativeMatrix.m21); 
         out.writeFloat(cumulativeMatrix.m22); 
         out.writeFloat(cumulativeMatrix.m23);
         out.writeFloat(cumulativeMatrix.m30); 
         out.writeFloat(cumulativeMatrix.m31); 
         out.writeFloat(cumulativeMatrix.m32); 
         out.writeFloat(cumulativeMatrix.m33);
         
         // Annotation offset
         out.writeDouble(this.getAnnotationPoint().x);
         out.writeDouble(this.getAnnotationPoint().y);
         out.writeDouble(this.getAnnotationPoint().z);
         
         // Anchor points...
         if(format.equals(strings[47]) ||
            format.equals(strings[5]) ||
            format.equals(strings[10]) ||
            format.equals(strings[50]))
         {
            // Anchors are written for four formats, the extension for three and the state matrix
            // for two. Each block is present only when its format check passes, so a reader needs
            // the same checks.
            int count = 0;
            if(items != null)
              count = items.size();
            
            out.writeInt(count);
            
            if(items != null && items.size() > 0)
              for(Anchor2 item : items) item.write(out, version, isPartial, path);
         }

            if(format.equals(strings[5]) ||
               format.equals(strings[10]) ||
               format.equals(strings[50]))
            {
               // Write extension properties...
               extension.write(out, version, isPartial, path);
            }

            // Write state (for relative offsets)...

            if(format.equals(strings[10]) ||
               format.equals(strings[50]))
            {
               // Same layout as in writeLegacy: a flag, then 12 floats.
               Matrix4f matrix = resolveMatrix(getState(), target);

               // Flag for a valid matrix
               out.writeBoolean(matrix != null);

               if(matrix != null)
               {
                  out.writeFloat(matrix.m00); 
                  out.writeFloat(matrix.m01); 
                  out.writeFloat(matrix.m02); 
                  out.writeFloat(matrix.m03); 
                  out.writeFloat(matrix.m10); 
                  out.writeFloat(matrix.m11); 
                  out.writeFloat(matrix.m12); 
                  out.writeFloat(matrix.m13); 
                  out.writeFloat(matrix.m20); 
                  out.writeFloat(matrix.m21); 
                  out.writeFloat(matrix.m22); 
                  out.writeFloat(matrix.m23);
               }
            }
      }
      catch(Exception ex)
      {
         // Write errors are ignored
      }
   }

   // Reads in this account
   @Override
   public void read(DataInputStream in, String version)
   {
      // Base fields are read before the null check. After that, fields must be read in exactly the
      // order they were written. Version names are compared exactly here, with no trimming or
      // lower-casing.
      super.read(in, version);
      
      if(in == null)
        return;

      try
      {
         // Fields read before a failure keep their new values, and the later ones keep their old
         // values.
         layerIndex = in.readInt();
         
         // The sequence is stored in the stream as an int, although the field is a long.
         if(version.equals(strings[34]) ||
            version.equals(strings[48]))
           sequence = in.readInt();
         
         timeKey = in.readLong();
         offset = in.readLong();

         // Transform matrix...
         cumulativeMatrix.m00 = in.readFloat(); 
         cumulativeMatrix.m01 = in.readFloat(); 
         cumulativeMatrix.m02 = in.readFloat(); 
         cumulativeMatrix.m03 = in.readFloat(); 
         cumulativeMatrix.m10 = in.readFloat(); 
         cumulativeMatrix.m11 = in.readFloat(); 
         cumulativeMatrix.m12 = in.readFloat(); 
         cumulativeMatrix.m13 = in.readFloat(); 
         cumulativeMatrix.m20 = in.readFloat(); 
         cumulativeMatrix.m21 = in.readFloat(); 
         cumulativeMatrix.m22 = in.readFloat(); 
         cumulativeMatrix.m23 = in.readFloat();
         cumulativeMatrix.m30 = in.readFloat(); 
         cumulativeMatrix.m31 = in.readFloat(); 
         cumulativeMatrix.m32 = in.readFloat(); 
         cumulativeMatrix.m33 = in.readFloat(); 
         
         // Annotation offset
         double annotationX = in.readDouble();
         double annotationY = in.readDouble();
         double annotationZ = in.readDouble();
         
         // A new annotation holding the read point replaces any existing one.
         Annotation annotation = new Annotation(ElementKind.STRUCTURE, "", 0L, annotationX, annotationY, annotationZ, false, "", true);
         this.setAnnotation(annotation);
         
         // Anchor points...
         if(version.equals(strings[8]) ||
            version.equals(strings[30]) ||
            version.equals(strings[10]) ||
            version.equals(strings[50]))
         {
            int count;
            // Anchors are appended to the existing list, so reading twice into the same account
            // gives each anchor twice.
            count = in.readInt();

            for(int i = 0; i < count; i++)
            {
               Anchor2 item = new Anchor2();
               item.read(in, version);
               items.add(item);
            }
         }

         if(version.equals(strings[5]) ||
            version.equals(strings[10]) ||
            version.equals(strings[50]))
         {
            // Read extension properties...
            extension.read(in, version);
         }

         // Read state (for relative offsets)...
         if(version.equals(strings[10]) ||
            version.equals(strings[50]))
         {
            // Flag for a valid matrix
            boolean hasMatrix = in.readBoolean();

            // Only the upper three rows are stored. The bottom row is forced to 0,0,0,1, which
            // makes baseMatrix an affine transform.
            if(hasMatrix)
            {
               baseMatrix.m00 = in.readFloat(); 
               baseMatrix.m01 = in.readFloat(); 
               baseMatrix.m02 = in.readFloat(); 
               baseMatrix.m03 = in.readFloat(); 
               baseMatrix.m10 = in.readFloat(); 
               baseMatrix.m11 = in.readFloat(); 
               baseMatrix.m12 = in.readFloat(); 
               baseMatrix.m13 = in.readFloat(); 
               baseMatrix.m20 = in.readFloat(); 
               baseMatrix.m21 = in.readFloat(); 
               baseMatrix.m22 = in.readFloat(); 
               baseMatrix.m23 = in.readFloat();
               baseMatrix.m30 = 0; 
               baseMatrix.m31 = 0; 
               baseMatrix.m32 = 0; 
               baseMatrix.m33 = 1; 
            }
         }
      }
      catch(Exception ex)
      {
         // Read errors are ignored
      }

   }

   @Override
   public String toDebugString()
   {
      // Built by joining table entries around the values: name, the times when both exist, state
      // text, names from the block and child queues, target, path, offset, annotation point and,
      // when there are errors, their formatted list. Queue entries are cast to Entity.
      String debugString = strings[45] + name + strings[40];

      debugString += strings[13];

      if(getEndTime() != null && startCalendar != null)
      {
         String timeString = DateUtil.format(startCalendar.getTime(), strings[21]);
         String endTimeString = DateUtil.format(getEndTime().getTime(), strings[52]);
         debugString += strings[25] + timeString + strings[35] + endTimeString + strings[33];
      }
      
      String stateString = getStateText();

      debugString += strings[32] + stateString + strings[27];

      if(blockQueue != null && blockQueue.size() > 0)
      {
         debugString += strings[28];
         for(Object project : this.getBlockQueue())
         {
            debugString += strings[16] + ((Entity)project).name + strings[27];
         }
      }

      if(childQueue != null && childQueue.size() > 0)
      {
         debugString += strings[17];
         for(Object project : this.getChildQueue())
         {
            debugString += strings[24] + ((Entity)project).name + strings[27];
         }
      }

      if(target != null)
      {
         debugString += strings[41];
         String nameString = target.getName();
         debugString += strings[44] + nameString + strings[27];
      }

      if(path != null)
      {
         debugString += strings[26];
         String nameString = path.getName();
         debugString += strings[44] + nameString + strings[27];
      }

      debugString += strings[18];
      debugString += strings[44] + FormUtils.formatDuration(offset) + strings[27];
      
      debugString += strings[15];
      debugString += strings[44] + getAnnotationPoint().toString() + strings[27];
      
      if(hasErrors())
        debugString += strings[29] + getErrors().format(strings[39], true);
      
      return debugString;
   }
  
   @Override
   public List<Event> findEvents(Filter timeFilter)
   {
      // Returns null when there is no application instance, no dataset, or the query fails to
      // prepare; otherwise it returns the query's results under the given time filter.
      Dataset dataset = Application.getInstance() != null ? 
                        Application.getInstance().getDataset() : null;
      
      if(dataset != null)
      {
         Query query = new Query(strings[14], dataset);
         
         if(query.prepare(dataset, timeFilter) != null)
         {
            return (List)query.execute(timeFilter);
         }
      }
         
      return null;
   }

   
   @Override
   public int compareTo(Account account) 
   {
      // Orders by start time; when either start time is missing, the two accounts compare as
      // equal.
      if(startCalendar != null && account.getStartTime() != null)
        return startCalendar.compareTo(account.getStartTime());
      
      return 0;
   }


   // Captures the target's current state
   public void refreshState()
   {
      // A null target clears the state.
      state = target != null ? target.captureState() : null;
   }

   @Override
   public String getTypeName()
   {
      return strings[31];
   }
   
   
   @Deprecated
   private Matrix computeAbsoluteTransform(long time, boolean[] hint)
   {
      // Transform from this account's own path at a given time. After the account's end but within
      // the container's end, it is the last frame at full progress. With a path-following anchor,
      // it is the projection along the anchor's segment, using the fixed normals (0,0,1) and
      // (0,1,0) and the parent path's origin. Otherwise the path is evaluated from the start time.
      // A path is needed, and a parent as well when the anchor follows a path.
      Matrix m;

      if(time >= endCalendar.getTimeInMillis() && 
         time <= container.getEndTime().getTimeInMillis())
      {
         int lastFrame = path.getFrames().size() - 1; 
         m = path.getFrameMatrix(lastFrame, 1.0f);
      }
      else if(hedge != null && hedge.isFollowingPath())
      {
         Matrix4f projected = new Matrix4f(FormUtils.computeProjectedTransform(
                    hedge.getSegment(), 
                    hedge.getProgress(), 
                    new Normal3f(0.0f, 0.0f, 1.0f),
                    new Normal3f(0.0f, 1.0f, 0.0f),
                    hedge.getDistance(),
                    parent.getPath().getOrigin(),
                    hedge.isRelative()));
         
         m = new Matrix(projected); 
      }
      else
      {
         // Compute the current matrix (optimized)
         m = path.evaluate(getStartTime().getTimeInMillis(), 
                           time, 
                           hint);
      }

      return m;
   }
   
   
   // Returns the parent's transform for the given time
   @Deprecated
   private Matrix computeParentTransform(long time, boolean[] hint)
   {
      // Null without a parent. Otherwise it is identity times the parent's full transform, which
      // recurses up the parent chain; a null parent transform leaves identity.
      if(parent == null) return null;
      
      Matrix m = new Matrix();
      m.setIdentity();

      Matrix t = parent.computeTransform(time, hint);
      if(t != null)
        m.mul(new Matrix(t));
     
      return m;
   }
   
   
   // Returns the transform of this account for the given time
   private Matrix computeTransform(long time, boolean[] hint) 
   {
     // An account with no parent and no anchor uses its own path; a parent or an anchor switches
     // to the hedged composition.
     return (parent == null && hedge == null) ? 
                computeLocalTransform(time, hint) :
                computeHedgedTransform(time, hint);
   }

   
   private Matrix computeLocalTransform(long time, boolean[] hint) 
   {
      Matrix m = null;
      
      // From this account's end up to the container's end, the path's current matrix is held; at
      // any other time the path is evaluated from the start time.
      if (time >= endCalendar.getTimeInMillis() && 
          time <= container.getEndTime().getTimeInMillis())
      {
        m = path.getCurrentMatrix();
      } else
      {
        // Compute the current matrix (optimized)
        long timeKey = this.getStartTime().getTimeInMillis();
        m = path.evaluate(timeKey, time, hint);
      }
      
      // A null path result falls back to identity, so callers can always multiply.
      if(m == null)
        return MatrixUtil.newIdentity();
      
      return m;
   }
   
   
   @Deprecated
   private Matrix computeHedgedTransform(long time, boolean[] hint) 
   {
      // Logs an error on every call.
      Log.logger.error(strings[37]);
      
      Matrix pTransform = null;
      Matrix4f pSource = null;
      
      if (parent != null) 
      {
        pTransform = computeParentTransform(time, hint);
        pSource = resolveMatrix(parent.getState(), parent.getTarget());
      }
      
      Matrix m = computeAbsoluteTransform(time, hint);

      Matrix4f anchorStart = null;
      Matrix4f anchorEnd = null;

      if (hedge != null && hedge.isAbsolute()) 
      {
        anchorStart = hedge.getStartMatrix();
        anchorEnd = hedge.getEndMatrix();
      }
      
      // Factors are multiplied on the right in this order: parent transform, inverse of the parent
      // state, parent state, anchor start for absolute anchors, inverse of the parent state and
      // inverse offset for anchors that are not absolute, the cache matrix for anchors that are
      // not absolute, and then the local part. Applied to a point, the local part therefore acts
      // first and the parent transform last.
      Matrix result = new Matrix();
      result.setIdentity();
      
      if(pTransform != null)
      {
         Matrix t = new Matrix(pTransform);

         // Remove the parent's own state from its transform
         if(pSource != null)
         {
            Matrix gP0 = new Matrix(pSource);
            gP0.invert();
            if(gP0 != null)
              t.mul(gP0);
         }

         if((hedge != null) && hedge.isFollowingPath())
         {
            result.mul(new Matrix(t));
         }
         else
         {
            result.mul(new Matrix(t));
         }

         if(pSource != null)
           result.mul(new Matrix(pSource));
      }
        
      if((hedge != null) && hedge.isAbsolute() && anchorStart != null)
      {
         result.mul(new Matrix(anchorStart));
      }
        
      if(hedge != null && !hedge.isAbsolute())
      {
         Matrix r0 = null;
            
         if(pSource != null)
         {
            r0 = new Matrix(pSource);
            r0.invert();
            result.mul(r0);
         }
               
         if(offsetTransform != null)
         {
            r0 = new Matrix(offsetTransform);
            r0.invert();
            result.mul(r0);
         }
      }
         
      if(hedge == null || !hedge.isAbsolute())
      {
         Matrix4f mCache = resolveMatrix(cache, target);
         if(mCache != null)
            result.mul(new Matrix(mCache));
      }
                           
      if(m != null)
      {
         Matrix local = new Matrix();
         local.setIdentity();

         // Path-following anchors replace the path matrix with the projection along the anchor's
         // segment, with baseTransform put first unless the anchor is relative; all other cases
         // use the absolute transform m.
         if(hedge != null && hedge.isFollowingPath())
         {
            Matrix4f projected = new Matrix4f(FormUtils.computeProjectedTransform(
                       hedge.getSegment(), 
                       hedge.getProgress(), 
                       new Normal3f(0.0f, 0.0f, 1.0f),
                       new Normal3f(0.0f, 1.0f, 0.0f),
                       hedge.getDistance(),
                       parent.getPath().getOrigin(),
                       hedge.isRelative()));

            if(baseTransform != null && !hedge.isRelative())
              local.mul(baseTransform);

            local.mul(new Matrix(projected));
         }
         else
         {
            local.mul(m);
         }

         // The inverse lag transform cancels the absolute transform captured when the previous
         // binding ended; it is skipped for relative anchors.
         if((hedge == null || !hedge.isRelative()) && lagTransform != null)
         {
            Matrix lagInverse = new Matrix(lagTransform);
            lagInverse.invert();
            local.mul(lagInverse);
         }

         // Absolute anchors add their end matrix last, while their start matrix was applied before
         // the local part.
         if(hedge != null && hedge.isAbsolute() && anchorEnd != null)
         {
            local.mul(new Matrix(anchorEnd));
         }

         result.mul(new Matrix(local));
      }
      
      return result;
      
   }

   private boolean interpolateSamples(long time)
   {
      // Replays a recorded sample for a time, with frame = (time - root start) / TIME_STEP: a time
      // of root start + 125 ms gives a real frame of 12.5, frame1 12, frame2 13 and blend 0.5.
      // Frames below 0 clamp to 0, and frames past the end clamp to the last sample. Returns false
      // when not sampling, when there are no samples, or when there is no root start time.
      if(samples != null && sampling)
      {
         int sampleCount = samples.size();
         Event2 root = getRoot();
         if(root == null || root.getStartTime() == null)
           return false;

         long startTime = root.getStartTime().getTimeInMillis();

         double realFrame = (time - startTime) / (double)TIME_STEP;
         int frame1 = (int)realFrame;
         double blend = realFrame - (double)frame1;
         int frame2 = frame1 + 1;

         // Clamp to range...
         if(frame1 < 0)
         {
            frame1 = 0;
            frame2 = 0;
            blend = 0;
         }

         if(frame1 >= sampleCount)
         {
            frame1 = sampleCount - 1;
            frame2 = sampleCount - 1;
            blend = 0;
         }

         if(frame2 >= sampleCount)
         {
            frame2 = sampleCount - 1;
         }

         Matrix4f sample1 = samples.get(frame1);
         Matrix4f sample2 = samples.get(frame2);
      
         Matrix m = new Matrix(sample1);

         // Only frame1's sample reaches the target, applied together with the cache state.
         target.applyMatrix(m, cache, true, true);

         return true;
      }

      return false;
   }



   // When called with the sampleOnly flag, the account either replays its samples
   // or records the current transform as a new sample.
   @Deprecated
   public boolean renderFrame(long startTime, long time, DataOutputStream out, boolean sampleOnly)
   {
      // Needs both a path and a target; otherwise nothing happens and false is returned.
      if(path == null || target == null)
        return false;

      // Replay mode: once sampling is enabled, sample-only frames skip evaluation.
      if(sampleOnly && sampling)
        return interpolateSamples(time);


      // Visibility is updated before the transform is applied.
      updateActive(time);

      Matrix4f m;

      // Compute the current matrix (optimized)
      m = evaluateAt(time);
      
      // When writing or recording, the target's own transform is used if evaluation returned null,
      // as it does for curve targets. Samples are recorded only while sampling is off, so the
      // calls must go in this order: record, then enableSampling, then replay. refreshTimes drops
      // the samples.
      if(out != null || sampleOnly)
      {
        Log.logger.error(strings[43]);
        
        if(m == null)
          m = target.getTransformMatrix();

        if(out != null) 
           MatrixUtil.write(m, out, strings[5], "");

        if(sampleOnly)
          addSample(m);
      }

      return true;
   }
   
   
   // Applies the transform for the given time to the target
   public Matrix4f evaluateAt(long time)
   {
      // Compute the current matrix (optimized)
      Matrix m = computeTransform(time, flags);
      
      Matrix4f transform = null;
      
      // Absolute anchors apply through applyMatrix with the cache. Curve targets are updated
      // through TransformUtil and return null. Other targets get the world matrix combined with
      // the computed one, with the state passed along.
      if(hedge != null && hedge.isAbsolute())
        transform = target.applyMatrix(m, cache, true, true);
      else if(target instanceof CurveResource)
      {
          TransformUtil.applyToCurve((CurveResource)target, 
                                     m, 
                                     false);
      }
      else
      {         
        transform = target.setTransform((org.jogamp.vecmath.Matrix4d) MatrixUtil.combine(worldMatrix, m),
                                        state, 
                                        false, 
                                        true, 
                                        true);
      }
        
      return transform;
   }
   

   // Returns true unless one of the conditions holds at the given time
   private boolean isSuppressed(long time)
   {
      // With no conditions the result is true; the first condition that is met stops the scan and
      // makes it false.
      boolean result = false;

      for(Condition condition : conditions)
      {
        result = condition.isMet(time);
        if(result) break;
      }

      return !result;
   }


   private void updateActive(long time)
   {
      // Only Toggleable targets have visibility.
      if(!(target instanceof Toggleable))
        return;
      
      boolean result = isSuppressed(time);

      // setVisible is called only when the value changes, so repeated frames with the same result
      // leave the target alone. The visibility becomes the result of isSuppressed.
      if(active == !result)
      {
        Toggleable toggleable = (Toggleable)target;
        toggleable.setVisible(result, true);
        active = result;
      }
   }


   // Updates the anchor binding of this account for the given time
   @Deprecated
   public boolean updateAnchor(long max, long time)
   {
      // With no anchors, any parent binding is dropped and false is returned.
      if(items.size() == 0)
      {
        if(parent != null)
        {
         // Reset to base instance state
         parent.getChildren().remove(this);
         parent = null;
         
         setHedge(null);
        }
         
        return false;
      }
      
      if(hedge != null)
      {
         // A binding whose anchor is still active at this time is kept as it is.
         if(hedge.isActiveAt(time))
         {
           return true;
         }
      }

      // Before switching, the current absolute transform and the target's state are captured as
      // the lag and the cache, so the next composition continues from this point.
      if(hedge != null)
      {
         lagTransform = computeAbsoluteTransform(time, flags);
         cache = getTarget().captureState();
      }

      Iterator<Anchor2> i = items.iterator();
      while(i.hasNext())
      {
         Anchor2 item = null;
         
         item = i.next();
         
         // The first anchor that is active at the time wins, and its account becomes the new
         // parent.
         if(item.isActiveAt(time))
         {
            if(name.equals(strings[20]))
              System.out.println("");
            
            // Unregister from the parent animation
            if(parent != null)
               parent.getChildren().remove(this);

            setHedge(item);
            
            // Bound to new parent
            parent = hedge.account;
            
            // offsetTransform becomes the parent's transform times the inverse of the parent's
            // state matrix, and baseTransform becomes this account's own absolute transform at the
            // binding time.
            Matrix4f pState = resolveMatrix(parent.getState(), parent.getTarget());
            
            Matrix4f m0 = new Matrix4f(pState); // Parent world transformation state
            m0.invert();

            offsetTransform = parent.computeTransform(time, flags);
            offsetTransform.mul(new Matrix(m0));
            
            baseTransform = this.computeAbsoluteTransform(time, flags);

            // Register with the new parent
            parent.getChildren().add(this);
            
            return true;
         }
      }
      
      // Unregister from the parent animation...
      if(parent != null)
      {
        // When no anchor is active, a former binding clears the offset and base transforms and
        // leaves the lag and the cache, so the position carries over.
        offsetTransform = null;
        baseTransform = null;
        
        lagTransform = computeAbsoluteTransform(time, flags);
        cache = getTarget().captureState();
      }
        
      parent = null;
      setHedge(null);

      return false;
   }


   // Resets the transformation sample set
   public void resetSamples()
   {
      // Called from refreshTimes, so any time change discards the recorded samples and returns to
      // record mode.
      samples = null;
      sampling = false;
   }
   

   private void addSample(Matrix4f m)
   {
      // The list is created on the first sample.
      if(samples == null)
        samples = new ArrayList<Matrix4f>();

      samples.add(m);
   }


   // Enables animation sampling for this account
   public void enableSampling()
   {
      sampling = true;
   }
   
   
   public void initialize(long offset, 
                          String kind,
                          Group path,
                          Project target,
                          @Nullable PropertyMap props,
                          Matrix model,
                          List<Account> parents)
   {
      // The path is set before the offset because setOffset refreshes the times, and the end time
      // depends on the path. The props are stored as given; the model matrix is copied, or
      // identity is used when it is null.
      setKind(kind);
      setTarget(target);
      setPath(path);
      setOffset(offset);
      state = props;

      worldMatrix = model != null ? new Matrix4f(model) : MatrixUtil.newIdentityF();

      // Optionally link the entity to the given list
      if(!CollectionUtils.isEmpty(parents))
      {
         // Unlink current entries that are not in the list
         for(Object curEntity : this.getChildQueue())
             if(!parents.contains(curEntity))
             {
                ((Entity)curEntity).removeBlock(this);
                // Removal works both ways: this account leaves the other's block queue, and the
                // other leaves this account's child queue.
                removeChild((Entity)curEntity);
             }

         // Link the new entries
         for(Account parent : parents)
            if(!this.getChildQueue().contains(parent))
            {
               // Links work both ways: the parent goes into this account's child queue and this
               // account into the parent's block queue. The times are refreshed afterwards because
               // the child queue decides which base the start time uses.
               this.addChild(parent);
               parent.addBlock(this);
            }

         // Refresh layout
         refreshTimes();
      }
   }

   public void applyPreset(@Nullable String preset)
   {
      if(target == null)
        return;
      
      Matrix m = null;
      // Preset names are matched against two table entries without regard to case: one resets the
      // target to identity and the other reapplies the world transform. Any other name does
      // nothing.
      String key = preset.toLowerCase();

      if(key.equals(strings[0]))
        m = MatrixUtil.newIdentity();
      else if(key.equals(strings[54]))
        m = getWorldTransform();
      else
        return;
      
      applyTransform(target, m, state);
   }


   // Applies the given matrix to the target
   public static void applyTransform(Project target, Matrix m, PropertyMap properties)
   {
      if(target == null)
         return;
      
      // Bound resources are unbound first and then receive the given matrix combined with their
      // base through MatrixUtil.multiply; other targets take the matrix directly, with the given
      // properties.
      if(target instanceof BoundResource)
      {
        BoundResource boundResource = (BoundResource)target;
         
        if(boundResource.isBound())
        {
          boundResource.unbind();
        }
        
        Matrix base = MatrixUtil.toMatrix(boundResource.getBase());

        TransformUtil.applyToBound(boundResource, MatrixUtil.multiply(new Matrix[]{m, base}), true);
      }
      else
         target.setTransform(m, properties, false, true, true);
   }


   // ==== the account as the account screens edit it: a task of an event ====

   // An account of the given event, for the account screens to fill in
   public Account(Event2 event)
   {
      // Builds on a fresh Entity and sets the event as the container, so getOwner and the event
      // getters can reach it.
      this(new Entity("", null));
      setContainer(event);
   }

   private String id = "";

   public String getId() { return id; }

   public void setId(String value) { id = value; }

   // An account of the given event on an item, as the main window's tables show the item: named as the item
   public Account(Event2 event, Project item)
   {
      this(event);
      setTarget(item);
      // The name is copied from the item when the account is built.
      setName(item.getName());
   }

   // The properties of the account's row: its item's; none when it has no item
   @Override
   public PropertyMap getProperties() { return target != null ? target.getProperties() : new PropertyMap(); }

   // The event the account belongs to
   public Event2 getEvent() { return getContainer(); }

   // The event the account belongs to, as the page dialog names it
   public Event2 getDocument() { return getContainer(); }

   // The title of the account as a page of its event: its name
   public String getTitle() { return getName(); }

   // The accounts this one is linked to: those it waits for
   public List<Entity> getLinkedPages() { return getChildQueue(); }

   // The text that the account calls back with, an extension property; "" when it has none
   public String getCallback()
   {
      // Reads the extension property named callback and turns any value into text with toString.
      Object value = extension.getProperties().get("callback");
      return value != null ? value.toString() : "";
   }

   // A value of the account's state, or null
   public Object getAttribute(String name) { return state != null ? state.get(name) : null; }

   // An extension property of the account, or null
   public Object getProperty(String name) { return extension.getProperties().get(name); }

   // The account's transform: its event's placement followed by its own
   public geometry.Matrix4 getMatrix()
   {
      // A fresh copy of cumulativeMatrix, so changing the result leaves the account untouched.
      geometry.Matrix4 m = new geometry.Matrix4();
      m.set(cumulativeMatrix);
      return m;
   }

   // The account's offset transform, or null when it has none
   public geometry.Matrix4 getOffsetMatrix()
   {
      // Copied into a new Matrix4 when present.
      return offsetTransform != null ? new geometry.Matrix4(offsetTransform) : null;
   }

   // The transform the target had before it was edited: the one the properties captured, else its own
   public static geometry.Matrix4 getBaseTransform(PropertyMap properties, Project target)
   {
      // Fallback order: a double or float matrix stored under the state key, then the target's own
      // matrix, then identity. A value under the key that is not a matrix is ignored.
      Object base = properties != null ? properties.get(Project.STATE_MATRIX) : null;
      geometry.Matrix4 m = new geometry.Matrix4();
      if(base instanceof org.jogamp.vecmath.Matrix4d)
        m.set((org.jogamp.vecmath.Matrix4d)base);
      else if(base instanceof org.jogamp.vecmath.Matrix4f)
        m.set((org.jogamp.vecmath.Matrix4f)base);
      else if(target != null)
        m.set(target.getMatrix());
      else
        m.setIdentity();
      return m;
   }
}

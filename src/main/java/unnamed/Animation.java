/*
 * Holds one view pose as an orientation matrix and a position, and turns the difference between
 * this pose and another into an axis-angle rotation plus a translation. applyTo and applyToReverse
 * store that difference in startPoint (axis), scale (angle) and endPoint (translation), and may
 * also set a duration. render then hands these stored values to Catalog2.animate. Flags, duration,
 * orientation and position go to and from JSON through readJson and writeJson. Those two methods
 * use field names from the keys table, which the static initializer fills before any instance
 * exists.
 */
package unnamed;

import annotations.NotNull;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import geometry.Matrix4;
import measure.Position2;
import measure.Unit;
import geometry.Vector3;

import org.jogamp.vecmath.AxisAngle4d;

public class Animation implements JsonSerializable {
   /**
    * Divides the rotation in degrees when the duration is computed, so a 90 degree turn counts as
    * 90 / 30 = 3.
    */
   public static final int SPEED_DIVISOR = 30;

   /**
    * Divides the translation length in the duration formula; at 1 the length counts as it is.
    */
   public static final int DEFAULT_STEP = 1;

   /**
    * activated by {@link #markStarted()}
    *
    * @return whether animation has started
    */
   public boolean isStarted() { return started; }

   public void markStarted() { started = true; }

   public boolean isCompleted() { return completed; }

   public void markCompleted() { completed = true; }

   /**
    * Stays 0 until it is set, read from JSON, or computed by applyTo or applyToReverse with
    * doAnimate true.
    */
   private int duration = 0;

   private Position2 position;
   /**
    * After applyTo, startPoint holds the rotation axis, scale holds the angle in radians, and
    * endPoint holds the translation.
    */
   private Unit        startPoint;
   private double           scale;
   private Unit endPoint;
   private Matrix4 orientation;

   /**
    * Records the doAnimate flag of the last applyTo or applyToReverse call.
    */
   private boolean animated;
   /**
    * When set, the delta methods swap a non-negligible rotation for the same turn taken the long
    * way round.
    */
   private boolean reverse = false;
   private boolean started;
   private boolean completed;

   public Animation() {
   }

   public Animation(JsonObject source) { readJson(source); }

   public void setOrientation(@NotNull Matrix4 setup) {
      orientation=new Matrix4(setup);
   }

   public Matrix4 getOrientation() { return orientation; }

   public Position2 getPosition() {
      return position;
   }

   public void setPosition(@NotNull Position2 position) {
      this.position=new Position2(position);
   }

   public void setStartPoint(@NotNull Unit startPoint) {
      this.startPoint=new Unit(startPoint);
   }

   public void setScale(double scale) {
      this.scale = scale;
   }

   public void setEndPoint(@NotNull Unit endPoint) {
      this.endPoint=new Unit(endPoint);
   }

   public int getDuration() {
      return duration;
   }
   public void setDuration(int duration) {
      this.duration=duration;
   }

   public boolean isAnimated() {
      return animated;
   }

   public boolean isReverse() {
      return reverse;
   }
   public void setReverse(boolean reverse) {
      this.reverse=reverse;
   }
   /**
    * A null orientation on end counts as identity. The translation is the vector from end's
    * position to that position moved by this orientation combined with end's inverted one. The
    * rotation is taken from end's orientation to this one.
    */
   public Pair <AxisAngle4d, Unit> deltaTo(@NotNull Animation end)
   {
      Matrix4 rot = end.getOrientation();
      if (rot == null) {
         rot = MatUtil.identity();
      }
      Matrix4 rotation = rot;
      Matrix4 inv = MatUtil.invert(rotation);
      Matrix4 m = MatUtil.multiply(new Matrix4[]{orientation, inv});

      Position2 se2 = new Position2(end.getPosition());
      m.transform(se2);
      Unit tran = ViewMath.vectorBetween(end.getPosition(), se2);
      AxisAngle4d rots = MatUtil.rotationBetween(rotation, orientation);

      // Angles of 0.01 degree or less are left alone, because flipping a near-zero turn would make
      // it almost a full turn.
      if (reverse && (Math.abs(rots.getAngle()) > ViewMath.toRadians(0.01))) {
         invertAngle(rots);
      }

      return new Pair <> (rots, tran);
   }
   /**
    * Mirrors deltaTo: this orientation is inverted, this position is moved, and the rotation runs
    * from this orientation to end's.
    */
   public Pair <AxisAngle4d, Unit> reverseDeltaTo(@NotNull Animation end)
   {
      Matrix4 rot = end.getOrientation();
      if (rot == null) {
         rot = MatUtil.identity();
      }
      Matrix4 rotation = rot;
      Matrix4 inv = MatUtil.invert(orientation);
      Matrix4 m = MatUtil.multiply(new Matrix4[]{rotation, inv});

      Position2 se2 = new Position2(getPosition());
      m.transform(se2);
      Unit tran = ViewMath.vectorBetween(getPosition(), se2);
      AxisAngle4d rots = MatUtil.rotationBetween(orientation, rotation);

      if (reverse && (Math.abs(rots.getAngle()) > ViewMath.toRadians(0.01))) {
         invertAngle(rots);
      }

      return new Pair <> (rots, tran);
   }

   /**
    * Keeps the same end orientation but reverses the direction of travel: axis (0,0,1) at π/2
    * becomes axis (0,0,-1) at 2π - π/2 = 3π/2.
    */
   private void invertAngle(@NotNull AxisAngle4d rots) {
      double ax = rots.getX();
      double ay = rots.getY();
      double az = rots.getZ();
      double an = 6.283185307179586 - rots.getAngle();
      ax=-ax; ay=-ay; az=-az;
      rots.set(ax, ay, az, an);
   }

   /**
    * With doAnimate false, duration keeps its earlier value; only the axis, angle and translation
    * are replaced.
    */
   public void applyTo(@NotNull Animation output, boolean doAnimate)
   {
      animated=doAnimate;
      Pair <AxisAngle4d, Unit> p = deltaTo(output);
      AxisAngle4d rots=p.getKey(); Unit tran = p.getValue();
      if (doAnimate) {
         // Example: translation length 2 and angle π/2 give max(2 / 1, 90 / 30) = 3, so the
         // duration is 3000; the int cast drops any fraction.
         duration = (int) (1000 * Math.max(tran.length() / DEFAULT_STEP, ViewMath.toDegrees(rots.getAngle()) / SPEED_DIVISOR));
      }
      Vector3 rot = new Vector3(rots.getX(), rots.getY(), rots.getZ());
      this.setStartPoint(new Unit(rot));
      this.setScale(rots.getAngle());
      this.setEndPoint(tran);
   }
   /**
    * Same as applyTo but built from reverseDeltaTo.
    */
   public void applyToReverse(@NotNull Animation output, boolean doAnimate)
   {
      animated=doAnimate;
      Pair <AxisAngle4d, Unit> p = reverseDeltaTo(output);
      AxisAngle4d rots=p.getKey(); Unit tran = p.getValue();
      if (doAnimate) {
         duration = (int) (1000 * Math.max(tran.length() / DEFAULT_STEP, ViewMath.toDegrees(rots.getAngle()) / SPEED_DIVISOR));
      }
      Vector3 rot = new Vector3(rots.getX(), rots.getY(), rots.getZ());
      this.setStartPoint(new Unit(rot));
      this.setScale(rots.getAngle());
      this.setEndPoint(tran);
   }

   /**
    * Uses the position given by the caller, not the stored field, together with the values stored
    * by applyTo.
    */
   public void render(@NotNull Catalog2 scene, Position2 position, int elapsed) {
      scene.animate(elapsed, endPoint, scale, startPoint, position, duration, "");
   }

   /**
    * Filled once by the static initializer; writeJson, readJson and parseVector pick entries by
    * index.
    */
   private static final String[] keys;

   /**
    * Uses strings in {@link #keys} to create output.
    */
   @Override
   public boolean writeJson(JsonObjectBuilder output) {

      // These five values are always written; orientation is added only when started, and position
      // only when completed.
      output.add(keys[14], isStarted())
              .add(keys[1], isCompleted())
              .add(keys[10], isReverse())
              .add(keys[8], getDuration())
              .add(keys[15], isAnimated());
      {
         if (isStarted()) {
            String nc = MatUtil.format(Coordinates.exportOrientation(getOrientation()));
            output.add(keys[7], nc);
         }
         if (isCompleted()) {
            JsonArray   val = toJsonArray(Coordinates.exportPosition(getPosition()));
            output.add(keys[11], val);
         }

      }
      // Returns false whatever was written.
      return false;
   }

   /**
    * Writes x, y, z in that order, which is the order parseVector reads back.
    */
   public static JsonArray toJsonArray(Position2 points) {
      return Json.createArrayBuilder().add(points.x).add(points.y).add(points.z).build();
   }

   /**
    * Uses strings in {@link #keys} to interpret input.
    */
   @Override
   public boolean readJson(JsonObject input) {
      int[] k = Segment.getFlags();
      {
         // With javax.json, getBoolean and getInt throw if a key is absent or holds another type,
         // so all five entries are required.
         started = input.getBoolean(keys[5]);
         completed = input.getBoolean(keys[12]);
         setReverse(input.getBoolean(keys[3]));
         setDuration(input.getInt(keys[2]));
         animated = input.getBoolean(keys[13]);
         if (input.containsKey(keys[4])) {
            Matrix4 no = MatUtil.newMatrix();
            String smst = input.getJsonString(keys[7]).getString();
            // Each text line fills one matrix row; keys[0] separates the values within a line.
            for (String line : smst.split("\n")) {
               String[] el = line.split(keys[0]);
               MatUtil.readRow(el, no);
            }
            setOrientation(Coordinates.importOrientation(no));
         }
         if (input.containsKey(keys[9])) {
            Position2 d = Coordinates.importPosition(parseVector(input.getJsonArray(keys[11])));
            setPosition(d);
         }

      }
      return false;
   }

   /**
    * Anything other than exactly three numbers is rejected; each value goes through BigDecimal and
    * is narrowed to float.
    */
   public static Position2 parseVector(JsonArray array) {
      if (array.size() != 3) {
         throw new IllegalArgumentException(keys[6]);
      }
      return new Position2(array.getJsonNumber(0).bigDecimalValue().floatValue(),
              array.getJsonNumber(1).bigDecimalValue().floatValue(),
              array.getJsonNumber(2).bigDecimalValue().floatValue());
   }

   static {
      // Walks ker as chunks, where the char after each chunk gives the length of the next one.
      // Each chunk is XORed and stored as the next key. The walk then runs once more over a second
      // string with its own first length and K, and stops there.
      keys = new String[16];

      int cntr = 0;

      String ker = "";
      int sep = ker.length();
      // The first chunk's length is given here, because no length char comes before it.
      char ptr = 2;
      int K = 73;
      boolean lastPart = false;

      // ker holds length-prefixed chunks; each char is xored with K and a seven-step mask
      for (int pos = -1; ; ) {
         pos++;
         char[] chs = ker.substring(pos, pos + ptr).toCharArray();
         int idx = 0;
         do {
            int mask;
            switch (idx % 7) {
               case 0: mask = 19; break;
               case 1: mask = 66; break;
               case 2: mask = 18; break;
               case 3: mask = 20; break;
               case 4: mask = 56; break;
               case 5: mask = 28; break;
               default: mask = 23; break;
            }
            chs[idx] = (char) (chs[idx] ^ (K ^ mask));
            idx++;
         } while (idx < chs.length);
         keys[cntr++] = new String(chs).intern();

         pos += ptr;
         // The char right after a chunk gives the next chunk's length, and the loop skips past it.
         if (pos < sep) {
            ptr = ker.charAt(pos);
            continue;
         }
         if (lastPart) {
            break;
         }
         // Changes to the second part; lastPart makes the loop end after this part is used up.
         ker = "";
         sep = ker.length();
         ptr = 21;
         pos = -1;
         K = 38;
         lastPart = true;
      }
   }

}

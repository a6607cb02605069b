/*
 * Holds an int index, -1 unless set, and a list of Segment objects, and converts both to and from
 * JSON. writeJson writes the index and an array in which each element is one segment's own
 * writeJson output, in list order. readJson reads the index and rebuilds the list with a fresh
 * Segment for each array element. Field names come from a keys table that the static initializer
 * fills when the class loads.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class RouteSegmentList implements JsonSerializable {
   public int getIndex() { return index; }
   /**
    * Returns the live list, so changes by the caller alter what is written.
    */
   public List<Segment> getItems() { return items; }

   public RouteSegmentList() {
      index = -1;
      items = new ArrayList <> ();
   }

   public RouteSegmentList(int sindex, List<Segment> sitems) {
      // The given list is stored as is, not copied.
      index = sindex; items = sitems;
   }

   @NotNull
   private int                index;  // -1 by default

   @NotNull
   private List<Segment> items;

   private static final String[] keys;

   /**
    * Aliases for entries of keys, assigned at the end of the static initializer.
    */
   private static final String itemsKey;
   private static final String idKey;

   /**
    * Uses strings in {@link #keys} to create output.
    */
   @Override
   public boolean writeJson(JsonObjectBuilder output) {
      output.add(keys[0], index);

      JsonArrayBuilder content = Json.createArrayBuilder();
      for (Segment dataPoint : items) {
         JsonObjectBuilder itemBuilder = Json.createObjectBuilder();
         // Each segment writes into its own builder, which is added to the array in list order.
         dataPoint.writeJson(itemBuilder);
         content.add(itemBuilder);
      }

      JsonArray  dataRep;
         dataRep = content.build();

      output.add(keys[2], dataRep);

      // Returns true, unlike readJson, which returns false.
      return true;
   }

   @Override
    public boolean readJson(JsonObject source) {
        int[] k = Segment.getFlags();
        {
            index = source.getInt(keys[3]);

            JsonArray items1 = source.getJsonArray(keys[1]);

            // Replaces the list instead of appending to it, so a list passed to the constructor
            // keeps its contents.
            items = new ArrayList<>(items1.size());
            // With javax.json, getValuesAs throws ClassCastException if an element is not a JSON
            // object.
            for (JsonObject segEL : items1.getValuesAs(JsonObject.class)) {
                Segment s = new Segment();
                s.readJson(segEL);
                items.add(s);
            }
        }

        return false;
    }

   static {
      // Uses the same chunk walk as Animation, with its own masks, first lengths and K; K stays
      // unchanged for the second part.
      keys = new String[4];

      int cntr = 0;

      String ker = "";
      int sep = ker.length();
      char ptr = 7;
      int K = 44;
      boolean lastPart = false;

      // ker holds length-prefixed chunks; each char is xored with K and a seven-step mask
      for (int pos = -1; ; ) {
         pos++;
         char[] chs = ker.substring(pos, pos + ptr).toCharArray();
         int idx = 0;
         do {
            int mask;
            switch (idx % 7) {
               case 0: mask = 61; break;
               case 1: mask = 44; break;
               case 2: mask = 127; break;
               case 3: mask = 3; break;
               case 4: mask = 36; break;
               case 5: mask = 42; break;
               default: mask = 122; break;
            }
            chs[idx] = (char) (chs[idx] ^ (K ^ mask));
            idx++;
         } while (idx < chs.length);
         keys[cntr++] = new String(chs).intern();

         pos += ptr;
         if (pos < sep) {
            ptr = ker.charAt(pos);
            continue;
         }
         if (lastPart) {
            break;
         }
         ker = "";
         sep = ker.length();
         ptr = 12;
         pos = -1;
         lastPart = true;
      }
      itemsKey = keys[0];
      idKey = keys[2];
   }
}

/*
 * Holds the mutable state of one scene entry: public fields for geometry, flags and links, plus
 * private input and output slot lists, a nullable parent camera and a nullable attachment. A
 * static initializer fills a shared string table once when the class loads, and those entries
 * serve as keys and labels for describe, toString and the log messages. describe turns an array of
 * keys into "key  value" lines, and toString feeds it a fixed set of nine keys. The parent and
 * attachment setters log only when ConstantResource.debug is on.
 */
package unnamed;

import annotation.Nullable;
import geometry.Vector3;
import measure.Vector32;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Transform3D;

@Deprecated
public class SceneItem {

    private static final String[] strings;

    public static final String name;

    // Decodes the string table: each piece is XOR-ed with a rotating key.
    static {
        // The table has room for 26 entries, and the class reads every index from 0 to 25.
        String[] DecodedStrings = new String[26];
        int strpos = 0;
        String EncodedStrings = "";
        int strlen = EncodedStrings.length();
        int keystep = 11;
        int keypos = -1;
        boolean secondPart = false;
        while (true) {
            keypos++;
            char[] ca = EncodedStrings.substring(keypos, keypos + keystep).toCharArray();
            int charpos = 0;
            do {
                int rdecode_step;
                switch (charpos % 7) {
                    case 0: {
                        rdecode_step = 34;
                        break;
                    }
                    case 1: {
                        rdecode_step = 34;
                        break;
                    }
                    case 2: {
                        rdecode_step = 13;
                        break;
                    }
                    case 3: {
                        rdecode_step = 98;
                        break;
                    }
                    case 4: {
                        rdecode_step = 116;
                        break;
                    }
                    case 5: {
                        rdecode_step = 103;
                        break;
                    }
                    default:
                        rdecode_step = 14;
                }
                ca[charpos] = (char) (ca[charpos] ^ (21 ^ rdecode_step));
                charpos++;
            } while (charpos < ca.length);
            DecodedStrings[strpos++] = new String(ca).intern();
            // The character after each piece gives the length of the next piece. When the first
            // input runs out, the loop restarts once on the second input with a fresh step of 29,
            // then stops.
            if ((keypos += keystep) < strlen) {
                keystep = EncodedStrings.charAt(keypos);
                continue;
            }
            if (secondPart) {
                break;
            }
            EncodedStrings = "";
            strlen = EncodedStrings.length();
            keystep = 29;
            keypos = -1;
            secondPart = true;
        }
        strings = DecodedStrings;
        // The public name constant is the same entry that describe uses as the key for the parent.
        name = strings[23];
    }

    /**
     * Starts non-null but is a public field, so describe and hasParent both check it for null
     * before use.
     */
    public SceneItemState state = new SceneItemState(null);
    private SlotList inputs = new SlotList();
    private SlotList outputs = new SlotList();
    public int[] indices = null;
    public Object payload = null;
    public boolean dirty = false;
    @Nullable
    private Camera2 parent = null;
    public Object userData = null;
    public SceneGroup root = null;
    public Transform3D transform = new Transform3D();
    public Vector3 position = new Vector3();

    @Nullable
    private Attachment attachment = null;
    public Vector3 origin = null;
    public String label = null;
    public Object extra = null;
    public Vector32 material = null;
    public double offsetX = 0.0D;
    public double offsetY = 0.0D;
    public double scale = 1.0D;
    public boolean enabled = false;
    public boolean active = true;
    public boolean locked = false;
    public Camera2 sibling;
    public CurveResource link = null;

    public SceneItem() {
    }

    public SlotList getInputs() {
        return this.inputs;
    }

    public SlotList getOutputs() {
        return this.outputs;
    }

    @Nullable
    public Camera2 getParent() {
        return this.parent;
    }

    @Nullable
    public Vector3 getAttachmentRoot() {
        // Returns the point of the attachment's source, or null when no attachment is set.
        if (getAttachment() != null)
            return getAttachment().getSource().getPoint();
        return null;
    }

    @Nullable
    public Attachment getAttachment() {
        return this.attachment;
    }

    public SceneItem setAttachment(Attachment attachment) {

        if (ConstantResource.debug)
            if (attachment != null)
                Log.logger.debug(strings[17] + attachment);

        // Stores a new Attachment built from the argument rather than the argument itself, and
        // returns this so calls can be chained.
        this.attachment = (attachment != null) ? new Attachment(attachment) : null;
        return this;
    }


    @Override
    public String toString() {
        String[] strArray = new String[]{strings[13],
                strings[14],
                strings[2],
                strings[12],
                strings[20],
                strings[22],
                strings[16],
                strings[9],
                strings[11]};

        StringBuilder sb = new StringBuilder();
        List<String> list = describe(strArray);
        int str_idx = 0;

        // The index counter, not iterator.hasNext, bounds the loop. Each line gets strings[4] in
        // front, and the lines are appended with nothing else between them.
        for (Iterator<String> iterator = list.iterator(); str_idx < list.size(); str_idx++) {
            String s = iterator.next();
            sb.append(strings[4]);
            sb.append(s);
        }
        return sb.toString();
    }

    // Builds one line per requested key, holding the key and its current value.
    public List<String> describe(String[] Strings) {
        List<String> Output = new ArrayList<String>();
        for (String str : Strings) {
            // A key that matches no case below, or that matches but whose source is null, keeps
            // this placeholder value.
            String value = strings[15];

            // The switch first narrows by hash code and then confirms with equals, so a different
            // string with the same hash falls through with the placeholder.
            switch (str.hashCode()) {
                case -1396445108:
                    if (str.equals(strings[0])) {
                        if (state != null)
                            value = state.toString();
                    }
                    break;

                case -409095117:
                    if (str.equals(strings[7])) {
                        value = Boolean.toString(this.enabled);
                    }
                    break;

                case -257245929:
                    if (str.equals(strings[18])) {
                        if (sibling != null)
                            value = sibling.getName();
                    }
                    break;

                case -156301769:
                    if (str.equals(strings[8])) {
                        if (root != null)
                            value = root.getDescriptor().getLabel();
                    }
                    break;

                case -70628618:
                    if (str.equals(strings[10])) {
                        value = Boolean.toString(locked);
                    }
                    break;

                case -56196978:
                    if (str.equals(strings[23])) {
                        Camera2 currentParent = getParent();
                        if (currentParent != null)
                            value = currentParent.getName();
                    }
                    break;

                case 416838343:
                    if (str.equals(strings[3])) {
                        if (getAttachment() != null)
                            value = getAttachment().toString();
                    }
                    break;

                case 1081292027:
                    if (str.equals(strings[19])) {
                        value = this.position.toString();
                    }
                    break;

                case 1264083402:
                    if (str.equals(strings[5])) {
                        if (link != null)
                            value = link.getName();
                    }
                    break;

                case 1295281531:
                    if (str.equals(strings[21])) {
                        if (inputs != null)
                            value = inputs.toString();
                    }
                    break;

                case 2017081381:
                    if (str.equals(strings[25])) {
                        if (outputs != null)
                            value = outputs.toString();
                    }
                    break;

                default:
                    break;
            }

            // Joining the key, an empty string and the value with single spaces puts two spaces
            // between key and value; for example "k", "", "v" gives "k  v".
            Output.add(String.join(" ", str, "", value));
        }
        return Output;
    }

    /**
     * The result is the state's visibility, and false when state is null; the parent field is not
     * consulted.
     */
    public boolean hasParent() {
        boolean finalValue;
        if (state == null)
            return false;

        if (state.isVisible()) {
            finalValue = true;
        } else {
            finalValue = false;
        }
        return finalValue;
    }

    /**
     * True exactly when a parent camera is set, whatever the state holds.
     */
    public boolean isStateActive() {
        return (this.parent != null);
    }

    /**
     * The parent is stored before logging. The message depends on the new value: null, a
     * SceneGroup (whose descriptor label is logged) or another Camera2 (whose path is logged), all
     * at error level.
     */
    public void setParent(@Nullable Camera2 parent) {
        this.parent = parent;
        if (ConstantResource.debug) {
            if (this.parent != null) {
                if (this.parent instanceof SceneGroup) {
                    SceneGroup sceneGroup = (SceneGroup) this.parent;
                    Log.logger.error(strings[1] + sceneGroup.getDescriptor().getLabel());
                } else {
                    Log.logger.error(strings[6] + this.parent.getPath());
                }
            } else {
                Log.logger.error(strings[24]);
            }
        }
    }

    public boolean isTopView(RenderContext context) {
        try {
            // A null anywhere along state, view, camera or type raises a NullPointerException that
            // is caught and turned into false; the context argument is not read.
            return this.state.view.getCamera().getType().equals(RenderContext.TOP_VIEW);
        } catch (NullPointerException npe) {
            return false;
        }
    }
}

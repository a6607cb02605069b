package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import measure.Angle;
import measure.Matrix;
import geometry.Matrix4;
import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

public class ItemTransformFrame extends JFrame {
   private JPanel contentPanel, groupPanel, infoPanel, sliderPanel, timePanel;

   ItemStore view;
   Item4 track;
   Vector3 offset = new Vector3();
   double xValue = 0, yValue = 0, zValue = 0;
   Vector3 center = ViewMath.getCenter();
   double angle = 0, scaleValue = 0, spreadValue = 0, weightValue = 0;
   private JSlider firstSlider, secondSlider, thirdSlider, fourthSlider, fifthSlider, sixthSlider, timeSlider;

   public ItemTransformFrame(MainWindow3 editor, Item4 i) {
      if (i == null) return;

      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

      setBounds(100, 100, 700, 300);
      setPreferredSize(new Dimension(700, 700));
      contentPanel = new JPanel();
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      setContentPane(contentPanel);
      contentPanel.setLayout(new MigLayout("", labels[19], labels[3]));
      setAlwaysOnTop(true);

      view = editor.getController();
      track = i;

      final Editable editable = track.getEditable();
      if (editable == null) return;
      if (track == null) return;

      groupPanel = new JPanel();
      groupPanel.setLayout(new MigLayout("", labels[31], labels[8]));
      this.contentPanel.add(groupPanel, labels[21]);

      infoPanel = new JPanel();
      infoPanel.setLayout(new MigLayout("", labels[31], labels[2]));
      infoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[20], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      groupPanel.add(infoPanel, labels[18]);

      JLabel nameLabel = new JLabel(labels[12]);
      infoPanel.add(nameLabel, labels[24]);

      JLabel itemName = new JLabel(editable.getName());
      infoPanel.add(itemName, labels[1]);

      final JButton resetButton = new JButton(labels[23]);
      resetButton.addActionListener(actionEvent -> {
         final Matrix matrix = new Matrix();
         matrix.setIdentity();
         editable.setTransform(matrix, editable.getProperties(), true, true, true);
         MainWindow3.saveItem(editable);
      });
      infoPanel.add(resetButton, labels[30]);

      final JButton defaultButton = new JButton(labels[17]);
      defaultButton.addActionListener(e -> reset());
      infoPanel.add(defaultButton, labels[0]);

      sliderPanel = new JPanel();
      sliderPanel.setLayout(new MigLayout("", labels[31], labels[2]));
      sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[4], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      groupPanel.add(sliderPanel, labels[27]);

      final SliderSpec xAxisSpec = track.getSliderSpecs().xAxis;
      final SliderSpec yAxisSpec = track.getSliderSpecs().yAxis;
      final SliderSpec zAxisSpec = track.getSliderSpecs().zAxis;
      final SliderSpec scaleSpec = track.getSliderSpecs().scale;
      final SliderSpec spreadSpec = track.getSliderSpecs().spread;
      final SliderSpec weightSpec = track.getSliderSpecs().weight;

      Counter counter = new Counter(0);

      firstSlider = addSlider(xAxisSpec, counter);
      secondSlider = addSlider(yAxisSpec, counter);
      thirdSlider = addSlider(zAxisSpec, counter);
      fourthSlider = addSlider(scaleSpec, counter);
      fifthSlider = addSlider(spreadSpec, counter);
      sixthSlider = addSlider(weightSpec, counter);

      timePanel = new JPanel();
      timePanel.setLayout(new MigLayout("", labels[31], labels[2]));
      timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[15], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      groupPanel.add(timePanel, labels[29]);

      if (track.getTimeline() != null) {
         PropertyMap map = track.getStoredProperties();
         track.applyProperties(map);
         timeSlider = createTimeSlider();
      }

      track.update();

      if (track.getTimeline() != null) {
         track.updateTimeline();
      }

      reset();
   }

   @Deprecated
   private void reset() {
      offset.set(0.0F, 0.0F, 0.0F);
      angle = 0;

      if (firstSlider != null) firstSlider.setValue((firstSlider.getMaximum() + firstSlider.getMinimum()) / 2);
      if (secondSlider != null) secondSlider.setValue((secondSlider.getMaximum() + secondSlider.getMinimum()) / 2);
      if (thirdSlider != null) thirdSlider.setValue((thirdSlider.getMaximum() + thirdSlider.getMinimum()) / 2);
      if (fourthSlider != null) fourthSlider.setValue((fourthSlider.getMaximum() + fourthSlider.getMinimum()) / 2);
      if (fifthSlider != null) fifthSlider.setValue((fifthSlider.getMaximum() + fifthSlider.getMinimum()) / 2);
      if (sixthSlider != null) sixthSlider.setValue((sixthSlider.getMaximum() + sixthSlider.getMinimum()) / 2);

      if (timeSlider != null) timeSlider.setValue(0);

      updateView(true, true);
   }

   private JSlider createTimeSlider() {
      JSlider slider = null;

      JLabel slideLabel = new JLabel(labels[9]);
      timePanel.add(slideLabel, labels[18]);

      long initialTimeStampOriginal = track.getStartTime().getTimeInMillis();
      long finalTimeStampOriginal = track.getEndTime().getTimeInMillis();
      long timeDifferenceSeconds = (finalTimeStampOriginal - initialTimeStampOriginal) / 1000L;

      slider = new JSlider(JSlider.HORIZONTAL, 0, (int) timeDifferenceSeconds, 0);
      slider.addChangeListener(new SeekSliderListener(this, initialTimeStampOriginal));

      slider.setMajorTickSpacing((int) timeDifferenceSeconds / 10);
      slider.setPaintTicks(true);
      slider.setPaintLabels(true);

      timePanel.add(slider, labels[28]);
      return slider;
   }

   @Deprecated
   private JSlider addSlider(final SliderSpec spec, Counter counter) {
      JSlider slider = null;

      String branches = RecordFrame.getKey();
      if (spec.enabled && spec.visible) {
         JLabel slideLabel = new JLabel(spec.name);
         sliderPanel.add(slideLabel, labels[6] + counter.get() + labels[13]);

         int midpoint = (int) (spec.min + spec.max) / 2;

         slider = new JSlider(JSlider.HORIZONTAL, (int) spec.min, (int) spec.max, midpoint);

         match: {
            if (spec.name.equals(labels[16])) {
               xValue = midpoint;
               if (branches != null) {
                  break match;
               }
            }
            if (spec.name.equals(labels[10])) {
               yValue = midpoint;
               if (branches != null) {
                  break match;
               }
            }
            if (spec.name.equals(labels[7])) {
               zValue = midpoint;
               if (branches != null) {
                  break match;
               }
            }
            if (spec.name.equals(labels[14])) {
               scaleValue = midpoint;
               if (branches != null) {
                  break match;
               }
            }
            if (spec.name.equals(labels[5])) {
               spreadValue = midpoint;
               if (branches != null) {
                  break match;
               }
            }
            if (spec.name.equals(labels[32])) {
               weightValue = midpoint;
            }
         }

         slider.addChangeListener(new SliderListener(this, midpoint, spec));

         slider.setMajorTickSpacing((int) spec.step);
         slider.setPaintTicks(true);
         slider.setPaintLabels(true);

         sliderPanel.add(slider, labels[11] + counter.get() + labels[22]);

         counter.set(counter.get() + 1);
      }

      return slider;
   }

   @Deprecated
   private void updateView(boolean reset, boolean useStoredProperties) {
      final ConfigSnapshot configSnapshot = Application.getInstance().getConfigSnapshot();
      Vector3 p = configSnapshot.toWorld(offset, true);
      Vector3 s = configSnapshot.toWorld(new Vector3(1.0, 1.0, 1.0), true);
      s.x = Math.abs(s.x);
      s.y = Math.abs(s.y);
      s.z = Math.abs(s.z);

      final Matrix4 matrix4 = new Matrix4();
      matrix4.setIdentity();
      final Matrix mat = MatUtil.buildTransform(p.x, p.y, p.z, angle, center.x, center.y, center.z, matrix4.m03, matrix4.m13, matrix4.m23, s.x, s.y, s.z);

      Editable item = track.getEditable();
      if (item == null) return;

      final PropertyMap m;
      if (useStoredProperties) m = track.getStoredProperties();
      else m = item.getProperties();

      item.setTransform(mat, m, true, reset, true);
      Matrix mat2 = new Matrix(Item4.getTransform(m, item));

      applyToNodes(track, mat, mat2, reset);
   }

   @Deprecated
   private void applyToNodes(Item4 t, Matrix mat, Matrix matSharedItem, boolean reset) {
      String branches = RecordFrame.getKey();
      ArrayList g = t.getChildren();
      if (g != null && g.size() > 0) {
         Mesh sharedMesh = t.getEditable().getMesh();
         Matrix mat2 = new Matrix();
         for (Object node : g) {
            Item4 track = (Item4) node;
            Keyframe kf = track.getKeyframes().get(0);
            boolean warnIfKeysPresent = kf.hasKeys();

            Editable oldNode = track.getEditable();
            if (warnIfKeysPresent) {
               Angle a2 = oldNode.getMesh().getPosition();

               double threshold = 0.1;
               if (sharedMesh.distanceTo(a2.x, a2.y, a2.z) > threshold && branches != null) {
                  continue;
               }
               if (kf.hasKeys() && JOptionPane.showConfirmDialog(this, labels[26], labels[25], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                  kf.setHasKeys(false);
               }
            }

            mat2.setIdentity();
            PropertyMap m = oldNode.getProperties();

            Matrix mat3 = new Matrix(Item4.getTransform(m, oldNode));
            mat2.mul(matSharedItem);
            mat2.mul(mat);
            Matrix invmat1 = new Matrix(matSharedItem);
            invmat1.invert();
            if (invmat1 != null) {
               mat2.mul(invmat1);
            }

            applyToNodes(track, mat2, matSharedItem, reset);

            mat2.mul(mat3);
            oldNode.applyTransform(mat2, m, reset, true);
         }
      }
   }

   private static final String[] labels;

   // Decodes the packed label strings chunk by chunk, masking each character with the section key.
   static {
      String[] values = new String[33];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0014';
      int position = -1;
      int key = 46;
      boolean lastSection = false;
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 1;
                  break;
               case 1:
                  mask = 4;
                  break;
               case 2:
                  mask = 6;
                  break;
               case 3:
                  mask = 85;
                  break;
               case 4:
                  mask = 109;
                  break;
               case 5:
                  mask = 65;
                  break;
               default:
                  mask = 10;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         values[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         if (lastSection) {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '\u0006';
         position = -1;
         key = 109;
         lastSection = true;
      }
      labels = values;
   }
}

package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import geometry.Matrix4;
import geometry.Quaternion;
import geometry.Vector3;

public class PoseXmlUpdater {

  private Path path;

  public PoseXmlUpdater (Path path) {
    this.path = path;
  }

  public boolean update (Matrix4 matrix) {
    Quaternion quaternion = new Quaternion();
    matrix.get(quaternion);
    Vector3 translation = new Vector3();
    matrix.get(translation);
    return save(quaternion, translation);
  }

  public boolean save (Quaternion quaternion, Vector3 translation) {
    try {
      File       file           = path.toFile();
      FileHeader incomingHeader = PackedFileIO.readHeader(file);
      Document   xmlDocument    = PackedFileIO.parse(PackedFileIO.openStream(file, incomingHeader));

      if (xmlDocument == null)
        return false;

      Element xmlDocumentElement = xmlDocument.getDocumentElement();
      xmlDocumentElement.normalize();

      List<Node> poseElements = DomUtil.toList(xmlDocumentElement.getElementsByTagName(strings[18]));

      if (CollectionUtils.isEmpty(poseElements)) {
        poseElements = new ArrayList<>(1);
        Element section = (Element) xmlDocumentElement.getElementsByTagName(strings[21]).item(0);
        if (section == null)
          throw new IOException(strings[13]);
        Element poseParent = (Element) section.getElementsByTagName(strings[1]).item(0);
        if (poseParent == null)
          throw new IOException(strings[24]);
        poseElements.add(DomUtil.createElement(poseParent, strings[10], ""));
      }

      Quat4f quat4f = new Quat4f();
      quat4f.set(quaternion);

      for (Node poseNode : poseElements) {
        Element pose = (Element) poseNode;

        pose.setAttribute(strings[19], strings[6]);

        Node rotationNode = pose.getElementsByTagName(strings[14]).item(0);
        if (!(rotationNode instanceof Element))
          rotationNode = DomUtil.createElement(pose, strings[17], "");
        Element rotation = (Element) rotationNode;
        rotation.setTextContent("");
        rotation.setAttribute(strings[25], strings[7]);
        DomUtil.createElement(rotation, "", String.valueOf(quat4f.x)).setAttribute(strings[25], strings[8]);
        DomUtil.createElement(rotation, "", String.valueOf(quat4f.y)).setAttribute(strings[25], strings[22]);
        DomUtil.createElement(rotation, "", String.valueOf(quat4f.z)).setAttribute(strings[25], strings[22]);
        DomUtil.createElement(rotation, "", String.valueOf(quat4f.w)).setAttribute(strings[25], strings[22]);

        Node positionNode = pose.getElementsByTagName(strings[23]).item(0);
        if (!(positionNode instanceof Element))
          positionNode = DomUtil.createElement(pose, strings[15], "");
        Element position = (Element) positionNode;
        position.setAttribute(strings[25], strings[7]);
        position.setTextContent("");
        DomUtil.createElement(position, "", String.valueOf(translation.x)).setAttribute(strings[25], strings[22]);
        DomUtil.createElement(position, "", String.valueOf(translation.y)).setAttribute(strings[25], strings[22]);
        DomUtil.createElement(position, "", String.valueOf(translation.z)).setAttribute(strings[25], strings[22]);
      }

      xmlDocumentElement.normalize();
      try (SegmentOutputStream segmentOutputStream =
                 new SegmentOutputStream(file, incomingHeader.dataOffset, incomingHeader.dataLength)) {
        try (CountingOutputStream countingOutputStream = new CountingOutputStream(segmentOutputStream)) {
          Transformer transformer = TransformerFactory.newInstance().newTransformer();
          transformer.setOutputProperty(strings[2], strings[11]);
          transformer.setOutputProperty(strings[20], strings[4]);
          transformer.setOutputProperty(strings[9], strings[12]);
          transformer.setOutputProperty(strings[26], strings[0]);
          transformer.setOutputProperty(strings[5], "");
          transformer.transform(new DOMSource(xmlDocumentElement), new StreamResult(countingOutputStream));
          incomingHeader.dataSize = countingOutputStream.getByteCount();
        }
      }
      incomingHeader.fileSize = file.length();
      PackedFileIO.writeHeader(file, incomingHeader);
      return true;
    }
    catch (TransformerException e) {
      Logging.logger.error(strings[3]);
      Logging.logger.error(Logging.stackTrace(e));
    }
    catch (IOException e) {
      Logging.logger.error(strings[16]);
      Logging.logger.error(Logging.stackTrace(e));
    }
    return false;
  }

  private static final String[] strings;
  // Decodes the string table: each chunk holds length-prefixed segments XOR-ed with a per-chunk key
  static {
    String[] decoded = new String[27];
    int count = 0;
    String[] chunks = { "", "" };
    char[] firstLengths = { '\u0003', '\u0004' };
    int[] keys = { 1, 87 };
    int[] mix = { 69, 32, 65, 102, 5, 38, 28 };
    for (int chunk = 0; chunk < chunks.length; chunk++) {
      String data = chunks[chunk];
      int len = data.length();
      char segmentLength = firstLengths[chunk];
      int pos = -1;
      while (true) {
        pos++;
        char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
        int index = 0;
        do {
          chars[index] = (char) (chars[index] ^ (keys[chunk] ^ mix[index % 7]));
          index++;
        } while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += segmentLength;
        if (pos >= len)
          break;
        segmentLength = data.charAt(pos);
      }
    }
    strings = decoded;
  }
}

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
import org.w3c.dom.NodeList;

public class XmlTransformWriter
{
    private Path path;

    public XmlTransformWriter(Path path)
    {
        this.path = path;
    }

    public boolean updateFromSource(Globals.Matrix sourceMatrix)
    {
        Globals.RotationData rot = new Globals.RotationData();
        sourceMatrix.get(rot);
        Globals.Vector3 origin = new Globals.Vector3();
        sourceMatrix.get(origin);
        return applyTransform(rot, origin);
    }

    public boolean applyTransform(Globals.RotationData rot, Globals.Vector3 origin)
    {

        try
        {
            File objFile = path.toFile();
            FileState state = FileStateIO.readState(objFile);
            Document doc = FileStateIO.parseDocument(FileStateIO.openInput(objFile, state));
            if (doc == null)
            {
                return false;
            }

            Element root = doc.getDocumentElement();
            root.normalize();

            NodeList nodeList = root.getElementsByTagName(strings[25]);
            List<Node> transforms = DomHelper.toList(nodeList);

            if (CollectionUtil.isEmpty(transforms))
            {
                transforms = new ArrayList<>(1);

                NodeList allTransforms = root.getElementsByTagName(strings[23]);
                Element matrixNode = (Element) allTransforms.item(0);
                if (matrixNode == null)
                {
                    throw new IOException(strings[3]);
                }

                NodeList allRows = matrixNode.getElementsByTagName(strings[14]);
                Element row = (Element) allRows.item(0);
                if (row == null)
                {
                    throw new IOException(strings[24]);
                }
                transforms.add(DomHelper.appendElement(row, strings[20], ""));
            }

            Quat4f rot4f = new Quat4f();
            rot4f.set(rot);

            for (Node transformNode : transforms)
            {
                Element trans = (Element) transformNode;
                trans.setAttribute(strings[15], strings[2]);
                NodeList rots = trans.getElementsByTagName(strings[19]);
                Element rotNode;
                if (rots.item(0) instanceof Element)
                {
                    rotNode = (Element) rots.item(0);
                }
                else
                {
                    rotNode = DomHelper.appendElement(trans, strings[9], "");
                }
                rotNode.setTextContent("");
                rotNode.setAttribute(strings[26], strings[21]);

                Element rotElem = DomHelper.appendElement(rotNode, "", String.valueOf(rot4f.x));
                rotElem.setAttribute(strings[26], strings[10]);
                rotElem = DomHelper.appendElement(rotNode, "", String.valueOf(rot4f.y));
                rotElem.setAttribute(strings[26], strings[16]);
                rotElem = DomHelper.appendElement(rotNode, "", String.valueOf(rot4f.z));
                rotElem.setAttribute(strings[26], strings[16]);
                rotElem = DomHelper.appendElement(rotNode, "", String.valueOf(rot4f.w));
                rotElem.setAttribute(strings[26], strings[16]);

                NodeList traNodeList = trans.getElementsByTagName(strings[17]);
                Element tranNode;
                if (traNodeList.item(0) instanceof Element)
                {
                    tranNode = (Element) traNodeList.item(0);
                }
                else
                {
                    tranNode = DomHelper.appendElement(trans, strings[18], "");
                }
                tranNode.setAttribute(strings[26], strings[21]);
                tranNode.setTextContent("");

                Element tranElem = DomHelper.appendElement(tranNode, "", String.valueOf(origin.x));
                tranElem.setAttribute(strings[26], strings[16]);
                tranElem = DomHelper.appendElement(tranNode, "", String.valueOf(origin.y));
                tranElem.setAttribute(strings[26], strings[16]);
                tranElem = DomHelper.appendElement(tranNode, "", String.valueOf(origin.z));
                tranElem.setAttribute(strings[26], strings[16]);
            }

            root.normalize();

            try (BackupOutputStream fos = new BackupOutputStream(objFile, state.format, state.options);
                 CountingOutputStream os = new CountingOutputStream(fos))
            {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(strings[7], strings[11]);
                transformer.setOutputProperty(strings[8], strings[1]);
                transformer.setOutputProperty(strings[22], strings[4]);
                transformer.setOutputProperty(strings[6], strings[5]);
                transformer.setOutputProperty(strings[0], "");
                transformer.transform(new DOMSource(root), new StreamResult(os));
                long oldSize = state.contentSize;
                state.contentSize = os.getByteCount();
            }

            state.fileSize = objFile.length();
            FileStateIO.writeState(objFile, state);

            return true;
        }
        catch (TransformerException e)
        {
            Log.logger.error(strings[13]);
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
        catch (IOException e)
        {
            Log.logger.error(strings[12]);
            Log.logger.error(Log.stackTrace(e));
            return false;
        }

    }

    private static final String[] strings;

    // Decodes the XOR-encoded string table from its two blocks of entries
    static
    {
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char entryLength = ')';
        int offset = -1;
        int key = 30;
        boolean secondBlock = false;

        while (true)
        {
            offset++;
            char[] chars = data.substring(offset, offset + entryLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            }
            while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((offset += entryLength) < dataLength)
            {
                entryLength = data.charAt(offset);
                continue;
            }
            if (secondBlock)
            {
                break;
            }
            data = "";
            dataLength = "".length();
            entryLength = '\u0004';
            offset = -1;
            key = 34;
            secondBlock = true;
        }
        strings = decoded;
    }

}

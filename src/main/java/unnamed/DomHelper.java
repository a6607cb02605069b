package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers for XML documents (DOM).
 */
final class DomHelper {

	private DomHelper() {
	}

	/**
	 * @return the first element at or under {@code root}, in document order, whose "id" attribute is
	 *         {@code id}; null when there is none
	 */
	static Element findElement(Element root, String id) {
		if (root == null || id == null)
			return null;
		if (id.equals(root.getAttribute("id")))
			return root;
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element found = findElement((Element) children.item(i), id);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** @return the nodes of {@code list}, in order, in a list that can be changed */
	static List<Node> toList(NodeList list) {
		List<Node> nodes = new ArrayList<>();
		for (int i = 0; list != null && i < list.getLength(); i++)
			nodes.add(list.item(i));
		return nodes;
	}

	/**
	 * Adds a new element named {@code name}, holding the text {@code text}, as the last child of
	 * {@code parent}.
	 * @return the new element
	 */
	static Element appendElement(Node parent, String name, String text) {
		Element element = parent.getOwnerDocument().createElement(name);
		if (text != null && !text.isEmpty())
			element.setTextContent(text);
		parent.appendChild(element);
		return element;
	}
}

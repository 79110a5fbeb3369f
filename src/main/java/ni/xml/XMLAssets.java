/*
 * Parses an XML document from an Android asset into a DOM tree and keeps its root element, then
 * answers lookups of direct children by exact node name and of attributes by name. Each lookup
 * converts text to a string, int, float, long or boolean. The one-argument child lookup starts
 * from m_root; the other helpers take any parent node and search only one level below it.
 */
package ni.xml;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XMLAssets {
    /**
     * Set by either constructor and used as the parent by the one-argument getChildNodeAt
     * overload.
     */
    public Element m_root;

    /**
     * Any read, parser-setup or parse failure is thrown on as a RuntimeException with its cause.
     * The asset stream is closed either way.
     */
    public XMLAssets(AssetManager am, String filename) {
        m_root = null;
        InputStream ins = null;
        try {
            ins = am.open(filename);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(ins);
            m_root = doc.getDocumentElement();
        } catch (IOException | ParserConfigurationException | SAXException e) {
            throw new RuntimeException(e);
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public XMLAssets(Element root) {
        m_root = root;
    }

    public Node getChildNodeAt(String name, int index) {
        return getChildNodeAt(m_root, name, index);
    }

    /**
     * Only matching siblings are counted. With children a, b, a and name "a", index 1 returns the
     * third child. Returns null when there are fewer than index+1 matches, and also for a negative
     * index, because i starts at zero and only grows.
     */
    public Node getChildNodeAt(Node parent, String name, int index) {
        int i = 0;
        Node child = parent.getFirstChild();
        do {
            if (child == null) {
                break;
            }
            if (child.getNodeName().equals(name)) {
                if (i == index) {
                    return child;
                }
                ++i;
            }
            child = child.getNextSibling();
        } while (true);
        return null;
    }

    /**
     * Matches stay in document order, and the list is empty rather than null when nothing matches.
     */
    public ArrayList<Node> getChildNodes(Node parent, String name) {
        ArrayList<Node> list = new ArrayList<Node>();
        Node child = parent.getFirstChild();
        do {
            if (child == null) {
                break;
            }
            if (child.getNodeName().equals(name)) {
                list.add(child);
            }
            child = child.getNextSibling();
        } while (true);
        return list;
    }

    /**
     * Returns the first match, or null if there is none.
     */
    public Node getChildNode(Node parent, String name) {
        return getChildNodeAt(parent, name, 0);
    }

    public int getChildNodeIntContent(Node parent, String name) {
        Node child = getChildNode(parent, name);
        // The element's first child must be a text node holding only digits, since
        // Integer.parseInt throws NumberFormatException on surrounding whitespace.
        return Integer.parseInt(child.getFirstChild().getNodeValue());
    }

    public float getChildNodeFloatContent(Node parent, String name) {
        Node child = getChildNode(parent, name);
        return Float.parseFloat(child.getFirstChild().getNodeValue());
    }

    public String getChildNodeStringContent(Node parent, String name) {
        Node child = getChildNode(parent, name);
        // Trimming turns "  abc\n" into "abc".
        return child.getFirstChild().getNodeValue().trim();
    }

    public String getAttributValue(Node parent, String name) {
        // When the attribute is missing, getNamedItem returns null, so the next line throws
        // NullPointerException.
        Node atr = parent.getAttributes().getNamedItem(name);
        return atr.getNodeValue();
    }

    public int getAttributIntValue(Node parent, String name) {
        return Integer.parseInt(getAttributValue(parent, name));
    }

    public float getAttributFloatValue(Node parent, String name) {
        return Float.parseFloat(getAttributValue(parent, name));
    }

    public long getAttributLongValue(Node parent, String name) {
        return Long.parseLong(getAttributValue(parent, name));
    }

    public boolean getAttributBooleanValue(Node parent, String name) {
        // Yields true only for "true" in any letter case; every other value gives false without
        // throwing.
        return Boolean.parseBoolean(getAttributValue(parent, name));
    }
}

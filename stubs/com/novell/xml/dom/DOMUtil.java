package com.novell.xml.dom;

import org.w3c.dom.Node;

/**
 * Stand-in for the XML library's DOM helpers: only what BAndRXMLUtil calls.
 */
public class DOMUtil
{
    /**
     * Removes the text children below node that hold only white space.
     */
    public static void stripWhitespace(Node node)
    {
        Node child = node.getFirstChild();
        while (null != child)
        {
            Node next = child.getNextSibling();
            if (Node.TEXT_NODE == child.getNodeType() && child.getNodeValue().isBlank())
                node.removeChild(child);
            else
                stripWhitespace(child);
            child = next;
        }
    }
}

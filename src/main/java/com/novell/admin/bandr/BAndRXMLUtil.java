/*
 * Static XML helpers for the backup-and-restore code: Base64 conversion of byte buffers, a deep
 * copy of DOM nodes into another document, name-based lookup of attributes, children and siblings,
 * parsing a byte buffer into a Document, and writing a Document back to bytes. Most lookups
 * compare names ignoring case, but getRootElement compares exactly. Lookup results flow between
 * the helpers: getFirstChildOfType with create builds on the plain lookup, and setRemoveAttribute
 * falls back on removeAttribute. The class keeps no state. Several methods turn failures into null
 * returns rather than throwing.
 */
package com.novell.admin.bandr;

import com.novell.xml.dom.DOMUtil;
import com.novell.xml.dom.DOMWriter;
import com.novell.xml.parser.XMLParser;
import com.novell.xml.parser.XMLParserFactory;
import com.novell.xml.util.Base64Codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class BAndRXMLUtil
{
    // ======================================================================
    // Begin Data Members
    // ======================================================================

    public static final String          XML_ENCODING             = "UTF-8";
    public static final int             XML_STREAM_BLOCK_SIZE    = 32768;
    /**
     * The declaration names the same encoding as XML_ENCODING and ends with a carriage return
     * rather than a line feed.
     */
    public static final String          XML_HEADER               = "<?xml version=\"1.0\" encoding=\"" + XML_ENCODING + "\" ?>\r";
    public static final String          XML_ANSWER               = "Answer";
    public static final String          XML_BACKUP_MESSAGE       = "DSBACKUP:Message";
    public static final String          XML_BINARY               = "Binary";
    public static final String          XML_DT                   = "dt";
    public static final String          XML_EVENT_END            = "EventEnd";
    public static final String          XML_INPUT                = "Input";
    public static final String          XML_ITEM                 = "Item";
    public static final String          XML_LIST                 = "List";
    public static final String          XML_MAX_INPUT            = "maxInput";
    public static final String          XML_NO                   = "No";
    public static final String          XML_PARAMS               = "params";
    public static final String          XML_QUESTION             = "Question";
    public static final String          XML_QUESTION_MESSAGE     = "QuestionMessage";
    public static final String          XML_TRUE                 = "true";
    public static final String          XML_TYPE                 = "type";
    public static final String          XML_YES                  = "Yes";
    public static final String          XML_YES_NO               = "YesNo";

    // ======================================================================
    // Begin Method(s)
    // ======================================================================

    public static byte[] base64Decode(String strIn)
    {
        // Stays null when BAndRUtil.hasString rejects the input, so callers get null both for
        // absent input and for undecodable input.
        byte[] bytBuffer = null;

        if(BAndRUtil.hasString(strIn))
            try
            {
                bytBuffer = Base64Codec.decode(strIn);
            }
            catch(IOException ioe)
            {
                // A decode failure is reported only as null; the IOException is dropped.
                bytBuffer = null;
            }

        return bytBuffer;
    }

    public static String base64Encode(byte[] bytBuffer)
    {
        // Null when BAndRUtil.hasBytes rejects the buffer; otherwise the encoded bytes become a
        // String using the platform charset, which is fine for the ASCII-only Base64 alphabet.
        String strReturn = null;

        if(BAndRUtil.hasBytes(bytBuffer))
            strReturn = new String(Base64Codec.encode(bytBuffer));

        return strReturn;
    }

    // Copies sourceNode (recursively) into targetDocument.
    public static Node copyNode(Document targetDocument, Node sourceNode)
    {
        // Remains null for document, document type, entity and notation nodes, and when a
        // DOMException is raised.
        Node target = null;

        try
        {
            switch(sourceNode.getNodeType())
            {
                case Node.ELEMENT_NODE:
                {
                    Element sourceElement = (Element)sourceNode;
                    // Created by node name through the non-namespace factory, so a prefixed name
                    // such as "a:b" is kept as text but no namespace URI is carried over.
                    Element targetElement = targetDocument.createElement(sourceElement.getNodeName());

                    NamedNodeMap namedNodeMap = sourceElement.getAttributes();
                    for(int i = 0; i < namedNodeMap.getLength(); i++)
                    {
                        Attr sourceAttr = (Attr)namedNodeMap.item(i);
                        // Attributes are copied as plain name and value strings, not as attribute
                        // nodes.
                        targetElement.setAttribute(sourceAttr.getName(), sourceAttr.getValue());
                    }

                    NodeList children = sourceElement.getChildNodes();
                    for(int i = 0; i < children.getLength(); i++)
                        targetElement.appendChild(copyNode(targetDocument, children.item(i)));

                    target = targetElement;
                }
                break;

                case Node.ATTRIBUTE_NODE:
                {
                    Attr sourceAttr = (Attr)sourceNode;
                    Attr targetAttr = targetDocument.createAttribute(sourceAttr.getName());
                    targetAttr.setValue(sourceAttr.getValue());
                    target = targetAttr;
                }
                break;

                case Node.TEXT_NODE:
                {
                    Text sourceText = (Text)sourceNode;
                    Text targetText = targetDocument.createTextNode(sourceText.getData());
                    target = targetText;
                }
                break;

                case Node.CDATA_SECTION_NODE:
                {
                    CDATASection sourceCDATASection = (CDATASection)sourceNode;
                    CDATASection targetCDATASection = targetDocument.createCDATASection(sourceCDATASection.getData());
                    target = targetCDATASection;
                }
                break;

                case Node.ENTITY_REFERENCE_NODE:
                {
                    // Only the name is copied; the target document supplies whatever the reference
                    // expands to.
                    EntityReference targetEntityReference = targetDocument.createEntityReference(sourceNode.getNodeName());
                    target = targetEntityReference;
                }
                break;

                case Node.PROCESSING_INSTRUCTION_NODE:
                {
                    ProcessingInstruction targetProcessingInstruction = targetDocument.createProcessingInstruction(sourceNode.getNodeName(), sourceNode.getNodeValue());
                    target = targetProcessingInstruction;
                }
                break;

                case Node.COMMENT_NODE:
                {
                    Comment targetComment = targetDocument.createComment(sourceNode.getNodeValue());
                    target = targetComment;
                }
                break;

                case Node.DOCUMENT_FRAGMENT_NODE:
                {
                    // A fragment is rebuilt the same way as an element's children, by copying each
                    // child recursively.
                    DocumentFragment targetDocumentFragment = targetDocument.createDocumentFragment();
                    NodeList children = sourceNode.getChildNodes();
                    for(int i = 0; i < children.getLength(); i++)
                        targetDocumentFragment.appendChild(copyNode(targetDocument, children.item(i)));

                    target = targetDocumentFragment;
                }
                break;

                case Node.DOCUMENT_NODE:
                case Node.DOCUMENT_TYPE_NODE:
                case Node.ENTITY_NODE:
                case Node.NOTATION_NODE:
                default:
                break;
            }
        }
        catch(org.w3c.dom.DOMException domException)
        {
            // For example, a name the target document rejects ends the copy with null instead of
            // an exception.
            target = null;
        }

        return target;
    }

    public static String getAttributeValue(Node node, String nodeAttrName)
    {
        String answer = null;

        // A null node or a name that BAndRUtil.hasString rejects yields null without reading
        // attributes.
        if( (null != node) && (BAndRUtil.hasString(nodeAttrName)) )
        {
            NamedNodeMap attributes = node.getAttributes();
            // getAttributes is null for non-element nodes such as text, which is treated as having
            // no attributes.
            int item, itemCount = (null == attributes) ? 0 : attributes.getLength();
            for(item=0; item<itemCount; item++)
            {
                Node attribute = attributes.item(item);
                String attributeName = attribute.getNodeName();
                // Matching ignores case and the first match in map order wins, so "TYPE" finds an
                // attribute stored as "type".
                if(attributeName.equalsIgnoreCase(nodeAttrName))
                    return attribute.getNodeValue();
            }
        }

        return answer;
    }

    public static String getAttributeValue_NonNull(Node node, String attributeName)
    {
        String answer = getAttributeValue(node, attributeName);
        // Turns a missing attribute into an empty string, so callers cannot tell a missing
        // attribute from an empty one.
        if(null == answer)
            answer = "";

        return answer;
    }

    public static Node getChildNodeWithAttr(Node node, String childName, String attributeName, String attributeValue)
    {
        // Only direct children are searched, and node must not be null.
        NodeList nodeList = node.getChildNodes();
        int item, itemCount = nodeList.getLength();
        for(item=0; item<itemCount; item++)
        {
            Node childNode = nodeList.item(item);
            String childNodeName = childNode.getNodeName();
            if(childNodeName.equalsIgnoreCase(childName))
            {
                String nodeAttributeValue = getAttributeValue(childNode, attributeName);
                // Both the child name and the attribute value are compared ignoring case, so
                // childName "item", attributeName "type" and attributeValue "YES" match <Item
                // type="yes">.
                if( (null != nodeAttributeValue) && (nodeAttributeValue.equalsIgnoreCase(attributeValue)) )
                    return childNode;
            }
        }

        return null;
    }

    public static Node getFirstChildOfType(Node node, String[] typeList)
    {
        int typeIndex, typeCount = (null == typeList) ? 0 : typeList.length;
        // A null or empty list returns null before the children are read.
        if(0 == typeCount)
            return null;

        NodeList nodeList = node.getChildNodes();
        int item, itemCount = nodeList.getLength();
        for(item=0; item<itemCount; item++)
        {
            Node child = nodeList.item(item);
            String childNodeName = child.getNodeName();
            // Child order takes precedence over list order: for children B then A and list
            // {"A","B"}, B is returned because it is met first.
            for(typeIndex=0; typeIndex<typeCount; typeIndex++)
                if(childNodeName.equalsIgnoreCase(typeList[typeIndex]))
                    return child;
        }

        return null;
    }

    public static Node getFirstChildOfType(Node node, String nodeType)
    {
        // Wraps the single name in a one-element list for the array overload.
        String[] typeList = new String[1];
        typeList[0] = nodeType;
        return getFirstChildOfType(node, typeList);
    }

    // Auto-creates if create and not found
    public static Node getFirstChildOfType(Node node, String[] typeList, boolean create)
    {
        Node firstChild = getFirstChildOfType(node, typeList);
        if( (null == firstChild) && (create) )
        {
            // With no name there is nothing to create, so create is ignored.
            if( (null == typeList) || (0 == typeList.length) )
                return null;

            // The new element is made in node's owner document, which is null when node is itself
            // a Document, so node should be an element.
            Document document = node.getOwnerDocument();
            firstChild = document.createElement(typeList[0]);
            // The first name in the list is the one created, and it is appended as the last child.
            node.appendChild(firstChild);
        }

        return firstChild;
    }

    // Auto-creates if create and not found
    public static Node getFirstChildOfType(Node node, String nodeType, boolean create)
    {
        String[] typeList = new String[1];
        typeList[0] = nodeType;
        return getFirstChildOfType(node, typeList, create);
    }

    public static Node getNextNamedSibling(Node node, String siblingName)
    {
        Node sibling = node;
        if(null == sibling)
            return null;

        // The starting node itself is never tested; the walk moves forward and returns null at the
        // end of the sibling list.
        while(true)
        {
            sibling = sibling.getNextSibling();
            if(null == sibling)
                return null;

            String siblingNodeName = sibling.getNodeName();
            if(siblingNodeName.equalsIgnoreCase(siblingName))
                return sibling;
        }
    }

    /**
     * Returns the zero-based position of baseNode among parentNode's children with the same name
     * ignoring case: for children a, b, A, b with baseNode the third, the result is 1. Returns -1
     * if baseNode is not among those children.
     */
    public static int getNodeIndexByName(Node parentNode, Node baseNode)
    {
        if( (null == baseNode) || (null == parentNode) )
            return -1;

        // Count the number of similarly named nodes in the parent

        String baseNodeName = baseNode.getNodeName();

        NodeList childList = parentNode.getChildNodes();
        int i, childCount = childList.getLength(), count = 0;
        for(i=0; i<childCount; i++)
        {
            Node childNode = childList.item(i);
            String childNodeName = childNode.getNodeName();
            if(childNodeName.equalsIgnoreCase(baseNodeName))
            {
                if(baseNode == childNode)
                    return count;

                count++;
            }
        }

        return -1;
    }

    public static Element getRootElement(Document document, String tagName)
    {
        Element returnElement;

        if(null == document)
            return null;

        returnElement = document.getDocumentElement();
        if(null == returnElement)
            return null;

        if(!BAndRUtil.hasString(tagName))
            return returnElement;

        // Unlike the other lookups, this comparison is case-sensitive; a null or empty tagName
        // skips the check.
        if(!returnElement.getNodeName().equals(tagName))
            returnElement = null;

        return returnElement;
    }

    public static Element getRootElement(Document document)
    {
        return getRootElement(document, null);
    }

    public static Node getTextNodeChild(Node node)
    {
        NodeList nodeList = node.getChildNodes();
        int item, itemCount = nodeList.getLength();
        for(item=0; item<itemCount; item++)
        {
            Node childNode = nodeList.item(item);
            // Returns the first text or CDATA child, passing over elements and comments; adjacent
            // text nodes are not joined.
            if(null != childNode)
            {
                switch(childNode.getNodeType())
                {
                    case org.w3c.dom.Node.TEXT_NODE:
                    case org.w3c.dom.Node.CDATA_SECTION_NODE:
                        return childNode;
                    default:
                        break;
                }
            }
        }

        return null;
    }

    public static String getTextNodeChild_Value(Node node)
    {
        Node valueNode = getTextNodeChild(node);

        // Only the first text segment's value is returned, and null when there is none.
        return (null == valueNode) ? null : valueNode.getNodeValue();
    }

    public static Node getPreviousNamedSibling(Node node, String siblingName)
    {
        Node sibling = node;
        if(null == sibling)
            return null;

        while(true)
        {
            // Mirrors getNextNamedSibling, walking backward instead.
            sibling = sibling.getPreviousSibling();
            if(null == sibling)
                return null;

            String siblingNodeName = sibling.getNodeName();
            if(siblingNodeName.equalsIgnoreCase(siblingName))
                return sibling;
        }
    }

    public static Document parseXMLDocument(BAndRPanelInfo panelInfo, byte[] buffer)
    {
        Document document = null;

        try
        {
            try
            {
                // A fresh parser is created for each call.
                XMLParser        parser         = XMLParserFactory.newParser();
                ByteArrayInputStream  reader  = new ByteArrayInputStream(buffer);

                document = parser.parse(reader);

                // The parser can return a document and still report errors; the document is then
                // discarded and every message, each followed by a newline, is joined into the
                // parameter of the error key.
                if(parser.anyErrors())
                {
                    document = null;
                    Vector error_msgs = parser.getErrorMsgs();
                    String message = new String();
                    for (int i=0; i<error_msgs.size(); i++)
                    {
                        message += (String)error_msgs.elementAt(i) + "\n";
                    }
                    panelInfo.setError("BAndR.Error.XMLUtil.ParseFailedParam", message);
                }
                else
                {
                    Element documentElement = document.getDocumentElement();
                    if(null != documentElement)
                    {
                        // Whitespace stripping runs only on a successful parse.
                        DOMUtil.stripWhitespace(documentElement);
                    }
                }
            }
            catch(Exception exception)
            {
                document = null;
                // Exceptions give a generic error key with no details; panelInfo must be non-null
                // whenever an error is reported.
                panelInfo.setError("BAndR.Error.XMLUtil.ParseFailed");
            }
        }
        catch(Throwable throwable)
        {
            // Any further failure returns what has been parsed so far
        }

        return document;
    }

    public static void removeAttribute(Node node, String nodeAttrName)
    {
        if( (null != node) && (BAndRUtil.hasString(nodeAttrName)) )
        {
            NamedNodeMap attributes = node.getAttributes();
            // getAttributes is not null-checked here, so node must be an element.
            int item, itemCount = attributes.getLength();
            for(item=0; item<itemCount; item++)
            {
                Node attribute = attributes.item(item);
                String attributeName = attribute.getNodeName();
                if(attributeName.equalsIgnoreCase(nodeAttrName))
                {
                    // Removal uses the stored name, since the match above ignores case.
                    attributes.removeNamedItem(attributeName);
                    // Only the first case-insensitive match is removed, and returning also avoids
                    // iterating over a map that has just shrunk.
                    return;
                }
            }
        }
    }

    // Removes all direct children named nodeType (not recursive)
    public static void removeChildNodes(Node node, String nodeType)
    {
        NodeList nodeList = node.getChildNodes();
        int indx, count = nodeList.getLength();
        // The NodeList is live, so walking from the end keeps earlier indices valid after a
        // removal: for children x, X, y and nodeType "x", y is kept, then X and x are removed.
        for(indx=count-1; indx>=0; indx--)
        {
            Node child = nodeList.item(indx);
            String childNodeName = child.getNodeName();
            if(childNodeName.equalsIgnoreCase(nodeType))
                node.removeChild(child);
        }
    }

    public static void setRemoveAttribute(Element element, String attributeName, String attributeValue)
    {
        if( (null == element) || (!BAndRUtil.hasString(attributeName)) )
            return;

        // A null or empty value removes the attribute by case-insensitive match, while setting
        // uses the exact name, so setting "name" leaves an existing "Name" in place.
        if(BAndRUtil.hasString(attributeValue))
            element.setAttribute(attributeName, attributeValue);
        else
            BAndRXMLUtil.removeAttribute(element, attributeName);

        return;
    }

    /**
     * Selection sort that empties the caller's vector as it builds the result, taking quadratic
     * time.
     */
    public static Vector sortStringVector(Vector unsorted)
    {
        Vector sorted = new Vector();

        // A null input gives a new empty vector.
        if(null == unsorted)
            return sorted; // Empty vector

        int initialCount = unsorted.size();
        int countRemaining = initialCount;
        while(countRemaining > 0)
        {
            int smallestElementIndex = -1;
            String smallestElement = null;
            for(int i=0; i<countRemaining; i++)
            {
                Object unsortedElementObject = unsorted.elementAt(i);
                if(unsortedElementObject instanceof String)
                {
                    String unsortedElementString = (String) unsortedElementObject;
                    // compareTo is case-sensitive and a tie keeps the earlier element: for
                    // ["b","a","c"], the first pass takes "a", then "b", then "c".
                    if( (null == smallestElement) || (0 < smallestElement.compareTo(unsortedElementString)) )
                    {
                        smallestElementIndex = i;
                        smallestElement = unsortedElementString;
                    }
                }
            }
            sorted.addElement(smallestElement);
            // Removing the chosen element shrinks the range the next pass scans.
            unsorted.removeElementAt(smallestElementIndex);
            countRemaining--;
        }

        return sorted;
    }

    public static ByteArrayOutputStream writeXMLDocument(Document document, boolean indent)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try
        {
            DOMWriter domWriter = new DOMWriter(document, byteArrayOutputStream, XML_ENCODING);
            // The declaration is always written, and indent controls only the layout of the
            // output.
            domWriter.setWriteDeclaration(true);
            domWriter.setIndent(indent);
            domWriter.setEncoding(XML_ENCODING);
            domWriter.write();
        }
        catch(IOException ioe)
        {
            // Any write failure returns null rather than a partly written stream.
            byteArrayOutputStream = null;
        }

        return byteArrayOutputStream;
    }
}

/*
 * Tests the DOM helpers on a small document: parsing that drops whitespace-only text, writing a
 * document back out, case-insensitive lookup of children and attributes, editing children and
 * attributes, copying nodes into another document, Base64, and sorting. A parse failure is
 * reported through the panel's error properties, so the panel gets request properties and a
 * cleared error first.
 */
package com.novell.admin.bandr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BAndRXMLUtilTest
{
     /**
      * The two item children differ only in the case of the tag and the attribute name. A comment,
      * a CDATA section and an empty element are added so that the case rules and the node types
      * can be told apart.
      */
     private static final String XML = "<params a=\"1\">\n  <Item id=\"x\">one</Item>\n  <!-- note -->\n"
          + "  <item ID=\"Y\"><![CDATA[two]]></item>\n  <Other/>\n</params>";

     private final BAndRPanelInfo m_pi = new BAndRPanelInfo();

     public BAndRXMLUtilTest()
     {
          m_pi.m_requestProperties = new Properties();
          // clearError sets the status to no-error, so errorSet starts false and only a failed
          // parse turns it on.
          m_pi.clearError();
     }

     private Document parse(String xml)
     {
          return BAndRXMLUtil.parseXMLDocument(m_pi, xml.getBytes(StandardCharsets.UTF_8));
     }

     @Test
     public void parsesWithoutWhitespaceAndWritesBack()
     {
          Document document = parse(XML);
          Element root = BAndRXMLUtil.getRootElement(document, "params");
          // There are four children: the two items, the comment and Other; the whitespace text
          // between them is gone.
          assertEquals(4, root.getChildNodes().getLength());
          String written = BAndRXMLUtil.writeXMLDocument(document, false).toString(StandardCharsets.UTF_8);
          assertTrue(written, written.startsWith("<?xml"));
          assertTrue(written, written.endsWith("<item ID=\"Y\"><![CDATA[two]]></item><Other/></params>"));
          // The root element name must match exactly, unlike the child lookups.
          assertNull(BAndRXMLUtil.getRootElement(document, "PARAMS"));
     }

     @Test
     public void reportsAMalformedDocumentOnThePanel()
     {
          assertNull(parse("<params><open></params>"));
          assertTrue(m_pi.errorSet());
          assertEquals("BAndR.Error.XMLUtil.ParseFailedParam", m_pi.m_requestProperties.get(BAndRConstants.BANDR_TAG_ERROR_MSG_ID));
          // The parser's position text becomes the single patch of the error message.
          assertTrue(m_pi.m_requestProperties.getProperty("BAndR.Error.Patch.0").contains("line 1"));
     }

     @Test
     public void looksUpChildrenAndAttributesIgnoringCase()
     {
          Element root = parse(XML).getDocumentElement();
          Node second = BAndRXMLUtil.getChildNodeWithAttr(root, "ITEM", "id", "y");
          assertEquals("two", BAndRXMLUtil.getTextNodeChild_Value(second));
          // The index counts only siblings with the same name, ignoring case, so the second item
          // is 1; a node that is not a child gives -1.
          assertEquals(1, BAndRXMLUtil.getNodeIndexByName(root, second));
          assertEquals(-1, BAndRXMLUtil.getNodeIndexByName(root, root));
          assertEquals("one", BAndRXMLUtil.getTextNodeChild_Value(BAndRXMLUtil.getFirstChildOfType(root, "item")));
          assertEquals(second, BAndRXMLUtil.getNextNamedSibling(BAndRXMLUtil.getFirstChildOfType(root, "item"), "Item"));
          // Other comes after the second item, so searching backwards from it finds nothing.
          assertNull(BAndRXMLUtil.getPreviousNamedSibling(second, "Other"));
          assertEquals("1", BAndRXMLUtil.getAttributeValue(root, "A"));
          assertEquals("", BAndRXMLUtil.getAttributeValue_NonNull(root, "b"));
          assertNull(BAndRXMLUtil.getFirstChildOfType(root, new String[0]));

          // With true, a missing child is created and appended as the last child.
          Node created = BAndRXMLUtil.getFirstChildOfType(root, "Answer", true);
          assertEquals(created, root.getLastChild());
          BAndRXMLUtil.removeChildNodes(root, "ITEM");
          // Both items are removed, leaving the comment, Other and Answer.
          assertEquals(3, root.getChildNodes().getLength());
          BAndRXMLUtil.setRemoveAttribute(root, "b", "2");
          // An empty value removes the attribute; a non-empty value sets it.
          BAndRXMLUtil.setRemoveAttribute(root, "A", "");
          assertEquals("2", root.getAttribute("b"));
          assertNull(BAndRXMLUtil.getAttributeValue(root, "a"));
     }

     @Test
     public void copiesNodesIntoAnotherDocument()
     {
          Element source = parse(XML).getDocumentElement();
          Document target = parse("<target/>");
          Node copy = BAndRXMLUtil.copyNode(target, source);
          target.getDocumentElement().appendChild(copy);
          assertEquals(target, copy.getOwnerDocument());
          assertEquals("x", ((Element) copy.getFirstChild()).getAttribute("id"));
          assertEquals(Node.COMMENT_NODE, copy.getChildNodes().item(1).getNodeType());
          assertEquals(Node.CDATA_SECTION_NODE, copy.getChildNodes().item(2).getFirstChild().getNodeType());
          // Copying a document node gives null.
          assertNull(BAndRXMLUtil.copyNode(target, target));
     }

     @Test
     public void encodesAndDecodesBase64()
     {
          assertEquals("aGk/", BAndRXMLUtil.base64Encode("hi?".getBytes(StandardCharsets.UTF_8)));
          assertArrayEquals("hi?".getBytes(StandardCharsets.UTF_8), BAndRXMLUtil.base64Decode("aGk/"));
          // Malformed text, empty text and empty bytes each give null rather than throwing.
          assertNull(BAndRXMLUtil.base64Decode("not base64!"));
          assertNull(BAndRXMLUtil.base64Decode(""));
          assertNull(BAndRXMLUtil.base64Encode(new byte[0]));
     }

     @Test
     public void sortsStringsKeepingDuplicates()
     {
          Vector unsorted = new Vector(List.of("b", "a", "c", "a"));
          assertEquals(List.of("a", "a", "b", "c"), BAndRXMLUtil.sortStringVector(unsorted));
          // Sorting takes the items out of the vector it is given; null gives an empty list.
          assertTrue(unsorted.isEmpty());
          assertTrue(BAndRXMLUtil.sortStringVector(null).isEmpty());
     }
}

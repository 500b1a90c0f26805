package com.novell.admin.ns.nds;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueList;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the console's directory namespace: serves the entries, classes and attribute
 * values of the data file directory.xml (in stubs/). Names are compared ignoring case, and a
 * name relative to an entry is the name followed by a dot and the entry's name.
 */
public class NDSNamespace implements NamespaceSnapin
{
    private final Map<String, ObjectEntry> m_entries = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, NSObject>    m_details = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public NDSNamespace() throws Exception
    {
        try (InputStream in = NDSNamespace.class.getResourceAsStream("/directory.xml"))
        {
            NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getElementsByTagName("entry");
            for (int i = 0; i < entries.getLength(); i++)
            {
                Element entry = (Element) entries.item(i);
                String dn = entry.getAttribute("dn");
                Map<String, List<ValueList>> values = new LinkedHashMap<>();
                NodeList attributes = entry.getElementsByTagName("attribute");
                for (int j = 0; j < attributes.getLength(); j++)
                {
                    Element attribute = (Element) attributes.item(j);
                    values.computeIfAbsent(attribute.getAttribute("name"), name -> new ArrayList<>())
                        .add(new ValueList(attribute.getTextContent()));
                }
                Map<String, ObjectAttribute> details = new LinkedHashMap<>();
                values.forEach((name, list) -> details.put(name, new ObjectAttribute(list)));
                m_entries.put(dn, new ObjectEntry(dn, new ObjectType(entry.getAttribute("class"), this)));
                m_details.put(dn, new NSObject(details));
            }
        }
    }

    /**
     * Throws SPIException when no entry has that name.
     */
    public ObjectEntry getObjectEntry(String dn) throws SPIException
    {
        ObjectEntry entry = m_entries.get(dn);
        if (null == entry)
            throw new SPIException("No directory entry named " + dn);
        return entry;
    }

    public ObjectEntry getObjectEntry(ObjectEntry base, String relativeDN) throws SPIException
    {
        return getObjectEntry(relativeDN + "." + base.getName());
    }

    public NSObject getDetails(ObjectEntry entry) throws SPIException
    {
        return m_details.get(getObjectEntry(entry.getName()).getName());
    }

    /**
     * The attribute, or null when the entry has none of that name.
     */
    public ObjectAttribute getAttribute(ObjectEntry entry, String name) throws SPIException
    {
        return getDetails(entry).getAttribute(name);
    }
}

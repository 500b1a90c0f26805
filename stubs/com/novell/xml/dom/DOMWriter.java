package com.novell.xml.dom;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Stand-in for the XML library's document writer: hands the work to the JDK's XSLT identity
 * transform.
 */
public class DOMWriter
{
    private final Document     m_document;
    private final OutputStream m_out;
    private String             m_encoding;
    private boolean            m_writeDeclaration;
    private boolean            m_indent;

    public DOMWriter(Document document, OutputStream out, String encoding)
    {
        m_document = document;
        m_out = out;
        m_encoding = encoding;
    }

    public void setWriteDeclaration(boolean writeDeclaration)
    {
        m_writeDeclaration = writeDeclaration;
    }

    public void setIndent(boolean indent)
    {
        m_indent = indent;
    }

    public void setEncoding(String encoding)
    {
        m_encoding = encoding;
    }

    public void write() throws IOException
    {
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, m_encoding);
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, m_writeDeclaration ? "no" : "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, m_indent ? "yes" : "no");
            transformer.transform(new DOMSource(m_document), new StreamResult(m_out));
        }
        catch (TransformerException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }
}

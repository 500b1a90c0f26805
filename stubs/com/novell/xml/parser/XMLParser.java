package com.novell.xml.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Stand-in for the XML library's parser: the JDK's DOM parser, with its errors collected as
 * messages instead of thrown.
 */
public class XMLParser implements ErrorHandler
{
    private final Vector m_errorMsgs = new Vector();

    XMLParser()
    {
    }

    /**
     * Returns the document, or null when the parser met a fatal error.
     */
    public Document parse(InputStream in) throws IOException
    {
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(this);
            return builder.parse(in);
        }
        catch (SAXException e)
        {
            if (m_errorMsgs.isEmpty())
                m_errorMsgs.addElement(e.getMessage());
            return null;
        }
        catch (ParserConfigurationException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    public boolean anyErrors()
    {
        return !m_errorMsgs.isEmpty();
    }

    public Vector getErrorMsgs()
    {
        return m_errorMsgs;
    }

    public void warning(SAXParseException e)
    {
    }

    public void error(SAXParseException e)
    {
        m_errorMsgs.addElement(message(e));
    }

    public void fatalError(SAXParseException e) throws SAXException
    {
        m_errorMsgs.addElement(message(e));
        throw e;
    }

    private static String message(SAXParseException e)
    {
        return "line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage();
    }
}

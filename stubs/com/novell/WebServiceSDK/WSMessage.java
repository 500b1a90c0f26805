package com.novell.WebServiceSDK;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the web service client's message: a document whose root is the params element,
 * a result code and an error message. A question keeps the restore that asks it.
 */
public class WSMessage
{
    private final Document m_document;
    private final int      m_resultCode;
    private final String   m_errorMessage;
    final RestoreRun       m_restore;

    WSMessage(Document document, int resultCode, String errorMessage, RestoreRun questionOf)
    {
        m_document = document;
        m_resultCode = resultCode;
        m_errorMessage = errorMessage;
        m_restore = questionOf;
    }

    static WSMessage result(int resultCode, String errorMessage)
    {
        return new WSMessage(newDocument(), resultCode, errorMessage, null);
    }

    static Document newDocument()
    {
        try
        {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(document.createElement("params"));
            return document;
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public Document getSoapDocument()
    {
        return m_document;
    }

    public Element getParamsElement()
    {
        return m_document.getDocumentElement();
    }

    public boolean isQuestion()
    {
        return null != m_restore;
    }

    public int getResultCode()
    {
        return m_resultCode;
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }
}

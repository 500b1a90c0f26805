package com.novell.xml.parser;

/**
 * Stand-in for the XML library's parser factory.
 */
public class XMLParserFactory
{
    public static XMLParser newParser()
    {
        return new XMLParser();
    }
}

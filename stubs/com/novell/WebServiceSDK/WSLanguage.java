package com.novell.WebServiceSDK;

/**
 * Stand-in for the web service client's language choice. The backup service stand-in answers in
 * English only, so the language is not kept.
 */
public class WSLanguage
{
    public WSLanguage(String language)
    {
    }
}

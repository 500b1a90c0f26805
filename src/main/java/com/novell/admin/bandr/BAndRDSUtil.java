package com.novell.admin.bandr;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueList;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NetAddressFacade;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.DirUtils;

import java.util.Enumeration;

/**
 * Helpers for finding directory objects, checking them for eMBox configuration and reading their
 * network address URLs.
 */
public class BAndRDSUtil
{
   /**
    * An object that carries this attribute is treated as an eMBox server.
    */
   public final static String BANDR_ATTRIBUTE_EMBOX_CONFIG = "emboxConfig";
   public final static String BANDR_ATTRIBUTE_NETWORK_ADDRESS = "Network Address";
   public final static String BANDR_CLASS_NCP_SERVER = "NCP Server";
   public final static char BANDR_COLON = ':';
   public final static String BANDR_HTTP_HEADER = "http://";
   public final static String BANDR_HTTPS_HEADER = "https://";
   public final static String BANDR_SLASH_NDS = "/nds";
   public final static String BANDR_SLASH_PORTAL = "/portal";

   /**
    * Get the NSObject equivalent of an ObjectEntry object.
    * @param theOE the ObjectEntry object to be converted.
    * @return a NSObject object representing the same objects as the 
    * ObjectEntry object.
    * @throws SPIException 
    */
   public static NSObject getNSOFromOE(ObjectEntry theOE) throws SPIException
   {
      // A null entry gives null rather than an exception. Entries from a namespace that is not NDS
      // also give null.
      if (null == theOE)
      {
         return null;
      }
      NamespaceSnapin ns = theOE.getObjectType().getNamespace();
      if (null != ns && ns instanceof NDSNamespace)
      {
         return (((NDSNamespace) ns).getDetails(theOE));
      }
      return null;
   }

   /**
    * Given an ObjectEntry root object and a string representing the DN of a
    * child object beneath it, return the corresponding ObjectEntry.
    * @param theNDSNS NDSNamespace object.
    * @param theOE ObjectEntry root (parent) object.
    * @param theDN String representing a child DN.
    * @return ObjectEntry matching the DN.
    */
   public static ObjectEntry getOEFromDN(NDSNamespace theNDSNS, ObjectEntry theOE, String theDN) throws SPIException
   {
      // With no parent entry, the DN is resolved on its own rather than relative to a parent.
      if (null == theOE)
      {
         return getOEFromDN(theNDSNS, theDN);
      }
      // Gives null when there is no namespace or when the DN is null or empty.
      if (null != theNDSNS && BAndRUtil.hasString(theDN))
      {
         return (theNDSNS.getObjectEntry(theOE, theDN));
      }
      return null;
   }

   /**
    * Given a string representing the DN of an object, return the corresponding 
    * ObjectEntry.
    * @param theNDSNS NDSNamespace object.
    * @param theDN String representing a DN.
    * @return ObjectEntry matching the DN.
    * @throws SPIException
    */
   public static ObjectEntry getOEFromDN(NDSNamespace theNDSNS, String theDN) throws SPIException
   {
      // Gives null when there is no namespace or when the DN is null or empty.
      if (null != theNDSNS && BAndRUtil.hasString(theDN))
      {
         return (theNDSNS.getObjectEntry(theDN));
      }
      return null;
   }

   /**
    * Determine if an ObjectEntry is for an eMBox server, i.e. has the
    * emboxConfig attribute.
    * @param theOE ObjectEntry to be tested.
    * @return true if it is an eMBox server. Otherwise false.
    */
   public static boolean isOEEMBoxServer(ObjectEntry theOE)
   {
      // Any failure during the lookup, including a null object for a non-NDS entry, is caught and
      // reported as false, so this method never throws.
      boolean retVal = false;
      try
      {
         NSObject nso = getNSOFromOE(theOE);
         retVal = 
            (null != nso.getAttribute(BAndRDSUtil.BANDR_ATTRIBUTE_EMBOX_CONFIG));
      }
      catch (Throwable t)
      {
         retVal = false;
      }
      return retVal;
   }

   /**
    * Read the Network Address attribute of an ObjectEntry and, if it is an
    * HTTP or HTTPS address, return it as a URL.
    * @param theBAndRPI BAndRPanelInfo object for this plugin.
    * @param theServerOE ObjectEntry to be tested.
    * @param theURLHeader String representing the URL header, e.g. "http://"
    * or https:// (case sensitive).
    * @param theURLTrailer String that must appear in the URL, e.g. "/portal"
    * or "/nds" (case sensitive).
    * @return URL representing the Network Address. Otherwise "" if no
    * valid URL can be found and null if no NCP Server object is found.
    */
   public static String readServerNetworkAddressURL(BAndRPanelInfo theBAndRPI
      , ObjectEntry theServerOE, String theURLHeader, String theURLTrailer) 
         throws SPIException
   {
      // Only NCP Server objects are searched. Anything else, including a null entry, gives null so
      // callers can tell "not a server" apart from "no URL found".
      if (null != theServerOE && 
            DirUtils.isOfType(theServerOE.getObjectType(), 
            BAndRDSUtil.BANDR_CLASS_NCP_SERVER, true))
      {
         ObjectAttribute naOA = theBAndRPI.m_ndsNS.getAttribute(theServerOE, 
            BAndRDSUtil.BANDR_ATTRIBUTE_NETWORK_ADDRESS);
         if (null != naOA)
         {
            Enumeration valueSet = naOA.getValueComponents();
            while (valueSet.hasMoreElements())
            {
               NetAddressFacade naFac =
                  (NetAddressFacade)((ValueList)valueSet.nextElement()).createFacade();
               String url = naFac.getAddressString();
               if (BAndRUtil.hasString(url) && 
                  0 <= url.indexOf(theURLTrailer) && 
                  0 <= url.indexOf(theURLHeader))
               {
                  return url;
               }
            }
         }
         // A server with no address attribute, or with no address that matches, gives an empty
         // string.
         return "";
      }
      return null;
   }
}

/*
 * Tests the directory helpers against a test directory: looking entries up by full or relative
 * name, telling backup-service servers apart, and building a server's portal address from a scheme
 * and a path the caller passes. The directory holds an organization EXAMPLE with the entries
 * BACKUPSRV, BACKUPCFG, FILESRV and NOPORTAL, and the assertions fix what each one gives.
 */
package com.novell.admin.bandr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;

import org.junit.Test;

public class BAndRDSUtilTest
{
     /**
      * Only the namespace is set; readServerNetworkAddressURL takes the panel information along
      * with the entry.
      */
     private final BAndRPanelInfo m_pi = new BAndRPanelInfo();

     public BAndRDSUtilTest() throws Exception
     {
          m_pi.m_ndsNS = new NDSNamespace();
     }

     private ObjectEntry entry(String dn) throws SPIException
     {
          return BAndRDSUtil.getOEFromDN(m_pi.m_ndsNS, dn);
     }

     @Test
     public void findsEntriesByNameAndRelativeName() throws Exception
     {
          ObjectEntry organization = entry("EXAMPLE");
          // A relative name is resolved under the parent entry, ignoring case, and gives the full
          // upper-case name; with a null parent the name is taken as full.
          assertEquals("BACKUPSRV.EXAMPLE", BAndRDSUtil.getOEFromDN(m_pi.m_ndsNS, organization, "backupsrv").getName());
          assertEquals("BACKUPSRV.EXAMPLE", BAndRDSUtil.getOEFromDN(m_pi.m_ndsNS, null, "BACKUPSRV.EXAMPLE").getName());
          // An empty name, a null namespace and a null entry give null, while an unknown name
          // throws SPIException.
          assertNull(entry(""));
          assertNull(BAndRDSUtil.getOEFromDN(null, "BACKUPSRV.EXAMPLE"));
          assertNull(BAndRDSUtil.getNSOFromOE(null));
     }

     @Test(expected = SPIException.class)
     public void anUnknownNameFails() throws Exception
     {
          entry("NOPE.EXAMPLE");
     }

     @Test
     public void testsForTheBackupService() throws Exception
     {
          assertTrue(BAndRDSUtil.isOEEMBoxServer(entry("BACKUPSRV.EXAMPLE")));
          assertTrue(BAndRDSUtil.isOEEMBoxServer(entry("BACKUPCFG.EXAMPLE")));
          assertFalse(BAndRDSUtil.isOEEMBoxServer(entry("FILESRV.EXAMPLE")));
          assertFalse(BAndRDSUtil.isOEEMBoxServer(null));
     }

     @Test
     public void readsThePortalAddress() throws Exception
     {
          assertEquals("https://localhost:8009/portal",
               BAndRDSUtil.readServerNetworkAddressURL(m_pi, entry("BACKUPSRV.EXAMPLE"), "https://", "/portal"));
          assertEquals("http://localhost:8008/portal",
               BAndRDSUtil.readServerNetworkAddressURL(m_pi, entry("BACKUPSRV.EXAMPLE"), "http://", "/portal"));
          // Two results mean "no address": a server without a portal address gives an empty
          // string, and BACKUPCFG gives null even though it passes the backup-service test;
          // buildPanelInfo turns a null into an empty string.
          assertEquals("", BAndRDSUtil.readServerNetworkAddressURL(m_pi, entry("NOPORTAL.EXAMPLE"), "https://", "/portal"));
          assertNull(BAndRDSUtil.readServerNetworkAddressURL(m_pi, entry("BACKUPCFG.EXAMPLE"), "https://", "/portal"));
     }
}

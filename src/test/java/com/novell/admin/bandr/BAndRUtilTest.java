/*
 * Pins down the small helpers: length-prefixed encoding and decoding, case-insensitive search and
 * comparison that accept null, conversion between bytes and megabytes, and copying the front of a
 * byte array. passCredetialCache uses this encoding to pack each cached credential into one
 * request property.
 */
package com.novell.admin.bandr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BAndRUtilTest
{
     @Test
     public void lengthEncodingRoundTrips()
     {
          String encoded = BAndRUtil.lengthEncode("a(1)b") + BAndRUtil.lengthEncode((String) null)
               + BAndRUtil.lengthEncode(true) + BAndRUtil.lengthEncode(-12);
          // Each value is written as its length in parentheses followed by its text. For example,
          // "a(1)b" has 5 characters and becomes "(5)a(1)b"; null becomes "(0)"; -12 becomes
          // "(3)-12". Parentheses inside a value need no escaping because the decoder reads by
          // count.
          assertEquals("(5)a(1)b(0)(4)true(3)-12", encoded);
          assertArrayEquals(new String[] { "a(1)b", "", "true", "-12" }, BAndRUtil.lengthDecode(encoded));
     }

     @Test
     public void lengthDecodingStopsAtWhatItCannotRead()
     {
          assertArrayEquals(new String[0], BAndRUtil.lengthDecode(null));
          // Decoding keeps what it has read and stops at trailing text with no length prefix or at
          // an unfinished prefix.
          assertArrayEquals(new String[] { "abc" }, BAndRUtil.lengthDecode("(3)abcxyz"));
          assertArrayEquals(new String[] { "abc" }, BAndRUtil.lengthDecode("(3)abc(2"));
     }

     @Test(expected = NumberFormatException.class)
     public void lengthDecodingRejectsABadLength()
     {
          BAndRUtil.lengthDecode("(x)abc");
     }

     @Test
     public void searchesAndComparesIgnoringCase()
     {
          assertEquals(4, BAndRUtil.ciIndexOf("the Backup", "BACK"));
          assertEquals(-1, BAndRUtil.ciIndexOf(null, "a"));
          // A null search string matches at 0; a null text matches nowhere.
          assertEquals(0, BAndRUtil.ciIndexOf("abc", null));
          assertTrue(BAndRUtil.safeEqualsIgnoreCase("Admin", "ADMIN"));
          assertTrue(BAndRUtil.safeEqualsIgnoreCase(null, null));
          assertFalse(BAndRUtil.safeEqualsIgnoreCase(null, "a"));
          assertFalse(BAndRUtil.safeEqualsIgnoreCase("a", null));
          assertFalse(BAndRUtil.safeEqualsIgnoreCase("a", "b"));
     }

     @Test
     public void convertsBytesAndMegabytes()
     {
          assertEquals("5", BAndRUtil.bytesToMBytes("5242880"));
          // Megabytes are whole units of 1048576 bytes, rounded down: 1048575 bytes gives 0.
          assertEquals("0", BAndRUtil.bytesToMBytes("1048575"));
          assertEquals("2097152", BAndRUtil.MBytesToBytes("2"));
     }

     @Test(expected = NumberFormatException.class)
     public void byteConversionRejectsText()
     {
          BAndRUtil.bytesToMBytes("many");
     }

     @Test
     public void copiesBytes()
     {
          assertArrayEquals(new byte[] { 1, 2 }, BAndRUtil.copyByteArray(new byte[] { 1, 2, 3 }, 2));
          // A negative length gives an empty array; a length past the end throws.
          assertArrayEquals(new byte[0], BAndRUtil.copyByteArray(new byte[] { 1 }, -1));
     }

     @Test(expected = IndexOutOfBoundsException.class)
     public void copyingMoreBytesThanThereAreFails()
     {
          BAndRUtil.copyByteArray(new byte[] { 1 }, 2);
     }
}

package com.novell.admin.bandr;

import java.util.Vector;

//----------------------------------------------------------------------------
/**
 *  Class <code>BAndRUtil</code> contains a number of useful functions
 *  which are leveraged by the <code>BAndR</code> code and which don't
 *  have any other recognizeable home.
 *  <br>
 *  The methods are described below.
 *  <dl>
 *  <dt><code>ciIndexOf</code></dt>
 *  <dd>Find a case insensitive substring.</dd>
 *  <dt><code>copyByteArray</code></dt>
 *  <dd>Create and populate a new array with existing bytes.</dd>
 *  <dt><code>hasBytes</code></dt>
 *  <dd>Determine if a byte array holds length.</dd>
 *  <dt><code>hasString</code></dt>
 *  <dd>Determine if a <code>String</code> holds text.</dd>
 *  <dt><code>lengthDecode</code></dt>
 *  <dd>Decode a leading length encoded string.</dd>
 *  <dt><code>lengthEncode</code> (overloaded)</dt>
 *  <dd>Length encode a typed datum.</dd>
 *  <dt><code>safeEqualsIgnoreCase</code></dt>
 *  <dd>Case insensitive <code>String</code> comparison.</dd>
 *  <dt><code>bytesToMBytes</code></dt>
 *  <dd>Takes a <code>String</code> value of Bytes and converts it into a
 *      <code>String</code> value in Megabytes.</dd>
 *  <dt><code>MBytesToBytes</code></dt>
 *  <dd>Takes a <code>String</code> value of Megabytes and converts it into a
 *      <code>String</code> value in Bytes.</dd>
 *  </dl>
 */

 public class BAndRUtil
{
    //--------------------------------------------------------------------
    /**
     *  Find a case insensitive substring.
     *
     *  @param  source   The source to be searched.
     *  @param  pattern  The pattern to search for.
     *
     *  @return the index of the substring within the source, else
     *      <code>-1</code>.
     */

    public static int ciIndexOf(
        String source,
        String pattern)
    {
        // Null is treated as empty. An empty pattern always matches at index 0.
        if (null == source)
        {
            source = "";
        }
        if (null == pattern)
        {
            pattern = "";
        }

        // Both sides are uppercased with the default locale before searching.
        return(source.toUpperCase().indexOf(pattern.toUpperCase()));
    }

    //--------------------------------------------------------------------
    /**
     *  Create and populate a new array with existing bytes.
     *
     *  @param  source   The source array.
     *  @param  bytes    The number of bytes to copy (negative or 0 for
     *                   none).
     *
     *  @return the new byte array (empty if the specified
     *      length is 0 or negative).
     */

    public static byte[] copyByteArray(
        byte[] source,
        int    bytes)
    {
   
        // Negative counts become 0 and give an empty array. A count larger than source, or a null
        // source with a positive count, makes arraycopy throw.
        if (0 > bytes)
        {
            bytes = 0;
        }

        byte[] result = new byte[bytes];
        System.arraycopy(source, 0, result, 0, bytes);
        return result;
    }

    //--------------------------------------------------------------------
    /**
     *  Determine if a byte array holds length.
     *
     *  This method is null and zero length tolerant.
     *
     *  @param  bytes  The byte array to be evaluated.
     *
     *  @return <code>true</code>    If the byte array holds length.
     *  @return <code>false</code>   If the byte array is not valid or
     *                               doesn't hold length.
     */
   
    public static boolean hasBytes(byte[] bytes)
    {
        // Null and empty arrays both give false.
        return(   (null != bytes)
                   &&
             (0 < bytes.length));
    }

    //--------------------------------------------------------------------
    /**
     *  Determine if a <code>String</code> holds text.
     *
     *  This method is null and zero length tolerant.
     *
     *  @param  s  The <code>String</code> against which the shorthand
     *             is to be evaluated.
     *
     *  @return <code>true</code>    If the <code>String</code> holds
     *                               text.
     *  @return <code>false</code>   If the <code>String</code> is not
     *                               valid or doesn't contain text.
     */

    public static boolean hasString(String s)
    {
        // Null and "" both give false. A string of only spaces counts as text.
        return(   (null != s)
                   &&
             (0 < s.length()));
    }

    //--------------------------------------------------------------------
    /**
     *  Decode a leading length encoded string.
     *  The encoding is described below.
     *  <em>(CCC)[FIELDCCC]...</em>
     *
     *  @param  value  The <code>String</code> containing the length
     *                 encoded data.
     *
     *  @return the array of input strings (or a zero
     *      length array).
     *
     *  @see     #lengthEncode(boolean)
     *  @see     #lengthEncode(int)
     *  @see     #lengthEncode(String)
     */

    public static String[] lengthDecode(String value)
    {
        // Null or empty input gives an empty array, not null.
        if (false == hasString(value))
        {
            return(new String[0]);
        }

        int    length;
        int    lengthEnd;
        Vector result = new Vector();

        //  While we can recognize the structure.
        while (0 == value.indexOf('('))
        {
            // Decoding stops silently at the first piece that does not begin with "(" or has no
            // ")". Pieces already parsed are still returned.
            lengthEnd = value.indexOf(')');
            if (0 > lengthEnd)
            {
                //  Break out of the loop.
                break;
            }
            // The text between the parentheses must be a decimal integer, or NumberFormatException
            // is thrown. If it is longer than the remaining text, substring throws. For example,
            // "(3)abc(2)hi" gives {"abc","hi"}.
            length = (new Integer(value.substring(1, lengthEnd))).intValue();
            //  Save the parsed value.
            result.addElement(
                value.substring(1 + lengthEnd, 1 + lengthEnd + length));
            //  Remove the leading data from the string.
            value  = (value.substring(1 + lengthEnd + length));
        }

        length = result.size();
        String[] resultTyped = new String[length];
        for (int i = 0; i < length; i++)
        {
            resultTyped[i] = (String) result.elementAt(i);
        }
        result.removeAllElements();
        result = null;

        return(resultTyped);
    }

    //--------------------------------------------------------------------
    /**
     *  Length encode a typed datum.
     *
     *  @param  value  The value to be typed.
     *
     *  @return the length encoded string.
     *
     *  @see     #lengthDecode(String)
     *  @see     #lengthEncode(int)
     *  @see     #lengthEncode(String)
     */
   
    public static String lengthEncode(boolean value)
    {
        return(BAndRUtil.lengthEncode(new Boolean(value).toString()));
    }

    //--------------------------------------------------------------------
    /**
     *  Length encode a typed datum.
     *
     *  @param  value  The value to be typed.
     *
     *  @return the length encoded string.
     *
     *  @see     #lengthDecode(String)
     *  @see     #lengthEncode(boolean)
     *  @see     #lengthEncode(String)
     */
   
    public static String lengthEncode(int value)
    {
        return(BAndRUtil.lengthEncode((new Integer(value)).toString()));
    }

    //--------------------------------------------------------------------
    /**
     *  Length encode a typed datum.
     *
     *  @param  value  The value to be encoded (string representation
     *                 of the data).
     *
     *  @return the length encoded string.
     *
     *  @see     #lengthDecode(String)
     *  @see     #lengthEncode(boolean)
     *  @see     #lengthEncode(int)
     */
   
    public static String lengthEncode(String value)
    {
        if (null == value)
        {
            // Null encodes the same way as "", so it decodes back as an empty string, not null.
            return("(0)");
        }
        // For example, "abc" becomes "(3)abc". Fields are concatenated to form the input that
        // lengthDecode reads.
        return(  "("
           + (new Integer(value.length())).toString()
           + ")"
           + value);
    }

    //--------------------------------------------------------------------
    /**
     *  Case insensitive <code>String</code> comparison.
     *  This function is null-friendly.
     *
     *  @param  s1  The first <code>String</code> being compared.
     *  @param  s2  The second <code>String</code> being compared.
     *
     *  @return <code>true</code>   If the Strings are equal.
     *  @return <code>false</code>  If the Strings aren't equal.
     */

    public static boolean safeEqualsIgnoreCase(
        String s1,
        String s2)
    {
        // Two nulls count as equal. One null against a non-null value does not.
        if (   (null == s1)
                &&
               (null == s2))
        {
            return(true);
        }
        if (   (   (null == s1)
                ||
              (null == s2))
                ||
               (false == s1.equalsIgnoreCase(s2)))
        {
            return(false);
        }
        return(true);
    }

    //--------------------------------------------------------------------
    /**
     *  Takes a <code>String</code> value of Bytes and converts it into a
     *  <code>String</code> value in Megabytes.
     *  
     *
     *  @param  bytes  The <code>String</code> value in Bytes.
     *
     *  @return A <code>String</code> value (converted into Megabytes).
     */

    public static String bytesToMBytes(String bytes)
    {
        // Throws NumberFormatException for null or non-numeric text. The division truncates, so
        // 5242880 gives "5" and 1048575 gives "0".
        Long lBytes    = new Long(bytes);
        Long lMBytes = new Long(lBytes.longValue() / (1024 * 1024));
        String mBytes = new String(lMBytes.toString());
        
        return mBytes;
    }

    //--------------------------------------------------------------------
    /**
     *  Takes a <code>String</code> value of Megabytes and converts it into a
     *  <code>String</code> value in Bytes.
     *  
     *
     *  @param  Mbytes  The <code>String</code> value in Megabytes.
     *
     *  @return A <code>String</code> value (converted into Bytes).
     */

    public static String MBytesToBytes(String Mbytes)
    {
        Long lMBytes    = new Long(Mbytes);
        // For example, "2" gives "2097152". Values above about 8.8 trillion MB overflow the long
        // multiplication without any error.
        Long lBytes = new Long(lMBytes.longValue() * (1024 * 1024));
        String bytes = new String(lBytes.toString());
        
        return bytes;
    }
}

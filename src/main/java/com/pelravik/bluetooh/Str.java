/*
 * Static helpers for strings and bytes. They split text by a separator or into fixed-length
 * pieces, replace substrings, and escape or unescape XML-style entities and Base64 URL characters.
 * They also convert between bytes, hex text and bit strings, zero-pad hex strings to a width and
 * compute a 16-bit CRC. There is no shared state: each method works only on its arguments. The
 * escape helpers all go through replace, and the hex-number formatters rely on isOdd for their
 * even-length step.
 */
package com.pelravik.bluetooh;

import java.util.Vector;

public class Str 
{
	/**
	 * Each pass takes the text before the next separator as an element and then cuts the input
	 * just past that separator. The leftover tail is always added last, so the array has one more
	 * element than there are matches. For example, split("a,,b", ",") gives {"a", "", "b"}, and
	 * input with no separator comes back as a one-element array holding all of it.
	 */
	public static String[] split(String SourceString, String InString) 
	{ 
		Vector<String> v = new Vector<String>(); 


		  v.removeAllElements(); 
		  int NLPos; 
		  NLPos = SourceString.indexOf(InString); 
		  while (NLPos >= 0) 
		  {   
		   String s1 = SourceString.substring(0, NLPos);
		   v.addElement(s1); 
		   SourceString = SourceString.substring(NLPos + InString.length()); 
		   NLPos = SourceString.indexOf(InString); 
		  } 
		  v.addElement(SourceString); 

		  String[] a = new String[v.size()]; 
		  if (v.size() > 0) 
		  { 
			  for (int i = 0; i < v.size(); i++)
			  {
				  a[i] = v.elementAt(i);
			  }
			  return a; 
		  } 
		  else 
			  return a; 
	} 
	/**
	 * Splits only at the first occurrence, so later separators stay inside the second element:
	 * ("k=v=w", "=") gives {"k", "v=w"}. InString must occur, otherwise substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String[] splitFor2(String SourceString, String InString) 
	  { 
		  int NLPos; 
		  NLPos = SourceString.indexOf(InString); 
		  String s1 = SourceString.substring(0, NLPos);
		  String s2=SourceString.substring(NLPos + InString.length()); 
		  String[] a = new String[]{s1,s2};

		  return a;
	  } 
	   
	   	
	  
     /**
      * For each match, the text before it plus replace is appended to result, and subject is cut
      * past the match, so inserted text is never searched again. With ignoreCase, both sides are
      * lowercased only for finding positions, so the untouched parts keep their case: ("AbcxABC",
      * "abc", "-", true) gives "-x-". If any argument is null, subject is returned as is, null
      * included.
      */
     public static String RepStringX( String subject, String search, String replace, boolean ignoreCase )
     {
         String result = "";
         if ((subject != null) && (search != null) && (replace != null))
         {
             if (ignoreCase) 
             {
                 String ucSearch = search.toLowerCase();
                 int after = 0;
                 int i = subject.toLowerCase().indexOf(ucSearch);
                 while (i != -1)
                 {
                     String s1 = subject.substring(0, i);
                     after = i+ucSearch.length();
                     subject = subject.substring(after);
                     result += s1 + replace;
                     i = subject.toLowerCase().indexOf(ucSearch);
                 }
                 result += subject;
             }
             else 
             {
                 int after = 0;
                 int i = subject.indexOf(search);
                 while (i != -1)
                 {
                     String s1 = subject.substring(0, i);
                     after = i+search.length();
                     subject = subject.substring(after);
                     result += s1 + replace;
                     i = subject.indexOf(search);
                 }
                 result += subject;
             }
         }
         else
         {
             result = subject;
         }

         return result;
     }

     /**
      * 类说明：基于Base64的字符串改换 把+/=换成%2B%2F%3D
      */
     public static String getEscapeUrlBase64(String url)
     {
         String url_Return = url;

         // None of the three inserted codes contains +, / or =, so the order of these calls does
         // not change the result.
         url_Return = replace(url_Return, "+", "%2B");
         url_Return = replace(url_Return, "/", "%2F");
         url_Return = replace(url_Return, "=", "%3D");

         return url_Return;
     }

     /**
      * 类说明：把url 中的<>&'" 转义成&lt;&gt;&amp;&apos;&quot;
      */
     public static String getEscapeUrl(String url)
     {
         String url_Return = url;
         // The ampersand must be escaped first; otherwise the & inside each entity added below
         // would be escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
         url_Return = replace(url_Return, "&", "&amp;");
         url_Return = replace(url_Return, "<", "&lt;");
         url_Return = replace(url_Return, ">", "&gt;");
         url_Return = replace(url_Return, "'", "&apos;");
         url_Return = replace(url_Return, "\"", "&quot;");

         return url_Return;
     }

     /**
      * Turns the five entities written by getEscapeUrl back into characters; any other entity,
      * such as a numeric one, is left in the text.
      */
     public static String getEscapeUrlForReveice(String url)
     {
         String url_Return = url;
         // "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" becomes "&lt;" and not "<".
         url_Return = replace(url_Return, "&lt;", "<");
         url_Return = replace(url_Return, "&gt;", ">");
         url_Return = replace(url_Return, "&apos;", "'");
         url_Return = replace(url_Return, "&amp;", "&");
         url_Return = replace(url_Return, "&quot;", "\"");
         return url_Return;
     }

     /**
      * Replaces all instances of oldString with newString in string.
      *
      * @param s             the String to search to perform replacements on
      * @param oldString     the String that should be replaced by newString
      * @param newString     the String that will replace all instances of oldString
      *
      * @return a String will all instances of oldString replaced by newString
      */
     public static String replace(String s, String oldString, String newString) 
     {
         if (s == null) 
         {
             return null;
         }
         if (oldString == null) 
         {
             return s;
         }
         // A null replacement means matches are deleted.
         if (newString == null) 
         {
             newString = "";
         }
         // The search resumes just after the inserted text, so a replacement that contains
         // oldString is not matched again. For example, replace("aa", "a", "ab") gives "abab":
         // first "aba", then a search from index 2 finds the second "a".
         int i = s.indexOf(oldString);
         int last = 0;
         while (i != -1) 
         {
             s = s.substring(0, i) + newString + s.substring(i + oldString.length());
             last = i + newString.length();
             i = s.indexOf(oldString, last);
         }
         return s;

     }
     
     /**
      * Gives two uppercase hex digits per byte, so {0x0A, (byte)0xFF} gives "0AFF".
      */
     public static String str2HexStr(byte[] b)
     {  
    	 StringBuffer buffer = new StringBuffer();  
    	 for (int i = 0; i < b.length; i++)
    	 {  
    		 buffer.append(str2HexStr(b[i]).toUpperCase());  
    	 }  
    	 return buffer.toString();  
     }  
     
     public static String str2HexStr(byte b)  
     {  
    	 // Character.forDigit returns lowercase letters for 10–15, which is why the array overload
    	 // uppercases. The >>> works on the sign-extended int, but & 0x0f keeps only the byte's
    	 // high nibble: (byte)0xAB gives "ab".
    	 char[] data = {Character.forDigit((b >>> 4) & 0x0f, 16), Character.forDigit(b & 0x0f, 16)};  
    	 return new String(data);  
     }  

     /**
      * Encodes the string's bytes in the platform default charset as uppercase hex, so "A" gives
      * "41".
      */
     public static String str2HexStr(String str)
     {  
    	 char[] chars = "0123456789ABCDEF".toCharArray();
    	 StringBuilder sb = new StringBuilder("");
    	 byte[] bs = str.getBytes();
    	 int bit;
    	 for (int i = 0; i < bs.length; i++)
    	 {   
    		 // Masking with 0x0f0 removes sign extension, so a negative byte still yields an index
    		 // from 0 to 15.
    		 bit = (bs[i] & 0x0f0) >> 4;
    		 sb.append(chars[bit]);  
    		 bit = bs[i] & 0x0f;   
    		 sb.append(chars[bit]);  
    	 }
    	 return sb.toString();
     }
     
     /**
      * Reverses str2HexStr(String): "4142" gives bytes 65 and 66, decoded with the default charset
      * as "AB". Only the digits 0-9 and A-F are found by indexOf, and an odd trailing character is
      * dropped because the length is halved.
      */
     public static String hexStr2Str(String hexStr)
     {
    	 String str = "0123456789ABCDEF";
    	 char[] hexs = hexStr.toCharArray();
    	 byte[] bytes = new byte[hexStr.length() / 2];
    	 int n;
    	 for (int i = 0; i < bytes.length; i++)
    	 {
    		 n = str.indexOf(hexs[2 * i]) * 16;
    		 n += str.indexOf(hexs[2 * i + 1]);
    		 bytes[i] = (byte) (n & 0xff);
    	 }
    	 return new String(bytes);
     }
     
     /**
      * Accepts hex digits in either case. Any other character leaves its nibble at 0, so "1f"
      * gives 0x1F and "z5" gives 0x05. An odd last character is ignored.
      */
     public static  byte[] stringToBytes(String sourceString)
     {
         
         byte[] bsResult = new byte[sourceString.length()/2];         
    
         for (int i = 0; i < sourceString.length() / 2; i++)
         {
             int count = 0;
             char A0 = sourceString.charAt(i * 2);
             char A1 = sourceString.charAt(i * 2 + 1);
    
             switch (A0) 
             {
        		 case '0':
        		     count = 0x00;
        		     break ;  
        		 case '1':
        		     count = 0x10;
        		     break ;  
        		 case '2':
        		     count = 0x20;
        		     break ;  
        		 case '3':
        		     count = 0x30;
        		     break ;  
        		 case '4':
        		     count = 0x40;
        		     break ;  
        		 case '5':
        		     count = 0x50;
        		     break ;  
        		 case '6':
        		     count = 0x60;
        		     break ;  
        		 case '7':
        		     count = 0x70;
        		     break ;  
        		 case '8':
        		     count = 0x80;
        		     break ;  
        		 case '9':
        		     count = 0x90;
        		     break ;  
        		 case 'A':
        		 case 'a':
        		     count = 0xA0;
        		     break ;  
        		 case 'B':
        		 case 'b':
        		     count = 0xB0;
        		     break ;  
        		 case 'C':
        		 case 'c':
        		     count = 0xC0;
        		     break ;  
        		 case 'D':
        		 case 'd':
        		     count = 0xD0;
        		     break ;  
        		 case 'E':
        		 case 'e':
        		     count = 0xE0;
        		     break ;  
        		 case 'F':
        		 case 'f':
        		     count = 0xF0;
        		     break ;
        		 default:
        			 break;
        		     
             } 
             
             switch (A1) 
             {
        		 case '0':
        		     count = count + 0x00;
        		     break ;  
        		 case '1':
        		     count = count + 0x01;
        		     break ;  
        		 case '2':
        		     count = count + 0x02;
        		     break ;  
        		 case '3':
        		     count = count + 0x03;
        		     break ;  
        		 case '4':
        		     count = count + 0x04;
        		     break ;  
        		 case '5':
        		     count = count + 0x05;
        		     break ;  
        		 case '6':
        		     count = count + 0x06;
        		     break ;  
        		 case '7':
        		     count = count + 0x07;
        		     break ;  
        		 case '8':
        		     count = count + 0x08;
        		     break ;  
        		 case '9':
        		     count = count + 0x09;
        		     break ;  
        		 case 'A':
        		 case 'a':
        		     count = count + 0x0A;
        		     break ;  
        		 case 'B':
        		 case 'b':
        		     count = count + 0x0B;
        		     break ;  
        		 case 'C':
        		 case 'c':
        		     count = count + 0x0C;
        		     break ;  
        		 case 'D':
        		 case 'd':
        		     count = count + 0x0D;
        		     break ;  
        		 case 'E':
        		 case 'e':
        		     count = count + 0x0E;
        		     break ;  
        		 case 'F':
        		 case 'f':
        		     count = count + 0x0F;
        		     break ;
        		 default:
        			 break;
             } 
             
             bsResult[i] = (byte)count ;   
         }
    
         return bsResult;
     }
     
     
     //计算CRC16
     public static short Caculate(byte[] msg){  
	        // A bitwise CRC with polynomial 0x1021 and start value 0xFFFF. It reads each byte from
	        // its high bit down, with no final XOR. An empty array returns (short)0xFFFF, which is
	        // -1. Mask with 0xFFFF to get the unsigned value.
	        short  crc_result = (short) 0xFFFF; 
	        int  polynomial = 0x1021; 
	        boolean b15;
	        boolean b_temp;
	        
	        for(int i=0;i<msg.length;i++){  
	            for(int j=0 ; j< 8; j++){            
	                // The register's top bit is compared with the next message bit. The register
	                // shifts left, and the polynomial is XORed in only when the two bits differ.
	                b15 = ((crc_result >> 15) & 0x0001) == 0x0001 ;
	                b_temp = ((msg[i] >> (7-j)) & 0x0001) == 0x0001 ;
	                crc_result = (short) (crc_result << 1);
	                if (b15 ^ b_temp) crc_result = (short) (crc_result ^ polynomial);  
	            }  
	        }  
	        return crc_result;  
	    }

     /**
      * Uses the same uppercase digits as str2HexStr(byte[]). For (byte)0x80, b >> 4 is -8, and &
      * 0x0F turns that into index 8, giving "80".
      */
     public static String Bytes2HexString(byte[] b) 
     {     
	    String ret = "";     
	    byte[] bb="0123456789ABCDEF".getBytes();
	    byte[] bbb=new byte[b.length*2];
	    for (int i = 0; i < b.length; i++)
		  {   
	    	  bbb[i*2]=bb[(b[i]>>4)&0x0F];
	    	  bbb[i*2+1]=bb[(b[i])&0x0F];
		  }
	    ret=new String(bbb);
	    return ret;     
     }
     
     //字符串分段
     public static String[] splitStrBylength(String str , int length) {
      // The last piece holds whatever is left over, so "abcde" with length 2 gives {"ab", "cd",
      // "e"}. A string no longer than length comes back as one element.
      String[] strs; 
      if (str.length() > length) {
       strs = new String[(int) Math.ceil((double) str.length() / length)];//根据字符串长度和要要截取的长度求出数组需要开辟的空间
        int size = strs.length;
       for (int i = 0; i < size; i++) {//遍历数组
        if (str.length() > length) {//判断字符串长度是否大于要要截取的长度
         strs[i] = str.substring(0, length);//截取长度
         int len = strs[i].length();
         str = str.substring(len);//从截取位置出开始截取，剩余的字符串
        } else {//如果字符串长度小于要要截取的长度
         strs[i] = str;//剩余的字符串直接放到数组中
        }
       }
      } else {//如果字符串长度小于要要截取的长度
       strs = new String[] { str };//直接构造字符串数组
      }
      return strs;
     }
     
     /**
      * Formats value as lowercase hex, prefixes one zero if the digit count is odd, then left-pads
      * with zeros up to LenFor4 digits. Longer output is never truncated. For example, (0x1A3, 4)
      * gives "1a3", then "01a3". A negative value gives eight two's-complement digits.
      */
     public static String Integer2HexString(int value,int LenFor4){
    	 String str="";
    	 str=Integer.toHexString(value);
    	 if(isOdd(str.length())){
			 str="0"+str;			 
		 }
    	 if(str.length()<LenFor4){
    		 int size=LenFor4-str.length() ;
    		 for(int i=0;i<size;i++){
    			 str="0"+str;
    		 }
    	 }
    	 
    	 return str.toLowerCase();
     }     
     /**
      * Same even-length step, but the padding zeros go on the right: (0x1A3, 6) gives "01a3", then
      * "01a300".
      */
     public static String Integer2HexStringA(int value,int LenFor4){
    	 String str="";
    	 str=Integer.toHexString(value);
    	 if(isOdd(str.length())){
			 str="0"+str;			 
		 }
    	 if(str.length()<LenFor4){
    		 int size=LenFor4-str.length() ;
    		 for(int i=0;i<size;i++){
    			 str=str+"0";
    		 }
    	 }
    	 return str.toLowerCase();    	 
     }
     /**
      * Long version of Integer2HexString; a negative value gives sixteen digits.
      */
     public static String Long2HexString(long value,int LenFor4){
    	 String str="";
    	 str=Long.toHexString(value);
    	 if(isOdd(str.length())){
			 str="0"+str;			 
		 }
    	 if(str.length()<LenFor4){
    		 int size=LenFor4-str.length() ;
    		 for(int i=0;i<size;i++){
    			 str="0"+str;
    		 }
    	 }
    	 return str.toLowerCase();
    	 
     }
     /**
      * Left-pads any string with zeros to LenFor4 characters and then lowercases the whole result,
      * padding included.
      */
     public static String StringAppend(String str,int LenFor4){
    	 if(str.length()<LenFor4){
    		 int size=LenFor4-str.length() ;
    		 for(int i=0;i<size;i++){
    			 str="0"+str;
    		 }
    	 }
    	 return str.toLowerCase();
     }
     /**
      * Like StringAppend, but the zeros go on the right: ("AB", 4) gives "ab00".
      */
     public static String StringAppendA(String str,int LenFor4){
    	 if(str.length()<LenFor4){
    		 int size=LenFor4-str.length() ;
    		 for(int i=0;i<size;i++){
    			 str=str+"0";
    		 }
    	 }
    	 return str.toLowerCase();
     }     
     /**
      * Tests the low bit, which also works for negatives: -3 & 1 is 1.
      */
     public static boolean isOdd(int num) { return (num & 0x1) != 0;}
     
     /**
      * Builds eight '0' or '1' characters, high bit first. The & 0x1 removes the sign extension of
      * >> on negative bytes, so (byte)0xA5 gives "10100101".
      */
     public static String byteToBit(byte b) 
  	{  
  		return "" 
  			+(byte)((b >> 7) & 0x1) 
  			+(byte)((b >> 6) & 0x1) 
  			+(byte)((b >> 5) & 0x1) 
  			+(byte)((b >> 4) & 0x1) 
  			+(byte)((b >> 3) & 0x1) 
  			+(byte)((b >> 2) & 0x1) 
  			+(byte)((b >> 1) & 0x1) 
  			+(byte)((b >> 0) & 0x1); 
  	}  
}

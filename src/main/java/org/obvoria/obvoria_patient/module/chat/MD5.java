/*
 * Computes MD5 digests as hex strings, formatted by HexDump.toHex, for a string (encoded as
 * UTF-8), a byte array or a file. The string and byte forms throw RuntimeException when the digest
 * fails, while the file form logs the error and returns null.
 */
package org.obvoria.obvoria_patient.module.chat;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MD5 {
    public static String getStringMD5(String input){
        String md5=null;
        // Null, empty or whitespace-only input returns null instead of a digest.
        if(null != input && input.trim().length()>=1){
            try {
                byte[] bytes = input.getBytes("UTF-8");
                md5=getMD5(bytes);
            } catch (UnsupportedEncodingException ex)
            {
                throw new RuntimeException(ex.getMessage(),ex);
            }
        }
        return md5;
    }
    public static String getMD5(byte[] input){
        try {
            MessageDigest md5=MessageDigest.getInstance("MD5");
            byte[] bytes= md5.digest(input);
            return HexDump.toHex(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(),e);
        }
    }
    //使用文件流的方式计算MD5
    public static String getStreamMD5(String filePath){
        BufferedInputStream bis=null;
        try{
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            bis=new BufferedInputStream(new FileInputStream(filePath));
            byte[] cacheBytes=new byte[4096];
            int readLength;
            // Reads in 4096-byte chunks and stops when read returns -1 at end of file, updating
            // the digest with only the bytes actually read.
            while((readLength=bis.read(cacheBytes))>0){
                md5.update(cacheBytes,0,readLength);
            }
            bis.close();
            return HexDump.toHex(md5.digest());
        }catch(Exception e){
            // Missing or unreadable files are logged and fall through to return null.
            e.printStackTrace();
        }finally{
            if(bis!=null){
                try{
                    // On success the stream was already closed above; closing it a second time has
                    // no further effect.
                    bis.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}

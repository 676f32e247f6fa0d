/*
 * Reads an input stream to its end and returns every byte in one array.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    static final int BUFFER_SIZE = 4096;

    public static byte[] InputStreamTOByte(InputStream in) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count;
        // Copies up to BUFFER_SIZE bytes per read until read returns -1; the stream is not closed
        // here.
        while((count = in.read(data,0,BUFFER_SIZE)) != -1)
            outStream.write(data, 0, count);
        return outStream.toByteArray();
    }

}

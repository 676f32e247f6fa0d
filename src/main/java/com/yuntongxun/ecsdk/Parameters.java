package com.yuntongxun.ecsdk;

/**
 * A voice change: the recording to read, the file to write, and the pitch, tempo and rate
 * changes in percent.
 */
public class Parameters {

    public String inFileName;
    public String outFileName;
    public int pitch;
    public int tempo;
    public int rate;
}

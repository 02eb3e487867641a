/*
 * Base for decoders that read from an opened FileInputStream. Subclasses implement read; callers
 * can check isEmpty before reading and call close when done.
 */
package com.lanvifen.lanvifen_race.utils;

import java.io.FileInputStream;
import java.io.IOException;

public abstract class BaseDecoder {
    public static final byte EMPTY_BYTE = 0x00;
    public FileInputStream mFile = null;

    /**
     * A null path, or a failure to open the file, leaves mFile null, so isEmpty returns true.
     */
    public BaseDecoder(String filePath){
        if(filePath == null) return;

        try{
            mFile = new FileInputStream(filePath);
        }catch(IOException e){
            e.printStackTrace();
            mFile = null;
        }
    }

    public abstract int read(byte[] buffer, int offset);

    public void close(){
        if(mFile != null){
            try{
                mFile.close();
                // Clearing mFile after closing makes a second close do nothing and makes isEmpty
                // true.
                mFile = null;
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    public boolean isEmpty(){
        return (mFile == null);
    }
}

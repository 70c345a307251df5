/*
 * Opens a fresh buffered output stream for a path, replacing any existing file; on failure it logs
 * and returns null, which both decode loops check before writing.
 */
package audio2;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FileOutput {


    public static BufferedOutputStream openOutputStream(String filePath){
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File file = new File(filePath);
            // Deleting first leaves no old content behind.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        }catch (Exception e){
            Log.e("FileFunction","GetBufferedOutputStreamFromFile异常",e);
        }
        return bufferedOutputStream;
    }
}

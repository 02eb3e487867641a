/*
 * Writes a string to a path by handing both to FileIOUtils.writeFileFromString and returning its
 * success flag.
 */
package app.util2;

import com.lanvifen.data.utils.FileIOUtils;

public class FileWriteUtil {

    /**
     * 把文本写入（覆盖）文件，上级目录不存在时先建好
     */
    public static boolean writeFile(String path, String content) {
        return FileIOUtils.writeFileFromString(path, content);
    }
}

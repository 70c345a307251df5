/*
 * A FileDownloadSampleListener subclass that adds no behavior of its own.
 */
package app.dubbing;

import com.liulishuo.filedownloader.FileDownloadSampleListener;

public class DubbingBase extends FileDownloadSampleListener {
}

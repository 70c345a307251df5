package listener;

import cn.galvevan.videomaker.bean.SubtitleEntity1;
import cn.galvevan.videomaker.bean.YiTuResultBean;
import cn.galvevan.videomaker.bean.YiTuTransResult;

import java.util.List;

/**
 * Results of speech recognition (SpeechToTextManager), one method per recognition service, and
 * onError for any failure.
 */
public interface RecognitionCallback {
    /** Words with their times, the whole text and the task id. */
    void onResult(List<YiTuResultBean.SpeechResultBean.DetailBean> details, String text, String taskId);

    /** Timed sentences from the transcription service, the audio's md5 and its length in seconds. */
    void onTextResult(List<YiTuTransResult.ResultBean.ContentBean> contents, String md5, int seconds);

    /** Subtitles from the backend's task and the task id. */
    void onSubtitles(List<SubtitleEntity1> subtitles, String taskId);

    void onError();
}

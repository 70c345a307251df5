/*
 * Subclassing TypeToken fixes List<SubtitleEntity1> in the superclass signature, which Gson reads
 * at runtime to parse a typed list.
 */
package app.util;

import cn.galvevan.videomaker.bean.SubtitleEntity1;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SubtitleListTypeToken extends TypeToken<List<SubtitleEntity1>> {
    private final ResultFetchCallback resultCallback;

    SubtitleListTypeToken(ResultFetchCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}

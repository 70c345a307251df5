/*
 * Plain holder for one recognized sentence: the bg and ed strings, the onebest text, a speaker,
 * and a list of per-word entries. It has getters and setters only, with no parsing or conversion.
 */
package cn.galvevan.videomaker.bean;

import java.util.List;

public class SubtitleEntity1 {
    private List<AlternativeEntity> wordsResultList;
    private String bg;
    private String ed;
    private String onebest;
    private String speaker;

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getBg() {
        return bg;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public String getEd() {
        return ed;
    }

    public void setOnebest(String onebest) {
        this.onebest = onebest;
    }

    public String getOnebest() {
        return onebest;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setWordsResultList(List<AlternativeEntity> wordsResultList) {
        this.wordsResultList = wordsResultList;
    }

    public List<AlternativeEntity> getWordsResultList() {
        return wordsResultList;
    }

    @Override
    public String toString() {
        // The word list is left out of this text.
        return "SubtitleEntity1{" +
                "bg='" + bg + '\'' +
                ", ed='" + ed + '\'' +
                ", onebest='" + onebest + '\'' +
                ", speaker='" + speaker + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so every instance needs an enclosing SubtitleEntity1 to be
     * created. Unlike the outer bg and ed strings, word times are held as longs.
     */
    public class AlternativeEntity {
        public String wc;//置信度
        public long wordBg;//该字分词在语音中的起始时间
        public long wordEd;//该字分词在语音中的终止时间
        public String wordsName;//分词结果
        public String wp;//该字的分词词性

        /**
         * A raw List: its element type is not fixed here.
         */
        public List alternativeList;

        public void setWc(String wc) {
            this.wc = wc;
        }

        public String getWc() {
            return wc;
        }

        public void setWordBg(long wordBg) {
            this.wordBg = wordBg;
        }

        public long getWordBg() {
            return wordBg;
        }

        public void setWordEd(long wordEd) {
            this.wordEd = wordEd;
        }

        public long getWordEd() {
            return wordEd;
        }

        public void setWordsName(String wordsName) {
            this.wordsName = wordsName;
        }

        public String getWordsName() {
            return wordsName;
        }

        public void setWp(String wp) {
            this.wp = wp;
        }

        public String getWp() {
            return wp;
        }

        public List getAlternativeList() {
            return alternativeList;
        }

        public void setAlternativeList(List alternativeList) {
            this.alternativeList = alternativeList;
        }
    }
}

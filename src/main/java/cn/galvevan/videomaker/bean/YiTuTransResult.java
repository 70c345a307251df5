/*
 * Nests the transcription answer in three levels: status and msg at the top, a result object, and
 * its content list of sentences. None of the levels checks the others, so status should be read
 * before relying on result or content.
 */
package cn.galvevan.videomaker.bean;

import java.util.List;

/**
 * Long-audio transcription result: status 1 done (2012 still running), result.content the sentences with start/end (ms) and text.
 */
public class YiTuTransResult {

    /**
     * An int, so 1 and 2012 are compared as numbers, not as text.
     */
    private int status;
    private String msg;
    /**
     * Stays null when the answer carries no result, for example while the task is still running.
     */
    private ResultBean result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public static class ContentBean {
            /**
             * bg and ed are strings even though they hold millisecond times. They must be parsed
             * before sorting or timing sentences; for example, Long.parseLong("1500") gives 1500
             * ms, which is 1.5 s.
             */
            private String bg;
            private String ed;
            /**
             * The recognised text of the sentence between bg and ed.
             */
            private String onebest;

            public String getBg() {
                return bg;
            }

            public void setBg(String bg) {
                this.bg = bg;
            }

            public String getEd() {
                return ed;
            }

            public void setEd(String ed) {
                this.ed = ed;
            }

            public String getOnebest() {
                return onebest;
            }

            public void setOnebest(String onebest) {
                this.onebest = onebest;
            }
        }
    }
}

/*
 * Models a speech recognition result in nested layers. The top level holds a status code and text
 * with the speech result. The speech result holds a duration, the full text and a list of sentence
 * details. Each detail holds one sentence with start and end times, a speaker id and its word
 * pieces. Each word piece holds its own times, speaker id, type and words. Every class only stores
 * and returns its fields, so lists are null until set and times stay as text.
 */
package cn.galvevan.videomaker.bean;

import java.util.List;

 public class YiTuResultBean {

    private SpeechResultBean speechResult;
    /**
     * Returned beside the result, so a caller can check the status before reading speechResult,
     * which stays null until set.
     */
    private int statusCode;
    private String statusText;

    public SpeechResultBean getSpeechResult() {
        return speechResult;
    }

    public void setSpeechResult(SpeechResultBean speechResult) {
        this.speechResult = speechResult;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * The whole recognised text and its breakdown into sentence details.
     */
    public static class SpeechResultBean {

        /**
         * Stored as an int; the unit is not fixed by this class.
         */
        private int duration;
        private String resultText;
        /**
         * Null until set.
         */
        private List<DetailBean> detail;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getResultText() {
            return resultText;
        }

        public void setResultText(String resultText) {
            this.resultText = resultText;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }

        /**
         * One recognised sentence with its timing and word pieces.
         */
        public static class DetailBean {

            /**
             * Held as a String, so a caller must parse it before any arithmetic or ordering.
             */
            private String endTime;
            private String sentences;
            /**
             * Typed as Object, so any value type can be stored and a caller must check the type
             * before using it.
             */
            private Object speakerId;
            private String startTime;
            /**
             * Null until set.
             */
            private List<WordsPieceBean> wordsPiece;

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getSentences() {
                return sentences;
            }

            public void setSentences(String sentences) {
                this.sentences = sentences;
            }

            public Object getSpeakerId() {
                return speakerId;
            }

            public void setSpeakerId(Object speakerId) {
                this.speakerId = speakerId;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public List<WordsPieceBean> getWordsPiece() {
                return wordsPiece;
            }

            public void setWordsPiece(List<WordsPieceBean> wordsPiece) {
                this.wordsPiece = wordsPiece;
            }

            /**
             * One word piece within a sentence.
             */
            public static class WordsPieceBean {

                /**
                 * Text like the sentence times; parsing is left to the caller.
                 */
                private String endTime;
                private String startTime;
                private String transcribeType;
                /**
                 * Typed as Object, like speakerId.
                 */
                private Object wordSpeakerId;
                private String words;

                public String getEndTime() {
                    return endTime;
                }

                public void setEndTime(String endTime) {
                    this.endTime = endTime;
                }

                public String getStartTime() {
                    return startTime;
                }

                public void setStartTime(String startTime) {
                    this.startTime = startTime;
                }

                public String getTranscribeType() {
                    return transcribeType;
                }

                public void setTranscribeType(String transcribeType) {
                    this.transcribeType = transcribeType;
                }

                public Object getWordSpeakerId() {
                    return wordSpeakerId;
                }

                public void setWordSpeakerId(Object wordSpeakerId) {
                    this.wordSpeakerId = wordSpeakerId;
                }

                public String getWords() {
                    return words;
                }

                public void setWords(String words) {
                    this.words = words;
                }
            }
        }
    }
}

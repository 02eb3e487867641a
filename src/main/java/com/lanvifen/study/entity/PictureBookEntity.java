/*
 * Models a picture-book lesson: a single TextBean holding a title, media references and two lists,
 * one of sentences and one of words, plus the boolean is_webview. Every type here is a plain
 * getter/setter holder with no logic, so values come back exactly as they were stored, including
 * null. Durations and counts stay as strings with no conversion here, so callers must parse them.
 * The nested classes are static, so SentenceBean and WordsBean can be created without an enclosing
 * instance.
 */
package com.lanvifen.study.entity;

import java.util.List;

public class PictureBookEntity {

    /**
     * Null until setText is called; getText does not create a default.
     */
    private TextBean text;
    /**
     * A primitive, so it reads false until set and is never null.
     */
    private boolean is_webview;

    public TextBean getText() {
        return text;
    }

    public boolean isIs_webview() {
        return is_webview;
    }

    public void setIs_webview(boolean is_webview) {
        this.is_webview = is_webview;
    }

    public void setText(TextBean text) {
        this.text = text;
    }

    /**
     * Static nested holder for the book body. Its two lists are returned and stored by reference,
     * so a caller that edits the list from getSentence or getWords edits this object's data.
     */
    public static class TextBean {

        private String id;
        private String audio;
        /**
         * totalNum and stressNum are stored as text, not numbers; any arithmetic on them needs the
         * caller to parse them.
         */
        private String totalNum;
        private String stressNum;
        private String title;
        private String video_img;
        private String video_audio;
        /**
         * Null until setSentence runs, with no empty-list fallback, so callers iterating it must
         * check for null.
         */
        private List<SentenceBean> sentence;
        private List<WordsBean> words;

        public String getAudio() {
            return audio;
        }

        public String getId() {
            return id;
        }

        public List<SentenceBean> getSentence() {
            return sentence;
        }

        public String getStressNum() {
            return stressNum;
        }

        public String getTitle() {
            return title;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getVideo_audio() {
            return video_audio;
        }

        public String getVideo_img() {
            return video_img;
        }

        public List<WordsBean> getWords() {
            return words;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSentence(List<SentenceBean> sentence) {
            this.sentence = sentence;
        }

        public void setStressNum(String stressNum) {
            this.stressNum = stressNum;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public void setVideo_audio(String video_audio) {
            this.video_audio = video_audio;
        }

        public void setVideo_img(String video_img) {
            this.video_img = video_img;
        }

        public void setWords(List<WordsBean> words) {
            this.words = words;
        }

        /**
         * One sentence of the book. orders, start, duration, record_duration and p_record_duration
         * are all kept as strings with no conversion or range check, so a blank or non-numeric
         * value passes through unchanged.
         */
        public static class SentenceBean {

            private String translation;
            private String real_txt;
            private String text;
            private String record_duration;
            private String article_id;
            private String audio;
            private String id;
            private String img;
            /**
             * role is free text; this class does not restrict it to any fixed set of values.
             */
            private String role;
            private String orders;
            private String start;
            private String duration;
            private String p_record_duration;

            public String getArticle_id() {
                return article_id;
            }

            public String getAudio() {
                return audio;
            }

            public String getDuration() {
                return duration;
            }

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getOrders() {
                return orders;
            }

            public String getP_record_duration() {
                return p_record_duration;
            }

            public String getReal_txt() {
                return real_txt;
            }

            public String getRecord_duration() {
                return record_duration;
            }

            public String getRole() {
                return role;
            }

            public String getStart() {
                return start;
            }

            public String getText() {
                return text;
            }

            public String getTranslation() {
                return translation;
            }

            public void setArticle_id(String article_id) {
                this.article_id = article_id;
            }

            public void setAudio(String audio) {
                this.audio = audio;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setOrders(String orders) {
                this.orders = orders;
            }

            public void setP_record_duration(String p_record_duration) {
                this.p_record_duration = p_record_duration;
            }

            public void setReal_txt(String real_txt) {
                this.real_txt = real_txt;
            }

            public void setRecord_duration(String record_duration) {
                this.record_duration = record_duration;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public void setStart(String start) {
                this.start = start;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setTranslation(String translation) {
                this.translation = translation;
            }
        }

        /**
         * One word. Its duration is a String, whereas the word entries in PhoneAlpAnswerEntity
         * return an int from getDuration, so the two are not interchangeable without conversion.
         */
        public static class WordsBean {

            private String duration;
            private String translation;
            private String phonogram;
            private String text;
            private String word_type;
            /**
             * The only audio field of a word, passed through unchanged.
             */
            private String word_audio;

            public String getDuration() {
                return duration;
            }

            public String getPhonogram() {
                return phonogram;
            }

            public String getText() {
                return text;
            }

            public String getTranslation() {
                return translation;
            }

            public String getWord_audio() {
                return word_audio;
            }

            public String getWord_type() {
                return word_type;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setPhonogram(String phonogram) {
                this.phonogram = phonogram;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setTranslation(String translation) {
                this.translation = translation;
            }

            public void setWord_audio(String word_audio) {
                this.word_audio = word_audio;
            }

            public void setWord_type(String word_type) {
                this.word_type = word_type;
            }
        }
    }
}

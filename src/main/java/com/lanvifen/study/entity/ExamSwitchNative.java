/*
 * Holds the data for a switch-type exam screen: a title, a URL, an id, a saved flag, a TempEntity
 * record and nested Text and Process objects. The constructor builds the record and the Text, and
 * the Text constructor builds its Process. As a result, getRecord, getText and getProcess never
 * return null on a new object.
 */
package com.lanvifen.study.entity;

public class ExamSwitchNative {

    private Text text;
    private String examTitle = "";
    private String url = "";
    private String id = "";
    private boolean saved;
    private TempEntity record;




    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public ExamSwitchNative() {
        this.record = new TempEntity();
        this.text = new Text();
    }


    public String getId() {
        return id;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public TempEntity getRecord() {
        return record;
    }

    public Text getText() {
        return text;
    }



    public String getUrl() {
        return url;
    }


    /**
     * A non-static inner class, so creating a Text needs an enclosing ExamSwitchNative; the outer
     * constructor supplies it through this.text = new Text().
     */
    public class Text {
        /**
         * title, txt and process have no setters here; only the two intro fields can be changed
         * through this class.
         */
        private String title = "";
        private String txt = "";
        private Process process;
        private String intro_text = "";
        private String intro_audio = "";

        public Text() {
            this.process = new Process();
        }


        public String getTitle() {
            return title;
        }


        public Process getProcess() {
            return process;
        }


        public String getTxt() {
            return txt;
        }
        public String getIntro_audio() {
            return intro_audio;
        }
        public String getIntro_text() {
            return intro_text;
        }

        public void setIntro_audio(String intro_audio) {
            this.intro_audio = intro_audio;
        }

        public void setIntro_text(String intro_text) {
            this.intro_text = intro_text;
        }

    }

    /**
     * Also an inner class. Its total and cur are strings that start empty and have no setters in
     * this class.
     */
    public class Process {

        private String total = "";
        private String cur = "";


        public String getCur() {
            return cur;
        }

        public String getTotal() {
            return total;
        }
    }

}

/*
 * Serializable payload with public fields: the model id and type, the compound video and audio,
 * and a list of per-question results.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamDubbingSubmitEntity implements Serializable {
    public String model_id;
    public String model_type;
    public String compoundVideo;
    public String compoundAudio;
    public ArrayList<WebRecordResult> ques_list;
}

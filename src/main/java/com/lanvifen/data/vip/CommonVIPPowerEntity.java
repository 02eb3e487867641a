/*
 * Holds one boolean flag per app feature, each meaning whether the current user may use it, plus
 * the membership type, expiry data and an encrypted permission string. The profile methods payVIP,
 * memberVip, experienceVip and nonVip each call commonVIP first to switch on the features every
 * tier gets. They then call every area setter (homework, training, exam, E-course, oral, dubbing,
 * error book, smart question bank) with that tier's arguments. Together these calls assign every
 * permission flag, so a profile method fully replaces the previous profile whatever state came
 * before, and only payVIP also changes type.
 */
package com.lanvifen.data.vip;

public class CommonVIPPowerEntity {

    /**
     * 默认是否都有权限
     */
    private boolean defaultVip = true;

    //作业
    public boolean hw_do = true;
    /**
     * Homework flags are split between commonVIP, which always sets hw_do, hw_check_rank,
     * hw_entrance_error_note and hw_send_flowers to true, and hwVip, which sets the rest from its
     * arguments.
     */
    public boolean hw_spoken_error_correction = true;
    public boolean hw_speech = true;
    public boolean hw_repeat_read = true;
    public boolean hw_check_rank = true;
    public boolean hw_check_grade = true;
    public boolean hw_again_do = true;
    public boolean hw_check_analysis = true;
    public boolean hw_entrance_error_note = true;
    public boolean hw_vip_chapters = true;
    public boolean hw_send_flowers = true;
    public boolean hw_history_detail = true;
    public boolean hw_analysis_grade = true;
    //VIP控件
    public boolean hw_dubbing_single_sentence_grade = true;
    /**
     * hwDubingVip sets all of these dubbing flags except hw_dubbing_pronunciation_numbers, which
     * only commonVIP writes and always sets to true.
     */
    public boolean hw_dubbing_single_sentence_nums = true;
    public boolean hw_dubbing_text_color = true;
    public boolean hw_dubbing_total_grade = true;
    public boolean hw_dubbing_three_du = true;
    public boolean hw_dubbing_again_do = true;
    public boolean hw_dubbing_check_analysis = true;
    public boolean hw_dubbing_pronunciation_numbers = true;

    //训练
    public boolean training_do = true;
    public boolean training_spoken_error_correction = true;
    public boolean training_speech = true;
    public boolean training_repeat_read = true;
    public boolean training_check_rank = true;
    public boolean training_check_grade = true;
    public boolean training_again_do = true;
    public boolean training_check_analysis = true;
    public boolean training_entrance_error_note = true;
    public boolean training_vip_chapters = true;
    public boolean training_send_flowers = true;
    public boolean training_history_detail = true;
    public boolean training_analysis_grade = true;
    //VIP控件
    public boolean training_dubbing_single_sentence_grade = true;
    /**
     * training_dubbing_pronunciation_numbers is the one flag in this group that only commonVIP
     * writes; trainingDubingVip sets the other seven together.
     */
    public boolean training_dubbing_single_sentence_nums = true;
    public boolean training_dubbing_text_color = true;
    public boolean training_dubbing_total_grade = true;
    public boolean training_dubbing_three_du = true;
    public boolean training_dubbing_again_do = true;
    public boolean training_dubbing_check_analysis = true;
    public boolean training_dubbing_pronunciation_numbers = true;

    //E课作业
    public boolean oral_dubbing_single_sentence_grade = true;//是否可以使用单句配音成绩
    /**
     * oralDubingVip sets these five flags to a single value, but oralDubingVipExperience(true)
     * sets oral_dubbing_can_do to false while the other four become true.
     */
    public boolean oral_dubbing_single_sentence_nums = true;//是否可以查看单句练习次数
    public boolean oral_dubbing_total_grade = true;//是否可以使用配音总成绩
    public boolean oral_dubbing_again_do = true;//是否可再做
    public boolean oral_dubbing_can_do = true;//是否可以正常使用E课口语配音作业

    //考试
    public boolean exam_do = true;
    public boolean exam_again_do = true;
    public boolean exam_open_card = true;
    /**
     * Instance initializers run in declaration order before any constructor body, so defaultVip is
     * still true here and every flag initialized from it starts true, even through
     * createEmptyEntity; the constructor argument changes only defaultVip itself.
     */
    public boolean exam_check_grades = defaultVip;//查看成绩
    public boolean exam_exercise = defaultVip;//自主练习
    public boolean exam_listen_self_record = defaultVip;//听力重听
    public boolean exam_check_listen_note = defaultVip;//重听笔记
    public boolean exam_check_rank =  true;//查看他人得分
    public boolean exam_check_analysis = defaultVip;//试卷解析
    public boolean exam_check_reference = defaultVip;//查看参考答案


    //作文
    public boolean exam_composition_comments = defaultVip;//批注
    public boolean exam_composition_grades = defaultVip;//作文评分
    public boolean exam_composition_writing = defaultVip;//写作批注
    public boolean exam_article_comments = defaultVip;//文章补充

    /**
     * 通用权限
     */
    public boolean exam_common = defaultVip;

    //E英作业
    public boolean ek_college_check_rank = true; //是否可以查看排行榜
    public boolean ek_college_day_task = true; //是否可以查看每日任务
    public boolean ek_college_talent_show = true; //是否可以查看英才风采
    public boolean ek_college_study_dynamic = true; //是否可以查看学习动态
    /**
     * ekVip sets this with the tier, but ekVipExperience stores the inverse, so an experience
     * profile ends up with it false.
     */
    public boolean ek_college_level = defaultVip; //难度级别功能仅限VIP使用
    //用户练习回放损失分值定位（地方是否正常显示，仅VIP使用）
    public boolean ek_spoken_error_correction = defaultVip; //普通口语：是否更正易错读音
    public boolean ek_speech = defaultVip; //和六度，已经此最终成绩是否是按照VIP权限来的
    public boolean ek_college_read_understand = defaultVip; //难度级别功能仅限VIP使用
    public boolean ek_college_spoken_error_note = defaultVip; //是否使用口语易错音
    public boolean ek_college_spoken_du = defaultVip; //是否显示正常或者连读
    public boolean ek_college_grade = defaultVip; //是否显示各维度的得分
    public boolean ek_college_speech = defaultVip; //口语成绩（维度等仅限VIP使用）

    //E课口语作业
    public boolean oral_my_achievement = true;//我的成绩
    public boolean oral_student_dynamic = true;//学生动态
    public boolean oral_spoken_star = true;//口语之星
    public boolean oral_select_book = true;//选择课本
    public boolean oral_try_listen = true;//试听
    public boolean oral_check_rank = true;//查看排行榜
    public boolean oral_setting_grade = true;//设置评分标准
    public boolean oral_start_read = true;//开始朗读
    /**
     * Of the oral flags, this one and the four after it that start from defaultVip (except
     * oral_restult_switch_next) follow oralVip; all the true-initialized oral flags are reset to
     * true by commonVIP.
     */
    public boolean oral_spoken_error_note = defaultVip;//口语易错音
    public boolean oral_mode_sudu = true;//正常口音
    public boolean oral_mode_lindu = true;;//六度口音
    public boolean oral_anain_record = defaultVip;//播放录音
    public boolean oral_text_red_green = defaultVip;//文本中红绿标显示
    public boolean oral_result_three_du = defaultVip;//即时结果使用三度评价
    public boolean oral_check_grades =  defaultVip;//查看成绩
    public boolean oral_again_do = true;//再练一次
    public boolean oral_restult_switch_next = defaultVip;//即时结果切换下一个


    //纠错 错题本
    public boolean error_use = true;
    /**
     * error_enable, error_check_right_answer and error_cancel_error are set by errorNoteVip;
     * error_use and error_check_list are always set to true by commonVIP.
     */
    public boolean error_enable = defaultVip;
    public boolean error_check_list = true;
    public boolean error_check_right_answer = defaultVip;
    public boolean error_cancel_error = defaultVip;
    //智能题库
    public boolean intell_common = defaultVip;//通用智能题库权限
    /**
     * intellVip sets this true only when the tier is VIP and no exclusion is requested, so the
     * experience profile gets intell_common but not intell_exam.
     */
    public boolean intell_exam = defaultVip;//智能卷的权限


    //个人中心
    public boolean userCenter = true;

    //英赛
    public boolean race = true;

    /**
     * 才登录时，默认加载的结果属性。
     */
    public VipDataManager.VIPType type = VipDataManager.VIPType.mNommal;//记录VIP权限。

    /**
     * None of the methods here assign expire, vipDay, isVipExpireHint or vipData; they keep
     * whatever the caller stores.
     */
    public VipDataManager.ExpireEntity expire;//到期时间

    public int vipDay; // 剩余天数

    public boolean isVipExpireHint = false;//VIP权限过期提示

    public String vipData = "";//权限的加密串


    /**
     * 设置默认。会设置一些非VIP权限
     */
    private void commonVIP() {
        // Also switches on exam_listen_self_record, exam_check_reference,
        // exam_composition_comments and oral_restult_switch_next, whose initial values come from
        // defaultVip, so these stay true even after nonVip because no later setter touches them.
        hw_do = true;
        hw_entrance_error_note = true;
        hw_send_flowers = true;
        hw_check_rank = true;
        hw_dubbing_pronunciation_numbers = true;

        training_do = true;
        training_entrance_error_note = true;
        training_send_flowers = true;
        training_check_rank = true;
        training_dubbing_pronunciation_numbers = true;

        exam_listen_self_record = true;
        exam_open_card = true;
        exam_check_rank = true;
        exam_do = true;
        exam_check_reference = true;
        exam_composition_comments = true;

        ek_college_check_rank = true;
        ek_college_day_task = true;
        ek_college_talent_show = true;
        ek_college_study_dynamic = true;

        oral_my_achievement = true;
        oral_student_dynamic = true;
        oral_spoken_star = true;
        oral_select_book = true;
        oral_try_listen = true;
        oral_check_rank = true;
        oral_setting_grade = true;
        oral_start_read = true;
        oral_mode_sudu = true;
        oral_mode_lindu = true;
        oral_again_do = true;
        oral_restult_switch_next = true;

        error_use = true;
        error_check_list = true;
        userCenter = true;
        race = true;
    }

    public void payVIP() {
        // The only profile method that writes type; memberVip makes the same setter calls with the
        // same arguments but leaves type unchanged.
        type = VipDataManager.VIPType.mCommonVIP;
        commonVIP();
        hwVip(true,true);
        trainingVip(true,true);
        examVip(true);
        ekVip(true);
        oralVip(true);
        errorNoteVip(true,false);
        hwDubingVip(true);
        trainingDubingVip(true);
        oralDubingVip(true);
        intellVip(true,false);
    }

    /**
     * 所有的VIP都在这些功能单独提出来
     * @param isVip
     */
    public void hwVip(boolean isVip,boolean isHave) {
        hw_spoken_error_correction = isVip;
        hw_speech = isVip;
        hw_repeat_read = isVip;
        hw_check_grade = isVip;
        hw_again_do = isVip;
        hw_check_analysis = isVip;
        // Driven by isHave rather than isVip, although every profile method here passes the same
        // value for both arguments.
        hw_vip_chapters = isHave; // 高级辅导区成绩 ，走到 hw_check_grade  字段判断
        hw_history_detail = isVip;
        hw_analysis_grade = isVip;
    }

    public void trainingVip(boolean isVip, boolean isHave) {
        training_spoken_error_correction = isVip;//训练VIP
        training_speech = isVip;
        training_repeat_read = isVip;
        training_check_grade = isVip;
        training_again_do = isVip;
        training_check_analysis = isVip;
        training_vip_chapters = isHave; // 高级辅导区成绩 ，走到 training_check_grade  字段判断
        training_history_detail = isVip;
        training_analysis_grade = isVip;
    }

    /**
     * VIP才能查看的权限
     */
    public void examVip(boolean isVip) {
        exam_common = isVip;
        exam_again_do = isVip;
        exam_check_grades = isVip;
        exam_exercise = isVip;
        exam_check_listen_note = isVip;
        exam_check_analysis = isVip;
        exam_composition_grades = isVip;
        exam_composition_writing = isVip;
        exam_article_comments = isVip;
    }

    public void ekVip(boolean isVip) {
        //VIP控制范围
        ek_spoken_error_correction = isVip;
        ek_speech = isVip;
        ek_college_level = isVip;
        ek_college_read_understand = isVip;
        ek_college_spoken_error_note = isVip;
        ek_college_spoken_du = isVip;
        ek_college_speech = isVip;
        ek_college_grade = isVip;
    }

    //体验权限
    public void ekVipExperience(boolean isVip) {
        ek_spoken_error_correction = isVip;
        ek_speech = isVip;
        // With isVip true every flag becomes true except ek_college_level, which becomes false.
        ek_college_level = !isVip;//体验增加
        ek_college_read_understand = isVip;
        ek_college_spoken_error_note = isVip;
        ek_college_spoken_du = isVip;
        ek_college_speech = isVip;
        ek_college_grade = isVip;
    }


    public void oralDubingVip(boolean isVip){
        oral_dubbing_single_sentence_grade = isVip;
        oral_dubbing_total_grade = isVip;
        oral_dubbing_again_do = isVip;
        oral_dubbing_single_sentence_nums = isVip;
        oral_dubbing_can_do = isVip;
    }

    //体验权限
    public void oralDubingVipExperience(boolean isVip){
        oral_dubbing_single_sentence_grade = isVip;
        oral_dubbing_total_grade = isVip;
        oral_dubbing_again_do = isVip;
        oral_dubbing_single_sentence_nums = isVip;
        // With isVip true the four grade and redo flags become true while oral_dubbing_can_do
        // becomes false.
        oral_dubbing_can_do = !isVip;//体验增加
    }

    public void hwDubingVip(boolean isVip){
        hw_dubbing_single_sentence_grade = isVip;
        hw_dubbing_total_grade = isVip;
        hw_dubbing_again_do = isVip;
        hw_dubbing_single_sentence_nums = isVip;
        hw_dubbing_text_color = isVip;
        hw_dubbing_three_du = isVip;
        hw_dubbing_check_analysis = isVip;
    }
    public void trainingDubingVip(boolean isVip){
        training_dubbing_single_sentence_grade = isVip;
        training_dubbing_total_grade = isVip;
        training_dubbing_again_do = isVip;
        training_dubbing_single_sentence_nums = isVip;
        training_dubbing_text_color = isVip;
        training_dubbing_three_du = isVip;
        training_dubbing_check_analysis = isVip;
    }

    public void oralVip(boolean isVip){
        oral_spoken_error_note = isVip;
        oral_anain_record = isVip;
        oral_text_red_green = isVip;
        oral_result_three_du = isVip;
        oral_check_grades = isVip;
    }

    public void errorNoteVip(boolean isVip,boolean isTiYan){
        error_check_right_answer = isVip;
        error_enable = isVip;
        error_cancel_error = isVip;
        // The trial case overrides the answer flag: experienceVip calls (false, true), which gives
        // error_enable false, error_cancel_error false and error_check_right_answer true.
        if(isTiYan){
            error_check_right_answer = !isVip;
        }
    }


    public void intellVip(boolean isVip,boolean isExclude){
        intell_common = isVip;//能否使用智能题库
        // Example: memberVip passes (true, false), so intell_exam is true; experienceVip passes
        // (true, true), so intell_exam is false; nonVip passes (false, false), so it is false.
        if(isVip && !isExclude){
            intell_exam = true;
        }else{
            intell_exam = false;
        }
    }

    /**
     * VIP权限的设置
     */
    public void memberVip() {
        // Produces the same flag values as payVIP, because the calls and arguments are identical.
        commonVIP();
        hwVip(true,true);
        trainingVip(true,true);
        examVip(true);
        ekVip(true);
        oralVip(true);
        errorNoteVip(true,false);
        hwDubingVip(true);
        trainingDubingVip(true);
        oralDubingVip(true);
        intellVip(true,false);
    }

    //体验TMD
    public void experienceVip(){
        // Differs from memberVip only in the E-course and oral dubbing experience variants,
        // errorNoteVip(false, true) and intellVip(true, true), which leave ek_college_level,
        // oral_dubbing_can_do, error_enable, error_cancel_error and intell_exam false.
        commonVIP();
        hwVip(true,true);
        trainingVip(true,true);
        examVip(true);
        ekVipExperience(true);//E课
        oralVip(true);
        errorNoteVip(false,true);
        hwDubingVip(true);
        trainingDubingVip(true);
        oralDubingVipExperience(true);//E课口语
        intellVip(true,true);
    }



    public void nonVip(){
        // After commonVIP grants the base features, every setter receives false, so all
        // tier-dependent flags end false and the flags commonVIP sets stay true.
        commonVIP();
        hwVip(false,false);
        trainingVip(false,false);
        examVip(false);
        ekVip(false);
        oralVip(false);
        errorNoteVip(false, false);
        hwDubingVip(false);
        trainingDubingVip(false);
        oralDubingVip(false);
        intellVip(false,false);
    }

    public static CommonVIPPowerEntity createEmptyEntity() {
        // Only defaultVip becomes false; the permission flags still start from their initializers
        // until a profile method runs.
        return new CommonVIPPowerEntity(false);
    }

    public CommonVIPPowerEntity(boolean defaultVip) {
        this.defaultVip = defaultVip;
    }

    public CommonVIPPowerEntity() {

    }

}

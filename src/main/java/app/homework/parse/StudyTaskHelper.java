/*
 * Opens a study-center entry on the screen that fits its type. Homework and training entries
 * become HwListEntity objects and open the task list screen. Exam entries become KSListEntity
 * objects and open the exam start page, but only when the status and time window allow it. Each
 * tap also records a tracking event that includes whether the entry's status is "3".
 */
package app.homework.parse;

import android.content.Context;
import android.content.Intent;

import com.lanvifen.study.core.HwDetailsListActivity;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.exam.ExamStartPage;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.KSListEntity;
import com.lanvifen.study.entity.StudyCenterListEntity;

import app.analytics.speech.ZhugeEventTracker;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

public class StudyTaskHelper {

    public static HwListEntity toHwListEntity(StudyCenterListEntity entity) {
        HwListEntity rst = new HwListEntity();
        rst.setHid(entity.getId());
        rst.setTitle(entity.getTitle());
        rst.setArchiveId(entity.getArchiveId());
        rst.setStatus(entity.getStatus());
        // Counts that do not parse fall back to 0.
        rst.setFinishCntNum(ValueUtil.toInt(entity.getFinish_num(), 0));
        rst.setCntTotal(ValueUtil.toInt(entity.getTotal_num(), 0));
        rst.setSubmit_time(entity.getSubmit_time());
        return rst;
    }

    public static KSListEntity toKSListEntity(StudyCenterListEntity entity) {
        KSListEntity rst = new KSListEntity();
        rst.setMode_type(entity.getMode_type());
        rst.setStart_url(entity.getStart_url());
        rst.setUrl(entity.getUrl());
        rst.setStatus(entity.getStatus());
        rst.setSelf_start_time(entity.getStart_time());
        rst.setSelf_end_time(entity.getEnd_time());
        rst.setSelf_id(entity.getId());
        rst.setSys_time(entity.getSys_time());
        // The entry's submit time goes into the exam take-up time field.
        rst.setExam_takeup_time(entity.getSubmit_time());
        return rst;
    }

    public static void startExam(Context context, KSListEntity listEntity) {
        //考试启动
        try {
            if (listEntity == null) return;
            // Mode types "11" and "41" show a hint toast instead of opening the exam.
            if (!"11".equals(listEntity.getMode_type()) && !"41".equals(listEntity.getMode_type())) {
                // This static tracker value is set just before the exam page starts.
                ZhugeEventTracker.emptyText = "vip-003";
                Intent intent = new Intent(context, ExamStartPage.class);
                intent.putExtra("start_url", listEntity.getStart_url());
                intent.putExtra("exam_url", listEntity.getUrl());
                intent.putExtra("self_id", listEntity.getSelf_id());
                context.startActivity(intent);
            } else {
                ToastUtils.showToastById(R.string.study_exam_machine_hint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openTask(final Context context, final StudyCenterListEntity entity) {
        if (context == null || entity == null) return;

        // A switch on a String throws for a null type, so getType must not be null. Any type other
        // than the three listed does nothing.
        switch (entity.getType()) {
            case "hw":
                HwListEntity hw = toHwListEntity(entity);

                // isReturn is 是 when the status is "3". getStatus must not be null here.
                ZhugeEventTracker.trackFilteredEvent("student_index_toCompleteCard ",
                        new String[]{"taskType", "taskId", "isReturn", "deviceType"},
                        new String[]{"作业", hw.getHid(), entity.getStatus().equals("3") ? "是" : "否", "app"});

                Intent hwintent = new Intent(context, HwDetailsListActivity.class);
                hwintent.putExtra("hw", hw);
                // 101 opens the list as homework; the training branch passes 102. Both pass 201
                // for the unfinished-or-history extra.
                hwintent.putExtra("HW_OR_XL", 101);
                hwintent.putExtra("UNFINISH_OR_HISTORY", 201);
                context.startActivity(hwintent);
                break;
            case "exam":
                KSListEntity listEntity = toKSListEntity(entity);

                ZhugeEventTracker.trackFilteredEvent("student_index_toCompleteCard ",
                        new String[]{"taskType", "taskId", "isReturn", "deviceType"},
                        new String[]{"考试", listEntity.getSelf_id(), entity.getStatus().equals("3") ? "是" : "否", "app"});

                // Status "2" opens the exam at once. Status "0" opens it only inside the window,
                // and any other status does nothing.
                if ("2".equals(listEntity.getStatus())) {
                    startExam(context, listEntity);
                } else if ("0".equals(listEntity.getStatus())) {
                    long time = listEntity.getSys_time();
                    // The window includes its start but not its end. Example: start 1000, end 2000
                    // and sys_time 2000 give the "not started" toast. Times that do not parse
                    // become 0, and an end of 0 shuts the window for any sys_time of 0 or more.
                    if (time >= ValueUtil.toLong(listEntity.getSelf_start_time(), 0) &&
                            time < ValueUtil.toLong(listEntity.getSelf_end_time(), 0)) {
                        startExam(context, listEntity);
                    } else {
                        ToastUtils.showBottomToast("考试未开始");
                    }
                }
                break;
            // Handled like homework, with 102 passed instead of 101.
            case "train":
                HwListEntity xl = toHwListEntity(entity);

                ZhugeEventTracker.trackFilteredEvent("student_index_toCompleteCard ",
                        new String[]{"taskType", "taskId", "isReturn", "deviceType"},
                        new String[]{"训练", xl.getHid(), entity.getStatus().equals("3") ? "是" : "否", "app"});

                Intent xlintent = new Intent(context, HwDetailsListActivity.class);
                xlintent.putExtra("hw", xl);
                xlintent.putExtra("HW_OR_XL", 102);
                xlintent.putExtra("UNFINISH_OR_HISTORY", 201);
                context.startActivity(xlintent);
                break;
        }

    }
}

/*
 * Holds the route path strings for the tutor module, each built as GROUP plus a suffix, so every
 * path starts with /tutorCore; for example UI_TUTOR_MAIN is /tutorCore/ui_tutorMain. TutorApiImp
 * looks up services by SERVICE_APPLICATION and SERVICE_CLEAR_CACHE, CacheApiImp registers under
 * SERVICE_CLEAR_CACHE, and TutorApiImp navigates to several of the UI paths. Most UI entries carry
 * a RouterMap annotation naming an oldPath class, and one also names a transfer path.
 */
package com.lanvifen.tutor.api;

import com.lanvifen.moduleapi.annotation.RouterMap;

public class TutorRouter {

    /**
     * Shared first path segment; changing it changes every path below at once, and ARouter by
     * default takes the first segment of a path as its route group.
     */
    public static final String GROUP = "/tutorCore";

    /******************************服务*****************************/
    public static final String SERVICE_APPLICATION = GROUP + "/service_application";

    public static final String SERVICE_CLEAR_CACHE = GROUP + "/service_clearCache";


    /*****************************UI通用********************************/
    @RouterMap(transfer = "/appCore/ui_mainActivity",
            oldPath = "com.lanvifen.students.activity.oraltraining.TutorActivity")
    public static final String UI_TUTOR_MAIN = GROUP + "/ui_tutorMain";

    @RouterMap(oldPath = "com.lanvifen.students.activity.oraltraining.TutorCommonH5Act")
    public static final String UI_TUTOR_COMMON_WEB = GROUP + "/ui_tutorCommon";

    @RouterMap(oldPath = "com.lanvifen.students.activity.oraltraining.TutorPhoneticTrainingAct")
    public static final String UI_TUTOR_PHONETIC_TRAINING = GROUP + "/ui_tutorPhoneticTraining";

    @RouterMap(oldPath = "com.lanvifen.students.activity.oraltraining.TutorCommonPKAct")
    public static final String UI_PK_ARENAS = GROUP + "/ui_tutorPK";

    @RouterMap(oldPath = "com.lanvifen.students.activity.oraltraining.TutorSyncReadChapterAct")
    public static final String UI_TUTOR_SYNC_READ_CHAPTER = GROUP + "/ui_tutorSyncReadChapter";

    @RouterMap(oldPath = "com.lanvifen.students.activity.oraltraining.TutorSyncReadTextAct")
    public static final String UI_TUTOR_SYNC_READ_TEXT = GROUP + "/ui_tutorSyncReadText";

    @RouterMap(oldPath = "com.lanvifen.students.activity.oraltraining.TutorSyncReadWordAct")
    public static final String UI_TUTOR_SYNC_READ_WORD = GROUP + "/ui_tutorSyncReadWord";

    @RouterMap(oldPath = "com.lanvifen.tutor.core.seldador.dubbinglist.SeldaDorAllListActivity")
    public static final String UI_FUNNY_DUBBING_FRAG_ALBUM = GROUP + "/ui_tutorFragAlbum";

    @RouterMap(oldPath = "com.lanvifen.students.activity.player.SeldaDorListAct")
    public static final String UI_FUNNY_DUBBING_LIST = GROUP + "/ui_tutorDubbingHome";

    @RouterMap(oldPath = "com.lanvifen.students.activity.player.SeldaDorPreviewVideoAct")
    public static final String UI_FUNNY_DUBBING_PREVIEW_VIDEO = GROUP + "/ui_tutorDubbingPreview";

    @RouterMap(oldPath = "com.lanvifen.students.activity.player.DubbingAlbumAct")
    public static final String UI_DUBBING_ALBUM = GROUP + "/ui_dubbingAlbum";

    @RouterMap(oldPath = "com.lanvifen.students.activity.player.DubbingAlbumDetailAct")
    public static final String UI_DUBBING_ALBUM_DETAIL = GROUP + "/ui_tutorDubbingAlbumDetail";

    @RouterMap(oldPath = "com.lanvifen.tutor.core.textbooks.unit.TutorUnitListActivity")
    public static final String UI_TUTOR_SYNC_UNIT_LIST = GROUP + "/ui_tutorUnitList";

    /**
     * The paths from here to the end of the class carry no RouterMap annotation.
     */
    public static final String UI_TUTOR_RANK_WEB = GROUP + "/ui_tutorRank";

    public static final String UI_TUTOR_ORAL_STAR_WEB = GROUP + "/ui_tutorOralStar";
    public static final String UI_TUTOR_ACHIEVEMENTS_WEB = GROUP + "/ui_tutorAchievements";
    public static final String UI_TUTOR_CLASS_WEB = GROUP + "/ui_tutorRank";
}

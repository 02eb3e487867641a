/*
 * Merges a new engine evaluation result into a stored answer, keeping only the higher-scoring
 * attempt, and pulls the best answer out of various cache item collections. Each merge method
 * either builds a fresh answer item or, when the new score is strictly higher, copies the
 * recording to a score-suffixed path and swaps it in. The extract and flatten methods only walk
 * lists and call getHighUserAnswerItem. All logic is reached through the static Companion
 * instance.
 */
package app.oral.span;

import com.lanvifen.draveto.model.EngineRecordResult;
import com.lanvifen.draveto.model.DorveTorAnswerCacheItem;
import com.lanvifen.draveto.model.DorveTorAnswerItem;
import com.lanvifen.draveto.model.ReadWordAnswerCache;
import com.lanvifen.draveto.model.UserAnswerCacheItem;
import com.lanvifen.draveto.model.UserAnswerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * **描述:** 答案缓存转换
 */
public final class AnswerCacheConverter {

    /**
     * Single shared instance through which every method here is called; CompanionImpl holds no
     * state, so sharing it needs no ordering.
     */
    public static final CompanionImpl Companion = new CompanionImpl();

    public static final class CompanionImpl {
        public CompanionImpl() {
        }

        /**
         * 合并评测结果：无答案时新建，本次分数更高时替换
         */
        public final UserAnswerItem mergeUserAnswer(String text,
                                                    EngineRecordResult lastRecordResult,
                                                    String id,
                                                    String textForEngine,
                                                    String translation,
                                                    String oriAudio,
                                                    int startTime,
                                                    int endTime,
                                                    int type,
                                                    UserAnswerItem item) {
            // A null item means nothing has been saved yet, so every argument goes into the new
            // item; on the other branch text, id, translation, audio, times and type are ignored
            // and only the answer may change.
            if (item == null) {
                item = new UserAnswerItem(
                        lastRecordResult,
                        text,
                        textForEngine,
                        translation,
                        id,
                        oriAudio,
                        startTime,
                        endTime,
                        type
                );
            } else {
                // 比较评测结果，如果这次分数高就用这次的
                int scoreSrc = NumberUtils.Companion.parseIntOrDefault(item.getAnswer().getScore(), 0);
                // The stored score is parsed through NumberUtils with 0 as the fallback and then
                // compared with the new result's integer score.
                int scoreDes = lastRecordResult.getScore();
                // The comparison is strict, so a tie keeps the older answer. With a stored "70"
                // and a new 85 the answer is replaced; with a stored 85 and a new 85 it is not.
                if (scoreSrc < scoreDes) {
                    // 复制本次录音到以分数为后缀的路径
                    StringBuilder builder = new StringBuilder(lastRecordResult.getRecordPath());
                    // The suffix is added to the end of the whole path, so a path of /a/rec.mp3
                    // with score 85 becomes /a/rec.mp3_85.
                    String target = builder.append("_" + lastRecordResult.getScore()).toString();
                    String source = lastRecordResult.getRecordPath();
                    FileUtils2.Companion.copyFile(source, target);
                    // This changes the caller's lastRecordResult object as well, so after a
                    // replacement its record path points at the copied file.
                    lastRecordResult.setRecordPath(target);
                    item.setAnswer(lastRecordResult);
                }
            }
            // Returns the caller's item, possibly updated in place, or the newly built one when
            // none was passed.
            return item;
        }

        /**
         * 合并：引擎结果 -> 口语交际答案
         */
        public final DorveTorAnswerItem mergeDorveTorAnswer(List<String> text,
                                                              EngineRecordResult lastRecordResult,
                                                              String id,
                                                              List<String> textForEngine,
                                                              int type,
                                                              DorveTorAnswerItem item) {
            // Same merge rule as mergeUserAnswer, but text and textForEngine are lists and there
            // are no translation, audio or time fields.
            if (item == null) {
                item = new DorveTorAnswerItem(
                        lastRecordResult,
                        text,
                        textForEngine,
                        id,
                        type
                );
            } else {
                // 比较评测结果，如果这次分数高就用这次的
                int scoreSrc = NumberUtils.Companion.parseIntOrDefault(item.getAnswer().getScore(), 0);
                int scoreDes = lastRecordResult.getScore();
                // Strict less-than again: a tie keeps the existing answer and leaves its recording
                // untouched.
                if (scoreSrc < scoreDes) {
                    // 复制本次录音到以分数为后缀的路径
                    StringBuilder builder = new StringBuilder(lastRecordResult.getRecordPath());
                    String target = builder.append("_" + lastRecordResult.getScore()).toString();
                    String source = lastRecordResult.getRecordPath();
                    FileUtils2.Companion.copyFile(source, target);
                    lastRecordResult.setRecordPath(target);
                    item.setAnswer(lastRecordResult);
                }
            }

            return item;
        }

        /**
         * 获取口语交际的答案缓存项
         */
        public final ArrayList<DorveTorAnswerItem> extractDorveTorAnswers(ArrayList<DorveTorAnswerCacheItem> cacheList) {
            ArrayList<DorveTorAnswerItem> list = new ArrayList<>();
            for (DorveTorAnswerCacheItem item : cacheList) {
                // A null cache entry adds a null in its place, so the output keeps the same size
                // and indexes as cacheList.
                DorveTorAnswerItem answerItem = item != null ? item.getHighUserAnswerItem() : null;
                list.add(answerItem);
            }
            return list;
        }

        /**
         * 提取: 朗读识词的全部用户答案
         */
        public final ArrayList<UserAnswerItem> extractReadWordAnswers(ArrayList<ReadWordAnswerCache> cacheList) {
            ArrayList<UserAnswerItem> answers = new ArrayList<>();
            for (ReadWordAnswerCache cache : cacheList) {
                // There is no null check here, unlike the other extract methods, so a null cache
                // or answer list throws NullPointerException.
                List<UserAnswerCacheItem> itemList = cache.getAnswers();
                for (UserAnswerCacheItem item : itemList) {
                    // Results are added as returned, so a cache item without a best answer adds a
                    // null entry.
                    answers.add(item.getHighUserAnswerItem());
                }
            }
            return answers;
        }

        /**
         * 摊平: 跟读单词
         */
        public final ArrayList<UserAnswerCacheItem> flattenAnswerCaches(ArrayList<ReadWordAnswerCache> userAnswerCacheList,
                                                                        ArrayList<UserAnswerCacheItem> extraList) {
            ArrayList<UserAnswerCacheItem> cacheList = new ArrayList<>();

            for (ReadWordAnswerCache cache : userAnswerCacheList) {
                List<UserAnswerCacheItem> list = cache.getAnswers();
                // Every cache's answers are added in cache order, and only after that is extraList
                // appended, so its items come last.
                cacheList.addAll(list);
            }

            cacheList.addAll(extraList);
            return cacheList;
        }

        /**
         * 提取: 朗读识词的嵌套用户答案
         */
        public final ArrayList<ArrayList<UserAnswerItem>> extractNestedUserAnswers(ArrayList<ArrayList<UserAnswerCacheItem>> userAnswerCacheList) {
            ArrayList<ArrayList<UserAnswerItem>> answers = new ArrayList<>();
            // Each inner list becomes its own answer list, including empty ones, so the outer
            // result has one entry per input list in the same order.
            for (ArrayList<UserAnswerCacheItem> cacheList : userAnswerCacheList) {
                ArrayList<UserAnswerItem> answerList = new ArrayList<>();
                for (UserAnswerCacheItem item : cacheList) {
                    answerList.add(item.getHighUserAnswerItem());
                }
                answers.add(answerList);
            }
            return answers;
        }

        /**
         * 提取用户答案
         */
        public final List<UserAnswerItem> extractUserAnswerItems(List<UserAnswerCacheItem> userAnswerCacheList) {
            ArrayList<UserAnswerItem> list = new ArrayList<>();
            for (UserAnswerCacheItem item : userAnswerCacheList) {
                UserAnswerItem answerItem = item != null ? item.getHighUserAnswerItem() : null;
                list.add(answerItem);
            }
            return list;
        }

        /**
         * 过滤出非空的最高分用户答案
         */
        public final List<UserAnswerItem> extractHighUserAnswers(ArrayList<UserAnswerCacheItem> userAnswerCacheList) {
            ArrayList<UserAnswerItem> list = new ArrayList<>();
            // The size is read once before the loop; the list must not change size during the
            // walk.
            for (int i = 0, len = userAnswerCacheList.size(); i < len; i++) {
                if (userAnswerCacheList.get(i) != null) {
                    // Both null cache items and cache items without a best answer are skipped, so
                    // the result can be shorter than the input and its indexes do not line up with
                    // it.
                    if (userAnswerCacheList.get(i).getHighUserAnswerItem() != null) {
                        list.add(userAnswerCacheList.get(i).getHighUserAnswerItem());
                    }
                }
            }
            return list;
        }
    }
}

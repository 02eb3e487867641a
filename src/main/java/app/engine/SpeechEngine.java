package app.engine;

import com.lanvifen.draveto.model.EngineRecordResult;
import com.lanvifen.draveto.template.WorkEngineType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 语音评测引擎抽象接口
 * <p>统一评测、录音与评测的调用入口</p>
 */
public interface SpeechEngine {

    /**
     * 是否已就绪
     */
    boolean isReady();

    /**
     * 评测接口
     *
     * @param type        评测类型
     * @param vtList      要评测的句子或词组
     * @param keywords    关键词
     * @param phonemes    音素
     * @param outPath     音频路径
     * @param workIndex   题目index
     * @param callback    回调
     */
    void startEvaluate(
            @NotNull WorkEngineType type,
            @NotNull List<String> vtList,
            @Nullable List<String> keywords,
            @Nullable List<String> phonemes,
            @NotNull String outPath,
            long workIndex,
            @NotNull EngineCallback callback
    );

    /**
     * 录音接口
     *
     * @param type        评测类型
     * @param refText     评测文本
     * @param outPath     音频路径
     * @param workIndex   题目index
     * @param callback    回调
     */
    void startRecord(
            @NotNull WorkEngineType type,
            @NotNull String refText,
            @NotNull String outPath,
            long workIndex,
            @NotNull EngineCallback callback
    );

    /**
     * 手动停止
     */
    void stopRecord();

    /**
     * 取消 录音/评测
     */
    void cancel();

    /**
     * 是否正在录音
     */
    boolean isRecording();

    /**
     * 引擎回调
     */
    public interface EngineCallback {

        /**
         * 开始 录音/评测
         */
        void onStart();

        /**
         * 录音音量
         */
        void onVolumeChanged(float volume, int workIndex);

        /**
         * 评测结果
         */
        void onResult(@NotNull String type, @Nullable String json, @Nullable String outPath, @Nullable String ref);

        /**
         * 录音结果
         */
        void onRecordResult(int code, @NotNull EngineRecordResult result);

        /**
         * 异常
         */
        void onError(@NotNull String message);

    }

}

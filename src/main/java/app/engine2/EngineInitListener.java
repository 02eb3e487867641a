package app.engine2;

/**
 * Can run at once on the caller's thread if the engine is ready, otherwise later from onPrepared.
 */
public interface EngineInitListener {
    /**
     * 引擎准备完成后回调
     *
     * @param manager 引擎管理类
     */
    void initSuccess(SpeechEngineManager2 manager);
}

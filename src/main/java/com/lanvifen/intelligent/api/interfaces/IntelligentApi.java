/*
 * Entry points for opening the wrong-topic book screens; IntelligentApiImp implements them.
 */
package com.lanvifen.intelligent.api.interfaces;

public interface IntelligentApi {
    /**
     * 启动错题本题目列表界面;
     */
    void startWrongBook();

    void startWrongBookWeb(String topicUrl);
}

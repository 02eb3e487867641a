/*
 * Reuses IntelligentDefaultWebAct unchanged, registered under the
 * UI_LISTENING_SPEAKING_TRAINING_WEB route instead.
 */
package com.lanvifen.intelligent.core.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.intelligent.api.IntelligentRouter;

@Route(path = IntelligentRouter.UI_LISTENING_SPEAKING_TRAINING_WEB)
public class ListeningSpeakingTrainingWebAct extends IntelligentDefaultWebAct {
}

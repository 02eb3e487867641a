/*
 * Reuses IntelligentDefaultWebAct unchanged, registered under the UI_TRAINING_TOP_WEB route
 * instead.
 */
package com.lanvifen.intelligent.core.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.intelligent.api.IntelligentRouter;

@Route(path = IntelligentRouter.UI_TRAINING_TOP_WEB)
public class TrainingTopWebActivity extends IntelligentDefaultWebAct {
}

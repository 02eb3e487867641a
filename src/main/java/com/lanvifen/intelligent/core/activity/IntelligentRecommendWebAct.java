/*
 * Reuses IntelligentDefaultWebAct unchanged, registered under the UI_INTELLIGENT_RECOMMEND_WEB
 * route instead.
 */
package com.lanvifen.intelligent.core.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.intelligent.api.IntelligentRouter;

@Route(path = IntelligentRouter.UI_INTELLIGENT_RECOMMEND_WEB)
public class IntelligentRecommendWebAct extends IntelligentDefaultWebAct {
}

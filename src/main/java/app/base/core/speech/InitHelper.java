package app.base.core.speech;

import android.app.Activity;

import com.lanvifen.business.activity.SoundEngineAct;

import app.engine2.EngineController;
import app.engine2.EngineInitListener;
import app.engine2.SpeechEngineManager2;

/**
 * Makes sure the shared speech engine is ready for a reading screen: started when it is not yet,
 * and bound to the screen (its record listener, scene type) once it is.
 */
public class InitHelper {

    public Activity activity;

    public InitHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        EngineController.getInstance().whenInitialized(new EngineInitListener() {
            @Override
            public void initSuccess(SpeechEngineManager2 manager) {
                if (activity instanceof SoundEngineAct && !activity.isFinishing()) {
                    ((SoundEngineAct) activity).initEngine(false);
                }
            }
        });
    }
}

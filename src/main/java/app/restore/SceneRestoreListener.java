/*
 * Handles MobLink scene restoration by always opening WelcomeActivity, whatever the scene; the
 * not-found and completion callbacks do nothing.
 */
package app.restore;

import android.app.Activity;

import com.lanvifen.students.activity.WelcomeActivity;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;

public class SceneRestoreListener implements RestoreSceneListener {
    @Override
    public Class<? extends Activity> willRestoreScene(Scene scene) {
        return WelcomeActivity.class;
    }

    @Override
    public void notFoundScene(Scene scene) {

    }

    @Override
    public void completeRestore(Scene scene) {

    }
}

// Stand-in for MobLink's SceneRestorable (com.mob.moblink): an activity that takes a restored scene.
package com.mob.moblink;

public interface SceneRestorable {
    void onReturnSceneData(Scene scene);
}

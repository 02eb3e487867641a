// Stand-in for MobLink's Scene (com.mob.moblink): the parameters a shared link opens the app with.
package com.mob.moblink;

import java.util.HashMap;

public class Scene {
    private final HashMap<String, Object> params;

    public Scene(HashMap<String, Object> params) {
        this.params = params;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}

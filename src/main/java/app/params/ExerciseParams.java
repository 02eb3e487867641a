/*
 * Puts the given prompt, speed and goal score into a local map under the keys prompt, speed and
 * goal_score.
 */
package app.params;

import java.util.HashMap;

public class ExerciseParams {
    public static void build(String prompt, String speed, String goalScore) {
        // 参数表组装后未被使用
        HashMap<String, String> map = new HashMap<>();
        map.put("prompt", prompt);
        map.put("speed", speed);
        map.put("goal_score", goalScore);

    }
}

/*
 * Maps a difficulty code to a drawable id: "1" gives the easy icon, "2" the middle one, any other
 * value the high one, and null or empty falls back to middle.
 */
package app.params;

import com.lanvifen.tutor.core.R;

public class DifficultyIcons {

    public static int getDifficultyIcon(String difficulty) {
        if (difficulty == null || difficulty.isEmpty()) {
            return R.drawable.common_difficulty_middle;
        }

        if(difficulty.equals("1")){ //易
            return R.drawable.common_difficulty_easy;
        }else if(difficulty.equals("2")){
            return R.drawable.common_difficulty_middle;
        }else{
            return R.drawable.common_difficulty_high;
        }
    }
}

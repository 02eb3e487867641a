/*
 * Holds session values as mutable static fields shared by all code in the process. starScores
 * starts with three zero slots and selectedIndex starts at -1.
 */
package tutor.state;

public class TutorState {
    public static String mode = "normal";
    public static int[] starScores = {0, 0, 0};
    public static int selectedIndex = -1;
    public static boolean recording = false;
    public static boolean paused = false;
    public static String lastText = "";
    public static int retryCount = 0;
    public static int playCount = 0;
    public static int readCount = 0;
    public static boolean finished = false;
    public static boolean autoPlay = true;
}

package app.wheelpicker;

/**
 * Callback receiving a selected time string, or notice that selection closed.
 */
public interface TimeSelectListener {
    void onTimeSelect(String time);
    void onTimeClose();
}

package app.wheelpicker;

/**
 * Source of indexed item strings, their count, and longest text length.
 */
public interface WheelAdapter {
    String getItem(int index);
    int getItemsCount();
    int getMaxTextLength();
}

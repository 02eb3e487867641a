/*
 * Makes the words of a TextView clickable. A touch listener maps the down point through the view's
 * Layout to a character offset, takes the space-separated word there via extractWord, and reports
 * it to an OnWordClickListener when the finger lifts within touch slop. extractWord stores the
 * word's start and end offsets in rangeOffsets; the lift handler reads them back through
 * getLineBoundary to compute the x and y passed to the listener. Moving past the slop drops the
 * pending word and hands the gesture back to the parent.
 */
package text.click;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import app.util2.ScreenUtil;

import androidx.core.view.MotionEventCompat;

import java.util.HashMap;

public class TextClickDetector {

    /**
     * Holds the keys start and end, overwritten by each successful extractWord; a null result
     * leaves the previous offsets, but then no click is reported.
     */
    public HashMap<String, Integer> rangeOffsets = new HashMap<>();//返回点击word的start/end offset

    /**
     * 设置word点击监听
     */
    @SuppressLint("ClickableViewAccessibility")
    public void attachClickListener(final String word, final Context context,
                                    final TextView tvContext, final OnWordClickListener listener) {

        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        tvContext.setOnTouchListener(new View.OnTouchListener() {

            // Kept per listener across the events of one gesture; pointerId tracks the first
            // finger down.
            private int pointerId, downX, downY;

            private String pressedWord;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);

                Layout layout = tvContext.getLayout();

                // Before layout, returning false lets the TextView's own onTouchEvent handle the
                // event.
                if (layout == null) {
                    Log.d("ClickTextContent", "layout is null");
                    return false;
                }

                int pointerIndex;

                switch (action) {
                    case MotionEvent.ACTION_DOWN : {

                        int actionIndex = event.getActionIndex();

                        pointerId = event.getPointerId(actionIndex);
                        downX = (int) event.getX(actionIndex);
                        downY = (int) event.getY(actionIndex);

                        // Adds the vertical scroll so that a tap maps to the right line of
                        // scrolled text.
                        int line = layout.getLineForVertical(tvContext.getScrollY() + (int) event.getY());
                        int offset = layout.getOffsetForHorizontal(line, (int) event.getX());
                        pressedWord = extractWord(word, offset);

                        // Consuming the down event is what lets the following move and up events
                        // reach this listener.
                        return true;
                    }
                    case MotionEvent.ACTION_UP :
                    case MotionEvent.ACTION_CANCEL : {
                        // A cancel, or an up whose tracked pointer is no longer in the event,
                        // drops the pending word.
                        pointerIndex = event.findPointerIndex(pointerId);
                        if (action == MotionEvent.ACTION_CANCEL || pointerIndex < 0) {
                            pressedWord = null;
                            return false;
                        }
                        int upX = (int) event.getX(pointerIndex);
                        int upY = (int) event.getY(pointerIndex);

                        // Only the distance from the down point decides whether a lift is
                        // reported as a click.
                        if (Math.abs(upX - downX) >= touchSlop || Math.abs(upY - downY) >= touchSlop) {
                            Log.d("ClickTextContent", "false");
                            pressedWord = null;

                            return false;
                        }

                        // This also covers a word that lost every character to punctuation
                        // stripping, such as a lone comma.
                        if (pressedWord == null || "".equals(pressedWord) || rangeOffsets == null) {
                            return false;
                        }

                        // These are the offsets stored by extractWord at down time; they still
                        // span any punctuation that was stripped from the reported word.
                        int startl = rangeOffsets.get("start");
                        int endl = rangeOffsets.get("end");

                        //x轴居中
                        int wordCenterX = (getLineBoundary(endl, "right", tvContext) +
                                getLineBoundary(startl, "left", tvContext)) / 2;

                        //cy轴相对屏幕顶端
                        int itemStatusBarHeight = ScreenUtil.getStatusBarHeight(context);
                        // Integer arithmetic: a screen width of 1080 gives 1080 * 9 / 16 = 607.
                        int itemWordTopHeight = ScreenUtil.getScreenWidth() * 9 / 16;
                        int itemWordBottomHeight = getLineBoundary(endl, "bottom", tvContext);
                        // The bottom of the word's line in layout coordinates plus three fixed
                        // offsets; the view's own position on screen is not read.
                        int wordCenterY = itemWordBottomHeight + itemWordTopHeight + itemStatusBarHeight + ScreenUtil.dp2px(15.0F);

                        listener.onWordClick(pressedWord, tvContext, wordCenterX, wordCenterY);

                        // Cleared so that a later gesture cannot reuse this word.
                        pressedWord = null;

                        break;
                    }
                    case MotionEvent.ACTION_MOVE : {
                        pointerIndex = event.findPointerIndex(pointerId);
                        if (pointerIndex < 0) {
                            pressedWord = null;
                            return false;
                        }
                        int moveX = (int) event.getX(pointerIndex);
                        int moveY = (int) event.getY(pointerIndex);

                        // Once cleared here, pressedWord stays null, so moving back within slop
                        // before lifting still gives no click.
                        if (Math.abs(moveX - downX) >= touchSlop || Math.abs(moveY - downY) >= touchSlop) {
                            pressedWord = null;
                            // 允许父布局拦截触摸事件
                            tvContext.getParent().requestDisallowInterceptTouchEvent(false);
                            Log.d("ClickTextContent", "false");
                            return false;
                        }

                        if (pressedWord == null) {
                            // 允许父布局拦截触摸事件
                            tvContext.getParent().requestDisallowInterceptTouchEvent(false);
                            return false;
                        }

                        return true;
                    }
                    // Other actions, such as an extra finger going down, are consumed without
                    // changing state.
                    default: {
                        return true;
                    }
                }

                return true;
            }
        });

    }

    /**
     * bounds area, eg: left/right/top/bottom
     */
    public final int getLineBoundary(final int offset, final String side, final TextView tvContext) {

        // Returns a Layout coordinate for offset: the top or bottom of its line, or, for left and
        // right, the primary or secondary horizontal position of that character boundary. Any
        // other side gives -1. The layout must already exist.
        Layout layout = tvContext.getLayout();
        Rect bounds = new Rect();
        layout.getLineBounds(layout.getLineForOffset(offset), bounds);

        int topBounds = bounds.top;
        int bottomBounds = bounds.bottom;
        int leftBounds = (int) layout.getPrimaryHorizontal(offset);
        int rightBounds = (int) layout.getSecondaryHorizontal(offset);

        switch (side) {
            case "top": {
                return topBounds;
            }
            case "bottom": {
                return bottomBounds;
            }
            case "left": {
                return leftBounds;
            }
            case "right": {
                return rightBounds;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * 找到点击位置所在的单词，并记录其起止偏移
     */
    public final String extractWord(final String word, final int offsetCR) {
        StringBuilder scratch = new StringBuilder("");

        // An offset equal to the text length, which a tap past the last character can produce,
        // returns null.
        if (offsetCR >= 0 && offsetCR <= word.length() - 1) {
            // Only ' ' separates words below, so other whitespace such as a line break ends up
            // inside a neighbouring word.
            if (Character.isSpace(word.charAt(offsetCR))) {
                return null;
            }

            if (word.substring(0, offsetCR).contains(" ")) {
                scratch.append(word.substring(word.lastIndexOf(" ", offsetCR) + 1, offsetCR));

                rangeOffsets.put("start", word.lastIndexOf(" ", offsetCR) + 1);

            } else {
                scratch.append(word.substring(0, offsetCR));

                // With no space before the offset, start is always stored as 0.
                rangeOffsets.put("start", 0);//default
            }

            if (word.substring(offsetCR, word.length()).contains(" ")) {
                scratch.append(word.substring(offsetCR, word.indexOf(" ", offsetCR)));

                rangeOffsets.put("end", word.indexOf(" ", offsetCR));

            } else {
                scratch.append(word.substring(offsetCR, word.length()));

                rangeOffsets.put("end", word.length());
            }
        } else {
            return null;
        }

        // 去除左单引号以外的标点
        return scratch.toString().replaceAll("[\\p{P}&&[^\u2018]]", "");
    }

    public interface OnWordClickListener {
        /**
         * wordCx and wordCy are the values computed in the lift handler.
         */
        void onWordClick(String word, TextView tvContext, int wordCx, int wordCy);
    }
}

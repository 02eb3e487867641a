/*
 * Turns a tap on a TextView into a word lookup: on touch down it finds the character offset under
 * the finger and extracts the surrounding word, and on release it reports that word with a screen
 * position to a listener. extractWord writes the word's start and end offsets into the shared
 * offsets map, and the release handler reads them back to position the callback, so extraction
 * must run before the release is handled. The listener is fired only when the finger stays within
 * the system touch slop between down and up.
 */
package app.params;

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

import java.util.HashMap;

public class TextClickHelper {
    /**
     * Holds the last extracted word's bounds under the keys "start" (first character) and "end"
     * (one past the last character); each extractWord call that finds a word overwrites both.
     */
    public HashMap<String, Integer> offsets = new HashMap<>();

    /**
     * Receives the clicked word, the view it came from, and x and y for placing content near the
     * word.
     */
    public interface OnWordClickListener {
        void onWordClick(String word, TextView textView, int x, int y);
    }


    @SuppressLint("ClickableViewAccessibility")
    public void setupClickListener(final String stext, final Context context, final TextView textView, final OnWordClickListener wordListener) {
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textView.setOnTouchListener(new View.OnTouchListener() {
            private String textBuffered = null;//临时点击的单词,可能点击失败
            private int mDownX;
            private int mDownY;
            private int pointerId;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int x, y, scrollY;
                int offset;
                int action = androidx.core.view.MotionEventCompat.getActionMasked(event);
                Layout layout = textView.getLayout();
                // The layout is null before the TextView is laid out, so touches are ignored until
                // then.
                if (layout == null) {
                    Log.d("ClickTextContent", "layout is null");
                    return false;
                }
                switch (action) {
                    // The word under the finger is found by mapping the y position, shifted by the
                    // scroll offset, to a line and then the x position to a character offset in
                    // that line. The event is consumed by the return at the end, which keeps the
                    // following move and up events coming to this listener.
                    case MotionEvent.ACTION_DOWN:
                        int index = event.getActionIndex();
                        pointerId = event.getPointerId(index);
                        mDownX = (int) event.getX(index);
                        mDownY = (int) event.getY(index);
                        scrollY = textView.getScrollY();
                        x = (int) event.getX();
                        y = (int) event.getY();
                        y += scrollY;
                        int line = layout.getLineForVertical(y);
                        offset = layout.getOffsetForHorizontal(line, x);
                        textBuffered = extractWord(stext, offset);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A negative index means the pointer that went down is no longer part of
                        // the gesture, so the pending word is dropped.
                        int pointerIndexMove = event.findPointerIndex(pointerId);
                        if (pointerIndexMove < 0) {
                            textBuffered = null;
                            return false;
                        }
                        x = (int) event.getX(pointerIndexMove);
                        y = (int) event.getY(pointerIndexMove);
                        // While the finger stays within the slop and a word is pending, the
                        // gesture is kept; once it moves farther, the word is dropped and the
                        // parent is allowed to take over, for example to scroll.
                        if (Math.abs(x - mDownX) < touchSlop && Math.abs(y - mDownY) < touchSlop) {
                            if (textBuffered == null) {
                                textView.getParent().requestDisallowInterceptTouchEvent(false);
                                return false;
                            } else {
                                Log.d("ClickTextContent", "true");
                                return true;
                            }
                        } else {
                            textBuffered = null;
                            textView.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        // 超出滑动阈值后继续按抬起处理
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Reached on release, on cancel, or by falling through from a move beyond
                        // the slop; in that last case the slop check below fails and the method
                        // returns false.
                        pointerIndexMove = event.findPointerIndex(pointerId);
                        if (action == MotionEvent.ACTION_CANCEL || pointerIndexMove < 0) {
                            textBuffered = null;
                            return false;
                        }
                        x = (int) event.getX(pointerIndexMove);
                        y = (int) event.getY(pointerIndexMove);
                        if (Math.abs(x - mDownX) < touchSlop && Math.abs(y - mDownY) < touchSlop) {
                            if (textBuffered != null && !"".equals(textBuffered)) {
                                if (offsets != null) {
                                    int w_start = offsets.get("start");
                                    int w_end = offsets.get("end");
                                    // The word's left edge is the x of its first character and its
                                    // right edge is the x at the end offset, which is where the
                                    // word stops; their midpoint becomes the horizontal anchor.
                                    int left = getLinePosition(w_start, "left", textView);
                                    int right = getLinePosition(w_end, "right", textView);
                                    int centerOfWord = (left + right) / 2;
                                    int statusBar = ScreenUtil.getStatusBarHeight(context);
                                    // The y coordinate adds a band the height of a 16:9 frame
                                    // across the screen width, the status bar, the bottom of the
                                    // word's line and a 15 dp gap; a 1080-pixel width gives a band
                                    // of 607 pixels after integer division.
                                    int videoHeight = ScreenUtil.getScreenWidth() * 9 / 16;
                                    int bottomOfWord = getLinePosition(w_end, "bottom", textView);
                                    int wordY = videoHeight + statusBar + bottomOfWord + ScreenUtil.dp2px(15);
                                    wordListener.onWordClick(textBuffered, textView, centerOfWord, wordY);
                                    textBuffered = null;
                                } else {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        } else {
                            Log.d("ClickTextContent", "false");
                            textBuffered = null;
                            return false;
                        }
                        break;
                }
                Log.d("ClickTextContent", "true");
                return true;
            }
        });
    }

    /*
       获取文本中某一位置在目标textview布局内的x或者y坐标
       left:左边的x坐标
       right:右边的x坐标
       top:顶部的y坐标
       bottom:底部的y坐标
    */
    public final int getLinePosition(int position, String type, TextView textView) {
        Layout layout = textView.getLayout();
        int line = layout.getLineForOffset(position);
        Rect rect = new Rect();
        layout.getLineBounds(line, rect);
        int top = rect.top;
        int bottom = rect.bottom;
        int left = (int) layout.getPrimaryHorizontal(position);
        int right = (int) layout.getSecondaryHorizontal(position);

        switch (type) {
            case "left":
                return left;
            case "right":
                return right;
            case "top":
                return top;
            case "bottom":
                return bottom;
        }
        return -1;
    }

    /**
     * Grows outward from the position to the nearest spaces to find the word. For "hello world" at
     * position 7, the text before it yields "w" and the start is 6, the text after yields "orld"
     * with no space so the end is 11, giving "world". Returns null for a position outside the text
     * or on whitespace, and stores offsets only when a word is found.
     */
    public final String extractWord(String text, int position) {
        String result = "";
        StringBuilder resultBuilder = new StringBuilder(result);
        if (position < 0 || position > text.length() - 1) {
            return null;
        }
        char atPos = text.charAt(position);
        if (Character.isSpace(atPos)) {
            return null;
        }
        String preText = text.substring(0, position);
        if (preText.contains(" ")) {
            int spaceIndex = preText.lastIndexOf(" ");
            result = text.substring(spaceIndex + 1, position);
            resultBuilder.append(result);
            offsets.put("start", text.lastIndexOf(" ", position) + 1);
        } else {
            resultBuilder.append(text.substring(0, position));
            offsets.put("start", 0);
        }
        preText = text.substring(position, text.length());
        if (preText.contains(" ")) {
            resultBuilder.append(text.substring(position, text.indexOf(" ", position)));
            offsets.put("end", text.indexOf(" ", position));
        } else {
            resultBuilder.append(text.substring(position, text.length()));
            offsets.put("end", text.length());
        }
        result = resultBuilder.toString();
        // Digits are removed first, and then non-letters are trimmed from both ends, so "(word),"
        // becomes "word" while the stored offsets still span the whole space-delimited token.
        result = result.replaceAll("[\\d]", "");
        return trimToLetters(result);
    }

    /**
     * Scans from both ends at once until a letter is found on each side and returns the span
     * between them. For "(ab)," the first letter is found at index 1 and the last at index 2,
     * giving "ab". If the two scans meet or cross before both find a letter, it returns null, as
     * for "--".
     */
    public static String trimToLetters(String string) {
        if (string == null) {
            return null;
        }

        if (string.length() < 0) {
            return null;
        }

        char[] characters = string.toCharArray();

        int firstLetter = 0;

        int lastLetter = characters.length - 1;

        boolean foundFirst = false;

        boolean foundLast = false;

        for (int i = 0; i < characters.length; i++) {
            if (!foundFirst) {
                foundFirst = isLetter(characters[i]);
                firstLetter = i;
            }
            if (!foundLast) {
                foundLast = isLetter(characters[characters.length - i - 1]);
                lastLetter = characters.length - i - 1;
            }
            if (foundFirst && foundLast) {
                break;
            }
            if (firstLetter >= lastLetter) {
                return null;
            }
        }

        return string.substring(firstLetter, lastLetter + 1);
    }

    /**
     * Accepts only the ASCII Latin letters A to Z and a to z, so accented and non-Latin characters
     * count as non-letters.
     */
    public static boolean isLetter(int letter) {
        return (letter >= 0x41 && letter <= 0x5A) || (letter >= 0x61 && letter <= 0x7A);
    }
}

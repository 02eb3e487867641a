/*
 * Draws a vertical strip of index labels, maps touches on it to a label, and by default shows that
 * label in an optional hint TextView and scrolls a LinearLayoutManager to the first data item
 * carrying that tag. onDraw computes indexTop and itemHeight, and dispatchTouchEvent reuses those
 * values from the last draw to turn a touch y into a list index. setData hands the list to an
 * IndexProcessor that either sorts it or builds pinyin tags. In editable mode it also lets the
 * processor collect tags into the label list.
 */
package com.lanvifen.rvhelp.siderbar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvifen.rvhelp.R;

import app.indexing.model.IndexableItem;
import app.indexing.IndexProcessor;
import app.indexing.PinyinIndexProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuperSideBar extends View {

    /**
     * Labels used when not editable; Arrays.asList wraps this shared static array, so the
     * resulting indexList is fixed-size and backed by it.
     */
    public static String[] indexLetters = new String[]{"A", "B", "C", "D", "E", "F",  "G", "H", "I", "J", "K", "L", "M","N", "O", "P",  "Q", "R", "S", "T", "U", "V", "W","X", "Y", "Z","#"};
    public List<String> indexList;
    public int normalBackgroundColor = Color.parseColor("#00000000");
    public int pressedBackgroundColor = Color.parseColor("#33000000");
    public int textColor = Color.parseColor("#398DEE");
    public int pressedTextColor = Color.parseColor("#398DEE");

    /**
     * -1 means no label is highlighted; touches set it and any release or cancel resets it.
     */
    public int selectedIndex = -1;
    public OnIndexPressedListener indexPressedListener;
    public Paint paint;
    /**
     * indexTop and itemHeight are written in onDraw and read in dispatchTouchEvent, so touch
     * mapping follows the layout of the last drawn frame.
     */
    public int indexTop;
    public int itemHeight;
    public int textSize;
    public boolean editable;
    public List<? extends IndexableItem> dataList;//数据
    public IndexProcessor dataHelper;
    /**
     * When false, applyData builds pinyin indexes and tags instead of sorting.
     */
    public boolean sortRequired = true;//是否需要索引排序
    public LinearLayoutManager layoutManager;
    public TextView hintTextView;
    /**
     * Added to data positions in getPositionForTag so scrolling skips adapter header rows.
     */
    public int headerViewCount = 0;

    public SuperSideBar(Context context) {
        this(context, null);
    }

    public SuperSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @SuppressLint("ResourceAsColor")
    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Defaults to 12sp, overridden only if the XML attribute is present.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SuperSideBar, defStyleAttr, 0);
        int count = a.getIndexCount();
        // Iterates only the attributes actually set, so unset ones keep the field defaults above.
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.SuperSideBar_super_sidebar_textsize) {
                textSize = a.getDimensionPixelSize(attr, textSize);
            } else if (attr == R.styleable.SuperSideBar_super_sidebar_backgrond_press) {
                pressedBackgroundColor = a.getColor(attr, pressedBackgroundColor);
            } else if (attr == R.styleable.SuperSideBar_super_sidebar_textcolor) {
                textColor = a.getColor(attr, textColor);
            } else if (attr == R.styleable.SuperSideBar_super_sidebar_textcolor_press) {
                pressedTextColor = a.getColor(attr, pressedTextColor);
            }
        }
        // The TypedArray must be recycled after reading.
        a.recycle();
        // editable is still false here, so the list starts as the fixed A–Z plus # labels.
        updateIndexList();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        // Installs the default hint-and-scroll behaviour; a later setmOnIndexPressedListener call
        // replaces it entirely.
        setmOnIndexPressedListener(new OnIndexPressedListener() {
            @Override
            public void onIndexPressed(int index, String text) {
                if (hintTextView != null) {
                    hintTextView.setVisibility(VISIBLE);
                    hintTextView.setText(text);
                }
                if (layoutManager != null) {
                    // A result of -1 means no item has the tag, so no scroll happens; offset 0
                    // puts the match at the top.
                    int headerView = getPositionForTag(text);
                    if (headerView != -1)
                        layoutManager.scrollToPositionWithOffset(headerView, 0);
                }
            }

            @Override
            public void onPressReleased() {
                if (hintTextView != null) {
                    hintTextView.setVisibility(GONE);
                }
            }
        });
        dataHelper = new PinyinIndexProcessor();
    }

    /**
     * Editable mode starts from an empty growable ArrayList, because the fixed-size asList view
     * could not accept collected tags.
     */
    public final void updateIndexList() {
        if (editable) {
            indexList = new ArrayList<>();
        } else {
            indexList = Arrays.asList(indexLetters);
        }
    }

    /**
     * Does nothing for a null or empty list.
     */
    public final void applyData() {//应用数据
        if (dataList == null || dataList.isEmpty()) return;
        if (!sortRequired) {
            dataHelper.generatePinyinIndex(dataList);
            dataHelper.assignIndexTags(dataList);
        } else {
            dataHelper.sortByIndex(dataList);
        }
        if (editable) {
            // The current indexList is handed to the processor along with the data.
            dataHelper.collectIndexTags(dataList, indexList);
        }
    }

    //====================================set===============================
    public SuperSideBar setHeaderViewCount(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    /**
     * Replaces indexList, so call this before setData or collected tags are discarded.
     */
    public SuperSideBar setEditable(boolean editable) {
        this.editable = editable;
        updateIndexList();
        return this;
    }

    /**
     * Processes the data immediately and redraws.
     */
    public SuperSideBar setData(List<? extends IndexableItem> data) {
        dataList = data;
        applyData();
        invalidate();
        return this;
    }

    public SuperSideBar setLayoutManager(LinearLayoutManager l) {
        layoutManager = l;
        return this;
    }

    public SuperSideBar setHintTextView(TextView tv) {
        hintTextView = tv;
        return this;
    }
    //=======================================================set======

    //===============================get==================
    public IndexProcessor getDataHelper() {
        return dataHelper;
    }

    public int getHeaderViewCount() {
        return headerViewCount;
    }

    public OnIndexPressedListener getmOnIndexPressedListener() {
        return indexPressedListener;
    }

    //================================================get======

    @Override
    public void onDraw(Canvas canvas) {
        // Leaves itemHeight and indexTop unchanged when there are no labels.
        if (indexList.isEmpty())
            return;
        int totalHeight = getHeight();
        int width = getWidth();
        // Example: height 2000px with 27 labels gives 74; at density 2 the 48px cap applies, and
        // indexTop = (2000 - 48*27)/2 = 352, centring the strip.
        itemHeight = totalHeight / indexList.size();
        //每项最大高度限制
        int maxItemHeight = dpToPx(24);
        itemHeight = itemHeight > maxItemHeight ? maxItemHeight : itemHeight;
        indexTop = (totalHeight - itemHeight * indexList.size()) / 2;
        for (int i = 0; i < indexList.size(); i++) {
            int color = textColor;

            if (i == selectedIndex) {//按下索引列表时
                color = pressedTextColor;
            }
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT);
            // Centres each label horizontally in the view.
            float xPos = width / 2 - paint.measureText(indexList.get(i)) / 2;
            // The baseline sits at the vertical middle of the label's slot.
            float yPos = indexTop + itemHeight * (i + 0.5f);
            paint.setFakeBoldText(true);//设置为粗体
            canvas.drawText(indexList.get(i), xPos, yPos, paint);
            //按下时进行绘制
            if (i == selectedIndex) {
                int dx = dpToPx(-56);
                canvas.drawText(indexList.get(i), dx, yPos, paint);
            }

        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indexList == null || indexList.isEmpty()) {
            return;
        }
    }

    /**
     * Rounds to the nearest pixel using system display metrics, e.g. 24dp at density 2.75 gives
     * 66.5, which is cast to 66.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        // Example: indexTop 352 and itemHeight 48 with y 400 gives (48/48) = 1, label "B"; the int
        // cast truncates toward zero, so a y up to one slot above the top also gives 0.
        final int currentIndex = (int) ((y - indexTop) / itemHeight);//当前index列表
        switch (action) {
            // Intentionally falls through so a down press also selects the label under the finger.
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(pressedBackgroundColor);
            case MotionEvent.ACTION_MOVE://不要用break
                // The listener fires only when the label changes, not on every move inside the
                // same slot.
                if (oldSelectedIndex != currentIndex) {
                    if (currentIndex >= 0 && currentIndex < indexList.size()) {
                        selectedIndex = currentIndex;
                        if (indexPressedListener != null) {
                            indexPressedListener.onIndexPressed(currentIndex, indexList.get(currentIndex));
                        }
                        invalidate();
                    }
                }
                break;
            // Up, cancel and any other action clear the highlight and end the press.
            default:
                selectedIndex = -1;
                setBackgroundColor(normalBackgroundColor);
                //结束按下
                if (indexPressedListener != null) {
                    indexPressedListener.onPressReleased();
                }
                invalidate();
        }
        // Returns true for every event, so the bar consumes all touches.
        return true;
    }

    //根据关键词找位置
    public final int getPositionForTag(String tag) {
        // Returns -1 for missing data or an empty tag.
        if (dataList == null || dataList.isEmpty())
            return -1;
        if (TextUtils.isEmpty(tag))
            return -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (tag.equals(dataList.get(i).getBaseIndexTag())) {
                // The first match wins; e.g. with one header and the first "C" item at 5, this
                // returns 6.
                return i + getHeaderViewCount();
            }
        }
        return -1;
    }

    public void setmOnIndexPressedListener(OnIndexPressedListener onIndexPressedListener) {
        this.indexPressedListener = onIndexPressedListener;
    }

    public interface OnIndexPressedListener {
        void onIndexPressed(int index, String text);

        void onPressReleased();
    }
}

/*
 * Base list adapter that inflates one row layout per recycled view and hands each item to a
 * subclass's bindView together with a per-row ViewHolder. The holder is stored as the row view's
 * tag on first inflation and read back when a row is recycled, so its cache of looked-up child
 * views survives reuse. Its setter helpers find a child by id through that cache, set text,
 * colour, images or custom symbol text, and route visibility changes through applyVisibility.
 */
package app.study.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;

import java.util.List;

/**
 * 基本的comAdapter类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public Context context;
    public List<T> items;

    public abstract int getItemLayoutId();

    public abstract View bindView(int position, View convertView, T item, ViewHolder holder);

    public BaseListAdapter(Context context, List<T> items){
        // Rows are inflated with the application context rather than the caller's context, and the
        // holder helpers read resources through it too.
        this.context = context.getApplicationContext();
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items == null ? 0: items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row creates a holder; a recycled row reuses the holder saved in its tag, so
        // a subclass that replaces the tag breaks the cast in the else branch.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, getItemLayoutId(), null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(position, convertView, items.get(position), holder);
        return convertView;
    }

    public class ViewHolder{

        public SparseArray<View> views = new SparseArray<View>();

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(View convertView, int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }


        public void setCustomText(int viewId, View convertView, String text) {
            CustomTextView view = findView(convertView, viewId);
            view.setSymbolText(context, text);
            applyVisibility(View.VISIBLE, view);
        }

        public void setCustomTextWithColor(int viewId, View convertView, String text,int color) {
            CustomTextView view = findView(convertView, viewId);
            view.setSymbolTextWithScore(context, text,color);
            applyVisibility(View.VISIBLE, view);
        }

        /**
         * 设置评测结果
         * @param viewId 评测结果控件id
         * @param convertView item的根view
         * @param record 评测结果
         */
        public void setRecordResult(int viewId, View convertView, RecordResult record) {
            CustomTextView view = findView(convertView, viewId);
            view.setTextColor(context.getResources().getColor(R.color.study_oral_green));
            // The base text is set green, and the red and yellow colours are passed to the custom
            // view along with the record.
            view.setResultWithScores(context, record,context.getResources().getColor(R.color.study_oral_red),
                    context.getResources().getColor(R.color.study_oral_yellow));
            applyVisibility(View.VISIBLE, view);

        }

        public void setBackgroundColorById(int viewId, View convertView, int color) {
            View view = findView(convertView, viewId);
            view.setBackgroundColor(color);
        }

        public void setTextById(int viewId, View convertView, String text) {
            TextView view = findView(convertView, viewId);
            view.setText(text);
        }

        public void setTextWithVisibility(int viewId, View convertView, String text, int visibility) {
            TextView view = findView(convertView, viewId);
            view.setText(text);
            applyVisibility(visibility, view);
        }

        // 设置图像帧动画
        public void setAnimationImage(int viewId, View convertView, int imageId, int visibility) {
            ImageView view = findView(convertView, viewId);
            view.setImageResource(imageId);
            // Only the most recently started frame animation is kept in the holder's animation
            // field.
            animation = (AnimationDrawable) view.getDrawable();
            animation.start();
            applyVisibility(visibility, view);
        }

        public void setVolumeIcon(int viewId, View convertView, int image, int visibility) {
            ImageView view = findView(convertView, viewId);
            view.setImageResource(image);
            applyVisibility(visibility, view);
        }

        public void setTextBackground(int viewId, View convertView, int resId) {
            TextView view = findView(convertView, viewId);
            view.setBackgroundResource(resId);
        }

        public void setTextColorById(int viewId, View convertView, int color) {
            TextView view = findView(convertView, viewId);
            view.setTextColor(color);
        }

        public void setVisibilityById(int viewId, View convertView, int visibility) {
            View view = findView(convertView, viewId);
            applyVisibility(visibility, view);
        }

        public AnimationDrawable animation;
    }


    /**
     * Only VISIBLE, INVISIBLE and GONE change the view; any other value leaves its visibility
     * untouched, e.g. passing -1 does nothing.
     */
    public final void applyVisibility(int visibility, View view) {

        switch (visibility) {
            case View.VISIBLE:
                view.setVisibility(View.VISIBLE);

                break;
            case View.INVISIBLE:
                view.setVisibility(View.INVISIBLE);
                break;
            case View.GONE:
                view.setVisibility(View.GONE);
                break;
        }
    }

}

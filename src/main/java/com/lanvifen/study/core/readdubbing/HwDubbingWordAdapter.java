/*
 * Shows a list of VideoWords rows, each with its text, an optional phonogram, a translation and a
 * play icon. Tapping a row's layout asks the shared AudioPlayer to loop that word's audio and
 * marks the row as selected, which redraws the list with a frame animation on that row's icon. The
 * adapter's AdapterHandler is given to the player, and messages whose what is 55 or 116 reset the
 * selection to -1. The caller must call setVideoWords before the list is shown.
 */
package com.lanvifen.study.core.readdubbing;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.VideoWords;

import app.base.AudioPlayer;
import app.util2.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HwDubbingWordAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<VideoWords> videoWords;
    /**
     * A value of -1 means no row is selected. Only the row at this position gets the animated icon
     * in getView.
     */
    public int selectedPosition = -1;

    public AdapterHandler handler;
    public AudioPlayer player;

    public HwDubbingWordAdapter(Context context) {
        this.context = context;
        VipDataManager.getInstance().getConfigEntity();
        // The handler holds the adapter only through a WeakReference, so a pending message does
        // not keep the adapter reachable.
        handler = new AdapterHandler(this);
        player = new AudioPlayer(handler, context);
    }

    /**
     * 设置选中项并刷新列表
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The list is replaced without notifyDataSetChanged, so rows refresh only when the caller or a
     * later selection change triggers a redraw.
     */
    public void setVideoWords(ArrayList<VideoWords> videoWords) {
        this.videoWords = videoWords;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows before setVideoWords.
        return videoWords == null ? 0 : videoWords.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions must be below getCount and the list must be set, because the index goes
        // straight to ArrayList.get.
        return videoWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is built only for a newly inflated row and stored as its tag. Recycled rows
        // reuse their looked-up views from it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.study_item_hw_dubing_word, null);
            holder.llWord = convertView.findViewById(R.id.ll_word);
            holder.wordTv = convertView.findViewById(R.id.hw_dubbing_word_tv);
            holder.staticTv = convertView.findViewById(R.id.hw_dubbing_static_tv);
            holder.explainTv = convertView.findViewById(R.id.hw_dubbing_explain_tv);
            holder.playIv = convertView.findViewById(R.id.hw_dubbing_play_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoWords word = videoWords.get(position);
        holder.wordTv.setText(word.getText());
        // Both branches set visibility because rows are recycled. Otherwise a row could keep
        // another word's hidden or visible phonogram.
        if (CollectionUtils.isEmpty(word.getPhonogram())) {
            holder.staticTv.setVisibility(View.GONE);
        } else {
            holder.staticTv.setVisibility(View.VISIBLE);
            holder.staticTv.setText(word.getPhonogram());
        }
        holder.explainTv.setText(word.getTranslation());

        // If selectedPosition is 2, only row 2 loads the animation drawable and starts it. Every
        // other row is reset to the static icon, which also replaces any animation left on a
        // recycled view.
        if (selectedPosition == position) {
            holder.playIv.setImageResource(R.drawable.study_hw_dubbing_word_animation);
            ((AnimationDrawable) holder.playIv.getDrawable()).start();
        } else {
            holder.playIv.setImageResource(R.mipmap.study_hw_dubing_play_normal);
        }

        // The listener is recreated on each bind so it captures this row's word and position.
        // setSelectedPosition then redraws the whole list.
        holder.llWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.loopPlay(handler, word.getWord_audio());
                setSelectedPosition(position);
            }
        });
        return convertView;
    }


    public static class ViewHolder {
        public LinearLayout llWord;
        public TextView wordTv;
        public TextView staticTv;
        public TextView explainTv;
        public ImageView playIv;
    }

    public static class AdapterHandler extends Handler {
        public WeakReference<HwDubbingWordAdapter> adapterRef;

        public AdapterHandler(HwDubbingWordAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the adapter has already been collected, the message is dropped.
            HwDubbingWordAdapter adapter = adapterRef.get();
            if (adapter == null) return;
            // 收到播放器的这两类消息时清除选中项
            if (msg.what == 55 || msg.what == 116)
                adapter.setSelectedPosition(-1);
        }
    }
}

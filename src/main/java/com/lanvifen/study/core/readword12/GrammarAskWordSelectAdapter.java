/*
 * Shows candidate words in a grid, and each word's select flag and correctness pick one of three
 * styles: selectable, correct, or greyed out as already used. Binding a correct word also calls
 * markRightAnswer, so the answers list is updated as a side effect of getView. setWords must be
 * called before the adapter is shown, because getCount reads words directly, and setAnswers must
 * be called before any correct word is bound.
 */
package com.lanvifen.study.core.readword12;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwGrammarWordAnswerBean;
import com.lanvifen.study.entity.HwGrammarWordOtherBean;

import java.util.ArrayList;
import java.util.List;

public class GrammarAskWordSelectAdapter extends BaseAdapter
{

    public LayoutInflater inflater;
    /**
     * The grid's items, one view per bean; null is replaced by an empty list.
     */
    public List<HwGrammarWordOtherBean> words;
    /**
     * Matched against words by text, ignoring case, when a correct word is shown.
     */
    public List<HwGrammarWordAnswerBean> answers;
    public Context context;

    public GrammarAskWordSelectAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setAnswers(List<HwGrammarWordAnswerBean> answers)
    {
        this.answers = answers;
        if (answers == null)
        {
            this.answers = new ArrayList<>();
        }
    }

    /**
     * Marks every answer whose text matches, so duplicate texts are all marked. It only ever sets
     * the flag to true and never clears it.
     */
    public final void markRightAnswer(String s)
    {
        for (int i = 0; i < answers.size(); i++)
        {
            if (s.equalsIgnoreCase(answers.get(i).getText()))
            {
                answers.get(i).setRight(true);
            }
        }
    }

    public void setWords(List<HwGrammarWordOtherBean> words)
    {
        this.words = words;
        if (words == null)
        {
            this.words = new ArrayList<>();
        }
    }

    @Override
    public int getCount()
    {
        return words.size();
    }

    @Override
    public Object getItem(int position)
    {
        return words.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GrammarAskWordSelectAdapter.ViewHolder holder;
        // Cells are recycled, and the holder stored in the tag saves a findViewById call on each
        // rebind.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.study_item_grammar_ask_word_gv_layout, null);
            holder = new GrammarAskWordSelectAdapter.ViewHolder();
            holder.wordView = (TextView) convertView.findViewById(R.id.grammar_word_gv_tv);
            convertView.setTag(holder);
        } else
        {
            holder = (GrammarAskWordSelectAdapter.ViewHolder) convertView.getTag();
        }

        final HwGrammarWordOtherBean bean = words.get(position);
        holder.wordView.setText(bean.getR_text());
        // Only an empty isSelect string counts as selectable; any other value, including null,
        // goes on to the isTrue check.
        if ("".equals(bean.getIsSelect()))
        {
            //可选呈现
            holder.wordView.setText(bean.getR_text());
            holder.wordView.setTextColor(context.getResources().getColorStateList(R.color.study_selector_grammar_word_one_text));
            holder.wordView.setBackgroundResource(R.drawable.study_selector_grammar_word_one);

        } else if (bean.isTrue())
        {
            //呈现正确答案
            holder.wordView.setText(bean.getR_text());
            //同时标记答案正确
            markRightAnswer(bean.getR_text());
            // markRightAnswer has just run, and it runs again each time this cell is rebound,
            // which has no extra effect since it only sets the flag to true.
            holder.wordView.setTextColor(Color.WHITE);
            holder.wordView.setBackgroundColor(Color.WHITE);
        } else
        {
            //呈现错误答案,灰色已经选择后面就是不能选择的单词样式
            holder.wordView.setText(bean.getR_text());
            // Words chosen wrongly get the grey text and background.
            holder.wordView.setTextColor(context.getResources().getColor(R.color.study_color_cecece));
            holder.wordView.setBackgroundResource(R.drawable.study_bg_tv_rectangle_grey);
        }

        return convertView;
    }

    public void onSelectPosition(int position){
    }


    /**
     * Stored in each recycled cell's tag so that getView can reach the text view directly.
     */
    public class ViewHolder
    {
        public TextView wordView;
    }
}

/*
 * Backs a ListView of archive records in three layouts chosen by listType: 0 and 1 bind
 * HwListEntity homework rows and 2 binds KSListEntity exam rows. getView reuses row views through
 * an ArchiveHolder tag, passes the row to one bind method, then shows an end-of-list hint on the
 * last row when showFooter is set. Each bind method fills in the title, score badge and time. It
 * shows the archive name header only on the first row or where the archive id differs from the
 * previous row, so rows of one archive appear grouped under a single header.
 */
package com.lanvifen.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.KSListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * T must match listType, because the bind methods cast each item to HwListEntity or KSListEntity
 * and a mismatch throws ClassCastException.
 */
public class ArchiveAdapter<T> extends BaseAdapter {
    public Context context;
    public List<T> items;

    public boolean showFooter;
    public boolean vip;

    public int listType;

    public ArchiveAdapter(Context context) {
        this.context = context;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list
     * appear in the rows. It does not call notifyDataSetChanged, so the caller must trigger the
     * refresh.
     */
    public void setData(List<T> items, int listType) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items = items;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows before setData is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArchiveHolder holder;
        // A new row is inflated only when no recycled view is offered; its child views are looked
        // up once and cached in the tag for later reuse.
        if (convertView == null) {
            holder = new ArchiveHolder();
            convertView = View.inflate(context, R.layout.study_item_archive_layout, null);

            holder.nameView = convertView.findViewById(R.id.item_archive_name);
            holder.hwNameView = convertView.findViewById(R.id.item_archive_hw_name);
            holder.bookNameView = convertView.findViewById(R.id.item_archive_book_name);
            holder.scoreView = convertView.findViewById(R.id.tv_score);
            holder.submitTimeView = convertView.findViewById(R.id.item_archive_submit_time);

            holder.lineView = convertView.findViewById(R.id.item_archive_line);
            holder.hintView = convertView.findViewById(R.id.item_archive_hint);

            convertView.setTag(holder);
        } else {
            holder = (ArchiveHolder) convertView.getTag();
        }

        // 根据listType设置item
        switch (listType) {
            // Any listType other than 0, 1 or 2 binds nothing, and a recycled row keeps its
            // previous contents.
            case 0:
                bindHwItemVariant(position, holder);
                break;
            case 1:
                bindHwItem(position, holder);
                break;
            case 2:
                bindExamItem(position, holder);
                break;
        }

        // For example, with 10 items and showFooter true, only position 9 shows the hint. The else
        // branch is needed so that a recycled last-row view does not carry the hint to other
        // positions.
        if (showFooter && position == items.size() - 1) {
            // 提示列表已经更新到最下方
            holder.hintView.setVisibility(View.VISIBLE);
        } else {
            // 隐藏提示模块
            holder.hintView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 作业列表，不检查上一项是否为空
     */
    public final void bindHwItemVariant(int position, ArchiveHolder holder) {
        HwListEntity hwItem = (HwListEntity) items.get(position);
        holder.bookNameView.setVisibility(View.VISIBLE);
        holder.hwNameView.setText(hwItem.getTitle());
        holder.bookNameView.setText(hwItem.getBook_name());
        holder.scoreView.setVisibility(View.VISIBLE);
        String text = context.getResources().getString(R.string.study_stu_commit_time);
        holder.submitTimeView.setText(text + hwItem.getFinish_time());
        // Only a finish value of exactly "y" counts as finished. VIP users see the score number on
        // the VIP badge, other users see the finished badge with no number, and unfinished rows
        // get the no-score badge.
        if ("y".equals(hwItem.getFinish())) {
            if (vip) {
                holder.scoreView.setText(hwItem.getScore());
                holder.scoreView.setBackgroundResource(R.mipmap.study_score_yes_vip);
            } else {
                holder.scoreView.setText("");
                holder.scoreView.setBackgroundResource(R.mipmap.study_score_yes_novip);
            }
        } else {
            holder.scoreView.setText("");
            holder.scoreView.setBackgroundResource(R.mipmap.study_score_no);
        }

        // The first row always carries a header but no divider line, because there is nothing
        // above it to separate.
        if (position == 0) {
            // 第一item肯定显示档案
            holder.lineView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText("(" + hwItem.getArchiveName() + ")");
        } else {
            // This holds for every valid position, so each row after the first is compared with
            // the row before it.
            if (position <= items.size() - 1) {
                holder.nameView.setVisibility(View.GONE);
                HwListEntity preHw = (HwListEntity) items.get(position - 1);
                // For example, archive ids A, A, B give headers on rows 0 and 2, with a divider
                // above row 2. The current row's archive id must be non-null, because equals is
                // called on it.
                if (!hwItem.getArchiveId().equals(preHw.getArchiveId())) {
                    holder.nameView.setText("(" + hwItem.getArchiveName() + ")");
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.nameView.setVisibility(View.VISIBLE);
                } else {
                    holder.nameView.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 作业列表
     */
    public final void bindHwItem(int position, ArchiveHolder holder) {
        HwListEntity hwItem = (HwListEntity) items.get(position);
        holder.bookNameView.setVisibility(View.VISIBLE);
        holder.hwNameView.setText(hwItem.getTitle());
        holder.bookNameView.setText(hwItem.getBook_name());
        holder.scoreView.setVisibility(View.VISIBLE);

        String text = context.getResources().getString(R.string.study_stu_commit_time);
        holder.submitTimeView.setText(text + hwItem.getFinish_time());
        if ("y".equals(hwItem.getFinish())) {
            if (vip) {
                holder.scoreView.setText(hwItem.getScore());
                holder.scoreView.setBackgroundResource(R.mipmap.study_score_yes_vip);
            } else {
                holder.scoreView.setText("");
                holder.scoreView.setBackgroundResource(R.mipmap.study_score_yes_novip);
            }
        } else {
            holder.scoreView.setText("");
            holder.scoreView.setBackgroundResource(R.mipmap.study_score_no);
        }

        if (position == 0) {
            // 第一item肯定显示档案
            holder.lineView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText("(" + hwItem.getArchiveName() + ")");
        } else {
            if (position <= items.size() - 1) {
                HwListEntity preHw = (HwListEntity) items.get(position - 1);
                // If the previous entry is null, the header and divider visibility are left as the
                // recycled view had them.
                if (preHw != null) {
                    if (!hwItem.getArchiveId().equals(preHw.getArchiveId())) {
                        holder.nameView.setText("(" + hwItem.getArchiveName() + ")");
                        holder.nameView.setVisibility(View.VISIBLE);
                        holder.lineView.setVisibility(View.VISIBLE);
                    } else {
                        holder.nameView.setVisibility(View.GONE);
                        holder.lineView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 考试列表
     */
    public final void bindExamItem(int position, ArchiveHolder holder) {
        KSListEntity ksItem = (KSListEntity) items.get(position);
        holder.hwNameView.setText(ksItem.getSelf_title());
        // Exam rows have no book name, so that view is hidden rather than filled in.
        holder.bookNameView.setVisibility(View.GONE);
        // Undone exams show the no-score badge with empty text.
        if (ksItem.isUndo()) {
            holder.scoreView.setVisibility(View.VISIBLE);
            holder.scoreView.setText("");
            holder.scoreView.setBackgroundResource(R.mipmap.study_score_no);
        } else {
            holder.scoreView.setVisibility(View.VISIBLE);
            holder.scoreView.setText(ksItem.getScore());
            if (vip) {
                holder.scoreView.setBackgroundResource(R.mipmap.study_score_yes_vip);
            } else {
                // This clears the score set just above, so only VIP users see the exam's number.
                holder.scoreView.setText("");
                holder.scoreView.setBackgroundResource(R.mipmap.study_score_yes_novip);
            }
        }

        // Unlike the homework rows, the label here is written inline instead of read from a string
        // resource.
        holder.submitTimeView.setText("提交时间：" + ksItem.getSub_time());
        if (position == 0) {
            // 第一item肯定显示档案
            holder.lineView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText("(" + ksItem.getArchiveName() + ")");
        } else {
            // The header starts hidden and is shown again below only when the archive id changes.
            holder.nameView.setVisibility(View.GONE);

            if (position <= items.size() - 1) {
                KSListEntity preKs = (KSListEntity) items.get(position - 1);
                // 若上一个与本item tag相同，隐藏第一个标签
                if (!ksItem.getArchiveId().equals(preKs.getArchiveId())) {
                    holder.nameView.setText("(" + ksItem.getArchiveName() + ")");
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.nameView.setVisibility(View.VISIBLE);
                } else {
                    holder.nameView.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds the row's child views so that recycled rows skip findViewById.
     */
    class ArchiveHolder {
        private TextView nameView;
        private TextView hwNameView;
        private TextView bookNameView;
        private TextView scoreView;
        private TextView submitTimeView;

        private TextView lineView;
        private TextView hintView;
    }
}

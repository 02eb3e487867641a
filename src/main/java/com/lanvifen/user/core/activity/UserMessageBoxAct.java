/*
 * Shows the user's message categories in a list and opens a category's page on tap. Messages come
 * from UserMessageManager, with a progress dialog shown on start and dismissed on completion. On
 * success the shared messages list is refilled, unread counts are copied in by index, and a new
 * adapter is attached. A tap opens the item's URL, records an analytics event by type, zeroes that
 * row's count and asks the manager to clear unread at the same index.
 */
package com.lanvifen.user.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.tutor.api.imp.TutorApiImp;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;
import com.lanvifen.user.core.entity.UserMsgDataBean;

import app.analytics.speech.ZhugeEventTracker;
import app.user.adapter.MessageAdapter;
import app.user.message.UserMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 用户信息箱
 */
@Route(path = "/userCore/ui_userMyMessage")
public class UserMessageBoxAct extends UserBaseAct{
    public RecyclerView messageList;
    public ImageView backIv;

    /**
     * Backing list shared with the adapter; rows and the manager's unread counts are matched by
     * position.
     */
    public List<UserMsgDataBean> messages = new ArrayList<>();
    public MessageAdapter messageAdapter;

    @Override
    public void applyImmersion() {
        super.applyImmersion();
        // reset drops the settings applied by the superclass, so only fitsSystemWindows(false)
        // takes effect and the content is not padded for the system bars.
        immersionBar.reset();
        immersionBar.fitsSystemWindows(false);
        immersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_msg_box);
        initViews();
        setupData();
    }

    public final void setupAdapter() {
        // Built again on each successful load, so a reload replaces both the adapter and its click
        // listener.
        messageAdapter = new MessageAdapter(messages);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(messageAdapter);
        messageAdapter.setListener(new MessageAdapter.OnMessageClickListener() {
            @Override
            public void onItemClick(int position) {
                TutorApiImp impl = new TutorApiImp();
                impl.intentToTutorCommonWeb(messages.get(position).getUrl());
                // Only these four types send an event; any other type opens the page without one.
                switch (messages.get(position).getType()){
                    case "interact":
                        ZhugeEventTracker.trackFlagEvent("student_myMessage_interactionMessage ","interactionMessageClick");
                        break;
                    case "study":
                        ZhugeEventTracker.trackFlagEvent("student_myMessage_learningMessage ","learningMessageClick");
                        break;
                    case "sys":
                        ZhugeEventTracker.trackFlagEvent("student_myMessage_systemMessage ","systemMessageClick");
                        break;
                    case "pk":
                        ZhugeEventTracker.trackFilteredEvent("student_arena_pkMessage", new String[]{"deviceType"}, new String[]{"app"});
                        break;
                    default:
                        break;
                }

                // The clicked position is the same index into messages and into the manager's
                // unread list, so both are cleared for one row.
                if (messages != null && !messages.isEmpty()) {
                    messages.get(position).setNum("0");
                    messageAdapter.notifyItemChanged(position);
                    UserMessageManager.getInstance().clearUnread(position);
                }
            }
        });
    }

    public void initViews() {
        messageList = findViewById(R.id.rv_msg);
        backIv = findViewById(R.id.iv_back);
    }

    public void setupData() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        UserMessageManager.getInstance().loadMessages(new UserMessageManager.SimpleMessageCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(List<UserMsgDataBean> beans) {
                // Cleared first so a repeated load does not duplicate rows.
                if (!messages.isEmpty()) {
                    messages.clear();
                }
                messages.addAll(beans);
                List<Integer> unreadCounts = UserMessageManager.getInstance().getUnreadCounts();
                // Counts are copied only when both lists are the same length, e.g. 4 counts for 4
                // messages; with 3 counts for 4 messages every row keeps the num it arrived with.
                if (unreadCounts.size() == messages.size()) {
                    for (int i = 0; i < messages.size(); i++) {
                        messages.get(i).setNum(String.valueOf(unreadCounts.get(i)));
                    }
                }
                setupAdapter();
            }
        });
    }
}

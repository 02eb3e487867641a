package app.user.message;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.user.core.entity.UserMsgDataBean;
import com.lzy.okgo.request.PostRequest;

import app.base.VipStatus;
import app.http.HttpDataObserver;
import app.user.helper.UserPrefs;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A single process-wide instance with public, unlocked state. Callers share messages, unreadCounts
 * and loading.
 */
public class UserMessageManager {
    public static final UserMessageManager instance = new UserMessageManager();

    public static UserMessageManager getInstance() {
        return instance;
    }

    public boolean loading = false;
    public List<UserMsgDataBean> messages = new ArrayList<>();
    public List<Integer> unreadCounts = new ArrayList<>();

    /**
     * Returns -1 when no counts exist yet, which keeps "not calculated" distinct from zero unread.
     */
    public int getTotalUnread() {
        if (unreadCounts.isEmpty()) {
            return -1;
        }
        int total = 0;
        for (Integer count : unreadCounts) {
            total += count;
        }
        return total;
    }

    public List<Integer> getUnreadCounts() {
        return unreadCounts;
    }

    public final void calculateUnread() {
        if (messages.isEmpty()) {
            return;
        }
        VipStatus vipStatus = new VipStatus();
        Iterator<UserMsgDataBean> iterator = messages.iterator();
        while (iterator.hasNext()) {
            UserMsgDataBean messageBean = iterator.next();
            // pk messages are removed from the list for cloud-VIP users whose spoken module is
            // hidden, so they are neither shown nor counted.
            if ("pk".equals(messageBean.getType().toLowerCase())) {
                if (vipStatus.isCloudVip() && !vipStatus.isSpokenModuleShown()) {
                    iterator.remove();
                    continue;
                }
            }
            // A missing or non-numeric count is treated as 0.
            int unread = ValueUtil.toInt(messageBean.getNum(), 0);
            // Adds one count per kept message, in the same order as messages, so positions line up
            // for clearUnread.
            unreadCounts.add(unread);
        }
    }

    public void clearUnread(int position) {
        // Positions outside the list are ignored rather than throwing.
        if (position >= 0 && position < unreadCounts.size()) {
            unreadCounts.set(position, 0);
        }
    }

    public interface MessageCallback {
        void onStart();

        void onComplete();

        void onSuccess(List<UserMsgDataBean> messages);
    }

    public static abstract class SimpleMessageCallback implements MessageCallback {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete() {

        }
    }

    public void loadMessages(MessageCallback callback) {
        // While a request is in flight, the caller only gets onStart. No onSuccess or onComplete
        // follows for this call.
        if (loading) {
            callback.onStart();
            return;
        }
        // Captured before the request is sent, so the saved time marks when this fetch started.
        long currentTime = System.currentTimeMillis();
        // The server is sent the time of the previous successful fetch.
        String lastTime = UserPrefs.getInstance().getUserMessageTime();
        String url;
        if (UserInfoManager.getInstance().isBasic()) {
            url = "https://mapi.edu-app.example/student/message/getBasicMsgCenterList";
        } else {
            url = "https://mapi.edu-app.example/student/message/getMsgCenterList";
        }
        ((io.reactivex.Observable) ((PostRequest) ((PostRequest) RxHttps.getInstance().post(url)
                .params("time", lastTime))
                .converter(new JsonConvert<HttpResult<List<UserMsgDataBean>>>() {
                }))
                .adapt(new com.lzy.okrx2.adapter.ObservableBody()))
                .compose(RxUtils.apply())
                .subscribe(new HttpDataObserver<List<UserMsgDataBean>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        loading = true;
                        callback.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loading = false;
                        callback.onComplete();
                    }

                    @Override
                    public void onSuccess(List<UserMsgDataBean> t) {
                        UserPrefs.getInstance()
                                .setUserMessageTime(String.valueOf(currentTime / 1000));
                        // The shared list is refilled in place, so holders of the old reference
                        // see the new entries.
                        messages.clear();
                        messages.addAll(t);
                        calculateUnread();
                        callback.onSuccess(messages);
                    }
                });
    }

    /**
     * Clears the cached messages, the counts and the in-flight flag.
     */
    public void reset() {
        loading = false;
        messages.clear();
        unreadCounts.clear();
    }
}

/*
 * Fetches the result for one homework item and reports it once to a ResultListener2. start runs on
 * a single worker thread: for items whose client is "as" it first looks in an AnswerCache keyed by
 * type, hid, item id and archive id. A cache hit is delivered directly, while a miss sends a count
 * request in mode 101 and a content request otherwise; "js" items only get their URL with an
 * is_exercise suffix. ResultCallback caches and delivers the data for stages 128, 129 and 131 and
 * ends error paths with onCountReady. The listener field also serves as the busy flag: start is
 * ignored while it is set, and onResult and onCountResult clear it.
 */
package app.homework.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwDetailListEntity;

import app.core.callback.net.RequestCallback;
import answer.cache.AnswerCache;
import app.homework.parse.HomeworkJsonParser;
import app.homework.parse.StudyDialogs;
import app.speech.download.NetworkProbe;
import app.util2.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;

public class ResultLoader {

    public Context context;
    public HwDetailListEntity entity;
    public AnswerCache store;
    public NetworkRequestWrapper requester;
    public String archiveId;
    public int type = -1;
    public volatile ResultListener2 listener;
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    public boolean isExercise;
    public int mode;

    /**
     * type is part of the cache key, together with hid, item id and archive id.
     */
    public ResultLoader(Context context, HwDetailListEntity entity, int type, String archiveId) {
        this.context = context;
        this.entity = entity;
        this.type = type;
        store = new AnswerCache();
        requester = new NetworkRequestWrapper(context);
        this.archiveId = archiveId;
    }

    public void start(ResultListener2 listener, int mode, boolean isExercise) {
        if (this.listener != null) {
            return;
        }
        this.isExercise = isExercise;
        this.mode = mode;
        this.listener = listener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String client = entity.getClient();
                // Any client value other than as or js matches no case and produces no callback.
                switch (client) {
                    case "as": {
                        lock.writeLock().lock();
                        final String answer = queryResult(entity);
                        lock.writeLock().unlock();
                        if (StringUtils2.isEmpty(answer)) {
                            // On a cache miss, mode 101 asks the server for the count; any other
                            // mode asks for the training content of this client.
                            if (mode == 101) {
                                requestCount();
                            } else {
                                requestContent(client);
                            }
                        } else {
                            // 在子线程中回调，需要准备 Looper
                            Looper.prepare();
                            onResult(answer);
                            // loop() keeps running on the executor's only thread until the looper
                            // is quit.
                            Looper.loop();
                        }
                        break;
                    }
                    case "js": {
                        // isExercise is appended as true or false, while the request parameters go
                        // through boolToFlag.
                        String url = new StringBuilder(entity.getUrl())
                                .append("&is_exercise=" + isExercise)
                                .toString();
                        // Called directly on the worker thread; the listener is not cleared
                        // afterwards.
                        ResultLoader.this.listener.onUrlReady(ResultLoader.this, url);
                        break;
                    }
                }
            }
        });
    }

    public final void onResult(String content) {
        if (listener != null) {
            listener.onResultReady(this, content);
            listener = null;
        }
    }

    /**
     * Also reached from error responses and network failures, so onCountReady marks the end of a
     * request rather than a delivered count.
     */
    public final void onCountResult(int count) {
        if (listener != null) {
            listener.onCountReady(this);
            listener = null;
        }
    }

    /**
     * Read under the write lock in start; an empty result counts as a miss.
     */
    public final String queryResult(HwDetailListEntity entity) {
        return store.get(type, entity.getHid(), entity.getId(), archiveId);
    }

    public final void requestCount() {
        Map<String, String> params = new HashMap<>();
        params.put("hid", entity.getHid());
        params.put("hwcid", entity.getId());
        params.put("archiveId", archiveId);
        params.put("is_exercise", HomeworkJsonParser.boolToFlag(isExercise));
        requester.postWithParams("https://api.homework.example/student/Hw/gethwcnt", context, params, 131, new ResultCallback());
    }

    /**
     * start reaches this only with client as, so the train-content URL and stage 128 are used; the
     * js URL and stage 129 apply when it is called with any other client.
     */
    public void requestContent(String client) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", entity.getBook_id());
        params.put("unit_id", entity.getUnit_id());
        params.put("type", String.valueOf(entity.getType()));
        params.put("record_id", entity.getRecord_id());
        params.put("is_exercise", HomeworkJsonParser.boolToFlag(isExercise));
        params.put("self_id", entity.getHid());
        params.put("archiveId", archiveId);
        String url;
        if (client.equals("as")) {
            url = "https://api.homework.example/student/train/gettraincontent";
        } else {
            url = "https://api.homework.example/student/train/getjstraincontent";
        }
        int code = (client.equals("as")) ? 128 : 129;
        requester.postWithParams(url, this, params, code, new ResultCallback());
    }

    /**
     * Saves under the same key that queryResult reads, so the next start for this item is served
     * from the cache.
     */
    public final void storeResult(HwDetailListEntity entity, String info) {
        store.put(type, entity.getHid(), entity.getId(), archiveId, info);
    }

    public class ResultCallback implements RequestCallback {
        @Override
        public void onStart(int stageCode) {
            if (listener != null) {
                listener.onStart(ResultLoader.this);
            }
        }

        @Override
        public void onSuccess(String url, String result, int stageCode, long duration) {
            // A true result from isStatusOk sends the response through the error handling, which
            // ends with onCountResult.
            if (HomeworkJsonParser.isStatusOk(result)) {
                int intent = 0;
                String reason = "";
                try {
                    EkwCommonJsonParser.parse(result);
                } catch (JSONException e) {
                    reason = context.getResources().getString(R.string.study_result_json_failure);
                    e.printStackTrace();
                    intent = 1011;
                } catch (EkwCommonJsonParser.StatusOneException e1) {
                    e1.printStackTrace();
                    reason = e1.reason;
                    intent = e1.intent;
                }
                // Intent 10000 resets the login and returns before any listener callback.
                if (intent == 10000) {
                    NetworkProbe.handleErrorResponse(intent, reason);
                    new LoginApiImp().resetLogin();
                    return;
                }
                if (StudyDialogs.isExamErrorCode(intent)) {
                    if (mode == 101) {
                        // context must be an Activity here, or the cast throws.
                        StudyDialogs.showDialogWithAction((Activity) context, entity.getHid(),
                                intent, reason, false, 1001);
                    } else if (mode == 102) {
                        StudyDialogs.showDialog((Activity) context,
                                intent, reason, false, 1002);
                    } else {
                        NetworkProbe.handleErrorResponse(intent, reason);
                    }
                } else {
                    NetworkProbe.handleErrorResponse(intent, reason);
                }
                onCountResult(stageCode);
            } else {
                // Payloads from the three result stages are cached before they are delivered; any
                // other stage code is ignored and the listener stays set.
                switch (stageCode) {
                    case 128:
                    case 129:
                    case 131:
                        String data = HomeworkJsonParser.getDataField(result);
                        storeResult(entity, data);
                        onResult(data);
                        break;
                }
            }
        }

        @Override
        public void onFailure(String url, int errorNo, String strMsg, int stageCode, long duration) {
            // A network failure is reported through onCountReady, the same way as an error
            // response.
            NetworkProbe.handleErrorResponse(errorNo, strMsg);
            onCountResult(stageCode);
        }
    }

    /**
     * onStart comes from ResultCallback once for each network request; cache hits skip it and go
     * straight to onResultReady.
     */
    public interface ResultListener2 {
        void onStart(ResultLoader loader);

        void onResultReady(ResultLoader loader, String content);

        void onCountReady(ResultLoader loader);

        void onUrlReady(ResultLoader loader, String url);
    }
}

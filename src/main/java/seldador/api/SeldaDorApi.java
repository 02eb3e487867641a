package seldador.api;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.SeldaDorListEntity;
import com.lanvifen.tutor.entity.SeldaDorTextEntity;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Description: Funny Dubbing Api
 */
public final class SeldaDorApi {
    /**
     * Posts unit_id, chapter_id and biz; the result comes back only through the callback, never as
     * a return value. The body is parsed as a proxy entity, and ProxyObserver passes on only its
     * text part, so the callback receives a SeldaDorTextEntity.
     */
    public final void getChapterText(@NotNull String unitId, @NotNull String chapterId, @NotNull String biz, @NotNull DataResult.Result<SeldaDorTextEntity> callback) {
        Intrinsics.checkNotNullParameter(unitId, "unitId");
        Intrinsics.checkNotNullParameter(chapterId, "chapterId");
        Intrinsics.checkNotNullParameter(biz, "biz");
        Intrinsics.checkNotNullParameter(callback, "callback");
        ((Observable)((PostRequest)((PostRequest)((PostRequest)((PostRequest) RxHttps.getInstance().post("https://mapi.learning.example/student/spoken/getcnt").params("unit_id", unitId, new boolean[0])).params("chapter_id", chapterId, new boolean[0])).params("biz", biz, new boolean[0])).converter(new ProxyConverter())).adapt(new ProxyAdapter())).subscribe(new ProxyObserver(callback));
    }

    /**
     * Posts unit_id and article_id; the parsed list entity reaches the callback whole.
     */
    public final void getPreviewList(@NotNull String unitId, @NotNull String articleId, @NotNull DataResult.Result<SeldaDorListEntity> callback) {
        Intrinsics.checkNotNullParameter(unitId, "unitId");
        Intrinsics.checkNotNullParameter(articleId, "articleId");
        Intrinsics.checkNotNullParameter(callback, "callback");
        ((Observable)((PostRequest)((PostRequest)((PostRequest) RxHttps.getInstance().post("https://mapi.learning.example/student/spoken/preview").params("unit_id", unitId, new boolean[0])).params("article_id", articleId, new boolean[0])).converter(new ListConverter())).adapt(new ListAdapter2())).subscribe(new ListObserver(callback));
    }
}

/*
 * Turns the share request into an Observable that emits the parsed ShareDataEntity body.
 */
package app.seldador.share;

import com.lanvifen.tutor.entity.ShareDataEntity;

import com.lzy.okrx2.adapter.ObservableBody;

public final class ShareAdapter extends ObservableBody<ShareDataEntity> {
}

/*
 * Makes the Rx body adapter emit the parsed ShareDataEntity of a share request.
 */
package app.share;

import com.lanvifen.tutor.entity.ShareDataEntity;

import com.lzy.okrx2.adapter.ObservableBody;

public final class ShareDataAdapter
        extends ObservableBody<ShareDataEntity> {
}

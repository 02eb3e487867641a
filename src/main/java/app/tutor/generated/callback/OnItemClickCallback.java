package app.tutor.generated.callback;

import android.view.View;

/**
 * The data-binding compiler's click callback for the tutor layouts: a click on a bound view is
 * handed to the binding with the id of the listener expression that the view carries.
 */
public final class OnItemClickCallback implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnItemClickCallback(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onItemClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void onItemClick(int sourceId, View callbackArg_0);
    }
}

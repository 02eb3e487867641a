/*
 * Keeps one ProgressDialog per fragment behind a CountedDialog helper. showProgressMessage sets
 * the text and calls acquire, cancelLoading calls release, and when the view is destroyed
 * forceDismiss is called through releaseLoading. Both objects are built in onCreate, so these
 * methods do nothing before then.
 */
package tutor.base.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog3.CountedDialog;
import com.lanvifen.widget.ProgressDialog;

public class ProgressFragment extends BaseLifecycleFragment {
    public AppCompatActivity activity;

    public CountedDialog<ProgressDialog> loadingHelper;
    public ProgressDialog progressDialog;// 加载框


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an AppCompatActivity.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null checks keep the existing dialog and helper if onCreate runs again on the same
        // instance.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        if (loadingHelper == null) {
            loadingHelper = new CountedDialog<ProgressDialog>() {
                @Override
                public ProgressDialog createDialog() {
                    // Returns the same dialog on every call; the helper never builds a new one.
                    return progressDialog;
                }
            };
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseLoading();
    }

    /**
     * 释放加载框
     */
    public void releaseLoading() {
        if (loadingHelper != null) {
            loadingHelper.forceDismiss();
        }
    }

    /**
     * 取消加载框
     */
    public void cancelLoading() {
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }

    /**
     * 开启加载框
     */
    public void showLoading() {
        showProgressMessage("载入中...");
    }

    /**
     * 展示进度条
     */
    public void showProgressMessage(String msg) {
        if (progressDialog != null){
            // The text is set before acquire, so the dialog shows the new message.
            progressDialog.setMessageText(msg);
        }
        if (loadingHelper != null){
            loadingHelper.acquire();
        }
    }
}

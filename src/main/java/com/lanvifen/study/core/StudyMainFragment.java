/*
 * Hosts one of two home fragments in its container, the basic or the regular one, chosen from the
 * user's basic flag. The choice is made once in setupData and made again whenever the user info
 * LiveData reports a change to that flag, for as long as the fragment's view lives.
 */
package com.lanvifen.study.core;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.BaseNetworkFragment;
import study.home.BasicHomeFragment;
import study.home.MainFragment;

@Route(path = "/studyCore/ui_studyMain")
public class StudyMainFragment extends BaseNetworkFragment {
    private boolean basic;

    @Override
    public int getLayoutId() {
        return R.layout.study_fragment_main;
    }

    @Override
    public void setupData() {
        super.setupData();
        basic = UserInfoManager.getInstance().isBasic();
        replaceContent();
        // Observing with the view lifecycle owner stops updates when the fragment's view is
        // destroyed.
        UserInfoManager.getInstance().getLiveData().observe(getViewLifecycleOwner(), new Observer<UserInfoEntity>() {
            @Override
            public void onChanged(UserInfoEntity userInfoEntity) {
                boolean isBasic = UserInfoManager.getInstance().isBasic();
                // onChanged fires for any user update, so the content is replaced only when the
                // basic flag has actually flipped.
                if (basic != isBasic) {
                    basic = isBasic;
                    replaceContent();
                }
            }
        });
    }

    private void replaceContent() {
        FragmentTransaction r = getChildFragmentManager().beginTransaction();
        // replace swaps out whatever fragment is in the container, so only one home fragment is
        // attached at a time.
        r.replace(R.id.fl_container, basic ? new BasicHomeFragment() : new MainFragment());
        r.commit();
    }
}

/*
 * Drives the saved-account dropdown on a login screen. showAccountListWindow builds the window
 * once, subscribes it to the view model's saved-user list and shows it. The presenter is also the
 * window's dismiss and select listener, so show, hide, pick and delete events flow back into
 * HistoryViewModel as window-state strings, the chosen cached user, or a deletion.
 */
package com.quatazo.sdk.login.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.hk.zenvenix.common.utils.HKLogger;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.login.AccountListWindow;
import com.quatazo.sdk.login.model.HistoryViewModel;

import java.util.List;

/**
 * @Description: 登录Presenter
 */
public class LoginPresenter implements PopupWindow.OnDismissListener, AccountListWindow.OnAccountSelectListener {

    private final HistoryViewModel loginViewModel;
    private AccountListWindow window;
    private List<HKUser> userList;

    public LoginPresenter(HistoryViewModel viewModel) {
        loginViewModel = viewModel;
    }

    public void showAccountListWindow(Activity activity, View anchorView) {
        // The window and observer are created only on the first call, and later calls reuse them
        // with the first activity and anchor. The activity must implement LifecycleOwner or the
        // cast throws.
        if (window == null) {
            initWindow(activity, anchorView);
            loginViewModel.loginUserInfoList().observe((LifecycleOwner) activity, new Observer<List<HKUser>>() {
                @Override
                public void onChanged(List<HKUser> list) {
                    HKLogger.i("showAccountListWindow " + list.size());
                    window.notifyDataSetChanged(list);
                }
            });
        }
        // The shown state is recorded only when show() reports true; the hide state arrives
        // through onDismiss.
        if (window.show()) {
            loginViewModel.setAccountWindowState("accountListWindow_show");
        }
    }

    private void initWindow(Activity activity, View anchorView) {
        window = new AccountListWindow(activity, anchorView);
        window.setOnDismissListener(this);
        window.setOnAccountSelectListener(this);

    }

    @Override
    public void onDismiss() {
        loginViewModel.setAccountWindowState("accountListWindow_hide");
    }


    @Override
    public void onAccountSelect(HKUser user) {
        loginViewModel.setCacheUser(user);
    }

    @Override
    public void onAccountDelete(HKUser user) {
        loginViewModel.deleteLoginUserInfo(user);
    }


}

/*
 * Base for the SDK's screens. onCreate configures the window (content transitions, notch display,
 * a soft keyboard that pans and starts hidden), inflates the layout named by getLayoutName, then
 * calls initViewModel, initView and initEvent in that order. Subclasses must therefore create
 * their ViewModel in initViewModel so that getViewModel returns it when initEvent subscribes.
 * initEvent binds the ViewModel's toast and loading LiveData to a Toast and to one reused
 * LoadingDialog. Views, strings and layouts are looked up by resource name through ResourceUtil,
 * and a touch outside the focused EditText hides the keyboard.
 */
package com.quatazo.sdk.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.hk.zenvenix.common.dialog.LoadingDialog;
import com.hk.zenvenix.common.notch.NotchScreenManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ViewUtil;
import com.quatazo.sdk.HKGameSDK;
import com.quatazo.sdk.data.state.LoadingState;

/**
 * 所有页面基类
 * 在子类中实现逻辑
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created by the first showLoadingView and reused after that. Because it is not cancelable,
     * back presses and outside taps cannot dismiss it; only closeLoadingView does.
     */
    private LoadingDialog mLoadingDialog;

    protected TextView tvTitle;
    protected View ivBack;
    protected View ivClose;
    /**
     * Both providers are built on first request and then cached for this activity.
     */
    private ViewModelProvider mActivityProvider;
    private ViewModelProvider mApplicationProvider;

    /**
     * onWindowFocusChanged会在onCreate之后显示之前回调
     * */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        HKLogger.i("onWindowFocusChanged2 " + getClass().getSimpleName() + " " + hasFocus);
        if (hasFocus) {
            // Notch handling is applied again each time the window regains focus.
            NotchScreenManager.getInstance().onWindowFocusChanged(getWindow());
        }
        super.onWindowFocusChanged(hasFocus);
    }
    /**
     * 设置布局并完成初始化
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //启用内容过渡动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // requestFeature has to come before setContentView below; the framework throws if
            // content was already added.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        Window window = getWindow();
        if (window != null) {
            //全面屏适配 全屏显示
            NotchScreenManager.getInstance().setDisplayInNotch(window);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        String layoutName = getLayoutName();
        // An empty name skips setContentView, so the subclass must supply its content some other
        // way.
        if (!TextUtils.isEmpty(layoutName)) {
            setContentView(ResourceUtil.getLayoutId(this, layoutName));
        }
        initViewModel();//ViewModel初始化
        initView();//View初始化
        initEvent();//Event控件绑定
    }

    /**
     * 子类拿到布局名称，可以自动拿到布局id,然后自动getViewById拿到View对象，再去设置监听
     * 也可以在初始化方法中初始化所有控件
     */
    @NonNull
    protected abstract String getLayoutName();

    /**
     * 获取viewModel，在子类中实现获取逻辑，获取ViewModel成功后可以之间observe其成员变量
     */
    protected abstract BaseViewModel getViewModel() ;

    protected abstract void initViewModel() ;

    protected void initEvent() {
        BaseViewModel viewModel = getViewModel();
        // Without a ViewModel neither toast nor loading binding is made.
        if (viewModel == null) return;
        // Observers are tied to this activity's lifecycle, so updates arrive only while it is at
        // least started, and the observers are removed on destroy.
        viewModel.getToastTextObserver().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showToastMsg(s);
            }
        });
        viewModel.getLoadingState().observe(this, new Observer<LoadingState>() {
            @Override
            public void onChanged(LoadingState state) {
                // Expects a non-null LoadingState; showLoading and closeLoading in BaseViewModel
                // always post one.
                if (state.showLoading) {
                    showLoadingView();
                }else {
                    closeLoadingView();
                }
            }
        });
    }

    /**
     * Each of the three views is optional and skipped if it is not found. back=false hides the
     * back button. close=true shows and wires the close button, while close=false leaves its
     * layout visibility untouched.
     */
    protected void initTitleEvent(String title, boolean back, boolean close) {
        tvTitle = findViewByName("hk_tv_title");
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        ivBack = findViewByName("hk_iv_back");
        if (ivBack != null) {
            if (back){
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
            }else {
                ivBack.setVisibility(View.GONE);
            }
        }
        ivClose = findViewByName("hk_iv_close");
        if (ivClose != null && close) {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
        }
    }

    /**
     * Has an effect only after initTitleEvent has found the title view.
     */
    protected void setTitle(String title) {
        if (tvTitle == null) return;
        tvTitle.setText(title);
    }

    /**
     * view自身初始化工作
     */
    protected void initView() {
        View contain = findViewByName("hk_ll_contains");
        if (contain != null) {
            int width = ViewUtil.calculateTheLayoutWidth(this);//内容宽度
            // The new params replace the container's existing ones, so any margins set in XML are
            // dropped. The width comes from ViewUtil, the height wraps content, and the container
            // is centred.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            contain.setLayoutParams(params);
        }
    }

    /**
     * 获取Activity作用域的ViewModel
     */
    protected <T extends ViewModel> T getActivityViewModel(@NonNull Class<T> cls) {
        if (mActivityProvider == null) {
            // NewInstanceFactory needs a public no-argument constructor on cls. The store is this
            // activity, so the ViewModel is cleared when the activity is finally destroyed.
            mActivityProvider = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
        }
        return mActivityProvider.get(cls);
    }

    /**
     * 获取Application作用域的ViewModel
     */
    protected <T extends ViewModel> T getApplicationScopeViewModel(@NonNull Class<T> cls) {
        if (mApplicationProvider == null) {
            // The store is the HKGameSDK singleton, so these ViewModels are shared across
            // activities. initApplication must already have run, because the factory receives the
            // stored Application.
            mApplicationProvider = new ViewModelProvider(HKGameSDK.getInstance(),
                    new ViewModelProvider.AndroidViewModelFactory(HKGameSDK.getInstance().getApplication()));
        }
        return mApplicationProvider.get(cls);
    }

    /**
     * 写个该方法用来简化通过findViewById获取view对象
     */
    protected <T extends View> T findViewByName(@NonNull String name) {
        // A wrong T throws ClassCastException at the caller's assignment.
        return findViewById(ResourceUtil.getComponentId(this, name));
    }

    /**
     * 拿string值
     */
    protected String getStringByName(String keyName) {
        // Stays empty when the name does not resolve to a string resource.
        String strValue = "";
        try {
            strValue = getResources().getString(ResourceUtil.getStringId(this, keyName));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return strValue;
    }

    /**
     * 显示toast
     */
    public void showToastMsg(String strMsg) {
        if (isFinishing()) return;
        if (TextUtils.isEmpty(strMsg)) return;
        HKLogger.i(getClass().getSimpleName() + " showToastMsg " + strMsg);
        Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出加载框
     */
    protected void showLoadingView() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }

        // The isShowing guard makes repeated show calls harmless.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    protected void closeLoadingView() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 关闭当前页面
     */
    protected void finishActivity() {
        finish();
    }

    /**
     * 系统返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key-down instead of passing it to super.
        if (KeyEvent.KEYCODE_BACK == keyCode &&
            interceptKeyBackEvent()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否拦截返回键事件
     */
    protected boolean interceptKeyBackEvent() {
        return false;
    }

    /**
     * 点击EditText以外的区域隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, against the view that held focus before this touch is
        // dispatched.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Example: an EditText at window position (100,200) sized 300x50 spans x 100..400 and y
        // 200..250, so a touch at (450,220) falls outside and hides the keyboard. Points exactly
        // on an edge also count as outside, because the comparisons are strict.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left)
                    || !(event.getX() < right)
                    || !(event.getY() > top)
                    || !(event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        HKLogger.i("onStop " + getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing after its activity is destroyed would leak its window, so it is
        // dismissed here.
        closeLoadingView();
    }
}

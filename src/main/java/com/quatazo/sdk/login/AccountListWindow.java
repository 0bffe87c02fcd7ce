/*
 * Drop-down of saved accounts anchored under a view. Callers push users through
 * notifyDataSetChanged and open the list with show. The popup and its ListView are built lazily on
 * the first show, around one adapter that lasts for the window's whole life. Row taps and row
 * clear buttons both end in the outer OnAccountSelectListener, and a tap also closes the popup.
 */
package com.quatazo.sdk.login;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hk.zenvenix.common.utils.DateUtils;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ViewUtil;
import com.quatazo.sdk.data.bean.HKUser;

import java.util.ArrayList;
import java.util.List;

public class AccountListWindow {

    /**
     * Created once in the constructor and never replaced, so data pushed before the popup exists
     * is already there when the popup is built.
     */
    private AccountAdapter adapter;
    private PopupWindow popupWindow;

    private int height;
    private int width;
    private Context context;
    private View anchor;

    private PopupWindow.OnDismissListener mOnDismissListener;
    private OnAccountSelectListener mOnAccountSelectListener;

    /**
     * Uses the anchor's current width, which is 0 if the anchor has not been laid out yet.
     */
    public AccountListWindow(Context context, View anchor) {
        this(context, anchor, anchor.getWidth(), ViewUtil.dp2px(context, 30));
    }

    public AccountListWindow(Context context, View anchor, int width, int height) {
        this.context = context;
        this.anchor = anchor;
        this.width = width;
        this.height = height;
        adapter = new AccountAdapter();
    }

    /**
     * Returns true only when it actually opens the popup. It returns false when the popup is
     * already showing or there are no accounts, though the popup is still created in that case.
     */
    public boolean show() {
        if (popupWindow == null) {
            popupWindow = createPopupWindow();
        }
        if (popupWindow.isShowing()) {
            return false;
        }
        if (adapter != null && adapter.getCount() == 0) {
            return false;
        }
        popupWindow.showAsDropDown(anchor);
        return true;
    }

    /**
     * A null or empty list closes an open popup and leaves the old data in the adapter. Before the
     * popup exists the adapter is only refilled, because no ListView is attached yet to be
     * notified.
     */
    public void notifyDataSetChanged(List<HKUser> users) {
        if (null == users || users.size() == 0) {
            dismissWindow();
            return;
        }
        if (popupWindow == null) {
            adapter.resetData(users);
        } else {
            adapter.update(users);
        }
    }

    /**
     * Built once. The dismiss listener is read here, so setOnDismissListener must be called before
     * the first show to take effect.
     */
    private PopupWindow createPopupWindow() {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setBackground(ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "hkhy_solid_stroke_round_bg")));
        listView.setPadding(5, 5, 5, 5);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        final PopupWindow popupWindow = new PopupWindow(listView, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The popup is focusable, has a background and allows outside touches, so a tap outside
        // the list or the back key dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(mOnDismissListener);
        // Row clear buttons report through this listener. Selection comes from the item click
        // below, so onAccountSelect does nothing here.
        adapter.setOnAccountSelectListener(new OnAccountSelectListener() {
            @Override
            public void onAccountSelect(HKUser user) {
            }

            // Every delete is forwarded; when the caller then pushes an empty list,
            // notifyDataSetChanged closes the window.
            @Override
            public void onAccountDelete(HKUser user) {
                if (adapter.getCount() == 0) {
                    dismissWindow();
                }
                if (mOnAccountSelectListener != null) {
                    mOnAccountSelectListener.onAccountDelete(user);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnAccountSelectListener != null) {
                    // The listener runs before the dismiss, so it sees the selection while the
                    // popup is still showing; the dismiss listener fires afterwards.
                    mOnAccountSelectListener.onAccountSelect(adapter.getItem(position));
                }
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    private void dismissWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnAccountSelectListener(OnAccountSelectListener onAccountSelectListener) {
        mOnAccountSelectListener = onAccountSelectListener;
    }

    /**
     * Caches a row's child views, found by resource name, so recycled rows skip the lookups.
     */
    private static final class AccountHolder {
        private ImageView ivIcon;
        private TextView tvAccount;
        private View ivClear;
        private TextView tvLoginTime;
        private OnAccountSelectListener mOnAccountSelectListener;

        public AccountHolder() {
        }

        public void setOnAccountSelectListener(OnAccountSelectListener onAccountSelectListener) {
            mOnAccountSelectListener = onAccountSelectListener;
        }

        public void initView(View convertView) {
            ivIcon = (ImageView) ResourceUtil.getWidgetView(convertView, "hk_iv_account_item_icon");
            tvAccount = (TextView) ResourceUtil.getWidgetView(convertView, "hk_tv_account_item");
            ivClear = ResourceUtil.getWidgetView(convertView, "hk_iv_account_item_clear");
            tvLoginTime = (TextView) ResourceUtil.getWidgetView(convertView, "hk_tv_account_item_time");
        }

        /**
         * Accounts with a phone get the phone icon and others the account icon. The clear listener
         * is rebuilt on every bind and captures this row's user, so a recycled row reports the
         * account it now shows.
         */
        public void bindView(View convertView, final HKUser info) {
            ivIcon.setImageResource(ResourceUtil.getDrawableId(convertView.getContext(), TextUtils.isEmpty(info.getPhone()) ? "hkhy_icon_account" : "hkhy_icon_phone_gray"));
            tvAccount.setText(info.getAccName());
            tvLoginTime.setText(DateUtils.convertTimestampToDateTime(info.getTime()));
            ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnAccountSelectListener) {
                        mOnAccountSelectListener.onAccountDelete(info);
                    }
                }
            });
        }
    }

    private final static class AccountAdapter extends BaseAdapter {

        /**
         * The adapter's own copy of the accounts; resetData copies the elements in, so later edits
         * to the caller's list do not reach the adapter.
         */
        private final List<HKUser> data = new ArrayList<>();
        private OnAccountSelectListener mOnAccountSelectListener;

        public AccountAdapter() {
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public HKUser getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across updates.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountHolder holder;
            if (convertView == null) {
                convertView = createView(parent);
                holder = createHolder();
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AccountHolder) convertView.getTag();
            }
            // Set on every bind because holders are reused across rows and the listener may have
            // been set after they were made.
            holder.setOnAccountSelectListener(mOnAccountSelectListener);
            holder.bindView(convertView, getItem(position));
            return convertView;
        }

        private AccountHolder createHolder() {
            return new AccountHolder();
        }

        private View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(parent.getContext(), "hkhy_view_account_item"), parent, false);
        }

        public void setOnAccountSelectListener(OnAccountSelectListener onAccountSelectListener) {
            mOnAccountSelectListener = onAccountSelectListener;
        }

        public void resetData(List<HKUser> users) {
            data.clear();
            data.addAll(users);
        }

        /**
         * Refills the data, then asks the ListView to redraw; resetData alone is used before the
         * ListView exists.
         */
        public void update(List<HKUser> users) {
            resetData(users);
            notifyDataSetChanged();
        }

    }

    /**
     * Callback for the two row actions: choosing an account and tapping its clear button.
     */
    public interface OnAccountSelectListener {
        void onAccountSelect(HKUser user);

        void onAccountDelete(HKUser user);
    }
}

/*
 * Shows the app store as a paged list that grows as the user scrolls down. onCreate loads page one
 * through AppStorePresenter, and onPageResponse drops hidden apps, appends the rest and advances
 * mCurPage. The pull-down view asks isViewBottom whether the last row shows, then calls
 * startBottomRefresh, which requests the next page only while the server reports one. A row's
 * button hands its app to the presenter, and the install callbacks redraw rows from the status the
 * presenter wrote into that app.
 */
package com.yuntongxun.plugin.workstore.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.workstore.R;
import com.yuntongxun.plugin.workstore.dao.DBMiniAppTools;
import com.yuntongxun.plugin.workstore.model.MiniApp;
import com.yuntongxun.plugin.workstore.model.MiniAppPage;

import java.util.Iterator;
import java.util.List;

public class AppStoreListActivity extends SuperPresenterActivity<AppStoreView, AppStorePresenter> implements AppStoreView, RXPullDownView.OnStartBottomRefreshListener, RXPullDownView.OnViewScrollBottomListener, RXPullDownView.OnViewScrollTopListener {

    private static final String TAG = "RongXin.AppStoreListActivity";
    private RXPullDownView mPullDownView;
    private ListView mListView;
    private View mEmptyView;
    private TextView mEmptyTextView;

    private AppStoreAdapter mStoreAdapter;
    /**
     * Next page number to request; starts at 1 and rises only after a non-null page, so a failed
     * reply leaves it unchanged.
     */
    private int mCurPage = 1;
    /**
     * Server flag from the last page; null, empty or "0" means no further page, which stops bottom
     * loading.
     */
    private String hasNextPage;
    /**
     * Guards against overlapping page requests; set by startLoadRemoteApp and cleared by the two
     * page callbacks.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setActionBarTitle(R.string.ytx_title_appstore);
        // initView must run first, because the load below touches mPullDownView and the page
        // callbacks use the adapter.
        initView();
        startLoadRemoteApp(true);
    }

    /**
     * Caches one row's child views in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    public class ViewHolder {
        ImageView icon;
        TextView name;
        TextView tips;
        TextView download;
        View downloadLy;
        ProgressBar progressBar;
    }


    private void initView() {
        mPullDownView = (RXPullDownView) findViewById(R.id.ytx_pull_view);
        mListView = (ListView) findViewById(android.R.id.list);
        mEmptyView = findViewById(R.id.ytx_app_store_empty);
        mEmptyTextView = (TextView) findViewById(R.id.ytx_empty_tv);

        mPullDownView.setTopViewVisibility(false);
        mPullDownView.mOnStartBottomRefreshListener = this;
        mPullDownView.mOnViewScrollBottomListener = this;
        mPullDownView.mOnViewScrollTopListener = this;

        mPullDownView.setBottomViewVisibility(false);// 先隐藏底部的提示TEXTVIEW
        mPullDownView.setIsBottomShowAll(false);// 是否还有更多的记录

        mPullDownView.dispatchTouchEvent = true;// 默认分发事件
        mStoreAdapter = new AppStoreAdapter(this);
        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(mStoreAdapter);
        mEmptyTextView.setText(R.string.ytx_app_empty);
        mCurPage = 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_app_store_list;
    }

    @Override
    public AppStorePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new AppStorePresenter();
        }
        return mPresenter;
    }

    @Override
    public void onPageResponse(final MiniAppPage page) {
        findViewById(R.id.loading_tips_area).setVisibility(View.GONE);
        // The presenter sends null when the reply failed its status check or had no page; clearing
        // hasNextPage stops further bottom loads while the current rows stay.
        if (page == null) {
            hasNextPage = null;
            isLoading = false;
            mPullDownView.setBottomViewVisibility(false);
            return;
        }
        if (mStoreAdapter != null) {
            List<MiniApp> dataList = page.getDataList();
            // Removes rows with getIsHidden() == 1 through the iterator, editing the page's own
            // list in place before it is appended.
            Iterator<MiniApp> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                MiniApp next = iterator.next();
                if(next.getIsHidden() == 1){
                    iterator.remove();
                }
            }
            mStoreAdapter.setData(dataList);
        }
        // Example: hasNextPage "1" keeps the bottom open for page mCurPage; "0" or empty marks the
        // list as fully shown.
        hasNextPage = page.getHasNextPage();
        mCurPage++;
        isLoading = false;
        mPullDownView.setBottomViewVisibility(false);
        mPullDownView.setIsBottomShowAll(BackwardSupportUtil.isNullOrNil(hasNextPage) || "0".equals(hasNextPage)); //0表示没有下页
    }

    @Override
    public void onPageError() {
        isLoading = false;
        findViewById(R.id.loading_tips_area).setVisibility(View.GONE);
        mEmptyTextView.setText(R.string.ytx_app_empty_error);
    }

    @Override
    public void onInstallError() {
        // The presenter has already restored the app's previous status, so a redraw brings the
        // row's button back in place of the progress bar.
        if(mStoreAdapter != null) {
            mStoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInstallSuccess(MiniApp app) {
        // Redraws rows from the app's new status, which switches the button between the download
        // and uninstall labels.
        if(mStoreAdapter != null) {
            mStoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows are added only through setData, which appends each page to the rows already held rather
     * than replacing them; a null or empty list adds nothing.
     */
    public class AppStoreAdapter extends ArrayAdapter<MiniApp> {

        public AppStoreAdapter(@NonNull Context context) {
            super(context, 0);
        }

        public void setData(List<MiniApp> data) {
            if (data != null && !data.isEmpty()) {
                MiniApp mine = new MiniApp();
                mine.setAppName("");
                mine.setInstallStatus(2);
                addAll(data);
            }
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(getContext(), R.layout.ytx_app_store_list_item_v2, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.ytx_app_icon);
                holder.name = (TextView) convertView.findViewById(R.id.ytx_app_name);
                holder.tips = (TextView) convertView.findViewById(R.id.ytx_app_tip);
                holder.download = (TextView) convertView.findViewById(R.id.ytx_app_download_tv);
                holder.downloadLy = convertView.findViewById(R.id.ytx_app_download);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.ytx_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MiniApp miniApp = getItem(position);
            if (miniApp != null) {
                holder.name.setText(miniApp.getAppName());
                holder.tips.setText(miniApp.getAppDes());
                holder.tips.setVisibility(View.VISIBLE);
                // A status 2 app that DBMiniAppTools reports as installed is set to 1 in the model
                // itself, so later draws and the presenter see 1.
                if (miniApp.getInstallStatus() == 2) {
                    if (DBMiniAppTools.getInstance().isInstallMiniApp(miniApp.getAppId())) {
                        miniApp.setInstallStatus(1);
                    }
                }
                // Statuses 1 and 2 show the action button; any other value, such as the -1 the
                // presenter sets while a request runs, shows only the progress bar.
                if (miniApp.getInstallStatus() == 2 || miniApp.getInstallStatus() == 1) {
                    holder.downloadLy.setBackgroundResource(R.drawable.ytx_store_btn_download);
                    holder.download.setTextColor(getResources().getColorStateList(R.color.ytx_app_store_color));
                    holder.downloadLy.setVisibility(View.VISIBLE);
                    // For apps with getPublicStatus() == 1 the label follows the local install
                    // check instead of installStatus, matching how the presenter picks the action
                    // for those apps.
                    if (miniApp.getPublicStatus() == 1) {
                        if (DBMiniAppTools.getInstance().isInstallMiniApp(miniApp.getAppId())) {
                            holder.download.setText(R.string.ytx_app_un_install);
                        } else {
                            holder.download.setText(R.string.ytx_app_download);
                        }
                    } else if (miniApp.getInstallStatus() == 2) {
                        holder.download.setText(R.string.ytx_app_download);
                    } else if (miniApp.getInstallStatus() == 1) {
                        holder.download.setText(R.string.ytx_app_un_install);
                    }
                    // A value of 3 hides the button even though the status allows an action.
                    if(miniApp.getIsForcedInstall() == 3){
                        holder.downloadLy.setVisibility(View.GONE);
                    } else {
                        holder.downloadLy.setVisibility(View.VISIBLE);
                    }
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downloadLy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Swaps the button for the progress bar at once; the presenter then
                            // sets status -1, so redraws keep this state until a callback resolves
                            // it.
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.downloadLy.setVisibility(View.GONE);
                            mPresenter.installMiniApp(miniApp);
                        }
                    });
                } else {
                    holder.downloadLy.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                // Without a logo URL the launcher icon is used, except for app id 18, which gets
                // its own drawable; otherwise Glide loads the logo.
                if (TextUtil.isEmpty(miniApp.getAppLogo())) {
                    holder.icon.setImageResource(DemoUtils.getLauncherIcon());
                    if(miniApp.getAppId() == 18){
                        holder.icon.setImageResource(R.drawable.ytx_live_icon);
                    }
                } else {
                    GlideHelper.displayImage(AppStoreListActivity.this, miniApp.getAppLogo(), holder.icon);
                }

            }
            return convertView;
        }
    }

    /**
     * True only when the last page reported a further page, that is, hasNextPage is non-empty and
     * not "0".
     */
    private boolean hasMoreApp() {
        return !(BackwardSupportUtil.isNullOrNil(hasNextPage) || "0".equals(hasNextPage));
    }

    @Override
    public boolean startBottomRefresh() {
        startLoadRemoteApp(hasMoreApp());
        return true;
    }

    @Override
    public boolean isViewBottom() {
        // Never reports the bottom once no further page exists, so the pull-down view does not
        // start a load.
        if (BackwardSupportUtil.isNullOrNil(hasNextPage) || "0".equals(hasNextPage)) {
            return false;
        }
        View localVisibleItemView = mListView.getChildAt(mListView.getChildCount() - 1);
        if (localVisibleItemView == null) {
            return false;
        }
        // True only when the last child fits inside the list and is the adapter's final row; with
        // 50 rows the last visible position must be 49.
        return (localVisibleItemView.getBottom() <= mListView.getHeight() && (mListView.getLastVisiblePosition() == mListView.getAdapter().getCount()-1));
    }

    @Override
    public boolean isViewTop() {
        return false;
    }

    private void startLoadRemoteApp(boolean force) {
        if (isLoading) {
            LogUtil.i(TAG, "isLoading");
            return;
        }
        isLoading = true;
        if (force) {
            mPullDownView.setBottomViewVisibility(true);
            mPullDownView.forceBottomLoadData(true);
            if (mPresenter != null){
                // Asks for page mCurPage with 50 apps per page; the reply arrives in
                // onPageResponse or onPageError.
                mPresenter.getAllMiniAppList(mCurPage, 50);
            }
        }
    }
}

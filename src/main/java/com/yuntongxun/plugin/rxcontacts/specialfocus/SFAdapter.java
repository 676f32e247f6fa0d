/*
 * Binds each specially followed colleague into a row of the layout given to the constructor:
 * avatar, name (or the account when the name is empty), department and post. The post is written
 * as " | " plus the post so it reads after the department, e.g. " | Manager", or nothing when
 * empty.
 */
package com.yuntongxun.plugin.rxcontacts.specialfocus;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

import java.util.List;

/**
 * The specially followed colleagues: avatar, name, department and post.
 */
public class SFAdapter extends CommonAdapter<RXEmployee> {

    public SFAdapter(Context context, int layoutId, List<RXEmployee> datas) {
        super(context, layoutId, datas, true);
    }

    @Override
    protected void convert(ViewHolder holder, RXEmployee employee, int position) {
        // mContext comes from CommonAdapter; the layout must hold the four ids looked up here.
        RXPhotoGlideHelper.display(mContext, employee, (ImageView) holder.getView(R.id.ytx_avatar_iv));
        ((TextView) holder.getView(R.id.ytx_name_tv)).setText(TextUtil.isEmpty(employee.getUnm()) ? employee.getAccount() : employee.getUnm());
        ((TextView) holder.getView(R.id.ytx_account)).setText(employee.getDepartmentName());
        ((TextView) holder.getView(R.id.ytx_post)).setText(TextUtil.isEmpty(employee.getUp()) ? "" : " | " + employee.getUp());
    }
}

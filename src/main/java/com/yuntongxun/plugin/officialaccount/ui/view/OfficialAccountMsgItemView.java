/*
 * Row view for one official account message group. The first message fills a header with a cover
 * image and a title. When there are more messages, the rest go into a nested ListView through
 * OfficialAccountMsgListAdapter. Taps on the header or on a nested row check the message URL with
 * NetUtil.testUrlConnection, and onNetLinkStateListener opens the page through WebOpenHelper only
 * on an HTTP 200 reply, otherwise it shows a toast. Long presses go to the registered
 * OnOfficialAccountMsgClickListener. setData fills officialAccountMsg, datas and mAdapter, which
 * the click handlers read.
 */
package com.yuntongxun.plugin.officialaccount.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.base.utils.NetUtil;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsg;
import com.yuntongxun.plugin.officialaccount.ui.adapter.OfficialAccountMainMsgListAdapter;
import com.yuntongxun.plugin.officialaccount.ui.adapter.OfficialAccountMsgListAdapter;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 公众号Item
 */
public class OfficialAccountMsgItemView extends LinearLayout implements AdapterView.OnItemClickListener,View.OnClickListener,AdapterView.OnItemLongClickListener,View.OnLongClickListener {

    /**
     * Receives the outcome of a URL check; the only implementation here is onNetLinkStateListener.
     */
    public interface OnNetLinkStateListener{
        public void onNetLinkState(String url,int responseCode);
    }

    private Context mContext;
    private ImageView image;
    private RelativeLayout image_re;
    private View enterDetail;
    private TextView titleUpTv;
    private TextView timeUp;
    private TextView titleDownTv;
    private TextView descriptionTv;
    private ListView mListView;
    private View firstOfficialAccountMsgLayout;

    private OfficialAccountMsgListAdapter mAdapter;
    /**
     * The messages after the first, as a subList view of the list passed to setData. It stays
     * unchanged when a later call has a single message; onItemClick relies on mAdapter being null
     * in that case instead.
     */
    private List<OfficialAccountMsg> datas;

    public interface OnOfficialAccountMsgClickListener {

        public void onOfficialAccountMsgClick();
        public void onOfficialAccountMsgLongClick(OfficialAccountMsg msg);

    }

    public void setOnOfficialAccountMsgClickListener(OnOfficialAccountMsgClickListener onOfficialAccountMsgClickListener) {
        this.onOfficialAccountMsgClickListener = onOfficialAccountMsgClickListener;
    }

    //点击侦听器
    private OnOfficialAccountMsgClickListener onOfficialAccountMsgClickListener;

    //公众号第一条消息
    private OfficialAccountMsg officialAccountMsg;

    private String pnName;
    /**
     * Title of the message being opened, set just before each URL check and read when the callback
     * opens the page.
     */
    private String mOpenTitle;
    OnNetLinkStateListener onNetLinkStateListener = new OnNetLinkStateListener() {
        @Override
        public void onNetLinkState(String url, int responseCode) {
            // Any code other than 200, redirects included, counts as a failure.
            if(responseCode!= HttpURLConnection.HTTP_OK){
                ToastUtil.showMessage("不能正常打开，请检查网络");
                return;
            }else{
                // Opens the URL that was tested, including any user id and query appended before
                // the check.
                WebOpenHelper.startOpenUrl(mContext,url,pnName,mOpenTitle);
            }

        }
    };

    public OfficialAccountMsgItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public OfficialAccountMsgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public OfficialAccountMsgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater=LayoutInflater.from ( mContext);
        // Inflates with this view as the attached parent, so the finds below search the row's own
        // hierarchy.
        View view = inflater.inflate(R.layout._official_account_main_msg_item, this, true);
        image=(ImageView)view.findViewById(R.id.image);
        image_re=(RelativeLayout)view.findViewById(R.id.image_re);
        titleUpTv = (TextView) view.findViewById(R.id.titleUp);
        timeUp = (TextView) view.findViewById(R.id.timeUp);
        titleDownTv = (TextView) view.findViewById(R.id.titleDown);
        descriptionTv = (TextView) view.findViewById(R.id.descriptionTv);
        mListView = (ListView) view.findViewById(R.id.official_msg_item_lv);
        enterDetail = view.findViewById(R.id.enterDetail);
        firstOfficialAccountMsgLayout = view.findViewById(R.id.firstOfficialAccountMsgLayout);
        firstOfficialAccountMsgLayout.setOnClickListener(this);
        firstOfficialAccountMsgLayout.setOnLongClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    /**
     * 设置数据
     *
     * @param msgs
     */
    public void setData(List<OfficialAccountMsg> msgs) {
        // Null or empty input returns early and leaves the previous content on screen.
        if (msgs == null || msgs.size() <= 0) {
            return;
        }
        officialAccountMsg = msgs.get(0);
        // The timestamp comes from the static
        // OfficialAccountMainMsgListAdapter.officialAccountMainMsg, not from msgs. getpTime must
        // hold epoch milliseconds as a decimal string, otherwise parseLong throws
        // NumberFormatException.
        Date date=new Date(Long.parseLong(OfficialAccountMainMsgListAdapter.officialAccountMainMsg.getpTime()));
        if (msgs.size() == 1) {
            titleUpTv.setVisibility(View.VISIBLE);
            descriptionTv.setVisibility(View.VISIBLE);
            // Message type 6 hides the cover area and the detail link.
            image_re.setVisibility(officialAccountMsg.getMsgType()==6?View.GONE:View.VISIBLE);
            enterDetail.setVisibility(officialAccountMsg.getMsgType()==6?View.GONE:View.VISIBLE);
            titleDownTv.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            timeUp.setVisibility(View.VISIBLE);
            timeUp.setText(getTimestampString(date));
            titleUpTv.setText(officialAccountMsg.getMsgTitle());
            descriptionTv.setText(officialAccountMsg.getDescription());
            // A null adapter marks single-message mode for onItemClick.
            mAdapter = null;
        } else {
            titleUpTv.setVisibility(View.GONE);
            descriptionTv.setVisibility(View.GONE);
            enterDetail.setVisibility(View.GONE);
            timeUp.setVisibility(View.GONE);
            titleDownTv.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            titleDownTv.setText(officialAccountMsg.getMsgTitle());
            //剔除第一条，其他的放置在ListView中
            datas = msgs.subList(1, msgs.size());
            mAdapter = new OfficialAccountMsgListAdapter(mContext,datas,R.layout.official_accout_msg_item);

        }
        // In the single-message case setAdapter(null) clears rows left from an earlier
        // multi-message bind.
        mListView.setAdapter(mAdapter);
        // The first message's cover is loaded in both modes, with circle_image_load_fail shown on
        // failure.
        GlideHelper.displayImage(mContext, officialAccountMsg.getCoverPhotoUrl(), image, R.drawable.circle_image_load_fail);

    }

    public void setOfficialAccountName(String pnName){
        this.pnName=pnName;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(mAdapter==null){
            return;
        }
        if (datas == null || datas.size() <= 0) {
            return;
        }
        // The position indexes datas directly, which assumes the nested list has no header rows.
        OfficialAccountMsg msg = datas.get(position);
        if (msg == null || TextUtils.isEmpty(msg.getMsgUrl())) {
            return;
        }
        final String url = msg.getMsgUrl();
        mOpenTitle = msg.getMsgTitle();
        // When ignoreContent is 0, the user id plus a vType and current-time query are appended:
        // url "p/" with user "u1" gives "p/u1?vType=android&time=<now in ms>".
        if(msg.getIgnoreContent() == 0) {

            NetUtil.testUrlConnection(url+ AppMgr.getUserId()+ "?vType=android&time="+System.currentTimeMillis(),
                    onNetLinkStateListener);

        }else {
            NetUtil.testUrlConnection(url,onNetLinkStateListener);
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.firstOfficialAccountMsgLayout){
            // Type 6 header taps skip the URL check, but the click callback below still fires.
            if (officialAccountMsg != null && !TextUtils.isEmpty(officialAccountMsg.getMsgUrl()) && officialAccountMsg.getMsgType()!=6) {
                final  String url = officialAccountMsg.getMsgUrl();
                mOpenTitle = officialAccountMsg.getMsgTitle();
                if(officialAccountMsg.getIgnoreContent() == 0) {
                    // Header taps append only the user id, without the query that the nested rows
                    // add.
                    NetUtil.testUrlConnection(url+AppMgr.getUserId(),onNetLinkStateListener);
                }else {
                    NetUtil.testUrlConnection(url,onNetLinkStateListener);
                }
            }
            // Fires on every header tap, whether or not a URL check started.
            if (onOfficialAccountMsgClickListener != null) {
                onOfficialAccountMsgClickListener.onOfficialAccountMsgClick();
            }
        }
    }



    /**
     * Formats with the default locale and time zone: MM月dd日 for a date in the current year,
     * yyyy年MM月dd日 otherwise.
     */
    public static  String getTimestampString(Date date) {
        Calendar calendar2= GregorianCalendar.getInstance();
        calendar2.setTime(date);
        int year2=calendar2.get(Calendar.YEAR);
        if (!isSameYear(year2)){//直接判断年，方便
            SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日");
            return format.format(date);
        }else{
            SimpleDateFormat format=new SimpleDateFormat("MM月dd日");
            return format.format(date);
        }
    }


    /**
     * Compares the given year with the current calendar year, read fresh on each call.
     */
    public static boolean isSameYear(int year2){
        Calendar calendar = Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR); //得到年
        return year==year2;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (onOfficialAccountMsgClickListener != null){
            List<OfficialAccountMsg> datas= this.datas;
            // The bounds check drops positions past the current datas; true is returned either
            // way, which consumes the long press so no item click follows.
            if(datas!=null&&position<datas.size()){
                onOfficialAccountMsgClickListener.onOfficialAccountMsgLongClick(datas.get(position));
            }
        }
        return true;
    }

    @Override
    public boolean onLongClick(View view) {
        if (onOfficialAccountMsgClickListener != null){
            // Passes the header message, which is still null if setData has never received data.
            onOfficialAccountMsgClickListener.onOfficialAccountMsgLongClick(officialAccountMsg);
        }
        // Returning true consumes the long press, so onClick does not also fire for it.
        return true;
    }
}

/*
 * Shows one conversation's stored messages in a pull-down list and sends text and images to the
 * session named by the recipients argument. onActivityCreated reads the arguments, builds the
 * views, registers broadcasts, checks group membership and loads the newest page. Broadcasts for
 * this session, sends, resends and revokes call refresh to reread the store, while pulling at the
 * top prepends older pages through loadEarlier. getRow maps each message to one of the shared row
 * objects in mRows, which build and fill the list views. mSelectedIds and mClosedReason together
 * decide whether the input footer, the forward button or a closed-reason label is shown.
 */
package com.yuntongxun.plugin.im.ui.chatting.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPanel;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.IMRedPacketManager;
import com.yuntongxun.plugin.im.manager.OnIMRedPacketListener;
import com.yuntongxun.plugin.im.manager.OnQueryStatusByAccountListener;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ReadMemberListActivity;
import com.yuntongxun.plugin.im.ui.chatting.RecentImageBubble;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.model.BaseChattingRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ChattingRowType;
import com.yuntongxun.plugin.im.ui.chatting.model.ChattingSystemRow;
import com.yuntongxun.plugin.im.ui.chatting.model.DescriptionUrlRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.DescriptionUrlTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ImageRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ImageTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.MultiMessageTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.chatting.view.EmojiGrid;
import com.yuntongxun.plugin.im.ui.chatting.view.SmileyPanel;
import com.yuntongxun.plugin.im.ui.file.FileHelper;
import com.yuntongxun.plugin.im.ui.multi.MultiMessageInfoActivity;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 聊天界面：列出会话中存下的消息，发送文本；参数 recipients、contact_user、is_file_transfer
 */
public class ChattingFragment extends CCPFragment implements MessagePageAble, View.OnClickListener {

    /**
     * These argument keys are shared with ChattingActivity, which passes its whole intent extras
     * bundle here.
     */
    public static final String RECIPIENTS = "recipients";
    public static final String CONTACT_USER = "contact_user";
    public static final String FILE_TRANSFER = "is_file_transfer";
    /**
     * Registered in onActivityCreated, so a group notice broadcast rereads the list.
     */
    public static final String ACTION_GROUP_NOTICE = "com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS";
    /** 我进出群、群解散时的广播（GroupNoticeHelper） */
    private static final String ACTION_GROUP_STATUS_CHANGE = "com.yuntongxun.action.intent.ACTION_GROUP_STATUS_CHANGE";
    /**
     * Handled like the status change: handleReceiver rechecks membership before refreshing.
     */
    private static final String ACTION_GROUP_DEL = "com.yuntonxun.ecdemo.ACTION_GROUP_DEL";
    /** 相隔超过此时长（毫秒）的消息前显示时间 */
    private static final long TIME_GAP = 3 * 60 * 1000;
    /**
     * Request code for the contact picker started from a panel. onActivityResult ignores any other
     * code.
     */
    private static final int REQUEST_PANEL_SELECT = 0x21;

    private String mRecipients;
    private boolean isFileTransfer;
    private ListView mListView;
    private RXPullDownView mPullDownView;
    private EditText mEditText;
    private SmileyPanel mSmileyPanel;
    private GridView mPanelGrid;
    private ChattingAdapter mAdapter;
    private RecentImageBubble mRecentImageBubble;
    /**
     * Holds only the panels shown in the grid, in grid order, so a grid position is also an index
     * into this list.
     */
    private final List<IMPanel> mPanels = new ArrayList<>();
    /** 多选中选中的消息（库中 id）；不在多选时为 null */
    private Set<Long> mSelectedIds;
    /** 群聊不再收发时的原因（已被移出、已解散），否则 0 */
    private int mClosedReason;

    @Override
    public int getLayoutId() {
        return R.layout.ytx_chatting_fragment;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments fall back to an empty bundle, which leaves mRecipients null and
        // isFileTransfer false.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mRecipients = args.getString(RECIPIENTS);
        isFileTransfer = args.getBoolean(FILE_TRANSFER, false);
        // initView must run first, because checkGroupStatus and refresh use the views and the
        // adapter it creates.
        initView();
        registerReceiver(new String[]{IMChattingHelper.ACTION_SESSION_CHANGE, ACTION_GROUP_NOTICE,
                ACTION_GROUP_STATUS_CHANGE, ACTION_GROUP_DEL});
        // Membership is checked before the first load so that a closed group already hides its
        // input footer.
        checkGroupStatus();
        refresh(true);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.chatting_history_lv);
        mAdapter = new ChattingAdapter();
        mListView.setAdapter(mAdapter);
        mPullDownView = (RXPullDownView) findViewById(R.id.chatting_pull_down_view);
        mPullDownView.setTopViewVisibility(true);
        mPullDownView.setBottomViewVisibility(false);
        mPullDownView.setIsBottomShowAll(true);
        mPullDownView.setOnViewScrollTopListener(new RXPullDownView.OnViewScrollTopListener() {
            @Override
            public boolean isViewTop() {
                View first = mListView.getChildAt(0);
                // The list counts as at the top when it has no children, or when row 0 is visible
                // with its top edge not cut off. Only then can a top pull start.
                return first == null || (mListView.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
            }
        });
        mPullDownView.setOnStartTopRefreshListener(new RXPullDownView.OnStartTopRefreshListener() {
            @Override
            public boolean startTopRefresh() {
                loadEarlier();
                // loadEarlier runs synchronously and ends the pull itself through
                // forceTopLoadData(false).
                return false;
            }
        });
        mEditText = (EditText) findViewById(R.id.chatting_content_et);
        mEditText.setOnClickListener(this);
        findViewById(R.id.chatting_send_btn).setOnClickListener(this);
        findViewById(R.id.chatting_smiley_btn).setOnClickListener(this);
        findViewById(R.id.chatting_more_btn).setOnClickListener(this);
        findViewById(R.id.chatting_forward_btn).setOnClickListener(this);
        mSmileyPanel = (SmileyPanel) findViewById(R.id.chatting_smiley_panel);
        mSmileyPanel.setOnEmojiItemClickListener(new EmojiGrid.OnEmojiItemClickListener() {
            @Override
            public void onEmojiItemClick(int emojiId, String emojiName) {
                // The emoji name is inserted as text at the cursor, not as an image.
                mEditText.getText().insert(mEditText.getSelectionStart(), emojiName);
            }

            @Override
            public void onEmojiDelClick() {
                int start = mEditText.getSelectionStart();
                if (start > 0) {
                    // A low surrogate before the cursor means the last character is a surrogate
                    // pair, so two chars are removed. For example, "ab" plus one such emoji with
                    // the cursor at 4 deletes 2 to 4. The start > 1 check keeps the start index
                    // from going negative.
                    int from = Character.isLowSurrogate(mEditText.getText().charAt(start - 1)) && start > 1 ? start - 2 : start - 1;
                    mEditText.getText().delete(from, start);
                }
            }
        });
        initPanels();
        // Tapping the recent-image bubble sends that image straight away through sendImage.
        mRecentImageBubble = new RecentImageBubble(getActivity(), mListView, findViewById(R.id.chatting_footer_ll),
                new RecentImageBubble.OnRecentImageClickListener() {
                    @Override
                    public void onRecentImage(String path) {
                        sendImage(path);
                    }
                });
    }

    /**
     * “更多”面板：取注册给这类会话的项，按序排列
     */
    private void initPanels() {
        // File transfer wins. Otherwise isPeerChat selects the group panel set, and any other
        // session gets the single-chat set.
        IMPanel.PANELTYPE chat = isFileTransfer ? IMPanel.PANELTYPE.FILE_TRANSFER
                : BackwardSupportUtil.isPeerChat(mRecipients) ? IMPanel.PANELTYPE.GROUPCHAT : IMPanel.PANELTYPE.SINGLECHAT;
        List<Map<String, Object>> data = new ArrayList<>();
        // Sorting a copy leaves the shared IMPluginManager.panelList in its own order.
        List<IMPanel> panels = new ArrayList<>(IMPluginManager.panelList);
        Collections.sort(panels, new Comparator<IMPanel>() {
            @Override
            public int compare(IMPanel l, IMPanel r) {
                return l.getIndex() - r.getIndex();
            }
        });
        for (IMPanel panel : panels) {
            if (panel.isShownIn(chat)) {
                mPanels.add(panel);
                // The "icon" and "title" keys must match the from-array given to the SimpleAdapter
                // below.
                Map<String, Object> item = new HashMap<>();
                item.put("icon", panel.getIcon());
                item.put("title", panel.getTitle());
                data.add(item);
            }
        }
        mPanelGrid = (GridView) findViewById(R.id.chatting_panel_gv);
        mPanelGrid.setAdapter(new SimpleAdapter(getActivity(), data, R.layout.ytx_chatting_panel_item,
                new String[]{"icon", "title"}, new int[]{R.id.panel_icon_iv, R.id.panel_title_tv}));
        mPanelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IMPanel panel = mPanels.get(position);
                // When the panel asks for contacts, a member picker is started instead of the
                // click. Its result comes back through onActivityResult, matched by the panel
                // title.
                if (panel.getListener().onPanelSelectContacts(getActivity())) {
                    // 先在群成员中选人，选中的交给这一项
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.yuntongxun.rongxin.lite.ui.contact.MultiTalkSelectContactUI");
                    intent.putExtra("multi_group_id", mRecipients);
                    intent.putExtra("panel_event_name", panel.getTitle());
                    intent.putExtra("multi_count_limit", panel.getListener().onPanelSelectLimit());
                    startActivityForResult(intent, REQUEST_PANEL_SELECT);
                    return;
                }
                panel.getListener().onIMPanelClick(getActivity(), mRecipients);
            }
        });
        // The more button is hidden when no panel applies to this kind of chat.
        findViewById(R.id.chatting_more_btn).setVisibility(mPanels.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PANEL_SELECT || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The panel is found again by the title sent out as panel_event_name. Every panel with
        // that title receives the selected contacts.
        for (IMPanel panel : mPanels) {
            if (panel.getTitle().equals(data.getStringExtra("panel_event_name"))) {
                panel.getListener().onIMPanelClick(getActivity(), data.getStringArrayExtra("Select_Contact"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this session as the one on screen. onPause clears it to null.
        IMChattingHelper.getInstance().setChattingSession(mRecipients);
        mRecentImageBubble.initRecent();
        // The recent-image prompt is offered only while the group is not closed.
        if (mClosedReason == 0) {
            mRecentImageBubble.postRecentImage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IMChattingHelper.getInstance().setChattingSession(null);
        mRecentImageBubble.hide();
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        // Group status broadcasts recheck membership first, then fall through to the session check
        // and refresh.
        if (ACTION_GROUP_STATUS_CHANGE.equals(intent.getAction()) || ACTION_GROUP_DEL.equals(intent.getAction())) {
            checkGroupStatus();
        }
        String sessionId = intent.getStringExtra(IMChattingHelper.EXTRA_SESSION_ID);
        // A broadcast without a session id refreshes any open chat. One naming a different session
        // is ignored.
        if (sessionId != null && !sessionId.equals(mRecipients)) {
            return;
        }
        refresh(false);
    }

    /**
     * 重读会话的消息：首次取最近一页，之后取已显示的最早一条以来的全部
     */
    private void refresh(boolean scrollToBottom) {
        List<RXMessage> messages;
        // When the list is empty, the newest page is read and reversed so the list runs oldest to
        // newest, which the time gaps in getView rely on.
        if (mAdapter.getCount() == 0) {
            messages = DBECMessageTools.getInstance().getListMsg(0, true, mRecipients);
            if (messages != null) {
                Collections.reverse(messages);
            }
        } else {
            // Otherwise every stored message from the earliest shown time onward is kept, so pages
            // added by loadEarlier survive the reread. For example, with 1000 shown first and 900,
            // 1000 and 1200 stored, 1000 and 1200 are kept.
            long earliest = mAdapter.getItem(0).getMsgTime();
            messages = new ArrayList<>();
            List<RXMessage> all = DBECMessageTools.getInstance().getListMsg(0, false, mRecipients);
            for (RXMessage message : all == null ? new ArrayList<RXMessage>() : all) {
                if (message.getMsgTime() >= earliest) {
                    messages.add(message);
                }
            }
        }
        // Whether the list is at the bottom is measured before the new data is set, so incoming
        // messages do not pull down a reader who has scrolled up. With an empty list this is -1 >=
        // -1, which is true.
        boolean atBottom = mListView.getLastVisiblePosition() >= mAdapter.getCount() - 1;
        mAdapter.setData(messages);
        if (scrollToBottom || atBottom) {
            mListView.setSelection(mAdapter.getCount() - 1);
        }
    }

    /**
     * 群聊：问我是否还在群中、群是否已解散；不在或已解散时不再发消息，输入栏换成原因
     */
    private void checkGroupStatus() {
        OnQueryStatusByAccountListener status = IMPluginManager.getManager().onQueryStatusByAccountListener;
        // Only group chats other than file transfer are checked, and only when a status listener
        // is registered. Otherwise mClosedReason keeps its value, 0 at first.
        if (isFileTransfer || status == null || !BackwardSupportUtil.isPeerChat(mRecipients)) {
            return;
        }
        // onQueryIsHasGroup is asked first and picks the dissolved text when it returns true.
        // Failing that, a session not joined gives the out-of-group text, and one that is joined
        // gives 0.
        mClosedReason = status.onQueryIsHasGroup(mRecipients) ? R.string.group_qr_dissolve_title
                : status.onQueryIsJoinGroup(mRecipients) ? 0 : R.string.person_out_of_group;
        TextView closed = (TextView) findViewById(R.id.chatting_closed_tv);
        closed.setVisibility(mClosedReason == 0 ? View.GONE : View.VISIBLE);
        // A closed chat hides the footer, both panels and the recent-image bubble. An open chat
        // shows the footer only when not multi-selecting, because selecting swaps the footer for
        // the forward button.
        if (mClosedReason != 0) {
            closed.setText(mClosedReason);
            findViewById(R.id.chatting_footer_ll).setVisibility(View.GONE);
            mSmileyPanel.setVisibility(View.GONE);
            mPanelGrid.setVisibility(View.GONE);
            mRecentImageBubble.hide();
        } else if (mSelectedIds == null) {
            findViewById(R.id.chatting_footer_ll).setVisibility(View.VISIBLE);
        }
    }

    private void loadEarlier() {
        // An empty list, or a first message with time 0, means nothing earlier is read.
        long earliest = mAdapter.getCount() == 0 ? 0 : mAdapter.getItem(0).getMsgTime();
        List<RXMessage> earlier = earliest == 0 ? null : DBECMessageTools.getInstance().getListMsg(earliest, true, mRecipients);
        // The pull is ended before the result is applied, whether or not rows were found.
        mPullDownView.forceTopLoadData(false);
        if (earlier == null || earlier.isEmpty()) {
            // No older rows marks the top as fully shown.
            mPullDownView.setIsTopShowAll(true);
            return;
        }
        // The older page is reversed into oldest-first order and placed before the current rows.
        Collections.reverse(earlier);
        List<RXMessage> data = new ArrayList<>(earlier);
        data.addAll(mAdapter.mData);
        mAdapter.setData(data);
        // Selecting the count of prepended rows keeps the former first row in view. For example,
        // with 20 rows added, that row moves from 0 to 20.
        mListView.setSelection(earlier.size());
    }

    /**
     * Both the recipient and the session id are set to mRecipients, and the message time comes
     * from the local clock.
     */
    private ECMessage prepareMessage(ECMessage.Type type) {
        ECMessage msg = ECMessage.createECMessage(type);
        msg.setFrom(AppMgr.getUserId());
        msg.setTo(mRecipients);
        msg.setSessionId(mRecipients);
        msg.setDirection(ECMessage.Direction.SEND);
        msg.setMsgTime(System.currentTimeMillis());
        // File-transfer chats carry FileTransferHelper's user data on every outgoing message.
        if (isFileTransfer) {
            msg.setUserData(FileTransferHelper.getInstance().formatUserData());
        }
        return msg;
    }

    private void sendText() {
        String text = mEditText.getText().toString();
        // Text that is only whitespace is not sent. Any other text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        ECMessage msg = prepareMessage(ECMessage.Type.TXT);
        msg.setBody(new ECTextMessageBody(text));
        IMChattingHelper.getInstance().sendECMessage(msg);
        mEditText.setText("");
        // The reread with scrollToBottom brings the new message into view.
        refresh(true);
    }

    private void sendImage(String path) {
        ECMessage msg = prepareMessage(ECMessage.Type.IMAGE);
        ECImageMessageBody body = new ECImageMessageBody();
        body.setLocalUrl(path);
        body.setFileName(new File(path).getName());
        // File.length returns 0 for a file that does not exist.
        body.setLength(new File(path).length());
        msg.setBody(body);
        IMChattingHelper.getInstance().sendECMessage(msg);
        refresh(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chatting_send_btn) {
            sendText();
        } else if (id == R.id.chatting_smiley_btn) {
            mPanelGrid.setVisibility(View.GONE);
            // The smiley panel toggles, while the panel grid and the soft keyboard are closed.
            mSmileyPanel.setVisibility(mSmileyPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            mSmileyPanel.onResume();
            hideSoftKeyboard();
        } else if (id == R.id.chatting_more_btn) {
            mSmileyPanel.setVisibility(View.GONE);
            mPanelGrid.setVisibility(mPanelGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            hideSoftKeyboard();
        } else if (id == R.id.chatting_content_et) {
            mSmileyPanel.setVisibility(View.GONE);
            mPanelGrid.setVisibility(View.GONE);
        } else if (id == R.id.chatting_forward_btn) {
            forwardSelected();
        } else if (v.getTag() instanceof ViewHolderTag && mSelectedIds != null) {
            toggleSelected(((ViewHolderTag) v.getTag()).detail);
        } else if (v.getTag() instanceof ViewHolderTag) {
            onMessageClick((ViewHolderTag) v.getTag());
        }
    }

    /**
     * 多选：选中或取消这条消息，都取消时退出多选；多选时输入栏换成“转发”
     */
    private void toggleSelected(RXMessage msg) {
        if (mSelectedIds == null) {
            mSelectedIds = new HashSet<>();
        }
        // remove returns false when the id was absent, so the same id flips between selected and
        // not selected.
        if (!mSelectedIds.remove(msg.getId())) {
            mSelectedIds.add(msg.getId());
        }
        // Unselecting the last message ends selection, because showSelecting(false) sets the set
        // back to null.
        showSelecting(!mSelectedIds.isEmpty());
    }

    private void showSelecting(boolean selecting) {
        if (!selecting) {
            mSelectedIds = null;
        }
        // The footer stays hidden while selecting or while the group is closed.
        findViewById(R.id.chatting_footer_ll).setVisibility(selecting || mClosedReason != 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.chatting_forward_btn).setVisibility(selecting ? View.VISIBLE : View.GONE);
        mSmileyPanel.setVisibility(View.GONE);
        mPanelGrid.setVisibility(View.GONE);
        // The redraw lets getView apply or clear the selected backgrounds.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 选中的消息按会话中的先后逐条转发，或合并成一条聊天记录转发
     */
    private void forwardSelected() {
        final List<RXMessage> selected = new ArrayList<>();
        // Walking the adapter data puts the messages in list order rather than tap order. Selected
        // ids no longer in the list are left out.
        for (RXMessage msg : mAdapter.mData) {
            if (mSelectedIds.contains(msg.getId())) {
                selected.add(msg);
            }
        }
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{getString(R.string.ytx_forward_one_by_one), getString(R.string.ytx_forward_merged)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choice 0 forwards the messages one by one. Choice 1 merges them
                                // under this chat's name.
                                if (which == 0) {
                                    ForwardHelper.getInstance().startForwardMessages(getActivity(), selected);
                                } else {
                                    ForwardHelper.getInstance().startForwardMerged(getActivity(), selected,
                                            IMPluginManager.getChatName(getActivity(), mRecipients));
                                }
                                // Either choice ends selection. Dismissing the dialog without a
                                // choice keeps the selection.
                                showSelecting(false);
                            }
                        })
                .show();
    }

    private void onMessageClick(ViewHolderTag tag) {
        RXMessage msg = tag.detail;
        OnIMRedPacketListener redPacket = IMRedPacketManager.getInstance().getOnIMRedPacketListener();
        // The branches run in order and the first match wins. The resend and read-members tags are
        // checked before the message kind, so tapping a resend tag resends even a merged-forward
        // message.
        if (tag.type == ViewHolderTag.TAG_RESEND) {
            IMChattingHelper.getInstance().resendECMessage(msg);
            refresh(false);
        } else if (tag.type == ViewHolderTag.TAG_READ_MEMBERS) {
            Intent intent = new Intent(getActivity(), ReadMemberListActivity.class);
            intent.putExtra("msg", msg);
            startActivity(intent);
        } else if (msg.getMessageType() == UserData.messagType.MultiMsg) {
            Intent intent = new Intent(getActivity(), MultiMessageInfoActivity.class);
            intent.putExtra("MULTI_MESSAGE", msg);
            startActivity(intent);
        } else if (msg.getBody() instanceof ECPreviewMessageBody) {
            WebOpenHelper.startOpenUrl(getActivity(), ((ECPreviewMessageBody) msg.getBody()).getUrl());
        } else if (msg.getBody() instanceof ECFileMessageBody) {
            openFile(msg, (ECFileMessageBody) msg.getBody());
        } else if (redPacket != null && redPacket.onIMIsRedPacketMessage(msg) != null) {
            redPacket.onIMOpenRedPacket(getActivity(), msg, BackwardSupportUtil.isPeerChat(mRecipients));
        } else if ("15".equals(UserData.build(msg.getUserData()).getValueByKey("sMsgType"))
                && IMPluginManager.getManager().onMessageClickListener != null) {
            IMPluginManager.getManager().onMessageClickListener.onWbssClick(msg.getUserData());
        } else if (msg.getMessageType() == UserData.messagType.VOICE_CALL && IMPluginManager.getManager().onCallLogClickListener != null) {
            IMPluginManager.getManager().onCallLogClickListener.onVoiceCallLogClick(getActivity(), mRecipients);
        } else if (msg.getMessageType() == UserData.messagType.VIDEO_CALL && IMPluginManager.getManager().onCallLogClickListener != null) {
            IMPluginManager.getManager().onCallLogClickListener.onVideoCallLogClick(getActivity(), mRecipients);
        }
    }

    /** A received file is downloaded into the files folder, kept with its message, then opened. */
    private void openFile(final RXMessage msg, final ECFileMessageBody body) {
        // Sent files, and received files whose local copy still exists, open directly without a
        // download.
        if (msg.getDirection() != ECMessage.Direction.RECEIVE || (body.getLocalUrl() != null && new File(body.getLocalUrl()).exists())) {
            FileHelper.getInstance().doViewFilePreviewIntent(getActivity(), body.getLocalUrl(), body.getFileName(), msg.getMsgId());
            return;
        }
        // The local path is set before downloading as the files folder plus md5(msgId) + "_" +
        // name. For example, "a.pdf" becomes "<md5>_a.pdf", so same-named files from different
        // messages do not overwrite each other.
        body.setLocalUrl(new File(FileAccessor.getFilePathName(), DemoUtils.md5(msg.getMsgId()) + "_" + body.getFileName()).getAbsolutePath());
        ECDevice.getECChatManager().downloadMediaMessage(msg.toMessage(), new ECChatManager.OnDownloadMessageListener() {
            @Override
            public void onProgress(String msgId, int totalByte, int progressByte) {
            }

            @Override
            public void onDownloadMessageComplete(ECError error, ECMessage message) {
                // The stored message keeps the new local path only when the SDK reports 200. The
                // preview is tried either way.
                if (error.errorCode == 200) {
                    DBECMessageTools.getInstance().update(msg);
                }
                // getActivity is null once the fragment is detached before the download ends, and
                // then nothing is opened.
                if (getActivity() != null) {
                    FileHelper.getInstance().doViewFilePreviewIntent(getActivity(), body.getLocalUrl(), body.getFileName(), msg.getMsgId());
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        ViewHolderTag tag = (ViewHolderTag) v.getTag();
        getRow(tag.detail).onCreateRowContextMenu(menu, v, tag.detail);
        // The group id carries the row position, which onContextItemSelected reads back. Item 3,
        // multi-select, is added to every row's menu.
        menu.add(tag.position, 3, menu.size(), R.string.ytx_chatting_multi_select);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids outside the current rows are passed on to super.
        if (item.getGroupId() < 0 || item.getGroupId() >= mAdapter.getCount()) {
            return super.onContextItemSelected(item);
        }
        RXMessage msg = mAdapter.getItem(item.getGroupId());
        switch (item.getItemId()) {
            case 1:
                // Item 1 copies the URL of a preview message, or the text of any other message.
                ClipboardUtils.copyFromEdit(getActivity(), getString(R.string.app_copy), msg.getBody() instanceof ECPreviewMessageBody
                        ? ((ECPreviewMessageBody) msg.getBody()).getUrl() : msg.getText());
                return true;
            case 2:
                ForwardHelper.getInstance().startForwardSingleMessage(getActivity(), msg);
                return true;
            case 3:
                toggleSelected(msg);
                return true;
            case 4:
                if (IMPluginManager.getManager().onCollectClickListener != null) {
                    IMPluginManager.getManager().onCollectClickListener.OnCollectClick(getActivity(), msg);
                }
                return true;
            case 5:
                // The revoke is followed by a reread so the list shows the message's new state.
                IMChattingHelper.getInstance().revokeMessage(msg);
                refresh(false);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return this;
    }

    /**
     * One shared row object per type. getRow indexes this array by type id, so each entry's
     * position must equal the id it is built with.
     */
    private final BaseChattingRow[] mRows = {
            new ChattingSystemRow(ChattingRowType.CHATTING_SYSTEM.getId()),
            new DescriptionUrlRxRow(ChattingRowType.TXT_URL_RECEIVED.getId()),
            new DescriptionUrlTxRow(ChattingRowType.TXT_URL_TRANSMIT.getId()),
            new ImageRxRow(ChattingRowType.IMAGE_ROW_RECEIVED.getId()),
            new ImageTxRow(ChattingRowType.IMAGE_ROW_TRANSMIT.getId()),
            new MultiMessageTxRow(ChattingRowType.MULTI_ROW_TRANSMIT.getId())};

    /**
     * 消息对应的行：群通知、系统消息与红包领取回执、图片、合并转发，其余（红包也）按文本显示
     */
    private BaseChattingRow getRow(RXMessage msg) {
        boolean receive = msg.getDirection() == ECMessage.Direction.RECEIVE;
        OnIMRedPacketListener redPacket = IMRedPacketManager.getInstance().getOnIMRedPacketListener();
        ChattingRowType type;
        // Group notices, messages from "10089" and red packet acknowledgements are checked first,
        // so they show as system rows even when their type is image or text.
        if (UserData.build(msg.getUserData()).containsKey("GroupNotice") || "10089".equals(msg.getForm())
                || (redPacket != null && redPacket.onIMIsRedPacketAckMessage(msg) != null)) {
            type = ChattingRowType.CHATTING_SYSTEM;
        } else if (msg.getMessageType() == UserData.messagType.MultiMsg) {
            type = ChattingRowType.MULTI_ROW_TRANSMIT;
        } else if (msg.getType() == ECMessage.Type.IMAGE) {
            type = receive ? ChattingRowType.IMAGE_ROW_RECEIVED : ChattingRowType.IMAGE_ROW_TRANSMIT;
        } else {
            type = receive ? ChattingRowType.TXT_URL_RECEIVED : ChattingRowType.TXT_URL_TRANSMIT;
        }
        return mRows[type.getId()];
    }

    private class ChattingAdapter extends BaseAdapter {

        /**
         * setData replaces this reference, and loadEarlier and forwardSelected read it directly.
         */
        private List<RXMessage> mData = new ArrayList<>();

        void setData(List<RXMessage> data) {
            // Null data becomes an empty list, so getCount never fails.
            mData = data == null ? new ArrayList<RXMessage>() : data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public RXMessage getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift when older rows are prepended.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // One view type per ChattingRowType value, so recycled views are matched by row kind.
            return ChattingRowType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            return getRow(getItem(position)).getChatViewType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RXMessage msg = getItem(position);
            BaseChattingRow row = getRow(msg);
            View view = row.buildChatView(LayoutInflater.from(getActivity()), convertView);
            BaseHolder holder = (BaseHolder) view.getTag();
            // A time header shows on the first row, or when the gap from the previous row exceeds
            // TIME_GAP. A gap of 180,000 ms shows none, while 180,001 ms shows one.
            boolean showTime = position == 0 || msg.getMsgTime() - getItem(position - 1).getMsgTime() > TIME_GAP;
            row.buildChattingBaseData(ChattingFragment.this, holder, msg, position, showTime);
            // Selected rows get the highlight. Resource 0 clears the background on recycled views.
            view.setBackgroundResource(mSelectedIds != null && mSelectedIds.contains(msg.getId()) ? R.color.ytx_chatting_selected : 0);
            if (holder.chattingContent != null) {
                // The content view is registered for the long-press menu each time a row is bound,
                // including recycled views.
                registerForContextMenu(holder.chattingContent);
            }
            return view;
        }
    }
}

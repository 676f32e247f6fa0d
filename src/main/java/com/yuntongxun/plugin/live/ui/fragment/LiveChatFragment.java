/*
 * Shows the chat messages of a live room in a vertical list with an empty-state view, and lets the
 * user send text and gifts through LiveService. onViewCreated runs initViews and then
 * initChatAdapter, because the adapter setup and updateEmptyState rely on views found first. A
 * typed message goes through OnSendTextClick to LiveService, and only errorCode 200 appends it
 * locally. The gift icon opens GiftFragmentDialog, whose send callback comes back into onSendGift
 * and then handleGift to play the matching effect. Messages arriving from outside enter through
 * addMsgToChatAdapter.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveCallBack;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.UIUtils;
import com.yuntongxun.plugin.common.view.recycleview.SpaceItemDecoration;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.ui.adapter.LiveChatAdapter;
import com.yuntongxun.plugin.live.ui.gift.Gift;
import com.yuntongxun.plugin.live.ui.gift.GiftFragmentDialog;
import com.yuntongxun.plugin.live.ui.gift.anim.BSRGiftLayout;
import com.yuntongxun.plugin.live.ui.gift.anim.GiftAnmManager;
import com.yuntongxun.plugin.live.ui.gift.views.GiftItemView;

import java.util.List;

public class LiveChatFragment extends CCPFragment implements GiftFragmentDialog.OnSendGiftListener {

    private static final String TAG = LogUtil.getLogUtilsTag(LiveChatFragment.class);
    private RecyclerView mRecyclerView;

    private ImageView mIvGift;
    private EditText mChatEditText;
    private Button mBtnSend;
    private View mEmptyLayout;
    private GiftFragmentDialog mGiftFragmentDialog;
    private GiftItemView mGiftNumView;

    private ImageView mGiftCenter;

    private LiveChatAdapter mAdapter;

    /**
     * Picks an effect by gift id. Id 0 flashes a centred image, id 3 plays the layout animation,
     * and any other id feeds the counter view.
     */
    private void handleGift(Gift gift) {
        if (gift == null) {
            return;
        }

        // For id 0 the dialog is closed first so the image is not hidden behind it. The image is
        // then shown for 3000 ms before the posted runnable hides it again.
        if (gift.getGiftId() == 0) {
            if (mGiftFragmentDialog != null) {
                mGiftFragmentDialog.dismiss();
            }
            mGiftCenter.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.aixin_g).into(mGiftCenter);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    mGiftCenter.setVisibility(View.GONE);
                }
            }, 3000);
        } else if (gift.getGiftId() == 3) {
            if (mGiftFragmentDialog != null) {
                mGiftFragmentDialog.dismiss();
            }

            // Created lazily on the first id-3 gift and reused afterwards. It needs giftLayout,
            // which initViews sets.
            if (giftAnmManager == null) {
                giftAnmManager = new GiftAnmManager(giftLayout, getContext());
            }
            giftAnmManager.showCarOne();
        } else {
            // The list lives on LiveService and outlives this fragment. A gift is added only when
            // no equal gift is already there, and is set on the counter view on every send. The
            // count still increments on every send, including the first.
            List<Gift> sendOutGift = LiveService.getInstance().getSendOutGift();
            if (!sendOutGift.contains(gift)) {
                sendOutGift.add(gift);
            }
            mGiftNumView.setGift(gift);

            mGiftNumView.addNum();
        }
    }

    /**
     * Called by GiftFragmentDialog, which OnGiftClick registers this fragment with. The keyboard
     * is hidden whatever the result, and only a 200 result plays the effect.
     */
    @Override
    public void onSendGift(final Gift gift) {
        LiveService.getInstance().sendGiftToChatRoom(gift, new ECLiveCallBack.OnSendLiveChatRoomMessageListener() {
            @Override
            public void onSendResult(ECError error, ECMessage message) {
                hideSoftKeyboard();
                if (error.errorCode == 200) {
                    handleGift(gift);
                } else {
                    ToastUtil.showMessage(getString(R.string.ytx_live_str_send_text_error, error.errorCode));
                }
            }
        });
    }

    /**
     * Only onTextChanged acts. Empty text hides and disables the send button and shows the gift
     * icon, and any text does the reverse, so just one of the two is visible at a time.
     */
    private final class ChatEditTextWatcher implements android.text.TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtil.isEmpty(s)) {
                mBtnSend.setEnabled(false);
                mBtnSend.setVisibility(View.GONE);
                mIvGift.setVisibility(View.VISIBLE);
            } else {
                mBtnSend.setEnabled(true);
                mBtnSend.setVisibility(View.VISIBLE);
                mIvGift.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Host view for the animated gift. It is found in initViews and handed to GiftAnmManager.
     */
    private BSRGiftLayout giftLayout;

    private GiftAnmManager giftAnmManager;

    /**
     * Ignores empty input. The field is cleared when the result arrives, on success and on failure
     * alike.
     */
    private final class OnSendTextClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String text = mChatEditText.getText().toString();
            if (TextUtil.isEmpty(text)) {
                return;
            }
            LiveService.getInstance().sendTextToChatRoom(text, new ECLiveCallBack.OnSendLiveChatRoomMessageListener() {
                @Override
                public void onSendResult(ECError error, ECMessage message) {
                    mChatEditText.setText("");
                    hideSoftKeyboard();
                    if (error.errorCode == 200) {
                        // The sent message is added here from the callback's ECMessage, so the
                        // list shows it once the server accepts it.
                        mAdapter.add(message);
                        updateEmptyState();
                    } else {
                        ToastUtil.showMessage(getString(R.string.ytx_live_str_send_text_error, error.errorCode));
                    }
                }
            });
        }
    }

    /**
     * The dialog is built once and reused, and the listener is set again before each show.
     */
    private final class OnGiftClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mGiftFragmentDialog == null) {
                mGiftFragmentDialog = GiftFragmentDialog.newInstance();
            }
            mGiftFragmentDialog.setOnSendGiftListener(LiveChatFragment.this);
            mGiftFragmentDialog.show(getFragmentManager(), "gift_fragment_dialog");
        }
    }

    private void initViews() {

        mEmptyLayout = findViewById(R.id.empty_layout);

        mRecyclerView = (RecyclerView) findViewById(R.id.ytx_recycler_view);
        mBtnSend = (Button) findViewById(R.id.ytx_btn_send);
        mIvGift = (ImageView) findViewById(R.id.ytx_iv_gift);
        mChatEditText = (EditText) findViewById(R.id.ytx_live_chat_edit_text);
        mGiftNumView = (GiftItemView) findViewById(R.id.ytx_live_gift_num);
        mGiftCenter = (ImageView) findViewById(R.id.ytx_iv_gift_center);
        giftLayout = (BSRGiftLayout) findViewById(R.id.gift_layout);

        mChatEditText.addTextChangedListener(new ChatEditTextWatcher());
        // Scrolls to the last item after every layout pass, so added messages come into view.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                UIUtils.smoothScrollToLast(mRecyclerView);
            }
        });

        mBtnSend.setOnClickListener(new OnSendTextClick());

        mIvGift.setOnClickListener(new OnGiftClick());

        // When isPushLive is true the input bar is hidden and the empty tip uses the second
        // message. Otherwise the bar shows with the first message.
        findViewById(R.id.layout_chat)
                .setVisibility(LiveService.getInstance().isPushLive() ? View.GONE : View.VISIBLE);

        ((TextView) findViewById(R.id.tv_empty_tips)).setText(
                LiveService.getInstance().isPushLive() ?
                        R.string.ytx_live_str_empty_message2 : R.string.ytx_live_str_empty_message1
        );
    }

    /**
     * Requires mRecyclerView from initViews.
     */
    private void initChatAdapter() {
        mAdapter = new LiveChatAdapter(getContext(), 1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 30));
        // Runs once the adapter is attached, so the empty layout is shown while no items exist.
        updateEmptyState();
    }

    /**
     * Entry point for messages received elsewhere. Null messages are ignored, and so are calls
     * made before initChatAdapter has created the adapter.
     */
    public void addMsgToChatAdapter(ECMessage message) {
        if (message != null && mAdapter != null) {
            mAdapter.add(message);
            updateEmptyState();
        }
    }

    /**
     * Does nothing until the adapter exists.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the empty layout only at zero items. It assumes initViews and initChatAdapter have
     * both run.
     */
    private void updateEmptyState() {
        if (mAdapter.getItemCount() > 0) {
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order matters: initChatAdapter uses mRecyclerView and mEmptyLayout, which initViews
     * assigns.
     */
    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        LogUtil.i(TAG, "onViewCreated");
        initViews();
        initChatAdapter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_live_fragment_chat;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}

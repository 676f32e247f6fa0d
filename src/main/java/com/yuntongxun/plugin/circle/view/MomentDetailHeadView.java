/*
 * Builds the header of a moment detail screen from one Post: the author row, text, time, delete
 * control, a type-specific body and the praise strip. The constructor runs initView, then
 * initData, then initEvent, and that order matters because initContentData uses body widgets that
 * initView only looks up for the matching message type. Every click is passed on to the
 * IMomentView callback, and each call is skipped when that callback is null. Only refresh can swap
 * the Post later, and it re-renders just the praise section. Listeners read the post field when
 * they fire, so after a refresh they act on the new Post.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yuntongxun.plugin.circle.PublishMomentActivity;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.adapter.moment.IMomentView;
import com.yuntongxun.plugin.circle.adapter.praise.PraisePlusListAdapter;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.helper.MomentPreviewHelper;
import com.yuntongxun.plugin.circle.view.imageView.MultiImageView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;

import java.util.List;

/**
 * Everything is built in code from a Post, so there is no XML-inflation constructor.
 */
public class MomentDetailHeadView extends RelativeLayout {
    private Context mContext;


    private ImageView avatar;
    private TextView specialFocusTv;

    private ClickableTextView nameTv;
    private CCPTextView departmentTv;
    private CollapsibleTextView shareContent;
    private TextView shareTimeTv;
    private ClickableTextView delCircleNews;
    private ImageView operateIcon;

    /**
     * Receiver of all user actions; may be null, and every use checks for that first.
     */
    private IMomentView iMomentView;
    private ViewStub viewStub;
    private PraisePlusListView praiseListView;
    private View praiseLayout;
    private PraisePlusListAdapter praiseListAdapter;
    private Post post;

    //sight
    int videoImgHeight;
    int videoImgWidth;
    /**
     * Sight, URL and picture fields stay null unless the post's message type inflated their body
     * layout.
     */
    public VideoView videoView;
    private RelativeLayout sideLayout;
    private RelativeLayout groupLayout;
    private ProgressBar progressBar;
    private ImageView sightPlayIcon;
    public ImageView thumbnail;


    //url
    public ImageView urlImageIv;
    public TextView urlContentTv;
    public LinearLayout urlBody;


    //picture content
    public MultiImageView multiImageView;

    public MomentDetailHeadView(Context context, Post post, IMomentView iMomentView) {
        super(context);
        this.mContext = context;
        this.iMomentView = iMomentView;
        this.post = post;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_moment_detail_head, this, true);
        avatar = (ImageView) findViewById(R.id.avatar);
        specialFocusTv = (TextView) findViewById(R.id.specialFocusTv);
        nameTv = (ClickableTextView) findViewById(R.id.nameTv);
        departmentTv = (CCPTextView) findViewById(R.id.departmentTv);
        shareContent = (CollapsibleTextView) findViewById(R.id.shareContent);
        shareTimeTv = (TextView) findViewById(R.id.shareTime);
        delCircleNews = (ClickableTextView) findViewById(R.id.delCircleNews);
        operateIcon = (ImageView) findViewById(R.id.operateIcon);

        // The stub can be inflated only once, so exactly one body layout is chosen here. Any other
        // message type leaves the stub empty and all body fields null.
        viewStub = (ViewStub) findViewById(R.id.viewStub);
        switch (post.getMsgType()) {
            case PublishMomentActivity.URL_TYPE:
                viewStub.setLayoutResource(R.layout.layout_moment_url_body);
                viewStub.inflate();
                urlImageIv = (ImageView) findViewById(R.id.urlImageIv);
                urlContentTv = (TextView) findViewById(R.id.urlContentTv);
                urlBody = (LinearLayout) findViewById(R.id.urlBody);
                break;
            case PublishMomentActivity.PICTURE_TYPE:
                viewStub.setLayoutResource(R.layout.layout_moment_picture_body);
                viewStub.inflate();
                multiImageView = (MultiImageView) findViewById(R.id.multiImageView);
                break;
            case PublishMomentActivity.VIDEO_TYPE:
                viewStub.setLayoutResource(R.layout.layout_moment_sight_body);
                viewStub.inflate();
                thumbnail = (ImageView) findViewById(R.id.iv_vidyo_img);
                videoView = (VideoView) findViewById(R.id.vv_video);
                progressBar = (ProgressBar) findViewById(R.id.p_progressbar);
                sightPlayIcon = (ImageView) findViewById(R.id.iv_video_player);
                sideLayout = (RelativeLayout) findViewById(R.id.rl_side);
                groupLayout = (RelativeLayout) findViewById(R.id.rl_group);
                break;
            default:
                break;
        }

        // The praise views come from the main layout, so they exist for every message type.
        praiseListView = (PraisePlusListView) findViewById(R.id.praiseListView);
        praiseLayout = findViewById(R.id.praiseLayout);
        praiseListAdapter = new PraisePlusListAdapter(mContext);
        praiseListView.setAdapter(praiseListAdapter);
    }

    /**
     * Shows the praise strip only when the post reports praises, and binds its list to the
     * adapter. Otherwise it hides the whole layout. refresh calls it again.
     */
    private void initPraiseData() {
        if (post.isHasPraise()) {
            praiseLayout.setVisibility(VISIBLE);
            praiseListAdapter.setData(post.getPraiseList());
            //点赞人点击
            praiseListView.setOnPraiseAvatarClickListener(new PraisePlusListView.OnPraiseAvatarClickListener() {
                @Override
                public void onPraiseAvatarClick(int index) {
                    List<Praise> praiseList = post.getPraiseList();
                    // The tapped index is checked against the list as it is now. A null, empty or
                    // shorter list after a refresh makes the tap do nothing, with no
                    // IndexOutOfBounds.
                    if (praiseList != null && praiseList.size() > 0 && index < praiseList.size()) {
                        Praise praise = praiseList.get(index);
                        if (iMomentView != null) {
                            iMomentView.onPraiseNameClick(post, praise);
                        }
                    }
                }
            });
            // Asks the adapter to redraw its bound view after the new praise list has been set.
            praiseListAdapter.notifyDataSetChanged();
        } else {
            praiseLayout.setVisibility(GONE);
        }
    }

    /**
     * The user row comes first, then the type-specific body, then the praise strip. Each part
     * reads only the current post.
     */
    private void initData() {
        initUserData();
        initContentData();
        initPraiseData();
    }

    private void initUserData() {
        //头像
        RXPhotoGlideHelper.display(mContext, post.getSender(), avatar);

        //昵称
        specialFocusTv.setText(Html.fromHtml(mContext.getString(R.string.app_special_focus, "")));
        specialFocusTv.setVisibility(DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum(post.getSender()) ? VISIBLE : GONE);
        // Falls back to the sender id when the user name is empty. initEvent uses the same
        // fallback.
        nameTv.setClickableText(TextUtils.isEmpty(post.getUserName()) ? post.getSender() : post.getUserName());
        departmentTv.setText(post.getDepartmentName());


        //说说内容

        if (TextUtils.isEmpty(post.getContent())) {
            shareContent.setVisibility(View.GONE);
            shareContent.setDesc("", shareContent, 0);
        } else {
            shareContent.setVisibility(View.VISIBLE);
            shareContent.setDesc(post.getContent(), shareContent, 2);
        }

        //说说内容长按
        shareContent.setOnCollapsibleTextLongClickListener(new CollapsibleTextView.OnCollapsibleTextLongClickListener() {
            @Override
            public void onLongClickCollapsibleText() {
                if (iMomentView != null) {
                    iMomentView.onContentLongClick(post);
                }
            }
        });

        //时间
        shareTimeTv.setText(DateUtil.getCircleTime(mContext, Long.parseLong(post.getTime()), true));

        delCircleNews.setClickableText(mContext.getString(R.string.app_delete));
        // The delete link is visible only when the logged-in user id equals the post's sender.
        delCircleNews.setVisibility(AppMgr.getUserId().equals(post.getSender()) ? VISIBLE : GONE);
    }

    /**
     * Fills whichever body initView inflated, switching on the same message type so the fields it
     * uses are not null.
     */
    private void initContentData() {
        final int msgType = post.getMsgType();
        switch (msgType) {
            case PublishMomentActivity.URL_TYPE://网页
                List<String> list = post.parseFileUrls();
                // Resets the image to dark grey first, so the shown image always comes from this
                // post.
                urlImageIv.setImageResource(R.color.darkGrey);
                // With no parsed URLs the whole link card is hidden and gets no listeners.
                if (list.size() <= 0) {
                    urlBody.setVisibility(View.GONE);
                } else {
                    urlBody.setVisibility(View.VISIBLE);
                    urlContentTv.setText(post.getSubject());
                    // The first entry is used as the preview image only when the list has at least
                    // two entries. A single entry shows the launcher icon instead, and the same
                    // icon is the load placeholder.
                    if (list.size() >= 2) {
                        GlideHelper.displayImage(mContext, list.get(0), urlImageIv, DemoUtils.getLauncherIcon(mContext));
                    } else {
                        urlImageIv.setImageResource(DemoUtils.getLauncherIcon(mContext));
                    }

                    //点击事件
                    urlBody.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iMomentView != null) {
                                iMomentView.onUrlClick(post);
                            }
                        }
                    });
                    urlBody.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (iMomentView != null) {
                                iMomentView.onUrlLongClick(post);
                            }
                            // Returning true consumes the long press, so no click fires after it.
                            return true;
                        }
                    });
                }
                break;
            case PublishMomentActivity.PICTURE_TYPE://文字、图片
                // The check uses the raw file-URL string, not the parsed list, to decide whether
                // any images exist.
                if (TextUtils.isEmpty(post.getFileUrl())) {
                    multiImageView.setVisibility(View.GONE);
                } else {
                    List<String> list1 = post.parseFileUrls();
                    multiImageView.setVisibility(VISIBLE);
                    multiImageView.setList(list1);
                    multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {

                        @Override
                        public void onItemLongClick(View v, int position) {
                            if (iMomentView != null) {
                                iMomentView.onImageLongClick(post, position);
                            }
                        }

                        @Override
                        public void onItemClick(View view, int position) {
                            // Sets the preview listener on the image grid each time an item is
                            // tapped, then forwards the tap.
                            MomentPreviewHelper.setPreviewClickListener(multiImageView, post);
                            if (iMomentView != null) {
                                iMomentView.onImageClick(view, post, position);
                            }
                        }
                    });
                }
                break;
            case PublishMomentActivity.VIDEO_TYPE://小视频
                int width = sideLayout.getWidth();
                // The first parsed entry is the thumbnail URL. An empty entry stops here, leaving
                // the thumbnail unset and without a click listener.
                final String urls = post.parseFileUrls().get(0);
                if (TextUtil.isEmpty(urls)) {
                    return;
                }
                // The video URL is the thumbnail URL minus its last five characters. For example,
                // "abcdefgh" gives "abc".
                final String videoUrl = urls.substring(0, urls.length() - 5);
                // Loads the thumbnail as a bitmap. The failure drawable is both placeholder and
                // error image, and the container is resized only once the bitmap is ready.
                Glide.with(mContext).load(urls).asBitmap().centerCrop().placeholder(R.drawable.circle_image_load_fail).error(R.drawable.circle_image_load_fail).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {

                        videoImgWidth = resource.getWidth();
                        videoImgHeight = resource.getHeight();
                        int width;
                        int height;
                        // Landscape thumbnails take half the screen width at 4:3, and the rest
                        // take three tenths at 3:4. On a 1080 px wide screen, 1080/10*5 = 540 by
                        // 405, or 1080/10*3 = 324 by 432. Dividing by 10 first truncates, so a
                        // 1085 px screen gives the same sizes.
                        if (videoImgWidth > videoImgHeight) {
                            width = (getWindowSize(mContext)[0] / 10) * 5;
                            height = width * 3 / 4;
                        } else {
                            width = (getWindowSize(mContext)[0] / 10) * 3;
                            height = width * 4 / 3;
                        }
                        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) groupLayout.getLayoutParams();
                        linearParams.width = width;// 控件的宽强制改成设置的宽
                        linearParams.height = height;// 控件的高强制改成设置的高
                        groupLayout.setLayoutParams(linearParams);
                        thumbnail.setImageBitmap(resource);
                    }
                });
                // Opening the sight passes both the video URL and the thumbnail URL.
                thumbnail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MomentManager.startMomentSight(v, mContext, videoUrl, urls);
                    }
                });
                // A video view tagged "playerOn" is rewound and stopped, and the thumbnail and
                // play icon come back. This leaves the header showing the idle state.
                if (videoView.getTag() != null && videoView.getTag().equals("playerOn")) {
                    videoView.seekTo(0);
                    videoView.stopPlayback();
                    videoView.setVisibility(GONE);
                    thumbnail.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                    sightPlayIcon.setVisibility(VISIBLE);
                    sightPlayIcon.setTag("playerOff");
                }

                break;
            default:

                break;
        }


    }

    /**
     * Name and avatar both open the sender's page with the same display-name fallback. Delete and
     * the operate menu pass position 0 to the callback.
     */
    private void initEvent() {
        nameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentManager.startPosActivity(mContext, post.getSender(), TextUtils.isEmpty(post.getUserName()) ? post.getSender() : post.getUserName());
            }
        });

        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentManager.startPosActivity(mContext, post.getSender(), TextUtils.isEmpty(post.getUserName()) ? post.getSender() : post.getUserName());
            }
        });

        delCircleNews.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMomentView != null) {
                    iMomentView.onDel(post, 0);
                }
            }
        });

        operateIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMomentView != null) {
                    iMomentView.onPop(v, post, 0);
                }
            }
        });
    }

    /**
     * Replaces the post but re-renders only praises; the author row, text and body keep the
     * earlier post's values. Listeners that read the post field will use the new one from now on.
     */
    public void refresh(Post post) {
        this.post = post;
        initPraiseData();
    }

    /**
     * 获取屏幕宽高
     */
    public int[] getWindowSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return new int[]{width, height};
    }
}

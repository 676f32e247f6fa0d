/*
 * Robolectric tests that drive the moment feed, editor, album, detail and notice screens against
 * an AppServer. Each test starts a server with two accounts and signs in as the first. Because
 * Robolectric only records started intents, the tests build each next screen from the intent the
 * previous screen started, then act on its views. They check both what the views show and the
 * moments the server stores. Helpers lay the RecyclerView out by hand and poll with
 * TestApp.waitFor, since loads are answered asynchronously. The server's moment list runs oldest
 * first, while the feed shows newest first.
 */
package com.yuntongxun.plugin.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.gallery.MediasPreviewActivity;
import com.yuntongxun.plugin.linkshare.activity.ShareUrlActivity;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MomentListActivityTest {

    private static final String ME = "13800000008";
    /**
     * Created in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        // Both accounts exist before signing in. The second is the other user that the album,
        // detail and notice tests use.
        server.users.addAccount(ME, "secret8", "c1", "一号公司", "赵六");
        server.users.addAccount("13800000009", "secret9", "c1", "一号公司", "钱七");
        TestApp.signIn(server, ME, "secret8");
    }

    @After
    public void tearDown() throws Exception {
        // Signed out, so that no later test finds this session.
        TestApp.signOut();
        server.stop();
    }

    private static void tapAction(RongXinCompatActivity activity) {
        // Pending main-looper work runs first so the toolbar menu has been built before item 0 is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Menu menu = activity.getToolBar().getMenu();
        // Asserting the action is enabled makes a disabled publish or confirm fail here instead of
        // silently doing nothing.
        assertTrue(menu.findItem(0).isEnabled());
        menu.performIdentifierAction(0, 0);
    }

    /** Taps the row of the menu (RXContentMenuHelper) showing that text. */
    private static void chooseMenu(String text) {
        // Looks only in the most recent dialog and matches rows by their visible text, so row
        // order does not matter.
        ViewGroup list = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // When no row has that text, the test fails with the missing text in the message.
        throw new AssertionError("no menu row " + text);
    }

    /** The main screen on its me tab. */
    private static LauncherUI openMeTab() throws InterruptedException {
        // setup runs the activity through create and resume, so the tab bar exists before it is
        // clicked.
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        ViewGroup tabs = (ViewGroup) launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.launcher_tab_bar);
        // The last tab is the one taken as the me tab.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // The me tab's content loads after the click, so the test waits until its photo view is
        // present.
        TestApp.waitFor(() -> launcher.findViewById(com.yuntongxun.plugin.login.R.id.photo) != null);
        return launcher;
    }

    /** The feed, from the me tab's 同事圈 beside 我的动态. */
    private MomentListActivity openFeed() throws InterruptedException {
        LauncherUI launcher = openMeTab();
        launcher.findViewById(com.yuntongxun.plugin.login.R.id.moment_list).performClick();
        // The click only records an intent, so the feed is built from the next started intent.
        final MomentListActivity feed = Robolectric.buildActivity(MomentListActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // the feed's first page has come, and the load-more row has found no more
        TestApp.waitFor(() -> !server.circle.moments.isEmpty() == (rows(feed) > 0) && noMore(feed));
        return feed;
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Both measure specs are 0, which is unspecified with no size. The layout then gives a
        // fixed 480 by 8000 pixel area, so rows get views that findViewByPosition and
        // findViewHolderForAdapterPosition can return. Every call lays the list out again.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 8000);
        return recyclerView;
    }

    private static boolean noMore(Activity feed) {
        RecyclerView recyclerView = list(feed);
        // The last adapter position is the load-more row.
        View loadMore = recyclerView.getLayoutManager().findViewByPosition(recyclerView.getAdapter().getItemCount() - 1);
        // The load-more row counts as having found no more only when it has a view and its empty
        // indicator is visible.
        return loadMore != null && loadMore.findViewById(com.yuntongxun.plugin.common.R.id.load_more_empty).getVisibility() == View.VISIBLE;
    }

    /** The moments shown (the cover and the load-more row aside). */
    private static int rows(Activity feed) {
        // The cover header at position 0 and the load-more footer are not moments. For example, 4
        // adapter items mean 2 moments.
        return list(feed).getAdapter().getItemCount() - 2;
    }

    private static View row(Activity feed, int index) {
        // Moment index 0 is adapter position 1, because the cover takes position 0.
        return list(feed).findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private PublishMomentActivity openEditor(Activity from) {
        MomentManager.startPublishMomentActivity(from, 0);
        // MomentManager starts the editor with request code 0, and the editor is then built from
        // that intent.
        return Robolectric.buildActivity(PublishMomentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private void publishText(Activity from, String text) throws InterruptedException {
        PublishMomentActivity editor = openEditor(from);
        ((EditText) editor.findViewById(R.id.shareContent)).setText(text);
        tapAction(editor);
        // The editor finishing is taken as the publish having completed.
        TestApp.waitFor(editor::isFinishing);
    }

    @Test
    public void aTextAndAPictureMomentArePublishedAndShownInTheFeed() throws Exception {
        MomentListActivity feed = openFeed();
        publishText(feed, "今天天气不错");

        // A mounted external storage makes the public pictures directory usable, so the picker has
        // a real image to list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "team.png"))) {
            // Writes a 40 by 30 PNG, which gives the picker grid a picture at position 0.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PublishMomentActivity editor = openEditor(feed);
        ((EditText) editor.findViewById(R.id.shareContent)).setText("团建合影");
        GridView grid = (GridView) editor.findViewById(R.id.imageGridView);
        // Before any picture is chosen, the first grid cell opens the menu of photo sources.
        grid.performItemClick(null, 0, 0);
        chooseMenu(editor.getString(R.string.select_photo_from_album));
        // This records the for-result intent, so receiveResult can route the picker's answer back
        // to the editor.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        MediasPreviewActivity picker = Robolectric.buildActivity(MediasPreviewActivity.class, pick).setup().get();
        ((GridView) picker.findViewById(com.yuntongxun.plugin.R.id.gallery_grid)).performItemClick(null, 0, 0);
        // The picker's toolbar action confirms the single picked picture and sets its result.
        tapAction(picker);
        // The picker's result intent is handed to the editor as if the picker had returned it.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount()); // the picture and the add tile
        // the picture opened full screen and tapped, which closes it with none taken out
        grid.performItemClick(null, 0, 0);
        Intent scan = shadowOf(editor).getNextStartedActivityForResult().intent;
        MomentPictureGalleryPagerActivity gallery = Robolectric.buildActivity(MomentPictureGalleryPagerActivity.class, scan).setup().get();
        // The full-screen image loads asynchronously, so the wait ends only once its drawable is
        // set.
        TestApp.waitFor(() -> gallery.findViewById(R.id.image) != null && ((ImageView) gallery.findViewById(R.id.image)).getDrawable() != null);
        View photo = gallery.findViewById(R.id.image);
        assertTrue(photo.getWidth() > 0 && photo.getHeight() > 0); // laid out, so the tap falls on the picture
        // A down event and then an up event 10 ms later at the centre make one tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
        // Idling past the double-tap timeout lets a single-tap callback fire, since it is held
        // back until a second tap is ruled out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertTrue(gallery.isFinishing());
        // The gallery's result goes back to the editor, and the unchanged count of 2 shows that no
        // picture was removed.
        shadowOf(editor).receiveResult(scan, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());
        tapAction(editor);
        TestApp.waitFor(editor::isFinishing);

        // The picture moment was published second and sits at server index 1, which shows the
        // server list runs oldest first.
        assertEquals(2, server.circle.moments.size());
        // fileUrl holds a JSON array of URL strings, and exactly one uploaded file is expected.
        List<String> urls = com.alibaba.fastjson.JSON.parseArray(server.circle.moments.get(1).getString("fileUrl"), String.class);
        assertEquals(1, urls.size());
        assertTrue(urls.get(0).contains("/circle/file?name="));
        // The feed lists newest first, so the picture moment is row 0 and the text moment is row
        // 1.
        TestApp.waitFor(() -> rows(feed) == 2);
        assertEquals("团建合影", text(row(feed, 0), R.id.shareContent));
        assertEquals("今天天气不错", text(row(feed, 1), R.id.shareContent));
        assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.multiImageView).getVisibility());
    }

    @Test
    public void anOpenedLongMomentStaysOpenAfterItsRowIsReusedAndScrolledBack() throws Exception {
        MomentListActivity feed = openFeed();
        // A string of 150 copies of one character, long enough to be cut short in the feed. Each
        // moment gets its index as a prefix so the rows can be told apart.
        String text = new String(new char[150]).replace('\0', '长');
        for (int i = 0; i < 8; i++) {
            publishText(feed, i + text);
        }
        TestApp.waitFor(() -> rows(feed) == 8);
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recyclerView);
        // The list is laid out only 400 pixels tall, so most rows are off screen and their views
        // are recycled while scrolling. list() is not called after this, since it would lay the
        // list out again at 8000 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        // Position 1 is the first moment row, the newest, which carries prefix 7.
        TextView opened = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shareContent);
        // A collapsed row shows 6 lines, and a click opens it to Integer.MAX_VALUE lines.
        assertEquals(6, opened.getMaxLines());
        opened.performClick();
        assertEquals(Integer.MAX_VALUE, opened.getMaxLines());

        // scrolled down and back as a finger does, a little at a time, so that rows are reused
        for (int i = 0; i < 40; i++) {
            // The list is moved 40 steps of 100 pixels, 4000 pixels down, and then the same
            // distance back up.
            list.scrollBy(0, 100);
        }
        for (int i = 0; i < 40; i++) {
            list.scrollBy(0, -100);
        }
        // The view now at position 1 may be a reused one, so checking its text and its line limit
        // shows that the opened state follows the moment, not the view.
        TextView shown = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shareContent);
        assertEquals("7" + text, shown.getText().toString());
        assertEquals(Integer.MAX_VALUE, shown.getMaxLines());
    }

    @Test
    public void aMomentIsPraisedAndUnpraised() throws Exception {
        MomentListActivity feed = openFeed();
        publishText(feed, "周五聚餐");
        TestApp.waitFor(() -> rows(feed) == 1);

        // The popup icon opens a popup window, which is reached through the application shadow's
        // latest popup.
        row(feed, 0).findViewById(R.id.popup_icon).performClick();
        shadowOf(feed.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_praise_tv).performClick();
        // The praise is shown only after the server answers, hence the wait.
        TestApp.waitFor(() -> row(feed, 0).findViewById(R.id.praiseListView).getVisibility() == View.VISIBLE);
        // The praise list shows the signed-in user's display name.
        assertEquals("赵六", text(row(feed, 0), R.id.praiseListView));
        // The server's stored moment now holds exactly one praise.
        assertEquals(1, server.circle.moments.get(0).getJSONArray("praises").size());

        row(feed, 0).findViewById(R.id.popup_icon).performClick();
        TextView praise = (TextView) shadowOf(feed.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_praise_tv);
        // After praising, the same popup entry shows the cancel text, and tapping it withdraws the
        // praise.
        assertEquals(feed.getString(R.string.app_cancel), praise.getText().toString());
        praise.performClick();
        // With neither praise nor comment left, the whole comment-and-praise block is hidden.
        TestApp.waitFor(() -> row(feed, 0).findViewById(R.id.commentAndPraiseLayout).getVisibility() == View.GONE);
        assertTrue(server.circle.moments.get(0).getJSONArray("praises").isEmpty());
    }

    @Test
    public void aCommentIsPostedAndDeleted() throws Exception {
        MomentListActivity feed = openFeed();
        publishText(feed, "新项目启动");
        TestApp.waitFor(() -> rows(feed) == 1);

        row(feed, 0).findViewById(R.id.popup_icon).performClick();
        shadowOf(feed.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_comment_tv).performClick();
        // The comment input is a fragment tagged comment that appears after the click is handled,
        // so the test waits for it.
        TestApp.waitFor(() -> feed.getSupportFragmentManager().findFragmentByTag("comment") != null);
        View input = feed.getSupportFragmentManager().findFragmentByTag("comment").getView();
        ((EditText) input.findViewById(R.id.commentEt)).setText("加油");
        input.findViewById(R.id.send).performClick();
        TestApp.waitFor(() -> row(feed, 0).findViewById(R.id.commentListView).getVisibility() == View.VISIBLE);
        ViewGroup comments = (ViewGroup) row(feed, 0).findViewById(R.id.commentListView);
        // A comment row shows the commenter's name, a colon and a space, then the text.
        assertEquals("赵六: 加油", ((TextView) comments.getChildAt(0)).getText().toString());
        JSONObject comment = server.circle.moments.get(0).getJSONArray("comments").getJSONObject(0);
        assertEquals("加油", comment.getString("content"));

        // A long click on one's own comment opens the menu that holds the delete entry.
        comments.getChildAt(0).performLongClick();
        chooseMenu(feed.getString(R.string.app_delete));
        TestApp.waitFor(() -> row(feed, 0).findViewById(R.id.commentAndPraiseLayout).getVisibility() == View.GONE);
        assertTrue(server.circle.moments.get(0).getJSONArray("comments").isEmpty());
    }

    @Test
    public void anOwnMomentIsDeletedFromTheServerAndTheFeed() throws Exception {
        MomentListActivity feed = openFeed();
        publishText(feed, "要删的动态");
        TestApp.waitFor(() -> rows(feed) == 1);

        row(feed, 0).findViewById(R.id.del_icon).performClick();
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> rows(feed) == 0);
        // The moment is gone from the server as well as from the feed.
        assertTrue(server.circle.moments.isEmpty());
    }

    @Test
    public void aUsersPostsAreTheirAlbumWithThePostNewRowForOneself() throws Exception {
        MomentListActivity feed = openFeed();
        publishText(feed, "第一条");
        publishText(feed, "第二条");

        Intent intent = new Intent(RongXinApplicationContext.getContext(), PostActivity.class);
        intent.putExtra(MomentManager.EXTRA_ACCOUNT, ME);
        // The album for an account is opened directly, with that account passed as the extra.
        PostActivity album = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        TestApp.waitFor(() -> noMore(album));
        // Subtracting the load-more row leaves two posts plus the post-new row.
        assertEquals(3, list(album).getAdapter().getItemCount() - 1);
        View first = list(album).findViewHolderForAdapterPosition(0).itemView;
        // Position 0 is the post-new row, because the album belongs to the signed-in user.
        assertEquals(album.getString(R.string.moment_post_new), text(first, R.id.post_content_tv));
        View newest = list(album).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("第二条", text(newest, R.id.post_content_tv));
        newest.performClick();
        Intent detail = shadowOf(album).getNextStartedActivity();
        assertEquals(MomentDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the newest post starts the detail screen with that moment's id, and the newest
        // is server index 1.
        assertEquals(server.circle.moments.get(1).getLongValue("id"), detail.getLongExtra(MomentManager.EXTRA_MOMENT_ID, 0));

        // The intent is reused with the other account, whose album has no posts and no post-new
        // row, so only the load-more row is left.
        intent.putExtra(MomentManager.EXTRA_ACCOUNT, "13800000009");
        PostActivity other = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        TestApp.waitFor(() -> noMore(other));
        assertEquals(0, list(other).getAdapter().getItemCount() - 1);
    }

    @Test
    public void aMomentOpensInItsDetailWithItsCommentsAndIsPraisedThere() throws Exception {
        MomentListActivity feed = openFeed();
        publishText(feed, "看详情");
        JSONObject comment = new JSONObject();
        comment.put("id", 9001L);
        comment.put("account", "13800000009");
        comment.put("userName", "钱七");
        comment.put("content", "不错");
        comment.put("time", String.valueOf(System.currentTimeMillis()));
        // The comment is added straight into the server's stored moment, so the detail screen
        // loads it without any UI steps.
        server.circle.moments.get(0).getJSONArray("comments").add(comment);

        MomentManager.startMomentDetailsActivity(feed, server.circle.moments.get(0).getLong("id"));
        MomentDetailsActivity detail = Robolectric.buildActivity(MomentDetailsActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        // The wait lasts until the adapter holds the head row and one comment row.
        TestApp.waitFor(() -> list(detail).getAdapter() != null && list(detail).getAdapter().getItemCount() == 2);
        View head = list(detail).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("看详情", text(head, R.id.shareContent));
        assertEquals("不错", text(list(detail).findViewHolderForAdapterPosition(1).itemView, R.id.contentTv));

        // The detail head's operate icon opens the same praise popup as the feed.
        head.findViewById(R.id.operateIcon).performClick();
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_praise_tv).performClick();
        TestApp.waitFor(() -> !server.circle.moments.get(0).getJSONArray("praises").isEmpty());
        // the feed hears of it too
        TestApp.waitFor(() -> row(feed, 0).findViewById(R.id.praiseListView).getVisibility() == View.VISIBLE);
    }
    @Test
    public void anothersPraiseIsNoticedOnTheOwnersCoverAndOpensTheNotices() throws Exception {
        // The first account publishes, and the second then signs in and praises that moment.
        // signIn is called again without signing out in between.
        publishText(openFeed(), "有人会赞");
        // The moment's id is kept to check later that the notice opens this moment.
        long id = server.circle.moments.get(0).getLongValue("id");
        TestApp.signIn(server, "13800000009", "secret9");
        MomentListActivity other = openFeed();
        row(other, 0).findViewById(R.id.popup_icon).performClick();
        shadowOf(other.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_praise_tv).performClick();
        TestApp.waitFor(() -> !server.circle.moments.get(0).getJSONArray("praises").isEmpty());
        TestApp.signIn(server, ME, "secret8");

        MomentListActivity feed = openFeed();
        View cover = list(feed).findViewHolderForAdapterPosition(0).itemView;
        TestApp.waitFor(() -> cover.findViewById(R.id.ytx_moment_msg_ll).getVisibility() == View.VISIBLE);
        // The cover row's notice strip shows the count of new notices, here 1 for the single
        // praise.
        assertEquals(feed.getString(R.string.ytx_new_moment_message, 1), text(cover, R.id.ytx_msg_tips));
        cover.findViewById(R.id.ytx_moment_msg_ll).performClick();
        MomentMessageActivity notices = Robolectric.buildActivity(MomentMessageActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        View notice = list(notices).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("钱七", text(notice, R.id.nameTv));
        // A praise notice shows the praiser's name and the praised text.
        assertEquals(notices.getString(R.string.moment_message_praised), text(notice, R.id.contentTv));
        notice.performClick();
        // Tapping the notice starts a screen carrying the praised moment's id.
        assertEquals(id, shadowOf(notices).getNextStartedActivity().getLongExtra(MomentManager.EXTRA_MOMENT_ID, 0));
        // After the notices have been shown, queryMessages(true) finds nothing in the local
        // message store.
        assertTrue(com.yuntongxun.plugin.circle.dao.DBMomentMessageTools.getInstance().queryMessages(true).isEmpty());
    }
    @Test
    public void theMeTabsMyMomentsOpensOnesOwnAlbum() throws Exception {
        LauncherUI launcher = openMeTab();
        // The me tab's photo view opens the album of the signed-in account.
        launcher.findViewById(com.yuntongxun.plugin.login.R.id.photo).performClick();
        Intent album = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(ME, album.getStringExtra(MomentManager.EXTRA_ACCOUNT));
    }
    @Test
    public void aLinkSharedFromPostNewIsPublishedAsALinkMoment() throws Exception {
        // 我 → 我的动态 → 发表新动态 → 分享链接
        LauncherUI launcher = openMeTab();
        launcher.findViewById(com.yuntongxun.plugin.login.R.id.photo).performClick();
        PostActivity album = Robolectric.buildActivity(PostActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        TestApp.waitFor(() -> noMore(album));
        list(album).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The post-new row opens a menu, and its share-link entry starts the link screen.
        chooseMenu("分享链接");
        ShareUrlActivity share = Robolectric.buildActivity(ShareUrlActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        // the address, the page's title read, 预览 and its 确定
        ((EditText) share.findViewById(com.yuntongxun.plugin.linkshare.R.id.url_et)).setText("example.com/a");
        share.findViewById(com.yuntongxun.plugin.linkshare.R.id.getInfoBtn).performClick();
        WebView webView = TestApp.webView(share.findViewById(com.yuntongxun.plugin.linkshare.R.id.container));
        TestApp.waitFor(() -> shadowOf(webView).getLastEvaluatedJavascriptCallback() != null);
        shadowOf(webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"{\\\"title\\\":\\\"一篇文章\\\",\\\"desc\\\":\\\"摘要\\\"}\"");
        TestApp.waitFor(() -> "一篇文章".equals(((EditText) share.findViewById(com.yuntongxun.plugin.linkshare.R.id.url_title)).getText().toString()));
        share.findViewById(com.yuntongxun.plugin.linkshare.R.id.scan).performClick();
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PublishMomentActivity editor = Robolectric.buildActivity(PublishMomentActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        // The editor shows the page title from the preview in its link block.
        assertEquals("一篇文章", text(editor.findViewById(R.id.urlLayout), R.id.url_title));
        tapAction(editor);
        TestApp.waitFor(editor::isFinishing);

        JSONObject moment = server.circle.moments.get(0);
        // The stored moment's type, subject and fileUrl show that it was saved from the link: the
        // title becomes the subject and the address sits in fileUrl.
        assertEquals(5, moment.getIntValue("msgType"));
        assertEquals("一篇文章", moment.getString("subject"));
        assertTrue(moment.getString("fileUrl").contains("http://example.com/a"));
        MomentListActivity feed = openFeed();
        // A freshly opened feed shows the link moment's title in its link text view.
        assertEquals("一篇文章", text(row(feed, 0), R.id.urlContentTv));
    }
}

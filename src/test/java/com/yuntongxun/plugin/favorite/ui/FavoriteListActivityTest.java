/*
 * Exercises the favourites list, its search and its detail screen through Robolectric, against a
 * local AppServer signed in as 13800000005. Favourites are added through FavoriteManager as a
 * chat's menu would add them; the tests then wait for DBFavoriteTools to hold them and read
 * server.favorites to see what reached the server. openList builds the list activity, waits until
 * its adapter counts a header, one row per stored favourite and a load-more row, then lays the
 * RecyclerView out so row can find view holders. row skips the header, so index 0 is the first
 * favourite. The cases cover order and search, deletion on the server and in the list, pictures
 * and videos fetched into a kept local copy, deletions made elsewhere and a merged chat record.
 */
package com.yuntongxun.plugin.favorite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.helper.FavoriteBuildHelper;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.im.IMTestSupport;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivityTest;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.multi.MultiMessageInfoActivity;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;
import com.yuntongxun.rongxin.lite.ui.transfer.ForwardTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListActivityTest {

    /**
     * Started afresh in each setUp and stopped in tearDown.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        // The account's company and names only label the account; the tests read favourites by its
        // number.
        server.users.addAccount("13800000005", "secret5", "c1", "一号公司", "王五");
        TestApp.signIn(server, "13800000005", "secret5");
    }

    @After
    public void tearDown() throws Exception {
        // Signed out, so that no later test finds this session.
        TestApp.signOut();
        server.stop();
    }

    /** Favourites a text message as the chat's menu does, and waits until the sync has stored it. */
    private void favoriteText(String text) throws InterruptedException {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setFrom("13800000006");
        // The id is built from the text, so each favourite in a test has its own message id.
        message.setMsgId("msg-" + text);
        message.setBody(new ECTextMessageBody(text));
        FavoriteManager.addFavorite(FavoriteBuildHelper.buildFavoriteFromMessage(message));
        // The search by text waits until exactly one stored favourite matches, which also shows it
        // was not stored twice.
        TestApp.waitFor(() -> DBFavoriteTools.getInstance().searchFavorite(text, "", 20).size() == 1);
    }

    private FavoriteListActivity openList() throws InterruptedException {
        Intent intent = new Intent(RongXinApplicationContext.getContext(), FavoriteListActivity.class);
        FavoriteListActivity list = Robolectric.buildActivity(FavoriteListActivity.class, intent).setup().get();
        RecyclerView recyclerView = (RecyclerView) list.findViewById(R.id.recyclerView);
        // the header, the rows and the load-more row, once the sync has answered
        TestApp.waitFor(() -> recyclerView.getAdapter().getItemCount() == 2 + DBFavoriteTools.getInstance().query().size());
        // Robolectric does not lay a RecyclerView out by itself, and without a layout no view
        // holders exist for row to find.
        recyclerView.measure(0, 0);
        // 2000 pixels of height leaves room for every row these tests add.
        recyclerView.layout(0, 0, 480, 2000);
        return list;
    }

    private static View row(FavoriteListActivity list, int index) {
        RecyclerView recyclerView = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Adapter position 0 is the header, hence index + 1; a row that was not laid out has no
        // holder and fails here.
        return recyclerView.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    @Test
    public void aFavouritedMessageIsInTheListAndFoundBySearch() throws Exception {
        favoriteText("明天下午三点开会");
        favoriteText("午饭吃什么");

        // Both favourites have reached the server by now.
        assertEquals(2, server.favorites.of("13800000005").size());
        // the me tab's favourites entry
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        ViewGroup tabs = (ViewGroup) launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.launcher_tab_bar);
        // The last tab bar child is the me tab, whatever the number of tabs.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick(); // the me tab
        TestApp.waitFor(() -> launcher.findViewById(com.yuntongxun.plugin.login.R.id.favorite) != null);
        launcher.findViewById(com.yuntongxun.plugin.login.R.id.favorite).performClick();
        // Only the intent the entry starts is checked; openList then builds the list activity
        // itself.
        assertEquals(FavoriteListActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        FavoriteListActivity list = openList();
        // Newest first: the favourite added second is at the top.
        assertEquals("午饭吃什么", ((TextView) row(list, 0).findViewById(R.id.text)).getText().toString());
        assertEquals("明天下午三点开会", ((TextView) row(list, 1).findViewById(R.id.text)).getText().toString());

        Intent intent = new Intent(list, FavoriteSearchActivity.class);
        FavoriteSearchActivity search = Robolectric.buildActivity(FavoriteSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.input_search_et)).setText("开会");
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerView);
        // Counted right after setText, with no wait, so the search runs as the text changes.
        assertEquals(1, results.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.input_search_et)).setText("没有的词");
        // A word found in no favourite leaves the results empty and shows the empty view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_tv).getVisibility());
    }

    @Test
    public void aFavouriteOpensAndIsDeletedOnTheServerAndInTheList() throws Exception {
        favoriteText("要留下的");
        favoriteText("要删掉的");
        FavoriteListActivity list = openList();

        // Row 0 is 要删掉的, the favourite added last, and its detail is expected to show that text.
        row(list, 0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        FavoriteDetailActivity activity = Robolectric.buildActivity(FavoriteDetailActivity.class, detail).setup().get();
        assertEquals("要删掉的", ((TextView) activity.findViewById(R.id.text)).getText().toString());

        // A long press asks for confirmation, and the positive button deletes the favourite.
        row(list, 0).performLongClick();
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> DBFavoriteTools.getInstance().query().size() == 1);
        // Three items are the header, the one remaining row and the load-more row.
        TestApp.waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3);
        // The server entry at index 1 is the second one added, 要删掉的; it stays in the list with a
        // deleted mark instead of being removed.
        assertTrue(server.favorites.of("13800000005").get(1).containsKey("deleted"));
        assertEquals("要留下的", ((TextView) row(list, 0).findViewById(R.id.text)).getText().toString());
    }
    @Test
    public void aFavouritedPictureShowsInItsDetail() throws Exception {
        File picture = File.createTempFile("photo", ".png");
        picture.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 30 PNG is written, so the message carries a picture file to send.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        message.setTo("13800000006");
        ECImageMessageBody body = new ECImageMessageBody();
        body.setLocalUrl(picture.getPath());
        message.setBody(body);
        IMChattingHelper.getInstance().sendECMessage(message);
        // The favourite is built only after sending has succeeded, from the message as stored.
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg("13800000006").getMsgStatus() == ECMessage.MessageStatus.SUCCESS);
        // the chat's favourite menu item
        FavoriteManager.addFavorite(FavoriteBuildHelper.buildFavoriteFromMessage(DBECMessageTools.getInstance().getLastMsg("13800000006")));
        TestApp.waitFor(() -> DBFavoriteTools.getInstance().query().size() == 1);

        FavoriteListActivity list = openList();
        row(list, 0).performClick();
        FavoriteDetailActivity detail = Robolectric.buildActivity(FavoriteDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ImageView image = (ImageView) detail.findViewById(R.id.imageView);
        // the picture fetched from its url is shown, not the placeholder, and a copy of it kept
        TestApp.waitFor(() -> DBFavoriteTools.getInstance().query().get(0).getLocalPath() != null);
        assertFalse(image.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void aFavouritedVideoIsFetchedOnATapThatCanBeRepeated() throws Exception {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.VIDEO);
        message.setFrom("13800000006");
        message.setMsgId("msg-video");
        ECVideoMessageBody body = new ECVideoMessageBody();
        // The video exists only as a URL on the test server, so the detail has to download it.
        body.setRemoteUrl(RXConfig.BASE_URL + "files/meeting.mp4");
        message.setBody(body);
        FavoriteManager.addFavorite(FavoriteBuildHelper.buildFavoriteFromMessage(message));
        TestApp.waitFor(() -> DBFavoriteTools.getInstance().query().size() == 1);
        FavoriteListActivity list = openList();
        row(list, 0).performClick();
        // on Wi-Fi, with no storage to download into
        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network and storage states are set before the detail activity is built, so it starts
        // on Wi-Fi with no storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ActivityController<FavoriteDetailActivity> controller = Robolectric.buildActivity(FavoriteDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        FavoriteDetailActivity detail = controller.get();
        View play = detail.findViewById(R.id.play_icon);
        // The play icon must be showing before it is tapped.
        TestApp.waitFor(() -> play.getVisibility() == View.VISIBLE);

        // With storage unmounted, the tap ends at once with the icon back and the progress bar
        // hidden.
        play.performClick();
        // the play icon is back, to try again
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.progress_bar).getVisibility());

        // tried again with storage, then left before the download ends: the copy is still kept
        server.route("/files/", (request, query) -> new byte[]{0, 0, 0, 24});
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        play.performClick();
        // The detail is destroyed right after the tap, so the download finishes with no screen
        // left to show it.
        controller.pause().stop().destroy();
        TestApp.waitFor(() -> DBFavoriteTools.getInstance().query().get(0).getLocalPath() != null);
        // The kept path must point to a file that really exists, not just be recorded.
        assertTrue(new File(DBFavoriteTools.getInstance().query().get(0).getLocalPath()).exists());
    }

    @Test
    public void aFavouriteDeletedElsewhereLeavesWithTheNextSync() throws Exception {
        favoriteText("别处删掉的");
        favoriteText("还在的");
        // deleted from another device after the last sync
        server.favorites.of("13800000005").get(0).put("deleted", String.valueOf(Long.MAX_VALUE));

        FavoriteListActivity list = openList();
        // Opening the list syncs, and the sync removes the favourite marked as deleted from the
        // local store.
        TestApp.waitFor(() -> DBFavoriteTools.getInstance().query().size() == 1);
        // Header, one row and load-more.
        TestApp.waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3);
        assertEquals("还在的", ((TextView) row(list, 0).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void aMergedChatRecordFavouritedInTheChatOpensOnItsMessagesInOrder() throws Exception {
        // Mounted storage is set first, since the merged record is handled as a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IMTestSupport.send("13800000006", "方案已发");
        IMTestSupport.send("13800000006", "下午三点开会");
        // long press → 多选, the second one too, 转发 → 合并转发, back to the same chat
        ChattingActivity chat = ChattingActivityTest.openChat("13800000006", "赵六");
        // The long press on the first message opens its menu; the entry chosen next starts
        // multi-select.
        ChattingActivityTest.rows(chat).getChildAt(0).findViewById(com.yuntongxun.plugin.im.R.id.chatting_content_area).performLongClick();
        IMTestSupport.chooseFromMenu(-1);
        // In multi-select, a tap on the second message adds it to the selection.
        ChattingActivityTest.rows(chat).getChildAt(1).findViewById(com.yuntongxun.plugin.im.R.id.chatting_content_area).performClick();
        chat.findViewById(com.yuntongxun.plugin.im.R.id.chatting_forward_btn).performClick();
        IMTestSupport.chooseFromMenu(1);
        // The merged record is forwarded back to the same chat.
        ForwardTest.pickAndConfirm("13800000006");
        TestApp.waitFor(() -> {
            RXMessage last = DBECMessageTools.getInstance().getLastMsg("13800000006");
            // The merged record arrives in the chat as a FILE message, and the wait lasts until it
            // has been sent.
            return last.getType() == ECMessage.Type.FILE && last.getMsgStatus() == ECMessage.MessageStatus.SUCCESS;
        });
        // the record's 收藏
        chat = ChattingActivityTest.openChat("13800000006", "赵六");
        // Row 2 is the merged record, after the two text messages.
        ChattingActivityTest.rows(chat).getChildAt(2).findViewById(com.yuntongxun.plugin.im.R.id.chatting_content_area).performLongClick();
        IMTestSupport.chooseFromMenu(1);
        // Choosing the menu's 收藏 stores exactly one favourite.
        TestApp.waitFor(() -> DBFavoriteTools.getInstance().query().size() == 1);

        FavoriteListActivity list = openList();
        // the record's file is fetched, then its row lists the messages
        TestApp.waitFor(() -> {
            // The row's text changes only once the record's file is fetched, so the list is laid
            // out again on each poll to rebind the row.
            list.findViewById(R.id.recyclerView).layout(0, 0, 480, 2000);
            return "方案已发".equals(((TextView) row(list, 0).findViewById(R.id.content_tv)).getText().toString());
        });
        // The row shows the second message in a second line, keeping the order in which they were
        // sent.
        assertEquals("下午三点开会", ((TextView) row(list, 0).findViewById(R.id.content_second_tv)).getText().toString());
        row(list, 0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MultiMessageInfoActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is built from the intent the row's tap started.
        MultiMessageInfoActivity info = Robolectric.buildActivity(MultiMessageInfoActivity.class, next).setup().get();
        RecyclerView shown = (RecyclerView) info.findViewById(com.yuntongxun.plugin.im.R.id.multi_recycler_view);
        // Measured and laid out by hand, since Robolectric does not do so and getChildAt needs
        // laid-out children.
        shown.measure(0, 0);
        shown.layout(0, 0, 480, 800);
        // Exactly the two selected messages are shown, in the order they were sent.
        assertEquals(2, shown.getAdapter().getItemCount());
        assertEquals("方案已发", ((TextView) shown.getChildAt(0).findViewById(com.yuntongxun.plugin.im.R.id.multi_content_tv)).getText().toString());
        assertEquals("下午三点开会", ((TextView) shown.getChildAt(1).findViewById(com.yuntongxun.plugin.im.R.id.multi_content_tv)).getText().toString());
    }
}

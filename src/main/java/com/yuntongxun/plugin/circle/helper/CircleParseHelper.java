package com.yuntongxun.plugin.circle.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.dao.DBCommentTools;
import com.yuntongxun.plugin.circle.dao.DBMomentTools;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

import java.util.List;

/**
 * Stores the moments server's answers. A moment comes as {id, sender, userName, departmentName,
 * photoUrl, photoMD5, content, subject, fileUrl, ctime, msgType, praises:[…], comments:[…]},
 * where praises and comments are all of the moment's.
 */
public class CircleParseHelper {

    private static final String TAG = "RongXin.CircleParseHelper";

    /** Where the next page of the feed starts on the server: the oldest moment fetched. */
    public static long requestAgainId = 0;

    private static CircleParseHelper instance;

    public static CircleParseHelper getInstance() {
        if (instance == null) {
            instance = new CircleParseHelper();
        }
        return instance;
    }

    private static <T extends Moment> T toMoment(JSONObject json, Class<T> type) {
        return JSON.toJavaObject(json, type);
    }

    /** Replaces the moment's praises and comments with those the answer carries. */
    public void parsePraiseAndCommentArray(JSONObject data, String version) {
        JSONArray praises = data.getJSONArray("praises");
        if (praises != null) {
            DBPraiseTools.getInstance().deletePraiseByVersion(version);
            for (int i = 0; i < praises.size(); i++) {
                Praise praise = praises.getJSONObject(i).toJavaObject(Praise.class);
                praise.setVersion(version);
                DBPraiseTools.getInstance().insert(praise, true);
                saveMaxId("LOCAL_PRAISE_ID_", praise.getId());
            }
        }
        JSONArray comments = data.getJSONArray("comments");
        if (comments != null) {
            DBCommentTools.getInstance().deleteCommentById(version);
            for (int i = 0; i < comments.size(); i++) {
                Comment comment = comments.getJSONObject(i).toJavaObject(Comment.class);
                comment.setVersion(version);
                DBCommentTools.getInstance().insert(comment, true);
                saveMaxId("LOCAL_COMMENT_ID_", comment.getId());
            }
        }
    }

    /** The newest id seen of a kind, kept as an int (the feed request reads it so). */
    private static void saveMaxId(String key, Long id) {
        String name = key + AppMgr.getUserId();
        if (id != null && id > ECPreferences.getSharedPreferences().getInt(name, 0)) {
            ECPreferences.getSharedPreferencesEditor().putInt(name, id.intValue()).commit();
        }
    }

    /**
     * Stores a feed page. Returns 2 when it is empty (no more), 1 when its moments were all stored
     * already (the rest is on the device: read on from there), else 3 (stored).
     */
    public int parseLoadMomentListResult(JSONObject json) {
        JSONObject data = json.getJSONObject("data");
        JSONArray moments = data == null ? null : data.getJSONArray("moments");
        if (moments == null || moments.isEmpty()) {
            return 2;
        }
        boolean known = true;
        for (int i = 0; i < moments.size(); i++) {
            JSONObject item = moments.getJSONObject(i);
            Moment moment = toMoment(item, Moment.class);
            known &= DBMomentTools.getInstance().queryMomentById(moment.getId()) != null;
            DBMomentTools.getInstance().insert(moment, true);
            parsePraiseAndCommentArray(item, "" + moment.getId());
            saveMaxId("LOCAL_MSG_ID_", moment.getId());
            requestAgainId = moment.getId();
        }
        return known ? 1 : 3;
    }

    /** Stores one moment as opened in detail; nothing when the answer holds none. */
    public void parseLoadMomentResult(JSONObject json) {
        JSONObject data = json.getJSONObject("data");
        if (data == null || !data.containsKey("id")) {
            return;
        }
        Post post = toMoment(data, Post.class);
        post.setTime(post.getCtime());
        DBPostTools.getInstance().insert(post, true);
        parsePraiseAndCommentArray(data, "" + post.getId());
    }

    /** Stores a page of an account's album: 2 when it is empty (the end), else 3. */
    public int parseLoadPostResult(String account, JSONObject json) {
        JSONObject data = json.getJSONObject("data");
        JSONArray posts = data == null ? null : data.getJSONArray("posts");
        if (posts == null || posts.isEmpty()) {
            return 2;
        }
        for (int i = 0; i < posts.size(); i++) {
            JSONObject item = posts.getJSONObject(i);
            Post post = toMoment(item, Post.class);
            post.setTime(post.getCtime());
            DBPostTools.getInstance().insert(post, true);
            parsePraiseAndCommentArray(item, "" + post.getId());
            if (post.getId() > ECPreferences.getSharedPreferences().getLong("lmsgId_" + account, 0)) {
                ECPreferences.getSharedPreferencesEditor().putLong("lmsgId_" + account, post.getId()).commit();
            }
        }
        return 3;
    }

    /** The moment just published, with the id and time the server gave it, stored in the feed and the album. */
    public Moment parsePublishMomentResult(String subject, String content, List<String> urls, int type, JSONObject json) {
        JSONObject data = json.getJSONObject("data");
        RXClientInfo info = UserManager.getClientInfo();
        Post post = new Post();
        post.setId(data.getLong("id"));
        post.setCtime(data.getString("ctime"));
        post.setTime(post.getCtime());
        post.setSender(AppMgr.getUserId());
        post.setUserName(info == null ? AppMgr.getUserName() : info.getUsername());
        post.setDepartmentName(info == null ? null : info.getDepart_name());
        post.setPhotoUrl(info == null ? null : info.getPhotourl());
        post.setPhotoMD5(info == null ? null : info.getPhotomd5());
        post.setContent(content);
        post.setSubject(subject);
        post.setFileUrl(JSON.toJSONString(urls));
        post.setMsgType(type);
        DBPostTools.getInstance().insert(post, true);
        Moment moment = toMoment((JSONObject) JSON.toJSON(post), Moment.class);
        DBMomentTools.getInstance().insert(moment, true);
        saveMaxId("LOCAL_MSG_ID_", moment.getId());
        return moment;
    }

    /** The address the file server gave an upload, or "" when it refused it. */
    public String parseUploadFileUrl(String body) {
        try {
            String url = JSON.parseObject(body).getString("downloadUrl");
            return url == null ? "" : url;
        } catch (Exception e) {
            LogUtil.e(TAG, "bad upload answer " + body);
            return "";
        }
    }
}

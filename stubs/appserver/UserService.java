package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The sign-in part of the app-server stand-in: accounts with their password, the companies each
 * belongs to with a profile in each, and the image codes handed out. Endpoints:
 * /user/getImgCode (a PNG of a new code kept under codeKey), /user/clientAuth (image code,
 * password, then one company or the list to choose from, with the features its company grants),
 * /user/getVoipUserInfo, /user/updateUserInfo (the signature) and /user/feedback (kept as sent).
 */
public class UserService {

    /** One account's profile in one company. */
    public static class Profile {
        public String account;
        /** The mobile number; an account added under its number keeps that. */
        public String mobile;
        public String compId;
        public String companyName;
        public String username;
        public String duty = "";
        public String departId = "1";
        public String signature = "";
        public String sex = "";
        public String photourl = "";
        public String urlmd5 = "";
        /** How many numbers a phone meeting of this account may hold. */
        public int phoneMeetingNum = 16;
        /** The account's level in the company, and whether it is from outside the company. */
        public String level = "";
        public boolean outer;
    }

    private final AppServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, List<Profile>> profiles = new ConcurrentHashMap<>();
    /** compId → {appid, apptoken} of its messaging application. */
    private final Map<String, String[]> companies = new ConcurrentHashMap<>();
    private final Map<String, String> imageCodes = new ConcurrentHashMap<>();
    /** account → the client password its last sign-in handed out. */
    private final Map<String, String> clientPasswords = new ConcurrentHashMap<>();
    /** account → the company it last signed in to. */
    private final Map<String, String> signedIn = new ConcurrentHashMap<>();
    /** The feedback sent: account, content and pictures of each. */
    public final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    /** The features a sign-in grants (authTag), each on unless the account's company turned it off. */
    private static final String[] FEATURES = {"voice_call", "video_call", "direct_call", "back_call", "phone_meeting",
            "voice_meeting", "video_meeting", "co", "red_packet", "circle", "official_account", "create_group", "leave",
            "approve", "work"};
    /** compId → the features it turned off. */
    private final Map<String, Set<String>> featuresOff = new ConcurrentHashMap<>();

    UserService(AppServer server) {
        this.server = server;
        server.route("/user/getImgCode", (body, query) -> imageCode(query.get("codeKey")));
        server.route("/user/clientAuth", (body, query) -> clientAuth(body));
        server.route("/user/getVoipUserInfo", (body, query) -> voipUserInfo(body));
        server.route("/user/updateUserInfo", (body, query) -> updateUserInfo(body));
        server.route("/user/feedback", (body, query) -> {
            feedback.add(body);
            return AppServer.response("000000", "", new JSONObject());
        });
    }

    /**
     * Adds the account (with this password) to a company, with its name there; an account added
     * to several companies chooses one when it signs in. The account is made in the messaging cloud too.
     */
    public Profile addAccount(String account, String password, String compId, String companyName, String username) {
        passwords.put(account, md5(password));
        NativeInterface.addAccount(account);
        companies.putIfAbsent(compId, new String[]{"app" + token().substring(0, 8), token()});
        Profile profile = new Profile();
        profile.account = account;
        profile.mobile = account;
        profile.compId = compId;
        profile.companyName = companyName;
        profile.username = username;
        profiles.computeIfAbsent(account, key -> new ArrayList<>()).add(profile);
        return profile;
    }

    /** The company's accounts are no longer granted the feature (one of FEATURES) at sign-in. */
    public void turnOff(String compId, String feature) {
        featuresOff.computeIfAbsent(compId, key -> ConcurrentHashMap.newKeySet()).add(feature);
    }

    /** Whether passmd5 is the MD5 of the account's password. */
    boolean checkPassword(String account, String passmd5) {
        return passmd5 != null && passmd5.equalsIgnoreCase(passwords.get(account));
    }

    /** The code the image handed out under this key shows, or null. */
    public String getImageCode(String codeKey) {
        return imageCodes.get(codeKey);
    }

    /** The client password the account's last sign-in handed out (requests are signed with it), or null. */
    String getClientPassword(String account) {
        return clientPasswords.get(account);
    }

    /** The keys of the image codes handed out and not yet used. */
    public List<String> getImageCodeKeys() {
        return new ArrayList<>(imageCodes.keySet());
    }

    private byte[] imageCode(String codeKey) throws Exception {
        String code = String.format("%04d", random.nextInt(10000));
        imageCodes.put(codeKey, code);
        return drawCode(code);
    }

    private JSONObject clientAuth(JSONObject body) {
        String codeKey = body.getString("codeKey");
        String code = codeKey == null ? null : imageCodes.get(codeKey);
        if (code == null || !code.equalsIgnoreCase(body.getString("imgCode"))) {
            forget(codeKey);
            return AppServer.response("100001", "验证码错误", null);
        }
        String account = body.getString("account");
        String password = account == null ? null : passwords.get(account);
        if (password == null || !password.equalsIgnoreCase(body.getString("passmd5"))) {
            forget(codeKey);
            return AppServer.response("100002", "帐号或密码错误", null);
        }
        List<Profile> list = profiles.get(account);
        String compId = body.getString("compId");
        if ((compId == null || compId.isEmpty()) && list.size() > 1) {
            // The code stays good for the request that names the company.
            JSONArray compList = new JSONArray();
            for (Profile profile : list) {
                JSONObject company = new JSONObject();
                company.put("compId", profile.compId);
                company.put("compName", profile.companyName);
                compList.add(company);
            }
            JSONObject choice = new JSONObject();
            choice.put("compList", compList);
            return AppServer.response("000000", "", choice);
        }
        forget(codeKey);
        Profile profile = find(account, compId == null || compId.isEmpty() ? list.get(0).compId : compId);
        if (profile == null) {
            return AppServer.response("100003", "企业不存在", null);
        }
        signedIn.put(account, profile.compId);
        String[] app = companies.get(profile.compId);
        JSONObject info = new JSONObject();
        info.put("account", account);
        clientPasswords.put(account, token());
        info.put("clientPwd", clientPasswords.get(account));
        info.put("passmd5", password);
        info.put("loginTokenMd5", md5(token()));
        info.put("appid", app[0]);
        info.put("apptoken", app[1]);
        info.put("restHost", "http://" + server.getAddress());
        info.put("fileserverStrs", "[\"" + server.getAddress() + "\"]");
        info.put("username", profile.username);
        info.put("phonenum", profile.mobile);
        info.put("photourl", profile.photourl);
        info.put("photomd5", profile.urlmd5);
        info.put("signature", profile.signature);
        info.put("sex", profile.sex);
        info.put("duty", profile.duty);
        info.put("depart_name", server.enterprise.departmentName(profile));
        info.put("companyname", profile.companyName);
        info.put("compId", profile.compId);
        info.put("oaAccount", account);
        info.put("phoneMeetingNum", profile.phoneMeetingNum);
        info.put("level", profile.level);
        info.put("outer", profile.outer);
        JSONObject authTag = new JSONObject();
        for (String feature : FEATURES) {
            authTag.put(feature, !featuresOff.getOrDefault(profile.compId, Collections.<String>emptySet()).contains(feature));
        }
        info.put("authTag", authTag);
        return AppServer.response("000000", "", info);
    }

    private JSONObject voipUserInfo(JSONObject body) {
        JSONArray voipinfo = new JSONArray();
        JSONArray accounts = body.getJSONArray("useracc");
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            String account = accounts.getString(i);
            List<Profile> list = profiles.get(account);
            if (list == null) {
                continue;
            }
            Profile profile = current(account);
            JSONObject info = new JSONObject();
            info.put("account", account);
            info.put("username", profile.username);
            info.put("mobileNum", profile.mobile);
            info.put("signature", profile.signature);
            info.put("duty", profile.duty);
            info.put("depart_id", profile.departId);
            info.put("depart_name", server.enterprise.departmentName(profile));
            info.put("photourl", profile.photourl);
            info.put("urlmd5", profile.urlmd5);
            info.put("sex", profile.sex);
            info.put("userStatus", "1");
            voipinfo.add(info);
        }
        JSONObject result = new JSONObject();
        result.put("voipinfo", voipinfo);
        return AppServer.response("000000", "", result);
    }

    private JSONObject updateUserInfo(JSONObject body) {
        String account = body.getString("account");
        if (account == null || !profiles.containsKey(account)) {
            return AppServer.response("100004", "帐号不存在", null);
        }
        Profile profile = current(account);
        if (body.containsKey("signature")) {
            profile.signature = body.getString("signature");
        }
        return AppServer.response("000000", "", new JSONObject());
    }

    /** The company the account last signed in to (else its first), or null for no account. */
    String companyOf(String account) {
        return account == null || !profiles.containsKey(account) ? null : current(account).compId;
    }

    /** The profiles of every account in a company. */
    List<Profile> profilesOf(String compId) {
        List<Profile> list = new ArrayList<>();
        for (List<Profile> own : profiles.values()) {
            for (Profile profile : own) {
                if (profile.compId.equals(compId)) {
                    list.add(profile);
                }
            }
        }
        return list;
    }

    /** The profile in the company the account last signed in to (else its first). */
    Profile current(String account) {
        return signedIn.containsKey(account) ? find(account, signedIn.get(account)) : profiles.get(account).get(0);
    }

    private Profile find(String account, String compId) {
        for (Profile profile : profiles.get(account)) {
            if (profile.compId.equals(compId)) {
                return profile;
            }
        }
        return null;
    }

    private void forget(String codeKey) {
        if (codeKey != null) {
            imageCodes.remove(codeKey);
        }
    }

    private String token() {
        return new BigInteger(128, random).toString(16);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code's digits as seven-segment bars, dark on light. */
    private static byte[] drawCode(String code) throws Exception {
        // Segments a..g of each digit: bit 0 = a (top) … bit 6 = g (middle).
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] bars = {{2, 0, 12, 2}, {14, 2, 2, 12}, {14, 16, 2, 12}, {2, 28, 12, 2},
                {0, 16, 2, 12}, {0, 2, 2, 12}, {2, 14, 12, 2}};
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xF0F0F0));
        graphics.fillRect(0, 0, 96, 40);
        graphics.setColor(new Color(0x203060));
        for (int i = 0; i < code.length(); i++) {
            int on = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((on & (1 << s)) != 0) {
                    graphics.fillRect(8 + i * 22 + bars[s][0], 5 + bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

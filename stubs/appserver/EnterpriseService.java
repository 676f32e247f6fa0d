package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.yuntongxun.ecsdk.core.jni.IGroupNative;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The company directory part of the app-server stand-in: each company's departments, with the
 * company's accounts (their profiles in {@link UserService}) as its colleagues; the special focus
 * and the friends of each account; department groups, made in the messaging cloud. Endpoints
 * under /enterprise/ (download, by department, search, createGroup, getSpecialFocus,
 * specialFocus) and /friend/ (getFriendList, addFriend: friends once both have asked, delFriend).
 * Company "1" starts with a small directory: 研发部 (with 测试组) and 市场部, and three colleagues.
 */
public class EnterpriseService {

    /** A department: id, name, parent (0: the company) and place. */
    public static class Department {
        public long did;
        public String dnm;
        public long dpid;
        public int order;
    }

    private final UserService users;
    private final Map<String, List<Department>> departments = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> focus = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> friendRequests = new ConcurrentHashMap<>();
    /** The department groups made: account, department id, whether with the sub-departments, the group's id. */
    public final List<JSONObject> groups = new CopyOnWriteArrayList<>();

    EnterpriseService(AppServer server, UserService users) {
        this.users = users;
        server.route("/enterprise/downloadEnterprise", (body, query) -> download(body));
        server.route("/enterprise/downloadBigEnterprise", (body, query) -> byDepartment(body));
        server.route("/enterprise/searchFriend", (body, query) -> search(body));
        server.route("/enterprise/createGroup", (body, query) -> createGroup(body));
        server.route("/enterprise/getSpecialFocus", (body, query) -> {
            JSONObject result = new JSONObject();
            result.put("toAttentions", new ArrayList<>(set(focus, body.getString("account"))));
            result.put("synctime", String.valueOf(System.currentTimeMillis()));
            return AppServer.response("000000", "", result);
        });
        server.route("/enterprise/specialFocus", (body, query) -> specialFocus(body));
        server.route("/friend/getFriendList", (body, query) -> {
            JSONObject result = new JSONObject();
            result.put("friends", new ArrayList<>(set(friends, body.getString("account"))));
            return AppServer.response("000000", "", result);
        });
        server.route("/friend/addFriend", (body, query) -> addFriend(body.getString("account"), body.getString("friendAccount")));
        server.route("/friend/delFriend", (body, query) -> {
            set(friends, body.getString("account")).remove(body.getString("friendAccount"));
            set(friends, body.getString("friendAccount")).remove(body.getString("account"));
            return AppServer.response("000000", "", new JSONObject());
        });
        addDepartment("1", 1, "研发部", 0);
        addDepartment("1", 2, "市场部", 0);
        addDepartment("1", 3, "测试组", 1);
        addColleague("18600000001", "1", "示例企业", "张伟", 1, "工程师");
        addColleague("18600000002", "1", "示例企业", "李娜", 2, "市场经理");
        addColleague("18600000003", "1", "示例企业", "王芳", 3, "测试工程师");
    }

    public Department addDepartment(String compId, long did, String name, long parent) {
        Department department = new Department();
        department.did = did;
        department.dnm = name;
        department.dpid = parent;
        department.order = list(compId).size();
        list(compId).add(department);
        return department;
    }

    /** A colleague in a department: an account (password 123456) with its profile there. */
    public UserService.Profile addColleague(String account, String compId, String companyName, String name,
                                            long did, String duty) {
        UserService.Profile profile = users.addAccount(account, "123456", compId, companyName, name);
        profile.departId = String.valueOf(did);
        profile.duty = duty;
        return profile;
    }

    /** The name of the account's department in its company ("" for one the company doesn't have). */
    public String departmentName(UserService.Profile profile) {
        for (Department department : list(profile.compId)) {
            if (String.valueOf(department.did).equals(profile.departId)) {
                return department.dnm;
            }
        }
        return "";
    }

    /** The accounts the account follows specially. */
    public Set<String> getSpecialFocus(String account) {
        return set(focus, account);
    }

    private List<Department> list(String compId) {
        return departments.computeIfAbsent(compId, key -> new CopyOnWriteArrayList<>());
    }

    private static Set<String> set(Map<String, Set<String>> map, String account) {
        return map.computeIfAbsent(String.valueOf(account), key -> ConcurrentHashMap.newKeySet());
    }

    /** The directory's state: it changes as departments and colleagues are added. */
    private String version(String compId) {
        return list(compId).size() + "." + users.profilesOf(compId).size();
    }

    private JSONObject download(JSONObject body) {
        String compId = users.companyOf(body.getString("account"));
        if (compId == null) {
            return AppServer.response("100004", "帐号不存在", null);
        }
        JSONObject result = new JSONObject();
        String version = version(compId);
        boolean changed = !version.equals(body.getString("synctime"));
        JSONArray dept = new JSONArray();
        JSONArray persons = new JSONArray();
        for (Department department : changed ? list(compId) : new ArrayList<Department>()) {
            dept.add(toJson(department));
        }
        for (UserService.Profile profile : changed ? users.profilesOf(compId) : new ArrayList<UserService.Profile>()) {
            persons.add(toJson(profile));
        }
        result.put("dept", dept);
        result.put("personAll", persons);
        result.put("synctime", version);
        return AppServer.response("000000", "", result);
    }

    private JSONObject byDepartment(JSONObject body) {
        String compId = users.companyOf(body.getString("account"));
        String did = body.getString("did") == null ? "0" : body.getString("did");
        JSONArray dept = new JSONArray();
        JSONArray persons = new JSONArray();
        for (Department department : compId == null ? new ArrayList<Department>() : list(compId)) {
            if (String.valueOf(department.dpid).equals(did)) {
                dept.add(toJson(department));
            }
        }
        for (UserService.Profile profile : compId == null ? new ArrayList<UserService.Profile>() : users.profilesOf(compId)) {
            if (did.equals(profile.departId)) {
                persons.add(toJson(profile));
            }
        }
        JSONObject result = new JSONObject();
        result.put("dept", dept);
        result.put("personAll", persons);
        return AppServer.response("000000", "", result);
    }

    private JSONObject search(JSONObject body) {
        String compId = users.companyOf(body.getString("account"));
        String keywords = body.getString("keywords") == null ? "" : body.getString("keywords");
        List<JSONObject> found = new ArrayList<>();
        for (UserService.Profile profile : compId == null ? new ArrayList<UserService.Profile>() : users.profilesOf(compId)) {
            if (profile.username.contains(keywords) || profile.account.contains(keywords) || pinyin(profile.username).contains(keywords)) {
                found.add(toJson(profile));
            }
        }
        int page = body.getIntValue("page");
        int size = Math.max(1, body.getIntValue("pageSize"));
        JSONObject result = new JSONObject();
        result.put("data", found.subList(Math.min(found.size(), page * size), Math.min(found.size(), (page + 1) * size)));
        result.put("total", String.valueOf(found.size()));
        return AppServer.response("000000", "", result);
    }

    /**
     * A department's group (did 0: the company's) made in the messaging cloud, the asking account
     * its owner and the department's colleagues (with its sub-departments' when recursive) its
     * members; a department the company doesn't have is refused.
     */
    private JSONObject createGroup(JSONObject body) {
        String account = body.getString("account");
        String compId = users.companyOf(account);
        long did = body.getLongValue("did");
        String name = null;
        for (Department department : compId == null ? new ArrayList<Department>() : list(compId)) {
            if (department.did == did) {
                name = department.dnm;
            }
        }
        JSONObject result = new JSONObject();
        if (compId == null || (did != 0 && name == null)) {
            result.put("statusCode", "100005");
            result.put("statusMsg", "部门不存在");
            return result;
        }
        List<String> members = new ArrayList<>();
        for (UserService.Profile profile : users.profilesOf(compId)) {
            if (did == 0 || within(compId, Long.parseLong(profile.departId), did, body.getBooleanValue("recursive"))) {
                members.add(profile.account);
            }
        }
        body.put("groupId", IGroupNative.createGroupOf(name == null ? users.profilesOf(compId).get(0).companyName : name, account, members));
        groups.add(body);
        result.put("statusCode", "000000");
        result.put("statusMsg", "");
        return result;
    }

    /** Whether the department is the wanted one, or (recursive) one under it. */
    private boolean within(String compId, long did, long wanted, boolean recursive) {
        if (did == wanted) {
            return true;
        }
        for (Department department : recursive ? list(compId) : new ArrayList<Department>()) {
            if (department.did == did && department.dpid != 0 && department.dpid != did) {
                return within(compId, department.dpid, wanted, true);
            }
        }
        return false;
    }

    private JSONObject specialFocus(JSONObject body) {
        String target = body.getString("toAttention");
        if (users.companyOf(target) == null) {
            return AppServer.response("100004", "帐号不存在", null);
        }
        if ("0".equals(body.getString("type"))) {
            set(focus, body.getString("account")).add(target);
        } else {
            set(focus, body.getString("account")).remove(target);
        }
        return AppServer.response("000000", "", new JSONObject());
    }

    private JSONObject addFriend(String account, String friend) {
        if (users.companyOf(friend) == null) {
            return AppServer.response("100004", "帐号不存在", null);
        }
        if (set(friendRequests, friend).remove(account)) {
            set(friends, account).add(friend);
            set(friends, friend).add(account);
        } else {
            set(friendRequests, account).add(friend);
        }
        return AppServer.response("000000", "", new JSONObject());
    }

    private static JSONObject toJson(Department department) {
        JSONObject json = new JSONObject();
        json.put("did", department.did);
        json.put("dnm", department.dnm);
        json.put("dpid", department.dpid);
        json.put("order", department.order);
        return json;
    }

    private JSONObject toJson(UserService.Profile profile) {
        JSONObject json = new JSONObject();
        json.put("account", profile.account);
        json.put("unm", profile.username);
        json.put("mtel", profile.mobile);
        json.put("udid", profile.departId);
        json.put("dnm", departmentName(profile));
        json.put("up", profile.duty);
        json.put("sign", profile.signature);
        json.put("sex", profile.sex);
        json.put("url", profile.photourl);
        json.put("md5", profile.urlmd5);
        json.put("py", pinyin(profile.username));
        json.put("userStatus", "1");
        return json;
    }

    /** The name in pinyin letters, lower case. */
    private static String pinyin(String name) {
        StringBuilder py = new StringBuilder();
        for (char c : (name == null ? "" : name).toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            py.append(readings != null && readings.length > 0 ? readings[0].replaceAll("[^a-z]", "") : String.valueOf(c).toLowerCase());
        }
        return py.toString();
    }
}

/*
 * Stand-in backend for tests and runs (not the real server): the state it keeps while it runs and
 * the bridge/*.htm endpoints com.lorvazo.niu.AppBridge calls (../shared/docs/API.md), each answer
 * computed from the request, the catalogue and the state.
 */
package stub.bridge;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

import stub.bridge.Json.Url;

/**
 * Keeps every user, token, creation, comment, voice, material, address, cart, order and upload in
 * in-memory maps. All of it lasts only as long as this object. Each named call is answered by
 * call() under one lock, built from the catalogue passed to the constructor plus that state. Item
 * ids and stored file names share one counter that starts at 100000, so no two items or files get
 * the same number. A call listed in LOGIN fails with code 11 before its case runs when the token
 * is unknown, and an unknown call name gives null.
 */
final class Bridge {
    static final int PAGE_SIZE = 10;

    /** Calls that need a user: without a known token they answer 11. */
    private static final Set<String> LOGIN = Set.of("user_logout", "user_active", "teacher_verify", "feedback",
            "buyer/info_true_name", "buyer/info_sex_flag", "buyer/info_birth_date", "buyer/info_area", "buyer/info_user_photo",
            "creation", "creation_view", "creation_save", "buyer/creation_remove", "creation_praise", "comment", "comment_do",
            "comment_praise", "comment_remove", "material_upload", "material_remove", "voice_list", "voice_upload", "voice_remove",
            "cart_add", "purchase_order_confirm", "purchase_order_submit", "purchase_order_paid", "buyer/shipping_address",
            "buyer/shipping_address_do");

    /** A refused request: the result code and the message the app shows. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its parameters, its uploaded file, and the base address it came to. */
    record Req(Map<String, String> p, byte[] file, String base) {
        String s(String key) {
            return p.getOrDefault(key, "").trim();
        }

        String need(String key, String message) {
            check(!s(key).isEmpty(), message);
            return s(key);
        }

        long id(String key) {
            try {
                return s(key).isEmpty() ? 0 : Long.parseLong(s(key));
            } catch (NumberFormatException e) {
                throw new Fail(1, "参数" + key + "无效");
            }
        }
    }

    static final class User {
        String mobile, password, trueName, birthDate = "";
        Object photo;
        int sexFlag;
        long cityId, addressId;
        boolean activeFlag, teacherFlag;
        final Set<Long> unlocked = new HashSet<>();
    }

    /** Something a user made or owns; the subclasses below only add their fields. */
    static class Item {
        long id;
        User owner;
        String date = today(), time = LocalTime.now().toString().substring(0, 5);
    }

    static final class Creation extends Item { long sceneId, voiceId; String name = "", element = ""; Object image; boolean saved;
        final Set<User> praisers = new HashSet<>(); }

    static final class Comment extends Item { Creation creation; int point; String info; final Set<User> praisers = new HashSet<>(); }

    static final class Voice extends Item { long sceneId; String number, length; Url url; }

    static final class Material extends Item { int category, width, height; Url url; }

    static final class Address extends Item { long areaId; String name, contact, detail; }

    static final class Cart extends Item { Map<String, Object> goods; }

    static final class Order extends Item { Cart cart; Address address; String paymentId = ""; }

    private final Map<String, Object> cat;
    private final Map<Long, Map<String, Object>> articles = new HashMap<>(), scenes = new HashMap<>(),
            classifications = new HashMap<>(), goods = new HashMap<>(), areas = new HashMap<>();
    private final Map<Long, Long> areaParent = new HashMap<>();
    private final Random random = new Random();
    private long seq = 100000;

    private final Map<String, User> users = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Set<String>> guidesOff = new HashMap<>();
    private final Set<String> advertSeen = new HashSet<>();
    private final Map<Long, Creation> creations = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final Map<Long, Voice> voices = new LinkedHashMap<>();
    private final Map<Long, Material> materials = new LinkedHashMap<>();
    private final Map<Long, Address> addresses = new HashMap<>();
    private final Map<Long, Cart> carts = new HashMap<>();
    private final Map<Long, Order> orders = new HashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    /** Uploaded avatars, materials and voices by file name. */
    private final Map<String, byte[]> files = new HashMap<>();

    Bridge(Map<String, Object> catalogue) {
        cat = catalogue;
        Map.of("articles", articles, "scenes", scenes, "classifications", classifications, "goods", goods)
                .forEach((key, byId) -> maps(cat.get(key)).forEach(item -> byId.put(num(item.get("id")), item)));
        indexAreas(maps(cat.get("areas")), 0);
    }

    private void indexAreas(List<Map<String, Object>> list, long parent) {
        for (Map<String, Object> area : list) {
            areas.put(num(area.get("id")), area);
            areaParent.put(num(area.get("id")), parent);
            indexAreas(maps(area.get("children")), num(area.get("id")));
        }
    }

    /** 1 province, 2 city, 3 district, 0 unknown. */
    private int level(long areaId) {
        int level = 0;
        for (long at = areaId; areaParent.containsKey(at); at = areaParent.get(at)) {
            level++;
        }
        return level;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object list) {
        return list == null ? List.of() : (List<Map<String, Object>>) list;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object map) {
        return map == null ? Map.of() : (Map<String, Object>) map;
    }

    static long num(Object value) {
        return value instanceof Number n ? n.longValue() : value == null ? 0 : Long.parseLong(value.toString());
    }

    static boolean flag(Map<String, Object> map, String key) {
        return Boolean.TRUE.equals(map.get(key));
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            map.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(Object... keysAndValues) {
        return with(obj("resultCode", 0, "resultMessage", ""), obj(keysAndValues));
    }

    private static Map<String, Object> with(Map<String, Object> map, Map<String, Object> more) {
        map.putAll(more);
        return map;
    }

    private static Map<String, Object> copy(Map<String, Object> from, String... dropKeys) {
        Map<String, Object> map = new LinkedHashMap<>(from);
        map.keySet().removeAll(List.of(dropKeys));
        return map;
    }

    private static void check(boolean ok, String message) {
        if (!ok) throw new Fail(1, message);
    }

    private static <T> T found(T value, String message) {
        check(value != null, message);
        return value;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private <T extends Item> T add(Map<Long, T> byId, T item, User owner) {
        item.id = ++seq;
        item.owner = owner;
        byId.put(item.id, item);
        return item;
    }

    private static <T extends Item> T mine(Map<Long, T> byId, long id, User me, String message) {
        T item = byId.get(id);
        check(item != null && item.owner == me, message);
        return item;
    }

    private static User login(User user) {
        if (user == null) throw new Fail(11, "请先登录");
        return user;
    }

    private static <T> void toggle(Set<T> set, T member) {
        if (!set.remove(member)) set.add(member);
    }

    /** One page of a list, 1-based; page 0 or less gives the whole list at once. */
    private static Map<String, Object> page(Req r, List<?> all) {
        int index = (int) r.id("currentPage"), size = index <= 0 ? Math.max(all.size(), 1) : PAGE_SIZE;
        int from = Math.min(Math.max(index - 1, 0) * size, all.size());
        return ok("pageSize", size, "pageCount", (all.size() + size - 1) / size,
                "dataList", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
    }

    private static <T> List<T> newest(Map<Long, T> byId, Predicate<T> filter) {
        List<T> list = new ArrayList<>(byId.values().stream().filter(filter).toList());
        Collections.reverse(list);
        return list;
    }

    synchronized Map<String, Object> call(String name, Req r) {
        User u = tokens.get(r.s("accessToken"));
        if (LOGIN.contains(name)) login(u);
        switch (name) {
            case "system_config": {
                Set<String> off = guidesOff.getOrDefault(r.need("deviceId", "设备标识不能为空"), Set.of());
                Map<String, Object> guides = obj();
                for (int k = 1; k <= 7; k++) {
                    guides.put(String.valueOf(k), !off.contains(String.valueOf(k)));
                }
                return ok("imageConfigs", configs("imageConfigs"), "textConfigs", configs("textConfigs"), "guides", guides);
            }
            case "system_version":
                return with(ok(), map(cat.get("version")));
            case "index": {
                boolean firstVisit = advertSeen.add(r.need("deviceId", "设备标识不能为空"));
                Map<String, Object> advert = new LinkedHashMap<>(map(cat.get("popupAdvert")));
                long sceneId = num(advert.remove("sceneId")), goodsId = num(advert.remove("goodsId"));
                if (sceneId > 0) advert.put("scene", scene(scenes.get(sceneId), u));
                if (goodsId > 0) advert.put("goods", obj("id", goodsId));
                // The advert pops up on a device's first home visit only.
                return ok("scrolls", ((List<?>) cat.get("scrolls")).stream().map(id -> article(num(id))).toList(),
                        "plates", maps(cat.get("plates")).stream().map(p -> copy(p, "catalogs", "catalogTitle")).toList(),
                        "popupFlag", firstVisit && !advert.isEmpty(), "popupAdvert", advert);
            }
            case "guide_unshow": {
                String device = r.need("deviceId", "设备标识不能为空");
                check(r.id("guideKey") >= 1 && r.id("guideKey") <= 7, "指南编号无效");
                guidesOff.computeIfAbsent(device, d -> new HashSet<>()).add(String.valueOf(r.id("guideKey")));
                return ok();
            }
            case "user_agreement":
                return ok("userAgreement", role("userAgreement"), "privacyAgreement", role("privacyAgreement"));
            case "mobile_code_send": {
                // No SMS is sent here. The six-digit code only goes to standard output and back in
                // the answer, and register or password reset later compare it through useSmsCode,
                // which removes it after one match.
                String mobile = mobile(r), code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("[stub bridge] SMS code for " + mobile + ": " + code);
                return ok("mobileCode", code);
            }
            case "user_login": {
                User user = users.get(mobile(r));
                check(user != null && user.password.equals(r.s("userPassword")), "手机号或密码错误");
                return ok("resultMessage", "登录成功", "accessToken", token(user));
            }
            case "user_logout":
                tokens.remove(r.s("accessToken"));
                return ok();
            case "user_register": {
                User user = new User();
                user.mobile = mobile(r);
                check(!users.containsKey(user.mobile), "该手机号已注册");
                user.password = r.need("userPassword", "请输入密码");
                user.activeFlag = !r.s("activeCode").isEmpty() && activeCode(r.s("activeCode"));
                useSmsCode(user.mobile, r);
                user.trueName = "宝贝" + user.mobile.substring(7);
                users.put(user.mobile, user);
                return ok("resultMessage", "注册成功", "accessToken", token(user));
            }
            case "user_password": {
                String password = r.need("userPassword", "请输入新密码");
                User user = r.p().containsKey("oldPassword") ? login(u) : found(users.get(mobile(r)), "该手机号尚未注册");
                if (r.p().containsKey("oldPassword")) {
                    check(user.password.equals(r.s("oldPassword")), "旧密码不正确");
                } else {
                    useSmsCode(user.mobile, r);
                }
                user.password = password;
                return ok("resultMessage", "密码修改成功");
            }
            case "user_active":
                check(!u.activeFlag, "账号已激活");
                u.activeFlag = activeCode(r.need("activeCode", "邀请码不能为空"));
                return ok("resultMessage", "激活成功");
            case "teacher_verify":
                check(((List<?>) cat.get("teacherCodes")).contains(r.need("teacherCode", "邀请码不能为空")), "名师邀请码无效");
                u.teacherFlag = true;
                return ok("resultMessage", "认证成功");
            case "feedback":
                feedback.add(obj("mobile", u.mobile, "feedbackInfo", r.need("feedbackInfo", "请输入您要反馈的问题"),
                        "feedbackContact", r.need("feedbackContact", "请输入您的联系方式"), "createDate", today()));
                return ok("resultMessage", "提交成功");
            case "buyer/info": {
                // Silent while logged out: the Me tab loads this anyway and has its own defaults.
                if (u == null) throw new Fail(2, "");
                Map<String, Object> info = ok("userName", masked(u), "trueName", u.trueName, "userPhoto", photo(u),
                        "vipFlag", false, "activeFlag", u.activeFlag, "teacherFlag", u.teacherFlag, "aboutUs", role("aboutUs"),
                        "privacyAgreement", role("privacyAgreement"), "birthDate", u.birthDate, "sexFlag", u.sexFlag);
                if (u.cityId > 0) info.putAll(obj("province", area(areaParent.get(u.cityId)), "city", area(u.cityId)));
                return info;
            }
            case "buyer/info_true_name":
                u.trueName = r.need("trueName", "请输入昵称");
                return ok("resultMessage", "修改成功");
            case "buyer/info_sex_flag":
                check(r.s("sexFlag").matches("[012]"), "性别无效");
                u.sexFlag = Integer.parseInt(r.s("sexFlag"));
                return ok("resultMessage", "修改成功");
            case "buyer/info_birth_date":
                try {
                    u.birthDate = LocalDate.parse(r.s("birthDate")).toString();
                } catch (DateTimeParseException e) {
                    throw new Fail(1, "生日格式无效");
                }
                return ok("resultMessage", "修改成功");
            case "buyer/info_area":
                check(level(r.id("areaId")) == 2, "请选择城市");
                u.cityId = r.id("areaId");
                return ok("resultMessage", "修改成功");
            case "buyer/info_user_photo": {
                String photo = r.need("userPhoto", "请选择头像");
                if (r.s("imageType").isEmpty()) {
                    u.photo = found(library(10).stream().map(m -> (Url) map(m).get("materialImage"))
                            .filter(url -> photo.equals(r.base() + url.path())).findFirst().orElse(null), "头像无效");
                } else {
                    u.photo = store(decode(photo), suffix(r.s("imageType")));
                }
                return ok("resultMessage", "修改成功");
            }
            case "area_list": {
                boolean districts = Boolean.parseBoolean(r.s("districtFlag"));
                return ok("dataList", maps(cat.get("areas")).stream().map(p -> with(copy(p), obj("children", maps(p.get("children"))
                        .stream().map(city -> districts ? city : copy(city, "children")).toList()))).toList());
            }
            case "plate": {
                Map<String, Object> plate = found(maps(cat.get("plates")).stream().filter(p -> p.containsKey("plateName")
                        && String.valueOf(p.get("id")).equals(r.s("plateId"))).findFirst().orElse(null), "板块不存在");
                List<Long> ids = new ArrayList<>();
                maps(plate.get("catalogs")).forEach(c -> maps(c.get("children")).forEach(child -> ids.add(num(child.get("id")))));
                long catalogId = r.id("catalogId") == 0 && !ids.isEmpty() ? ids.get(0) : r.id("catalogId");
                check(ids.isEmpty() || ids.contains(catalogId), "年级不存在");
                return ok("catalogFlag", !ids.isEmpty(), "catalogTitle", plate.getOrDefault("catalogTitle", ""),
                        "catalogs", plate.getOrDefault("catalogs", List.of()), "classifications", maps(cat.get("classifications"))
                                .stream().filter(c -> num(c.get("plateId")) == num(plate.get("id"))
                                        && (num(c.get("catalogId")) == 0 || num(c.get("catalogId")) == catalogId))
                                .map(c -> copy(c, "plateId", "catalogId")).toList());
            }
            case "classification": {
                long id = r.id("classificationId");
                found(classifications.get(id), "分类不存在");
                return ok("id", id, "scenes", scenesOf(id, u), "children", maps(cat.get("classifications")).stream()
                        .filter(c -> num(c.get("parentId")) == id).map(c -> with(copy(c, "parentId"), obj("classificationIcon",
                                new Url("img/classification" + c.get("id") + ".png?w=96&h=96"), "scenes", scenesOf(num(c.get("id")), u))))
                        .toList());
            }
            case "scene_lock_check":
                return ok("lockFlag", locked(scene(r), u));
            case "game": {
                Map<String, Object> s = scene(r);
                check(num(s.get("sceneType")) == 2, "该场景没有闯关游戏");
                check(!locked(s, u), "该场景尚未解锁");
                Map<String, Object> game = ok("gameUrl", new Url("page/game/" + s.get("id")), "videoImage", scene(s, u).get("videoImage"));
                for (int n = 1; n <= 3; n++) {
                    game.put("gameVideo" + n, new Url("media/game" + s.get("id") + "_" + n + ".mp4"));
                }
                return game;
            }
            case "creation": {
                check(r.id("sceneId") == 0 || !locked(scene(r), u), "该场景尚未解锁");
                Creation c = r.id("creationId") > 0 ? mine(creations, r.id("creationId"), u, "作品不存在") : add(creations, new Creation(), u);
                if (r.id("creationId") == 0) c.sceneId = r.id("sceneId");
                return ok("id", c.id, "editUrl", new Url("page/design/" + c.id), "viewUrl", new Url("page/view/" + c.id),
                        "sceneQuestion", scenes.getOrDefault(c.sceneId, Map.of()).getOrDefault("sceneQuestion", ""));
            }
            case "creation_view": {
                Creation c = mine(creations, r.id("creationId"), u, "作品不存在");
                Object canvas;
                try {
                    canvas = Json.parse(r.s("creationElement"), false);
                } catch (IllegalArgumentException e) {
                    canvas = null;
                }
                check(canvas instanceof Map, "作品内容无效");
                if (r.id("voiceId") > 0) mine(voices, r.id("voiceId"), u, "声音不存在");
                c.element = r.s("creationElement");
                c.voiceId = r.id("voiceId");
                c.image = thumbnail(c, map(canvas));
                return ok("viewUrl", new Url("page/view/" + c.id), "voice", voice(c, true));
            }
            case "creation_save": {
                Creation c = mine(creations, r.id("creationId"), u, "作品不存在");
                String title = r.need("creationName", "请输入作品名称!");
                check(!c.element.isEmpty(), "请先预览作品");
                Item now = new Item();
                c.name = title;
                c.saved = true;
                c.date = now.date;
                c.time = now.time;
                return ok("resultMessage", "保存成功");
            }
            case "buyer/creation_remove": {
                Creation c = mine(creations, r.id("creationId"), u, "作品不存在");
                creations.remove(c.id);
                comments.values().removeIf(m -> m.creation == c);
                return ok("resultMessage", "删除成功");
            }
            case "creation_list":
                return page(r, newest(creations, c -> c.saved).stream().map(c -> creationItem(c, u)).toList());
            case "buyer/creation_list":
                if (u == null) throw new Fail(2, "");
                return page(r, newest(creations, c -> c.saved && c.owner == u).stream().map(c -> creationItem(c, u)).toList());
            case "creation_detail": {
                Creation c = creations.get(r.id("creationId"));
                check(c != null && (c.saved || c.owner == u), "作品不存在");
                return with(ok(), with(creationItem(c, u), obj("viewUrl", new Url("page/view/" + c.id), "voice", voice(c, true),
                        "comments", newest(comments, m -> m.creation == c).stream().map(m -> obj("id", m.id, "commentInfo", m.info,
                                "commentPoint", m.point, "createDate", m.date, "praiseCount", m.praisers.size(),
                                "praisedFlag", m.praisers.contains(u), "removeFlag", m.owner == u,
                                "creator", obj("userName", displayName(m.owner), "userPhoto", photo(m.owner)))).toList())));
            }
            case "creation_praise": {
                Creation c = shown(r);
                toggle(c.praisers, u);
                return ok("praiseCount", c.praisers.size(), "praisedFlag", c.praisers.contains(u));
            }
            case "comment":
                shown(r);
                teacher(u);
                return ok();
            case "comment_do": {
                Comment m = new Comment();
                m.creation = shown(r);
                teacher(u);
                check(r.id("commentPoint") >= 1 && r.id("commentPoint") <= 5, "请给名师打评分");
                m.point = (int) r.id("commentPoint");
                m.info = r.need("commentInfo", "点评内容不能为空！");
                add(comments, m, u);
                return ok("resultMessage", "点评成功");
            }
            case "comment_praise": {
                Comment m = found(comments.get(r.id("commentId")), "点评不存在");
                toggle(m.praisers, u);
                return ok("praiseCount", m.praisers.size(), "praisedFlag", m.praisers.contains(u), "creation", counts(m.creation));
            }
            case "comment_remove": {
                Comment m = comments.remove(mine(comments, r.id("commentId"), u, "只能删除自己的点评").id);
                return ok("resultMessage", "删除成功", "creation", counts(m.creation));
            }
            case "material_list": {
                int category = (int) r.id("materialCategory");
                check(map(cat.get("materials")).containsKey(String.valueOf(category)), "素材分类无效");
                if (!Boolean.parseBoolean(r.s("customFlag"))) return page(r, library(category));
                User me = login(u);
                return page(r, newest(materials, m -> m.owner == me && m.category == category).stream().map(Bridge::material).toList());
            }
            case "material_upload": {
                Material m = new Material();
                m.category = (int) r.id("materialCategory");
                check(m.category >= 1 && m.category <= 3, "素材分类无效");
                byte[] bytes = decode(r.need("materialImage", "请选择图片"));
                try {
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                    m.width = image == null ? 0 : image.getWidth();
                    m.height = image == null ? 0 : image.getHeight();
                } catch (IOException e) {
                    // A picture ImageIO cannot read is kept without its size.
                }
                m.url = store(bytes, suffix(r.s("imageType")));
                return with(ok(), material(add(materials, m, u)));
            }
            case "material_remove":
                materials.remove(mine(materials, r.id("materialId"), u, "只能删除自己上传的素材").id);
                return ok("resultMessage", "删除成功");
            case "font_colors":
                return ok("dataList", ((List<?>) cat.get("fontColors")).stream().map(colour -> obj("colorValue", colour)).toList());
            case "voice_list": {
                // Voices are uploaded per scene and listed per creation: those of the creation's scene.
                Creation c = creations.get(r.id("creationId"));
                return page(r, newest(voices, v -> v.owner == u && (c == null || c.owner != u || v.sceneId == c.sceneId)).stream()
                        .map(v -> obj("id", v.id, "voiceNumber", v.number, "voiceTime", v.length, "createDate", v.date, "voiceUrl", v.url))
                        .toList());
            }
            case "voice_upload": {
                check(r.file() != null && r.file().length > 0, "录音文件为空");
                Voice v = new Voice();
                v.sceneId = r.id("sceneId");
                v.number = "录音" + (voices.values().stream().filter(x -> x.owner == u).count() + 1);
                int seconds = Media.audioSeconds(r.file());
                v.length = String.format("%02d:%02d", seconds / 60, seconds % 60);
                v.url = store(r.file(), "mp3");
                add(voices, v, u);
                return ok("id", v.id, "voiceUrl", v.url, "voiceTime", v.length);
            }
            case "voice_remove":
                voices.remove(mine(voices, r.id("voiceId"), u, "声音不存在").id);
                return ok("resultMessage", "删除成功");
            case "share":
                return share(r, u);
            case "information_list":
                return page(r, newest(articles, a -> flag(a, "news")).stream().map(a -> article(num(a.get("id")))).toList());
            case "goods":
                return with(ok(), goodsView(found(goods.get(r.id("goodsId")), "商品不存在")));
            case "cart_add": {
                Cart cart = new Cart();
                cart.goods = found(goods.get(r.id("goodsId")), "商品不存在");
                return ok("id", add(carts, cart, u).id);
            }
            case "purchase_order_confirm": {
                Cart cart = mine(carts, r.id("cartId"), u, "购物车不存在");
                Map<String, Object> result = ok("shippingFlag", flag(cart.goods, "shippingFlag"));
                if (addresses.containsKey(u.addressId)) result.put("shippingAddress", addressView(addresses.get(u.addressId), true));
                return with(result, obj("cartItems", List.of(obj("goods", goodsView(cart.goods))),
                        "payableAmount", new BigDecimal(cart.goods.get("goodsPrice").toString()), "payments", cat.get("payments")));
            }
            case "purchase_order_submit": {
                Cart cart = mine(carts, r.id("cartId"), u, "购物车不存在");
                long addressId = r.id("shippingAddressId");
                check(addressId > 0 || !flag(cart.goods, "shippingFlag"), "请添加您的收货地址!");
                Address address = addressId > 0 ? mine(addresses, addressId, u, "收货地址不存在") : null;
                Order order = orders.values().stream().filter(o -> o.cart == cart).findFirst().orElse(null);
                if (order == null) order = add(orders, new Order(), u);
                order.cart = cart;
                order.address = address;
                return ok("id", order.id);
            }
            case "purchase_order_paid":
                return paid(mine(orders, r.id("purchaseOrderId"), u, "订单不存在"), r.s("paymentId"));
            case "buyer/shipping_address":
                if (r.s("shippingAddressId").isEmpty()) return ok("consigneeName", "", "consigneeContact", "", "consigneeAddress", "");
                return with(ok(), addressView(mine(addresses, r.id("shippingAddressId"), u, "收货地址不存在"), false));
            case "buyer/shipping_address_do": {
                Address a = r.s("shippingAddressId").isEmpty() ? new Address()
                        : mine(addresses, r.id("shippingAddressId"), u, "收货地址不存在");
                String consignee = r.need("consigneeName", "请输入收件人姓名"), contact = r.need("consigneeContact", "请输入手机号码");
                check(level(r.id("areaId")) == 3, "请选择所在地区");
                a.detail = r.need("consigneeAddress", "请输入详细地址");
                a.name = consignee;
                a.contact = contact;
                a.areaId = r.id("areaId");
                u.addressId = (a.id == 0 ? add(addresses, a, u) : a).id;
                return ok("resultMessage", "保存成功", "id", a.id);
            }
            default:
                return null;
        }
    }

    private List<Object> configs(String key) {
        List<Object> list = new ArrayList<>();
        map(cat.get(key)).forEach((code, value) -> list.add(obj("systemCode", code, "configValue", value)));
        return list;
    }

    private Map<String, Object> article(long id) {
        Map<String, Object> a = found(articles.get(id), "文章不存在");
        return obj("id", id, "articleName", a.get("articleName"), "articleImage", new Url("img/article" + id + ".png?w=750&h=360"),
                "articleUrl", new Url("page/article/" + id), "createDate", a.get("createDate"));
    }

    private Map<String, Object> role(String key) {
        return article(num(map(cat.get("agreements")).get(key)));
    }

    private static String mobile(Req r) {
        String mobile = r.need("userMobile", "请输入手机号码");
        check(mobile.matches("1\\d{10}"), "手机号码格式不正确");
        return mobile;
    }

    private void useSmsCode(String mobile, Req r) {
        check(r.need("mobileCode", "请输入验证码").equals(smsCodes.get(mobile)), "验证码错误");
        smsCodes.remove(mobile);
    }

    /** Activation is a licence check: only codes the catalogue lists pass, and it lists none. */
    private boolean activeCode(String code) {
        check(((List<?>) cat.get("activeCodes")).contains(code), "激活码无效");
        return true;
    }

    private String token(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    private static String masked(User user) {
        return user.mobile.substring(0, 3) + "****" + user.mobile.substring(7);
    }

    private static String displayName(User user) {
        return user.trueName.isEmpty() ? masked(user) : user.trueName;
    }

    private Object photo(User user) {
        return user.photo != null ? user.photo : map(cat.get("imageConfigs")).get("16");
    }

    private Map<String, Object> area(long id) {
        return obj("id", id, "areaName", areas.get(id).get("areaName"));
    }

    private List<Object> library(int category) {
        Map<String, Object> def = map(map(cat.get("materials")).get(String.valueOf(category)));
        List<Object> list = new ArrayList<>();
        for (int k = 1; k <= num(def.get("count")); k++) {
            list.add(obj("id", category * 1000L + k, "materialImage", new Url("img/material" + category + "_" + k + ".png?w="
                    + def.get("width") + "&h=" + def.get("height")), "imageWidth", def.get("width"), "imageHeight", def.get("height")));
        }
        return list;
    }

    private static Map<String, Object> material(Material m) {
        return obj("id", m.id, "materialImage", m.url, "imageWidth", m.width, "imageHeight", m.height);
    }

    private Map<String, Object> scene(Req r) {
        return found(scenes.get(r.id("sceneId")), "场景不存在");
    }

    private Map<String, Object> scene(Map<String, Object> s, User u) {
        Object id = s.get("id");
        Map<String, Object> m = obj("id", id, "sceneName", s.get("sceneName"), "sceneImage", new Url("img/scene" + id + ".png?w=400&h=300"),
                "videoImage", new Url("img/video" + id + ".png?w=640&h=360"), "sceneVideo", new Url("media/scene" + id + ".mp4"),
                "sceneType", num(s.get("sceneType")), "lockFlag", locked(s, u), "vipFlag", flag(s, "vipFlag"), "newFlag", flag(s, "newFlag"));
        if (num(s.get("goodsId")) > 0) m.put("goods", obj("id", num(s.get("goodsId"))));
        return m;
    }

    private List<Object> scenesOf(long classificationId, User u) {
        return maps(cat.get("scenes")).stream().filter(s -> num(s.get("classificationId")) == classificationId)
                .map(s -> (Object) scene(s, u)).toList();
    }

    /** Locked in the catalogue and not unlocked for this user (sharing unlocks scenes without goods). */
    private static boolean locked(Map<String, Object> s, User u) {
        return flag(s, "lockFlag") && (u == null || !u.unlocked.contains(num(s.get("id"))));
    }

    /** A creation others may see, praise and review: a saved one. */
    private Creation shown(Req r) {
        Creation c = creations.get(r.id("creationId"));
        check(c != null && c.saved, "作品不存在");
        return c;
    }

    private static void teacher(User u) {
        if (!u.teacherFlag) throw new Fail(41, "点评需要名师认证，请输入名师邀请码");
    }

    /** The picture of a work: its canvas background, else its first picture, else a placeholder. */
    private static Object thumbnail(Creation c, Map<String, Object> canvas) {
        Object picture = canvas.get("background");
        for (Map<String, Object> element : canvas.get("elements") instanceof List<?> l ? maps(l) : maps(null)) {
            picture = picture == null || picture.toString().isEmpty() ? element.get("src") : picture;
        }
        return picture == null || picture.toString().isEmpty() ? new Url("img/creation" + c.id + ".png?w=400&h=300") : picture;
    }

    private Map<String, Object> voice(Creation c, boolean withUrl) {
        Voice v = voices.get(c.voiceId);
        return v == null ? obj() : withUrl ? obj("id", v.id, "voiceTime", v.length, "voiceUrl", v.url) : obj("voiceTime", v.length);
    }

    private Map<String, Object> counts(Creation c) {
        return obj("praiseCount", c.praisers.size(), "commentCount", comments.values().stream().filter(m -> m.creation == c).count());
    }

    private Map<String, Object> creationItem(Creation c, User u) {
        List<Comment> list = newest(comments, m -> m.creation == c);
        double star = list.stream().mapToInt(m -> m.point).average().orElse(0);
        Map<String, Object> item = obj("id", c.id, "creationName", c.name,
                "creationImage", c.image != null ? c.image : new Url("img/creation" + c.id + ".png?w=400&h=300"),
                "sceneName", scenes.getOrDefault(c.sceneId, Map.of()).getOrDefault("sceneName", "自由创作"),
                "createDate", c.date, "createTime", c.time, "praiseCount", c.praisers.size(), "praisedFlag", c.praisers.contains(u),
                "newFlag", today().equals(c.date), "niceFlag", !list.isEmpty(), "commentCount", list.size(), "commentStar", star,
                "commentPoint", String.format("%.1f", star * 2), "voice", voice(c, false),
                "creator", obj("userName", displayName(c.owner), "userPhoto", photo(c.owner), "vipFlag", false));
        if (!list.isEmpty()) item.putAll(obj("commenterName", displayName(list.get(0).owner), "commentInfo", list.get(0).info));
        return item;
    }

    private Map<String, Object> share(Req r, User u) {
        if (r.id("articleId") != 0) {
            Map<String, Object> a = article(r.id("articleId"));
            return ok("shareTitle", a.get("articleName"), "shareImage", a.get("articleImage"), "shareLink", a.get("articleUrl"),
                    "shareDesc", articles.get(r.id("articleId")).get("text"));
        } else if (r.id("creationId") != 0) {
            Map<String, Object> c = creationItem(shown(r), u);
            return ok("shareTitle", c.get("creationName"), "shareImage", c.get("creationImage"),
                    "shareLink", new Url("page/view/" + c.get("id")), "shareDesc", "来看看我在「" + c.get("sceneName") + "」里的作品");
        } else if (r.id("sceneId") != 0) {
            Map<String, Object> s = scene(r);
            // Sharing is how a locked scene without goods gets unlocked.
            if (num(s.get("goodsId")) == 0) login(u).unlocked.add(num(s.get("id")));
            return ok("shareTitle", s.get("sceneName"), "shareImage", scene(s, u).get("sceneImage"),
                    "shareLink", new Url("page/scene/" + s.get("id")), "shareDesc", s.getOrDefault("sceneQuestion", ""));
        }
        return ok("shareTitle", "牛顺儿", "shareImage", map(cat.get("imageConfigs")).get("16"),
                "shareLink", map(cat.get("version")).get("androidDownloadUrl"), "shareDesc", role("aboutUs").get("articleName"));
    }

    private Map<String, Object> goodsView(Map<String, Object> g) {
        Object id = g.get("id");
        return obj("id", id, "goodsName", g.get("goodsName"), "goodsBrief", g.get("goodsBrief"), "goodsPrice", g.get("goodsPrice"),
                "goodsImage", new Url("img/goods" + id + ".png?w=300&h=300"), "goodsInfo", new Url("page/goods/" + id));
    }

    private Map<String, Object> addressView(Address a, boolean fullText) {
        long cityId = areaParent.get(a.areaId), provinceId = areaParent.get(cityId);
        String text = fullText ? area(provinceId).get("areaName") + " " + area(cityId).get("areaName") + " "
                + area(a.areaId).get("areaName") + " " + a.detail : a.detail;
        return obj("id", a.id, "consigneeName", a.name, "consigneeContact", a.contact, "consigneeAddress", text,
                "province", area(provinceId), "city", area(cityId), "area", area(a.areaId));
    }

    /** The parameters the app hands to WeChat or Alipay; nothing here marks the order paid. */
    private Map<String, Object> paid(Order order, String paymentId) {
        // The nonce and timestamp are made locally for each call. Paying for the same order twice
        // therefore gives different parameters, and no payment service is contacted.
        String nonce = Long.toHexString(random.nextLong()), timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> params;
        if (paymentId.equals("12")) {
            Map<String, Object> wechat = map(cat.get("wechat"));
            // The prepayid is built here from the timestamp and the order id. In the real WeChat
            // Pay app flow it comes back from WeChat's order API, so the WeChat SDK has no such
            // prepayment to open.
            params = obj("errorFlag", false, "appid", wechat.get("appid"), "partnerid", wechat.get("partnerid"),
                    "prepayid", "wx" + timestamp + order.id, "noncestr", nonce, "timestamp", timestamp, "package", "Sign=WXPay");
            // The sign is an unkeyed SHA-256 hex digest of the map's toString text, taken before
            // extdata is added. WeChat Pay signs with the merchant key over the sorted parameters,
            // so this value would not pass its check.
            params.put("sign", digest(params.toString()).toUpperCase());
            params.put("extdata", String.valueOf(order.id));
        } else if (paymentId.equals("11")) {
            // The app_id is a fixed value, and the biz_content carries only the order id, the
            // goods price and the goods name.
            String content = "app_id=2021000000000000&biz_content=" + URLEncoder.encode("{\"out_trade_no\":\"" + order.id
                    + "\",\"total_amount\":\"" + order.cart.goods.get("goodsPrice") + "\",\"subject\":\"" + order.cart.goods.get("goodsName")
                    + "\"}", StandardCharsets.UTF_8) + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + timestamp;
            // The string says sign_type=RSA2, but the appended sign is a plain SHA-256 hex digest
            // of the content plus the nonce, made with no private key. Alipay's RSA2 is an RSA
            // signature, so its SDK would refuse this order string.
            params = obj("errorFlag", false, "sign", content + "&sign=" + digest(content + nonce));
        } else {
            throw new Fail(1, "请选择支付方式!");
        }
        order.paymentId = paymentId;
        return ok("id", order.id, "paymentParams", params);
    }

    private static String digest(String text) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] decode(String base64) {
        String text = base64.replaceAll("\\s", "").replaceFirst("^data:[^,]*,", "");
        try {
            byte[] bytes = Base64.getDecoder().decode(text);
            check(bytes.length > 0, "图片数据无效");
            return bytes;
        } catch (IllegalArgumentException e) {
            throw new Fail(1, "图片数据无效");
        }
    }

    private static String suffix(String imageType) {
        String suffix = imageType.toLowerCase().replaceFirst("^\\.", "");
        check(suffix.matches("[a-z0-9]{1,5}"), "图片类型无效");
        return suffix;
    }

    private Url store(byte[] bytes, String suffix) {
        String name = "u" + ++seq + "." + suffix;
        files.put(name, bytes);
        return new Url("file/" + name);
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** What the page of that kind shows about item id, or null when there is no such item. */
    synchronized Map<String, Object> pageData(String kind, long id) {
        Creation c = creations.get(id);
        return switch (kind) {
            case "design", "view" -> c == null ? null : obj("name", c.name.isEmpty() ? "创作" : c.name, "canvas", c.element);
            case "article" -> articles.get(id);
            case "goods" -> goods.containsKey(id) ? goodsView(goods.get(id)) : null;
            case "scene", "game" -> scenes.containsKey(id) ? scene(scenes.get(id), null) : null;
            default -> null;
        };
    }
}

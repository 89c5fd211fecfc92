/*
 * ApiServer: the stand-in for the shop's API server, the back end that the zhaosubao trade-finance app
 * talks to. It is not the real server. It is a small JDK-only (Java 17) HTTP server that keeps
 * everything in memory and computes each reply from that store. On start it seeds two members and,
 * for the first one, orders, deliveries, payments (goods and loan), messages and feedback, with dates
 * relative to today.
 *
 *   java stubs/server/ApiServer.java [port]        (default port 7788)
 *
 * Every route is a POST with form fields (application/x-www-form-urlencoded). The reply is always
 * HTTP 200 with JSON {"status":1|0,"msg":"...","data":...}, and data has the shape of the app's model
 * class for that call (Gson matches fields by name). Repeated slashes in the path are collapsed, so
 * "//user/login" is "/user/login". Unknown paths get HTTP 404.
 *
 * Log in with 13800000000 / 123456 (full data) or 13900000000 / 123456 (default password, no company
 * licence). The app sends passwords as lowercase hex md5. Login, register3 and find_password3 issue a
 * token, and the app sends it back in the "token" request header.
 *
 * The SMS gateway is not rebuilt: verification codes are printed on this console as
 * "SMS to <mobile>: <code>".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class ApiServer {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    static final Pattern YEAR_MONTH = Pattern.compile("\\d{4}-(0[1-9]|1[0-2])");
    static final int PAGE_SIZE = 10;
    static final int LOAN = 1, GOODS = 2;          // payment kinds, as in paymentData's fundsType
    static final int REPAYMENT = 1, DELIVERY = 2;  // message types
    static final long CODE_TTL_MS = 10 * 60 * 1000;
    static final SecureRandom RANDOM = new SecureRandom();
    static final Object LOCK = new Object();       // every route runs while holding it
    static int port;

    // ------------------------------------------------------------------ store

    static final class Member {
        String mobile, password, companyName = "", linkman = "", mainProducts = "", type = "";
        String province = "", city = "", provinceId = "", cityId = "", areaId = "", registrationId = "";
        String handPassword = "";
        int isHandPassword, isDefaultPassword, isCompanyLicence, isPushDelivery = 1, isPushPayment = 1;
        String businessLicences = "", corporate = "", registerCapital = "", registerTime = "";
        double creditLine, loanQuota;
        final List<Order> orders = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final List<Feedback> feedback = new ArrayList<>();
    }

    static final class Line {
        final String cate, material, manufacturer;
        final double tons, price, logistics, finance;   // prices per ton
        final LocalDate deliveryLimit;

        Line(String cate, String material, String manufacturer, double tons, double price, double logistics,
             double finance, LocalDate deliveryLimit) {
            this.cate = cate; this.material = material; this.manufacturer = manufacturer; this.tons = tons;
            this.price = price; this.logistics = logistics; this.finance = finance; this.deliveryLimit = deliveryLimit;
        }

        double unitPrice() { return price + logistics + finance; }

        double sum() { return money(tons * unitPrice()); }
    }

    static final class Order {
        final long id;
        final String sn, contractNo;
        final LocalDate signed;
        final List<Line> lines = new ArrayList<>();
        final List<Delivery> deliveries = new ArrayList<>();
        final List<Payment> payments = new ArrayList<>();

        Order(long id, LocalDate signed) {
            this.id = id;
            this.signed = signed;
            this.sn = "ZSB" + signed.format(COMPACT) + String.format("%04d", id);
            this.contractNo = "HT" + signed.format(COMPACT) + String.format("%03d", id);
        }

        double quantity() { return tons(lines.stream().mapToDouble(l -> l.tons).sum()); }

        double amount() { return money(lines.stream().mapToDouble(Line::sum).sum()); }

        double delivered(int line) { return tons(deliveries.stream().mapToDouble(d -> d.tons[line]).sum()); }

        double deliveredTotal() { return tons(deliveries.stream().mapToDouble(Delivery::weight).sum()); }
    }

    static final class Delivery {
        final long id;
        final Order order;
        final LocalDateTime time;
        final double[] tons;   // received tons per order line

        Delivery(long id, Order order, LocalDateTime time, double[] tons) {
            this.id = id; this.order = order; this.time = time; this.tons = tons;
        }

        double weight() { return tons(Arrays.stream(tons).sum()); }

        double value() {
            double v = 0;
            for (int i = 0; i < tons.length; i++) v += tons[i] * order.lines.get(i).unitPrice();
            return money(v);
        }

        List<Payment> payments() { return order.payments.stream().filter(p -> p.delivery == this).toList(); }
    }

    static final class Payment {
        final long id;
        final Order order;
        final Delivery delivery;
        final int kind;          // LOAN or GOODS
        final double amount;
        final LocalDate due;
        final List<Paid> paid = new ArrayList<>();

        Payment(long id, Order order, Delivery delivery, int kind, double amount, LocalDate due) {
            this.id = id; this.order = order; this.delivery = delivery; this.kind = kind; this.amount = amount; this.due = due;
        }

        double paidSum() { return money(paid.stream().mapToDouble(p -> p.money).sum()); }

        double outstanding() { return money(Math.max(0, amount - paidSum())); }

        boolean open() { return outstanding() > 0.005; }
    }

    /** One partial or full repayment made on a payment. */
    record Paid(long id, double money, LocalDateTime time) {}

    static final class Message {
        final long msgId;
        final int type;
        final Payment payment;    // type REPAYMENT
        final Delivery delivery;  // type DELIVERY
        final String content;
        final LocalDateTime sent;
        int status;               // 0 unread, 1 read

        Message(long msgId, int type, Payment payment, Delivery delivery, String content, LocalDateTime sent, int status) {
            this.msgId = msgId; this.type = type; this.payment = payment; this.delivery = delivery;
            this.content = content; this.sent = sent; this.status = status;
        }
    }

    record Feedback(String content, String contact, String source, String returnContent) {}

    record Code(String code, long expiresAt) {}

    static final Map<String, Member> members = new LinkedHashMap<>();   // by mobile
    static final Map<String, Member> tokens = new HashMap<>();
    static final Map<String, Code> codes = new HashMap<>();             // "register:<mobile>" / "find:<mobile>"
    static long orderSeq, deliverySeq, paymentSeq, paidSeq, messageSeq;
    static String creditTitle;
    static final List<String[]> creditLines = new ArrayList<>();

    // ------------------------------------------------------------------ helpers

    static double money(double v) { return Math.round(v * 100) / 100.0; }

    static double tons(double v) { return Math.round(v * 1000) / 1000.0; }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object data) { return obj("status", 1, "msg", msg, "data", data); }

    static Map<String, Object> fail(String msg) { return obj("status", 0, "msg", msg, "data", null); }

    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = (Math.max(pageNo, 1) - 1) * pageSize;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static String dueTime(Payment p) { return p.due.atStartOfDay().format(TIME); }

    static String kindName(int kind) { return kind == GOODS ? "货款" : "借款"; }

    static List<Payment> payments(Member m) {
        List<Payment> all = new ArrayList<>();
        for (Order o : m.orders) all.addAll(o.payments);
        return all;
    }

    static Payment findPayment(Member m, long id) {
        return payments(m).stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    /** Orders, newest signed first. */
    static List<Order> ordersNewestFirst(Member m) {
        List<Order> list = new ArrayList<>(m.orders);
        list.sort(Comparator.comparing((Order o) -> o.signed).thenComparingLong(o -> o.id).reversed());
        return list;
    }

    /** Request: the decoded form fields, the token header and (on * routes) the member it names. */
    static final class Req {
        final Map<String, String> form;
        final String token;
        Member me;

        Req(Map<String, String> form, String token) { this.form = form; this.token = token; }

        String s(String key) {
            String v = form.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) { return !s(key).isEmpty(); }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A 0/1 flag, or null when absent or not 0/1. */
        Integer flag(String key) {
            int v = i(key, -1);
            return v == 0 || v == 1 ? v : null;
        }
    }

    interface Handler { Map<String, Object> handle(Req r); }

    record Route(boolean needsToken, Handler handler) {}

    static final Map<String, Route> ROUTES = new HashMap<>();

    static void route(String path, boolean needsToken, Handler h) { ROUTES.put(path, new Route(needsToken, h)); }

    // ------------------------------------------------------------------ accounts

    static Map<String, Object> login(Member m) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, m);
        return obj("token", token, "mobile", m.mobile, "companyName", m.companyName, "handPassword", m.handPassword,
                "isHandPassword", m.isHandPassword, "isDefaultPassword", m.isDefaultPassword,
                "isCompanyLicence", m.isCompanyLicence);
    }

    static void sendCode(String purpose, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(purpose + ":" + mobile, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        System.out.println("SMS to " + mobile + ": " + code);
    }

    static boolean codeOk(String purpose, String mobile, String code) {
        Code c = codes.get(purpose + ":" + mobile);
        return c != null && c.code().equals(code) && System.currentTimeMillis() < c.expiresAt();
    }

    static void accountRoutes() {
        route("/user/login", false, r -> {
            if (!r.has("mobile") || !r.has("password")) return fail("请输入手机号和密码");
            Member m = members.get(r.s("mobile"));
            if (m == null || !m.password.equalsIgnoreCase(r.s("password"))) return fail("手机号或密码错误");
            if (r.has("registrationId")) m.registrationId = r.s("registrationId");
            return ok("登录成功", login(m));
        });

        route("/user/register1", false, r -> {
            String mobile = r.s("mobile");
            if (!MOBILE.matcher(mobile).matches()) return fail("请输入正确的手机号");
            if (members.containsKey(mobile)) return fail("该手机号已注册，请直接登录");
            sendCode("register", mobile);
            return ok("验证码已发送", null);
        });
        route("/user/register2", false, r -> {
            if (members.containsKey(r.s("mobile"))) return fail("该手机号已注册，请直接登录");
            if (!codeOk("register", r.s("mobile"), r.s("verifycode"))) return fail("验证码错误或已过期");
            return ok("验证通过", null);
        });
        route("/user/register3", false, r -> {
            String mobile = r.s("mobile");
            if (members.containsKey(mobile)) return fail("该手机号已注册，请直接登录");
            if (!codeOk("register", mobile, r.s("verifycode"))) return fail("验证码错误或已过期");
            if (!r.has("password")) return fail("请设置密码");
            if (!r.has("linkman")) return fail("请填写您的名字");
            if (!r.has("company")) return fail("请填写公司名称");
            codes.remove("register:" + mobile);
            Member m = new Member();
            m.mobile = mobile;
            m.password = r.s("password").toLowerCase();
            m.linkman = r.s("linkman");
            m.companyName = r.s("company");
            m.mainProducts = r.s("main_products");
            m.type = r.s("type");
            m.province = r.s("province");
            m.provinceId = r.s("province_id");
            m.city = r.s("city");
            m.cityId = r.s("city_id");
            m.areaId = r.s("area_id");
            members.put(mobile, m);
            return ok("注册成功", login(m));
        });

        route("/user/find_password1", false, r -> {
            String mobile = r.s("mobile");
            if (!MOBILE.matcher(mobile).matches()) return fail("请输入正确的手机号");
            if (!members.containsKey(mobile)) return fail("该手机号未注册");
            sendCode("find", mobile);
            return ok("验证码已发送", null);
        });
        route("/user/find_password2", false, r -> {
            if (!members.containsKey(r.s("mobile"))) return fail("该手机号未注册");
            if (!codeOk("find", r.s("mobile"), r.s("verifycode"))) return fail("验证码错误或已过期");
            return ok("验证通过", null);
        });
        route("/user/find_password3", false, r -> {
            Member m = members.get(r.s("mobile"));
            if (m == null) return fail("该手机号未注册");
            if (!codeOk("find", m.mobile, r.s("verifycode"))) return fail("验证码错误或已过期");
            if (!r.has("password")) return fail("请设置新密码");
            codes.remove("find:" + m.mobile);
            m.password = r.s("password").toLowerCase();
            m.isDefaultPassword = 0;
            return ok("密码已重置", login(m));
        });

        route("/member/logout", true, r -> {
            tokens.remove(r.token);
            return ok("已退出登录", null);
        });

        String mgmt = "/admin/member/management/";
        route(mgmt + "modify_password", true, r -> {
            if (!r.me.password.equalsIgnoreCase(r.s("oldPassword"))) return fail("原密码错误");
            if (!r.has("newPassword")) return fail("请输入新密码");
            r.me.password = r.s("newPassword").toLowerCase();
            r.me.isDefaultPassword = 0;
            return ok("密码修改成功", null);
        });
        route(mgmt + "set_hand_password", true, r -> {
            Integer on = r.flag("isHandPassword");
            if (on == null) return fail("参数错误");
            r.me.handPassword = r.s("handPassword");
            r.me.isHandPassword = on;
            return ok("手势密码设置成功", null);
        });
        route(mgmt + "validate_password", true, r ->
                r.me.password.equalsIgnoreCase(r.s("password")) ? ok("验证成功", null) : fail("密码错误"));
        route(mgmt + "get_push", true, r ->
                ok("", obj("isPushDelivery", r.me.isPushDelivery, "isPushPayment", r.me.isPushPayment)));
        route(mgmt + "is_push", true, r -> {
            Integer delivery = r.flag("isPushDelivery"), payment = r.flag("isPushPayment");
            if (delivery == null || payment == null) return fail("参数错误");
            r.me.isPushDelivery = delivery;
            r.me.isPushPayment = payment;
            return ok("设置成功", null);
        });
        route(mgmt + "my_profile", true, r -> {
            Member m = r.me;
            return ok("", obj("mobile", m.mobile, "companyName", m.companyName, "linkman", m.linkman,
                    "mainProducts", m.mainProducts, "address", (m.province + " " + m.city).trim(), "type", m.type));
        });
        route(mgmt + "apply_enterprise_info", true, r -> {
            if (!r.has("businessLicences")) return fail("请填写营业执照注册号或者社会信用代码");
            if (!r.has("corporate")) return fail("请填写法人代表名称");
            if (!r.has("registerCapital")) return fail("请填写注册资本");
            if (!r.has("registerTime")) return fail("请选择成立日期");
            if (!YEAR_MONTH.matcher(r.s("registerTime")).matches()) return fail("成立日期格式应为年-月，如2015-06");
            Member m = r.me;
            m.businessLicences = r.s("businessLicences");
            m.corporate = r.s("corporate");
            m.registerCapital = r.s("registerCapital");
            m.registerTime = r.s("registerTime");
            m.isCompanyLicence = 1;
            return ok("企业信息提交成功", null);
        });
        route(mgmt + "credit_lines", true, r -> {
            List<Object> list = new ArrayList<>();
            for (String[] l : creditLines) list.add(obj("title", l[0], "desc", l[1]));
            return ok("", obj("title", creditTitle, "descList", list));
        });
    }

    // ------------------------------------------------------------------ account summary and messages

    static void homeRoutes() {
        route("/member/account", true, r -> {
            Member m = r.me;
            LocalDate today = LocalDate.now();
            double loan = 0, goods = 0, expired = 0, day3 = 0, day10 = 0, ton = 0;
            for (Payment p : payments(m)) {
                if (!p.open()) continue;
                double owe = p.outstanding();
                if (p.kind == LOAN) loan += owe; else goods += owe;
                if (p.due.isBefore(today)) expired += owe;
                else {
                    if (!p.due.isAfter(today.plusDays(3))) day3 += owe;
                    if (!p.due.isAfter(today.plusDays(10))) day10 += owe;
                }
            }
            for (Order o : m.orders) ton += o.quantity() - o.deliveredTotal();
            return ok("", obj("companyName", m.companyName, "amount", m.creditLine,
                    "surpluAmount", money(m.creditLine - goods), "loanQuota", m.loanQuota, "loanFunction", 1,
                    "loan", money(loan), "payment", money(goods), "ton", tons(ton), "expired", money(expired),
                    "day3Expired", money(day3), "day10Expired", money(day10)));
        });

        String msg = "/admin/member/message/";
        route(msg + "member_message_sum", true, r -> {
            int ship = 0, payment = 0;
            for (Message x : r.me.messages) {
                if (x.status != 0) continue;
                if (x.type == DELIVERY) ship++; else payment++;
            }
            return ok("", obj("ship", ship, "payment", payment, "sum", ship + payment));
        });
        route(msg + "list", true, r -> {
            List<Message> sorted = new ArrayList<>(r.me.messages);
            sorted.sort(Comparator.comparing((Message x) -> x.sent).thenComparingLong(x -> x.msgId).reversed());
            List<Object> list = new ArrayList<>();
            for (Message x : sorted) {
                boolean repay = x.type == REPAYMENT;
                Payment p = x.payment;
                list.add(obj("id", repay ? p.id : x.delivery.order.id, "msgId", x.msgId, "type", x.type,
                        "status", x.status,
                        "sumtotal", repay ? (p.open() ? p.outstanding() : p.amount) : x.delivery.weight(),
                        "date", repay ? p.due.format(DAY) : x.delivery.time.format(DAY),
                        "content", x.content, "sendTime", x.sent.format(MINUTE)));
            }
            return ok("", list);
        });
        route(msg + "set_view", true, r -> {
            long id = r.i("msgId", -1);
            for (Message x : r.me.messages) {
                if (x.msgId == id) {
                    x.status = 1;
                    return ok("已读", null);
                }
            }
            return fail("消息不存在");
        });
    }

    // ------------------------------------------------------------------ payments

    static void paymentRoutes() {
        route("/member/paymentData", true, r -> {
            LocalDate today = LocalDate.now();
            int dayType = r.has("dayType") ? r.i("dayType", -1) : -1;
            int funds = r.i("fundsType", 0);
            List<Payment> open = new ArrayList<>();
            for (Payment p : payments(r.me)) {
                if (!p.open() || (funds != 0 && p.kind != funds)) continue;
                boolean overdue = p.due.isBefore(today);
                if (dayType == 0 && !overdue) continue;
                if (dayType > 0 && (overdue || p.due.isAfter(today.plusDays(dayType)))) continue;
                open.add(p);
            }
            open.sort(Comparator.comparing((Payment p) -> p.due).thenComparingLong(p -> p.id));
            List<Object> list = new ArrayList<>();
            for (Payment p : page(open, r.i("pageNo", 1), PAGE_SIZE)) {
                long days = ChronoUnit.DAYS.between(today, p.due);
                String remark = days < 0 ? "逾期" + (-days) + "天" : "剩下" + Math.max(1, days) + "天";
                list.add(obj("id", p.id, "total", p.outstanding(), "remark", remark, "receivableDate", dueTime(p),
                        "msg", "未结" + kindName(p.kind)));
            }
            return ok("", obj("data", list));
        });

        route("/member/paymentDetailData", true, r -> {
            Payment p = findPayment(r.me, r.i("id", -1));
            if (p == null) return fail("结款记录不存在");
            List<Object> items = new ArrayList<>();
            for (Paid x : p.paid) items.add(obj("id", x.id(), "money", x.money(), "receivableDate", x.time().format(TIME)));
            return ok("", obj("data", obj("checkTime", dueTime(p), "contractNo", p.order.contractNo,
                    "repayment", p.paidSum(), "total", p.amount, "infoItems", items)));
        });
    }

    // ------------------------------------------------------------------ orders

    static Map<String, Object> orderDetail(Order o) {
        List<Object> sale = new ArrayList<>(), notReceived = new ArrayList<>(), batches = new ArrayList<>();
        double notReceivedWeight = 0;
        for (int i = 0; i < o.lines.size(); i++) {
            Line l = o.lines.get(i);
            sale.add(obj("cate", l.cate, "material", l.material, "manufacturer", l.manufacturer, "number", l.tons,
                    "price", l.price, "logisticsPrice", l.logistics, "financePrice", l.finance,
                    "deliveryLimitTime", l.deliveryLimit.atStartOfDay().format(TIME), "priceSum", l.sum()));
            double left = tons(l.tons - o.delivered(i));
            if (left > 0) {
                notReceived.add(obj("cate", l.cate, "material", l.material, "manufacturer", l.manufacturer,
                        "noReceivaWeight", left));
                notReceivedWeight += left;
            }
        }
        double weight = 0, value = 0, pending = 0, paid = 0;
        for (Delivery d : o.deliveries) {
            double batchValue = d.value(), batchPaid = 0, batchOpen = 0;
            List<Object> dues = new ArrayList<>(), items = new ArrayList<>();
            for (Payment p : d.payments()) {
                batchPaid += p.paidSum();
                if (p.open()) {
                    batchOpen += p.outstanding();
                    dues.add(obj("receivableDate", dueTime(p), "amount", p.outstanding()));
                }
            }
            double settled = batchValue > 0 ? Math.min(1, batchPaid / batchValue) : 0;
            for (int i = 0; i < d.tons.length; i++) {
                if (d.tons[i] <= 0) continue;
                Line l = o.lines.get(i);
                items.add(obj("cate", l.cate, "material", l.material, "manufacturer", l.manufacturer,
                        "receivaWeight", d.tons[i], "capitalWeight", tons(d.tons[i] * settled)));
            }
            batches.add(obj("receiverTime", d.time.format(TIME), "sumReceivaPrice", batchValue,
                    "pendingAmount", money(batchOpen), "jieKuanList", dues, "receivaDetailList", items));
            weight += d.weight();
            value += batchValue;
            pending += batchOpen;
            paid += batchPaid;
        }
        return obj(
                "orderDetail", obj("sn", o.sn, "contractNo", o.contractNo, "signTime", o.signed.format(DAY),
                        "quantity", o.quantity(), "orderAmount", o.amount()),
                "saleDetailList", sale,
                "noReceivar", obj("noReceivarList", notReceived, "allNoReceivaWeight", tons(notReceivedWeight)),
                "receivar", obj(
                        "receivarAll", obj("allReceivaWeight", tons(weight), "allReceivaPrice", money(value),
                                "allNoReceivaPrice", money(pending), "allCapitalPrice", money(paid)),
                        "receivarAllList", batches));
    }

    static void orderRoutes() {
        route("/member/order/list", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Order o : page(ordersNewestFirst(r.me), r.i("pageNo", 1), Math.max(1, r.i("pageSize", PAGE_SIZE)))) {
                list.add(obj("id", o.id, "sn", o.sn, "signTime", o.signed.format(DAY), "quantity", o.quantity(),
                        "orderAmount", o.amount(), "inventoryOut", o.deliveredTotal()));
            }
            return ok("", list);
        });

        route("/member/order/detail", true, r -> {
            if (!r.has("id") && !r.has("contractNo")) return fail("请指定订单");
            long id = r.i("id", -1);
            String contractNo = r.s("contractNo");
            for (Order o : r.me.orders) {
                if (r.has("id") ? o.id == id : o.contractNo.equals(contractNo)) return ok("", orderDetail(o));
            }
            return fail("订单不存在");
        });

        route("/member/order/goods_list", true, r -> {
            LocalDate today = LocalDate.now();
            int month = r.has("month") ? r.i("month", 0) : 0;
            List<Order> orders = new ArrayList<>();
            for (Order o : ordersNewestFirst(r.me)) {
                if (month <= 0 || !o.signed.isBefore(today.minusMonths(month))) orders.add(o);
            }
            List<Object> list = new ArrayList<>();
            for (Order o : page(orders, r.i("pageNo", 1), Math.max(1, r.i("pageSize", PAGE_SIZE)))) {
                List<Object> details = new ArrayList<>();
                for (Payment p : o.payments) {
                    if (p.kind != GOODS) continue;
                    for (Paid x : p.paid) {
                        details.add(obj("delayReceivableDate", x.time().format(TIME), "amount", x.money(),
                                "overdue", x.time().toLocalDate().isAfter(p.due) ? "逾期还款" : ""));
                    }
                }
                list.add(obj("id", o.id, "sn", o.sn, "orderAmount", o.amount(), "detailList", details));
            }
            return ok("", list);
        });
    }

    // ------------------------------------------------------------------ site

    static final String ABOUT_US = "<p>示例网是面向塑化行业的电子交易服务平台，为会员企业提供PE、PP、PVC等通用塑料的"
            + "在线采购、合同签订、物流配送和结算服务。</p>"
            + "<p>平台根据会员的企业资质和交易记录核定信用购额度，会员可在额度内先提货、后结款；"
            + "需要资金周转时，还可申请超短期借款。</p>"
            + "<p>通过本应用，会员可以随时查看账户额度、订单与收货进度、待结货款和借款，并及时收到发货和还款提醒。</p>"
            + "<p>如有任何问题，欢迎通过“意见反馈”联系我们。</p>";

    static void siteRoutes() {
        route("/member/site/feedback/list", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Feedback f : r.me.feedback) list.add(obj("content", f.content(), "returnContent", f.returnContent()));
            return ok("", list);
        });
        route("/member/site/feedback/add", true, r -> {
            if (!r.has("content")) return fail("请输入您的宝贵意见");
            r.me.feedback.add(new Feedback(r.s("content"), r.s("contact"), r.s("source"), ""));
            return ok("感谢您的反馈", null);
        });
        route("/user/about_us", false, r -> ok("", ABOUT_US));
        route("/", false, r -> ok("", obj("android", obj("versionCode", 2, "versionName", "1.1",
                "downloadUrl", "http://127.0.0.1:" + port + "/download/app.apk",
                "changeLog", List.of("消息中心支持已读状态同步", "订单详情按收货批次显示应结和待结金额", "修复若干已知问题"),
                "force", 0))));
    }

    // ------------------------------------------------------------------ seed

    static Member member(String mobile, String company, String linkman, String products, String province,
                         String city, String type) {
        Member m = new Member();
        m.mobile = mobile;
        m.password = md5("123456");
        m.companyName = company;
        m.linkman = linkman;
        m.mainProducts = products;
        m.province = province;
        m.city = city;
        m.type = type;
        members.put(mobile, m);
        return m;
    }

    static Order order(Member m, int signedDaysAgo) {
        Order o = new Order(++orderSeq, LocalDate.now().minusDays(signedDaysAgo));
        m.orders.add(o);
        return o;
    }

    static void line(Order o, String cate, String material, String manufacturer, double tons, double price) {
        double logistics = cate.equals("PVC") ? 60 : 80;
        double finance = money(price * 0.005);
        o.lines.add(new Line(cate, material, manufacturer, tons, price, logistics, finance, o.signed.plusDays(20)));
    }

    static Delivery deliver(Order o, int daysAgo, double... tonsPerLine) {
        Delivery d = new Delivery(++deliverySeq, o, LocalDate.now().minusDays(daysAgo).atTime(10, 30), tonsPerLine);
        o.deliveries.add(d);
        return d;
    }

    /** A payment for the goods of one delivery, due dueInDays from today (negative = in the past). */
    static Payment bill(Delivery d, int kind, int dueInDays) {
        Payment p = new Payment(++paymentSeq, d.order, d, kind, d.value(), LocalDate.now().plusDays(dueInDays));
        d.order.payments.add(p);
        return p;
    }

    /** A repayment daysAgo; amount 0 pays what is still owed. */
    static void pay(Payment p, int daysAgo, double amount) {
        double money = amount > 0 ? amount : p.outstanding();
        p.paid.add(new Paid(++paidSeq, money, LocalDate.now().minusDays(daysAgo).atTime(14, 0).plusMinutes(paidSeq * 7)));
    }

    static void remind(Member m, Payment p, boolean read) {
        LocalDate today = LocalDate.now();
        boolean overdue = p.due.isBefore(today);
        LocalDate sent = overdue ? p.due.plusDays(1) : (p.due.minusDays(3).isBefore(today) ? p.due.minusDays(3) : today);
        if (sent.isAfter(today)) sent = today;
        String content = overdue
                ? "合同" + p.order.contractNo + "有一笔" + kindName(p.kind) + "已于" + p.due.format(DAY) + "到期，请尽快结清。"
                : "合同" + p.order.contractNo + "有一笔" + kindName(p.kind) + "将于" + p.due.format(DAY) + "到期，请按时还款。";
        m.messages.add(new Message(++messageSeq, REPAYMENT, p, null, content, sent.atTime(9, 0), read ? 1 : 0));
    }

    static void shipped(Member m, Delivery d, boolean read) {
        String content = "订单" + d.order.sn + "已发货" + String.format("%.3f", d.weight()) + "吨，请注意查收。";
        m.messages.add(new Message(++messageSeq, DELIVERY, null, d, content, d.time, read ? 1 : 0));
    }

    static void seed() {
        Member a = member("13800000000", "示例塑化有限公司", "王磊", "PE", "广东省", "广州市", "贸易商");
        a.isCompanyLicence = 1;
        a.businessLicences = "91440101MA5EXAMPLE";
        a.corporate = "王磊";
        a.registerCapital = "1000万";
        a.registerTime = "2012-05";
        a.creditLine = 5_000_000;
        a.loanQuota = 1_000_000;

        Member b = member("13900000000", "示例化工贸易有限公司", "李华", "PP", "浙江省", "宁波市", "贸易商");
        b.isDefaultPassword = 1;
        b.creditLine = 2_000_000;

        // Twelve orders over the last four months. Each delivery is billed once, as goods or as a loan.
        Order o = order(a, 120);
        line(o, "PE", "7042", "中石化扬子", 50, 9200);
        line(o, "PP", "T30S", "中石化镇海", 30, 8100);
        pay(bill(deliver(o, 115, 50, 0), GOODS, -85), 86, 0);             // paid on time
        pay(bill(deliver(o, 108, 0, 30), LOAN, -78), 75, 0);              // loan repaid late

        o = order(a, 110);
        line(o, "PVC", "SG-5", "新疆中泰", 100, 6100);
        pay(bill(deliver(o, 104, 60), GOODS, -74), 74, 0);
        Payment p = bill(deliver(o, 95, 40), GOODS, -65);
        pay(p, 70, 120_000);                                              // part on time, rest late
        pay(p, 60, 0);

        o = order(a, 100);
        line(o, "PP", "K8003", "中石化燕山", 40, 8350);
        pay(bill(deliver(o, 96, 40), GOODS, -66), 63, 0);                 // paid late

        o = order(a, 90);
        line(o, "PE", "5000S", "中石油大庆", 35, 9500);
        line(o, "PE", "2426H", "中石化茂名", 20, 10200);
        pay(bill(deliver(o, 84, 35, 20), LOAN, -54), 50, 0);

        o = order(a, 80);
        line(o, "PVC", "SG-8", "天津大沽", 60, 6400);
        pay(bill(deliver(o, 75, 30), GOODS, -45), 46, 0);
        p = bill(deliver(o, 60, 30), GOODS, -12);                         // overdue, partly paid
        pay(p, 15, 50_000);
        remind(a, p, true);

        o = order(a, 70);
        line(o, "PP", "S1003", "中石化燕山", 45, 8200);
        line(o, "PE", "7042", "中石化扬子", 25, 9150);
        remind(a, bill(deliver(o, 64, 45, 25), LOAN, -5), false);         // overdue loan

        o = order(a, 60);
        line(o, "PE", "DFDA-7042", "中石油吉林", 60, 9050);
        pay(bill(deliver(o, 50, 30), GOODS, -20), 22, 0);
        bill(deliver(o, 30, 30), GOODS, -2);                              // overdue

        o = order(a, 45);
        line(o, "PVC", "SG-5", "内蒙古君正", 80, 5950);
        p = bill(deliver(o, 40, 80), GOODS, 1);                           // due tomorrow, partly paid
        pay(p, 3, 100_000);
        remind(a, p, false);

        o = order(a, 35);
        line(o, "PP", "T30S", "中石化镇海", 50, 7950);
        line(o, "PVC", "SG-5", "新疆中泰", 40, 6050);
        remind(a, bill(deliver(o, 28, 50, 0), LOAN, 2), false);
        bill(deliver(o, 20, 0, 40), GOODS, 6);

        o = order(a, 25);
        line(o, "PE", "5000S", "中石油大庆", 30, 9400);
        bill(deliver(o, 18, 20), GOODS, 3);
        Delivery d = deliver(o, 6, 10);
        bill(d, GOODS, 24);
        shipped(a, d, true);

        o = order(a, 15);
        line(o, "PP", "K8003", "中石化燕山", 40, 8300);
        line(o, "PE", "2426H", "中石化茂名", 15, 10100);
        d = deliver(o, 10, 25, 15);
        bill(d, LOAN, 9);
        shipped(a, d, true);
        d = deliver(o, 4, 10, 0);                                         // 5 t of K8003 still to come
        bill(d, GOODS, 35);
        shipped(a, d, false);

        o = order(a, 5);
        line(o, "PVC", "SG-5", "新疆中泰", 50, 6000);
        line(o, "PP", "T30S", "中石化镇海", 20, 7900);
        d = deliver(o, 2, 20, 0);
        bill(d, GOODS, 20);
        shipped(a, d, false);

        a.feedback.add(new Feedback("订单详情里能不能直接看到每一批货的结款情况？", "", "1",
                "您好，订单详情的已收货物中已按批次列出应结和待结金额，感谢您的建议。"));
        a.feedback.add(new Feedback("还款提醒能不能提前几天推送？", "", "1",
                "您好，系统会在到期前3天推送还款提醒，请在“设置-消息通知”中打开还款提醒。"));

        creditTitle = "额度说明";
        creditLines.add(new String[]{"信用购额度", "平台根据企业资质和交易记录核定的赊购额度，可在额度内先提货、后结款。"});
        creditLines.add(new String[]{"可用额度", "信用购额度减去尚未结清的货款；货款结清后，额度自动恢复。"});
        creditLines.add(new String[]{"超短贷额度", "平台为会员提供的短期借款额度，借款须在约定日期前归还，逾期会影响信用额度。"});
    }

    // ------------------------------------------------------------------ JSON

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String s) {
            quote(sb, s);
        } else if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) sb.append("null");
            else sb.append(BigDecimal.valueOf(d).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map<?, ?> m) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection<?> c) {
            sb.append('[');
            boolean first = true;
            for (Object x : c) {
                if (!first) sb.append(',');
                first = false;
                write(sb, x);
            }
            sb.append(']');
        } else if (v instanceof Object[] a) {
            write(sb, Arrays.asList(a));
        } else {
            quote(sb, v.toString());
        }
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                case '\b' -> sb.append("\\b");
                case '\f' -> sb.append("\\f");
                default -> {
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
            }
        }
        sb.append('"');
    }

    // ------------------------------------------------------------------ HTTP

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                // a malformed %-escape: skip that field
            }
        }
        return form;
    }

    static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void serve(HttpExchange ex) throws IOException {
        try {
            // "//user/login" parses as a URI with authority "user", so put the authority back into the path
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) path = "/" + uri.getRawAuthority() + path;
            path = path.replaceAll("/{2,}", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Route route = ROUTES.get(path);
            if (route == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found");
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Allow", "POST");
                send(ex, 405, "text/plain; charset=utf-8", "Method Not Allowed");
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req req = new Req(parseForm(body), ex.getRequestHeaders().getFirst("token"));
            String reply;
            synchronized (LOCK) {
                Map<String, Object> result;
                req.me = req.token == null ? null : tokens.get(req.token);
                if (route.needsToken() && req.me == null) result = fail("请先登录");
                else result = route.handler().handle(req);
                reply = json(result);
            }
            send(ex, 200, "application/json; charset=utf-8", reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(fail("服务器内部错误")));
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws IOException {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 7788;
        seed();
        accountRoutes();
        homeRoutes();
        paymentRoutes();
        orderRoutes();
        siteRoutes();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", ApiServer::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("ApiServer listening on " + port);
    }
}

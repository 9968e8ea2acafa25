/*
 * Stand-in for the driving service's API server, which can't be had here: a small working
 * replacement of the three calls the app makes (User/sendIdenCode, User/register, User/getCharge),
 * kept in memory. Run on its own: java stubs/ApiServer.java PORT [HOTLINE]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    static final String SALT = "SIGN_SALT_PLACEHOLDER";

    public final Map<String, String> codes = new HashMap<>();
    final Map<String, String> users = new HashMap<>(); // tel -> user_id
    public int requests;
    public final HttpServer http;
    final String kfTel;

    public ApiServer(int port, String kfTel) throws IOException {
        this.kfTel = kfTel;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/User/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "4000000000");
        System.out.println("API server on http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        requests++;
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String tel = p.getOrDefault("tel", ""), code = p.getOrDefault("code", p.get("idencode"));
        String action = ex.getRequestURI().getPath().substring("/User/".length());
        int status = 200;
        String result = null;
        if (action.equals("sendIdenCode")) {
            if (!tel.matches("1\\d{10}") || !md5(tel + SALT + code).equals(p.get("sign"))) {
                status = 100;
            } else {
                codes.put(tel, code);
            }
        } else if (action.equals("register")) {
            if (!codes.containsKey(tel)) {
                status = 203;
            } else if (!codes.get(tel).equals(code)) {
                status = 101;
            } else if (users.containsKey(tel)) {
                status = 102;
            } else if (!md5(tel + SALT + code + p.get("pwd")).equals(p.get("sign"))) {
                status = 100;
            } else {
                users.put(tel, String.valueOf(users.size() + 1));
                result = "{\"user_id\":\"" + users.get(tel) + "\"}";
            }
        } else if (action.equals("getCharge") && users.containsValue(p.get("user_id"))) {
            result = "{\"kf_tel\":\"" + kfTel + "\"}";
        } else {
            status = 100;
        }
        byte[] body = ("{\"status\":" + status + ",\"msg\":\"" + (status == 200 ? "ok" : "error") + "\""
            + (result == null ? "" : ",\"result\":" + result) + "}").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

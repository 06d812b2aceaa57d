package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;

import standin.Call;
import standin.Endpoint;
import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: the passport (sign-in by SMS code, password or a Google or
 * Facebook account bound to a phone, captcha, password, e-mail and phone changes, account
 * cancellation, tickets, the country list, account migration), the SMS gateway's upstream code and
 * the profile call.
 *
 * A plain stand-in: accounts and tickets live in memory, and what a real server sends out is
 * computed from the request instead. The SMS code of a phone is its last four digits; the image
 * captcha of a phone is those four digits reversed, and it is asked for from the fourth code
 * request on until it has been entered. Passwords arrive RSA-encrypted with the key that
 * getpublickey hands out, and are decrypted here.
 */
@ServiceProvider(Routes.class)
public class LoginRoutes implements Routes {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String PASSPORT = "/passport/login";
    private static final String RSA_KEY_ID = "standin-1";
    private static final int CODE_REQUESTS_BEFORE_CAPTCHA = 3;

    private static final class Account {
        final String cell;
        String email;
        String password;
        String firstName;
        String lastName;

        Account(String cell) {
            this.cell = cell;
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final Map<String, String> tickets = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, Integer> codeRequests = new HashMap<String, Integer>();
    /** The phone each Google or Facebook account is bound to, by provider and token. */
    private final Map<String, String> thirdAccounts = new HashMap<String, String>();
    private KeyPair rsa;

    @Override
    public void addTo(Router router) {
        passport(router, "/v2/gatekeeper", this::gatekeeper);
        passport(router, "/v2/smsMt", this::sendCode);
        passport(router, "/v2/smsMtNcu", this::sendCode);
        passport(router, "/v2/login", this::globalLogin);
        passport(router, "/v2/sms", this::globalLogin);
        passport(router, "/v2/smsVerify", this::smsVerify);
        passport(router, "/v2/getpublickey", this::publicKey);
        passport(router, "/v2/password", this::passwordLogin);
        passport(router, "/v2/setpassword", this::setPassword);
        passport(router, "/v2/thirdaccountLogin", this::thirdAccountLogin);
        passport(router, "/v2/resetpassword", this::resetPassword);
        passport(router, "/captchaget", this::captchaImage);
        passport(router, "/v2/captchaverify", this::captchaVerify);
        passport(router, "/v2/userWithdraw", this::userWithdraw);
        passport(router, "/v2/setemail", this::setEmail);
        passport(router, "/v2/changeCellCheck", this::changeCellCheck);
        passport(router, "/v2/changeCell", this::changeCell);
        passport(router, "/logout", this::logout);
        passport(router, "/refreshTicket", this::refreshTicket);
        passport(router, "/ott", this::ott);
        passport(router, "/v2/loginCheck", this::loginCheck);
        passport(router, "/getCountryList", this::countryList);
        passport(router, "/v2/accountMigrate", this::migrate);
        // the SMS gateway's upstream code and the profile, on the hosts LoginStore names
        router.add("smsgw.example", "/getloginsms", this::upstreamCode);
        for (String host : new String[]{"common.example", "common.rdtest.example", "common.ride.example"}) {
            router.add(host, "/passenger/getprofile", this::profile);
        }
    }

    private void passport(Router router, String path, final Endpoint endpoint) {
        router.add(PASSPORT + path, new Endpoint() {
            @Override
            public Reply answer(Call call) throws Exception {
                synchronized (LoginRoutes.this) {
                    return endpoint.answer(call);
                }
            }
        });
    }

    // ---- the rules the answers are computed by

    static String digits(String cell) {
        return cell == null ? "" : cell.replaceAll("[^0-9]", "");
    }

    static String smsCode(String cell) {
        String digits = digits(cell);
        return digits.length() < 4 ? null : digits.substring(digits.length() - 4);
    }

    static String captcha(String cell) {
        String code = smsCode(cell);
        return code == null ? null : new StringBuilder(code).reverse().toString();
    }

    private static boolean validCell(String cell) {
        String digits = digits(cell);
        return cell != null && digits.length() == cell.length() && digits.length() >= 8 && digits.length() <= 15;
    }

    // ---- endpoints

    private Reply gatekeeper(Call call) {
        JsonObject q = q(call);
        String cell = str(q, "cell");
        if (!validCell(cell)) {
            return answer(-103, "Check the phone number");
        }
        Account account = accounts.get(cell);
        JsonObject answer = ok();
        answer.addProperty("gkflag", account != null && account.password != null ? "2" : "1");
        answer.addProperty("usertype", account == null ? "1" : "0");
        answer.addProperty("payflag", "0");
        answer.addProperty("helpemail", "help@ride.example");
        return Reply.json(answer);
    }

    private Reply sendCode(Call call) {
        JsonObject q = q(call);
        String cell = str(q, "cell");
        if (!validCell(cell)) {
            return answer(-103, "Check the phone number");
        }
        // scene 6: a code for the number an account is moving to
        if ("6".equals(str(q, "scene")) && accounts.containsKey(cell)) {
            return answer(-535, "This number is registered already");
        }
        String captcha = str(q, "verifycode");
        if (captcha != null && !captcha.isEmpty()) {
            if (!captcha.equalsIgnoreCase(captcha(cell))) {
                return answer(1003, "Wrong image code");
            }
            codeRequests.put(cell, 0);
        }
        int requests = codeRequests.containsKey(cell) ? codeRequests.get(cell) : 0;
        if (requests >= CODE_REQUESTS_BEFORE_CAPTCHA) {
            return answer(1003, "Enter the image code");
        }
        codeRequests.put(cell, requests + 1);
        return Reply.json(ok());
    }

    private Reply globalLogin(Call call) {
        JsonObject q = q(call);
        String cell = str(q, "cell");
        String code = str(q, "code");
        String password = str(q, "password");
        String scene = str(q, "scene");
        Account account = accounts.get(cell);
        if (code != null && !code.isEmpty()) {
            if (!code.equals(smsCode(cell))) {
                return answer(-302, "Wrong code");
            }
            // scene 14, a forgotten password: the right code asks for a new one, sent with the code
            if ("14".equals(scene) && !validPassword(decrypt(password))) {
                return password == null ? answer(-124, "Set a new password") : answer(-418, "The password must have 6 to 16 characters");
            }
        } else if (password != null && !password.isEmpty()) {
            if (account == null || account.password == null || !account.password.equals(decrypt(password))) {
                return answer(-414, "Wrong password");
            }
        } else if ("12".equals(scene)) {
            // scene 12: a phone for a Google or Facebook account, confirmed by its SMS code
            return answer(-428, "Confirm the number with the code sent to it");
        } else if ("20".equals(scene)) {
            // scene 20, "this number is not mine": the account's own e-mail leads to its password
            return account != null && account.email != null && account.email.equalsIgnoreCase(str(q, "email"))
                    ? answer(-132, "Enter the account's password") : answer(-1, "This is not the account's e-mail");
        } else {
            return answer(-302, "Enter the code");
        }
        if (account == null) {
            account = new Account(cell);
            accounts.put(cell, account);
        }
        if ("14".equals(scene)) {
            account.password = decrypt(password);
        }
        if ("12".equals(scene)) {
            thirdAccounts.put(thirdAccount(q), cell);
        }
        if (str(q, "email") != null) {
            account.email = str(q, "email");
        }
        if (str(q, "first_name") != null) {
            account.firstName = str(q, "first_name");
        }
        if (str(q, "last_name") != null) {
            account.lastName = str(q, "last_name");
        }
        codeRequests.remove(cell);
        return Reply.json(loggedIn(account));
    }

    private Reply smsVerify(Call call) {
        JsonObject q = q(call);
        String cell = str(q, "cell");
        return smsCode(cell) != null && smsCode(cell).equals(str(q, "code")) ? Reply.json(ok()) : answer(-302, "Wrong code");
    }

    private Reply publicKey(Call call) throws NoSuchAlgorithmException {
        if (rsa == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            rsa = generator.generateKeyPair();
        }
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(UTF_8)).encodeToString(rsa.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
        JsonObject answer = ok();
        answer.addProperty("pubkey", Base64.getEncoder().encodeToString(pem.getBytes(UTF_8)));
        answer.addProperty("rsakey", RSA_KEY_ID);
        return Reply.json(answer);
    }

    private Reply passwordLogin(Call call) {
        JsonObject q = q(call);
        Account account = accounts.get(str(q, "cell"));
        String password = decrypt(str(q, "password"));
        if (account == null || account.password == null || !account.password.equals(password)) {
            return answer(-414, "Wrong password");
        }
        return Reply.json(loggedIn(account));
    }

    private Reply setPassword(Call call) {
        JsonObject q = q(call);
        String cell = str(q, "cell");
        String ticket = str(q, "ticket");
        boolean byTicket = ticket != null && cell != null && cell.equals(tickets.get(ticket));
        boolean byCode = smsCode(cell) != null && smsCode(cell).equals(str(q, "code"));
        if (!byTicket && !byCode) {
            return answer(-201, "Sign in again");
        }
        String password = decrypt(str(q, "password"));
        if (!validPassword(password)) {
            return answer(-418, "The password must have 6 to 16 characters");
        }
        Account account = accounts.get(cell);
        if (account == null) {
            account = new Account(cell);
            accounts.put(cell, account);
        }
        account.password = password;
        JsonObject answer = ok();
        answer.addProperty("ticket", byTicket ? ticket : newTicket(cell));
        return Reply.json(answer);
    }

    private Reply resetPassword(Call call) {
        JsonObject q = q(call);
        Account account = signedIn(str(q, "ticket"));
        if (account == null) {
            return answer(-201, "Sign in again");
        }
        if (account.password != null && !account.password.equals(decrypt(str(q, "oldpassword")))) {
            return answer(-414, "Wrong password");
        }
        String password = decrypt(str(q, "newpassword"));
        if (!validPassword(password)) {
            return answer(-418, "The password must have 6 to 16 characters");
        }
        account.password = password;
        return Reply.json(ok());
    }

    private Reply thirdAccountLogin(Call call) {
        String cell = thirdAccounts.get(thirdAccount(q(call)));
        Account account = cell == null ? null : accounts.get(cell);
        return account == null ? answer(2005, "Bind a phone number to this account") : Reply.json(loggedIn(account));
    }

    private Reply captchaImage(Call call) {
        JsonObject q = q(call);
        String captcha = captcha(str(q, "cell"));
        if (captcha == null) {
            return answer(-103, "Check the phone number");
        }
        return Reply.bytes(png(96, 32, captcha), "image/png");
    }

    private Reply captchaVerify(Call call) {
        JsonObject q = q(call);
        String cell = str(q, "cell");
        String captcha = captcha(cell);
        if (captcha == null || !captcha.equalsIgnoreCase(str(q, "verifycode"))) {
            return answer(-1, "Wrong image code");
        }
        codeRequests.put(cell, 0);
        return Reply.json(ok());
    }

    private Reply userWithdraw(Call call) {
        JsonObject q = q(call);
        Account account = signedIn(str(q, "ticket"));
        if (account == null) {
            return answer(-201, "Sign in again");
        }
        String captcha = str(q, "verifycode");
        String code = str(q, "code");
        if ((captcha == null || captcha.isEmpty()) && (code == null || code.isEmpty())) {
            return answer(-534, "Confirm that the account is to be cancelled");
        }
        if (captcha == null || !captcha.equalsIgnoreCase(captcha(account.cell))) {
            return answer(-1, "Wrong image code");
        }
        if (!smsCode(account.cell).equals(code)) {
            return answer(-302, "Wrong code");
        }
        accounts.remove(account.cell);
        tickets.values().removeIf(account.cell::equals);
        return Reply.json(ok());
    }

    private Reply setEmail(Call call) {
        JsonObject q = q(call);
        Account account = signedIn(str(q, "ticket"));
        if (account == null) {
            return answer(-201, "Sign in again");
        }
        String email = str(q, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return answer(-123, "Enter a valid e-mail address");
        }
        account.email = email;
        JsonObject answer = ok();
        answer.addProperty("email", email);
        return Reply.json(answer);
    }

    private Reply changeCellCheck(Call call) {
        JsonObject q = q(call);
        Account account = signedIn(str(q, "ticket"));
        if (account == null) {
            return answer(-201, "Sign in again");
        }
        JsonObject answer = ok();
        JsonArray hints = new JsonArray();
        hints.add("After the change, sign in with the new number.");
        hints.add("The number " + account.cell + " can then no longer be used to sign in.");
        answer.add("data", hints);
        return Reply.json(answer);
    }

    private Reply changeCell(Call call) {
        JsonObject q = q(call);
        Account account = signedIn(str(q, "ticket"));
        if (account == null) {
            return answer(-201, "Sign in again");
        }
        String newCell = str(q, "newCell");
        if (!validCell(newCell)) {
            return answer(-103, "Check the phone number");
        }
        if (!smsCode(newCell).equals(str(q, "code"))) {
            return answer(-302, "Wrong code");
        }
        if (accounts.containsKey(newCell) && !"true".equals(str(q, "force"))) {
            return answer(-527, "This number belongs to another account");
        }
        accounts.remove(account.cell);
        Account moved = new Account(newCell);
        moved.email = account.email;
        moved.password = account.password;
        moved.firstName = account.firstName;
        moved.lastName = account.lastName;
        accounts.put(newCell, moved);
        for (Map.Entry<String, String> ticket : tickets.entrySet()) {
            if (ticket.getValue().equals(account.cell)) {
                ticket.setValue(newCell);
            }
        }
        return Reply.json(ok());
    }

    private Reply logout(Call call) {
        tickets.remove(q(call).has("ticket") ? str(q(call), "ticket") : call.param("ticket"));
        return Reply.json(ok());
    }

    private Reply refreshTicket(Call call) {
        String ticket = str(q(call), "ticket");
        Account account = signedIn(ticket);
        if (account == null) {
            return answer(-201, "Sign in again");
        }
        tickets.remove(ticket);
        JsonObject answer = ok();
        answer.addProperty("ticket", newTicket(account.cell));
        return Reply.json(answer);
    }

    private Reply ott(Call call) {
        Account account = signedIn(str(q(call), "ticket"));
        if (account == null) {
            return answer(-201, "Sign in again");
        }
        JsonObject answer = ok();
        answer.addProperty("ott", "ott-" + UUID.randomUUID().toString().replace("-", ""));
        return Reply.json(answer);
    }

    private Reply loginCheck(Call call) {
        return signedIn(str(q(call), "ticket")) == null ? answer(-201, "Sign in again") : Reply.json(ok());
    }

    private Reply countryList(Call call) {
        JsonArray countries = new JsonArray();
        countries.add(country("Brasil", "+55", 55, 11, 10, "xx xxxxx xxxx", "xxx.xxx.xxx-xx"));
        countries.add(country("México", "+52", 52, 10, 10, "xx xxxx xxxx", null));
        countries.add(country("中国", "+86", 86, 11, 11, "xxx xxxx xxxx", null));
        String md5 = md5(countries.toString());
        JsonObject answer = ok();
        answer.addProperty("md5", md5);
        // a client that has this list already gets none
        answer.add("data", md5.equals(str(q(call), "md5")) ? new JsonArray() : countries);
        return Reply.json(answer);
    }

    private Reply migrate(Call call) {
        JsonObject q = q(call);
        String from = str(q, "migrate_from");
        String cell;
        if ("99".equals(from)) {
            String uid = str(q, "old_uid");
            String uuid = str(q, "old_uuid");
            if (uid == null || !uid.matches("[1-9][0-9]*") || uuid == null || uuid.isEmpty()) {
                return answer(-1, "No account to migrate");
            }
            // the older app's account is known here by its id
            cell = "99" + uid;
        } else if ("pop".equals(from)) {
            Account account = signedIn(str(q, "pop_ticket"));
            if (account == null) {
                return answer(-201, "The 99POP sign-in has expired");
            }
            cell = account.cell;
        } else {
            return answer(-1, "No account to migrate");
        }
        Account account = accounts.get(cell);
        if (account == null) {
            account = new Account(cell);
            accounts.put(cell, account);
        }
        JsonObject answer = loggedIn(account);
        answer.addProperty("title", "Welcome to the new app");
        answer.addProperty("content", "Your account " + cell + " was moved here.");
        answer.addProperty("button_title", "OK");
        return Reply.json(answer);
    }

    private Reply upstreamCode(Call call) {
        String code = smsCode(call.param("phone"));
        if (code == null) {
            return answer(-103, "Check the phone number");
        }
        JsonObject answer = ok();
        answer.addProperty("code", code);
        answer.addProperty("content", code);
        answer.addProperty("target_number", "10690000");
        return Reply.json(answer);
    }

    private Reply profile(Call call) {
        Account account;
        synchronized (this) {
            account = signedIn(call.param("token"));
        }
        JsonObject answer = new JsonObject();
        if (account == null) {
            answer.addProperty("errno", 101);
            answer.addProperty("errmsg", "Sign in again");
            return Reply.json(answer);
        }
        answer.addProperty("errno", 0);
        answer.addProperty("errmsg", "ok");
        answer.addProperty("pid", uid(account.cell));
        answer.addProperty("phone", account.cell);
        answer.addProperty("email", account.email);
        answer.addProperty("first_name", account.firstName);
        answer.addProperty("last_name", account.lastName);
        answer.addProperty("nickname", account.firstName != null ? account.firstName : account.cell);
        answer.addProperty("gender", "0");
        // what the passenger saved of the profile (the side bar's servers) over the account's own
        SidebarRoutes.savedProfile(call.param("token")).entrySet().forEach(field -> answer.add(field.getKey(), field.getValue()));
        return Reply.json(answer);
    }

    // ---- helpers

    private JsonObject loggedIn(Account account) {
        JsonObject answer = ok();
        answer.addProperty("ticket", newTicket(account.cell));
        answer.addProperty("uid", uid(account.cell));
        answer.addProperty("pid", uid(account.cell));
        answer.addProperty("cell", account.cell);
        if (account.email != null) {
            answer.addProperty("email", account.email);
        }
        answer.addProperty("pop", "0");
        answer.addProperty("skip", "0");
        return answer;
    }

    private String newTicket(String cell) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, cell);
        return ticket;
    }

    /**
     * The passenger a ticket was given to (his phone); a ticket the passport never gave stands for
     * itself.
     */
    static String passengerOf(String ticket) {
        String cell = ticket == null ? null : tickets.get(ticket);
        return cell != null ? cell : ticket;
    }

    private Account signedIn(String ticket) {
        String cell = ticket == null ? null : tickets.get(ticket);
        return cell == null ? null : accounts.get(cell);
    }

    private static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /**
     * A Google account by its id token, a Facebook one by its access token.
     */
    private static String thirdAccount(JsonObject q) {
        String srvno = str(q, "srvno");
        return srvno + ":" + str(q, "google".equals(srvno) ? "id_token" : "access_token");
    }

    private static String uid(String cell) {
        return "1" + digits(cell);
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("error", "");
        return answer;
    }

    private static Reply answer(int errno, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("error", error);
        return Reply.json(answer);
    }

    private static JsonObject country(String name, String code, int areaId, int maxLen, int minLen, String format, String idFormat) {
        JsonObject country = new JsonObject();
        country.addProperty("name", name);
        country.addProperty("code", code);
        country.addProperty("area_id", areaId);
        country.addProperty("max_len", maxLen);
        country.addProperty("min_len", minLen);
        country.addProperty("format", format);
        if (idFormat != null) {
            country.addProperty("id_format", idFormat);
        }
        country.add("prefixes", new JsonArray());
        return country;
    }

    /**
     * The request's "q" field (the client's parameter object as JSON), else its other fields.
     */
    private static JsonObject q(Call call) {
        String q = call.param("q");
        if (q != null) {
            try {
                JsonElement json = JsonParser.parseString(q);
                if (json.isJsonObject()) {
                    return json.getAsJsonObject();
                }
            } catch (RuntimeException notJson) {
                // fall through to the plain fields
            }
        }
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> field : call.fields().entrySet()) {
            fields.addProperty(field.getKey(), field.getValue());
        }
        for (Map.Entry<String, String> field : call.query().entrySet()) {
            fields.addProperty(field.getKey(), field.getValue());
        }
        return fields;
    }

    private static String str(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * The client's password: URL-encoded Base64 of the RSA (PKCS#1) cipher text; null when it
     * does not decrypt with the key handed out.
     */
    private String decrypt(String password) {
        if (password == null || rsa == null) {
            return null;
        }
        try {
            byte[] encrypted = Base64.getMimeDecoder().decode(URLDecoder.decode(password, "UTF-8"));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(cipher.doFinal(encrypted), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A plain image for the captcha: one colour taken from its text.
     */
    private static byte[] png(int width, int height, String text) {
        int rgb = text.hashCode() & 0x7f7f7f;
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(row, 0, row.length);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(png, "IDAT", compressed.toByteArray());
            chunk(png, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(UTF_8);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

// Stands in for the SDK vendor's backend (the REST API of com.callarix.core.network.ApiInterface).
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * A small HTTP server on localhost keeping users, accounts, registrations and sign-in requests in
 * memory, seeded from a JSON file (see stubs/backend-seed.json). JSON field names follow the
 * app's models in com.callarix.core.model.
 */
public class BackendServer {

    /** Seed: apps, registrations, sign-in requests and the minimum app version. */
    static class Seed {
        List<App> apps = new ArrayList<>();
        List<Registration> registrations = new ArrayList<>();
        List<SignInRequest> requests = new ArrayList<>();
        String minimumVersion = "0.0";
    }

    public static class App {
        public String id;
        public String name;
        public String did;
        public String logo;
    }

    public static class Registration {
        public String id;
        public String app;
        public String accountName;
        /** Optional; first_name, last_name, email, mobile_number as BSUserRegisterDetails.User. */
        public JsonObject user;
    }

    public static class SignInRequest {
        public String id;
        public String app;
        public String accountName;
        public long validitySeconds;
        /** Optional texts for the consent screen. */
        public String prompt;
        public String details;
        /** Optional: the DID the site names as subject, when it is not the account's own. */
        public String sub;
        /** Unix seconds of the first fetch; null until then. */
        public Long nbf;
    }

    /** A user as POST users sends it (RegisterUserRequest's field names). */
    public static class User {
        public String _id;
        public String did;
        public String fname;
        public String lname;
        public String email;
        public String mobileNumber;
        public String[] devices;
    }

    /** An account as POST account sends it (BSAccountRequest's field names). */
    public static class Account {
        public String _id;
        public String userId;
        public String appDID;
        public String accountName;
        public String did;
        public String publicKey;
    }

    /** One POST response as received and checked. */
    public static class Answer {
        public String requestId;
        public String response;
        public boolean signatureValid;
        public boolean issValid;
    }

    private static final Gson GSON = new Gson();

    private final Seed seed;
    private final List<User> users = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final List<Answer> answers = new ArrayList<>();
    private int nextId = 1;
    private HttpServer server;

    private BackendServer(Seed seed) {
        this.seed = seed;
    }

    public static BackendServer start(int port, Path seedJson) throws IOException {
        Seed seed;
        try (Reader reader = Files.newBufferedReader(seedJson, StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(reader, Seed.class);
        }
        BackendServer backend = new BackendServer(seed);
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seedFile = Paths.get(args.length > 1 ? args[1] : "stubs/backend-seed.json");
        BackendServer backend = start(port, seedFile);
        System.out.println("Backend stand-in listening on " + backend.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts);
    }

    public synchronized List<Answer> answers() {
        return new ArrayList<>(answers);
    }

    public synchronized User userByDid(String did) {
        for (User user : users) {
            if (did.equals(user.did)) return user;
        }
        return null;
    }

    // ---- HTTP ----

    private static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonElement answer;
        try {
            answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange);
        } catch (HttpError e) {
            code = e.code;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            answer = error;
        } catch (RuntimeException e) {
            code = 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e.getMessage()));
            answer = error;
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String path, HttpExchange exchange) throws HttpError {
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        String route = method + " " + p[0] + "/" + p.length;
        switch (route) {
            case "POST users/1":
                return addUser(body(exchange, User.class));
            case "GET users/2":
                return userJson(findUser(p[1]));
            case "GET users/3":
                if (!p[1].equals("did")) break;
                User byDid = userByDid(p[2]);
                if (byDid == null) throw new HttpError(404, "no user with DID " + p[2]);
                return userJson(byDid);
            case "PUT users/2":
                return updateDevices(findUser(p[1]), body(exchange, JsonObject.class));
            case "PATCH registration/2":
                return registration(p[1]);
            case "PATCH request/2":
                return signInRequest(p[1]);
            case "POST response/1":
                return response(body(exchange, JsonObject.class));
            case "POST account/1":
                return addAccount(body(exchange, Account.class));
            case "GET status/3":
                if (!p[1].equals("compatibility")) break;
                return compatibility(p[2]);
            default:
                break;
        }
        throw new HttpError(404, "no route " + method + " " + path);
    }

    private static <T> T body(HttpExchange exchange, Class<T> type) throws HttpError {
        T body = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), type);
        if (body == null) throw new HttpError(400, "empty body");
        return body;
    }

    private String newId(String kind) {
        return kind + "-" + (nextId++);
    }

    // ---- users ----

    private JsonElement addUser(User user) throws HttpError {
        if (user.did == null || user.did.isEmpty()) throw new HttpError(400, "did missing");
        if (userByDid(user.did) != null) throw new HttpError(409, "user with this DID exists");
        user._id = newId("user");
        users.add(user);
        return userJson(user);
    }

    private User findUser(String id) throws HttpError {
        for (User user : users) {
            if (user._id.equals(id)) return user;
        }
        throw new HttpError(404, "no user " + id);
    }

    private JsonElement updateDevices(User user, JsonObject update) throws HttpError {
        user.devices = GSON.fromJson(update.get("devices"), String[].class);
        return userJson(user);
    }

    /** BSUser: the user and its accounts, each with its application as a BSClient. */
    private JsonObject userJson(User user) throws HttpError {
        JsonObject json = GSON.toJsonTree(user).getAsJsonObject();
        List<JsonObject> list = new ArrayList<>();
        for (Account account : accounts) {
            if (account.userId.equals(user._id)) {
                JsonObject bsAccount = new JsonObject();
                bsAccount.addProperty("name", account.accountName);
                bsAccount.add("application", clientJson(appByDid(account.appDID)));
                list.add(bsAccount);
            }
        }
        json.add("accounts", GSON.toJsonTree(list));
        return json;
    }

    // ---- apps, registrations, accounts ----

    private App app(String id) throws HttpError {
        for (App app : seed.apps) {
            if (app.id.equals(id)) return app;
        }
        throw new HttpError(404, "no app " + id);
    }

    private App appByDid(String did) throws HttpError {
        for (App app : seed.apps) {
            if (app.did.equals(did)) return app;
        }
        throw new HttpError(404, "no app with DID " + did);
    }

    /** BSClient's field names. */
    private static JsonObject clientJson(App app) {
        JsonObject client = new JsonObject();
        client.addProperty("_id", app.id);
        client.addProperty("name", app.name);
        client.addProperty("did", app.did);
        client.addProperty("logo_uri", app.logo);
        return client;
    }

    private JsonElement registration(String id) throws HttpError {
        for (Registration registration : seed.registrations) {
            if (registration.id.equals(id)) {
                JsonObject account = new JsonObject();
                account.addProperty("name", registration.accountName);
                account.add("application", clientJson(app(registration.app)));
                JsonObject details = new JsonObject();
                details.add("account", account);
                details.add("user", registration.user != null ? registration.user : new JsonObject());
                return details;
            }
        }
        throw new HttpError(404, "no registration " + id);
    }

    private JsonElement addAccount(Account account) throws HttpError {
        findUser(account.userId);
        App app = appByDid(account.appDID);
        if (account.accountName == null || account.did == null || account.publicKey == null) {
            throw new HttpError(400, "accountName, did and publicKey are needed");
        }
        // Posting the same account of the same user again replaces it.
        Account old = account(account.appDID, account.accountName);
        if (old != null && old.userId.equals(account.userId)) accounts.remove(old);
        account._id = newId("account");
        accounts.add(account);
        JsonObject post = new JsonObject();
        post.addProperty("_id", account._id);
        post.addProperty("name", account.accountName);
        post.add("client", clientJson(app));
        post.addProperty("user", account.userId);
        return post;
    }

    /** The account last posted for this app and account name, or null. */
    private Account account(String appDid, String accountName) {
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            if (account.appDID.equals(appDid) && account.accountName.equals(accountName)) return account;
        }
        return null;
    }

    // ---- sign-in requests and responses ----

    private SignInRequest findRequest(String id) throws HttpError {
        for (SignInRequest request : seed.requests) {
            if (request.id.equals(id)) return request;
        }
        throw new HttpError(404, "no request " + id);
    }

    /** BSAuthRequestDetails: iss the app's DID, sub the account's DID, nbf the first fetch. */
    private JsonElement signInRequest(String id) throws HttpError {
        SignInRequest request = findRequest(id);
        App app = app(request.app);
        Account account = account(app.did, request.accountName);
        if (account == null && request.sub == null) {
            throw new HttpError(404, "no account " + request.accountName + " for " + app.name);
        }
        if (request.nbf == null) request.nbf = System.currentTimeMillis() / 1000L;
        JsonObject context = new JsonObject();
        context.addProperty("verification_prompt",
                request.prompt != null ? request.prompt : "Sign in to " + app.name + "?");
        context.addProperty("applicationName", app.name);
        context.addProperty("accountName", request.accountName);
        context.addProperty("request_context",
                request.details != null ? request.details : "Request " + id + " for " + request.accountName);
        context.addProperty("logo_image", app.logo);
        JsonObject details = new JsonObject();
        details.addProperty("iss", app.did);
        details.addProperty("sub", request.sub != null ? request.sub : account.did);
        details.addProperty("nbf", request.nbf);
        details.addProperty("exp", request.nbf + request.validitySeconds);
        details.addProperty("requestId", id);
        details.addProperty("url", url() + "request/" + id);
        details.add("context", context);
        return details;
    }

    /**
     * ResponseRequest: userInfo is a JWT "header.body.signature" (base64url) signed with the
     * account's Ed25519 key. The answer is recorded either way; only a verified one is accepted.
     */
    private JsonElement response(JsonObject responseRequest) throws HttpError {
        String jwt = responseRequest.get("userInfo").getAsString();
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) throw new HttpError(400, "userInfo is not a JWT");
        JsonObject body = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        SignInRequest request = findRequest(body.get("requestId").getAsString());
        Account account = account(app(request.app).did, request.accountName);
        if (account == null) throw new HttpError(404, "no account for request " + request.id);

        Answer answer = new Answer();
        answer.requestId = request.id;
        answer.response = body.get("response").getAsString();
        answer.signatureValid = verifyEd25519(
                (parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII),
                Base64.getDecoder().decode(account.publicKey),
                Base64.getUrlDecoder().decode(parts[2]));
        answer.issValid = account.did.equals(body.get("iss").getAsString());
        answers.add(answer);
        if (!answer.signatureValid) throw new HttpError(401, "signature does not verify");
        if (!answer.issValid) throw new HttpError(401, "iss is not the account's DID");
        JsonObject result = new JsonObject();
        result.addProperty("requestId", request.id);
        result.addProperty("status", answer.response);
        return result;
    }

    private static boolean verifyEd25519(byte[] data, byte[] publicKey, byte[] signature) {
        if (publicKey.length != Ed25519PublicKeyParameters.KEY_SIZE) return false;
        Ed25519Signer verifier = new Ed25519Signer();
        verifier.init(false, new Ed25519PublicKeyParameters(publicKey, 0));
        verifier.update(data, 0, data.length);
        return verifier.verifySignature(signature);
    }

    // ---- app version ----

    /** Major is incompatible below the minimum's major; minor, below it within the same major. */
    private JsonElement compatibility(String version) throws HttpError {
        int[] v = versionParts(version);
        int[] min = versionParts(seed.minimumVersion);
        boolean majorOk = v[0] >= min[0];
        boolean minorOk = v[0] != min[0] || compare(v, min) >= 0;
        JsonObject compatibility = new JsonObject();
        compatibility.addProperty("major", majorOk ? "compatible" : "incompatible");
        compatibility.addProperty("minor", minorOk ? "compatible" : "incompatible");
        JsonObject json = new JsonObject();
        json.addProperty("version", version);
        json.add("compatibility", compatibility);
        return json;
    }

    private static int[] versionParts(String version) throws HttpError {
        try {
            return Arrays.stream(version.split("\\.")).mapToInt(Integer::parseInt).toArray();
        } catch (NumberFormatException e) {
            throw new HttpError(400, "bad version " + version);
        }
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }
}

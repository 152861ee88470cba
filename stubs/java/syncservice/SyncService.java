// Stand-in for the app maker's SyncService.asmx web service (BASEURL .../SyncService.asmx/, IMAGEURL .../FishImage/),
// written from the app's callers. A small HTTP server on 127.0.0.1 keeping its data in memory, loaded from a seed file.
package syncservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves /SyncService.asmx/&lt;Method&gt; (form fields in, XML out with xmlns="http://tempuri.org/" on the root;
 * SaveFishCatch takes and answers JSON) and /FishImage/&lt;file&gt; (the photos SaveFishCatch decoded).
 * Requests are handled one at a time on the server's own thread, so the state needs no locking.
 */
public class SyncService {
    public static final String DEFAULT_SEED = "stubs/syncservice-seed.json";
    static final String NS = "http://tempuri.org/";

    // The fields each record carries, in the order they are written; a missing one is written empty.
    static final String[] ASSET = {"ID", "DevID", "AssetName", "AssetCategory", "AssetType", "AgentID", "Altitude", "BuildDate",
            "CallSign", "Country", "Description", "EngineMak", "EngineModel", "EngineSerial", "FishManagement", "Heading",
            "IMONumber", "ModelType", "MSI", "Odometer", "PositionLat", "PositionLong", "RegNumber", "Speed", "ValidUntil", "isValid"};
    static final String[] GEOFENCE = {"ID", "ZoneName", "AgentID", "CustomerID", "ZoneType", "Go", "isSystem", "isPoly", "Radius",
            "CenterLat", "CenterLong", "GeofencePolyId", "GeofenceId", "Lat", "Lng", "isActive", "RaiseAlarmOnEnter",
            "RaiseAlarmOnExit", "RaiseAlarmIfInsideforMins", "RaiseAlarmIfOutsideForMins", "UpdateTime", "Speed"};
    static final String[] POI = {"ID", "POIName", "PLat", "PLong", "PIconName", "AgentID", "CustomerID"};
    static final String[] ROUTE = {"ID", "AssetID", "RosterName", "StartOn", "EndOn", "FromLat", "FromLong", "ToLat", "ToLong",
            "FromLocation", "ToLocation", "NotifyCrewBeforeDays", "isActive", "CreatedOn", "CreatedBy", "AgentID", "CustomerID"};
    static final String[] EVENT = {"ID", "EventType", "EventDescription", "EventTime", "MessageFlag", "PriorityOfEvent"};
    static final String[] COLOR = {"ID", "cr", "cg", "cb"};
    static final String[] FISH_TYPE = {"ID", "TypeName"};
    static final String[] FISH = {"ID", "TypeID", "TypeName", "Quantity", "UOM", "TStamp", "Latitude", "Longitude", "FishImage"};
    static final String[] TRANSFER = {"ID", "Type", "FromAssetId", "ToAssetId", "PortName", "TransactionDate", "ActualQuatity",
            "TransQuatity", "Longitude", "Latitude", "FishImage"};

    private HttpServer server;
    private Path imageDir;
    // Devices by DevID; each holds its asset, route, and the lists "events", "messages", "catches", "transfers".
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private JSONArray geofences, pois, colors, fishTypes;
    private final List<JSONObject> outbox = new ArrayList<>();
    private int nextId = 1;

    /** A failing answer: the method's "no" reply; for SaveFishCatch the word goes back as "d". */
    static class Fail extends RuntimeException {
        Fail(String word) {
            super(word);
        }
    }

    public static SyncService start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    public static SyncService start(int port, Path seed) throws IOException {
        SyncService s = new SyncService();
        try {
            s.load(new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException("Bad seed file " + seed + ": " + e.getMessage(), e);
        }
        s.imageDir = Files.createTempDirectory("syncservice-images");
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/SyncService.asmx/";
    }

    public String imageUrl() {
        return "http://127.0.0.1:" + port() + "/FishImage/";
    }

    // Standalone: java syncservice.SyncService [port] [seed file]
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        SyncService s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("BASEURL  " + s.baseUrl());
        System.out.println("IMAGEURL " + s.imageUrl());
    }

    private void load(JSONObject seed) throws JSONException {
        JSONArray list = seed.getJSONArray("devices");
        for (int i = 0; i < list.length(); i++) {
            JSONObject d = list.getJSONObject(i);
            for (String key : new String[]{"events", "messages", "catches", "transfers"}) {
                if (!d.has(key)) {
                    d.put(key, new JSONArray());
                }
                JSONArray records = d.getJSONArray(key);
                for (int j = 0; j < records.length(); j++) {
                    nextId = Math.max(nextId, Integer.parseInt(records.getJSONObject(j).getString("ID")) + 1);
                }
            }
            devices.put(d.getString("DevID"), d);
        }
        geofences = seed.getJSONArray("geofences");
        pois = seed.getJSONArray("pois");
        colors = seed.getJSONArray("colors");
        fishTypes = seed.getJSONArray("fishTypes");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/SyncService.asmx/")) {
                String method = path.substring("/SyncService.asmx/".length());
                String text = new String(body, StandardCharsets.UTF_8);
                Map<String, String> form = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), form);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.contains("x-www-form-urlencoded")) {
                    parseForm(text, form);
                }
                String reply;
                try {
                    reply = answer(method, form, text);
                } catch (Exception e) {
                    reply = failure(method, e);
                }
                if (reply == null) {
                    send(ex, 404, "text/plain; charset=utf-8", ("No web method " + method).getBytes(StandardCharsets.UTF_8));
                } else if (method.equals("SaveFishCatch")) {
                    send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/FishImage/") && path.substring(11).matches("[A-Za-z0-9_-]+\\.jpg")
                    && Files.isRegularFile(imageDir.resolve(path.substring(11)))) {
                send(ex, 200, "image/jpeg", Files.readAllBytes(imageDir.resolve(path.substring(11))));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String raw, Map<String, String> form) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                // A malformed pair is left out; the method then sees the field as missing.
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- web methods ----

    /** The reply for one call, or null for a method this service does not have. */
    private String answer(String method, Map<String, String> form, String body) throws Exception {
        switch (method) {
            case "Login": {
                JSONObject d = devices.get(field(form, "DevID"));
                boolean ok = d != null && d.getString("ActivationCode").equals(field(form, "ActivationCode"));
                return root("string", esc(ok ? "Success" : "Failed"));
            }
            case "GetAssetInfo":
                return root("xAsset", fields(device(form).getJSONObject("asset"), ASSET));
            case "GetGeofenceByCustomerId":
                return list("ArrayOfXGeofence", "xGeofence", byCustomer(geofences, field(form, "CustID")), GEOFENCE);
            case "GetPOIByCustomerId":
                return list("ArrayOfXPOI", "xPOI", byCustomer(pois, field(form, "CustID")), POI);
            case "GetRoute": {
                JSONObject route = device(form).optJSONObject("route");
                return route != null ? root("xRoster", fields(route, ROUTE)) : failure(method, null);
            }
            case "GetEvents": {
                JSONArray events = device(form).getJSONArray("events");
                int after = Integer.parseInt(field(form, "ID"));
                boolean onlyIncidents = field(form, "OnlyIncidents").equalsIgnoreCase("true");
                JSONArray found = new JSONArray();
                for (int i = 0; i < events.length(); i++) {
                    JSONObject e = events.getJSONObject(i);
                    // An incident is an event of priority 0 or 1 (0 is the most urgent; SOS is 0).
                    boolean incident = e.getString("PriorityOfEvent").equals("0") || e.getString("PriorityOfEvent").equals("1");
                    if (Integer.parseInt(e.getString("ID")) > after && (incident || !onlyIncidents)) {
                        found.put(e);
                    }
                }
                return list("ArrayOfXEvents", "xEvents", found, EVENT);
            }
            case "GetColors":
                return list("ArrayOfXColors", "xColors", colors, COLOR);
            case "SendSOS": {
                JSONObject d = device(form);
                d.getJSONArray("events").put(event("SOS", "SOS sent from " + d.getJSONObject("asset").getString("AssetName"), "0", "0"));
                return root("boolean", "true");
            }
            case "SendEmail": {
                JSONObject d = device(form);
                if (field(form, "ToEmail").isEmpty()) {
                    throw new Fail("NoRecipient");
                }
                outbox.add(new JSONObject().put("DevID", d.getString("DevID")).put("ToEmail", field(form, "ToEmail"))
                        .put("Subject", field(form, "Subject")).put("Body", field(form, "Body")).put("Time", now()));
                return root("boolean", "true");
            }
            case "GetFishType":
                return list("ArrayOfXFishType", "xFishType", fishTypes, FISH_TYPE);
            case "SaveFishCatch":
                return saveFishCatch(body);
            case "GetCatchDetails":
                return list("ArrayOfXFish", "xFish", device(form).getJSONArray("catches"), FISH);
            case "GetFishTransaction":
                return list("ArrayOfXFishTransaction", "xFishTransaction", device(form).getJSONArray("transfers"), TRANSFER);
            case "GetMessages":
                return list("ArrayOfXEvents", "xEvents", device(form).getJSONArray("messages"), EVENT);
            case "SendMessage": {
                JSONObject d = device(form);
                if (field(form, "Message").trim().isEmpty()) {
                    throw new Fail("EmptyMessage");
                }
                d.getJSONArray("messages").put(event("Message", field(form, "Message"), "1", "4"));
                return root("boolean", "true");
            }
            default:
                return null;
        }
    }

    /** The failing answer of a method, as the callers read a "no" or an empty result. */
    private String failure(String method, Exception e) {
        switch (method) {
            case "Login":
                return root("string", "Failed");
            case "SendSOS":
            case "SendEmail":
            case "SendMessage":
                return root("boolean", "false");
            case "SaveFishCatch":
                return new JSONObject(Map.of("d", e instanceof Fail ? e.getMessage() : "InvalidData")).toString();
            case "GetAssetInfo":
                return root("xAsset", "");
            case "GetRoute":
                // A device without a route gets a roster with AssetID 0.
                return root("xRoster", fields(new JSONObject(Map.of("ID", "0", "AssetID", "0")), ROUTE));
            case "GetGeofenceByCustomerId":
                return root("ArrayOfXGeofence", "");
            case "GetPOIByCustomerId":
                return root("ArrayOfXPOI", "");
            case "GetEvents":
            case "GetMessages":
                return root("ArrayOfXEvents", "");
            case "GetColors":
                return root("ArrayOfXColors", "");
            case "GetFishType":
                return root("ArrayOfXFishType", "");
            case "GetCatchDetails":
                return root("ArrayOfXFish", "");
            case "GetFishTransaction":
                return root("ArrayOfXFishTransaction", "");
            default:
                return null;
        }
    }

    /**
     * Stores every record of {"DevID", "trans": [...]}, or none of them: FishCatch into the catches,
     * FishTransfer / FishTransferPort into the transfers, each photo into a file under FishImage/.
     */
    private String saveFishCatch(String body) throws JSONException {
        JSONObject req = new JSONObject(body);
        JSONObject d = devices.get(req.optString("DevID"));
        if (d == null) {
            throw new Fail("UnknownDevice");
        }
        JSONArray trans = req.getJSONArray("trans");
        if (trans.length() == 0) {
            throw new Fail("InvalidData");
        }
        List<JSONObject> catches = new ArrayList<>();
        List<JSONObject> transfers = new ArrayList<>();
        Map<String, byte[]> images = new LinkedHashMap<>();
        int id = nextId;
        for (int i = 0; i < trans.length(); i++) {
            JSONObject t = trans.getJSONObject(i);
            String type = t.getString("TType");
            JSONObject fishType = fishType(t.optString("FType"));
            BigDecimal qty = new BigDecimal(t.getString("Quantity").trim());
            Double.parseDouble(t.getString("Latitude"));
            Double.parseDouble(t.getString("Longitude"));
            byte[] image = Base64.getMimeDecoder().decode(t.getString("FishImage"));
            if (fishType == null || qty.signum() <= 0 || image.length == 0) {
                throw new Fail("InvalidData");
            }
            String name = (type.equals("FishCatch") ? "catch_" : "transfer_") + id + ".jpg";
            if (type.equals("FishCatch")) {
                catches.add(new JSONObject().put("ID", "" + id).put("TypeID", fishType.getString("ID"))
                        .put("TypeName", fishType.getString("TypeName")).put("Quantity", plain(qty)).put("UOM", t.optString("UOM"))
                        .put("TStamp", t.optString("TStamp")).put("Latitude", t.getString("Latitude"))
                        .put("Longitude", t.getString("Longitude")).put("FishImage", name));
            } else if (type.equals("FishTransfer") || type.equals("FishTransferPort")) {
                boolean toPort = type.equals("FishTransferPort");
                if (toPort ? t.optString("PortName").trim().isEmpty() : t.optString("ToAsset").trim().isEmpty()) {
                    throw new Fail("InvalidData");
                }
                BigDecimal stock = stock(d, catches, transfers, fishType.getString("ID"));
                if (qty.compareTo(stock) > 0) {
                    throw new Fail("InsufficientStock");
                }
                // TypeID is kept for the stock count only; it is not part of the transfer record sent back.
                transfers.add(new JSONObject().put("ID", "" + id).put("Type", type)
                        .put("FromAssetId", d.getJSONObject("asset").getString("ID")).put("ToAssetId", toPort ? "" : t.getString("ToAsset"))
                        .put("PortName", toPort ? t.getString("PortName") : "").put("TransactionDate", t.optString("TStamp"))
                        .put("ActualQuatity", plain(stock)).put("TransQuatity", plain(qty)).put("Longitude", t.getString("Longitude"))
                        .put("Latitude", t.getString("Latitude")).put("FishImage", name).put("TypeID", fishType.getString("ID")));
            } else {
                throw new Fail("InvalidData");
            }
            images.put(name, image);
            id++;
        }
        try {
            for (Map.Entry<String, byte[]> image : images.entrySet()) {
                Files.write(imageDir.resolve(image.getKey()), image.getValue());
            }
        } catch (IOException e) {
            throw new Fail("ImageNotSaved");
        }
        nextId = id;
        for (JSONObject c : catches) {
            d.getJSONArray("catches").put(c);
        }
        for (JSONObject t : transfers) {
            d.getJSONArray("transfers").put(t);
        }
        return new JSONObject(Map.of("d", "Success")).toString();
    }

    /** The vessel's stock of one fish type: its catches less its transfers, counting those not yet stored. */
    private static BigDecimal stock(JSONObject d, List<JSONObject> newCatches, List<JSONObject> newTransfers, String typeId)
            throws JSONException {
        List<JSONObject> catches = new ArrayList<>(newCatches);
        List<JSONObject> transfers = new ArrayList<>(newTransfers);
        for (int i = 0; i < d.getJSONArray("catches").length(); i++) {
            catches.add(d.getJSONArray("catches").getJSONObject(i));
        }
        for (int i = 0; i < d.getJSONArray("transfers").length(); i++) {
            transfers.add(d.getJSONArray("transfers").getJSONObject(i));
        }
        BigDecimal stock = BigDecimal.ZERO;
        for (JSONObject c : catches) {
            if (c.getString("TypeID").equals(typeId)) {
                stock = stock.add(new BigDecimal(c.getString("Quantity")));
            }
        }
        for (JSONObject t : transfers) {
            if (t.getString("TypeID").equals(typeId)) {
                stock = stock.subtract(new BigDecimal(t.getString("TransQuatity")));
            }
        }
        return stock;
    }

    // ---- helpers ----

    private JSONObject device(Map<String, String> form) throws JSONException {
        JSONObject d = devices.get(field(form, "DevID"));
        if (d == null) {
            throw new Fail("UnknownDevice");
        }
        return d;
    }

    private JSONObject fishType(String id) throws JSONException {
        for (int i = 0; i < fishTypes.length(); i++) {
            if (fishTypes.getJSONObject(i).getString("ID").equals(id)) {
                return fishTypes.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray byCustomer(JSONArray all, String customerId) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("CustomerID").equals(customerId)) {
                found.put(all.getJSONObject(i));
            }
        }
        return found;
    }

    private JSONObject event(String type, String description, String messageFlag, String priority) throws JSONException {
        return new JSONObject().put("ID", "" + nextId++).put("EventType", type).put("EventDescription", description)
                .put("EventTime", now()).put("MessageFlag", messageFlag).put("PriorityOfEvent", priority);
    }

    private static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value.trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String plain(BigDecimal n) {
        return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
    }

    private static String root(String name, String inner) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + name + " xmlns=\"" + NS + "\">" + inner + "</" + name + ">";
    }

    private static String list(String rootName, String itemName, JSONArray records, String[] names) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < records.length(); i++) {
            sb.append('<').append(itemName).append('>').append(fields(records.getJSONObject(i), names))
                    .append("</").append(itemName).append('>');
        }
        return root(rootName, sb.toString());
    }

    private static String fields(JSONObject record, String[] names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append('<').append(name).append('>').append(esc(record.optString(name))).append("</").append(name).append('>');
        }
        return sb.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}

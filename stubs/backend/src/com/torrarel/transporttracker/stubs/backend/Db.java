// Part of the stand-in for the app's REST backend (the real one can't be had here): its in-memory tables.
// Every value is a String (ids, counts and coordinates too, as the app's models expect), never null.
package com.torrarel.transporttracker.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Map.entry;

public class Db {
    /** The role tables by auth label id: "1" super admin, "2" admin, "3" supervisor, "4" driver, "5" parent. */
    public static final List<String> ROLES = List.of("", "dc_user_s_admin", "dc_user_admin", "dc_user_supervisors", "dc_user_drivers", "dc_user_parents");
    /** The id column of each table (role tables: user_id). */
    private static final Map<String, String> ID = Map.ofEntries(
            entry("auth_access", "access_id"), entry("loc_users", "loc_user_id"), entry("lic_packages", "package_id"),
            entry("dc_schools", "school_id"), entry("loc_schools", "loc_school_id"), entry("dc_vehicles", "vehicle_id"),
            entry("dc_students", "student_id"), entry("dc_routes", "route_id"), entry("dc_route_details", "route_detail_id"),
            entry("loc_routes", "loc_route_id"), entry("dc_trips", "trip_id"), entry("dc_trip_details", "trip_detail_id"),
            entry("loc_vehicle_sectors", "vehicle_sector_id"), entry("loc_vehicle_tracking", "vehicle_tracking_id"),
            entry("loc_sectors", "sector_id"), entry("loc_towns", "town_id"), entry("loc_cities", "city_id"),
            entry("loc_states", "state_id"), entry("loc_countries", "country_id"));

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    /** Loads the seed file: a JSON object of table name -> rows. */
    Db(Path seed) throws IOException {
        tables.putAll(new Gson().fromJson(Files.readString(seed), new TypeToken<Map<String, List<Map<String, String>>>>() { }.getType()));
    }

    public static String idColumn(String table) {
        return table.startsWith("dc_user_") ? "user_id" : Objects.requireNonNull(ID.get(table), table);
    }

    /** The lower-case hex SHA-256 of the UTF-8 password, as the app's CryptionHandler sends it. */
    public static String hash(String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(password.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    /** A row from key, value, key, value... */
    public static Map<String, String> row(String... keyValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) row.put(keyValues[i], keyValues[i + 1]);
        return row;
    }

    private List<Map<String, String>> table(String table) { return tables.computeIfAbsent(table, t -> new ArrayList<>()); }

    private static boolean matches(Map<String, String> row, String... columnValues) {
        for (int i = 0; i < columnValues.length; i += 2) if (!columnValues[i + 1].equals(row.get(columnValues[i]))) return false;
        return true;
    }

    /** Stores the row under the next id of the table's id column (a given id column value is ignored) with date_create and date_update now; returns the id. */
    public synchronized String insert(String table, Map<String, String> row) {
        String idColumn = idColumn(table), now = now();
        int last = 0;
        for (Map<String, String> old : table(table)) last = Math.max(last, Integer.parseInt(old.get(idColumn)));
        Map<String, String> stored = row(idColumn, String.valueOf(last + 1));
        row.forEach((column, value) -> { if (!column.equals(idColumn)) stored.put(column, value == null ? "0" : value); });
        stored.put("date_create", now);
        stored.put("date_update", now);
        table(table).add(stored);
        return stored.get(idColumn);
    }

    /** Copies (free to decorate) of the rows whose columns equal the values: rows(table, column, value, column, value...). */
    public synchronized List<Map<String, Object>> rows(String table, String... columnValues) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, String> row : table(table)) if (matches(row, columnValues)) found.add(new LinkedHashMap<>(row));
        return found;
    }

    /** The first matching row (a copy), or null. */
    public Map<String, Object> one(String table, String... columnValues) {
        List<Map<String, Object>> found = rows(table, columnValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The number of matching rows, as the String the models' counts are. */
    public String count(String table, String... columnValues) { return String.valueOf(rows(table, columnValues).size()); }

    /** Sets the fields (null values skipped) and date_update on the matching rows; returns how many matched. */
    public synchronized int update(String table, Map<String, String> fields, String... columnValues) {
        int updated = 0;
        for (Map<String, String> row : table(table)) {
            if (!matches(row, columnValues)) continue;
            fields.forEach((column, value) -> { if (value != null) row.put(column, value); });
            row.put("date_update", now());
            updated++;
        }
        return updated;
    }

    /**
     * Creates a user of role labelId from the form fields: the role row (all fields but latitude and longitude;
     * is_active "1" unless given), its loc_users row (user_id, label_id, latitude, longitude) and its auth_access
     * row (login_id = nic_number without '-', pass = hash("123456"), is_active "1"). Returns the new user_id, or
     * null when the NIC or email is already another user's (the caller answers duplicate()).
     */
    public synchronized String createUser(String labelId, Map<String, String> fields) {
        if (taken(fields.get("nic_number"), fields.get("email"), "", "")) return null;
        Map<String, String> role = new LinkedHashMap<>(fields);
        String latitude = role.remove("latitude"), longitude = role.remove("longitude");
        role.putIfAbsent("is_active", "1");
        String id = insert(ROLES.get(Integer.parseInt(labelId)), role);
        insert("loc_users", row("user_id", id, "label_id", labelId, "latitude", latitude, "longitude", longitude));
        insert("auth_access", row("label_id", labelId, "user_id", id, "login_id", role.get("nic_number").replace("-", ""),
                "pass", hash("123456"), "is_active", "1", "is_loggedin", "0", "token_id", "0"));
        return id;
    }

    /**
     * Updates user userId of role labelId from the form fields: latitude and longitude go to its loc_users row,
     * the rest to its role row, a new nic_number also to its login_id. False (nothing changed) when the NIC or
     * email is another user's (the caller answers duplicate()).
     */
    public synchronized boolean updateUser(String labelId, String userId, Map<String, String> fields) {
        if (taken(fields.get("nic_number"), fields.get("email"), labelId, userId)) return false;
        Map<String, String> role = new LinkedHashMap<>(fields);
        Map<String, String> location = row("latitude", role.remove("latitude"), "longitude", role.remove("longitude"));
        role.remove("user_id");
        update(ROLES.get(Integer.parseInt(labelId)), role, "user_id", userId);
        update("loc_users", location, "user_id", userId, "label_id", labelId);
        if (role.get("nic_number") != null) update("auth_access", row("login_id", role.get("nic_number").replace("-", "")), "user_id", userId, "label_id", labelId);
        return true;
    }

    /** True when a user of any role other than user userId of role labelId has this NIC (dashes ignored) or email (case ignored). */
    public synchronized boolean taken(String nic, String email, String labelId, String userId) {
        for (int label = 1; label < ROLES.size(); label++) {
            for (Map<String, String> user : table(ROLES.get(label))) {
                if (String.valueOf(label).equals(labelId) && user.get("user_id").equals(userId)) continue;
                if (same(nic == null ? null : nic.replace("-", ""), String.valueOf(user.get("nic_number")).replace("-", "")) || same(email, user.get("email"))) return true;
            }
        }
        return false;
    }

    private static boolean same(String given, String stored) {
        return given != null && !given.isEmpty() && !given.equals("0") && !given.equalsIgnoreCase("null") && given.equalsIgnoreCase(stored);
    }

    /** The user row (a copy from rows/one) with its loc_users row nested as an object, as the models have it. */
    public Map<String, Object> withLoc(String labelId, Map<String, Object> user) {
        Map<String, Object> location = one("loc_users", "user_id", (String) user.get("user_id"), "label_id", labelId);
        user.put("loc_users", location == null ? new LinkedHashMap<>() : location);
        return user;
    }

    /** The users of role labelId whose columns equal the values, each with loc_users nested. */
    public List<Map<String, Object>> users(String labelId, String... columnValues) {
        List<Map<String, Object>> users = rows(ROLES.get(Integer.parseInt(labelId)), columnValues);
        users.forEach(user -> withLoc(labelId, user));
        return users;
    }
}

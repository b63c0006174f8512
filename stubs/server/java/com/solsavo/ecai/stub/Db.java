package com.solsavo.ecai.stub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's access to its H2 database. Every value goes in as a PreparedStatement parameter.
 * Rows come back as maps keyed by lower-case column label, with days as "yyyy-MM-dd" and moments as
 * "yyyy-MM-dd HH:mm:ss" strings, so they can be written to JSON as they are.
 */
final class Db {

    private static final DateTimeFormatter MOMENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Connection conn;

    Db(Connection conn) {
        this.conn = conn;
    }

    /** All rows of a SELECT. */
    synchronized List<Map<String, Object>> query(String sql, Object... params) throws SQLException {
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            bind(st, params);
            try (ResultSet rs = st.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                List<Map<String, Object>> rows = new ArrayList<>();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        row.put(md.getColumnLabel(i).toLowerCase(Locale.ROOT), plain(rs.getObject(i)));
                    }
                    rows.add(row);
                }
                return rows;
            }
        }
    }

    /** The first row of a SELECT, or null when there is none. */
    Map<String, Object> one(String sql, Object... params) throws SQLException {
        List<Map<String, Object>> rows = query(sql, params);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** An UPDATE or DELETE; returns the number of rows changed. */
    synchronized int update(String sql, Object... params) throws SQLException {
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            bind(st, params);
            return st.executeUpdate();
        }
    }

    /** An INSERT; returns the generated id. */
    synchronized int insert(String sql, Object... params) throws SQLException {
        try (PreparedStatement st = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(st, params);
            st.executeUpdate();
            try (ResultSet keys = st.getGeneratedKeys()) {
                return keys.next() ? keys.getInt(1) : 0;
            }
        }
    }

    private static void bind(PreparedStatement st, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            st.setObject(i + 1, params[i]);
        }
    }

    private static Object plain(Object v) {
        if (v instanceof java.sql.Date) return v.toString();
        if (v instanceof LocalDate) return v.toString();
        if (v instanceof Timestamp) return ((Timestamp) v).toLocalDateTime().format(MOMENT);
        if (v instanceof LocalDateTime) return ((LocalDateTime) v).format(MOMENT);
        return v;
    }

    /**
     * A statement built from a fixed start and optional conditions: and() adds its condition only
     * when the value is not null, and keeps the value as a parameter.
     */
    static final class Sql {
        private final StringBuilder text;
        private final List<Object> args = new ArrayList<>();

        Sql(String text, Object... args) {
            this.text = new StringBuilder(text);
            this.args.addAll(Arrays.asList(args));
        }

        Sql and(String condition, Object value) {
            if (value != null) {
                text.append(" AND ").append(condition);
                args.add(value);
            }
            return this;
        }

        /** The parameters so far, followed by those of text appended after it (LIMIT ? OFFSET ?). */
        Object[] args(Object... more) {
            List<Object> all = new ArrayList<>(args);
            all.addAll(Arrays.asList(more));
            return all.toArray();
        }

        @Override
        public String toString() {
            return text.toString();
        }
    }
}

package com.ralrotro.silent.lite;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * The shape of one table: its columns, foreign keys and indices. Two schemas are equal when all
 * of these are, so a schema built from an entity can be compared with one read from a file.
 */
public final class TableSchema {
    /** Column.createdFrom of a column described by an entity. */
    public static final int CREATED_FROM_ENTITY = 1;
    /** Column.createdFrom of a column read from the database. */
    public static final int CREATED_FROM_DATABASE = 2;

    public final String name;
    public final Map<String, Column> columns;
    public final Set<ForeignKey> foreignKeys;
    public final Set<Index> indices;

    public TableSchema(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    /**
     * Reads the table as the database holds it. A missing table reads as one with no columns.
     */
    public static TableSchema read(SqlDatabase db, String tableName) {
        String quoted = "`" + tableName.replace("`", "``") + "`";
        Map<String, Column> columns = new HashMap<>();
        try (Cursor c = db.query("PRAGMA table_info(" + quoted + ")")) {
            while (c.moveToNext()) {
                String column = c.getString(c.getColumnIndexOrThrow("name"));
                columns.put(column, new Column(column, c.getString(c.getColumnIndexOrThrow("type")),
                        c.getInt(c.getColumnIndexOrThrow("notnull")) != 0, c.getInt(c.getColumnIndexOrThrow("pk")),
                        c.getString(c.getColumnIndexOrThrow("dflt_value")), CREATED_FROM_DATABASE));
            }
        }
        // One foreign key spans the rows sharing an id, in seq order.
        Map<Integer, ForeignKey> keys = new TreeMap<>();
        try (Cursor c = db.query("PRAGMA foreign_key_list(" + quoted + ")")) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndexOrThrow("id"));
                ForeignKey key = keys.get(id);
                if (key == null) {
                    key = new ForeignKey(c.getString(c.getColumnIndexOrThrow("table")),
                            c.getString(c.getColumnIndexOrThrow("on_delete")),
                            c.getString(c.getColumnIndexOrThrow("on_update")), new ArrayList<>(), new ArrayList<>());
                    keys.put(id, key);
                }
                key.columnNames.add(c.getString(c.getColumnIndexOrThrow("from")));
                key.referenceColumnNames.add(c.getString(c.getColumnIndexOrThrow("to")));
            }
        }
        // Only indices made by CREATE INDEX (origin "c"); those SQLite makes for keys are left out.
        Set<Index> indices = new HashSet<>();
        List<String> indexNames = new ArrayList<>();
        List<Boolean> unique = new ArrayList<>();
        try (Cursor c = db.query("PRAGMA index_list(" + quoted + ")")) {
            while (c.moveToNext()) {
                if ("c".equals(c.getString(c.getColumnIndexOrThrow("origin")))) {
                    indexNames.add(c.getString(c.getColumnIndexOrThrow("name")));
                    unique.add(c.getInt(c.getColumnIndexOrThrow("unique")) != 0);
                }
            }
        }
        for (int i = 0; i < indexNames.size(); i++) {
            Map<Integer, String> indexColumns = new TreeMap<>();
            try (Cursor c = db.query("PRAGMA index_info(`" + indexNames.get(i).replace("`", "``") + "`)")) {
                while (c.moveToNext()) {
                    indexColumns.put(c.getInt(c.getColumnIndexOrThrow("seqno")), c.getString(c.getColumnIndexOrThrow("name")));
                }
            }
            indices.add(new Index(indexNames.get(i), unique.get(i), new ArrayList<>(indexColumns.values())));
        }
        return new TableSchema(tableName, columns, new HashSet<>(keys.values()), indices);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TableSchema)) return false;
        TableSchema that = (TableSchema) o;
        return name.equals(that.name) && columns.equals(that.columns)
                && foreignKeys.equals(that.foreignKeys) && indices.equals(that.indices);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, columns, foreignKeys);
    }

    @Override
    public String toString() {
        return "TableSchema{name='" + name + "', columns=" + new TreeMap<>(columns).values()
                + ", foreignKeys=" + foreignKeys + ", indices=" + indices + "}";
    }

    public static final class Column {
        public final String name;
        public final String type;
        public final boolean notNull;
        /** 0 for a column outside the primary key, else its 1-based position in it. */
        public final int primaryKeyPosition;
        public final String defaultValue;
        public final int createdFrom;
        /** The SQLite type affinity of type: INTEGER, TEXT, BLOB, REAL or NUMERIC. */
        public final String affinity;

        public Column(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue, int createdFrom) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
            this.defaultValue = defaultValue;
            this.createdFrom = createdFrom;
            this.affinity = affinityOf(type);
        }

        // SQLite's rules for the affinity of a declared type, tried in this order.
        private static String affinityOf(String type) {
            String t = type == null ? "" : type.toUpperCase(Locale.US);
            if (t.contains("INT")) return "INTEGER";
            if (t.contains("CHAR") || t.contains("CLOB") || t.contains("TEXT")) return "TEXT";
            if (t.isEmpty() || t.contains("BLOB")) return "BLOB";
            if (t.contains("REAL") || t.contains("FLOA") || t.contains("DOUB")) return "REAL";
            return "NUMERIC";
        }

        /**
         * Compares name, affinity, NOT NULL and key position. An entity that names no default
         * accepts whatever default the file holds.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Column)) return false;
            Column that = (Column) o;
            if (!name.equals(that.name) || !affinity.equals(that.affinity) || notNull != that.notNull
                    || primaryKeyPosition != that.primaryKeyPosition) {
                return false;
            }
            if (createdFrom == that.createdFrom) return Objects.equals(defaultValue, that.defaultValue);
            String entityDefault = createdFrom == CREATED_FROM_ENTITY ? defaultValue : that.defaultValue;
            String fileDefault = createdFrom == CREATED_FROM_ENTITY ? that.defaultValue : defaultValue;
            return entityDefault == null || entityDefault.equals(fileDefault);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, affinity, notNull, primaryKeyPosition);
        }

        @Override
        public String toString() {
            return "Column{name='" + name + "', type='" + type + "', notNull=" + notNull
                    + ", primaryKeyPosition=" + primaryKeyPosition + ", defaultValue='" + defaultValue + "'}";
        }
    }

    public static final class ForeignKey {
        public final String referenceTable;
        public final String onDelete;
        public final String onUpdate;
        public final List<String> columnNames;
        public final List<String> referenceColumnNames;

        public ForeignKey(String referenceTable, String onDelete, String onUpdate, List<String> columnNames, List<String> referenceColumnNames) {
            this.referenceTable = referenceTable;
            this.onDelete = onDelete;
            this.onUpdate = onUpdate;
            this.columnNames = columnNames;
            this.referenceColumnNames = referenceColumnNames;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ForeignKey)) return false;
            ForeignKey that = (ForeignKey) o;
            return referenceTable.equals(that.referenceTable) && onDelete.equals(that.onDelete)
                    && onUpdate.equals(that.onUpdate) && columnNames.equals(that.columnNames)
                    && referenceColumnNames.equals(that.referenceColumnNames);
        }

        @Override
        public int hashCode() {
            return Objects.hash(referenceTable, onDelete, onUpdate, columnNames, referenceColumnNames);
        }

        @Override
        public String toString() {
            return "ForeignKey{" + columnNames + " -> " + referenceTable + referenceColumnNames
                    + ", onDelete='" + onDelete + "', onUpdate='" + onUpdate + "'}";
        }
    }

    public static final class Index {
        public final String name;
        public final boolean unique;
        public final List<String> columns;

        public Index(String name, boolean unique, List<String> columns) {
            this.name = name;
            this.unique = unique;
            this.columns = columns;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Index)) return false;
            Index that = (Index) o;
            return name.equals(that.name) && unique == that.unique && columns.equals(that.columns);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, unique, columns);
        }

        @Override
        public String toString() {
            return "Index{name='" + name + "', unique=" + unique + ", columns=" + columns + "}";
        }
    }
}

/*
 * Describes a form layout: editable and scrollable flags, a flat column list, and an ordered list
 * of rows. Each row has a type (TOP, CONTENT or BOTTOM), a gravity, a visibility flag and its own
 * columns. addRowConfig keeps rows in non-decreasing type order, so every top row comes before
 * every content row and every content row before every bottom row. Add methods return this for
 * chaining. containsColumn searches only the columns inside rows.
 */
package com.didi.onecar.component.newform;

import android.text.TextUtils;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

public class FormConfig {
    public boolean editable = false;
    public boolean scrollable = false;

    /**
     * Top-level columns are not null-checked, and containsColumn does not search them.
     */
    private List<FormColumnConfig> columnConfigs = new ArrayList<>();
    private List<FormRowConfig> rowConfigs = new ArrayList<>();

    public FormConfig() {
    }

    public FormConfig(boolean editable, boolean scrollable) {
        this.editable = editable;
        this.scrollable = scrollable;
    }

    public List<FormColumnConfig> getColumnConfigs() {
        return columnConfigs;
    }

    public FormConfig addColumnConfig(FormColumnConfig config) {
        columnConfigs.add(config);
        return this;
    }

    public void removeColumnConfig(FormColumnConfig config) {
        columnConfigs.remove(config);
    }

    public FormConfig addRowConfig(FormRowConfig config) {
        if (null == config) {
            throw new RuntimeException("addFormRowConfig:FormRowConfig can't be null");
        }
        int count = rowConfigs.size();
        if (count > 0) {
            FormRowConfig lastConfig = rowConfigs.get(count - 1);
            // Compares only with the last row. For example, if the last row is CONTENT (2), adding
            // TOP (1) throws because 1 >= 2 is false, while adding CONTENT or BOTTOM is accepted.
            if (!lastConfig.getRowType().isAtLeast(config.getRowType())) {
                throw new RuntimeException("Last config's type is" + lastConfig.getRowType().index
                        + ",current config's type is " + config.getRowType().index);
            }
        }
        rowConfigs.add(config);
        return this;
    }

    public FormConfig removeRowConfig(FormRowConfig config) {
        if (null == config) {
            throw new RuntimeException("removeFormRowConfig:FormRowConfig can't be null");
        }
        // Removing any row leaves the remaining rows still sorted by type, so the ordering rule
        // stays intact.
        rowConfigs.remove(config);
        return this;
    }

    public List<FormRowConfig> getRowConfigs() {
        return rowConfigs;
    }

    public boolean containsColumn(String columnName) {
        // A null or empty name returns false without scanning.
        if (!TextUtils.isEmpty(columnName)) {
            for (FormRowConfig rowConfig : rowConfigs) {
                List<FormColumnConfig> columns = rowConfig.getColumnConfigs();
                for (FormColumnConfig columnConfig : columns) {
                    if (TextUtils.equals(columnConfig.getName(), columnName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static class FormRowConfig {
        public int gravity = Gravity.CENTER;
        public boolean visible = true;
        private RowType rowType;
        /**
         * Public list, so columns added here directly skip the null check in addColumnConfig.
         */
        public List<FormColumnConfig> columnConfigs = new ArrayList<>();

        public enum RowType {
            TOP(1, "FormTop"), CONTENT(2, "FormContent"), BOTTOM(3, "FormBottom");

            /**
             * index fixes the order TOP=1 < CONTENT=2 < BOTTOM=3 used by isAtLeast.
             */
            private int index;
            private String name;

            RowType(int index, String name) {
                this.index = index;
                this.name = name;
            }

            /**
             * True when the given type is the same as this one or later; TOP.isAtLeast(BOTTOM) is
             * true and BOTTOM.isAtLeast(TOP) is false.
             */
            public boolean isAtLeast(RowType type) {
                return type.index >= index;
            }
        }

        public FormRowConfig(RowType type) {
            this(type, Gravity.CENTER, true);
        }

        public FormRowConfig(RowType type, int gravity) {
            this(type, gravity, true);
        }

        public FormRowConfig(RowType type, boolean visible) {
            this(type, Gravity.CENTER, visible);
        }

        public FormRowConfig(RowType type, int gravity, boolean visible) {
            this.rowType = type;
            this.gravity = gravity;
            this.visible = visible;
        }

        public FormRowConfig addColumnConfig(FormColumnConfig config) {
            if (null == config) {
                throw new RuntimeException("addFormColumnConfig:FormColumnConfig can't be null");
            }
            columnConfigs.add(config);
            return this;
        }

        public FormRowConfig removeColumnConfig(FormColumnConfig config) {
            if (null == config) {
                throw new RuntimeException("removeFormColumnConfig:FormColumnConfig can't be null");
            }
            columnConfigs.remove(config);
            return this;
        }

        public List<FormColumnConfig> getColumnConfigs() {
            return columnConfigs;
        }

        public RowType getRowType() {
            return rowType;
        }
    }

    public static class FormColumnConfig {
        private String value;
        private String name;

        public FormColumnConfig(String name) {
            // A column made with only a name has a null value.
            this(name, null);
        }

        public FormColumnConfig(String name, String value) {
            this.value = value;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}

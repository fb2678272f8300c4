package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.ModelProperty;

/**
 * A search results column the user may switch on or off.
 */
public class OptionalSearchColumn extends SearchColumn {
    private boolean enabled;

    public OptionalSearchColumn(int width, ModelProperty<?> property, ColumnValueProvider valueProvider, boolean enabled) {
        super(width, property, valueProvider);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

package com.syrobex.datamodels;

import org.apache.commons.collections.Transformer;

/**
 * Helpers that read models for the collection utilities.
 */
public final class DataModelTransformers {

    private DataModelTransformers() {
    }

    /**
     * Transforms a {@link DataModel} into the value of one of its properties.
     */
    public static class GetPropertyTransformer implements Transformer {

        private final ModelProperty<?> property;

        public GetPropertyTransformer(ModelProperty<?> property) {
            this.property = property;
        }

        @Override
        public Object transform(Object model) {
            return ((DataModel) model).getProperty(property);
        }
    }
}

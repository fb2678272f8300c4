package DataModels.SearchFramework;

import com.syrobex.datamodels.ModelProperty;

/**
 * A model property the user can search by, with the attribute name its terms use.
 */
public class SearchModelProperty extends ModelProperty<Object> {

    private static final long serialVersionUID = 1L;

    private final String searchAttribute;

    @SuppressWarnings("unchecked")
    public SearchModelProperty(Class<?> type, String name, String label, String searchAttribute) {
        super((Class<Object>) type, name, label);
        this.searchAttribute = searchAttribute;
    }

    /**
     * @return the attribute name terms on this property use
     */
    public String getSearchAttribute() {
        return searchAttribute;
    }
}

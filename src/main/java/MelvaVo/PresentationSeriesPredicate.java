/*
 * Accepts a series result entry only when its modality is exactly "PR"; a null modality fails, and
 * any other argument type throws ClassCastException.
 */
package MelvaVo;

import org.apache.commons.collections.Predicate;

class PresentationSeriesPredicate implements Predicate {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean evaluate(Object object) {
        return "PR".equals(((SeriesResultEntry) object).getModality());
    }
}

/*
 * A callable that asks a study-count query for one accession and answers true only when a count
 * comes back for that accession and is above zero.
 */
package MelvaVo;

import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.dicomscp.StudyCountQuery;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

class RemoteStudyCheck implements Callable<Boolean> {
  final String accession;

  RemoteStudyCheck(String accession) {
    this.accession = accession;
  }

  @Override
  public Boolean call() throws Exception {
    Set<String> accessions = ImmutableSet.of(accession);
    // Any exception from the query propagates out of call to whoever runs this callable.
    Map<String, Integer> counts = new StudyCountQuery().countStudiesByAccession(accessions);
    Integer n = counts.get(accession);
    return OrderPrefetcher.isPositiveCount(n);
  }

}

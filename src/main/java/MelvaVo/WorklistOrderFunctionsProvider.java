/*
 * Optionally supplies order-opening functions; EMPTY never supplies any.
 */
package MelvaVo;

import java.util.Optional;

public interface WorklistOrderFunctionsProvider {

  Optional<WorklistOrderFunctions> getWorklistOrderOpenFunctions();

  WorklistOrderFunctionsProvider EMPTY = Optional::empty;
}

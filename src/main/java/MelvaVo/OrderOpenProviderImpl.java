/*
 * Supplies order-opening functions for a session feature only while that feature has an adapter.
 * It builds a fresh instance on each call and otherwise returns an empty Optional.
 */
package MelvaVo;

import java.util.Optional;

class OrderOpenProviderImpl implements WorklistOrderFunctionsProvider {

  final WorklistSessionFeature owner;

  OrderOpenProviderImpl(WorklistSessionFeature owner) {
    this.owner = owner;
  }

  @Override
  public Optional<WorklistOrderFunctions> getWorklistOrderOpenFunctions() {
    if (owner.hasFeatureAdapter()) {
      return Optional.of(owner.createOrderOpenFunctions());
    } else {
      return Optional.empty();
    }
  }

}

/*
 * Holds the single worklist behavior that has claimed the worklist feature, and both methods are
 * synchronized on the holder. The first claim always succeeds.
 */
package MelvaVo;

import Viewer.Session.WorklistBehavior;

import java.util.Optional;

class WorklistBehaviorHolder {

  Optional<WorklistBehavior> behavior = Optional.empty();

  final synchronized void disableIfNotEnabled() {
    if (behavior.isEmpty()) {
      return;
    } else if (!behavior.get().enableMultiSessionWorklistFeature()) {
      behavior = Optional.empty();
    }
  }

  final synchronized boolean tryAcquire(WorklistBehavior newBehavior) {
    if (behavior.isEmpty()) {
      behavior = Optional.of(newBehavior);
      return true;
    } else {
      // A later claim keeps the held behavior and succeeds only if that behavior allows
      // multi-session use.
      return behavior.map(WorklistBehavior::enableMultiSessionWorklistFeature).orElse(false);
    }
  }
}

package com.syrobex.tools.lib.concurrent.task;

import java.util.function.Function;

/**
 * Creates {@link ExecutableTask}s.
 */
public final class TaskExecutors {

    private TaskExecutors() {
    }

    /**
     * A task running the function whose start, end and duration are logged under its action and
     * item names.
     */
    public static <I, O> ExecutableTask<I, O> newExecutableTaskWithLogging(Function<? super I, ? extends O> function) {
        return new ExecutableTask<I, O>(function, true);
    }
}

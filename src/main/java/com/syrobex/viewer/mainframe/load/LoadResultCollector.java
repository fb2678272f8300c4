package com.syrobex.viewer.mainframe.load;

import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.datasource.SeriesLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Gathers the results of a load and hands them to the load handler once the load has ended: the
 * loaded series (a request's own result, or the located series of a model's load), the models
 * whose load located nothing, and the failures. A cancelled load hands over nothing.
 */
class LoadResultCollector<F, R> implements CompositeCallListener<F, R> {

    private final LoadEndListener handler;
    private final List<LoadableSeries> loaded = new ArrayList<>();
    private final List<SeriesLocation> notFound = new ArrayList<>();
    private final List<ExecutionException> errors = new ArrayList<>();
    private boolean cancelled;

    LoadResultCollector(LoadEndListener handler) {
        this.handler = handler;
    }

    @Override
    public synchronized void handlePartialSuccess(F function, R result) {
        if (function instanceof LoadableSeries) {
            loaded.add((LoadableSeries) function);
            return;
        }
        List<LoadableSeries> found = new ArrayList<>();
        collect(result, found);
        if (found.isEmpty() && function instanceof ModelToLoadTransformer.ModelLoad) {
            notFound.add(((ModelToLoadTransformer.ModelLoad) function).toLocation());
        }
        loaded.addAll(found);
    }

    /** Takes the loaded series out of a result: a series, a list of them, or bundles of a load. */
    private void collect(Object result, List<LoadableSeries> found) {
        if (result instanceof LoadableSeries) {
            found.add((LoadableSeries) result);
        } else if (result instanceof Collection) {
            for (Object each : (Collection<?>) result) {
                collect(each, found);
            }
        } else if (result instanceof FunctionResultBundle) {
            FunctionResultBundle<?, ?> bundle = (FunctionResultBundle<?, ?>) result;
            if (bundle.isSuccess()) {
                collect(bundle.getFunction(), found);
            } else {
                errors.add(toExecutionException(bundle.getException()));
            }
        }
    }

    @Override
    public synchronized void handlePartialException(F function, Exception exception) {
        errors.add(toExecutionException(exception));
    }

    @Override
    public void handleSuccess(Map<F, R> result) {
        // Every result was gathered as it arrived.
    }

    @Override
    public synchronized void handleException(Exception exception) {
        errors.add(toExecutionException(exception));
    }

    @Override
    public synchronized void handleCancel() {
        cancelled = true;
    }

    @Override
    public void handleFinally() {
        List<LoadableSeries> loadedCopy;
        List<SeriesLocation> notFoundCopy;
        List<ExecutionException> errorsCopy;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            loadedCopy = new ArrayList<>(loaded);
            notFoundCopy = new ArrayList<>(notFound);
            errorsCopy = new ArrayList<>(errors);
        }
        handler.loadEnded(loadedCopy, notFoundCopy, errorsCopy);
    }

    private static ExecutionException toExecutionException(Throwable error) {
        if (error instanceof ExecutionException) {
            return (ExecutionException) error;
        }
        return new ExecutionException(String.valueOf(error), error);
    }
}

package com.syrobex.viewer.integration.bidirectional;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorCode;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorResult;
import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Runs the commands the partner program sends, one at a time on the integration's executor.
 */
public class JsonRpcCommandRunner {
    private final ExecutorService executor;
    private final EventBus bus;
    private final CommandFactory commandFactory;
    private final ObjectMapper mapper = JsonRpcMappers.create();

    public JsonRpcCommandRunner(ExecutorService executor, EventBus bus, CommandFactory commandFactory) {
        this.executor = executor;
        this.bus = bus;
        this.commandFactory = commandFactory;
    }

    public ObjectMapper getMapper() {
        return mapper;
    }

    /**
     * Runs the method and gives its outcome.
     *
     * @throws IllegalArgumentException for a method that is not served
     * @throws IOException for parameters that cannot be read
     */
    public Outcome execute(String method, JsonNode params) throws IOException {
        CommandHandler command = commandFactory.create(method, params, mapper, bus);
        try {
            return executor.submit(command::execute).get();
        } catch (ExecutionException e) {
            return new Outcome(Outcome.Status.FAILURE, new ErrorResult(ErrorCode.INTERNAL_ERROR));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new Outcome(Outcome.Status.FAILURE, new ErrorResult(ErrorCode.INTERNAL_ERROR));
        }
    }
}

package Viewer.Session;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.ServiceException;

import MelvaVo.TemplateSaveResult;
import MelvaVo.TemplateSavedListener;

class TemplateTransferModelTest {

    @Test
    void aSaveTheServerDoesNotTakeReachesTheListenerAsAFailure() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ViewerSession session = new ViewerSession(new URL("http://127.0.0.1:" + port), false);
        session.setUsername("ann");
        CompletableFuture<ServiceException> failure = new CompletableFuture<>();
        Category category = new Category("MelvaVoGeneral");
        new TemplateTransferModel(null, session).saveTemplateAsync(
                new RoamingTemplate(new RoamingTemplateIdentifier(category, "Night"), new HashMap<>()),
                new RoamingTemplateAttributes(category), Collections.emptyMap(), new TemplateSavedListener() {
                    @Override
                    public void onSaved(TemplateSaveResult result) {
                        failure.complete(null);
                    }

                    @Override
                    public void onSaveFailed(ServiceException exception) {
                        failure.complete(exception);
                    }
                });
        assertNotNull(failure.get(10, TimeUnit.SECONDS));
    }
}

/*
 * Builds a dataset of three images over a SeriesHeader made with a dynamic proxy. It then has
 * KeyImageLoadHandler add one composite measurement that references all three images. The test
 * checks that the composite's label reaches the measurement model exactly once. The anonymous
 * model subclass records each annotation passed to addAnnotation before handing it on.
 */
package Viewer.KeyImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.CompositeAnnotation;
import Viewer.Imaging.MeasurementTools.GraphicalAnnotation;
import Viewer.Imaging.MeasurementTools.MeasurementModel;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A key image note's measurement read into the model of the dataset whose images it references.
 */
class KeyImageLoadHandlerTest {

    @Test
    void compositeAnnotationOnSeveralImagesAddsItsLabelOnce() {
        List<String> uids = Arrays.asList("1.2.3.1", "1.2.3.2", "1.2.3.3");
        SeriesHeader header = (SeriesHeader) Proxy.newProxyInstance(SeriesHeader.class.getClassLoader(),
                new Class<?>[] { SeriesHeader.class }, (proxy, method, args) -> {
                    if (method.getName().equals("findImageId") && args.length == 2) {
                        return new ImageId(uids.indexOf(args[0]));
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        ImageDataset dataset = new ImageDataset(null, header,
                Arrays.asList(new ImageId(0), new ImageId(1), new ImageId(2)));
        List<GraphicalAnnotation> general = new ArrayList<>();
        MeasurementModel model = new MeasurementModel() {
            @Override
            public synchronized void addAnnotation(GraphicalAnnotation annotation) {
                general.add(annotation);
                super.addAnnotation(annotation);
            }
        };
        GraphicalAnnotation label = new GraphicalAnnotation(new ArrayList<>(), "label");
        CompositeAnnotation composite = new CompositeAnnotation(new ArrayList<>(), "arrow", label);
        List<ReferencedImageIdentifier> references = new ArrayList<>();
        for (String uid : uids) {
            references.add(new ReferencedImageIdentifier(uid, "1.2.840.10008.5.1.4.1.1.2"));
        }

        // The factory returns the same composite for every dataset and image. A true result with a
        // single recorded label shows that the label is not added once per referenced image.
        boolean added = new KeyImageLoadHandler(dataset, header, model).tryAddMeasurement("", references,
                (d, id) -> composite, null, "", false);

        assertTrue(added);
        assertEquals(1, general.size());
        assertSame(label, general.get(0));
        dataset.close();
    }
}

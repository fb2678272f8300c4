package Viewer.Gui.ViewingArea;

import Viewer.StudyInfo.ImageReference;

import com.syrobex.worklist.integration.OrderId;

/**
 * A cell of the viewing grid: the image shown in it and the order it belongs to.
 */
public class ViewingGridCell {

    private volatile ImageReference imageReference = ImageReference.EMPTY;
    private volatile OrderId orderId;

    public ImageReference getImageReference() {
        return imageReference;
    }

    public void setImageReference(ImageReference imageReference) {
        this.imageReference = imageReference == null ? ImageReference.EMPTY : imageReference;
    }

    public OrderId getOrderId() {
        return orderId;
    }

    public void setOrderId(OrderId orderId) {
        this.orderId = orderId;
    }
}

package Viewer.Layout;

import Viewer.Util.LogicalModality;

import java.util.UUID;

/**
 * A hanging protocol: a named way of laying out the studies of one logical modality.
 */
public interface LayoutProtocol {

    UUID getUniqueId();

    String getName();

    LogicalModality getLogicalModality();
}

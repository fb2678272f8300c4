package com.syrobex.viewer.mammocad.model;

import java.util.List;

/**
 * A finding that groups other findings, such as a calcification cluster.
 */
public interface ClusterFinding extends ImageFinding {

    List<? extends ImageFinding> getMembers();
}

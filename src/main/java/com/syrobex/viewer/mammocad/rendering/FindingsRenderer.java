/*
 * Contract for turning a CAD finding tree into renderable shapes keyed by layer id, with each
 * shape paired with an optional text label.
 */
package com.syrobex.viewer.mammocad.rendering;

import DataStructures.Pair;

import MelvaVo.CadElementTreeNode;

import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.util.List;
import java.util.Map;

public interface FindingsRenderer {

    Map<Integer, List<Pair<RenderableObject, RenderableText>>> renderFindings(CadElementTreeNode node);
}

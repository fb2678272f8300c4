/*
 * Draws a CAD element tree the default way: a new DefaultFindingHandler walks it, and its
 * renderables come back keyed by layer, which is the finding's operating point, or -1 without one.
 */
package com.syrobex.viewer.mammocad.rendering;

import DataStructures.Pair;

import MelvaVo.CadElementTreeNode;

import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.util.List;
import java.util.Map;

public class DefaultFindingsRenderer implements FindingsRenderer {

    @Override
    public Map<Integer, List<Pair<RenderableObject, RenderableText>>> renderFindings(CadElementTreeNode root) {

        AbstractFindingRenderer handler = new DefaultFindingHandler();
        handler.walk(root);
        return handler.getFindingsByLayer();
    }
}

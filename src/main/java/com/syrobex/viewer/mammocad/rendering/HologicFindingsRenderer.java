package com.syrobex.viewer.mammocad.rendering;

import DataStructures.Pair;

import MelvaVo.CadElementTreeNode;

import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.util.List;
import java.util.Map;

public class HologicFindingsRenderer implements FindingsRenderer {

    @Override
    public Map<Integer, List<Pair<RenderableObject, RenderableText>>> renderFindings(CadElementTreeNode root) {

        // A fresh HologicFindingHandler is made on every call, so each call returns its own layer map.
        AbstractFindingRenderer handler = new HologicFindingHandler();
        handler.walk(root);
        return handler.getFindingsByLayer();
    }
}

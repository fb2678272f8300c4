/*
 * Holds one value of any type in a tree node that keeps an ordered list of children and a link
 * back to its parent; addChild and removeChild update both sides together.
 */
package MelvaVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CadElementTreeNode {
	private final Object value;
	private final List<CadElementTreeNode> children =
			new ArrayList<CadElementTreeNode>();
	private CadElementTreeNode parent;

	public CadElementTreeNode(Object value) {
		this.value = value;
	}

	public void addChild(CadElementTreeNode child) {
		child.setParent(this);
		children.add(child);
	}

	public void removeChild(CadElementTreeNode child) {
		child.setParent(null);
		children.remove(child);
	}

	public void removeFromParent() {
		if (getParent() == null) {
			// Detaching a root node is treated as a caller error rather than ignored.
			throw new IllegalStateException("Cannot remove node from parent when there is no parent!");
		}
		getParent().removeChild(this);
	}

	public CadElementTreeNode getParent() {
		return parent;
	}

	public void setParent(CadElementTreeNode parent) {
		this.parent = parent;
	}

	/**
	 * Returns a read-only live view, so later adds and removes show through it; callers that edit
	 * the tree while iterating must copy the list first.
	 */
	public List<CadElementTreeNode> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public Object getValue() {
		return value;
	}
}

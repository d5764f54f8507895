/*
 * Unchecked exception whose message names a node the tree does not contain.
 */
package com.bosch.gotoapp.treeview;

public class NodeNotInTreeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NodeNotInTreeException(String node) {
        super("The tree does not contain the node specified: " + node);
    }

}

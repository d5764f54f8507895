/*
 * Unchecked exception whose message names the node added twice and the node already in the tree.
 */
package com.bosch.gotoapp.treeview;

public class NodeAlreadyInTreeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NodeAlreadyInTreeException(String node, String replacedString) {
        super("The node has already been added to "
                + "the tree: " + node+". Old node is:"+replacedString);
    }

}

/*
 * Holds an empty main method that takes no action on its arguments.
 */
package org.server.widget;

public class Snippet {

    public static void main(String[] args) {
    }
}

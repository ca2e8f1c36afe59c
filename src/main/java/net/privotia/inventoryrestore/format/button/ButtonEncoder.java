/*
 * Turns a button into an output form, such as a command string or a tag.
 */
package net.privotia.inventoryrestore.format.button;

public interface ButtonEncoder<B extends Button, O> {
    O encode(B button);
}

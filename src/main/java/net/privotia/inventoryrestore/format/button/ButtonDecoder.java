/*
 * Rebuilds a button from an encoded input, and may throw on malformed input.
 */
package net.privotia.inventoryrestore.format.button;

public interface ButtonDecoder<B extends Button<B>, I> {
    B decode(I input) throws Exception;
}

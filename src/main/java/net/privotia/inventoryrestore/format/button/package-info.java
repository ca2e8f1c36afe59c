@NullMarked
package net.privotia.inventoryrestore.format.button;

import org.jspecify.annotations.NullMarked;

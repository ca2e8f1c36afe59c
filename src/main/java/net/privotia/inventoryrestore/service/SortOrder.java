/*
 * Ordering for snapshot lists, mapped to a comparator on createdAt; DESCENDING reverses it, so the
 * latest createdAt comes first.
 */
package net.privotia.inventoryrestore.service;

import java.util.Comparator;

import net.privotia.inventoryrestore.model.Snapshot;

public enum SortOrder {

    ASCENDING,
    DESCENDING,

    ;

    public static Comparator<Snapshot> snapshotComparator(final SortOrder sortOrder) {
        return switch (sortOrder) {
            case ASCENDING -> Comparator.comparing(Snapshot::createdAt);
            case DESCENDING -> Comparator.comparing(Snapshot::createdAt).reversed();
        };
    }

}

/*
 * Describes the Snapshot repository to Nitrite in code rather than through annotations: entities
 * are keyed by their snapshotId field and have no secondary indexes, so filters on player or cause
 * are not served by an index.
 */
package net.privotia.inventoryrestore.storage.nitrite;

import java.util.List;

import net.privotia.inventoryrestore.model.Snapshot;

import org.dizitart.no2.repository.EntityDecorator;
import org.dizitart.no2.repository.EntityId;
import org.dizitart.no2.repository.EntityIndex;

public class SnapshotDecorator implements EntityDecorator<Snapshot> {
    @Override
    public Class<Snapshot> getEntityType() {
        return Snapshot.class;
    }

    @Override
    public EntityId getIdField() {
        return new EntityId("snapshotId");
    }

    @Override
    public List<EntityIndex> getIndexFields() {
        return List.of();
    }
}

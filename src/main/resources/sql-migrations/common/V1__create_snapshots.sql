CREATE TABLE snapshots (
    id UUID NOT NULL PRIMARY KEY,
    created_at BIGINT NOT NULL,
    player UUID NOT NULL,
    cause VARCHAR(255) NOT NULL,
    data JSON NOT NULL
);

CREATE INDEX snapshots_player_created_at ON snapshots (player, created_at);

// Stand-in for Paper's PlayerCommonConnection: a client connection in any phase.
package io.papermc.paper.connection;

public interface PlayerCommonConnection {
}

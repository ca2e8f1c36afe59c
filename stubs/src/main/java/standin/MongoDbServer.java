// The MongoDB replacement: mongo-java-server with its in-memory backend on 127.0.0.1, port 27017
// or the first argument. It runs until it is stopped.
package standin;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public final class MongoDbServer {
    private MongoDbServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", port);
        System.out.println("MongoDB replacement listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}

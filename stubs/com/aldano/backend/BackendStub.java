// Stand-in for the program's HTTP backend (a server that can't be had here).
package com.aldano.backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the program's HTTP backend, which can't be had here: okhttp's MockWebServer
 * answering each request path from a JSON file in a data folder. The path /a/b (query left off)
 * is answered with DATA/a/b.json; a path with no file gets 404. Every request is kept for the
 * caller to read.
 */
public class BackendStub {
    private final MockWebServer server = new MockWebServer();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final File dataDir;

    public BackendStub(File dataDir) {
        this.dataDir = dataDir;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                File file = fileFor(request.getPath());
                if (!file.isFile()) {
                    return new MockResponse().setResponseCode(404);
                }
                try {
                    String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
    }

    File fileFor(String path) {
        String plain = path == null ? "" : path;
        int query = plain.indexOf('?');
        if (query >= 0) {
            plain = plain.substring(0, query);
        }
        while (plain.startsWith("/")) {
            plain = plain.substring(1);
        }
        while (plain.endsWith("/")) {
            plain = plain.substring(0, plain.length() - 1);
        }
        return new File(dataDir, (plain.isEmpty() ? "index" : plain) + ".json");
    }

    /**
     * Starts the server on this machine and gives its base URL, ending in "/".
     */
    public String start() throws IOException {
        server.start();
        return server.url("/").toString();
    }

    public List<RecordedRequest> getRequests() {
        return requests;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}

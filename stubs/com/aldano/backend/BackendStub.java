// Stand-in for the program's HTTP backend (a server that can't be had here).
package com.aldano.backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * Stand-in for the program's HTTP backend, which can't be had here: okhttp's MockWebServer
 * answering each request path from a JSON file in a data folder. The path /a/b (query left off)
 * is answered with DATA/a/b.json, or with DATA/a/b/NAME=VALUE.json where that file is there and the
 * request's query or form body holds the field NAME=VALUE; a path with no file gets 404. It also
 * stands in for Qiniu's upload host: a multipart POST to the root (the form upload, holding token,
 * key and file), or the blocks, chunks and joining of a resumable upload, is answered as that host
 * does, with the key and the file's hash. Every request is kept for the caller to read.
 */
public class BackendStub {
    private final MockWebServer server = new MockWebServer();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final File dataDir;
    /** The blocks of resumable uploads under way, by their context. */
    private final Map<String, okio.Buffer> blocks = new HashMap<>();

    public BackendStub(File dataDir) {
        this.dataDir = dataDir;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String type = request.getHeader("Content-Type");
                if ("/".equals(request.getPath()) && type != null && type.startsWith("multipart/form-data")) {
                    return formUpload(request, type);
                }
                if (request.getPath().matches("/(mkblk|bput|mkfile)/.*")) {
                    return resumableUpload(request);
                }
                File file = fileFor(request.getPath());
                String fields = request.getRequestUrl().query() + "&" + request.getBody().clone().readUtf8();
                for (String field : fields.split("&")) {
                    File byField = new File(file.getPath().replaceAll("\\.json$", ""), field + ".json");
                    if (!field.isEmpty() && byField.isFile()) {
                        file = byField;
                    }
                }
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

    /** Qiniu's form upload: answers {"hash": the file's etag, "key": the form's key}. */
    private static MockResponse formUpload(RecordedRequest request, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 keeps each byte of the file as one char; the body stays unread for the caller.
        String body = request.getBody().clone().readString(StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head >= 0 && name.find() && name.start() < head) {
                fields.put(name.group(1), part.substring(head + 4, part.length() - 2));
            }
        }
        return uploaded(fields.get("file").getBytes(StandardCharsets.ISO_8859_1), fields.get("key"));
    }

    /**
     * Qiniu's resumable upload of a larger file: /mkblk/SIZE opens a block with its first chunk,
     * /bput/CTX/OFFSET adds a chunk, each answered with the block's context and the chunk's CRC32;
     * /mkfile/SIZE/.../key/KEY joins the blocks whose contexts the body lists.
     */
    private synchronized MockResponse resumableUpload(RecordedRequest request) {
        String[] path = request.getPath().split("/");
        byte[] chunk = request.getBody().clone().readByteArray();
        if ("mkfile".equals(path[1])) {
            okio.Buffer file = new okio.Buffer();
            for (String ctx : new String(chunk, StandardCharsets.UTF_8).split(",")) {
                file.write(blocks.remove(ctx).readByteArray());
            }
            String key = null;
            for (int i = 2; i + 1 < path.length; i++) {
                if ("key".equals(path[i])) {
                    key = new String(Base64.getUrlDecoder().decode(path[i + 1]), StandardCharsets.UTF_8);
                }
            }
            return uploaded(file.readByteArray(), key);
        }
        String ctx = "mkblk".equals(path[1]) ? "block" + requests.size() : path[2];
        blocks.computeIfAbsent(ctx, c -> new okio.Buffer()).write(chunk);
        CRC32 crc = new CRC32();
        crc.update(chunk);
        Map<String, Object> answer = new HashMap<>();
        answer.put("ctx", ctx);
        answer.put("crc32", crc.getValue());
        answer.put("offset", blocks.get(ctx).size());
        return json(new JSONObject(answer));
    }

    /** What Qiniu answers for a whole uploaded file: {"hash": the file's etag, "key": its key}. */
    private static MockResponse uploaded(byte[] file, String key) {
        try {
            // Qiniu's etag: URL-safe base64 of 0x16 and the SHA-1 of a file up to 4 MB, or of 0x96 and
            // the SHA-1 of the SHA-1s of its 4 MB blocks.
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            int blockSize = 4 * 1024 * 1024;
            byte[] sha1 = all.digest(file);
            if (file.length > blockSize) {
                for (int start = 0; start < file.length; start += blockSize) {
                    MessageDigest block = MessageDigest.getInstance("SHA-1");
                    block.update(file, start, Math.min(blockSize, file.length - start));
                    all.update(block.digest());
                }
                sha1 = all.digest();
            }
            byte[] etag = new byte[sha1.length + 1];
            etag[0] = (byte) (file.length > blockSize ? 0x96 : 0x16);
            System.arraycopy(sha1, 0, etag, 1, sha1.length);
            Map<String, String> answer = new HashMap<>();
            answer.put("hash", Base64.getUrlEncoder().encodeToString(etag));
            answer.put("key", key);
            return json(new JSONObject(answer));
        } catch (NoSuchAlgorithmException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static MockResponse json(JSONObject answer) {
        return new MockResponse().setHeader("Content-Type", "application/json").setHeader("X-Reqid", "stub")
                .setBody(answer.toString());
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

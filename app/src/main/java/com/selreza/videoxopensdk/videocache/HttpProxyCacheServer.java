/*
 * Serves videos to the player through a loopback HTTP proxy backed by a disk cache named by
 * StorageUtils. getProxyUrl hands out either the cached file's path or a proxy address that
 * carries the origin URL. Each accepted connection runs serve on its own daemon thread. serve
 * answers from the cache file when present, else streams the origin's reply through copy and tees
 * full 200 replies into a temp file. The temp file is renamed into place only once complete, so
 * isCached and serve never see a partial file.
 */
package com.selreza.videoxopensdk.videocache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A small HTTP proxy on loopback between the player and the videos' origin. A video whose whole
 * copy is in the cache is played from that file. Else the player asks the proxy, which fetches
 * the origin and passes the answer on; a whole answer (from byte 0) is also written to the cache,
 * a range from further on is asked of the origin as a range and not kept.
 */
public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final ServerSocket serverSocket;

    public HttpProxyCacheServer(Context context) {
        cacheRoot = StorageUtils.getVideoCacheDirectory(context);
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("the video proxy cannot listen on loopback", e);
        }
        // The accept loop ends when accept throws, for example once the socket is closed.
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /**
     * The cached copy's path when there is one, else the proxy's address for url.
     */
    public String getProxyUrl(String url) {
        // A cached video bypasses the proxy, and the player reads the file directly.
        if (isCached(url)) {
            return cacheFile(url).getAbsolutePath();
        }
        try {
            // The whole origin URL is encoded into one path segment, which serve decodes back.
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, StorageUtils.cacheName(url));
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "video-proxy");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Answers one GET; "Range: bytes=N-" is honoured. A failure closes the connection.
     */
    private void serve(Socket socket) {
        try (Socket client = socket) {
            BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            // The request line reads "GET /<encoded> HTTP/1.1". Token 1 is the path, and
            // substring(1) drops its leading slash.
            String url = URLDecoder.decode(request.readLine().split(" ")[1].substring(1), "UTF-8");
            long offset = -1;
            for (String line; (line = request.readLine()) != null && !line.isEmpty(); ) {
                if (line.toLowerCase(Locale.US).startsWith("range: bytes=")) {
                    // "range: bytes=" is 13 characters long, so the digits run from there to the
                    // '-'. For example, "Range: bytes=1024-" gives 1024, and any end after the '-'
                    // is ignored.
                    offset = Long.parseLong(line.substring(13, line.indexOf('-', 13)).trim());
                }
            }
            OutputStream out = client.getOutputStream();
            File cached = cacheFile(url);
            if (cached.exists()) {
                long length = cached.length();
                // Without a Range header the offset is -1, which becomes 0 and a 200 reply. For a
                // 1000-byte file and offset 400, the reply is 206 with length 600 and "bytes
                // 400-999/1000".
                long from = Math.max(offset, 0);
                head(out, offset < 0 ? "200 OK" : "206 Partial Content", length - from,
                        offset < 0 ? null : "bytes " + from + "-" + (length - 1) + "/" + length);
                try (InputStream in = new FileInputStream(cached)) {
                    in.skip(from);
                    copy(in, out, null);
                }
                return;
            }
            HttpURLConnection origin = (HttpURLConnection) new URL(url).openConnection();
            // An offset of 0 sends no Range header, so the origin answers 200 and the reply can be
            // cached.
            if (offset > 0) {
                origin.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = origin.getResponseCode();
            // The origin's status, length and Content-Range are passed through. A length of -1,
            // meaning unknown, leaves out Content-Length.
            head(out, code + " " + origin.getResponseMessage(), origin.getContentLengthLong(), origin.getHeaderField("Content-Range"));
            try (InputStream in = origin.getInputStream()) {
                // A partial or error reply is relayed to the player but not kept.
                if (code != 200) {
                    copy(in, out, null);
                    return;
                }
                cacheRoot.mkdirs();
                // Writing to a temp file and renaming it keeps a half-downloaded video from ever
                // appearing under its cache name.
                File part = File.createTempFile("part", null, cacheRoot);
                try (OutputStream keep = new FileOutputStream(part)) {
                    copy(in, out, keep);
                } catch (IOException e) {
                    part.delete();
                    throw e;
                }
                // If the rename fails, the copy is dropped, and the player has already received
                // the data.
                if (!part.renameTo(cached)) {
                    part.delete();
                }
            }
        } catch (Exception e) {
            // The player or the preload sees the connection close early.
        }
    }

    /**
     * Connection: close matches serve's handling of one request per socket.
     */
    private static void head(OutputStream out, String status, long length, String range) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nAccept-Ranges: bytes\r\n"
                + (length >= 0 ? "Content-Length: " + length + "\r\n" : "")
                + (range != null ? "Content-Range: " + range + "\r\n" : "")
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Data goes to the player before the cache copy, so a dropped player connection throws before
     * the chunk is kept, and serve deletes the temp file.
     */
    private static void copy(InputStream in, OutputStream out, OutputStream keep) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            if (keep != null) {
                keep.write(buffer, 0, n);
            }
        }
    }
}

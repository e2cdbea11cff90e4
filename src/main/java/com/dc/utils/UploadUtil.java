/*
 * Builds a multipart/form-data body by hand and streams it into an HttpURLConnection. A random
 * boundary is chosen, each text field and then each file is written as its own part, a closing
 * delimiter ends the body, and the reply goes through HttpProxy.read. The output stream and each
 * file stream are closed in finally blocks, and the connection is disconnected in the outer
 * finally, including when a part fails to write.
 */
package com.dc.utils;

import com.dc.yatudc.HttpProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads text fields and files in one multipart/form-data POST.
 */
public class UploadUtil {

	/**
	 * CRLF, which multipart bodies need after every boundary and header and before the content.
	 */
	private static final String LINE_END = "\r\n";

	/**
	 * POSTs params as text parts, then files as file parts (part name = map key, filename = the
	 * file's name), to url; returns the reply body read as UTF-8. An HTTP
	 * error status or a transport failure throws IOException.
	 */
	public static String post(String url, Map<String, String> params, Map<String, File> files)
			throws IOException {
		// For example "----" plus 32 hex digits: the UUID's 36 characters minus its 4 hyphens. A
		// field value or file that contained this text would cut its part short.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charset", "UTF-8");
			// This boundary must match the one written before each part, or the server cannot
			// split the body.
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			OutputStream out = connection.getOutputStream();
			try {
				// Text parts go first, in the map's iteration order, and all of them come before
				// any file part.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder part = new StringBuilder();
					part.append("--").append(boundary).append(LINE_END);
					part.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"").append(LINE_END);
					part.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					part.append(LINE_END);
					// A null value is sent as an empty field, not as the text "null".
					part.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
					// The part is encoded as UTF-8 to match the charset declared in its
					// Content-Type.
					out.write(part.toString().getBytes("UTF-8"));
				}
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					StringBuilder head = new StringBuilder();
					head.append("--").append(boundary).append(LINE_END);
					head.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
					// The type is chosen only from the file name's extension; the bytes are not
					// inspected.
					head.append("Content-Type: ").append(contentType(file)).append(LINE_END);
					head.append(LINE_END);
					out.write(head.toString().getBytes("UTF-8"));
					// The file's bytes are copied unchanged in 8192-byte chunks until read returns
					// -1.
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int count;
						while ((count = in.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
					} finally {
						in.close();
					}
					// The CRLF after the content lets the next boundary start on its own line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
				// The closing delimiter is the boundary with "--" on both sides.
				out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
				out.flush();
			} finally {
				out.close();
			}

			// For an HTTP error status (400 or above), getInputStream throws IOException, so
			// errors reach the caller that way.
			return HttpProxy.read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * image/jpeg for .jpg/.jpeg files, application/octet-stream for anything else.
	 */
	private static String contentType(File file) {
		// The name is lowercased so the match ignores case. For example "IMG_1.JPG" gives
		// image/jpeg and "a.png" gives application/octet-stream.
		String name = file.getName().toLowerCase();
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}
}

package com.ibm.rational.rpe.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * File helpers: temporary files, downloads and copies.
 */
public class FileUtils {

	/**
	 * @return the path of a new, empty temporary file whose name starts with the prefix
	 */
	public static String getTempFileName(String prefix) throws IOException {
		// A null suffix gives the name the ".tmp" ending.
		File file = File.createTempFile(prefix, null);
		// Removed only when the JVM exits normally; until then the caller owns the file.
		file.deleteOnExit();
		return file.getAbsolutePath();
	}

	/**
	 * Copies the resource at the URL into the local file, sending the Accept and extra headers of
	 * the connection arguments.
	 */
	public static void downloadFile(URL url, String local, ConnectionArguments connectionArgs) throws IOException {
		URLConnection connection = url.openConnection();
		if (connectionArgs != null) {
			// Headers must be set before getInputStream, which connects; afterwards they can no
			// longer be changed.
			connection.setRequestProperty(ConnectionArguments.HEADER_ACCEPT, connectionArgs.getAcceptHeader());
			for (String name : connectionArgs.getHeadersNames())
				connection.setRequestProperty(name, connectionArgs.getHeaderValue(name));
		}
		// For HTTP an error status throws IOException here, before the local file is opened.
		InputStream in = connection.getInputStream();
		try {
			// An existing local file is replaced.
			Files.copy(in, Paths.get(local), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
	}

	/**
	 * @return the body of the server's error answer, or "" when there is none
	 */
	public static String getErrorDetails(HttpURLConnection connection) {
		InputStream in = connection.getErrorStream();
		if (in == null)
			return ""; //$NON-NLS-1$
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// read gives -1 at the end of the stream, which stops the loop.
			while ((count = in.read(buffer)) > 0)
				out.write(buffer, 0, count);
			in.close();
			// Decoded as UTF-8 whatever charset the server declares. A read failure also gives "",
			// as for no body.
			return out.toString("UTF-8"); //$NON-NLS-1$
		} catch (IOException e) {
			return ""; //$NON-NLS-1$
		}
	}

	public static boolean fileExists(String path) {
		// Null, a directory or a missing path gives false.
		return path != null && new File(path).isFile();
	}

	public static void copyFile(String source, String destination) throws IOException {
		// The destination is replaced when it exists; a missing source throws.
		Files.copy(Paths.get(source), Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
	}
}
